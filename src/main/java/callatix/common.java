package callatix;

import java.io.File;
import java.net.ServerSocket;
import java.util.Vector;

/**
 * Shared utilities: platform tests, formatting, password encoding, mail and update checks.
 */
public class common {
    boolean gui = false;
    boolean server = false;

    public common(boolean gui) {
        this.gui = gui;
    }

    public common(boolean gui, boolean server) {
        this.gui = gui;
        this.server = server;
    }

    public boolean machine_is_mac() {
        return System.getProperty("os.name", "").toUpperCase().equals("MAC OS");
    }

    public boolean machine_is_x() {
        return System.getProperty("os.name", "").toUpperCase().equals("MAC OS X");
    }

    public boolean machine_is_windows() {
        return System.getProperty("os.name", "").toUpperCase().startsWith("WINDOWS");
    }

    public String format_bytes(String bytes) {
        return bytes;
    }

    public String encode_pass(String raw) {
        return raw;
    }

    public String decode_pass(String raw) {
        return raw;
    }

    public String url_decode(String s) {
        return s;
    }

    public String replace_str(String replace, String occur, String with) {
        return replace;
    }

    public String last(String path) {
        return path;
    }

    public String all_but_last(String path) {
        return path;
    }

    public boolean string_less_than(String a, String b) {
        return a.compareTo(b) < 0;
    }

    public long get_file_size(String path) {
        return get_file_size(new File(path));
    }

    public long get_file_size(File f) {
        return f.length();
    }

    public ServerSocket getServerSocket(int port, String listen_ip, String cert_path, String keystore_pass, String key_pass) throws Exception {
        return null;
    }

    public String send_mail(String server_ip, String to_user, String to, String from, String cc, String bcc, String subject, String body, String smtp_server, String smtp_user, String smtp_pass, Vector attachments) {
        return "";
    }

    public boolean checkForUpdate() {
        return false;
    }

    public void ConvertOSXUsers() {
    }

    public void ConvertServUUsers(String the_dir) {
    }

    public void ConvertWebStarUsers(String the_dir) {
    }

    public boolean install_osx_service(ServerStatus server_status) {
        return false;
    }

    public void install_windows_service(ServerStatus server_status) {
    }

    public void remove_osx_service() {
    }

    public void remove_windows_service() {
    }
}
