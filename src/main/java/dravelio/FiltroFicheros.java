package dravelio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in "." plus the given extension.
 */
public class FiltroFicheros extends FileFilter {
    String extension;

    public FiltroFicheros(String extension){
        this.extension = extension;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        return "*." + extension;
    }
}
