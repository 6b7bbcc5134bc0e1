/*
 * Loads the two tanks model with its CPC file into the simulation model generator and checks the
 * generated models against stored samples. A load leaves the model on the shared Control;
 * generating fills the result text, and saving writes one .sim file per CPC model into a chosen
 * folder. The tests also cover a second CPC file, a manual load, and a load made in another tab
 * after this one.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GeneradorModelosSimulacionTest extends PruebaVentana {

    /**
     * File names of the two sample models, in sorted order, as the save writes them and as the
     * sample folder sim holds them.
     */
    static final String[] MODELOS = {"Modelo 01(Cadena 01)Simulacion.sim", "Modelo 02(Cadena 02)Simulacion.sim"};

    @Test
    public void cargaPorIndiceGeneraYGuardaEnLaCarpeta() throws Exception {
        Usuario u = new Usuario().elige("Path File")
                .fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt", "Modelo de CPCs", "cpcs.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        // The CPC text lists the second model once the load is done.
        assertTrue(control.ventana.textoPC.getText().contains("Modelo 2(Cadena 2)"));

        Usuario.clic(control.ventana.generarModSim);
        // The result text names the second model's file.
        assertTrue(control.ventana.textoResultadoModSim.getText().contains(MODELOS[1]));
        // a second press on the same load gives the same models, as the saved files show
        Usuario.clic(control.ventana.generarModSim);

        // A fresh folder, so its list holds only what the save writes.
        File carpeta = tmp.newFolder();
        u = new Usuario().fichero(carpeta);
        Usuario.clic(control.ventana.guardarModSim);
        u.espera();
        String[] escritos = carpeta.list();
        // Sorted because File.list gives no set order.
        Arrays.sort(escritos);
        assertEquals(Arrays.asList(MODELOS), Arrays.asList(escritos));
        for (String m : MODELOS) {
            assertEquals(lineas(muestra("sim/" + m)), lineas(new File(carpeta, m)));
        }
    }

    @Test
    public void generaConElModeloDeSuPestanaTrasCargarOtra() throws Exception {
        // Two Path File answers, taken in order: the first by this tab's load, the second, without
        // CPCs, by the other tab's load.
        Usuario u = new Usuario().elige("Path File")
                .fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt", "Modelo de CPCs", "cpcs.txt"))
                .elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        Usuario.clic(control.ventana.cargarModeloCM);
        u.espera();
        // Generating still uses the model loaded in its own tab, so the saved files match the
        // samples.
        Usuario.clic(control.ventana.generarModSim);
        File carpeta = tmp.newFolder();
        u = new Usuario().fichero(carpeta);
        Usuario.clic(control.ventana.guardarModSim);
        u.espera();
        for (String m : MODELOS) {
            assertEquals(lineas(muestra("sim/" + m)), lineas(new File(carpeta, m)));
        }
    }

    @Test
    public void unSegundoFicheroDeCPCsAnadeSoloSusModelos() throws Exception {
        // Adds a single third model.
        File cpcs = escribe("cpcs2.txt", "Modelo 3(Cadena 3):", "h1 := e5_2(y1)", "*****");
        Usuario u = new Usuario().elige("Path File").fichero(indice("EDOs", "tanques.m", "Variables", "variables.txt",
                "Modelo de CPCs", "cpcs.txt", "Modelo de CPCs", cpcs.getPath()));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        List<String> nombres = new ArrayList<String>();
        for (MEM m : control.modelo.modelos) nombres.add(m.nombre);
        // Models keep file order: the first file's two, then the added one.
        assertEquals(Arrays.asList("Modelo 1(Cadena 1)", "Modelo 2(Cadena 2)", "Modelo 3(Cadena 3)"), nombres);
    }

    @Test
    public void soloElTerminoIntegralPasaAlInstanteAnterior() throws Exception {
        // kh1 ends in the state variable's name but is another term
        File edos = escribe("tanques.m", "q12 = k1 * ( h1 - h2 ) ;", "q2 = k2 * h2 ;", "d_h1 = ( u1 - q12 ) / A1 ;",
                "d_h2 = ( q12 - q2 ) / A2 ;", "y1 = kh1 * h1 ;", "y2 = h2 ;");
        Usuario u = new Usuario().elige("Path File")
                .fichero(indice("EDOs", edos.getPath(), "Variables", "variables.txt", "Modelo de CPCs", "cpcs.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        Usuario.clic(control.ventana.generarModSim);
        // Only the whole name h1 becomes h1_ant; kh1 is left as it is.
        assertTrue(control.modelo.modeloObservacional.toString(), control.modelo.modeloObservacional.contains("y1 = kh1 * h1_ant ;"));
    }

    @Test
    public void cargaManual() throws Exception {
        // Manual selection asks for the model, variables and CPC files in turn.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("tanques.m"))
                .fichero(muestra("variables.txt")).fichero(muestra("cpcs.txt"));
        Usuario.clic(control.ventana.cargarModeloGMS);
        u.espera();
        assertTrue(control.moduloGMS.ficherosCargados);
        assertEquals(2, control.modelo.modelos.size());
        // The loaded equations show in the model text as written in tanques.m.
        assertTrue(control.ventana.textoModSim.getText().contains("d_h1 = ( u1 - q12 ) / A1 ;"));
    }

    @Test
    public void generarOGuardarSinCargarAvisa() throws Exception {
        // Each button warns once, and each warning is closed with OK.
        Usuario u = new Usuario().pulsa("OK").pulsa("OK");
        Usuario.clic(control.ventana.generarModSim);
        Usuario.clic(control.ventana.guardarModSim);
        u.espera();
        assertEquals(Arrays.asList("No system loaded", "No system loaded"), u.mensajes);
    }
}
