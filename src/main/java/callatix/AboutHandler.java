package callatix;

/**
 * Classic Mac OS only: shows the About tab when the about menu item is chosen.
 */
public class AboutHandler {
    MainFrame main_frame = null;

    public AboutHandler(MainFrame main_frame) {
        this.main_frame = main_frame;
    }
}
