package callatix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FtpSessionTest {
    ServerStatus status;
    /**
     * A temp folder used as server_path, so prefs, users and event output all land here; files is
     * the real folder behind /pub.
     */
    File root;
    File files;
    int port;

    static int free_port() throws Exception {
        // Port 0 makes the system pick a free port, and the probe is closed on return so that the
        // listener can bind the number.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    // A ServerStatus, not started, whose one listener is 127.0.0.1 on port.
    static ServerStatus server_status(String server_path, int port) {
        // The listener is a Properties entry with ip and port as strings, held in a Vector stored
        // under server_list in server_settings.
        ServerStatus status = new ServerStatus(false, false);
        status.server_path = server_path;
        Properties server_item = new Properties();
        server_item.put("ip", "127.0.0.1");
        server_item.put("port", String.valueOf(port));
        Vector servers = new Vector();
        servers.addElement(server_item);
        status.server_settings.put("server_list", servers);
        return status;
    }

    // UserWizard's entries for a folder "pub" (download, upload, delete) found at real_dir.
    static Vector pub_dirs(File real_dir) {
        Vector dirs = new Vector();
        Properties r = new Properties();
        r.put("type", "R");
        r.put("privs", "-rwdvx");
        r.put("data", "pub");
        r.put("name", "pub");
        r.put("dir", "/");
        dirs.addElement(r);
        // The DD entry is a clone of the R entry with privs and data blanked, so it keeps the name
        // pub and dir /. The third entry, from MirrorManager, ties /pub/ to the real path with a
        // trailing slash.
        Properties dd = (Properties) r.clone();
        dd.put("type", "DD");
        dd.put("privs", "");
        dd.put("data", "");
        dirs.addElement(dd);
        dirs.addElement(MirrorManager.make_item("/pub/", "local", "", "anonymous", "", real_dir.getPath() + "/", "0"));
        return dirs;
    }

    // A user as UserWizard writes it, for listener "ip_port".
    static void write_user(ServerStatus status, String listener, String name, String pass, Vector dirs) {
        Properties user = new Properties();
        // The password is stored in the form encode_pass produces, not in plain text.
        user.put("password", new common(false).encode_pass(pass));
        user.put("max_logins", "0");
        user.put("max_logins_ip", "0");
        user.put("root_dir", "/");
        user.put("dirs", dirs);
        user.put("welcome_message", "Hi there");
        user.put("username", name);
        // The users_<listener> folder is made before write_user writes into it; mkdir does nothing
        // if the folder already exists.
        new File(status.server_path + "users_" + listener).mkdir();
        new plugin().write_user(listener, name, 0, user, status.server_path);
    }

    // Starts the listeners; waits while one is starting.
    static void start_listening(ServerStatus status) throws Exception {
        status.start_server();
        // Polls at most 100 times at 100 ms, about 10 s, refreshing the model each time, while any
        // listener shows STARTING or Retrying. It returns without error if that never clears, so
        // callers check the state themselves.
        for (int x = 0; x < 100 && String.valueOf(status.server_list_model).matches(".*(STARTING|Retrying).*"); x++) {
            Thread.sleep(100);
            status.refresh_server_list_model();
        }
    }

    @Before
    public void start() throws Exception {
        root = Files.createTempDirectory("ftp_server").toFile();
        files = new File(root, "files");
        files.mkdir();
        Files.write(new File(files, "hello.txt").toPath(), "hello".getBytes());
        port = free_port();
        status = server_status(root.getPath() + "/", port);
        write_user(status, "127.0.0.1_" + port, "ann", "secret", pub_dirs(files));
        start_listening(status);
        // Fails early if the only listener has not reached RUNNING within the wait in
        // start_listening.
        assertTrue(status.server_list_model.toString(), status.server_list_model.elementAt(0).toString().startsWith("127.0.0.1:" + port + " RUNNING"));
    }

    @After
    public void stop() {
        status.stop_all_servers();
    }

    /**
     * A control connection to the enclosing test's listener, using its port. Constructing it
     * connects at once and leaves the greeting unread.
     */
    class Client {
        Socket sock;
        BufferedReader in;
        OutputStream out;

        Client() throws Exception {
            sock = new Socket("127.0.0.1", port);
            in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
            out = sock.getOutputStream();
        }

        String reply() throws Exception {
            String line = in.readLine();
            // Skips the continuation lines of a multi-line reply, such as "220-...", up to the
            // final line of three digits and a space. Returns null once the server closes the
            // connection.
            while (line != null && !line.matches("\\d\\d\\d .*")) {
                line = in.readLine();
            }
            return line;
        }

        String send(String command) throws Exception {
            out.write((command + "\r\n").getBytes());
            return reply();
        }

        Socket pasv() throws Exception {
            String r = send("PASV");
            String[] p = r.substring(r.indexOf("(") + 1, r.indexOf(")")).split(",");
            return new Socket(p[0] + "." + p[1] + "." + p[2] + "." + p[3], Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
        }

        byte[] get(String command) throws Exception {
            Socket data = pasv();
            // The 150 must come first. The data is then read until the server closes the data
            // connection, and only after that does the 226 arrive on the control connection.
            assertTrue(send(command).startsWith("150"));
            byte[] bytes = data.getInputStream().readAllBytes();
            data.close();
            assertTrue(reply().startsWith("226"));
            return bytes;
        }

        Client login() throws Exception {
            // Expects the 220 greeting as the next reply, so it only works right after connecting.
            assertTrue(reply().startsWith("220"));
            assertTrue(send("USER ann").startsWith("331"));
            assertTrue(send("PASS secret").startsWith("230"));
            return this;
        }
    }

    @Test
    public void a_client_logs_in_lists_uploads_downloads_renames_and_deletes() throws Exception {
        Client c = new Client();
        assertTrue(c.reply().startsWith("220"));
        assertTrue(c.send("USER ann").startsWith("331"));
        // The wrong password counts as a failed login, and LIST is refused with 530 until a login
        // succeeds.
        assertTrue(c.send("PASS wrong").startsWith("530"));
        assertTrue(c.send("LIST").startsWith("530"));
        assertTrue(c.send("USER ann").startsWith("331"));
        assertTrue(c.send("PASS secret").startsWith("230"));
        assertEquals(1, status.user_session_list.size());
        assertTrue(status.user_session_list_names.elementAt(0).toString().startsWith("ann:"));

        assertTrue(new String(c.get("LIST")).indexOf("pub") >= 0);
        assertTrue(c.send("CWD pub").startsWith("250"));
        assertEquals("257 \"/pub\" is the current directory.", c.send("PWD"));
        assertTrue(new String(c.get("LIST -la")).indexOf("hello.txt") >= 0);
        assertTrue(c.send("TYPE I").startsWith("200"));

        // 300000 bytes from a fixed seed, so the same data is written, checked on disk and read
        // back by RETR, and SIZE must report the exact count.
        byte[] upload = new byte[300000];
        new Random(7).nextBytes(upload);
        Socket data = c.pasv();
        assertTrue(c.send("STOR up.bin").startsWith("150"));
        data.getOutputStream().write(upload);
        data.close();
        assertTrue(c.reply().startsWith("226"));
        assertArrayEquals(upload, Files.readAllBytes(new File(files, "up.bin").toPath()));
        assertArrayEquals(upload, c.get("RETR /pub/up.bin"));
        assertEquals("213 300000", c.send("SIZE up.bin"));

        assertTrue(c.send("RNFR up.bin").startsWith("350"));
        assertTrue(c.send("RNTO moved.bin").startsWith("250"));
        assertTrue(new File(files, "moved.bin").exists());
        assertTrue(c.send("DELE moved.bin").startsWith("250"));
        assertFalse(new File(files, "moved.bin").exists());
        // Nothing may be written at the top, where only the folders of the user are.
        assertTrue(c.send("MKD /new").startsWith("550"));
        assertTrue(c.send("QUIT").startsWith("221"));

        // The server's counters after the session: one STOR, one RETR and the one wrong password,
        // with ann at the top of the upload list for 300000 bytes.
        assertEquals("1", status.SG("uploaded_files"));
        assertEquals("1", status.SG("downloaded_files"));
        assertEquals("1", status.SG("failed_logins"));
        Properties top = (Properties) status.top_user_uploaders(0).elementAt(0);
        assertEquals("ann", top.getProperty("username"));
        assertEquals("300000", top.getProperty("size"));
        assertEquals("1", ((Properties) status.top_downloads(0).elementAt(0)).getProperty("download_count"));
        assertTrue(status.server_log_file.toString().indexOf("STOR up.bin") >= 0);

        // The statistics come back from the file save_stats writes.
        status.save_stats();
        ServerStatus again = new ServerStatus(false, false);
        again.server_path = status.server_path;
        again.load_stats();
        // A second ServerStatus with the same server_path must read back one uploaded file and one
        // address for ann.
        assertEquals(1, ((Vector) again.overall_upload_stats.get("files")).size());
        assertEquals(1, ((Vector) ((Properties) again.overall_login_stats.get("ann")).get("ips")).size());
    }

    @Test(timeout = 30000)
    public void abor_ends_a_download_or_upload_under_way_and_the_session_goes_on() throws Exception {
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(files, "big.bin"), "rw")) {
            // The file is made large enough that the download is still running when ABOR arrives,
            // after only 1000 bytes have been read.
            big.setLength(100000000);
        }
        Client c = new Client().login();
        Socket data = c.pasv();
        assertTrue(c.send("RETR /pub/big.bin").startsWith("150"));
        data.getInputStream().read(new byte[1000]);
        // As python's ftplib sends it: the whole line as urgent data, whose last byte the server drops.
        c.out.write("ABOR\r".getBytes());
        c.sock.sendUrgentData('\n');
        // An aborted transfer is answered with 426 and then 226. The same pair is expected for the
        // upload below, after which the session must still be able to list.
        assertTrue(c.reply().startsWith("426"));
        assertTrue(c.reply().startsWith("226"));
        data = c.pasv();
        assertTrue(c.send("STOR /pub/up.bin").startsWith("150"));
        data.getOutputStream().write(new byte[1000]);
        // Telnet IP and DM before it.
        c.out.write(new byte[]{(byte) 255, (byte) 244, (byte) 255, (byte) 242});
        assertTrue(c.send("ABOR").startsWith("426"));
        assertTrue(c.reply().startsWith("226"));
        assertTrue(new String(c.get("LIST /pub")).indexOf("big.bin") >= 0);
    }

    @Test
    public void a_folder_on_the_permanent_cache_list_is_listed_once_for_every_session() throws Exception {
        // A cache_ key naming the folder puts /pub/ on the permanent cache, so the first session's
        // listing is kept. A second session does not see later.txt until the key is removed; after
        // that, the same session does.
        status.server_settings.put("cache_/pub/", "/pub/");
        assertTrue(new String(new Client().login().get("LIST /pub")).indexOf("hello.txt") >= 0);
        Files.write(new File(files, "later.txt").toPath(), "later".getBytes());
        Client other = new Client().login();
        assertTrue(new String(other.get("LIST /pub")).indexOf("later.txt") < 0);
        status.server_settings.remove("cache_/pub/");
        assertTrue(new String(other.get("LIST /pub")).indexOf("later.txt") >= 0);

        // Saved, the settings are XML and read back.
        status.server_settings.put("cache_/pub/", "/pub/");
        status.save_settings();
        // Parsing prefs.XML with the standard DOM parser checks that it is well-formed before
        // read_vector reads the setting back.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(root, "prefs.XML"));
        Properties saved = (Properties) ((Properties) new plugin().read_vector(root + "/prefs.XML", "settings", true).elementAt(0)).get("settings_setting");
        assertEquals("/pub/", saved.getProperty("cache_/pub/"));

        // An entry added to or removed from a folder it does not hold is ignored.
        status.static_cache.addItem("/other/", new Properties());
        status.static_cache.removeItem("/other/", "hello.txt");
        assertNull(status.static_cache.get("/other/"));
    }

    @Test
    public void a_banned_address_is_refused_and_the_kicked_session_ends() throws Exception {
        Client c = new Client().login();
        String name = status.user_session_list_names.elementAt(0).toString();
        // The kicked session's connection is closed, so reply returns null. A new connection from
        // the banned address gets 421 and is closed, and a DENIAL line is logged.
        status.ban(name);
        status.kick(name);
        assertNull(c.reply());
        assertEquals(0, status.user_session_list.size());

        Client refused = new Client();
        assertTrue(refused.reply().startsWith("421"));
        assertNull(refused.in.readLine());
        assertTrue(status.server_log_file.toString().indexOf("DENIAL") >= 0);
    }

    @Test
    public void hammering_logins_ban_the_address_and_port_refuses_reserved_ports() throws Exception {
        status.server_settings.put("chammer_attempts", "3");
        Client c = new Client().login();
        // PORT 127,0,0,1,0,21 names port 0*256+21 = 21, a reserved port, which is expected to be
        // refused with 500 while the session goes on.
        assertTrue(c.send("PORT 127,0,0,1,0,21").startsWith("500"));
        assertTrue(c.send("USER ann").startsWith("331"));
        for (int x = 0; x < 3; x++) {
            assertTrue(c.send("PASS wrong").startsWith("530"));
        }
        assertNull(c.reply());
        assertTrue(new Client().reply().startsWith("421"));
        assertTrue(status.server_log_file.toString().indexOf("BAN: 127.0.0.1") >= 0);
    }

    @Test
    public void timed_bans_run_out_and_the_first_entry_decides() {
        Vector rules = new Vector();
        Properties ban = new Properties();
        ban.put("type", "T");
        ban.put("start_ip", "10.0.0.5");
        ban.put("stop_ip", "10.0.0.5");
        ban.put("timeout", String.valueOf(System.currentTimeMillis() + 60000));
        rules.addElement(ban);
        Properties allow = new Properties();
        allow.put("type", "A");
        allow.put("start_ip", "10.0.0.0");
        allow.put("stop_ip", "10.0.0.255");
        rules.addElement(allow);
        assertFalse(QuickConnect.ip_allowed("10.0.0.5", rules));
        assertTrue(QuickConnect.ip_allowed("10.0.0.6", rules));
        assertFalse(QuickConnect.ip_allowed("10.0.1.6", rules));
        ban.put("timeout", String.valueOf(System.currentTimeMillis() - 1000));
        assertTrue(QuickConnect.ip_allowed("10.0.0.5", rules));
    }
}
