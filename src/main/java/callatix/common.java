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
        // A byte count shown as B, K, M or G with one decimal above bytes, e.g. "1536" gives "1.5K".
        double amount = 0;
        try {
            amount = Double.parseDouble(bytes.trim());
        } catch (Exception e) {
            return bytes;
        }
        String[] units = {"B", "K", "M", "G", "T"};
        int unit = 0;
        while (Math.abs(amount) >= 1024 && unit < units.length - 1) {
            amount = amount / 1024;
            unit++;
        }
        if (unit == 0) {
            return ((long) amount) + units[0];
        }
        return (Math.round(amount * 10) / 10.0) + units[unit];
    }

    public String encode_pass(String raw) {
        // The stored form of a password: reversible, so that mirrors can send it on to other servers.
        if (raw == null) {
            return "";
        }
        try {
            return java.util.Base64.getEncoder().encodeToString(raw.getBytes("UTF8"));
        } catch (Exception e) {
            return "";
        }
    }

    public String decode_pass(String raw) {
        if (raw == null) {
            return "";
        }
        try {
            return new String(java.util.Base64.getDecoder().decode(raw.trim()), "UTF8");
        } catch (Exception e) {
            return "";
        }
    }

    public String url_decode(String s) {
        // "%XX" escapes and "+" as a space, as browsers send form fields and paths.
        try {
            return java.net.URLDecoder.decode(replace_str(s, "%%", "%25"), "UTF8");
        } catch (Exception e) {
            return s;
        }
    }

    public String replace_str(String replace, String occur, String with) {
        if (replace == null || occur == null || occur.equals("")) {
            return replace;
        }
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int found = replace.indexOf(occur);
        while (found >= 0) {
            sb.append(replace.substring(pos, found)).append(with);
            pos = found + occur.length();
            found = replace.indexOf(occur, pos);
        }
        sb.append(replace.substring(pos));
        return sb.toString();
    }

    public String last(String path) {
        // The last part of a path, a trailing "/" kept: "/a/b/" gives "b/", "/a/c.txt" gives "c.txt".
        String p = path.replace('\\', '/');
        return path.substring(p.lastIndexOf("/", p.length() - 2) + 1);
    }

    public String all_but_last(String path) {
        // The path up to and including its second-to-last '/': "/a/b/" gives "/a/".
        String p = path.replace('\\', '/');
        return path.substring(0, p.lastIndexOf("/", p.length() - 2) + 1);
    }

    public boolean string_less_than(String a, String b) {
        return a.compareTo(b) < 0;
    }

    public long get_file_size(String path) {
        return get_file_size(new File(path));
    }

    public long get_file_size(File f) {
        // A folder's size is the sum of what it holds.
        if (f.isDirectory()) {
            long total = 0;
            File[] list = f.listFiles();
            for (int x = 0; list != null && x < list.length; x++) {
                total += get_file_size(list[x]);
            }
            return total;
        }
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
