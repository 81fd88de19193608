package callatix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteAdminTest {
    ServerStatus server;
    int port;

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("remote_admin").toFile();
        port = FtpSessionTest.free_port();
        server = FtpSessionTest.server_status(root.getPath() + "/", port);
        FtpSessionTest.write_user(server, "127.0.0.1_" + port, "ann", "secret", new Vector());
        FtpSessionTest.start_listening(server);
    }

    @After
    public void stop() {
        server.stop_all_servers();
        server.kick_all_users();
    }

    String reply(BufferedReader in) throws Exception {
        String line = in.readLine();
        while (line != null && !line.matches("\\d\\d\\d .*")) {
            line = in.readLine();
        }
        return line;
    }

    @Test
    public void admin_sees_the_users_and_kicks_one() throws Exception {
        Socket ann = new Socket("127.0.0.1", port);
        BufferedReader in = new BufferedReader(new InputStreamReader(ann.getInputStream()));
        reply(in);
        ann.getOutputStream().write("USER ann\r\nPASS secret\r\n".getBytes());
        reply(in);
        assertTrue(reply(in).startsWith("230"));

        MainFrame client = new MainFrame(false, true, null);
        assertTrue(new RemoteAdminConnect().startIt("127.0.0.1", String.valueOf(port), ServerSession.controller_user, "CONTROLLER_PASSWORD", client));
        // Its window lists the server's sessions; the names list gives the one to act on.
        String name = null;
        for (int x = 0; x < 100 && name == null; x++) {
            Thread.sleep(100);
            Vector names = (Vector) client.real_server_status_obj.user_session_list_names.clone();
            for (int y = 0; y < names.size(); y++) {
                if (names.elementAt(y).toString().startsWith("ann:") && String.valueOf(client.active_users_lm).indexOf(": ann ") >= 0) {
                    name = names.elementAt(y).toString();
                }
            }
        }
        assertNotNull("the client shows the server's users", name);
        assertTrue(String.valueOf(client.server_list.getModel().getElementAt(0)).startsWith("127.0.0.1:" + port + " RUNNING"));

        // Message User, as the client sends it, reaches her session.
        java.util.Properties msg = new java.util.Properties();
        msg.put("type", "msg_user");
        msg.put("user", name);
        msg.put("msg", "hello ann");
        client.real_server_status_obj.client_queue.addElement(msg);
        ann.setSoTimeout(10000);
        assertEquals("550 hello ann", in.readLine());

        // The User Activity window's Kick, as a client has it.
        new user_activity(client, name).kick_user(false);
        assertNull("the session ended on the server", in.readLine());
        for (int x = 0; x < 50 && server.get_user(name) != null; x++) {
            Thread.sleep(100);
        }
        assertNull(server.get_user(name));
        client.quit_server(true);
    }

    @Test
    public void settings_need_the_write_privilege_and_only_protocol_classes_are_read() throws Exception {
        RemoteAdminConnect connect = new RemoteAdminConnect();
        Socket first = connect.login("127.0.0.1", String.valueOf(port), ServerSession.controller_user, "CONTROLLER_PASSWORD");
        Socket second = connect.login("127.0.0.1", String.valueOf(port), ServerSession.controller_user, "CONTROLLER_PASSWORD");
        ObjectOutputStream out = new ObjectOutputStream(second.getOutputStream());
        out.flush();
        ObjectInputStream in = new ObjectInputStream(second.getInputStream());
        // An administrator who may read the settings but not write them.
        Vector sessions = server.sessions();
        for (int x = 0; x < sessions.size(); x++) {
            if (((ServerSession) sessions.elementAt(x)).remote_handler != null) {
                ((ServerSession) sessions.elementAt(x)).remote_handler.privs = "*server_settings*";
            }
        }
        Properties settings = (Properties) server.server_settings.clone();
        settings.put("max_users", "7");
        Properties msg = new Properties();
        msg.put("type", "server_settings");
        msg.put("data", settings);
        out.writeObject(msg);
        msg = (Properties) msg.clone();
        msg.put("type", "server_settings_write");
        out.writeObject(msg);
        out.flush();
        Properties reply = (Properties) in.readObject();
        while (!reply.getProperty("type").equals("settings_result")) {
            reply = (Properties) in.readObject();
        }
        assertEquals("ACCESS DENIED", reply.getProperty("result"));
        assertFalse("7".equals(server.SG("max_users")));

        // A message holding a class no client sends ends the session unread.
        msg = new Properties();
        msg.put("type", "get_reports");
        msg.put("when", new java.util.Date());
        out.writeObject(msg);
        out.flush();
        for (int x = 0; x < 50 && server.server_log_file.toString().indexOf("REJECTED") < 0; x++) {
            Thread.sleep(100);
        }
        assertTrue(server.server_log_file.toString().indexOf("REJECTED") >= 0);
        first.close();
        second.close();
    }

    @Test
    public void wrong_controller_password_is_refused() throws Exception {
        assertFalse(new RemoteAdminConnect().startIt("127.0.0.1", String.valueOf(port), ServerSession.controller_user, "wrong", null));
        assertTrue(server.server_log_file.toString().indexOf("remote admin login refused") >= 0);
        assertFalse(server.client_logged_in);
    }
}
