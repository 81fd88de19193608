package callatix;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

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
