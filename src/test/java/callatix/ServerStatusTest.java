package callatix;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ServerStatusTest {
    @Before
    public void clean() {
        new File("prefs.XML").delete();
    }

    @Test
    public void saved_settings_come_back_at_start() {
        ServerStatus first = new ServerStatus(false, false);
        first.put_in("max_users", "7");
        first.put_in("%msg_reply_how_to%", "50% off <now>\r\nline two");
        Properties server_item = new Properties();
        server_item.put("ip", "127.0.0.1");
        server_item.put("port", "2121");
        ((Vector) first.server_settings.get("server_list")).addElement(server_item);
        first.save_settings();

        ServerStatus second = new ServerStatus(false, false);
        assertEquals("7", second.SG("max_users"));
        assertEquals("50% off <now>\r\nline two", second.SG("%msg_reply_how_to%"));
        Vector servers = (Vector) second.server_settings.get("server_list");
        assertEquals(3, servers.size());
        assertEquals("2121", ((Properties) servers.elementAt(2)).getProperty("port"));
        assertTrue(second.server_settings.get("ip_restrictions") instanceof Vector);
    }

    // The OS X FTP server on port 21 (which needs root to stand in for) leaves a listener on another port free.
    @Test
    public void os_ftp_server_on_21_does_not_block_another_port() throws Exception {
        final ServerSocket os_ftp;
        try {
            os_ftp = new ServerSocket(21, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            Assume.assumeNoException(e);
            return;
        }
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
            assertTrue(status.server_list_model.toString(), status.server_list_model.elementAt(0).toString().startsWith("127.0.0.1:" + port + " RUNNING"));
        } finally {
            status.stop_all_servers();
            os_ftp.close();
        }
    }

    @Test
    public void defaults_hold_the_web_and_ftp_listeners() {
        ServerStatus status = new ServerStatus(false, false);
        Vector servers = (Vector) status.default_settings.get("server_list");
        assertEquals("lookup:21", ((Properties) servers.elementAt(0)).getProperty("ip") + ":" + ((Properties) servers.elementAt(0)).getProperty("port"));
        assertEquals("80", ((Properties) servers.elementAt(1)).getProperty("port"));
    }

    @Test
    public void registration_refuses_a_made_up_code() {
        ServerStatus status = new ServerStatus(false, false);
        status.put_in("registration_name", "Some One");
        status.put_in("registration_code", "MEUCIQDx1234abcd5678efgh9012ijkl3456mnop7890qrstuvwAiB0abcdefghijklmnopqrstuvwxyz0123456789ABCD");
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
        assertEquals("Hello ann, 3 here 100%", status.change_vars_to_values("%greeting% 100%", session));
        assertEquals("%unknown thing%", status.change_vars_to_values("%unknown thing%", null));
    }

    @Test
    public void reports_list_a_file_without_a_user_under_unknown() {
        MainFrame frame = new MainFrame(false, true, null);
        Properties stats = new Properties();
        Vector files = new Vector();
        files.addElement(new Properties());
        stats.put("files", files);
        Vector week = new Vector();
        week.addElement(stats);
        ServerStatus s = frame.real_server_status_obj;
        frame.extra_reports_frame.setup_tree(stats, stats, new Vector(), week, stats, s.overall_login_stats, s.overall_unique_login_stats, s.monthly_stats);
        javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) frame.extra_reports_frame.extra_reports_treeModel.getRoot();
        // The overall uploads, downloads and failed downloads, and the first day's downloads.
        for (int x = 2; x < 5; x++) {
            assertEquals("UNKNOWN", root.getChildAt(x).getChildAt(0).toString());
        }
        assertEquals("UNKNOWN", root.getChildAt(6).getChildAt(1).getChildAt(0).toString());
        frame.dispose();
    }
}
