package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class GeneradorModelosSimulacionTest extends PruebaVentana {

    static final String[] MODELOS = {"Modelo 01(Cadena 01)Simulacion.sim", "Modelo 02(Cadena 02)Simulacion.sim"};

    @Test
    public void cargaPorIndiceGeneraYGuardaEnLaCarpeta() throws Exception {
        Usuario u = new Usuario().elige("Path File")
                .fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt", "Modelo de CPCs", "cpcs.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        assertTrue(control.ventana.textoPC.getText().contains("Modelo 2(Cadena 2)"));

        Usuario.clic(control.ventana.generarModSim);
        assertTrue(control.ventana.textoResultadoModSim.getText().contains(MODELOS[1]));
        // a second press on the same load gives the same models, as the saved files show
        Usuario.clic(control.ventana.generarModSim);

        File carpeta = tmp.newFolder();
        u = new Usuario().fichero(carpeta);
        Usuario.clic(control.ventana.guardarModSim);
        u.espera();
        String[] escritos = carpeta.list();
        Arrays.sort(escritos);
        assertEquals(Arrays.asList(MODELOS), Arrays.asList(escritos));
        for (String m : MODELOS) {
            assertEquals(lineas(muestra("sim/" + m)), lineas(new File(carpeta, m)));
        }
    }

    @Test
    public void cargaManual() throws Exception {
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m"))
                .fichero(muestra("variables.txt")).fichero(muestra("cpcs.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        assertTrue(control.moduloGMS.ficherosCargados);
        assertEquals(2, control.modelo.modelos.size());
        assertTrue(control.ventana.textoModSim.getText().contains("d_h1 = ( u1 - q12 ) / A1 ;"));
    }

    @Test
    public void generarOGuardarSinCargarAvisa() throws Exception {
        Usuario u = new Usuario().pulsa("OK").pulsa("OK");
        Usuario.clic(control.ventana.generarModSim);
        Usuario.clic(control.ventana.guardarModSim);
        u.espera();
        assertEquals(Arrays.asList("No system loaded", "No system loaded"), u.mensajes);
    }
}
