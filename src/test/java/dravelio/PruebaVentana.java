package dravelio;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the program's main window before each test and closes every window after it. The two
 * tanks sample system is in the test resources.
 */
public abstract class PruebaVentana {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Control control;

    @Before
    public void abrir() {
        control = new Control();
    }

    @After
    public void cerrar() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    static File muestra(String nombre) {
        return new File("target/test-classes/dosTanques", nombre).getAbsoluteFile();
    }

    /** Writes a "Path File" index: label and file pairs, a sample's name or an absolute path. */
    File indice(String... pares) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pares.length; i += 2) {
            File f = new File(pares[i + 1]).isAbsolute() ? new File(pares[i + 1]) : muestra(pares[i + 1]);
            s.append(pares[i]).append(": ").append(f.getPath()).append("\n");
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static List<String> lineas(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /** Writes these lines to a new file in the test's folder. */
    File escribe(String nombre, String... lineas) throws IOException {
        File f = new File(tmp.getRoot(), nombre);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Arrays.asList(lineas), StandardCharsets.UTF_8);
        return f;
    }

    static String texto(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static long ventanas(Class<? extends JFrame> tipo) {
        return Arrays.stream(Window.getWindows()).filter(w -> tipo.isInstance(w) && w.isShowing()).count();
    }
}
