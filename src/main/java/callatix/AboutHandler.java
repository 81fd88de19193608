package callatix;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;

/**
 * Classic Mac OS only: registers an MRJ about handler, so the application menu's About item
 * brings up the main window on its About tab.
 */
public class AboutHandler implements MRJAboutHandler {
    MainFrame main_frame = null;

    public AboutHandler(MainFrame main_frame) {
        this.main_frame = main_frame;
        // Registering here means constructing the object is all it takes.
        MRJApplicationUtils.registerAboutHandler(this);
    }

    public void handleAbout() {
        try {
            // A failure to select the tab is ignored, so the window is still brought forward.
            main_frame.main_panels.setSelectedComponent(main_frame.about_panel);
        } catch (Exception e) {
        }
        // Swap back from the ticker, or leave hidden mode, the way the menus do.
        if (main_frame.ticker_frame != null && main_frame.ticker_frame.isVisible()) {
            main_frame.toggle_ticker();
        } else if (!main_frame.isVisible()) {
            main_frame.toggle_visible(true, true);
        }
        main_frame.toFront();
    }
}
