/*
 * Loads the SpeechLib shared library through the JDirect linker when this interface is
 * initialized.
 */
package callatix;

import com.apple.jdirect.SharedLibrary;
import com.apple.mrj.jdirect.JDirectLinker;

public interface MRJTalkerLibrary extends SharedLibrary {
    public static java.lang.Object libraryInstance=JDirectLinker.loadLibrary("SpeechLib");
}
