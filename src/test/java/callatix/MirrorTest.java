package callatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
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

    @Before
    public void start() throws Exception {
        local = tmp.newFolder("local");
        remote = tmp.newFolder("remote");
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        status = new ServerStatus(false, false);
        status.server_path = tmp.getRoot().getPath() + "/";
        Properties server_item = new Properties();
        server_item.put("ip", "127.0.0.1");
        server_item.put("port", String.valueOf(port));
        Vector servers = new Vector();
        servers.addElement(server_item);
        status.server_settings.put("server_list", servers);

        Vector dirs = new Vector();
        Properties r = new Properties();
        r.put("type", "R");
        r.put("privs", "-rwdvx");
        r.put("data", "pub");
        r.put("name", "pub");
        r.put("dir", "/");
        dirs.addElement(r);
        Properties dd = (Properties) r.clone();
        dd.put("type", "DD");
        dd.put("privs", "");
        dirs.addElement(dd);
        dirs.addElement(MirrorManager.make_item("/pub/", "local", "", "anonymous", "", remote.getPath() + "/", "0"));
        Properties user = new Properties();
        user.put("password", new common(false).encode_pass("secret"));
        user.put("max_logins", "0");
        user.put("max_logins_ip", "0");
        user.put("root_dir", "/");
        user.put("dirs", dirs);
        user.put("username", "ann");
        new File(tmp.getRoot(), "users_127.0.0.1_" + port).mkdir();
        new plugin().write_user("127.0.0.1_" + port, "ann", 0, user, status.server_path);
        status.start_server();
        for (int x = 0; x < 100 && String.valueOf(status.server_list_model).indexOf("RUNNING") < 0; x++) {
            Thread.sleep(100);
            status.refresh_server_list_model();
        }
    }

    @After
    public void stop() {
        status.stop_all_servers();
    }

    StringBuffer run(String pass, int port, boolean delete_files, boolean upload) {
        Vector dirs = MirrorManager.make_dirs(local.getPath(), "127.0.0.1", String.valueOf(port), "ann", pass, "/pub/up", "10");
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

        ServerSocket closed = new ServerSocket(0);
        int closed_port = closed.getLocalPort();
        closed.close();
        log = run("secret", closed_port, false, true);
        assertTrue(log.toString(), log.indexOf("Mirror ERROR: could not log in") >= 0);
    }
}
