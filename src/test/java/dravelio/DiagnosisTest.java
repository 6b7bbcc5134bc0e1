/*
 * Drives the diagnosis tab on the two tanks sample. The tests load it by index or by manual
 * selection, compute residuals in the three modes, open charts, and compute candidates by
 * equations or components with a global, per-node or Z-test threshold. They also save the report
 * and check the warnings. The helpers chain the steps: cargarPorIndice loads,
 * pulsarCalcularResiduos computes residuals, and candidatos returns the report text. Each step
 * builds its Usuario answers before the click and calls espera() after it.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFrame;
import org.junit.Test;

public class DiagnosisTest extends PruebaVentana {

    /**
     * Loads with the sample simulation models of the "sim" folder.
     */
    void cargarPorIndice() throws Exception {
        cargarPorIndice("sim");
    }

    /** Loads the sample by index, with the simulation models of this folder. */
    void cargarPorIndice(String sim) throws Exception {
        // The index pairs each key with a path; only the simulation models folder varies, so a
        // test can load altered models.
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt",
                "Resultado del experimento", "resultado.txt", "Modelos de simulacion", sim,
                "Condiciones iniciales", "condiciones.txt", "Configuracion del experimento", "experimento.config",
                "Modelo de CPCs", "cpcs.txt", "Parametros", "parametros.txt", "Fallos", "fallos.txt"));
        Usuario.clic(control.ventana.cargarModeloDX);
        u.espera();
    }

    void calcularResiduos(String modo) throws Exception {
        cargarPorIndice();
        pulsarCalcularResiduos(modo);
    }

    void pulsarCalcularResiduos(String modo) throws Exception {
        // The mode is the answer to the choice that the residuals button asks for.
        Usuario u = new Usuario().elige(modo);
        Usuario.clic(control.ventana.calcularResiduos);
        u.espera();
    }

    /** Calculates the candidates of this type with resultados.xml, this threshold option and its form's values. */
    String candidatos(String tipo, String umbral, String... valores) throws Exception {
        // The answers follow this order: candidate type, results XML file, threshold option, then
        // the values of the threshold form when there are any.
        Usuario u = new Usuario().elige(tipo).fichero(muestra("resultados.xml")).elige(umbral);
        if (valores.length > 0) u.rellena(valores);
        Usuario.clic(control.ventana.calcularCandidatos);
        u.espera();
        return control.ventana.textoResultadoDX.getText();
    }

    double residuo(int fila, String modelo) {
        return control.moduloDX.getValorResiduoTablaRes(fila, modelo);
    }

    @Test
    public void cargaPorIndice() throws Exception {
        cargarPorIndice();
        assertTrue(control.moduloDX.ficherosCargados);
        assertEquals(2, control.modelo.listaModSim.size());
        assertEquals(Arrays.asList("y1(Modelo 01(Cadena 01))", "y2(Modelo 02(Cadena 02))"), control.moduloDX.nodosDiscrepancia);
        // The experiment table has rows 0 to 100; at the step of 0.1 implied by the Z-test case,
        // that is t = 0 to 10.
        assertEquals(101, control.ventana.tablaExpDX.getModel().getRowCount());
        assertTrue(control.ventana.textoDX.getText().contains("Modelo 02(Cadena 02)"));
    }

    @Test
    public void cargaManualDeFicheroDeTexto() throws Exception {
        // Manual order: variables, the two simulation models, configuration, parameters, initial
        // conditions, CPCs, faults, then the source of the results and its text file.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("variables.txt"))
                .fichero(muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[0]), muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[1]))
                .fichero(muestra("experimento.config")).fichero(muestra("parametros.txt")).fichero(muestra("condiciones.txt"))
                .fichero(muestra("cpcs.txt")).fichero(muestra("fallos.txt")).elige("Load from Text File").fichero(muestra("resultado.txt"));
        Usuario.clic(control.ventana.cargarModeloDX);
        u.espera();
        assertTrue(control.moduloDX.ficherosCargados);
        // The experiment is held in the auxiliary generator's table, not in the diagnosis table.
        assertEquals(101, control.moduloDX.moduloAuxGE.modeloTabla.getRowCount());
    }

    @Test
    public void calculaResiduosEnLosTresModosConOctave() throws Exception {
        cargarPorIndice();
        // each mode is calculated again on the same load
        for (String modo : new String[] {"Differences Absolute Values", "Differences", "Euclidean Distances"}) {
            pulsarCalcularResiduos(modo);
            DefaultTableModel t = control.moduloDX.modeloTabla;
            // Each node gets three columns, simulated, measured and residual, so y2's columns are
            // 4 to 6.
            assertEquals(modo, Arrays.asList("Time", "y1 (Modelo 01(Cadena 01))", "y1 (Experiment)", "Residual (y1(Modelo 01(Cadena 01))",
                    "y2 (Modelo 02(Cadena 02))", "y2 (Experiment)", "Residual (y2(Modelo 02(Cadena 02))"),
                    GeneradorExperimentosTest.columnas(t));
            assertEquals(101, t.getRowCount());
            double maximo1 = 0, maximo2 = 0;
            // row 0 holds the simulation's starting value 0.0, so its residual is the measure itself
            assertEquals(modo, 1.0, residuo(0, "Modelo 01"), 0);
            for (int i = 1; i < 101; i++) {
                double r2 = residuo(i, "Modelo 02");
                // Measured y2 minus simulated y2. Only "Differences" keeps the sign; the other two
                // modes give its absolute value.
                double diferencia = (Double) t.getValueAt(i, 5) - (Double) t.getValueAt(i, 4);
                assertEquals(modo, modo.equals("Differences") ? diferencia : Math.abs(diferencia), r2, 1e-3);
                maximo1 = Math.max(maximo1, Math.abs(residuo(i, "Modelo 01")));
                maximo2 = Math.max(maximo2, Math.abs(r2));
            }
            // Modelo 01 tracks its measure after row 0, while Modelo 02's largest residual falls
            // between 0.25 and 0.4.
            assertTrue("Modelo 01 residual " + maximo1, maximo1 < 0.05);
            assertTrue("Modelo 02 residual " + maximo2, maximo2 > 0.25 && maximo2 < 0.4);
        }
    }

    @Test
    public void calculaConElModeloDeSuPestanaTrasCargarOtra() throws Exception {
        cargarPorIndice();
        // Loads a model in the converter tab; the residuals below must still come from the model
        // loaded for diagnosis.
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt"));
        Usuario.clic(control.ventana.cargarModeloCM);
        u.espera();
        pulsarCalcularResiduos("Differences Absolute Values");
        assertEquals(101, control.moduloDX.modeloTabla.getRowCount());
        // Row 0 still gives 1.0, as with the diagnosis model alone.
        assertEquals(1.0, residuo(0, "Modelo 01"), 0);
    }

    @Test
    public void unFalloDeOctaveAvisaYCierraLaSesion() throws Exception {
        // k9 is no parameter, so Octave fails on the second model
        File sim = escribe("sim/" + GeneradorModelosSimulacionTest.MODELOS[1], "h1 = y1", "q12 = k1 * ( h1 - h2_ant ) ;",
                "q2 = k9 * h2_ant ;", "d_h2 = ( q12 - q2 ) / A2 ;", "h2 = ( d_h2 * DeltaT ) + h2_ant ;", "y2 = h2 ;");
        // The broken second model is put in a folder next to a copy of the good first one, so both
        // models load.
        Files.copy(muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[0]).toPath(), new File(sim.getParentFile(), GeneradorModelosSimulacionTest.MODELOS[0]).toPath());
        cargarPorIndice(sim.getParent());
        Usuario u = new Usuario().elige("Differences").pulsa("OK");
        Usuario.clic(control.ventana.calcularResiduos);
        u.espera();
        assertEquals(Arrays.asList("Unable to run the simulation models in Matlab. Please, try again."), u.mensajes);
        // After the failure the residuals stay marked as not calculated.
        assertFalse(control.moduloDX.residuosCalculados);
        // No child process may stay alive after the failed run.
        assertEquals(0, ProcessHandle.current().children().filter(ProcessHandle::isAlive).count());
    }

    @Test
    public void muestraElGraficoDeCadaNodo() throws Exception {
        calcularResiduos("Differences Absolute Values");
        Usuario u = new Usuario().elige("y1 (Modelo 01(Cadena 01))").elige("y2 (Modelo 02(Cadena 02))");
        // Each click consumes one node choice and opens one chart window, hence two windows.
        Usuario.clic(control.ventana.verGraficoDX);
        Usuario.clic(control.ventana.verGraficoDX);
        u.espera();
        assertEquals(2, ventanas(ChartFrame.class));
    }

    @Test
    public void candidatosConElUmbralGlobalPorEcuacionesYPorComponentes() throws Exception {
        calcularResiduos("Differences Absolute Values");
        // The threshold here comes from the experiment configuration file instead of a form.
        String informe = candidatos("Equations", "Use the global value defined in the configuration file");
        // both residuals pass 0.05 at t = 0, so both PCs activate there, Modelo 01 first
        assertTrue(informe, informe.contains("Instant: 0.0\nActivated PC: Modelo 01(Cadena 01)\n"
                + "Current candidate set: [ e1 ] [ e3 ] [ ed1 ] [ e5 ] [ e6 ]\n\nInstant: 0.0\nActivated PC: Modelo 02(Cadena 02)"));

        informe = candidatos("Components", "Use the global value defined in the configuration file");
        // By components, each chain is listed by the components of its equations.
        assertTrue(informe, informe.contains("Cadena 1: Pipe12 Tank1 Sensor1 Sensor2\nCadena 2: Pipe12 Outlet Tank2 Sensor1 Sensor2"));
        assertTrue(informe, informe.contains("Current candidate set: [ Pipe12 ] [ Tank1 ] [ Sensor1 ] [ Sensor2 ]"));
    }

    @Test
    public void candidatosConUmbralPorNodo() throws Exception {
        calcularResiduos("Differences Absolute Values");
        String umbral = "Insert threshold value for each Possible Conflict";
        // The values are the thresholds for y1 and y2 in node order; y1 never reaches 2.
        String informe = candidatos("Equations", umbral, "2", "0.2");
        // only y2 passes its threshold
        assertTrue(informe, informe.contains("Activated PC: Modelo 02(Cadena 02)"));
        assertTrue(informe, !informe.contains("Activated PC: Modelo 01"));
        // Only Cadena 2 is active, so every candidate is one of its equations.
        assertTrue(informe, informe.contains("Current candidate set: [ e1 ] [ e5 ] [ e6 ] [ e2 ] [ e4 ] [ ed2 ]"));
        // a blank threshold is 0, which y2 passes at the same instant as 0.2
        assertEquals(informe, candidatos("Equations", umbral, "2", ""));

        // a cancelled threshold dialog, or a threshold that is not a number, calculates nothing
        Usuario u = new Usuario().elige("Equations").fichero(muestra("resultados.xml")).elige(umbral).pulsa("Cancel")
                .elige("Equations").fichero(muestra("resultados.xml")).elige(umbral).rellena("two", "0.2").pulsa("OK");
        Usuario.clic(control.ventana.calcularCandidatos);
        Usuario.clic(control.ventana.calcularCandidatos);
        u.espera();
        // Only the non-number gives a message; the cancelled attempt shows none.
        assertEquals(Arrays.asList("The threshold for y1(Modelo 01(Cadena 01)) is not a number."), u.mensajes);
        // Neither attempt rewrites the report left by the blank threshold run.
        assertEquals(informe, control.ventana.textoResultadoDX.getText());
    }

    @Test
    public void cadaNodoSeComparaConSuModeloAunqueDosCompartanCadena() throws Exception {
        // Modelo 03 is a copy of Modelo 01, on the same chain, so the node list holds y1 and y2
        File copia = new File(tmp.getRoot(), "Modelo 03(Cadena 01)Simulacion.sim");
        Files.copy(muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[0]).toPath(), copia.toPath());
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("variables.txt"))
                .fichero(muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[0]), copia, muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[1]))
                .fichero(muestra("experimento.config")).fichero(muestra("parametros.txt")).fichero(muestra("condiciones.txt"))
                .fichero(muestra("cpcs.txt")).fichero(muestra("fallos.txt")).elige("Load from Text File").fichero(muestra("resultado.txt"));
        Usuario.clic(control.ventana.cargarModeloDX);
        u.espera();
        // The third file's model is left out of the node list, since its chain already has a node.
        assertEquals(Arrays.asList("y1(Modelo 01(Cadena 01))", "y2(Modelo 02(Cadena 02))"), control.moduloDX.nodosDiscrepancia);
        pulsarCalcularResiduos("Differences Absolute Values");
        String informe = candidatos("Equations", "Insert threshold value for each Possible Conflict", "2", "0.2");
        assertTrue(informe, informe.contains("Activated PC: Modelo 02(Cadena 02)"));
        assertTrue(informe, !informe.contains("Activated PC: Modelo 01") && !informe.contains("Activated PC: Modelo 03"));
        // Z-test values in form order: reference window 10, sample window 5, gap 2, alpha 0.01.
        informe = candidatos("Equations", "Run Z-test", "10", "5", "2", "0.01");
        assertTrue(informe, informe.contains("Activated PC: Modelo 02(Cadena 02)"));
    }

    @Test
    public void candidatosConZtest() throws Exception {
        calcularResiduos("Differences Absolute Values");
        String informe = candidatos("Equations", "Run Z-test", "10", "5", "2", "0.01");
        assertTrue(informe, informe.contains("Activated PC: Modelo 02(Cadena 02)"));
        // the first window ends at row 10 + 5 + 2 - 1, t = 1.6
        int instante = informe.indexOf("Instant: ");
        // Reads the first reported instant, which starts 9 characters after "Instant: " and ends
        // at the newline.
        double activacion = Double.parseDouble(informe.substring(instante + 9, informe.indexOf('\n', instante)));
        // The first window ends at row 16, and at a step of 0.1 that is t = 1.6, so no activation
        // can come earlier.
        assertTrue(informe, activacion >= 1.6);
    }

    @Test
    public void guardaElInforme() throws Exception {
        calcularResiduos("Differences Absolute Values");
        candidatos("Equations", "Use the global value defined in the configuration file");
        File salida = new File(tmp.getRoot(), "informe.txt");
        Usuario u = new Usuario().fichero(salida);
        Usuario.clic(control.ventana.guardarDX);
        u.espera();
        // The saved file must equal the report text exactly.
        assertEquals(control.ventana.textoResultadoDX.getText(), texto(salida));
    }

    @Test
    public void residuosOCandidatosSinCargarAvisan() throws Exception {
        // One OK per warning, for the residuals click and the candidates click.
        Usuario u = new Usuario().pulsa("OK").pulsa("OK");
        Usuario.clic(control.ventana.calcularResiduos);
        Usuario.clic(control.ventana.calcularCandidatos);
        u.espera();
        assertEquals(Arrays.asList("No system loaded", "No system loaded"), u.mensajes);
    }
}
