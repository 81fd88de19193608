package callatix;

import javax.swing.JWindow;

/**
 * The splash window shown while the program starts.
 */
public class SplashFrame extends JWindow {
    public SplashFrame(boolean show_now) {
    }
}
