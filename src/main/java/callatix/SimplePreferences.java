package callatix;

import javax.swing.JFrame;

/**
 * The Prefs tab: the everyday settings and the current bans.
 */
public class SimplePreferences extends JFrame {
    ServerStatus server_status = null;

    public SimplePreferences(ServerStatus server_status) {
        this.server_status = server_status;
    }

    public void jbInit() throws Exception {
    }

    public void refresh_items() {
    }

    public void refresh_bans() {
    }
}
