/*
 * Loads the two tanks sample into the experiment module, by a "Path File" index or by manual
 * selection, and checks the simulated table, its charts and its text export. cargarPorIndice
 * queues the file answers, presses the load button and waits; generar then presses generate, and
 * the table is read straight after that click. Expected values come from resultado.txt, a stored
 * run of the same sample, and from configurations written into the test's folder.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFrame;
import org.junit.Test;

public class GeneradorExperimentosTest extends PruebaVentana {

    void cargarPorIndice() throws Exception {
        cargarPorIndice("experimento.config");
    }

    /** Loads the sample by index, with this experiment configuration. */
    void cargarPorIndice(String config) throws Exception {
        // Each label is followed by its file; the config may be an absolute path, which indice
        // keeps as it is.
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt",
                "Condiciones iniciales", "condiciones.txt", "Configuracion del experimento", config,
                "Datos de entrada", "entradas.txt", "Parametros", "parametros.txt", "Fallos", "fallos.txt"));
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
    }

    void generar() throws Exception {
        cargarPorIndice();
        Usuario.clic(control.ventana.generarExp);
    }

    /**
     * Collects the header names in column order, for comparing with a list.
     */
    static List<String> columnas(DefaultTableModel t) {
        List<String> c = new ArrayList<String>();
        for (int i = 0; i < t.getColumnCount(); i++) c.add(t.getColumnName(i));
        return c;
    }

    @Test
    public void generaElExperimentoConOctave() throws Exception {
        cargarPorIndice();
        List<String> muestra = lineas(muestra("resultado.txt"));
        // a second press on the same load gives the same table
        for (int vez = 0; vez < 2; vez++) {
            Usuario.clic(control.ventana.generarExp);
            DefaultTableModel t = control.moduloGE.modeloTabla;
            assertEquals(Arrays.asList("Time", "k2", "u1", "q12", "q2", "d_h1", "d_h2", "h1", "h2", "y1", "y2"), columnas(t));
            assertEquals(101, t.getRowCount());
            // The window's table shows the same model object that the module holds.
            assertEquals(t, control.ventana.tablaExperimento.getModel());
            // k2 is multiplied by 3 at t = 5; the noise-free columns match the sample run
            assertEquals(0.3, (Double) t.getValueAt(49, 1), 0);
            assertEquals(0.9, (Double) t.getValueAt(50, 1), 0);
            for (int fila = 0; fila < 101; fila++) {
                // The sample's first line is its header, so table row fila is line fila + 1; only
                // the first nine columns, Time to h2, are compared.
                String[] esperado = muestra.get(fila + 1).split("\t");
                for (int col = 0; col < 9; col++) {
                    assertEquals("row " + fila + " col " + col, Double.parseDouble(esperado[col]), (Double) t.getValueAt(fila, col), 1e-9);
                }
            }
        }
    }

    @Test
    public void conPasoMenorQueUnaDecimaElFalloSeAplicaUnaVez() throws Exception {
        // Tsim 5 at DeltaT 0.05 gives 5 / 0.05 + 1 = 101 rows, the same count as the sample run.
        File config = escribe("experimento.config", "Tsim\tDeltaT\tUmbral", "5\t0.05\t0.05");
        cargarPorIndice(config.getPath());
        Usuario.clic(control.ventana.generarExp);
        DefaultTableModel t = control.moduloGE.modeloTabla;
        assertEquals(101, t.getRowCount());
        // 4.95 and 5.0 both round to the fault's tenth; k2 is multiplied by 3 once
        assertEquals(0.9, (Double) t.getValueAt(100, 1), 0);
    }

    @Test
    public void unSegundoFicheroDeVariablesAnadeLasSuyas() throws Exception {
        // The second file adds state h3 and output y3 after the sample's h1, h2 and y1, y2;
        // entries keep load order.
        File variables = escribe("variables2.txt", "X = {'h3'};", "Y = {'y3'};", "U = {'u3'};");
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt",
                "Variables", variables.getPath()));
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
        assertEquals(Arrays.asList("h1", "h2", "h3"), control.modelo.variablesEstado);
        assertEquals(Arrays.asList("y1", "y2", "y3"), control.modelo.variablesSalida);
    }

    @Test
    public void muestraGraficosDeUnaYDeDosVariables() throws Exception {
        generar();
        // Ticking one variable and then two opens one chart window each.
        Usuario u = new Usuario().marca("h1");
        Usuario.clic(control.ventana.verGrafico);
        u.espera();
        u = new Usuario().marca("h1", "y2");
        Usuario.clic(control.ventana.verGrafico);
        u.espera();
        // Counts only chart frames that are still showing.
        assertEquals(2, ventanas(ChartFrame.class));
    }

    @Test
    public void guardaEnFicheroDeTexto() throws Exception {
        generar();
        File salida = new File(tmp.getRoot(), "experimento.txt");
        // The save asks for a target kind, then for a file.
        Usuario u = new Usuario().elige("Save in Text File").fichero(salida);
        Usuario.clic(control.ventana.guardarExp);
        u.espera();
        List<String> l = lineas(salida);
        // The header plus the 101 table rows.
        assertEquals(102, l.size());
        assertEquals("Time\tk2\tu1\tq12\tq2\td_h1\td_h2\th1\th2\ty1\ty2", l.get(0));
        // The last row's h1 is written as the table value's toString.
        assertEquals(control.moduloGE.modeloTabla.getValueAt(100, 7).toString(), l.get(101).split("\t")[7]);
    }

    @Test
    public void cargaManualConConfiguracionIntroducidaYGuardada() throws Exception {
        File config = new File(tmp.getRoot(), "nueva");
        // After the two model files, the configuration is typed in as Tsim, DeltaT and Umbral;
        // answering Yes offers to save it, and the chooser gets a name without an extension.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m")).fichero(muestra("variables.txt"))
                .elige("Introduce interactively").rellena("10", "0.1", "0.05").pulsa("Yes").fichero(config)
                .fichero(muestra("parametros.txt")).elige("Load from Existing File").fichero(muestra("entradas.txt"))
                .fichero(muestra("condiciones.txt")).elige("Load from Existing File").fichero(muestra("fallos.txt"));
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
        assertTrue(control.moduloGE.ficherosCargados);
        File guardado = new File(config.getPath() + ".config");
        // The saved file holds the header and the values as typed.
        assertEquals(Arrays.asList("Tsim\tDeltaT\tUmbral", "10\t0.1\t0.05"), lineas(guardado));

        // Loads the saved file back in place of the sample configuration.
        u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m")).fichero(muestra("variables.txt"))
                .elige("Load from Existing File").fichero(guardado)
                .fichero(muestra("parametros.txt")).elige("Load from Existing File").fichero(muestra("entradas.txt"))
                .fichero(muestra("condiciones.txt")).elige("Load from Existing File").fichero(muestra("fallos.txt"));
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
        assertTrue(control.moduloGE.ficherosCargados);
        // Umbral 0.05 came from the saved file.
        assertEquals(0.05, control.moduloGE.umbral, 0);
    }

    @Test
    public void configuracionCanceladaNoSeOfreceGuardar() throws Exception {
        // Cancelling the typed configuration skips the save chooser, so the next answer goes to
        // the parameters file; the load then reports failure in a message dialog that OK closes.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m")).fichero(muestra("variables.txt"))
                .elige("Introduce interactively").pulsa("Cancel")
                .fichero(muestra("parametros.txt")).elige("Load from Existing File").fichero(muestra("entradas.txt"))
                .fichero(muestra("condiciones.txt")).elige("Load from Existing File").fichero(muestra("fallos.txt"))
                .pulsa("OK");
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
        assertEquals(Arrays.asList("Unable to load input data correctly. Please, try again."), u.mensajes);
        assertTrue(u.inesperados.isEmpty());
    }

    @Test
    public void generarSinCargarAvisa() throws Exception {
        // With nothing loaded, the button only warns.
        Usuario u = new Usuario().pulsa("OK");
        Usuario.clic(control.ventana.generarExp);
        u.espera();
        assertEquals(Arrays.asList("No system loaded"), u.mensajes);
    }
}
