package callatix;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import updateserver.UpdateServer;

// common's mail sender, update check and Serv-U import, each against a peer or folder made here.
public class CommonTest {

    @Test
    public void sendMailLogsInAndDeliversToEveryRecipient() throws Exception {
        // A backlog of 1 is enough because the peer accepts a single connection. Port 0 lets the
        // system pick a free port, which is read back to build the SMTP address.
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        StringBuffer seen = new StringBuffer();
        // A scripted SMTP peer that records every received line in seen, a StringBuffer because
        // this thread writes it and the test thread reads it. AUTH LOGIN sets auth to 2. The next
        // line gets the 334 prompt and drops auth to 1, and the line after gets 235 and drops it
        // to 0, because auth-- yields the old value. In DATA mode, lines are only recorded until
        // the lone dot.
        Thread peer = new Thread(() -> {
            try (Socket s = ss.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF8"));
                PrintStream out = new PrintStream(s.getOutputStream(), true, "UTF8");
                out.print("220 peer\r\n");
                String line;
                int auth = 0;
                boolean data = false;
                while ((line = in.readLine()) != null) {
                    seen.append(line).append("\n");
                    if (data) { if (line.equals(".")) { data = false; out.print("250 queued\r\n"); } }
                    else if (auth > 0) out.print(auth-- == 2 ? "334 UGFzc3dvcmQ6\r\n" : "235 ok\r\n");
                    else if (line.startsWith("EHLO")) out.print("250-peer\r\n250 AUTH LOGIN\r\n");
                    else if (line.equals("AUTH LOGIN")) { auth = 2; out.print("334 VXNlcm5hbWU6\r\n"); }
                    else if (line.equals("DATA")) { data = true; out.print("354 go\r\n"); }
                    else if (line.equals("QUIT")) { out.print("221 bye\r\n"); break; }
                    else out.print("250 ok\r\n");
                }
            } catch (Exception e) {
            }
        });
        peer.start();
        String result = new common(false).send_mail("127.0.0.1", "bob", "a@x.example", "me@x.example", "c@x.example", "b@x.example",
            "Upload done", "file.txt arrived\n.hidden line", "127.0.0.1:" + ss.getLocalPort(), "mailer", "secret", null);
        // Joining before reading seen makes sure the peer has recorded everything through QUIT.
        // The 5 s bound keeps a stuck exchange from hanging the test.
        peer.join(5000);
        ss.close();
        assertEquals("E-mail sent.", result);
        String got = seen.toString();
        assertTrue(got, got.contains("AUTH LOGIN\nbWFpbGVy\nc2VjcmV0\n"));
        assertTrue(got, got.contains("RCPT TO:<a@x.example>\nRCPT TO:<c@x.example>\nRCPT TO:<b@x.example>\n"));
        assertTrue(got, got.contains("Subject: Upload done\n"));
        // The body line that starts with a dot must arrive with the dot doubled, the SMTP
        // dot-stuffing that keeps it from ending the data early. Each of the three addresses gets
        // its own RCPT TO, in the argument order, yet no Bcc header may appear.
        assertTrue(got, got.contains("\nfile.txt arrived\n..hidden line\n.\n"));
        assertFalse(got, got.contains("Bcc"));
    }

    @Test
    public void sendMailReportsClosedPort() throws Exception {
        // free_port returns a port whose probe socket is already closed, so the connection is
        // expected to be refused and the refusal reported in the result text.
        String result = new common(false).send_mail("", "", "a@x.example", "me@x.example", "", "", "s", "b", "127.0.0.1:" + FtpSessionTest.free_port(), "", "", null);
        assertTrue(result, result.startsWith("E-mail failed") && result.contains("refused"));
    }

