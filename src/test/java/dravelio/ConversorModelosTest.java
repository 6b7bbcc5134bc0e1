/*
 * Drives the model converter tab through its buttons. Each test loads the two tanks sample by
 * index or by manual selection, converts it to I-O notation, saves it, or checks the warnings
 * shown when nothing is loaded. A Usuario holding the answers for the dialogs is built before each
 * click, and espera() is called after it.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConversorModelosTest extends PruebaVentana {

    @Test
    public void cargaPorIndiceConvierteYGuarda() throws Exception {
        // "Path File" picks loading through an index file that names the equations file and the
        // variables file.
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt"));
        Usuario.clic(control.ventana.cargarModeloCM);
        u.espera();
        assertTrue(control.ventana.textoCM.getText().contains("System Model: tanques"));
        assertTrue(control.ventana.textoCM.getText().contains("q2 = k2 * h2 ;"));

        Usuario.clic(control.ventana.convertir);
        List<String> es = control.modelo.modeloES;
        // For this model the list opens with the block of ec1, then h1, d_h1 and a "$" marker, and
        // its last entry is also "$".
        assertEquals(Arrays.asList("ec1 d/dt", "h1", "d_h1", "$"), es.subList(0, 4));
        assertEquals("$", es.get(es.size() - 1));
        assertTrue(control.ventana.textoResultadoCM.getText().contains("ec1 d/dt"));

        // The name is given without extension; the saved file is read back from the same path with
        // ".txt" added.
        File salida = new File(tmp.getRoot(), "convertido");
        u = new Usuario().fichero(salida);
        Usuario.clic(control.ventana.guardarMod);
        u.espera();
        assertEquals(es, lineas(new File(salida.getPath() + ".txt")));
    }

    @Test
    public void unNombreQueAcabaEnOtroNoEsSuDependencia() throws Exception {
        // d_h2 uses aq2, not the intermediate q2
        File edos = escribe("tanques.m", "q12 = k1 * ( h1 - h2 ) ;", "q2 = k2 * h2 ;", "d_h1 = ( u1 - q12 ) / A1 ;",
                "d_h2 = ( q12 - aq2 ) / A2 ;", "y1 = h1 ;", "y2 = h2 ;");
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", edos.getPath(), "Variables", "variables.txt"));
        Usuario.clic(control.ventana.cargarModeloCM);
        u.espera();
        Usuario.clic(control.ventana.convertir);
        List<String> es = control.modelo.modeloES;
        // The sublist runs from the ec6 header up to, but not including, ec7.
        assertEquals(Arrays.asList("ec6", "q12", "d_h2", "$", "$", "d_h2", "q12", "$", "$"), es.subList(es.indexOf("ec6"), es.indexOf("ec7")));
    }

    @Test
    public void cargaManual() throws Exception {
        // Manual selection asks for the equations file first and the variables file second.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m")).fichero(muestra("variables.txt"));
        Usuario.clic(control.ventana.cargarModeloCM);
        u.espera();
        assertTrue(control.moduloCM.ficherosCargados);
        assertEquals(Arrays.asList("h1", "h2"), control.modelo.variablesEstado);
        assertTrue(control.ventana.textoCM.getText().contains("y2 = h2 ;"));
    }

    @Test
    public void convertirOGuardarSinCargarAvisa() throws Exception {
        // One OK per warning, since each of the two clicks shows "No system loaded".
        Usuario u = new Usuario().pulsa("OK").pulsa("OK");
        Usuario.clic(control.ventana.convertir);
        Usuario.clic(control.ventana.guardarMod);
        u.espera();
        assertEquals(Arrays.asList("No system loaded", "No system loaded"), u.mensajes);
    }
}
