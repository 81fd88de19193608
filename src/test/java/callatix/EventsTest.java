/*
 * Each test stores event entries straight into the running server's settings under
 * EVENT:<kind>:<name> keys. It then drives an upload through an FtpSessionTest client and polls
 * for the effect: a mail at the local SMTP peer, a copied or moved file, or a log line. The last
 * test instead sets an entry through the email panel of the Preferences window and checks what
 * that panel stores.
 */
package callatix;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Advanced Preferences' event entries, fired by an FTP session of FtpSessionTest's server.
public class EventsTest {
    FtpSessionTest server = new FtpSessionTest();
    ServerSocket smtp;
    /**
     * Lines seen by the SMTP peer; a StringBuffer because the peer thread appends while the test
     * thread polls it.
     */
    StringBuffer mail = new StringBuffer();

    @Before
    public void start() throws Exception {
        server.start();
        smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // A peer without authentication that accepts one connection. Closing smtp, in stop or
        // inside a test, makes accept throw, and the swallowed exception ends the thread.
        new Thread(() -> {
            try (Socket s = smtp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF8"));
                PrintStream out = new PrintStream(s.getOutputStream(), true, "UTF8");
                out.print("220 peer\r\n");
                boolean data = false;
                for (String line; (line = in.readLine()) != null; ) {
                    mail.append(line).append("\n");
                    if (data) { if (line.equals(".")) { data = false; out.print("250 queued\r\n"); } }
                    else if (line.equals("DATA")) { data = true; out.print("354 go\r\n"); }
                    else if (line.equals("QUIT")) { out.print("221 bye\r\n"); break; }
                    else out.print("250 ok\r\n");
                }
            } catch (Exception e) {
            }
        }).start();
    }

    @After
    public void stop() throws Exception {
        smtp.close();
        server.stop();
    }

    /**
     * Fields come in name/value pairs, so an odd count throws. The entry's name is the text after
     * the last colon, "uploads" for EVENT:EMAIL:uploads.
     */
    Properties event(String key, String... fields) {
        Properties p = new Properties();
        p.put("name", key.substring(key.lastIndexOf(":") + 1));
        for (int x = 0; x < fields.length; x += 2) {
            p.put(fields[x], fields[x + 1]);
        }
        server.status.server_settings.put(key, p);
        return p;
    }

    /**
     * Returns the QUIT reply, so callers can check that the session ended normally after the
     * events fired.
     */
    String upload(String name) throws Exception {
        FtpSessionTest.Client c = server.new Client().login();
        Socket data = c.pasv();
        assertTrue(c.send("STOR /pub/" + name).startsWith("150"));
        data.getOutputStream().write("event data".getBytes());
        data.close();
        assertTrue(c.reply().startsWith("226"));
        return c.send("QUIT");
    }

    static void wait_for(File f) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s, and returns quietly on timeout; the caller's
        // next assertion reports the failure.
        for (int x = 0; x < 100 && !f.exists(); x++) Thread.sleep(50);
    }

    @Test
    public void an_upload_mails_the_file_name_and_copies_the_file() throws Exception {
        File target = new File(server.root, "copies");
        event("EVENT:EMAIL:uploads", "email_user_data", "", "email_dir_data", "/pub/", "email_command_data", "STOR",
            "to", "admin@x.example", "from", "ftp@x.example", "subject", "%user_name% sent %user_file%",
            "body", "%user_path%%user_file% from %user_ip%", "smtp_server", "127.0.0.1:" + smtp.getLocalPort(), "user_name", "", "user_pass", "");
        event("EVENT:FILE_IO:keep", "search", "STOR *.txt", "path", target.getPath(), "type", "COPY");
        event("EVENT:ADD_LOG:record", "search", "QUIT", "data", "events.log");
        upload("report.txt");
        wait_for(new File(target, "report.txt"));
        assertEquals("event data", new String(Files.readAllBytes(new File(target, "report.txt").toPath())));
        assertTrue(new File(server.files, "report.txt").exists());
        // The lone dot line ends the message data, so once it appears the whole mail has arrived.
        for (int x = 0; x < 100 && mail.indexOf("\n.\n") < 0; x++) Thread.sleep(50);
        assertTrue(mail.toString(), mail.indexOf("Subject: ann sent report.txt\n") >= 0);
        assertTrue(mail.toString(), mail.indexOf("\n/pub/report.txt from 127.0.0.1\n.\n") >= 0);
        File log = new File(server.root, "events.log");
        for (int x = 0; x < 100 && !(log.exists() && log.length() > 0); x++) Thread.sleep(50);
        String line = new String(Files.readAllBytes(log.toPath()));
        assertTrue(line, line.endsWith(":ann:127.0.0.1] QUIT\r\n"));
    }

    @Test
    public void entries_for_another_folder_or_name_do_not_fire_and_a_closed_port_is_logged() throws Exception {
        File target = new File(server.root, "moved");
        // Closing the peer before the entries fire leaves its port refusing connections, so any
        // mail attempt fails and is logged.
        int closed = smtp.getLocalPort();
        smtp.close();
        event("EVENT:EMAIL:elsewhere", "email_user_data", "", "email_dir_data", "/other/", "email_command_data", "null",
            "to", "admin@x.example", "from", "ftp@x.example", "subject", "s", "body", "b", "smtp_server", "127.0.0.1:" + closed);
        // User ANN is expected to match ann despite the case, and an empty folder matches any
        // folder, so this entry fires and its failure is logged. The elsewhere entry keys on
        // /other/ and must never appear in the log.
        event("EVENT:EMAIL:any", "email_user_data", "ANN", "email_dir_data", "", "email_command_data", "STOR",
            "to", "admin@x.example", "from", "ftp@x.example", "subject", "s", "body", "b", "smtp_server", "127.0.0.1:" + closed);
        event("EVENT:FILE_IO:zips", "search", "STOR *.zip", "path", target.getPath(), "type", "MOVE");
        assertTrue(upload("report.txt").startsWith("221"));
        for (int x = 0; x < 100 && server.status.server_log_file.indexOf("EMAIL: any") < 0; x++) Thread.sleep(50);
        String log = server.status.server_log_file.toString();
        assertTrue(log, log.indexOf("EMAIL: any: E-mail failed") >= 0);
        // report.txt does not match *.zip, so the MOVE target is never created; a.zip then
        // matches, arrives in the target and leaves /pub.
        assertFalse(target.exists());
        upload("a.zip");
        wait_for(new File(target, "a.zip"));
        assertTrue(new File(target, "a.zip").exists());
        assertFalse(new File(server.files, "a.zip").exists());
        assertTrue(log, server.status.server_log_file.indexOf("EMAIL: elsewhere") < 0);
    }

    @Test
    public void a_logout_entry_set_in_preferences_keys_on_no_folder() throws Exception {
        Preferences prefs = new MainFrame(false, true, null).preferences_frame;
        prefs.item.put("EVENT:EMAIL:bye", new Properties());
        prefs.email_list_model.addElement("bye");
        prefs.event_email_list.setSelectedIndex(0);
        prefs.email_dir_data.setText("/pub/");
        prefs.email_command_data.setSelectedItem("Logout");
        prefs.email_apply_buttonActionPerformed(null);
        Properties p = (Properties) prefs.item.get("EVENT:EMAIL:bye");
        // Choosing Logout is expected to clear the folder typed in, and to store QUIT in search
        // with null in the other two fields.
        assertEquals("", p.getProperty("email_dir_data"));
        assertEquals("null*null*QUIT", p.getProperty("search"));
    }
}
