/*
 * Tests for the main window, which the PruebaVentana base class opens and reaches as
 * control.ventana. The tests check its title, its tabs and its menus. They click the Window, File
 * and Help menu items through Usuario.clic and check the effect of each: the selected tab, the
 * exit status, the help window and its pages, and the about window.
 */
package dravelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class VentanaPrincipalTest extends PruebaVentana {

    @Test
    public void abreConSusPestanasYMenus() {
        Interfaz v = control.ventana;
        assertEquals("Diagnosis Experiment Generator", v.getTitle());
        assertEquals(4, v.panelPestanas.getTabCount());
        assertEquals(Arrays.asList("SS / IO Notation converter", "Experiment Generator", "Simulation Model Generator", "Diagnosis"),
                Arrays.asList(v.panelPestanas.getTitleAt(0), v.panelPestanas.getTitleAt(1), v.panelPestanas.getTitleAt(2), v.panelPestanas.getTitleAt(3)));
        assertEquals(Arrays.asList("File", "Window", "Help"), Arrays.asList(v.menu.getMenu(0).getText(), v.menu.getMenu(1).getText(), v.menu.getMenu(2).getText()));
    }

    @Test
    public void cadaOpcionDeVentanaMuestraSuPestana() throws Exception {
        Interfaz v = control.ventana;
        Usuario.clic(v.ventanaPanelDX);
        // The clicks run from the last tab to the first, so each later click must move the
        // selection away from the one before it.
        assertEquals(3, v.panelPestanas.getSelectedIndex());
        Usuario.clic(v.ventanaPanelGMS);
        assertEquals(2, v.panelPestanas.getSelectedIndex());
        Usuario.clic(v.ventanaPanelGE);
        assertEquals(1, v.panelPestanas.getSelectedIndex());
        Usuario.clic(v.ventanaPanelCM);
        assertEquals(0, v.panelPestanas.getSelectedIndex());
    }

    @SuppressWarnings("removal")
    @Test
    public void salirTerminaElPrograma() throws Exception {
        // A one-element array lets the anonymous SecurityManager record the exit status, since it
        // can only capture effectively final locals; if exit is never reached, the value stays -1
        // and the assertion fails.
        final int[] estado = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that every other permission check passes and only exit is intercepted.
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                estado[0] = status;
                // Throwing stops the JVM from terminating; the exception comes back out of the
                // click and is swallowed below.
                throw new SecurityException("exit");
            }
        });
        try {
            Usuario.clic(control.ventana.archivoSalir);
        } catch (Exception e) {
            // the exit is stopped here
        } finally {
            // Restored in finally so that later tests run without the exit-blocking manager, even
            // if the click fails.
            System.setSecurityManager(null);
        }
        assertEquals(0, estado[0]);
    }

    @Test
    public void contenidosMuestraCadaPagina() throws Exception {
        Usuario.clic(control.ventana.contenidos);
        // get() throws NoSuchElementException if no VentanaAyuda is open, which fails the test.
        VentanaAyuda ayuda = (VentanaAyuda) Arrays.stream(Window.getWindows()).filter(w -> w instanceof VentanaAyuda).findFirst().get();
        assertTrue(ayuda.isShowing());
        assertTrue(ayuda.panelTexto.getText().contains("Experiment Generator"));
        JTree arbol = ayuda.menuArbol;
        DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arbol.getModel().getRoot();
        String[] titulos = {"Introduction", "Input files", "Model converter files", "Experiment generator files",
                "Simulation model generator files", "Diagnosis files"};
        int t = 0;
        // getNextNode walks the tree depth-first in preorder, starting after the root, and each
        // node is matched to the next title. With more than six nodes the array index overflows;
        // with fewer, the count check at the end fails.
        for (DefaultMutableTreeNode n = raiz.getNextNode(); n != null; n = n.getNextNode()) {
            TreePath camino = new TreePath(n.getPath());
            // The selection is made on the event dispatch thread. The page text may update later,
            // so the loop polls every 50 ms for up to 10 s.
            SwingUtilities.invokeAndWait(() -> arbol.setSelectionPath(camino));
            String esperado = titulos[t++];
            long fin = System.currentTimeMillis() + 10000;
            while (!ayuda.panelTexto.getText().contains(esperado) && System.currentTimeMillis() < fin) Thread.sleep(50);
            // The expected title is the assertion message, so a failure names the page that did
            // not load.
            assertTrue(esperado, ayuda.panelTexto.getText().contains(esperado));
        }
        assertEquals(titulos.length, t);
    }

    @Test
    public void acercaDeMuestraElPrograma() throws Exception {
        Usuario.clic(control.ventana.acercaDe);
        assertEquals(1, ventanas(VentanaAcercaDe.class));
    }
}
