package callatix;

import javax.swing.JFrame;

/**
 * The Remote Admin tab: connects this window to a server as its administrator.
 */
public class RemoteAdmin extends JFrame {
    MainFrame main_frame = null;

    public RemoteAdmin(MainFrame main_frame) {
        this.main_frame = main_frame;
    }

    public void jbInit() throws Exception {
    }

    public void init() {
    }
}
