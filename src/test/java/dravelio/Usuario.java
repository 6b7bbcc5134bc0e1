/*
 * Scripts the user's answers: steps queued by elige, fichero, rellena, marca and pulsa are applied
 * one per new dialog by a daemon thread that polls the open windows. Each step runs on the event
 * thread through invokeAndWait, and any click it makes is posted for later, so the step returns
 * before a handler can open the next modal dialog. The test thread builds the script, clicks a
 * button with clic, then calls espera, which waits for the queue to empty and stops the polling
 * thread.
 */
package dravelio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A scripted user for the tests: answers, in order, each dialog that the program opens. A dialog
 * that the script does not expect is closed and recorded in inesperados.
 */
class Usuario {
    /**
     * Steps yet to run; pendientes counts those not yet finished.
     */
    private final LinkedBlockingQueue<Consumer<Window>> pasos = new LinkedBlockingQueue<Consumer<Window>>();
    /**
     * Windows already handled or open before the script began, compared by identity.
     */
    private final Set<Window> vistos = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
    final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
    final List<String> inesperados = Collections.synchronizedList(new ArrayList<String>());
    final List<JTable> tablas = Collections.synchronizedList(new ArrayList<JTable>());
    /**
     * Raised by paso on the test thread, lowered by atender after a step succeeds, and read by
     * espera.
     */
    private volatile int pendientes;
    /**
     * Cleared by espera to end the polling thread.
     */
    private volatile boolean activo = true;

    Usuario() {
        // Dialogs already open are not answered by this script.
        for (Window w : Window.getWindows()) vistos.add(w);
        Thread hilo = new Thread(this::atender);
        hilo.setDaemon(true);
        hilo.start();
    }

    private Usuario paso(Consumer<Window> p) {
        // Counted before queueing, so espera cannot see zero while a step is still queued.
        pendientes++;
        pasos.add(p);
        return this;
    }

    /** Picks an option in an input dialog and presses OK. */
    Usuario elige(String opcion) {
        return paso(w -> {
            en(w, JComboBox.class).setSelectedItem(opcion);
            pulsar(w, "OK");
        });
    }

    /** Approves a file chooser on these files, or cancels it when none is given. */
    Usuario fichero(File... ficheros) {
        return paso(w -> {
            JFileChooser fc = en(w, JFileChooser.class);
            if (ficheros.length == 0) {
                // Cancelling is posted for later for the same reason as the clicks in pulsar.
                SwingUtilities.invokeLater(fc::cancelSelection);
                return;
            }
            // Several files set a multiple selection, as the diagnosis load's two simulation
            // models use.
            if (ficheros.length > 1) fc.setSelectedFiles(ficheros);
            else fc.setSelectedFile(ficheros[0]);
            SwingUtilities.invokeLater(fc::approveSelection);
        });
    }

    /** Fills a form's text fields, combo boxes and check boxes in order, then presses OK. */
    Usuario rellena(String... valores) {
        return paso(w -> {
            List<Component> campos = new ArrayList<Component>();
            // Fields come in depth-first component order, which is the order the values fill.
            campos(w, campos);
            for (int i = 0; i < valores.length; i++) {
                // More values than fields throws, and atender records the step as failed.
                Component c = campos.get(i);
                if (c instanceof JTextComponent) ((JTextComponent) c).setText(valores[i]);
                else if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem(valores[i]);
                else ((JCheckBox) c).setSelected(Boolean.parseBoolean(valores[i]));
            }
            pulsar(w, "OK");
        });
    }

