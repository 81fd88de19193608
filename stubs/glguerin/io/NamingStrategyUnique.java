/*
 * Stand-in written for this project for the outside package glguerin.io (a Mac file-fork
 * access library). It is not the original library.
 *
 * NamingStrategyUnique picks a file name that is not yet taken in a folder: the wanted name
 * first, then "name 1", "name 2", ... (the number goes before an extension, so "Hello.txt"
 * becomes "Hello 1.txt"). The chosen file is created empty at once, so two decoders working
 * at the same time cannot pick the same name.
 */
package glguerin.io;

import java.io.File;
import java.io.IOException;

public class NamingStrategyUnique {

    /** Highest number tried before giving up. */
    private static final int LIMIT = 10000;

    public NamingStrategyUnique() {
    }

    /**
     * Creates and returns a new empty file in {@code folder}, named {@code name} or, when that
     * is taken, a numbered variant of it.
     *
     * @throws IOException if no free name is found or the file cannot be created
     */
    public File createUnique(File folder, String name) throws IOException {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 0; i <= LIMIT; i++) {
            File f = new File(folder, i == 0 ? name : base + " " + i + ext);
            if (f.createNewFile()) {
                return f;
            }
        }
        throw new IOException("No free name for \"" + name + "\" in " + folder);
    }
}
