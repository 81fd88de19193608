package callatix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs a mirror: copies between a local folder and a folder on another FTP server, listing both
 * sides through a mirror_remote_handler. The dirs vector is a mirror's "dirs" as MirrorManager
 * builds it: element 0 the local RD item (ip "local", root_dir the local folder), element 1 the
 * remote RD item (ip, port, user, pass as encode_pass gives it, timeout, root_dir the remote
 * folder); both root_dirs end with "/". What it does goes to the server log (type MIRROR) and to
 * the handler's remote_log, next to the FTP lines the handler writes there.
 */
public class MirrorTools {
    ServerStatus server_status = null;
    mirror_remote_handler rh = null;
    Vector dirs = new Vector();
    Vector counters = new Vector();
    String group = "mirror";
    String CRLF = "\r\n";
    Properties local_item = null;
    Properties remote_item = null;
    BufferedReader is = null;
    BufferedOutputStream os = null;
    boolean upload = true;
    boolean delete_files = false;
    boolean create_dirs = false;
    int copied = 0;
    int created = 0;
    int deleted = 0;

    public MirrorTools(ServerStatus server_status, mirror_remote_handler rh) {
        this.server_status = server_status;
        this.rh = rh;
    }

    public void do_mirror_now_args(Vector dirs, boolean delete_files, boolean create_dirs, boolean upload) {
        this.dirs = dirs;
        this.delete_files = delete_files;
        this.create_dirs = create_dirs;
        this.upload = upload;
        // The counts are per run; the finish line reports them.
        copied = 0;
        created = 0;
        deleted = 0;
        // a run never reuses listings from an earlier one
        rh.cache = new dir_cache(rh.caching_ok);
        try {
            local_item = (Properties) dirs.elementAt(0);
            remote_item = (Properties) dirs.elementAt(1);
            String local_root = local_item.getProperty("root_dir");
            String remote_root = remote_item.getProperty("root_dir");
            String remote_name = "ftp://" + remote_item.getProperty("user") + "@" + remote_item.getProperty("ip") + ":" + remote_item.getProperty("port") + remote_root;
            log("Mirror " + (upload ? "upload of " + local_root + " to " + remote_name : "download of " + remote_name + " to " + local_root) + " started.");
            // A failed login throws, and the catch below logs it as the run's error.
            connect(remote_item);
            if (upload) {
                // A CWD reply other than 2xx means the remote root is not usable. With create_dirs
                // set, it is made with a single MKD; otherwise the run ends.
                if (!command("CWD " + remote_root).startsWith("2")) {
                    if (!create_dirs || !command("MKD " + remote_root).startsWith("2")) {
                        throw new Exception("the remote folder " + remote_root + " does not exist.");
                    }
                    log("Mirror created folder " + remote_root);
                    created++;
                }
            } else if (!new File(local_root).isDirectory()) {
                // mkdirs also makes missing parent folders of the local root.
                if (!create_dirs || !new File(local_root).mkdirs()) {
                    throw new Exception("the local folder " + local_root + " does not exist.");
                }
                log("Mirror created folder " + local_root);
                created++;
            }
            sync("");
            log("Mirror finished: " + copied + " files copied, " + created + " folders created, " + deleted + " items deleted.");
        } catch (Exception e) {
            // Any exception ends the whole run. The finish line with the counts is written only
            // when sync completes.
            log("Mirror ERROR: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        // Logs out after both a finished and a failed run.
        close();
    }

    /**
     * One folder, cwd relative to both roots ("" or "sub/"): copies what the destination lacks
     * or holds in another size or older, then goes into the subfolders.
     */
    void sync(String cwd) throws Exception {
        Properties from = upload ? local_item : remote_item;
        Properties to = upload ? remote_item : local_item;
        Vector src = get_list(from, cwd);
        Vector dst = get_list(to, cwd);
        for (int x = 0; x < src.size(); x++) {
            Properties s = (Properties) src.elementAt(x);
            String name = s.getProperty("name");
            Properties d = null;
            for (int xx = 0; xx < dst.size(); xx++) {
                if (((Properties) dst.elementAt(xx)).getProperty("name").equals(name)) {
                    d = (Properties) dst.elementAt(xx);
                    // A matched entry leaves dst, so whatever is still in dst after the loop
                    // exists only on the destination side. Names are compared exactly, case
                    // included.
                    dst.removeElementAt(xx);
                    break;
                }
            }
            boolean is_dir = s.getProperty("type").equals("DIR");
            if (d != null && is_dir != d.getProperty("type").equals("DIR")) {
                log("Mirror skipped " + cwd + name + ": a file on one side and a folder on the other.");
            } else if (is_dir) {
                // A folder missing on the destination is skipped with all it contains, unless it
                // is made here.
                if (d == null && (!create_dirs || !make_dir(cwd + name))) {
                    continue;
                }
                sync(cwd + name + "/");
            } else if (d == null || !s.getProperty("size", "").trim().equals(d.getProperty("size", "").trim()) || newer(s, d)) {
                copy_file(cwd + name);
            }
        }
        // what is left in dst is not in the source folder
        for (int x = 0; delete_files && x < dst.size(); x++) {
            delete_item(to, cwd, (Properties) dst.elementAt(x));
        }
    }

    /**
     * The listing of root_dir + cwd for a mirror item, without "." and "..". For the remote item
     * the login is made first; a failed login throws.
     */
    public Vector get_list(Properties item, String cwd) throws Exception {
        if (!item.getProperty("ip").equals("local")) {
            connect(item);
        }
        Vector list = new Vector();
        rh.do_listing(list, item, cwd, dirs, item.getProperty("dir"), counters, false, false, 0, group);
        // Walks backwards, so removing an entry does not shift the ones not yet checked.
        for (int x = list.size() - 1; x >= 0; x--) {
            String name = ((Properties) list.elementAt(x)).getProperty("name");
            if (name.equals(".") || name.equals("..")) {
                list.removeElementAt(x);
            }
        }
        return list;
    }

    /**
     * Logs in unless the handler already holds a connection for this item. The handler's own
     * check_for_add retries a failed login for ever, so the first login is made here with
     * do_connection, and a wrong password or a closed port ends the run instead.
     */
    void connect(Properties item) throws Exception {
        // remote_item becomes this item, so command() and close() use the item connected last.
        remote_item = item;
        String path = item.getProperty("dir");
        if (rh.check_for(item, path, dirs, counters, false, false, 0, group) < 0) {
            boolean ok = false;
            try {
                ok = rh.do_connection(item, path, dirs, counters, false, false, 0, group);
            } finally {
                if (!ok) {
                    // The last connection entry is removed on a failed login, even when
                    // do_connection threw.
                    rh.remove_stream(rh.connections.size() - 1);
                }
            }
            if (!ok) {
                throw new Exception("could not log in to " + item.getProperty("ip") + ":" + item.getProperty("port") + " as " + item.getProperty("user") + " (wrong password, closed port or no FTP server there).");
            }
        }
        is = rh.get_is(item, path, dirs, counters, false, false, 0, group);
        os = rh.get_os(item, path, dirs, counters, false, false, 0, group);
    }

    /**
     * Sends one command on the remote connection and gives the final reply line.
     */
    String command(String cmd) throws Exception {
        // Before each command, connect returns at once while the login is held.
        connect(remote_item);
        rh.write_str(cmd + CRLF, os);
        return read_reply();
    }

    String read_reply() throws Exception {
        while (true) {
            String line = null;
            try {
                line = rh.read_str(is);
            } catch (NullPointerException e) {
                // read_str fails on the end of the stream when it logs
            }
            // A null line means the connection ended before a final reply.
            if (line == null) {
                throw new Exception("the remote server closed the connection.");
            }
            // "230-" starts a reply of several lines, "230 " ends it
            if (line.length() > 3 && line.charAt(3) == ' ' && Character.isDigit(line.charAt(0))) {
                return line;
            }
        }
    }

    Socket data_socket() throws Exception {
        String reply = command("PASV");
        if (!reply.startsWith("227")) {
            throw new Exception("PASV refused: " + reply);
        }
        String[] n = reply.substring(reply.indexOf("(") + 1, reply.indexOf(")")).split(",");
        return new Socket(n[0].trim() + "." + n[1] + "." + n[2] + "." + n[3], Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim()));
    }

    boolean copy_file(String path) throws Exception {
        File f = new File(local_item.getProperty("root_dir") + path);
        String remote_path = remote_item.getProperty("root_dir") + path;
        // Binary type, so file bytes pass unchanged.
        command("TYPE I");
        // The data connection is opened before STOR or RETR, as passive mode requires.
        Socket data = data_socket();
        String reply = command((upload ? "STOR " : "RETR ") + remote_path);
        // A 1xx reply means the transfer started. Any other reply skips the data and is checked
        // below as the final one.
        if (reply.startsWith("1")) {
            InputStream in = upload ? new FileInputStream(f) : data.getInputStream();
            OutputStream out = upload ? data.getOutputStream() : new FileOutputStream(f);
            try {
                byte[] buffer = new byte[32768];
                int len = 0;
                while ((len = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closing the socket's stream marks the end of an upload, which the server needs
                // before it sends the final reply.
                in.close();
                out.close();
            }
            reply = read_reply();
        }
        data.close();
        // A failed copy is only logged, and the run goes on.
        if (!reply.startsWith("2")) {
            log("Mirror ERROR: " + (upload ? "upload" : "download") + " of " + remote_path + " failed: " + reply);
            return false;
        }
        log("Mirror " + (upload ? "uploaded " + f.getPath() + " to " + remote_path : "downloaded " + remote_path + " to " + f.getPath()));
        copied++;
        return true;
    }

    boolean make_dir(String path) throws Exception {
        boolean ok = false;
        String full = (upload ? remote_item : local_item).getProperty("root_dir") + path;
        if (upload) {
            ok = command("MKD " + full).startsWith("2");
        } else {
            // mkdir makes one level; sync makes folders top-down, so the parent exists by then.
            ok = new File(full).mkdir();
        }
        if (ok) {
            log("Mirror created folder " + full);
            created++;
        } else {
            log("Mirror ERROR: could not create folder " + full);
        }
        return ok;
    }

    void delete_item(Properties item, String cwd, Properties d) throws Exception {
        boolean is_dir = d.getProperty("type").equals("DIR");
        String path = cwd + d.getProperty("name");
        if (is_dir) {
            // The contents go first, because RMD and File.delete need an empty folder.
            Vector inside = get_list(item, path + "/");
            for (int x = 0; x < inside.size(); x++) {
                delete_item(item, path + "/", (Properties) inside.elementAt(x));
            }
        }
        String full = item.getProperty("root_dir") + path;
        boolean ok = false;
        // An upload means the destination is the remote side.
        if (upload) {
            ok = command((is_dir ? "RMD " : "DELE ") + full).startsWith("2");
        } else {
            ok = new File(full).delete();
        }
        if (ok) {
            log("Mirror deleted " + full);
            deleted++;
        } else {
            log("Mirror ERROR: could not delete " + full);
        }
    }

    /**
     * True when the source entry was changed after the destination one. Local entries use the
     * file's time; listed ones their "Mon dd HH:mm" or "Mon dd yyyy" columns, compared by day
     * when either side shows only a date.
     */
    boolean newer(Properties s, Properties d) {
        long a = modified(s);
        long b = modified(d);
        if (d.getProperty("time_or_year", "").indexOf(":") < 0 || s.getProperty("time_or_year", "").indexOf(":") < 0) {
            a = day_of(a);
            b = day_of(b);
        }
        return a > b;
    }

    long modified(Properties p) {
        if (p.getProperty("local", "").equals("true") && p.getProperty("real_path") != null) {
            long t = new File(p.getProperty("real_path")).lastModified();
            // Local times are cut to the minute, the precision of a listing. For example, 90000 ms
            // gives 60000.
            return t - t % 60000;
        }
        try {
            Calendar cal = new GregorianCalendar();
            long now = cal.getTimeInMillis();
            String m = p.getProperty("month").trim();
            // "MAR" is found at 6, which gives month 2. An unknown month gives -1/3 = 0, January;
            // a name shorter than three letters throws and gives 0.
            int month = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC".indexOf(m.substring(0, 3).toUpperCase()) / 3;
            int day = Integer.parseInt(p.getProperty("day").trim());
            String t = p.getProperty("time_or_year").trim();
            cal.clear();
            if (t.indexOf(":") >= 0) {
                cal.set(new GregorianCalendar().get(Calendar.YEAR), month, day, Integer.parseInt(t.substring(0, t.indexOf(":"))), Integer.parseInt(t.substring(t.indexOf(":") + 1)));
                // a time without a year is within the last year
                if (cal.getTimeInMillis() > now + 86400000L) {
                    cal.add(Calendar.YEAR, -1);
                }
            } else {
                cal.set(Integer.parseInt(t), month, day);
            }
            return cal.getTimeInMillis();
        } catch (Exception e) {
            // An entry that cannot be parsed counts as time 0, older than anything.
            return 0;
        }
    }

    long day_of(long t) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(t);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Logs out of the remote server, if logged in.
     */
    public void close() {
        try {
            // Errors are ignored, so closing never throws, even with nothing connected.
            int pos = rh.check_for(remote_item, remote_item.getProperty("dir"), dirs, counters, false, false, 0, group);
            if (pos >= 0) {
                rh.write_str("QUIT" + CRLF, os);
                rh.remove_stream(pos);
            }
        } catch (Exception e) {
        }
    }

    void log(String s) {
        if (server_status != null) {
            server_status.append_log(s, "MIRROR", null);
        }
        if (rh.remote_log != null) {
            // Each new line goes first, so the log reads newest first.
            rh.remote_log.insert(0, s + CRLF);
        }
    }
}
