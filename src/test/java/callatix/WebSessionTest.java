/*
 * Tests web access through HTTP requests and FTP commands. Before each test, start() makes a
 * temporary root holding files/hello.txt, writes user ann into the FTP listener's users folder,
 * and adds a web listener entry for port 80. http() writes a raw request and reads until the
 * server closes the connection, then splits the reply at the first blank line. upload() wraps one
 * file in a multipart body, and stop() shuts the listeners and any fallback socket.
 */
package callatix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The web side: a listener on port 80, or, when that port is taken, sockets handed to QuickConnect as the port-80 listener would.
public class WebSessionTest {
    ServerStatus status;
    File files;
    /**
     * Stays 80 when the real port-80 listener started; otherwise it is replaced by the port of the
     * fallback socket.
     */
    int port = 80;
    int ftp_port;
    /**
     * Non-null only when port 80 was taken and the test accepts connections itself.
     */
    ServerSocket own = null;

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("web_server").toFile();
        files = new File(root, "files");
        files.mkdir();
        Files.write(new File(files, "hello.txt").toPath(), "hello".getBytes());
        ftp_port = FtpSessionTest.free_port();
        // The trailing slash is needed because the server path is used as a prefix.
        status = FtpSessionTest.server_status(root.getPath() + "/", ftp_port);
        Properties web = new Properties();
        web.put("ip", "127.0.0.1");
        web.put("port", "80");
        ((Vector) status.server_settings.get("server_list")).addElement(web);
        // The user is in the FTP listener's folder, which the web listener shares.
        FtpSessionTest.write_user(status, "127.0.0.1_" + ftp_port, "ann", "secret", FtpSessionTest.pub_dirs(files));

