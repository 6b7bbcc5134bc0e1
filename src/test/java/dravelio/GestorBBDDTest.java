/*
 * Saves generated experiments to the MariaDB database and loads a stored one into the diagnosis
 * module, checking the rows written and the server's open connection count. Each check makes its
 * own short-lived JDBC connection, apart from the program's, and compares counts taken before and
 * after the program's work to show it closed its own. Descriptions carry System.nanoTime so that
 * rows left by earlier runs in the database are not matched.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Needs the MariaDB database "dravelio" with the project's schema, user and password "dravelio",
 * as .ci/run and the README set it up.
 */
public class GestorBBDDTest extends PruebaVentana {
    /**
     * Database name, user and password all take this value.
     */
    static final String BBDD = "dravelio";

    static Connection conexion() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost/" + BBDD, BBDD, BBDD);
    }

    /**
     * Returns a table's row count through a fresh connection.
     */
    static int cuenta(String tabla) throws Exception {
        try (Connection c = conexion(); ResultSet rs = c.createStatement().executeQuery("select count(*) from " + tabla)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** The server's open connections, this query's own included. */
    static int conexiones() throws Exception {
        // The status row has name and value columns, so the count is column 2.
        try (Connection c = conexion(); ResultSet rs = c.createStatement().executeQuery("show status like 'Threads_connected'")) {
            rs.next();
            return rs.getInt(2);
        }
    }

    /** Gives the server up to two seconds to drop the connections that were closed. */
    static int conexionesTrasCerrar(int esperadas) throws Exception {
        int n = conexiones();
        // Polls up to 20 times at 100 ms; returns the last count even if it never matched, so the
        // caller's assert shows it.
        for (int i = 0; i < 20 && n != esperadas; i++) {
            Thread.sleep(100);
            n = conexiones();
        }
        return n;
    }

    void generar() throws Exception {
        // Reuses the experiment test's load and generate steps, pointed at this test's folder and
        // window.
        GeneradorExperimentosTest ge = new GeneradorExperimentosTest();
        ge.tmp = tmp;
        ge.control = control;
        ge.generar();
    }

    @Test
    public void guardaElExperimentoYSusFallos() throws Exception {
        generar();
        // Taken after generating, so only the save's own connection would change it.
        int abiertas = conexiones();
        String descripcion = "run " + System.nanoTime();
        // The first form gets the three connection fields, each the same value; the second gets
        // the description and the system name.
        Usuario u = new Usuario().elige("Save in Database").rellena(BBDD, BBDD, BBDD).rellena(descripcion, "tanques");
        Usuario.clic(control.ventana.guardarExp);
        u.espera();
        // the save closes its connection
        assertEquals(abiertas, conexionesTrasCerrar(abiertas));
        try (Connection c = conexion()) {
            PreparedStatement ps = c.prepareStatement("select id, sistema, datos from experimento where descripcion = ?");
            ps.setString(1, descripcion);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("tanques", rs.getString(2));
            // The data column holds the exported table as text, one line per row: the header plus
            // 101.
            String[] filas = rs.getString(3).split("\n");
            assertEquals(102, filas.length);
            assertEquals("Time\tk2\tu1\tq12\tq2\td_h1\td_h2\th1\th2\ty1\ty2", filas[0]);
            ps = c.prepareStatement("select indiceParametro, tipo, failStep, magnitude from modo_funcionamiento where IDexp = ?");
            ps.setInt(1, rs.getInt(1));
            rs = ps.executeQuery();
            assertTrue(rs.next());
            // The single fault row: parameter number 4, multiplied by 3 from step 5, matching the
            // table's k2 jump.
            assertEquals(Arrays.asList(4, "MULT", 5.0, 3.0), Arrays.asList(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getDouble(4)));
        }
    }

    @Test
    public void conClaveErroneaAvisaYNoGuarda() throws Exception {
        generar();
        int antes = cuenta("experimento");
        // The failure message for the wrong password is closed with OK.
        Usuario u = new Usuario().elige("Save in Database").rellena(BBDD, BBDD, "wrong").rellena("x", "tanques").pulsa("OK");
        Usuario.clic(control.ventana.guardarExp);
        u.espera();
        assertEquals(Arrays.asList("Unable to connect to the DataBase. Please check username and password."), u.mensajes);
        // No experiment row was added.
        assertEquals(antes, cuenta("experimento"));
    }

    @Test
    public void cargaUnExperimentoDeLaBaseDeDatosParaDiagnosticar() throws Exception {
        String descripcion = "stored " + System.nanoTime();
        try (Connection c = conexion()) {
            // Stores the sample run and one fault, the same ones the generator gives, straight
            // through SQL.
            PreparedStatement ps = c.prepareStatement("insert into experimento (descripcion, sistema, datos) values (?, ?, ?)",
                    PreparedStatement.RETURN_GENERATED_KEYS);
            ps.setString(1, descripcion);
            ps.setString(2, "tanques");
            ps.setString(3, texto(muestra("resultado.txt")));
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            // The values go in as experiment id, parameter number, type, step and magnitude.
            ps = c.prepareStatement("insert into modo_funcionamiento values (?, 4, 'MULT', 5, 3.0)");
            ps.setInt(1, rs.getInt(1));
            ps.executeUpdate();
        }
        int abiertas = conexiones();
        // Manual load for diagnosis: the two simulation models are picked together in one chooser,
        // then the database option lists stored experiments by system and description.
        Usuario u = new Usuario().elige("Manual Selection").fichero(muestra("variables.txt"))
                .fichero(muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[0]), muestra("sim/" + GeneradorModelosSimulacionTest.MODELOS[1]))
                .fichero(muestra("experimento.config")).fichero(muestra("parametros.txt")).fichero(muestra("condiciones.txt"))
                .fichero(muestra("cpcs.txt")).fichero(muestra("fallos.txt")).elige("Extract from Database")
                .rellena(BBDD, BBDD, BBDD).elige("Sistema: tanques. Descripción: " + descripcion + ".").pulsa("OK");
        Usuario.clic(control.ventana.cargarModeloDX);
        u.espera();
        // The first table met in an answered dialog holds the loaded faults; parameter 4 shows by
        // name as k2.
        JTable fallos = u.tablas.get(0);
        assertEquals(Arrays.asList("k2", "MULT", 5.0, 3.0), Arrays.asList(fallos.getValueAt(0, 0), fallos.getValueAt(0, 1),
                fallos.getValueAt(0, 2), fallos.getValueAt(0, 3)));
        assertTrue(control.moduloDX.ficherosCargados);
        // The stored run's 101 data lines fill the diagnosis table.
        assertEquals(101, control.ventana.tablaExpDX.getModel().getRowCount());
        // the load closes both its connections
        assertEquals(abiertas, conexionesTrasCerrar(abiertas));
    }
}
