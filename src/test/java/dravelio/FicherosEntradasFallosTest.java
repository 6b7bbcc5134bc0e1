/*
 * Drives the input-data and fault file generators through a scripted Usuario and checks the files
 * they write. Each test queues its dialog answers before clicking a main-window button, since the
 * click returns only once the button's handler and its dialogs are done; espera then checks that
 * every answer was used. The fault test also reads the written file back through the experiment
 * module's manual load, and the cancel tests check that the temporary folder stays empty.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FicherosEntradasFallosTest extends PruebaVentana {

    @Test
    public void generaEntradaSinusoidal() throws Exception {
        File salida = new File(tmp.getRoot(), "entradas");
        Usuario u = new Usuario().fichero(muestra("variables.txt")).rellena("10")
                .elige("Sinusoidal Function").rellena("0.4", "0.1", "5").fichero(salida);
        Usuario.clic(control.ventana.archivoEntradas);
        u.espera();
        // The chooser was given the name without an extension, and the written file has ".txt"
        // added.
        List<String> l = lineas(new File(salida.getPath() + ".txt"));
        // A header naming the input, 100 samples for t = 0.1 to 10 in steps of 0.1, and a closing
        // marker give 102 lines.
        assertEquals(102, l.size());
        assertEquals("u1", l.get(0));
        assertEquals("end", l.get(101));
        // the first sample is taken at t = 0.1
        assertEquals(0.4 + 0.1 * Math.sin(2 * Math.PI * 0.1 / 5), Double.parseDouble(l.get(1)), 1e-4);
        // The last sample is at t = 10, where sin(2π·10/5) = sin(4π) = 0, so it is about 0.4.
        assertEquals(0.4 + 0.1 * Math.sin(2 * Math.PI * 10 / 5), Double.parseDouble(l.get(100)), 1e-4);
    }

    @Test
    public void entradaCanceladaNoEscribeNada() throws Exception {
        Usuario u = new Usuario().fichero(muestra("variables.txt")).rellena("10").elige("Constant Value").pulsa("Cancel");
        Usuario.clic(control.ventana.archivoEntradas);
        u.espera();
        assertTrue(u.inesperados.isEmpty());
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void generaFallosQueLaCargaManualLee() throws Exception {
        File salida = new File(tmp.getRoot(), "fallos.txt");
        Usuario u = new Usuario().fichero(muestra("parametros.txt")).marca("k1", "k2")
                .rellena("5", "3", "MULT").rellena("2", "0.1", "ADD").fichero(salida);
        Usuario.clic(control.ventana.archivoFallos);
        u.espera();
        // The form takes step, magnitude and type, but the file writes parameter number, type,
        // step and magnitude; the ticked k1 and k2 come out as numbers 3 and 4.
        assertEquals(Arrays.asList("NumParam\tTipo\tFailStep\tErrorMagnitude", "3\tMULT\t5.0\t3.0", "4\tADD\t2.0\t0.1"), lineas(salida));

        u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m")).fichero(muestra("variables.txt"))
                .elige("Load from Existing File").fichero(muestra("experimento.config"))
                .fichero(muestra("parametros.txt")).elige("Load from Existing File").fichero(muestra("entradas.txt"))
                .fichero(muestra("condiciones.txt")).elige("Load from Existing File").fichero(salida);
        Usuario.clic(control.ventana.cargarModeloGE);
        u.espera();
        // Both rows written above are read back, in file order.
        assertEquals(2, control.moduloGE.fallos.size());
        assertEquals(5.0, control.moduloGE.fallos.get(0).failStep, 0);
        assertEquals("ADD", control.moduloGE.fallos.get(1).tipo);
    }

    @Test
    public void falloCanceladoNoEscribeNada() throws Exception {
        Usuario u = new Usuario().fichero(muestra("parametros.txt")).marca("k1").pulsa("Cancel");
        Usuario.clic(control.ventana.archivoFallos);
        u.espera();
        assertTrue(u.inesperados.isEmpty());
        assertEquals(0, tmp.getRoot().list().length);
    }
}
