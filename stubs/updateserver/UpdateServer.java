// A stand-in for the update server that UpdateFrame and common.checkForUpdate talk to: a small
// FTP responder serving the files of one folder. It answers the login UpdateFrame sends (user
// "update", its password literal), SIZE, SITE VERSION (a 214 reply holding the text of
// version.txt in that folder), TYPE, PASV, RETR and QUIT.
// Start: java -cp <program jar or classes> updateserver.UpdateServer <port> <folder>
package updateserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class UpdateServer implements Runnable {
    ServerSocket server_sock = null;
    File folder = null;

    public UpdateServer(ServerSocket server_sock, File folder) {
        this.server_sock = server_sock;
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: updateserver.UpdateServer <port> <folder>");
            System.exit(1);
        }
        UpdateServer server = new UpdateServer(new ServerSocket(Integer.parseInt(args[0])), new File(args[1]));
        System.out.println("Update server stand-in on port " + args[0] + " serving " + server.folder.getAbsolutePath());
        server.run();
    }

    public void run() {
        // One thread per connection, until the listening socket is closed.
        while (!server_sock.isClosed()) {
            try {
                final Socket sock = server_sock.accept();
                new Thread(new Runnable() {
                    public void run() {
                        session(sock);
                    }
                }).start();
            } catch (Exception e) {
            }
        }
    }

    void session(Socket sock) {
        ServerSocket pasv = null;
        try {
            sock.setSoTimeout(120000);
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF8"));
            OutputStream out = sock.getOutputStream();
            send(out, "220 Update server ready.");
            String user = "";
            boolean logged_in = false;
            String line = "";
            while ((line = in.readLine()) != null) {
                String command = (line.indexOf(" ") > 0 ? line.substring(0, line.indexOf(" ")) : line).toUpperCase();
                String arg = line.indexOf(" ") > 0 ? line.substring(line.indexOf(" ") + 1).trim() : "";
                if (command.equals("USER")) {
                    user = arg;
                    logged_in = false;
                    send(out, "331 Password required.");
                } else if (command.equals("PASS")) {
                    logged_in = user.equals("update") && arg.equals("UPDATE_PASSWORD");
                    send(out, logged_in ? "230 Logged in." : "530 Login incorrect.");
                } else if (command.equals("QUIT")) {
                    send(out, "221 Goodbye.");
                    break;
                } else if (!logged_in) {
                    send(out, "530 Not logged in.");
                } else if (command.equals("SIZE")) {
                    File f = file(arg);
                    send(out, f == null ? "550 No such file." : "213 " + f.length());
                } else if (command.equals("SITE") && arg.toUpperCase().equals("VERSION")) {
                    File f = file("version.txt");
                    String text = f == null ? "" : new String(Files.readAllBytes(f.toPath()), "UTF8");
                    send(out, "214 " + text.trim().replace('\r', ' ').replace('\n', ' '));
                } else if (command.equals("TYPE")) {
                    send(out, "200 Type set to " + arg + ".");
                } else if (command.equals("PASV")) {
                    if (pasv != null) {
                        pasv.close();
                    }
                    pasv = new ServerSocket(0, 1, sock.getLocalAddress());
                    byte[] ip = sock.getLocalAddress().getAddress();
                    int port = pasv.getLocalPort();
                    send(out, "227 Entering Passive Mode (" + (ip[0] & 255) + "," + (ip[1] & 255) + "," + (ip[2] & 255) + "," + (ip[3] & 255) + "," + (port / 256) + "," + (port % 256) + ").");
                } else if (command.equals("RETR")) {
                    File f = file(arg);
                    if (f == null) {
                        send(out, "550 No such file.");
                    } else if (pasv == null) {
                        send(out, "425 Use PASV first.");
                    } else {
                        pasv.setSoTimeout(30000);
                        Socket data = pasv.accept();
                        pasv.close();
                        pasv = null;
                        send(out, "150 Opening BINARY mode data connection for " + f.getName() + " (" + f.length() + " bytes).");
                        InputStream file_in = new FileInputStream(f);
                        OutputStream data_out = data.getOutputStream();
                        byte[] buffer = new byte[32768];
                        int bytes_read = 0;
                        while ((bytes_read = file_in.read(buffer)) >= 0) {
                            data_out.write(buffer, 0, bytes_read);
                        }
                        file_in.close();
                        data.close();
                        send(out, "226 Transfer complete.");
                    }
                } else {
                    send(out, "502 Command not implemented.");
                }
            }
        } catch (Exception e) {
        }
        try {
            if (pasv != null) {
                pasv.close();
            }
            sock.close();
        } catch (Exception e) {
        }
    }

    File file(String name) {
        // Only plain names of files in the folder are served.
        if (name.equals("") || name.indexOf("/") >= 0 || name.indexOf("\\") >= 0 || name.equals("..")) {
            return null;
        }
        File f = new File(folder, name);
        return f.isFile() ? f : null;
    }

    void send(OutputStream out, String line) throws Exception {
        out.write((line + "\r\n").getBytes("UTF8"));
        out.flush();
    }
}
