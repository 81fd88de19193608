package callatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mirror runs as the Mirror Setup tab starts them (MirrorManager.make_dirs, mirror_updater,
 * MirrorTools), against the program's own FTP server on loopback: user "ann" whose folder
 * "/pub/" is the folder "remote".
 */
public class MirrorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File local;
    File remote;
    ServerStatus status;
    int port;
    String timeout = "10";

    @Before
    public void start() throws Exception {
        local = tmp.newFolder("local");
        remote = tmp.newFolder("remote");
        port = FtpSessionTest.free_port();
        status = FtpSessionTest.server_status(tmp.getRoot().getPath() + "/", port);
        FtpSessionTest.write_user(status, "127.0.0.1_" + port, "ann", "secret", FtpSessionTest.pub_dirs(remote));
        FtpSessionTest.start_listening(status);
    }

    @After
    public void stop() {
        status.stop_all_servers();
    }

    StringBuffer run(String pass, int port, boolean delete_files, boolean upload) {
        Vector dirs = MirrorManager.make_dirs(local.getPath(), "127.0.0.1", String.valueOf(port), "ann", pass, "/pub/up", timeout);
        StringBuffer log = new StringBuffer();
        new mirror_updater("do_mirror_now_args", new MirrorTools(null, new mirror_remote_handler(log)), 0, dirs, delete_files, true, upload).run();
        return log;
    }

    void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    int count(StringBuffer log, String what) {
        return log.toString().split(what, -1).length - 1;
    }

    @Test(timeout = 30000)
    public void uploadsAFolderThenOnlyTheChangedFile() throws Exception {
        write(new File(local, "a.txt"), "alpha");
        write(new File(local, "b.txt"), "bravo");
        write(new File(local, "sub/c.txt"), "charlie");
        StringBuffer log = run("secret", port, false, true);
        assertEquals("alpha", read(new File(remote, "up/a.txt")));
        assertEquals("bravo", read(new File(remote, "up/b.txt")));
        assertEquals("charlie", read(new File(remote, "up/sub/c.txt")));
        assertEquals(3, count(log, "WROTE:STOR "));
        assertTrue(log.toString(), log.indexOf("Mirror finished: 3 files copied, 2 folders created") >= 0);

        write(new File(local, "b.txt"), "bravo, changed");
        log = run("secret", port, false, true);
        assertEquals(1, count(log, "WROTE:STOR "));
        assertEquals("bravo, changed", read(new File(remote, "up/b.txt")));
    }

    @Test(timeout = 30000)
    public void downloadBringsFilesBackAndDeletesExtras() throws Exception {
        write(new File(remote, "up/a.txt"), "alpha");
        write(new File(remote, "up/sub/c.txt"), "charlie");
        write(new File(local, "extra/old.txt"), "old");
        StringBuffer log = run("secret", port, true, false);
        assertEquals("alpha", read(new File(local, "a.txt")));
        assertEquals("charlie", read(new File(local, "sub/c.txt")));
        assertFalse(log.toString(), new File(local, "extra").exists());
    }

    @Test(timeout = 30000)
    public void wrongPasswordOrClosedPortEndsWithALoggedError() throws Exception {
        write(new File(local, "a.txt"), "alpha");
        StringBuffer log = run("wrong", port, false, true);
        assertTrue(log.toString(), log.indexOf("Mirror ERROR: could not log in") >= 0);
        assertFalse(new File(remote, "up").exists());

        log = run("secret", FtpSessionTest.free_port(), false, true);
        assertTrue(log.toString(), log.indexOf("Mirror ERROR: could not log in") >= 0);
    }

    @Test(timeout = 30000)
    public void silentServerEndsTheRunAfterItsTimeout() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        new Thread(() -> { try { silent.accept(); } catch (Exception e) { } }).start();
        timeout = "1";
        long start = System.currentTimeMillis();
        StringBuffer log = run("secret", silent.getLocalPort(), false, true);
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertTrue(log.toString(), log.indexOf("Mirror ERROR: could not log in") >= 0);
        silent.close();
    }

    // The client connects to a second server whose welcome carries the mirror, which uploads to the first.
    @Test(timeout = 30000)
    public void mirrorAttachedToTheWelcomeRunsWhenAClientConnects() throws Exception {
        write(new File(local, "a.txt"), "alpha");
        Properties mirror = new Properties();
        mirror.put("dirs", MirrorManager.make_dirs(local.getPath(), "127.0.0.1", String.valueOf(port), "ann", "secret", "/pub/up", "10"));
        mirror.put("upload", "true");
        mirror.put("create_dirs", "true");
        int port2 = FtpSessionTest.free_port();
        ServerStatus second = FtpSessionTest.server_status(tmp.newFolder("second").getPath() + "/", port2);
        new plugin().write_mirror("up", mirror, second.server_path);
        second.server_settings.put("%welcome%", "Hello<DO_MIRROR>up</DO_MIRROR>");
        FtpSessionTest.start_listening(second);
        try (Socket client = new Socket("127.0.0.1", port2)) {
            assertEquals("220 Hello", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
            File a = new File(remote, "up/a.txt");
            for (int x = 0; x < 100 && a.length() < 5; x++) {
                Thread.sleep(100);
            }
            assertEquals("alpha", read(a));
        } finally {
            second.stop_all_servers();
        }
    }

    // A fake FTP server for one client: any login passes, PASV gets pasv (or else a data port
    // that is never written to), LIST gets list, anything else "250 ok".
    int fake_server(String pasv, String list) throws Exception {
        ServerSocket control = new ServerSocket(0);
        ServerSocket data = new ServerSocket(0);
        Properties replies = new Properties();
        replies.put("", "220 fake");
        replies.put("USER", "331 pass");
        replies.put("PASS", "230 in");
        replies.put("SYST", "215 UNIX");
        replies.put("PASV", pasv != null ? pasv : "227 (127,0,0,1," + data.getLocalPort() / 256 + "," + data.getLocalPort() % 256 + ")");
        replies.put("LIST", list);
        new Thread(() -> {
            try (control; data; Socket s = control.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                for (String line = ""; line != null; line = in.readLine()) {
                    s.getOutputStream().write((replies.getProperty(line.split(" ")[0], "250 ok") + "\r\n").getBytes());
                }
            } catch (Exception e) {
            }
        }).start();
        return control.getLocalPort();
    }

    // The remote server refuses PASV, then LIST: each download ends at once, not after the 30 s timeout.
    @Test(timeout = 10000)
    public void refusedPasvOrListEndsTheListing() throws Exception {
        timeout = "30";
        StringBuffer log = run("secret", fake_server("425 no data port", "550 no such folder"), false, false);
        assertTrue(log.toString(), log.indexOf("WROTE:PASV") >= 0 && log.indexOf("WROTE:LIST") < 0);
        log = run("secret", fake_server(null, "550 no such folder"), false, false);
        assertTrue(log.toString(), log.indexOf("WROTE:LIST") >= 0);
        assertEquals(0, local.list().length);
    }

    // A virtual folder (as ServerSession lists one) whose only server is down lists as empty.
    @Test(timeout = 10000)
    public void listingEndsWhenNoServerOfTheGroupAnswers() throws Exception {
        Vector dirs = MirrorManager.make_dirs(local.getPath(), "127.0.0.1", String.valueOf(FtpSessionTest.free_port()), "ann", "secret", "/pub/", timeout);
        Vector list = new Vector();
        new mirror_remote_handler(null).get_listing(list, dirs, "/remote/", new Vector(), false, false, 0, "ann");
        assertEquals(0, list.size());
    }

    // A command sent after a CWD, both answered 250, is judged by its own reply.
    @Test(timeout = 30000)
    public void commandAfterACwdIsJudgedByItsOwnReply() throws Exception {
        write(new File(remote, "a.txt"), "alpha");
        Vector dirs = MirrorManager.make_dirs(local.getPath(), "127.0.0.1", String.valueOf(port), "ann", "secret", "/pub/", timeout);
        Properties item = (Properties) dirs.elementAt(1);
        mirror_remote_handler rh = new mirror_remote_handler(null);
        assertTrue(rh.send_data_raw("DELE a.txt", "250", "/pub/", item, true, dirs, new Vector(), false, false, 0, "ann").indexOf("a.txt") >= 0);
        assertFalse(new File(remote, "a.txt").exists());
        assertFalse(rh.send_data("DELE a.txt", "250", "/pub/", item, true, dirs, new Vector(), false, false, 0, "ann"));
    }

    // In a remote admin's window the server may answer the local listing as soon as it is asked.
    @Test(timeout = 10000)
    public void localListingEndsWhenTheAnswerComesAtOnce() throws Exception {
        Properties queue = new Properties();
        Vector client_queue = new Vector() {
            public synchronized void addElement(Object request) {
                queue.put("real_list", new Vector());
                queue.put("real_local_listing_ready", "true");
            }
        };
        Vector list = new Vector();
        new mirror_remote_handler(null, true, queue, client_queue).get_listing(list, MirrorManager.make_dirs(local.getPath(), "127.0.0.1", "21", "ann", "", "/", "10"), "/local/", new Vector(), false, false, 0, "ann");
    }
}
