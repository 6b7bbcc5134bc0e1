/*
 * Saves experiments to, and loads them from, a MySQL database on localhost through JDBC. Saving
 * turns the experiment's table model into tab-separated text and inserts it as an experimento row.
 * It then inserts one modo_funcionamiento row per fault, keyed by the id generated for that row.
 * Loading lists the stored experiments in a selection dialog, shows the chosen one's faults
 * through presentarFallos and rebuilds its table model from the stored text. Each method opens its
 * own connection, and try-with-resources closes it. SQL errors are logged, and the first two
 * methods also report them in a dialog.
 */
package dravelio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class GestorBBDD {
    public void guardarExperimento(GeneradorExperimentos exp, Interfaz ventana, String descripcion, String sistema, String nombreBBDD, String usuario, String password){
        // Closing the connection also closes its statements and result sets.
        try (Connection conexion = DriverManager.getConnection("jdbc:mysql://localhost/" + nombreBBDD, usuario, password)) {
            int i,j;
            DefaultTableModel modelo = exp.modeloTabla;
            int columnas = modelo.getColumnCount();
            int filas = modelo.getRowCount();

            String datosExp;
            String query;
            Statement s;
            PreparedStatement ps;
            ResultSet rs;
            int id = 0;

            // Builds a header of column names joined by tabs, then one line per row of cell texts.
            // Columns Time and y1 with one row 0.0, 1.5 give "Time\ty1\n0.0\t1.5\n". A null cell
            // throws NullPointerException.
            datosExp = modelo.getColumnName(0);
            for (i=1;i<columnas;i++){
                datosExp = datosExp + "\t" + modelo.getColumnName(i);
            }
            datosExp = datosExp + "\n";

            for (i=0;i<filas;i++){
                datosExp = datosExp + modelo.getValueAt(i, 0).toString();
                for (j=1;j<columnas;j++){
                    datosExp = datosExp + "\t" + modelo.getValueAt(i, j).toString();
                }
                datosExp = datosExp + "\n";
            }

            // The description, the system and the text are bound as parameters, so tabs, quotes
            // and newlines in them are stored as they are.
            query = "insert into experimento (descripcion, sistema, datos) values(?, ?, ?)";
            s = conexion.createStatement();
            ps = conexion.prepareStatement(query);
            ps.setString(1, descripcion);
            ps.setString(2, sistema);
            ps.setString(3, datosExp);
            ps.executeUpdate();
            // last_insert_id() is tracked per connection, so it must run on this connection after
            // the insert to return that row's id. If it returns no row, id stays 0.
            query = "select last_insert_id()";

            rs = s.executeQuery(query);
            if (rs.next()) {
                id = rs.getInt(1);
            }

            // The one prepared statement is reused, and all five parameters are set again for each
            // fault before each executeUpdate. The fault type is stored as its String.valueOf
            // text.
            query = "insert into modo_funcionamiento (IDexp, indiceParametro, tipo, failStep, magnitude) values(?, ?, ?, ?, ?)";
            ps = conexion.prepareStatement(query);
            for (i=0;i<exp.fallos.size();i++){
                Fallo f = exp.fallos.get(i);
                ps.setInt(1, id);
                ps.setObject(2, f.numParam);
                ps.setString(3, String.valueOf(f.tipo));
                ps.setObject(4, f.failStep);
                ps.setObject(5, f.errorMagnitude);
                ps.executeUpdate();
            }

        } catch (SQLException ex) {
            Logger.getLogger(GestorBBDD.class.getName()).log(Level.SEVERE, null, ex);
            muestraError("Unable to connect to the DataBase. Please check username and password.", ventana);
        }
    }

    public void cargarExperimento(GeneradorExperimentos exp, Interfaz ventana, String nombreBBDD, String usuario, String password){
        try (Connection conexion = DriverManager.getConnection("jdbc:mysql://localhost/" + nombreBBDD, usuario, password)) {
            Statement s;
            ResultSet rs;
            String query;
            int numRegistros = 0;

            s = conexion.createStatement();

            // The count sizes the option array, which the following "select *" fills in the order
            // its rows come back.
            query = "select count(*) from experimento";
            rs = s.executeQuery(query);
            if (rs.next()) {
                numRegistros = rs.getInt(1);
            }

            if (numRegistros>0){
                Object[] posiblesValores = new Object[numRegistros];
                int i, j;

                query = "select * from experimento";
                rs = s.executeQuery(query);
                i=0;
                while (rs.next()){
                    // Columns are read by position: 2 is the description, 3 the system, 4 the
                    // tab-separated data, and 1 the int id passed to presentarFallos.
                    posiblesValores[i] = "Sistema: " + rs.getString(3) + ". Descripción: " + rs.getString(2) + ".";
                    i++;
                }

                // Returns the chosen option, or null on cancel. Null matches no option, so nothing
                // is loaded.
                Object selectedValue = JOptionPane.showInputDialog(ventana, "Select the desired experiment among the available ones in the Database", "Warning", JOptionPane.INFORMATION_MESSAGE, null, posiblesValores, posiblesValores[0]);

                // The choice is mapped back to its row index by comparing texts. If two
                // experiments have the same text, each is loaded in turn, and the later one's
                // table is the one set last.
                for (j=0;j<posiblesValores.length;j++){
                    if(selectedValue != null && posiblesValores[j].toString().compareTo(selectedValue.toString()) == 0){
                        // Rewinds the result set so the rows can be walked again up to position j.
                        rs.beforeFirst();
                        i=0;
                        while (rs.next()){
                            if (i==j){
                                // The fault dialog is opened before the table is rebuilt.
                                presentarFallos(rs.getInt(1), exp, ventana, nombreBBDD, usuario, password);
                                String datos = rs.getString(4);
                                String[] lineas = datos.split("\n");
                                DefaultTableModel modeloTabla = new DefaultTableModel();

                                String[] nombres = lineas[0].split("\t");
                                for (int k=0;k<nombres.length;k++){
                                    modeloTabla.addColumn(nombres[k]);
                                }
                                for (int k=1;k<lineas.length;k++){
                                    Object[] valores = lineas[k].split("\t");
                                    modeloTabla.addRow(valores);
                                }

                                exp.setModeloTabla(modeloTabla);
                            }
                            i++;
                        }
                    }
                }

            }

        } catch (SQLException ex) {
            Logger.getLogger(GestorBBDD.class.getName()).log(Level.SEVERE, null, ex);
            muestraError("Unable to connect to the DataBase. Please check username and password", ventana);
        }
    }

    public void presentarFallos(int id, GeneradorExperimentos exp, Interfaz ventana, String nombreBBDD, String usuario, String password){
        try (Connection conexion = DriverManager.getConnection ("jdbc:mysql://localhost/" + nombreBBDD, usuario, password)) {
            Object[] valores;
            Statement  s = conexion.createStatement ();
            String query = "select indiceParametro, tipo, failStep, magnitude from modo_funcionamiento where IDexp=" + id;
            ResultSet rs = s.executeQuery (query);
            DefaultTableModel m = new DefaultTableModel();
            m.addColumn("Parameter");
            m.addColumn("Type");
            m.addColumn("Fault Instant");
            m.addColumn("Magnitude");
            while (rs.next()){
                valores = new Object[4];
                // indiceParametro is read as 1-based: a stored 1 names parametros.get(0).
                valores[0] = exp.modelo.parametros.get(rs.getInt(1)-1).nombre;
                valores[1] = rs.getString(2);
                valores[2] = rs.getDouble(3);
                valores[3] = rs.getDouble(4);
                m.addRow(valores);
            }
            // The dialog gets the full table and the modal flag true. In this method errors are
            // only logged, with no message to the user.
            new DialogoModoFuncionamiento(ventana,true,m);

        } catch (SQLException ex) {
            Logger.getLogger(GestorBBDD.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void muestraError(String err, Interfaz ventana){
        JOptionPane.showMessageDialog(ventana, err, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
