/*
 * Stand-in written for this project for the outside package com.apple.mrj.jdirect (Apple's
 * Mac OS 9 JDirect native linkage). It is not the original library.
 *
 * JDirect only existed in Mac OS 9's MRJ, so loadLibrary links nothing: it returns null,
 * meaning "no library was loaded". It does not throw, so an interface that calls it in a
 * static field initialiser (e.g. callatix.MRJTalkerLibrary) still initialises on any machine.
 */
package com.apple.mrj.jdirect;

public final class JDirectLinker {

    private JDirectLinker() {
    }

    /**
     * Would link the named Mac OS 9 shared library; here nothing is loaded.
     *
     * @return always null
     */
    public static Object loadLibrary(String libraryName) {
        return null;
    }
}
