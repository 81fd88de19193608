/*
 * Stand-in written for this project for the outside package com.apple.jdirect (Apple's
 * Mac OS 9 JDirect native linkage). It is not the original library.
 *
 * SharedLibrary is a marker interface: an interface extending it declares a native shared
 * library to link against. It has no members.
 */
package com.apple.jdirect;

public interface SharedLibrary {
}
