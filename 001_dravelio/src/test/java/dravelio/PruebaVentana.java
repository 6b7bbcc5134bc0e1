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
        return new File("../target/test-classes/dosTanques", nombre).getAbsoluteFile();
    }

    /** Writes a "Path File" index: label and sample file pairs. */
    File indice(String... pares) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pares.length; i += 2) {
            s.append(pares[i]).append(": ").append(muestra(pares[i + 1]).getPath()).append("\n");
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static List<String> lineas(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    static String texto(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static long ventanas(Class<? extends JFrame> tipo) {
        return Arrays.stream(Window.getWindows()).filter(w -> tipo.isInstance(w) && w.isShowing()).count();
    }
}
