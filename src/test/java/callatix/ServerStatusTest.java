/*
 * Tests ServerStatus, MainFrame and Preferences: settings saved by one ServerStatus and reloaded
 * by another, the default listener list, refusal of registration codes, variable substitution, the
 * reports tree, and two Preferences buttons that ask for input. Each test builds its own
 * ServerStatus or MainFrame, and any test that opens a frame disposes it at the end. clean() runs
 * before every test so that no earlier test's prefs.XML is in the working directory. answer()
 * answers option panes from a background thread, so a button handler that waits for input can
 * return to the test.
 */
package callatix;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ServerStatusTest {
    @Before
    public void clean() {
        // Removing the file first means each ServerStatus built in a test cannot load values saved
        // by an earlier test, such as the first test's save_settings call.
        new File("prefs.XML").delete();
    }

    @Test
    public void saved_settings_come_back_at_start() {
        ServerStatus first = new ServerStatus(false, false);
        first.put_in("max_users", "7");
        // The value mixes a percent sign, angle brackets and a CR LF line break, which a settings
        // file has to store as they are; the assertion below checks they come back unchanged.
        first.put_in("%msg_reply_how_to%", "50% off <now>\r\nline two");
        Properties server_item = new Properties();
        server_item.put("ip", "127.0.0.1");
        server_item.put("port", "2121");
        ((Vector) first.server_settings.get("server_list")).addElement(server_item);
        // Saving must happen before the second ServerStatus is built, because the second test
        // object is expected to pick up these values when it is constructed.
        first.save_settings();

        ServerStatus second = new ServerStatus(false, false);
        assertEquals("7", second.SG("max_users"));
        assertEquals("50% off <now>\r\nline two", second.SG("%msg_reply_how_to%"));
        Vector servers = (Vector) second.server_settings.get("server_list");
        // Three entries are the two default listeners (the defaults test shows one on port 21 and
        // one on port 80) plus the one added above, so the added entry sits at index 2.
        assertEquals(3, servers.size());
        assertEquals("2121", ((Properties) servers.elementAt(2)).getProperty("port"));
        // The list of IP restrictions must come back as a Vector, not flattened into a string.
        assertTrue(second.server_settings.get("ip_restrictions") instanceof Vector);
    }

    // The OS X FTP server on port 21 (which needs root to stand in for) leaves a listener on another port free.
    @Test
    public void os_ftp_server_on_21_does_not_block_another_port() throws Exception {
        final ServerSocket os_ftp;
        try {
            // Binding port 21 needs privileges on many systems, so a failure skips the test
            // through assumeNoException rather than failing it.
            os_ftp = new ServerSocket(21, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            Assume.assumeNoException(e);
            // assumeNoException throws, but the compiler cannot tell, so this return keeps the
            // final os_ftp definitely assigned after the try.
            return;
        }
        // Answers each connection with a 220 greeting and closes it. The loop ends when the close
        // in the finally block makes accept throw.
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = os_ftp.accept();
                    s.getOutputStream().write("220 localhost FTP server (lukemftpd 1.1) ready.\r\n".getBytes());
                    s.close();
                }
            } catch (Exception e) {
            }
        }).start();
        int port = FtpSessionTest.free_port();
        ServerStatus status = FtpSessionTest.server_status(Files.createTempDirectory("os_ftp").toString() + "/", port);
        try {
            FtpSessionTest.start_listening(status);
            // The first listener's text must begin with its address, port and RUNNING; the whole
            // model's text is the failure message.
            assertTrue(status.server_list_model.toString(), status.server_list_model.elementAt(0).toString().startsWith("127.0.0.1:" + port + " RUNNING"));
        } finally {
            // Runs even when the assertion fails, so port 21 and the test listener are always
            // released.
            status.stop_all_servers();
            os_ftp.close();
        }
    }

    @Test
    public void defaults_hold_the_web_and_ftp_listeners() {
        ServerStatus status = new ServerStatus(false, false);
        Vector servers = (Vector) status.default_settings.get("server_list");
        // The first default listener has the ip value "lookup" on port 21.
        assertEquals("lookup:21", ((Properties) servers.elementAt(0)).getProperty("ip") + ":" + ((Properties) servers.elementAt(0)).getProperty("port"));
        assertEquals("80", ((Properties) servers.elementAt(1)).getProperty("port"));
    }

    @Test
    public void registration_refuses_a_made_up_code() {
        ServerStatus status = new ServerStatus(false, false);
        status.put_in("registration_name", "Some One");
        status.put_in("registration_code", "MEUCIQDx1234abcd5678efgh9012ijkl3456mnop7890qrstuvwAiB0abcdefghijklmnopqrstuvwxyz0123456789ABCD");
        // A long made-up code and plain text must both fail check_code, and features_unlocked must
        // stay false after each attempt.
        assertFalse(status.check_code());
        assertFalse(status.features_unlocked);
        status.put_in("registration_code", "not a code");
        assertFalse(status.check_code());
        assertFalse(status.features_unlocked);
    }

    @Test
    public void variables_fill_from_templates_and_settings() {
        ServerStatus status = new ServerStatus(false, false);
        status.put_in("%greeting%", "Hello %user_name%, %users_connected% here");
        status.put_in("users_connected", "3");
        ServerSession session = new ServerSession();
        session.current_user = "ann";
        // Trace: %greeting% becomes its template, %user_name% becomes the session's current_user
        // "ann", and %users_connected% becomes the setting "3". The lone % in "100%" names
        // nothing, so it is left as it is.
        assertEquals("Hello ann, 3 here 100%", status.change_vars_to_values("%greeting% 100%", session));
        // An unknown name stays unchanged, and a null session is accepted.
        assertEquals("%unknown thing%", status.change_vars_to_values("%unknown thing%", null));
    }

    @Test
    public void reports_list_a_file_without_a_user_under_unknown() {
        MainFrame frame = new MainFrame(false, true, null);
        Properties stats = new Properties();
        Vector files = new Vector();
        // A file entry with no user key at all, the case the report has to show as UNKNOWN.
        files.addElement(new Properties());
        stats.put("files", files);
        Vector week = new Vector();
        week.addElement(stats);
        ServerStatus s = frame.real_server_status_obj;
        frame.extra_reports_frame.setup_tree(stats, stats, new Vector(), week, stats, s.overall_login_stats, s.overall_unique_login_stats, s.monthly_stats);
        javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) frame.extra_reports_frame.extra_reports_treeModel.getRoot();
        // The overall uploads, downloads and failed downloads, and the first day's downloads.
        for (int x = 2; x < 5; x++) {
            // Root children 2, 3 and 4 each list the keyless file as their first child.
            assertEquals("UNKNOWN", root.getChildAt(x).getChildAt(0).toString());
        }
        // Root child 6, then its second child (the first day), then that day's first entry.
        assertEquals("UNKNOWN", root.getChildAt(6).getChildAt(1).getChildAt(0).toString());
        frame.dispose();
    }

    // Answers the option panes that open from now on, one input each, then OK.
    static void answer(String... inputs) {
        // Windows already open are recorded so that only dialogs opened after this call are
        // answered.
        java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
        new Thread(() -> {
            try {
                for (String input : inputs) {
                    JOptionPane pane = null;
                    // Polls every 50 ms for a showing dialog that was not open before and holds a
                    // JOptionPane. If several match, the last one found is used.
                    while (pane == null) {
                        Thread.sleep(50);
                        for (Window w : Window.getWindows()) {
                            for (java.awt.Component c : w instanceof JDialog && w.isShowing() && !before.contains(w) ? ((JDialog) w).getContentPane().getComponents() : new java.awt.Component[0]) {
                                pane = c instanceof JOptionPane ? (JOptionPane) c : pane;
                            }
                        }
                    }
                    final JOptionPane shown = pane;
                    // Keeps answering until the pane stops showing; since a closed dialog is no
                    // longer showing, it is never matched again for the next input.
                    while (shown.isShowing()) {
                        // Run on the event dispatch thread with invokeAndWait because the pane is
                        // a Swing component.
                        SwingUtilities.invokeAndWait(() -> { shown.setInputValue(input); shown.setValue(JOptionPane.OK_OPTION); });
                        Thread.sleep(50);
                    }
                }
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * If a pane is never answered, the dialog would block forever; the 60-second timeout turns
     * that into a failure.
     */
    @Test(timeout = 60000)
    public void preferences_ip_and_mirror_buttons_take_empty_lists() throws Exception {
        MainFrame frame = new MainFrame(false, true, null);
        Preferences prefs = frame.preferences_frame;
        prefs.ip_restrictions_model.clear();
        // One answer for each of the four prompts. The entry stored is "A" followed by the two
        // addresses joined with a comma.
        answer("After", "Allow", "10.0.0.1", "10.0.0.9");
        prefs.add_ip_restriction_buttonActionPerformed(null);
        assertEquals("A10.0.0.1,10.0.0.9", prefs.ip_restrictions_model.elementAt(0));

        // An empty temporary folder, so there are no mirrors to choose from.
        frame.server_path = Files.createTempDirectory("no_mirrors") + "/";
        String vars = prefs.var_text.getText();
        // A null input stands for a cancelled pane; the variables text must stay exactly as it
        // was.
        answer((String) null);
        prefs.pick_mirror_button_actionPerformed(null);
        assertEquals(vars, prefs.var_text.getText());
        frame.dispose();
    }
}
