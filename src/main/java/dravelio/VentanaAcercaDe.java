/*
 * Builds the About window, a fixed-size frame holding a read-only HTML text; the constructor
 * leaves it hidden, so the caller must show it.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

//Ventana con la informacion sobre la aplicacion
public class VentanaAcercaDe extends JFrame {

    public VentanaAcercaDe() {
        setSize(new Dimension(420,260));
        setTitle("About");
        // The size is set beforehand so that centring uses the final 420 by 260 frame.
        this.setLocationRelativeTo(null); //centrada en la pantalla

        JEditorPane texto = new JEditorPane("text/html", "<h2>Diagnosis Experiment Generator</h2>"
                + "<p>Model-based fault diagnosis with Possible Conflicts: converts a state-space model"
                + " to I-O notation, generates experiments with parametric faults, generates the"
                + " simulation models of the Possible Conflicts, and computes residuals and fault"
                + " candidates.</p>");
        // Without this the user could edit the shown text.
        texto.setEditable(false);
        getContentPane().add(texto, BorderLayout.CENTER);
    }
}
