package callatix;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A small window whose label scrolls the server's live figures.
 */
public class Ticker extends JFrame {
    public JLabel scroll_label = new JLabel();
    public boolean die_now = false;
    MainFrame main_frame = null;
    boolean fake_server = false;

    public Ticker(MainFrame main_frame, boolean fake_server) {
        this.main_frame = main_frame;
        this.fake_server = fake_server;
    }

    public void initComponents() throws Exception {
    }

    public void update_now() {
    }

    public void kill() {
        die_now = true;
    }
}