    @Test
    public void updateCheckComparesSizeWithServer() throws Exception {
        File served = Files.createTempDirectory("served").toFile();
        File local = new File(Files.createTempDirectory("local").toFile(), "app.jar");
        Files.write(new File(served, "app.jar").toPath(), new byte[10]);
        Files.write(local.toPath(), new byte[10]);
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(new UpdateServer(ss, served));
        server.start();
        common c = new common(false);
        // Both files hold 10 bytes, so there is no difference; growing the local copy to 11 bytes
        // makes it differ. After the server is closed, the check must answer false, and within 5
        // s, instead of reporting an update.
        assertFalse(c.update_size_differs("127.0.0.1", ss.getLocalPort(), local));
        Files.write(local.toPath(), new byte[11]);
        assertTrue(c.update_size_differs("127.0.0.1", ss.getLocalPort(), local));
        ss.close();
        server.join(2000);
        long start = System.currentTimeMillis();
        assertFalse(c.update_size_differs("127.0.0.1", ss.getLocalPort(), local));
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void servUImportWritesUsersWithHomeAndAccess() throws Exception {
        File base = Files.createTempDirectory("servu").toFile();
        String b = base.getAbsolutePath();
        // Alice has a password and two Access lines: full rights on her home and RL on pub. Bob
        // has no password and only RL on the base folder.
        Files.write(new File(base, "ServUDaemon.ini").toPath(), ("[GLOBAL]\r\nVersion=6.0\r\n[USER=alice|1]\r\nPassword=ab0123\r\n"
            + "HomeDir=" + b + "/alice\r\nAccess1=" + b + "/alice|RWAMLCDP\r\nAccess2=" + b + "/pub|RL\r\n"
            + "[USER=bob|1]\r\nHomeDir=" + b + "/bob\r\nAccess1=" + b + "|RL\r\n").getBytes());
        new File(base, "alice").mkdir();
        int port = FtpSessionTest.free_port();
        ServerStatus status = FtpSessionTest.server_status(b + "/prefs/", port);
        common c = new common(false);
        c.server_status = status;
        // Null means the import succeeded. The same call on the prefs folder, which holds no ini
        // file, must return something non-null.
        assertNull(c.ConvertServUUsers(b));

        Properties alice = new plugin().read_user("127.0.0.1_" + port, "alice", 0, status.server_path);
        assertEquals("/alice/", alice.getProperty("root_dir"));
        assertEquals("true", alice.getProperty("set_password_on_login"));
        Vector dirs = (Vector) alice.get("dirs");
        // The assertions read the dirs as three entries per Access line, the shape pub_dirs
        // builds. Entries 0 and 3 carry the privileges mapped from RWAMLCDP and RL, and entry 2
        // the real home path with a trailing slash.
        assertEquals(6, dirs.size());
        assertEquals("-rwdvx", ((Properties) dirs.elementAt(0)).getProperty("privs"));
        assertEquals(b + "/alice/", ((Properties) dirs.elementAt(2)).getProperty("root_dir"));
        assertEquals("-rvx", ((Properties) dirs.elementAt(3)).getProperty("privs"));

        Properties bob = new plugin().read_user("127.0.0.1_" + port, "bob", 0, status.server_path);
        assertEquals("/bob/", bob.getProperty("root_dir"));
        dirs = (Vector) bob.get("dirs");
        assertEquals("-rvx", ((Properties) dirs.elementAt(0)).getProperty("privs"));
        assertEquals(b + "/bob/", ((Properties) dirs.elementAt(2)).getProperty("root_dir"));

        assertNotNull(c.ConvertServUUsers(b + "/prefs"));

        // The imported user logs in: its first password is kept, and then only that one.
        FtpSessionTest.start_listening(status);
        assertEquals("230250", UserManagerTest.ftp_login(port, "alice", "first", "/alice/"));
        assertTrue(UserManagerTest.ftp_login(port, "alice", "other", "/alice/").startsWith("530"));
        assertEquals("230250", UserManagerTest.ftp_login(port, "alice", "first", "/alice/"));
        status.stop_all_servers();
    }
}
