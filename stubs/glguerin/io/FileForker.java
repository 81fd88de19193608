/*
 * Stand-in written for this project for the outside package glguerin.io (a Mac file-fork
 * access library). It is not the original library.
 *
 * FileForker only records which platform implementation was asked for. This stand-in has no
 * platform implementations: the MacBinary decoder in glguerin.macbinary writes plain files
 * with java.io, so the choice has no effect.
 */
package glguerin.io;

public abstract class FileForker {

    private static volatile String factoryName;

    protected FileForker() {
    }

    /**
     * Names the platform implementation to use. Only remembered; never fails, even when the
     * named class does not exist.
     */
    public static void SetFactory(String className) {
        factoryName = className;
    }
}
