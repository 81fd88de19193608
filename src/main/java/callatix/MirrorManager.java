package callatix;

import javax.swing.JFrame;

/**
 * The Mirror Setup tab.
 */
public class MirrorManager extends JFrame {
    MainFrame main_frame = null;

    public MirrorManager(MainFrame main_frame) {
        this.main_frame = main_frame;
    }

    public void jbInit() throws Exception {
    }

    public void do_virtual_refresh() {
    }

    public void do_local_update() {
    }
}