        try {
            // A probe bind: if port 80 can be bound and released, the real listeners are started
            // on it.
            new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1")).close();
            FtpSessionTest.start_listening(status);
        } catch (java.net.BindException e) {
            // Port 0 lets the system choose a free port, kept in port for http().
            own = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
            port = own.getLocalPort();
            new Thread(() -> {
                try {
                    while (true) {
                        // The loop ends when stop() closes own and accept throws.
                        new Thread(new QuickConnect(null, status, 80, own.accept(), "127.0.0.1", "127.0.0.1_80", web)).start();
                    }
                } catch (Exception ex) {
                }
            }).start();
        }
    }

    @After
    public void stop() throws Exception {
        status.stop_all_servers();
        if (own != null) {
            own.close();
        }
    }

    /** The whole response: head, blank line, body. */
    String[] http(String method, String path, String pass, String type, byte[] body) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        // Authorization carries ann and the given password in Base64. The content headers are sent
        // only when there is a body, and the final CR LF ends the head.
        String head = method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + (pass == null ? "" : "Authorization: Basic " + Base64.getEncoder().encodeToString(("ann:" + pass).getBytes()) + "\r\n") + (body == null ? "" : "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n") + "\r\n";
        s.getOutputStream().write(head.getBytes());
        if (body != null) {
            s.getOutputStream().write(body);
        }
        // readAllBytes returns only once the server closes the connection, so every response must
        // end with a close.
        byte[] all = s.getInputStream().readAllBytes();
        s.close();
        // ISO-8859-1 maps each byte to one character, so a binary body can be compared byte for
        // byte.
        String text = new String(all, "ISO-8859-1");
        int at = text.indexOf("\r\n\r\n");
        return new String[]{text.substring(0, at), text.substring(at + 4)};
    }

    String[] upload(String name, byte[] data) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
        body.write(data);
        body.write("\r\n--XyZ--\r\n".getBytes());
        return http("POST", "/pub/", "secret", "multipart/form-data; boundary=XyZ", body.toByteArray());
    }

    @Test
    public void a_browser_lists_uploads_and_downloads() throws Exception {
        String[] page = http("GET", "/pub/", "secret", null, null);
        assertTrue(page[0], page[0].startsWith("HTTP/1.1 200"));
        assertTrue(page[1].indexOf("<A HREF=\"hello.txt\">hello.txt</A>") >= 0);
        assertTrue(page[1].indexOf("ENCTYPE=\"multipart/form-data\"") >= 0 && page[1].indexOf("NAME=\"file\"") >= 0);

        // Random(7) makes the 300000 bytes the same on every run.
        byte[] data = new byte[300000];
        new Random(7).nextBytes(data);
        String[] done = upload("up.bin", data);
        assertTrue(done[1], done[1].indexOf("226 Upload complete.") >= 0);
        assertArrayEquals(data, Files.readAllBytes(new File(files, "up.bin").toPath()));
        assertEquals(new String(data, "ISO-8859-1"), http("GET", "/pub/up.bin", "secret", null, null)[1]);
        assertEquals("1", status.SG("uploaded_files"));
        // One upload and one download give each counter the value "1".
        assertEquals("1", status.SG("downloaded_files"));

        // A MacBinary I file: 128-byte header (name, type, data fork length), data fork padded to 128.
        byte[] mac = new byte[256];
        // A name length of 5 followed by the name, then type and creator, then a data fork length
        // of 3. Only "abc" must be written, not the 128-byte padded fork.
        mac[1] = 5;
        System.arraycopy("Notes".getBytes(), 0, mac, 2, 5);
        System.arraycopy("TEXTttxt".getBytes(), 0, mac, 65, 8);
        mac[86] = 3;
        System.arraycopy("abc".getBytes(), 0, mac, 128, 3);
        assertTrue(upload("notes.bin", mac)[1].indexOf("MacBinary Decoding Successful!") >= 0);
        assertEquals("abc", new String(Files.readAllBytes(new File(files, "Notes").toPath())));
        // The decoded file is saved under the name from the header, and the uploaded name is not
        // kept.
        assertFalse(new File(files, "notes.bin").exists());

        // A UTF-8 text field after the file: the file ends where the delimiter's bytes begin.
        upload("f.txt", "abc\r\n--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n\u00e9t\u00e9".getBytes("UTF8"));
        // The CR LF before the delimiter belongs to the delimiter, so the file ends after "abc".
        assertEquals("abc", new String(Files.readAllBytes(new File(files, "f.txt").toPath())));
    }

    @Test
    public void an_upload_over_a_file_gets_its_space_back_and_is_verified_on_its_start() throws Exception {
        Vector dirs = FtpSessionTest.pub_dirs(files);
        ((Properties) dirs.elementAt(0)).put("quota", "100");
        // The user is written again with a quota of "100" on its folder.
        FtpSessionTest.write_user(status, "127.0.0.1_" + ftp_port, "ann", "secret", dirs);
        Files.write(new File(files, "old.txt").toPath(), new byte[10240]);
        status.server_settings.put("file_verifier_.txt", "TEXTttxthello");
        String page = upload("old.txt", "hello world".getBytes())[1];
        // 110k is the quota of 100 plus the 10 that old.txt frees (10240 / 1024) when it is
        // overwritten.
        assertTrue(page, page.indexOf("226-Quota space available: 110k.") >= 0);
        assertEquals("hello world", new String(Files.readAllBytes(new File(files, "old.txt").toPath())));
    }

    @Test
    public void a_wrong_password_gets_the_refusal_page() throws Exception {
        String[] page = http("GET", "/pub/", "wrong", null, null);
        assertTrue(page[0].startsWith("HTTP/1.1 401"));
        assertTrue(page[0].indexOf("WWW-Authenticate: Basic") >= 0);
        assertTrue(page[1].indexOf("Login incorrect.") >= 0);
        // The refused login is counted once.
        assertEquals("1", status.SG("failed_logins"));
        // A 100000-byte POST with no credentials is also refused, and nothing is saved: files
        // still holds hello.txt alone.
        assertTrue(http("POST", "/pub/", null, "multipart/form-data; boundary=XyZ", new byte[100000])[0].startsWith("HTTP/1.1 401"));
        assertEquals(1, files.list().length);
    }

    @Test(timeout = 20000)
    public void one_listener_serves_a_browser_and_an_ftp_client() throws Exception {
        // FTP on the port-80 listener finds the user of the other listener, as the web login does.
        FtpSessionTest on_80 = new FtpSessionTest();
        on_80.port = port;
        // FtpSessionTest's client is reused with the web listener's port.
        FtpSessionTest.Client c = on_80.new Client();
        assertTrue(c.reply().startsWith("220"));
        assertTrue(c.send("USER ann").startsWith("331"));
        assertTrue(c.send("PASS wrong").startsWith("530"));
        // After the 530, the client starts over with USER before sending the right password.
        assertTrue(c.send("USER ann").startsWith("331"));
        assertTrue(c.send("PASS secret").startsWith("230"));
        assertTrue(new String(c.get("NLST pub")).indexOf("hello.txt") >= 0);
        assertEquals("hello", new String(c.get("RETR pub/hello.txt")));
        port = ftp_port;
        // The HTTP request now goes to the FTP listener's port, which must serve a browser too.
        assertEquals("hello", http("GET", "/pub/hello.txt", "secret", null, null)[1]);
        FtpSessionTest ftp = new FtpSessionTest();
        ftp.port = ftp_port;
        // The FTP listener still accepts an ordinary login after serving the browser.
        ftp.new Client().login();
    }
}
