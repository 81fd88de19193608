package callatix;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;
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

    /**
     * Matches only an os.name of exactly "MAC OS"; "MAC OS X" is caught by machine_is_x instead.
     */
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
            // Anything that is not a number, including null (its NullPointerException is caught
            // too), comes back as it was given.
            amount = Double.parseDouble(bytes.trim());
        } catch (Exception e) {
            return bytes;
        }
        String[] units = {"B", "K", "M", "G", "T"};
        int unit = 0;
        // Stops at T: 2048 T stays "2048.0T" instead of moving on to a larger unit.
        while (Math.abs(amount) >= 1024 && unit < units.length - 1) {
            amount = amount / 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain bytes carry no decimal: "512" gives "512B".
            return ((long) amount) + units[0];
        }
        // Rounded to one decimal: "1024" gives "1.0K" and "1100" gives "1.1K".
        return (Math.round(amount * 10) / 10.0) + units[unit];
    }

    public String encode_pass(String raw) {
        // The stored form of a password: reversible, so that mirrors can send it on to other servers.
        if (raw == null) {
            return "";
        }
        try {
            // Base64 of the UTF-8 bytes: "abc" is stored as "YWJj".
            return java.util.Base64.getEncoder().encodeToString(raw.getBytes("UTF8"));
        } catch (Exception e) {
            return "";
        }
    }

    public String decode_pass(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            // Trimmed before decoding; input that is not Base64 gives "", the same as null.
            return new String(java.util.Base64.getDecoder().decode(encoded.trim()), "UTF8");
        } catch (Exception e) {
            return "";
        }
    }

    public String url_decode(String s) {
        // "%XX" escapes and "+" as a space, as browsers send form fields and paths.
        try {
            // "%%" is turned into "%25" first, so "100%%" decodes to "100%". A lone '%' without
            // two hex digits makes decode throw, and then s comes back unchanged.
            return java.net.URLDecoder.decode(replace_str(s, "%%", "%25"), "UTF8");
        } catch (Exception e) {
            return s;
        }
    }

    public String replace_str(String replace, String occur, String with) {
        // A null or empty occur returns the text unchanged instead of looping forever.
        if (replace == null || occur == null || occur.equals("")) {
            return replace;
        }
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int found = replace.indexOf(occur);
        // Matches are found left to right and never overlap: replacing "aa" with "b" in "aaa"
        // gives "ba".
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
        // The search starts one before the end, so a trailing '/' is skipped over; a path with no
        // '/' comes back whole.
        return path.substring(p.lastIndexOf("/", p.length() - 2) + 1);
    }

    public String all_but_last(String path) {
        // The path up to and including its second-to-last '/': "/a/b/" gives "/a/".
        String p = path.replace('\\', '/');
        // "/a/c.txt" gives "/a/"; a path with no '/' gives "".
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
            // A folder that can't be listed counts as 0.
            for (int x = 0; list != null && x < list.length; x++) {
                total += get_file_size(list[x]);
            }
            return total;
        }
        return f.length();
    }

    public ServerSocket getServerSocket(int port, String listen_ip, String cert_path, String keystore_pass, String key_pass) throws Exception {
        // An implicit SSL listener: the certificate comes from the keystore at cert_path (JKS or
        // PKCS12); both passwords are stored as encode_pass gives them, the key's defaulting to the
        // keystore's. A null listen_ip listens on all interfaces.
        char[] store_pass = decode_pass(keystore_pass).toCharArray();
        // An empty or absent key password falls back to the keystore's password.
        char[] the_key_pass = key_pass == null || key_pass.equals("") ? store_pass : decode_pass(key_pass).toCharArray();
        // KeyStore.getInstance(File, char[]) works out the store type from the file itself.
        java.security.KeyStore keystore = java.security.KeyStore.getInstance(new File(cert_path), store_pass);
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keystore, the_key_pass);
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        // Null trust managers and random source leave the platform defaults in place.
        context.init(kmf.getKeyManagers(), null, null);
        java.net.InetAddress bind_to = listen_ip == null ? null : java.net.InetAddress.getByName(listen_ip);
        // A backlog of 100 pending connections.
        return context.getServerSocketFactory().createServerSocket(port, 100, bind_to);
    }

    public String send_mail(String server_ip, String to_user, String to, String from, String cc, String bcc, String subject, String body, String smtp_server, String smtp_user, String smtp_pass, Vector attachments) {
        // Plain SMTP. smtp_server is "host" or "host:port" (port 25 when none is given); a login
        // (AUTH LOGIN) is made when smtp_user is given; to, cc and bcc may each hold several
        // addresses, comma separated; bcc gets no header. server_ip names this machine in EHLO.
        // to_user (the user the mail is about) and attachments do not go into the message.
        // Returns the text the caller shows: the success line, or the error.
        java.net.Socket sock = new java.net.Socket();
        try {
            String host = smtp_server.trim();
            int port = 25;
            if (host.indexOf(":") > 0) {
                // A port that isn't a number throws and comes back as the "E-mail failed" text.
                port = Integer.parseInt(host.substring(host.indexOf(":") + 1).trim());
                host = host.substring(0, host.indexOf(":"));
            }
            Vector recipients = new Vector();
            String[] lists = {to, cc, bcc};
            for (int x = 0; x < lists.length; x++) {
                // split(",") keeps empty pieces between commas, and the trim check below drops
                // them.
                String[] parts = (lists[x] == null ? "" : lists[x]).split(",");
                for (int xx = 0; xx < parts.length; xx++) {
                    if (!parts[xx].trim().equals("")) {
                        recipients.addElement(parts[xx].trim());
                    }
                }
            }
            // Returns before any connection is made.
            if (recipients.size() == 0) {
                return "E-mail not sent: no recipient given.";
            }
            // 10 seconds to connect, then 30 seconds for each reply.
            sock.connect(new java.net.InetSocketAddress(host, port), 10000);
            sock.setSoTimeout(30000);
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(sock.getInputStream(), "UTF8"));
            java.io.OutputStream out = sock.getOutputStream();
            reply(in, out, null, "220");
            String helo_name = (server_ip == null || server_ip.trim().equals("")) ? "localhost" : server_ip.trim();
            try {
                reply(in, out, "EHLO " + helo_name, "250");
            } catch (java.net.SocketTimeoutException e) {
                throw e;
            } catch (Exception e) {
                reply(in, out, "HELO " + helo_name, "250");
            }
            if (smtp_user != null && !smtp_user.trim().equals("")) {
                java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
                reply(in, out, "AUTH LOGIN", "334");
                reply(in, out, b64.encodeToString(smtp_user.trim().getBytes("UTF8")), "334");
                reply(in, out, b64.encodeToString((smtp_pass == null ? "" : smtp_pass).getBytes("UTF8")), "235");
            }
            reply(in, out, "MAIL FROM:" + mail_address(from), "250");
            for (int x = 0; x < recipients.size(); x++) {
                // "25" accepts both 250 and 251 replies.
                reply(in, out, "RCPT TO:" + mail_address(recipients.elementAt(x).toString()), "25");
            }
            reply(in, out, "DATA", "354");
            StringBuffer msg = new StringBuffer();
            // Locale.US keeps day and month names in English, as mail headers need.
            msg.append("Date: ").append(new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date())).append("\r\n");
            msg.append("From: ").append(from).append("\r\n");
            msg.append("To: ").append(to).append("\r\n");
            if (cc != null && !cc.trim().equals("")) {
                msg.append("Cc: ").append(cc).append("\r\n");
            }
            msg.append("Subject: ").append(subject).append("\r\n");
            msg.append("MIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n");
            // Lines end in CRLF, and a line starting with "." gets a second one, so the body can
            // not end the message early.
            String[] lines = replace_str(replace_str(body == null ? "" : body, "\r\n", "\n"), "\r", "\n").split("\n", -1);
            for (int x = 0; x < lines.length; x++) {
                msg.append(lines[x].startsWith(".") ? "." : "").append(lines[x]).append("\r\n");
            }
            // reply() adds the CRLF, so the message ends in CRLF "." CRLF after the body's last
            // CRLF.
            msg.append(".");
            reply(in, out, msg.toString(), "250");
            try {
                // The message has already been accepted here, so a failed QUIT still counts as
                // sent.
                reply(in, out, "QUIT", "221");
            } catch (Exception e) {
            }
            return "E-mail sent.";
        } catch (Exception e) {
            return "E-mail failed: " + e;
        } finally {
            try {
                sock.close();
            } catch (Exception e) {
            }
        }
    }

    String mail_address(String address) {
        // "Name <a@b.example>" is sent as "<a@b.example>", a bare address is wrapped in angle brackets.
        String a = (address == null ? "" : address.trim());
        if (a.indexOf("<") >= 0 && a.indexOf(">") > a.indexOf("<")) {
            return a.substring(a.indexOf("<"), a.indexOf(">") + 1);
        }
        return "<" + a + ">";
    }

    String reply(java.io.BufferedReader in, java.io.OutputStream out, String command, String expect) throws Exception {
        // Sends command (when there is one) and reads the reply, SMTP and FTP alike: "123-" lines
        // go on, a "123 " line ends it. A reply that does not start with expect is thrown.
        if (command != null) {
            out.write((command + "\r\n").getBytes("UTF8"));
            out.flush();
        }
        String line = in.readLine();
        // Lines shorter than 4 characters, and "123-" lines, are read past until a final reply
        // line comes.
        while (line != null && (line.length() < 4 || line.charAt(3) == '-')) {
            line = in.readLine();
        }
        if (line == null) {
            throw new Exception("Connection closed by server.");
        }
        // An empty expect accepts any reply line.
        if (!line.startsWith(expect)) {
            throw new Exception(line);
        }
        return line;
    }

    public boolean checkForUpdate() {
        // Asks the update server UpdateFrame downloads from (by name, so the resolver's hosts file
        // can point it elsewhere) whether its copy of the program's jar has another size.
        File jar = program_jar();
        // False when not run from a jar: there is nothing to compare.
        if (jar == null) {
            return false;
        }
        return update_size_differs("update-server.example", 21, jar);
    }

    File program_jar() {
        // The jar the program's classes are loaded from; none when they run from a classes folder.
        try {
            // Throws for a code source that isn't a file URL, and then null comes back.
            File f = new File(common.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (f.isFile()) {
                return f;
            }
        } catch (Exception e) {
        }
        return null;
    }

    boolean update_size_differs(String host, int port, File jar) {
        // Logs in as UpdateFrame does, asks SIZE of the jar's name and compares it with the local
        // jar. Anything going wrong (no server, no such file, a timeout) answers false.
        java.net.Socket sock = new java.net.Socket();
        try {
            // 3 seconds to connect and 5 for each reply.
            sock.connect(new java.net.InetSocketAddress(host, port), 3000);
            sock.setSoTimeout(5000);
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(sock.getInputStream(), "UTF8"));
            java.io.OutputStream out = sock.getOutputStream();
            reply(in, out, null, "220");
            String login = reply(in, out, "USER update", "");
            // 331 means a password is wanted; 230 means already logged in; any other reply gives
            // false.
            if (login.startsWith("331")) {
                reply(in, out, "PASS UPDATE_PASSWORD", "230");
            } else if (!login.startsWith("230")) {
                return false;
            }
            String size = reply(in, out, "SIZE " + jar.getName(), "213");
            try {
                reply(in, out, "QUIT", "221");
            } catch (Exception e) {
            }
            // The 213 reply is "213 <size>", so the number starts at index 4.
            return Long.parseLong(size.substring(4).trim()) != get_file_size(jar);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                sock.close();
            } catch (Exception e) {
            }
        }
    }

    // The running server, set by the main window at start: imported users go to the users folder
    // of its default FTP server under its server_path.
    public ServerStatus server_status = null;

    public String ConvertOSXUsers() {
        // The accounts whose home folder is under /Users, as the directory service lists them
        // ("dscl . list /Users NFSHomeDirectory"); asked only on Mac OS X. Each gets its home
        // folder with full access; passwords can not be read, so each is set at the next login.
        // Returns null when users were written, else the message to show.
        Vector users = new Vector();
        if (machine_is_x()) {
            try {
                Process proc = Runtime.getRuntime().exec(new String[]{"dscl", ".", "list", "/Users", "NFSHomeDirectory"});
                java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(proc.getInputStream(), "UTF8"));
                String line = "";
                while ((line = br.readLine()) != null) {
                    // Split into two at the first whitespace, so a home path that holds spaces
                    // stays whole.
                    String[] parts = line.trim().split("\\s+", 2);
                    // Names starting with '_' are skipped, as are homes outside /Users/ and homes
                    // that are not folders.
                    if (parts.length == 2 && !parts[0].startsWith("_") && parts[1].startsWith("/Users/") && new File(parts[1]).isDirectory()) {
                        Vector dir_list = new Vector();
                        dir_list.addElement(import_dir(parts[1], "rwd", true));
                        // An empty password, set at the next login (write_imported_users is called
                        // with true).
                        users.addElement(new Object[]{parts[0], "", dir_list});
                    }
                }
                // Any failure while listing ends the scan; users found before it are still
                // imported.
                proc.waitFor();
            } catch (Exception e) {
            }
        }
        if (users.size() == 0) {
            return "No Mac OS X accounts were found on this machine.";
        }
        return write_imported_users(users, true);
    }

    public String ConvertServUUsers(String the_dir) {
        // Serv-U keeps its users in ServUDaemon.ini: a [USER=name|domain] section per user with
        // Password= (a salted hash, so it can not be carried over: it is set at the next login),
        // HomeDir= and Access1=, Access2=, ... lines of "path|flags", where R reads, W writes,
        // A appends, M deletes files and D removes folders (L, C, E and P have no match here).
        // The home folder is the start folder; when no Access line names it, it gets the
        // flags of the Access line that holds it. Returns null when done, else the message.
        File ini = find_import_file(the_dir, "ServUDaemon.ini");
        if (ini == null) {
            return "No ServUDaemon.ini was found in " + the_dir;
        }
        Vector users = new Vector();
        try {
            // ISO-8859-1 so that any byte can be read without a decoding error.
            java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(ini), "ISO-8859-1"));
            Properties user = null;
            String line = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[")) {
                    // Any section header ends the current user, so keys under other sections are
                    // ignored.
                    user = null;
                    if (line.toUpperCase().startsWith("[USER=")) {
                        // Drops the leading "[USER=" and the closing "]"; the "|domain" part is
                        // cut off next.
                        String name = line.substring(6, line.length() - 1);
                        user = new Properties();
                        user.put("name", name.indexOf("|") >= 0 ? name.substring(0, name.indexOf("|")) : name);
                        user.put("access", new Vector());
                        users.addElement(user);
                    }
                } else if (user != null && line.indexOf("=") > 0) {
                    String key = line.substring(0, line.indexOf("=")).trim().toUpperCase();
                    String value = line.substring(line.indexOf("=") + 1).trim();
                    if (key.equals("HOMEDIR")) {
                        user.put("home", value);
                    } else if (key.startsWith("ACCESS") && value.indexOf("|") > 0) {
                        // The flags follow the last '|': "C:\ftp|RWAMLCDEP" gives privs "rwd".
                        String flags = value.substring(value.lastIndexOf("|") + 1).toUpperCase();
                        String privs = (flags.indexOf("R") >= 0 ? "r" : "") + ((flags.indexOf("W") >= 0 || flags.indexOf("A") >= 0) ? "w" : "") + ((flags.indexOf("M") >= 0 || flags.indexOf("D") >= 0) ? "d" : "");
                        ((Vector) user.get("access")).addElement(new String[]{wizard_path(value.substring(0, value.lastIndexOf("|"))), privs});
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            return "Could not read " + ini + ": " + e;
        }
        if (users.size() == 0) {
            return "No users were found in " + ini;
        }
        for (int x = 0; x < users.size(); x++) {
            Properties user = (Properties) users.elementAt(x);
            Vector access = (Vector) user.get("access");
            String home = user.getProperty("home", "").equals("") ? "" : wizard_path(user.getProperty("home"));
            Vector dir_list = new Vector();
            boolean home_listed = false;
            String holder = "";
            String holder_privs = "";
            for (int xx = 0; xx < access.size(); xx++) {
                String[] a = (String[]) access.elementAt(xx);
                // Both sides come from wizard_path, so they compare in the same form.
                dir_list.addElement(import_dir(a[0], a[1], a[0].equalsIgnoreCase(home)));
                if (a[0].equalsIgnoreCase(home)) {
                    home_listed = true;
                } else if (home.toUpperCase().startsWith(a[0].toUpperCase()) && a[0].length() > holder.length()) {
                    holder = a[0];
                    holder_privs = a[1];
                }
            }
            if (!home.equals("") && !home_listed) {
                // No Access line holding the home leaves holder_privs "", so the home gets no r, w
                // or d.
                dir_list.insertElementAt(import_dir(home, holder_privs, true), 0);
            }
            // Replaced in place with the {name, password, dir_list} form that write_imported_users
            // takes.
            users.setElementAt(new Object[]{user.getProperty("name"), "", dir_list}, x);
        }
        return write_imported_users(users, true);
    }

    public String ConvertWebStarUsers(String the_dir) {
        // The format read (text, one entry a line, fields split by a TAB, lines starting with '#'
        // skipped), both files in the chosen folder, their names matched without regard to case:
        //   users.txt:  name<TAB>password
        //   realms.txt: folder<TAB>name,name,...[<TAB>access]
        // access holds r (download), w (upload) and d (delete), "r" when left out. A user's first
        // folder in realms.txt is its start folder. Passwords are carried over as they are.
        // Returns null when done, else the message to show.
        File users_file = find_import_file(the_dir, "users.txt");
        File realms_file = find_import_file(the_dir, "realms.txt");
        if (users_file == null || realms_file == null) {
            return "No users.txt and realms.txt were found in " + the_dir;
        }
        Vector users = new Vector();
        Properties by_name = new Properties();
        try {
            Vector lines = read_import_lines(users_file);
            for (int x = 0; x < lines.size(); x++) {
                String[] parts = lines.elementAt(x).toString().split("\t");
                // A name given twice makes two entries; by_name keeps the later, so realms go only
                // to that one.
                Object[] user = new Object[]{parts[0].trim(), encode_pass(parts.length > 1 ? parts[1] : ""), new Vector()};
                users.addElement(user);
                by_name.put(parts[0].trim(), user);
            }
            lines = read_import_lines(realms_file);
            for (int x = 0; x < lines.size(); x++) {
                String[] parts = lines.elementAt(x).toString().split("\t");
                if (parts.length < 2) {
                    continue;
                }
                String privs = (parts.length > 2 && !parts[2].trim().equals("")) ? parts[2].trim() : "r";
                String[] names = parts[1].split(",");
                for (int xx = 0; xx < names.length; xx++) {
                    // Names not in users.txt are ignored.
                    Object[] user = (Object[]) by_name.get(names[xx].trim());
                    if (user != null) {
                        Vector dir_list = (Vector) user[2];
                        // The start folder is the first realm that reaches this user.
                        dir_list.addElement(import_dir(wizard_path(parts[0].trim()), privs, dir_list.size() == 0));
                    }
                }
            }
        } catch (Exception e) {
            return "Could not read the WebStar files in " + the_dir + ": " + e;
        }
        if (users.size() == 0) {
            return "No users were found in " + users_file;
        }
        return write_imported_users(users, false);
    }

    File find_import_file(String the_dir, String name) {
        // the_dir is the chooser's pick, a folder or a file in it, in MainFrame's "/C:\/dir" form
        // on Windows.
        String path = the_dir;
        // "/C:\/dir" becomes "C:/dir"; any other form is used as given.
        if (path.length() > 4 && path.startsWith("/") && path.charAt(2) == ':' && path.charAt(3) == '\\') {
            path = path.substring(1, 3) + path.substring(4);
        }
        File f = new File(path);
        if (f.isFile()) {
            // A file picked in the chooser stands for its folder.
            f = f.getParentFile();
        }
        File[] list = (f == null) ? null : f.listFiles();
        for (int x = 0; list != null && x < list.length; x++) {
            // The first match in listFiles order wins, when names differ only in case.
            if (list[x].isFile() && list[x].getName().equalsIgnoreCase(name)) {
                return list[x];
            }
        }
        return null;
    }

    Vector read_import_lines(File f) throws Exception {
        Vector lines = new Vector();
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(f), "UTF8"));
        String line = "";
        while ((line = br.readLine()) != null) {
            if (!line.trim().equals("") && !line.trim().startsWith("#")) {
                lines.addElement(line);
            }
        }
        br.close();
        return lines;
    }

    String wizard_path(String path) {
        // A folder written as UserWizard stores it: '/' separators, a trailing '/', and a Windows
        // drive path such as "C:\data" as "/C:\/data/".
        String the_dir = path.replace('\\', '/');
        if (!the_dir.endsWith("/")) {
            the_dir += "/";
        }
        // Only a path that held a backslash is turned into the drive form; "C:/data" stays
        // "C:/data/".
        if (path.indexOf("\\") >= 0 && the_dir.length() > 2 && the_dir.charAt(1) == ':') {
            the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
        }
        return the_dir;
    }

    Properties import_dir(String path, String privs, boolean start) {
        // One of UserWizard's dir_list items.
        Properties dir_item = new Properties();
        dir_item.put("path", path);
        dir_item.put("privs", privs);
        dir_item.put("name", last(path).substring(0, last(path).length() - 1));
        if (start) {
            // The start folder becomes the user's root, "/<name>/".
            dir_item.put("root_dir", "/" + dir_item.getProperty("name") + "/");
        }
        return dir_item;
    }

    String write_imported_users(Vector users, boolean set_password_on_login) {
        // Each entry is {username, encoded password, Vector of import_dir items}, written as
        // UserWizard's finish button writes a user, to the first FTP server's users folder
        // ("<ip>_<port>", as MainFrame.show_user_manager names it).
        if (server_status == null) {
            return "The server's settings are not known, so no users were imported.";
        }
        Vector server_list = (Vector) server_status.server_settings.get("server_list");
        if (server_list == null || server_list.size() == 0) {
            return "No server is set up to import users into.";
        }
        Properties server_item = (Properties) server_list.elementAt(0);
        // When the first server's port ends in "80" and there is another server, the second is
        // used.
        if (server_item.getProperty("port", "").endsWith("80") && server_list.size() > 1) {
            server_item = (Properties) server_list.elementAt(1);
        }
        String server = (server_item.getProperty("ip") + ":" + server_item.getProperty("port")).replace(':', '_');
        new File(server_status.server_path + "users_" + server + "/").mkdirs();
        plugin plugin_obj = new plugin();
        for (int u = 0; u < users.size(); u++) {
            Object[] imported = (Object[]) users.elementAt(u);
            Vector dir_list = (Vector) imported[2];
            Properties user = new Properties();
            user.put("password", imported[1]);
            user.put("max_logins", "0");
            user.put("max_logins_ip", "0");
            user.put("root_dir", "/");
            Vector dirs = new Vector();
            for (int x = 0; x < dir_list.size(); x++) {
                Properties dir_item = (Properties) dir_list.elementAt(x);
                // The last start folder in the list sets root_dir; with none, it stays "/".
                if (!dir_item.getProperty("root_dir", "<NONE>").equals("<NONE>")) {
                    user.put("root_dir", dir_item.getProperty("root_dir"));
                }
                Properties item = new Properties();
                item.put("type", "R");
                // "rwd" gives "-rwdvx"; an empty privs gives "-vx".
                item.put("privs", "-" + dir_item.getProperty("privs", "") + "vx");
                item.put("data", dir_item.getProperty("name"));
                item.put("name", dir_item.getProperty("name"));
                item.put("dir", "/");
                dirs.addElement(item);
                item = new Properties();
                item.put("type", "DD");
                item.put("privs", "");
                item.put("data", "");
                item.put("name", dir_item.getProperty("name"));
                item.put("dir", "/");
                dirs.addElement(item);
                // Each folder gives three entries in this order: the R item, its DD item, and the
                // local mirror item for "/<name>/".
                dirs.addElement(MirrorManager.make_item("/" + dir_item.getProperty("name") + "/", "local", "", "anonymous", "", dir_item.getProperty("path"), "0"));
            }
            user.put("dirs", dirs);
            user.put("welcome_message", "");
            user.put("version", "1.0");
            user.put("username", imported[0]);
            if (set_password_on_login) {
                // The FTP login keeps the next password given as this user's password, once.
                user.put("set_password_on_login", "true");
            }
            plugin_obj.write_user(server, imported[0].toString(), 0, user, server_status.server_path);
        }
        return null;
    }

    public boolean install_osx_service(ServerStatus server_status) {
        // A launchd job that runs the program's jar with the settings folder as its working
        // folder at boot, loaded (and so started) at once. False when any step fails.
        File jar = program_jar();
        if (jar == null) {
            return false;
        }
        try {
            // Canonical, so launchd starts in the same folder whatever the current folder was at
            // install.
            String folder = new File(server_status.server_path).getCanonicalPath();
            String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<dict>\n"
                + "\t<key>Label</key>\n\t<string>" + osx_service_label + "</string>\n"
                + "\t<key>ProgramArguments</key>\n\t<array>\n"
                + "\t\t<string>" + System.getProperty("java.home") + "/bin/java</string>\n"
                + "\t\t<string>-jar</string>\n"
                + "\t\t<string>" + jar.getCanonicalPath() + "</string>\n"
                + "\t</array>\n"
                + "\t<key>WorkingDirectory</key>\n\t<string>" + folder + "</string>\n"
                + "\t<key>RunAtLoad</key>\n\t<true/>\n"
                + "</dict>\n</plist>\n";
            // Writing to /Library/LaunchDaemons needs admin rights; without them this throws and
            // false comes back.
            java.io.FileOutputStream out = new java.io.FileOutputStream(osx_service_plist);
            out.write(plist.getBytes("UTF8"));
            out.close();
            // -w also sets the job to load at every boot.
            return run_command(new String[]{"launchctl", "load", "-w", osx_service_plist});
        } catch (Exception e) {
            return false;
        }
    }

    static final String osx_service_label = "callatix.server";
    static final String osx_service_plist = "/Library/LaunchDaemons/" + osx_service_label + ".plist";

    boolean run_command(String[] command) {
        // Runs a command to its end; true when it exits with 0.
        try {
            Process proc = Runtime.getRuntime().exec(command);
            // Closed so a command that reads input sees its end instead of waiting.
            proc.getOutputStream().close();
            // A command still running after 60 seconds is killed and counts as failed.
            if (!proc.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
                proc.destroy();
                return false;
            }
            return proc.exitValue() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    File windows_service_helper(String folder) {
        // The service helper MainFrame names: the "...ServiceHelper.exe" in the program's folder.
        File[] list = new File(folder).listFiles();
        for (int x = 0; list != null && x < list.length; x++) {
            // Matched without regard to case; the first one listFiles returns wins.
            if (list[x].getName().toLowerCase().endsWith("servicehelper.exe")) {
                return list[x];
            }
        }
        return null;
    }

    public void install_windows_service(ServerStatus server_status) {
        // Registers the helper as an automatic service named after it ("...Service").
        File helper = windows_service_helper(server_status.server_path);
        if (helper != null) {
            // "XServiceHelper.exe" gives the service name "XService".
            String name = helper.getName().substring(0, helper.getName().length() - "Helper.exe".length());
            // sc wants "binPath=" and its value as separate words; the quotes keep a path with
            // spaces whole.
            run_command(new String[]{"sc", "create", name, "binPath=", "\"" + helper.getAbsolutePath() + "\"", "start=", "auto", "DisplayName=", name});
        }
    }

    public void remove_osx_service() {
        run_command(new String[]{"launchctl", "unload", "-w", osx_service_plist});
        // The plist is deleted even when unload fails.
        new File(osx_service_plist).delete();
    }

    public void remove_windows_service() {
        // Looks in the current folder, not in a server_path.
        File helper = windows_service_helper("./");
        if (helper != null) {
            String name = helper.getName().substring(0, helper.getName().length() - "Helper.exe".length());
            // The stop result is not checked, so delete runs even when the service was not
            // running.
            run_command(new String[]{"sc", "stop", name});
            run_command(new String[]{"sc", "delete", name});
        }
    }
}