    /** Ticks the check boxes with these labels, then presses OK. */
    Usuario marca(String... etiquetas) {
        return paso(w -> {
            List<Component> campos = new ArrayList<Component>();
            campos(w, campos);
            for (Component c : campos) {
                for (String e : etiquetas) {
                    // A label must match the whole check box text; boxes not named stay as they
                    // were.
                    if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals(e)) ((JCheckBox) c).setSelected(true);
                }
            }
            pulsar(w, "OK");
        });
    }

    /** Records the dialog's message and its tables, then presses the button. */
    Usuario pulsa(String boton) {
        return paso(w -> {
            JOptionPane op = en(w, JOptionPane.class);
            // The message is recorded when the dialog has an option pane; the press happens either
            // way.
            if (op != null) mensajes.add(String.valueOf(op.getMessage()));
            JTable t = en(w, JTable.class);
            // Only the first table found is kept.
            if (t != null) tablas.add(t);
            pulsar(w, boton);
        });
    }

    /** Waits until every step has been taken and no other dialog is showing. */
    void espera() throws InterruptedException {
        // Waits up to two minutes, polling every 100 ms.
        long fin = System.currentTimeMillis() + 120000;
        while ((pendientes > 0 || dialogoAbierto()) && System.currentTimeMillis() < fin) Thread.sleep(100);
        // Ends the polling thread, so each Usuario serves one script and the tests make a new one
        // for the next.
        activo = false;
        // Steps left over mean fewer dialogs opened than the script expected.
        if (pendientes > 0) throw new AssertionError(pendientes + " dialogs never opened; unexpected: " + inesperados);
    }

    private boolean dialogoAbierto() {
        for (Window w : Window.getWindows()) {
            // Any showing dialog counts, including ones outside this script.
            if (w instanceof Dialog && w.isShowing()) return true;
        }
        return false;
    }

    private void atender() {
        while (activo) {
            for (Window w : Window.getWindows()) {
                // Only dialogs not seen before; each is handled once, even if it stays open.
                if (!(w instanceof Dialog) || !w.isShowing() || vistos.contains(w)) continue;
                vistos.add(w);
                // Takes the next step; an empty queue means the dialog was not expected.
                Consumer<Window> p = pasos.poll();
                try {
                    // Each new dialog is left for 200 ms before it is touched.
                    Thread.sleep(200);
                    if (p == null) {
                        inesperados.add(((Dialog) w).getTitle() + ": " + texto(w));
                        // Unexpected dialogs are hidden, not disposed, on the event thread.
                        SwingUtilities.invokeLater(() -> w.setVisible(false));
                    } else {
                        // Blocks until the step has run on the event thread; this works while a
                        // modal dialog is open because the dialog keeps the event thread
                        // dispatching.
                        SwingUtilities.invokeAndWait(() -> p.accept(w));
                        pendientes--;
                    }
                } catch (Exception e) {
                    // A failed step is recorded and pendientes stays up, so espera times out and
                    // fails.
                    inesperados.add("step failed on " + ((Dialog) w).getTitle() + ": " + e);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String texto(Window w) {
        JOptionPane op = en(w, JOptionPane.class);
        // Empty when the dialog has no option pane.
        return op == null ? "" : String.valueOf(op.getMessage());
    }

    private static void pulsar(Window w, String texto) {
        List<Component> todos = new ArrayList<Component>();
        todos(w, todos);
        for (Component c : todos) {
            // The first button in depth-first order whose text matches; the click is posted with
            // invokeLater because the step runs inside invokeAndWait, and a click that opens
            // another modal dialog would otherwise hold this thread.
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
                SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
                return;
            }
        }
        // A missing button fails the step.
        throw new AssertionError("no button " + texto + " in " + ((Dialog) w).getTitle());
    }

    @SuppressWarnings("unchecked")
    static <T> T en(Container c, Class<T> tipo) {
        List<Component> todos = new ArrayList<Component>();
        todos(c, todos);
        for (Component x : todos) {
            if (tipo.isInstance(x)) return (T) x;
        }
        return null;
    }

    private static void todos(Container c, List<Component> lista) {
        for (Component x : c.getComponents()) {
            lista.add(x);
            if (x instanceof Container) todos((Container) x, lista);
        }
    }

    private static void campos(Container c, List<Component> lista) {
        for (Component x : c.getComponents()) {
            // Editable text, combo boxes and check boxes are fields and are not searched inside,
            // so a combo box's own editor is not counted as a second field.
            if (x instanceof JTextComponent && ((JTextComponent) x).isEditable() || x instanceof JComboBox || x instanceof JCheckBox) lista.add(x);
            else if (x instanceof Container) campos((Container) x, lista);
        }
    }

    /** Presses a button of the main window, as a click does, on the event thread. */
    static void clic(AbstractButton b) throws Exception {
        // Returns only when the button's handler finishes, including any modal dialogs it opens,
        // so the script must be queued first.
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
