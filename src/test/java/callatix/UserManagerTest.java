/*
 * Tests how user accounts are stored and edited: UserWizard creates a user, UserManager changes
 * it, members inherit from a group by its folder or by inheritance.XML, plugin writes and reads
 * user files, and deleting or renaming touches only the named user. Files live under a JUnit
 * TemporaryFolder, and a user's file sits at server_path + "users_" + server + "/" + name +
 * "/0.XML". Swing work runs on the event dispatch thread through invokeAndWait. Two tests start
 * real listeners through FtpSessionTest and log in over a socket, which proves the server accepts
 * what the window wrote.
 */
package callatix;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserManagerTest {
    /**
     * A server is named by its IP and port joined with an underscore, which also forms the users_
     * folder name.
     */
    static final String SERVER = "127.0.0.1_2121";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the first entry whose type and dir both match, or null when none does.
     */
    static Properties find_dir(Vector dirs, String type, String dir) {
        for (int x = 0; x < dirs.size(); x++) {
            Properties item = (Properties) dirs.elementAt(x);
            if (item.getProperty("type").equals(type) && item.getProperty("dir").equals(dir)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Walks the tree breadth-first and compares each node's user object with the name. It fails at
     * once when the name is missing, rather than leaving a later assertion to fail on an empty
     * selection.
     */
    static void select(UserManager manager, String name) {
        Enumeration nodes = ((DefaultMutableTreeNode) manager.tree.getModel().getRoot()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject().equals(name)) {
                manager.tree.setSelectionPath(new TreePath(node.getPath()));
                return;
            }
        }
        fail(name + " is not in the tree");
    }

    /**
     * data repeats the name. Only type "R" entries get "-rwvx" privileges; every other type gets
     * an empty string.
     */
    static Properties dir_entry(String type, String dir, String name) {
        Properties item = new Properties();
        item.put("type", type);
        item.put("dir", dir);
        item.put("name", name);
        item.put("data", name);
        item.put("privs", type.equals("R") ? "-rwvx" : "");
        return item;
    }

    // Logs in over FTP and answers the PASS reply, then the CWD reply for the folder.
    static String ftp_login(int port, String user, String pass, String dir) throws Exception {
        java.net.Socket sock = new java.net.Socket("127.0.0.1", port);
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(sock.getInputStream()));
        // The greeting is read first so that it is not mistaken for the USER reply.
        String replies = in.readLine();
        for (String command : new String[] {"USER " + user, "PASS " + pass, "CWD " + dir}) {
            sock.getOutputStream().write((command + "\r\n").getBytes());
            String line = in.readLine();
            // Lines of a multi-line reply are skipped until a final line with three digits and a
            // space.
            while (!line.matches("\\d\\d\\d .*")) {
                line = in.readLine();
            }
            // Resetting on USER drops the greeting and the 331 code. PASS and CWD codes are then
            // appended, so a good login into an existing folder gives "230" + "250" = "230250".
            replies = command.startsWith("USER") ? "" : replies + line.substring(0, 3);
        }
        sock.close();
        return replies;
    }

    @Test
    public void wizard_writes_a_user_and_the_window_changes_its_password() throws Exception {
        // The trailing slash is needed because paths are built by appending names to server_path.
        final String server_path = folder.getRoot().getAbsolutePath() + "/";
        final int port = FtpSessionTest.free_port();
        // Shadows the class constant because this listener needs a free port, not 2121.
        final String SERVER = "127.0.0.1_" + port;
        final File data = new File(server_path + "data");
        data.mkdirs();
        final UserManager manager = new UserManager(server_path, new Vector(), new Properties(), new UserTools());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    manager.jbInit();
                    manager.load_user_tree(SERVER);
                    UserWizard wizard = new UserWizard(manager, server_path);
                    wizard.initComponents();
                    // While the wizard is open the manager window is disabled; pressing Finish
                    // enables it again.
                    assertFalse(manager.isEnabled());
                    wizard.user_field.setText("alice");
                    wizard.pass_1_field.setText("secret");
                    wizard.pass_2_field.setText("secret");
                    // The folder as the wizard's Add button enters it, then Upload ticked.
                    Properties dir_item = new Properties();
                    dir_item.put("path", data.getAbsolutePath() + "/");
                    dir_item.put("privs", "r");
                    dir_item.put("name", "data");
                    // The display model and dir_list must hold the folder at the same index,
                    // because selecting index 0 in the list refers to both.
                    wizard.directory_list_model.addElement("data");
                    wizard.dir_list.addElement(dir_item);
                    wizard.directory_list.setSelectedIndex(0);
                    // Called directly with a null event, after the selection has been made.
                    wizard.directory_listMouseReleased(null);
                    wizard.upload_c.doClick();
                    wizard.finish_button.doClick();
                    assertTrue(manager.isEnabled());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Properties alice = new plugin().read_user(SERVER, "alice", 0, server_path);
        // The stored password is the common.encode_pass form of the typed text, not the text
        // itself.
        assertEquals(new common(false).encode_pass("secret"), alice.getProperty("password"));
        Vector dirs = (Vector) alice.get("dirs");
        assertEquals("-rwvx", find_dir(dirs, "R", "/").getProperty("privs"));
        // The wizard's folder becomes an RD entry at /data/ whose root_dir is the real folder,
        // next to an R entry at / with full privileges.
        assertEquals(data.getAbsolutePath() + "/", find_dir(dirs, "RD", "/data/").getProperty("root_dir"));
        assertNotNull(alice.getProperty("allowed_times"));

        // The written user logs in on its listener and sees its folder.
        ServerStatus status = FtpSessionTest.server_status(server_path, port);
        FtpSessionTest.start_listening(status);
        // 230 from PASS and 250 from CWD: the new user logs in and can change into its folder.
        assertEquals("230250", ftp_login(port, "alice", "secret", "/data/"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                select(manager, "alice");
                // An existing user's password field opens empty, so typing into it sets a new
                // password.
                assertEquals("", new String(manager.password_field.getPassword()));
                manager.password_field.setText("changed");
                manager.apply_button.doClick();
            }
        });
        alice = new UserTools().get_user_inherits(SERVER, "alice", 0, server_path);
        assertEquals(new common(false).encode_pass("changed"), alice.getProperty("password"));
        // Three dirs entries remain, so changing the password did not lose the folders.
        assertEquals(3, ((Vector) alice.get("dirs")).size());
        // The running listener refuses the old password right after the change, without being
        // restarted.
        assertTrue(ftp_login(port, "alice", "secret", "/data/").startsWith("530"));
        assertEquals("230250", ftp_login(port, "alice", "changed", "/data/"));
        status.stop_all_servers();
    }

    @Test
    public void members_get_what_their_group_sets_and_they_do_not() throws Exception {
        String server_path = folder.getRoot().getAbsolutePath() + "/";
        // Only the server's users folder is created here; write_user fills it.
        new File(server_path + "users_" + SERVER).mkdirs();
        plugin plugin_obj = new plugin();
        Properties staff = new Properties();
        staff.put("max_logins", "3");
        staff.put("welcome_message", "group hello");
        Vector staff_dirs = new Vector();
        staff_dirs.addElement(dir_entry("DD", "/", "shared"));
        staff.put("dirs", staff_dirs);
        plugin_obj.write_user(SERVER, "staff", 0, staff, server_path);
        Properties bob = new Properties();
        bob.put("password", "b");
        bob.put("welcome_message", "hi bob");
        Vector bob_dirs = new Vector();
        bob_dirs.addElement(dir_entry("DD", "/", "own"));
        bob.put("dirs", bob_dirs);
        // bob sits in the group's folder; carol is named in inheritance.XML.
        plugin_obj.write_user(SERVER, "bob", 0, bob, server_path, "staff");
        Properties carol = new Properties();
        carol.put("password", "c");
        plugin_obj.write_user(SERVER, "carol", 0, carol, server_path);
        UserTools tools = new UserTools();
        tools.server_path = server_path;
        Vector entries = new Vector();
        Properties entry = new Properties();
        entry.put("user", "carol");
        entry.put("group", "staff");
        entries.addElement(entry);
        // carol is linked to staff only through this inheritance entry.
        tools.write_inheritance(SERVER, server_path, entries);

        Properties bob_read = tools.get_user_inherits(SERVER, "bob", 0);
        // Trace for bob: max_logins "3" comes from the group. bob's own welcome_message and
        // password win over the group's.
        assertEquals("3", bob_read.getProperty("max_logins"));
        assertEquals("hi bob", bob_read.getProperty("welcome_message"));
        assertEquals("b", bob_read.getProperty("password"));
        Vector dirs = (Vector) bob_read.get("dirs");
        // The group's "shared" folder comes first and bob's "own" follows, which gives two
        // entries.
        assertEquals(2, dirs.size());
        assertEquals("shared", ((Properties) dirs.elementAt(0)).getProperty("name"));
        assertEquals("3", tools.get_user_inherits(SERVER, "carol", 0).getProperty("max_logins"));
        // An unknown user reads as null, not as an empty set of properties.
        assertNull(tools.get_user_inherits(SERVER, "nobody", 0));

        // Saving a member in the window keeps a value equal to the group's out of the member.
        final UserManager manager = new UserManager(server_path, new Vector(), new Properties(), tools);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    manager.jbInit();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                manager.load_user_tree(SERVER);
                select(manager, "bob");
                assertEquals("3", manager.max_logins_field.getText());
                // The field shows the inherited 3. Saving it unchanged must not write max_logins
                // into bob's own file, as checked below.
                manager.apply_button.doClick();
            }
        });
        assertFalse(new plugin().read_user(SERVER, "bob", 0, server_path).containsKey("max_logins"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                manager.max_logins_field.setText("5");
                // A value that differs from the group's is stored for the member and then
                // overrides the group's 3.
                manager.apply_button.doClick();
            }
        });
        assertEquals("5", new plugin().read_user(SERVER, "bob", 0, server_path).getProperty("max_logins"));
        assertEquals("5", tools.get_user_inherits(SERVER, "bob", 0).getProperty("max_logins"));
    }

    // The first user of a new users folder, a line feed in a value, one name under two servers,
    // a group member read without the cache, a copy's own dirs and an empty user file.
    @Test(timeout = 10000)
    public void user_files_keep_their_server_group_and_text() throws Exception {
        String server_path = folder.getRoot().getAbsolutePath() + "/";
        plugin plugin_obj = new plugin();
        Properties bob = new Properties();
        // The line feed must survive a write and a read.
        bob.put("welcome_message", "a\nb");
        bob.put("dirs", new Vector());
        ((Vector) bob.get("dirs")).addElement(dir_entry("DD", "/", "own"));
        plugin_obj.write_user(SERVER, "bob", 0, bob, server_path);
        Properties other = new Properties();
        other.put("password", "x");
        // Same user name under another server and inside a group; it must not overwrite the 2121
        // bob.
        plugin_obj.write_user("127.0.0.1_21", "bob", 0, other, server_path, "staff");
        assertEquals("a\nb", new plugin().read_user(SERVER, "bob", 0, server_path).getProperty("welcome_message"));
        // Read once by a fresh plugin and once by the plugin that wrote the file; both must agree.
        assertEquals("a\nb", plugin_obj.read_user(SERVER, "bob", 0, server_path).getProperty("welcome_message"));
        assertEquals("x", new plugin().read_user_no_cache("127.0.0.1_21", "bob", 0, server_path).getProperty("password"));
        Properties copy = plugin_obj.user_time_clone(bob);
        ((Properties) ((Vector) copy.get("dirs")).elementAt(0)).put("name", "changed");
        // Changing the copy's dir entry leaves the original's entry unchanged, so the dirs Vector
        // and its entries were copied.
        assertEquals("own", ((Properties) ((Vector) bob.get("dirs")).elementAt(0)).getProperty("name"));
        new File(server_path + "users_" + SERVER + "/carol").mkdirs();
        new File(server_path + "users_" + SERVER + "/carol/0.XML").createNewFile();
        // An empty user file reads as null. The test's 10-second timeout turns a hang on such a
        // file into a failure.
        assertNull(new plugin().read_user(SERVER, "carol", 0, server_path));
    }

    // Deleting or renaming a name that is not there, or deleting a group, leaves every other user's folder.
    @Test
    public void delete_user_removes_only_that_users_folder() throws Exception {
        String server_path = folder.getRoot().getAbsolutePath() + "/";
        File bob = new File(server_path + "users_" + SERVER + "/bob/0.XML");
        plugin plugin_obj = new plugin();
        plugin_obj.write_user(SERVER, "bob", 0, new Properties(), server_path);
        // Deleting and renaming names that do not exist must leave bob's file in place.
        plugin_obj.delete_user(SERVER, "nobody", server_path);
        plugin_obj.change_name(SERVER, "nobody", "x", server_path);
        assertTrue(bob.exists());
        // A fresh cache, filled with bob by the read below, so that deleting the group runs with
        // bob cached.
        plugin_obj.cache = new Properties();
        plugin_obj.read_user(SERVER, "bob", 0, server_path);
        plugin_obj.write_user(SERVER, "bob", 0, new Properties(), server_path, "staff");
        // Deleting the group removes the staff folder but not bob's own top-level file.
        plugin_obj.delete_user(SERVER, "staff", server_path);
        assertFalse(new File(server_path + "users_" + SERVER + "/staff").exists());
        assertTrue(bob.exists());
    }

    @Test
    public void one_listener_on_port_8080_opens_its_users() throws Exception {
        MainFrame frame = new MainFrame(false, true, null);
        // Turned off so the manager works on real folders under the temporary server path.
        frame.user_manager.fake_server = false;
        frame.user_manager.server_path = folder.getRoot().getAbsolutePath() + "/";
        Properties listener = new Properties();
        listener.put("ip", "127.0.0.1");
        listener.put("port", "8080");
        Vector servers = new Vector();
        servers.addElement(listener);
        frame.real_server_status_obj.server_settings.put("server_list", servers);
        frame.show_user_manager();
        // With just one listener in server_list, the manager opens that listener's users without
        // asking.
        assertEquals("127.0.0.1_8080", frame.user_manager.server);
        frame.user_manager.dispose();
        frame.dispose();
    }
}
