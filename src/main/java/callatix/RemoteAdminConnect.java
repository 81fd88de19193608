package callatix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Logs in to a server as its administrator and turns a MainFrame into its client: two FTP
 * sessions each give SITE REMOTE_ADMIN, and the frame's ServerStatus, now in client mode
 * (fake_server), talks to the server's SERVER_REMOTE_handler on the second one. A server's own
 * window stops its listeners, sessions and status timer first.
 */
public class RemoteAdminConnect {

    /** False, with the reason shown, when the login or the SITE command is refused. */
    public boolean startIt(String ip, String port, String user, String pass, final MainFrame main_frame) {
        // Both sessions are opened before anything in the frame changes, so a refusal of either
        // leaves a running server as it was.
        Socket first = null;
        Socket second = null;
        try {
            first = login(ip, port, user, pass);
            second = login(ip, port, user, pass);
        } catch (Exception e) {
            // close takes null, since its exception is swallowed, for a login that never got a
            // socket.
            close(first);
            close(second);
            final String message = "Remote admin of " + ip + ":" + port + " failed: " + e.getMessage();
            // Shown on the event thread, as this runs on the connect thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        JOptionPane.showMessageDialog(main_frame, message, "Remote Admin", JOptionPane.ERROR_MESSAGE);
                    } catch (Exception e) {
                    }
                }
            });
            return false;
        }
        ServerStatus status = main_frame.real_server_status_obj;
        // Only a frame that is still a real server is stopped. One already in client mode just
        // switches to the new server.
        if (!main_frame.fake_server) {
            try {
                status.update_timer_thread.interrupt();
            } catch (Exception e) {
            }
            status.stop_all_servers();
            status.kick_all_users();
            main_frame.usedToBeRealServer = true;
        }
        // All three flags are set before start_client, so nothing in the frame acts as a server
        // once the client starts.
        main_frame.fake_server = true;
        status.fake_server = true;
        main_frame.user_manager.fake_server = true;
        main_frame.setTitle("Remote Admin " + ip + ":" + port);
        status.start_client(main_frame, first, second);
        return true;
    }

    // A control connection logged in and given SITE REMOTE_ADMIN; a refusal throws its reply.
    Socket login(String ip, String port, String user, String pass) throws Exception {
        // A port that is not a number throws here, and that becomes the message shown.
        Socket sock = new Socket(ip, Integer.parseInt(port.trim()));
        try {
            InputStream in = sock.getInputStream();
            // Greeting, USER, PASS and SITE each have to get the expected reply, or the first
            // other code ends the login.
            expect(in, "220");
            send(sock, "USER " + user);
            expect(in, "331");
            send(sock, "PASS " + pass);
            expect(in, "230");
            send(sock, "SITE REMOTE_ADMIN");
            expect(in, "200");
        } catch (Exception e) {
            close(sock);
            throw e;
        }
        return sock;
    }

    void send(Socket sock, String command) throws Exception {
        sock.getOutputStream().write((command + "\r\n").getBytes("UTF8"));
        sock.getOutputStream().flush();
    }

    // The last line of a reply, read a byte at a time: what the server sends after it is the
    // administrator's data, so none of it may be read here.
    void expect(InputStream in, String code) throws Exception {
        String line = "";
        // Continuation lines ("230-Welcome") are skipped until one with the code and a space or
        // nothing after it, such as "230 Logged in".
        while (!line.matches("\\d\\d\\d( .*)?")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int c = in.read();
            while (c >= 0 && c != '\n') {
                bytes.write(c);
                c = in.read();
            }
            if (c < 0) {
                throw new Exception("the server closed the connection");
            }
            line = new String(bytes.toByteArray(), "UTF8").trim();
        }
        // The reply line itself is thrown, so the dialog shows what the server said.
        if (!line.startsWith(code)) {
            throw new Exception(line);
        }
    }

    void close(Socket sock) {
        try {
            sock.close();
        } catch (Exception e) {
        }
    }
}
