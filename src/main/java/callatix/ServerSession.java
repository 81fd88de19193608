/*
 * Serves one accepted client connection on its own thread: run sends a web connection to
 * http_loop, which reads one request, checks its HTTP Basic login and answers a GET or a multipart
 * POST, and sends any other connection to ftp_loop, which greets the client and passes each line
 * to do_command until QUIT, a closed stream or a cleared not_done. Both sides share the login
 * rules of check_login, the path handling of resolve, local_item and privs, and the download
 * refusals, queues and speed counters. Replies go through write_command or write_command_http,
 * which fill in the %variables% from ServerStatus. File transfers open a data connection through
 * PASV or PORT (under TLS after PROT P) and run on the session thread, while a watcher thread
 * looks for ABOR on the control stream. Other threads end a session with kill, and end_session
 * then closes the sockets, stores the ratio counters, leaves the queues and takes the session off
 * the server's list.
 */
package callatix;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * One client connection: an FTP session, or an HTTP session on a web listener.
 */
public class ServerSession implements Runnable {
    public ServerStatus server_status_frame = null;
    /**
     * Supplies encode_pass for stored user passwords and decode_pass for the certificate
     * passwords.
     */
    public common common_code = new common(false);
    public Socket sock = null;
    /**
     * The open data connection, replaced by its TLS wrapper after PROT P; the ABOR watcher and
     * kill may close it from other threads.
     */
    public Socket data_sock = null;
    /**
     * The input stream QuickConnect gave the session, with its peeked byte put back; http_loop
     * wraps it again, and ftp_loop reads lines from it.
     */
    public InputStream original_is = null;
    /**
     * Made at login; it gives the items, listings and privileges of the user's virtual tree.
     */
    public mirror_remote_handler rh = null;
    public Thread this_thread = null;
    /**
     * Clearing this ends the session: the command loop, transfers, pauses and queue waits all
     * check it, and a failed reply write also clears it.
     */
    public boolean not_done = true;
    /**
     * Holds the send and receive loops in half-second sleeps; queue_wait sets it while this
     * session waits its turn.
     */
    public boolean pause_now = false;
    public boolean sending_file = false;
    public boolean receiving_file = false;
    /**
     * Logged at disconnect; run puts the exception here only when the session was not already
     * ending.
     */
    public String termination_message = "";
    public Properties user = null;
    public String current_user = "";
    /**
     * A virtual folder that always ends in '/'; the top is "/".
     */
    public String current_dir = "/";
    public String user_ip = "";
    public int user_port = 0;
    public int user_number = 0;
    public String listen_ip = "";
    public String listen_ip_port = "";
    public String login_date = "";
    public String file_transfer_mode = "BINARY";
    public String http_boundary = "";
    /**
     * The CRC32 of the last upload's stored bytes, as upper-case hex.
     */
    public String sfv = "";
    /**
     * One line per completed upload, starting with the time it ended.
     */
    public String session_uploads = "";
    public StringBuffer log_file = new StringBuffer();
    /**
     * Counts for this session only; the ratio_ pair below holds the counts of earlier sessions
     * when ratio_field_permanent is set.
     */
    public long bytes_sent = 0;
    public long bytes_received = 0;
    public long ratio_bytes_sent = 0;
    public long ratio_bytes_received = 0;
    /**
     * The byte offset reached in the file being transferred.
     */
    public long current_loc = 0;
    /**
     * For a download, the file's size; for an upload, the bytes received so far.
     */
    public long file_length = 0;
    /**
     * Request bytes read so far; once the headers are read it is reset, so it counts only body
     * bytes against http_len_max, which is the Content-Length.
     */
    public long http_len = 0;
    public long http_len_max = 0;
    /**
     * Speeds in K/sec kept by update_speeds; they are reset to 0 once each transfer ends.
     */
    public long overall_transfer_speed = 0;
    public long current_transfer_speed = 0;
    public long start_transfer_time = 0;
    /**
     * The start of the current-speed window, which update_speeds moves forward every 5 seconds.
     */
    public long start_part_transfer_time = 0;
    public long start_transfer_byte_amount = 0;
    public long start_part_transfer_byte_amount = 0;
    // Set by QuickConnect when the client sent a request before the FTP greeting.
    public boolean is_web = false;
    public boolean logged_in = false;
    // Ends the session once the transfer under way is over.
    public boolean delayed_kick = false;
    // The listener's entry of the server_list setting.
    public Properties server_item = new Properties();
    String CRLF = "\r\n";
    BufferedReader is = null;
    /**
     * Shared by replies from this thread and from others: writes lock the session so replies don't
     * interleave, and do_auth swaps the stream under the same lock.
     */
    OutputStream os = null;
    // The command being served, which is also the log category of its lines.
    String command = "ACCEPT";
    /**
     * The REST offset; the next RETR or STOR uses it and then resets it to 0.
     */
    long rest_loc = 0;
    /**
     * Set by RNFR, then taken and cleared by the next RNTO.
     */
    String rnfr_path = null;
    /**
     * Only one of the PASV or PORT modes is in use: PASV clears port_ip and PORT closes pasv_sock,
     * and open_data_socket tries pasv_sock first.
     */
    ServerSocket pasv_sock = null;
    String port_ip = null;
    int port_port = 0;
    // The control connection is under TLS, and (PROT P) so are the data connections.
    boolean secure = false;
    boolean data_secure = false;
    /**
     * Built once by get_ssl_context and used for the control connection and every protected data
     * connection.
     */
    SSLContext ssl_context = null;
    Thread idle_timer = null;

    public ServerSession() {
    }

    /**
     * QuickConnect builds the session after it has decided is_web; no I/O starts here, so the
     * session thread does all the reading.
     */
    public ServerSession(Socket sock, int user_number, String user_ip, int user_port, ServerStatus server_status_frame, String listen_ip, String listen_ip_port, Properties server_item, boolean is_web) {
        this.sock = sock;
        this.user_number = user_number;
        this.user_ip = user_ip;
        this.user_port = user_port;
        this.server_status_frame = server_status_frame;
        this.listen_ip = listen_ip;
        this.listen_ip_port = listen_ip_port;
        this.server_item = server_item;
        this.is_web = is_web;
        // An implicit SSL listener hands over sockets already under TLS, data included.
        secure = sock instanceof SSLSocket;
        data_secure = secure;
    }

    public void run() {
        this_thread = Thread.currentThread();
        try {
            if (is_web) {
                http_loop();
            } else {
                ftp_loop();
            }
        } catch (Exception e) {
            // An exception thrown after the session had already begun to end, as after QUIT or a
            // kick, keeps the message that was set earlier.
            if (not_done) {
                termination_message = String.valueOf(e);
            }
        }
        // Runs however the loop ended, so sockets, queues and the session list are always
        // released.
        end_session();
    }

    /*
     * The web side. Each connection carries one request (Connection: close): HTTP Basic
     * authentication against the user files, then GET of a folder (a listing with the upload
     * form), GET of a file, or a multipart POST of a file into a folder, which HTTP_handler
     * receives.
     */

    /** A line of the request (or of a part's headers) without its CR LF; its bytes count in http_len. */
    String http_read_line() throws Exception {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        // Returns null only when the stream is already at its end; a last line with no LF is still
        // returned.
        int b = original_is.read();
        if (b < 0) {
            return null;
        }
        while (b >= 0 && b != '\n') {
            http_len++;
            line.write(b);
            b = original_is.read();
        }
        // The LF is counted but is not part of the line, and a trailing CR is cut below: 'GET /
        // HTTP/1.1' followed by CR LF adds 16 to http_len and returns its 14 characters.
        if (b == '\n') {
            http_len++;
        }
        String s = new String(line.toByteArray(), "UTF8");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Reads the rest of a request body that is not used, so the browser gets the page and not a reset. */
    void http_skip_body() {
        try {
            byte[] buffer = new byte[16384];
            // Reads only up to Content-Length: with http_len at 300 of 1000, a read asks for at
            // most 700 bytes, so nothing past the body is requested. A read error just stops the
            // skipping, since the response is already written.
            while (http_len < http_len_max) {
                int len = original_is.read(buffer, 0, (int) Math.min(buffer.length, http_len_max - http_len));
                if (len < 0) {
                    break;
                }
                http_len += len;
            }
        } catch (Exception e) {
        }
    }

    /** The response's status line and headers; the body follows. */
    boolean http_head(String status, String headers) {
        server_status_frame.append_log("WROTE: HTTP/1.1 " + status, "HTTP", this);
        // Each header passed in must already end in CRLF; write_command_http adds the CRLF after
        // Connection: close, which makes the blank line that ends the header block.
        return write_command_http("HTTP/1.1 " + status + CRLF + headers + "Connection: close" + CRLF);
    }

    /** A page with a message (a template such as %not_found%) under the page header. */
    void http_page(String status, String message) {
        http_head(status, "Content-Type: text/html; charset=UTF-8" + CRLF);
        // A failed write clears not_done, which marks the session as ending.
        not_done = write_command_http("%http_page_header%<H3>" + message + "</H3><A HREF=\"/\">/</A>");
    }

    static String http_html(String s) {
        // '%' too, so that names are not taken for %variables% on the way out.
        StringBuffer out = new StringBuffer();
        for (int x = 0; x < s.length(); x++) {
            char c = s.charAt(x);
            int i = "<>&\"'%".indexOf(c);
            // The index of the character in the search string picks its entity from the array in
            // the same order: 'a<b%' becomes 'a&lt;b&#37;'.
            out.append(i < 0 ? String.valueOf(c) : new String[]{"&lt;", "&gt;", "&amp;", "&quot;", "&#39;", "&#37;"}[i]);
        }
        return out.toString();
    }

    static String http_url(String name) throws Exception {
        // URLEncoder turns a space into '+', which a path would read literally, so it becomes %20:
        // 'my file.txt' gives 'my%20file.txt'. A '+' in a name is already encoded as %2B.
        return java.net.URLEncoder.encode(name, "UTF8").replace("+", "%20");
    }

    /**
     * The login of the Authorization header, checked as do_login checks USER and PASS (password or
     * the first one given for an imported user, allowed hours, most logins); false, with the
     * refusal sent, when it fails. The user is found by lookup_user.
     */
    boolean http_login(String authorization) throws Exception {
        String name_pass = "";
        // Only the Basic scheme is read; any other scheme, or Base64 that fails to decode, leaves
        // name_pass empty, and the 401 below asks for the login again.
        if (authorization.toLowerCase().startsWith("basic ")) {
            try {
                name_pass = new String(java.util.Base64.getDecoder().decode(authorization.substring(6).trim()), "UTF8");
            } catch (Exception e) {
            }
        }
        String refusal = "%http_page_login%";
        // The name must not be empty, and the password is everything after the first colon, so it
        // may hold colons: 'ann:a:b' gives user ann and password 'a:b'.
        if (name_pass.indexOf(":") > 0) {
            current_user = name_pass.substring(0, name_pass.indexOf(":"));
            String pass = name_pass.substring(name_pass.indexOf(":") + 1);
            Properties the_user = lookup_user();
            String result = check_login(the_user, pass);
            if (result == null) {
                server_status_frame.run_events("PASS", this, null, null);
                return true;
            } else if (result.equals("max")) {
                http_page("403 Forbidden", "%max_logins%");
                return false;
            } else if (result.equals("bad")) {
                // Only a wrong password counts toward hammering; a refusal for the time of day
                // reaches the 401 without being counted.
                server_status_frame.hammer("c", user_ip);
            }
            // Cleared so the refused name doesn't show as the session's user.
            current_user = "";
        }
        // The 401 with WWW-Authenticate makes the browser ask for a login; the body is the
        // %http_page_login% template.
        http_head("401 Unauthorized", "WWW-Authenticate: Basic realm=\"Server\"" + CRLF + "Content-Type: text/html; charset=UTF-8" + CRLF);
        not_done = write_command_http(refusal);
        return false;
    }

    /**
     * The user of the login (USER's name, with what it inherits from its group), from this
     * listener's own users folder or, failing that, from that of the first listener not on port 80,
     * whose users the user manager and the importer edit when the two are set up together; the
     * session then counts as that listener's, so quotas, ratios and logins go to those user files.
     */
    Properties lookup_user() throws Exception {
        String users = listen_ip_port;
        Properties the_user = server_status_frame.user_manager_obj.get_user_inherits(users, current_user, 0, server_status_frame.server_path);
        Vector servers = (Vector) server_status_frame.server_settings.get("server_list");
        for (int x = 0; the_user == null && servers != null && x < servers.size(); x++) {
            Properties item = (Properties) servers.elementAt(x);
            // The first entry not on port 80 decides: its users are tried once, and the loop stops
            // whether or not the user is found there.
            if (!item.getProperty("port", "").trim().equals("80")) {
                users = item.getProperty("ip", "") + "_" + item.getProperty("port", "").trim();
                the_user = server_status_frame.user_manager_obj.get_user_inherits(users, current_user, 0, server_status_frame.server_path);
                break;
            }
        }
        if (the_user != null) {
            // listen_ip_port changes only when a user was found, so a failed lookup leaves the
            // session on its own listener.
            listen_ip_port = users;
        }
        return the_user;
    }

    /** GET: a folder's listing (with the upload form where the user may write), or a file. */
    void http_get(String path, String url) throws Exception {
        Vector dirs = (Vector) user.get("dirs");
        // Folders are looked up with a trailing '/', as do_cwd does; the top has no item, so it is
        // handled on its own.
        Properties dir_item = path.equals("/") ? null : rh.get_item(dirs, path + "/", server_status_frame.redundant_load_list, false, false, 0, current_user);
        if (path.equals("/") || (dir_item != null && dir_item.getProperty("type", "").equals("DIR"))) {
            // v is the view privilege; the top needs no item and is listed without this check.
            if (!path.equals("/") && dir_item.getProperty("privs", "").indexOf("v") < 0) {
                http_page("403 Forbidden", "%denied%");
            } else if (!url.endsWith("/")) {
                // The listing's links are relative to the folder.
                http_head("301 Moved Permanently", "Location: " + url + "/" + CRLF + "Content-Length: 0" + CRLF);
            } else {
                // Set only for the listing, so the log line and the page's %variables% refer to
                // the folder being shown.
                current_dir = path.equals("/") ? "/" : path + "/";
                command = "LIST";
                Vector list = new Vector();
                rh.get_listing(list, dirs, current_dir, server_status_frame.redundant_load_list, false, false, 0, current_user);
                StringBuffer page = new StringBuffer();
                page.append("%http_page_header%<H3>").append(http_html(current_dir)).append("</H3>").append(CRLF).append("<TABLE>").append(CRLF);
                if (!path.equals("/")) {
                    page.append("<TR><TD><A HREF=\"../\">../</A></TD></TR>").append(CRLF);
                }
                for (int x = 0; x < list.size(); x++) {
                    Properties item = (Properties) list.elementAt(x);
                    // Items without v are left out of the page, as they are in FTP listings.
                    if (item.getProperty("privs", "").indexOf("v") < 0) {
                        continue;
                    }
                    boolean is_dir = item.getProperty("type", "").equals("DIR");
                    // The link uses the URL-encoded name and the text uses the HTML-escaped one; a
                    // folder's link ends in '/', so following it skips the redirect.
                    String name = item.getProperty("name", "") + (is_dir ? "/" : "");
                    page.append("<TR><TD><A HREF=\"").append(http_url(item.getProperty("name", ""))).append(is_dir ? "/" : "").append("\">").append(http_html(name)).append("</A></TD>");
                    page.append("<TD ALIGN=\"RIGHT\">").append(is_dir ? "-" : http_html(item.getProperty("size", ""))).append("</TD>");
                    page.append("<TD>").append(http_html(item.getProperty("month", "") + " " + item.getProperty("day", "") + item.getProperty("time_or_year", ""))).append("</TD></TR>").append(CRLF);
                }
                page.append("</TABLE><HR>");
                // The upload form appears only where the user has w on this folder.
                if (privs(path, true).indexOf("w") >= 0) {
                    page.append("%http_page_upload%");
                }
                http_head("200 OK", "Content-Type: text/html; charset=UTF-8" + CRLF);
                not_done = write_command_http(page.toString());
                // Counts the characters of the page as built, before its %variables% are filled.
                bytes_sent += page.length();
                server_status_frame.append_log("LIST: " + current_dir, "LIST", this);
            }
            return;
        }
        // From here on the log lines and templates are those of RETR.
        command = "RETR";
        Properties item = local_item(path);
        File f = item == null ? null : new File(item.getProperty("real_path"));
        if (f == null || !f.isFile()) {
            http_page("404 Not Found", "%not_found%");
            return;
        }
        if (privs(path, false).indexOf("r") < 0) {
            http_page("403 Forbidden", "%denied%");
            return;
        }
        // Start 0: the web side has no resume, so the ratio check weighs the whole file.
        String refusal = download_refusal(f, 0);
        if (refusal != null) {
            // A full queue answers 503; a ratio or download-amount refusal answers 403.
            http_page(refusal.equals("%queue_full%") ? "503 Service Unavailable" : "403 Forbidden", refusal);
            return;
        }
        // The type is guessed from the name's extension; an unknown one is sent as
        // application/octet-stream.
        String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
        boolean complete = false;
        RandomAccessFile in = null;
        // Starts from the current bytes_sent, so the speed covers only this file.
        start_transfer(f.length(), 0, bytes_sent);
        sending_file = true;
        try {
            in = new RandomAccessFile(f, "r");
            http_head("200 OK", "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + "Content-Length: " + f.length() + CRLF);
            // Sent unchanged over HTTP; send_file flushes the buffered stream when it finishes.
            send_file(in, new BufferedOutputStream(os), false);
            // Complete only when every byte went out and the session wasn't ended meanwhile:
            // current_loc starts at 0 and grows with each block.
            complete = not_done && current_loc == f.length();
        } catch (Exception e) {
            termination_message = String.valueOf(e);
        }
        try {
            // in is null when opening the file failed; the empty catch takes that case too.
            in.close();
        } catch (Exception e) {
        }
        // Runs for failed downloads too, so the queue place is given up and the statistics get the
        // partial amount.
        download_done(f, path, current_loc, complete);
        if (complete) {
            server_status_frame.run_events("RETR", this, path, f.getPath());
        }
        server_status_frame.append_log("RETR: " + path + (complete ? "" : " failed"), "RETR", this);
        // A kick that arrived during the transfer takes effect now.
        after_transfer();
    }

    /**
     * POST of a multipart form to a folder: the headers of the file part are read here, then
     * HTTP_handler receives the file from the stream and writes the page's lines. HTTP_handler
     * counts the body's bytes in http_len up to http_len_max (Content-Length), stops at the
     * "--" + http_boundary that ends the part, and drops the first byte it reads: the blank
     * line's LF is put back for it, so the file starts with its next byte.
     */
    void http_upload(String path, Properties headers) throws Exception {
        command = "STOR";
        String type = headers.getProperty("content-type", "");
        // The boundary is the text after 'boundary=' up to any ';', with surrounding quotes
        // removed: 'multipart/form-data; boundary="xyz"; x=1' gives xyz.
        String boundary = type.indexOf("boundary=") < 0 ? "" : type.substring(type.indexOf("boundary=") + 9).trim();
        if (boundary.indexOf(";") >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(";")).trim();
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String file_name = "";
        // Only a multipart body that has a boundary and a Content-Length is read; otherwise
        // file_name stays empty and the request gets a 400 below.
        if (type.toLowerCase().startsWith("multipart/form-data") && !boundary.equals("") && http_len_max > 0) {
            // A client that sent Expect: 100-continue holds back the body until it gets this
            // interim reply.
            if (headers.getProperty("expect", "").equalsIgnoreCase("100-continue")) {
                write_command_http("HTTP/1.1 100 Continue" + CRLF);
            }
            String line = http_read_line();
            // Skips any preamble up to the first boundary line, then reads the part's header lines
            // until their blank line.
            while (line != null && !line.startsWith("--" + boundary)) {
                line = http_read_line();
            }
            line = line == null ? null : http_read_line();
            while (line != null && !line.equals("")) {
                int at = line.indexOf("filename=\"");
                if (line.toLowerCase().startsWith("content-disposition:") && at >= 0) {
                    // The name is the text between filename=" and the next quote:
                    // 'filename="a.txt"' gives a.txt; with no closing quote, Math.max makes the
                    // name empty.
                    file_name = line.substring(at + 10);
                    file_name = file_name.substring(0, Math.max(0, file_name.indexOf("\"")));
                }
                line = http_read_line();
            }
            // A stream that ended inside the part's headers yields no file.
            if (line == null) {
                file_name = "";
            }
        }
        // Some browsers send the whole path of the chosen file.
        file_name = file_name.substring(Math.max(file_name.lastIndexOf("/"), file_name.lastIndexOf("\\")) + 1);
        String dir = path.equals("/") ? "/" : path + "/";
        String file_path = dir + file_name;
        // The top gives no dir_item, so uploads there are refused below.
        Properties dir_item = path.equals("/") ? null : rh.get_item((Vector) user.get("dirs"), dir, server_status_frame.redundant_load_list, false, false, 0, current_user);
        Properties item = local_item(file_path);
        // '.' and '..' are refused because the name is joined directly onto the folder path.
        if (file_name.equals("") || file_name.equals(".") || file_name.equals("..")) {
            http_page("400 Bad Request", "%bad_arguments%");
        } else if (dir_item == null || !dir_item.getProperty("type", "").equals("DIR") || item == null || privs(file_path, false).indexOf("w") < 0 || new File(item.getProperty("real_path")).isDirectory()) {
            http_page("403 Forbidden", "%denied%");
        } else if (!queue_wait(server_status_frame.server_upload_queue, "server_upload")) {
            http_page("503 Service Unavailable", "%queue_full%");
        } else {
            current_dir = dir;
            file_transfer_mode = "BINARY";
            http_boundary = boundary;
            http_head("200 OK", "Content-Type: text/html; charset=UTF-8" + CRLF);
            // The page is started before the body is read; HTTP_handler writes the rest of it.
            not_done = write_command_http("%http_page_header%<H3>" + http_html(dir) + "</H3>");
            ((java.io.PushbackInputStream) original_is).unread('\n');
            HTTP_handler handler = new HTTP_handler();
            // The target is the folder plus the URL-encoded name, and the packet size is at least
            // 1024: 'a b.txt' sent to /up/ gives '/up/a%20b.txt'.
            handler.init_vars(dir + http_url(file_name), Math.max(1024, server_status_frame.IG("packet_size")), 0, this, 0, item, false);
            receiving_file = true;
            // HTTP_handler ends the page and closes the connection.
            handler.run();
            receiving_file = false;
            // The upload's queue place is given up here, after the handler is done.
            server_status_frame.server_upload_queue.removeElement(this);
            server_status_frame.append_log("STOR: " + file_path + " " + file_length + " bytes", "STOR", this);
            after_transfer();
        }
    }

    /**
     * A template named with a space (HTTP_handler's "%STOR-quota exceeded%") can't be a tag of the
     * settings file: it is looked up under the name with '_' for each space when only that is set.
     */
    String http_vars(String data) {
        // Matches a %name% made of two or more words split by single spaces, with no '%' inside:
        // '%STOR-quota exceeded%' matches and '%PASS%' does not.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%([^%\\s]+( [^%\\s]+)+)%").matcher(data);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            // The spaced name stays when it is set itself or when neither form is; only when just
            // the underscore form is set does it become '%STOR-quota_exceeded%'.
            if (server_status_frame.SG("%" + name + "%").equals("") && !server_status_frame.SG("%" + name.replace(' ', '_') + "%").equals("")) {
                name = name.replace(' ', '_');
            }
            // quoteReplacement makes any '$' or '\' in the name literal in the output.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement("%" + name + "%"));
        }
        m.appendTail(out);
        return out.toString();
    }

    void http_loop() throws Exception {
        // Unbuffered reads would be slow, and a reader would take the body: the request is read
        // from this stream, and HTTP_handler reads the body on from it.
        original_is = new java.io.PushbackInputStream(new java.io.BufferedInputStream(original_is), 1);
        // HTTP is the log category until http_get or http_upload switches to LIST, RETR or STOR.
        command = "HTTP";
        server_status_frame.append_log("ACCEPT: " + user_ip + ":" + user_port + " on " + listen_ip_port, "ACCEPT", this);
        String request = http_read_line();
        // A connection that closes before sending a request ends quietly.
        if (request == null) {
            termination_message = "CLOSED";
            return;
        }
        Properties headers = new Properties();
        String line = http_read_line();
        // Headers are read up to the blank line and stored with lower-case names, which is why the
        // lookups below use lower-case keys; a repeated header keeps its last value.
        while (line != null && !line.equals("")) {
            if (line.indexOf(":") > 0) {
                headers.put(line.substring(0, line.indexOf(":")).trim().toLowerCase(), line.substring(line.indexOf(":") + 1).trim());
            }
            line = http_read_line();
        }
        server_status_frame.append_log("READ: " + request, "HTTP", this);
        // 'GET /a%20b/?x=1 HTTP/1.1' gives method GET and url '/a%20b/'; the query string is
        // dropped.
        String[] words = request.split(" ");
        String method = words[0].toUpperCase();
        String url = words.length > 1 ? words[1] : "/";
        if (url.indexOf("?") >= 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        String path = "/";
        try {
            // '+' is turned into %2B first so the decoder keeps it as '+' rather than a space;
            // resolve then makes the path absolute and removes '.' and '..', so '/a/../../b' gives
            // '/b'. A malformed escape leaves the path at '/'.
            path = resolve(java.net.URLDecoder.decode(url.replace("+", "%2B"), "UTF8"));
        } catch (Exception e) {
        }
        // Counting starts again for the body, because the header bytes already read are not part
        // of Content-Length.
        http_len = 0;
        // No or non-numeric Content-Length gives 0, and an upload with 0 is not read.
        http_len_max = long_of(headers.getProperty("content-length"));
        // Methods other than GET and POST get 501 before any login check.
        if (!method.equals("GET") && !method.equals("POST")) {
            http_page("501 Not Implemented", "%unknown_command% " + http_html(method));
        } else if (http_login(headers.getProperty("authorization", ""))) {
            if (method.equals("GET")) {
                http_get(path, url);
            } else {
                http_upload(path, headers);
            }
        }
        // Runs after every answer, refusals included, so the browser has sent its whole body
        // before the connection closes.
        http_skip_body();
        if (termination_message.equals("")) {
            termination_message = "CLOSED";
        }
    }

    void ftp_loop() throws Exception {
        is = new BufferedReader(new InputStreamReader(original_is, "UTF8"));
        server_status_frame.append_log("ACCEPT: " + user_ip + ":" + user_port + " on " + listen_ip_port, "ACCEPT", this);
        write_command("220", "%welcome%");
        while (not_done) {
            // null means the client closed the control connection.
            String line = is.readLine();
            if (line == null) {
                termination_message = "CLOSED";
                break;
            }
            do_command(line);
        }
    }

    void do_command(String line) throws Exception {
        String arg = "";
        // The command is the text up to the first space and the argument is everything after it,
        // spaces kept: 'STOR my file.txt' gives STOR and 'my file.txt'.
        int space = line.indexOf(" ");
        String cmd = space < 0 ? line : line.substring(0, space);
        if (space >= 0) {
            arg = line.substring(space + 1);
        }
        // Telnet interrupt bytes may come before ABOR.
        cmd = cmd.toUpperCase().replaceAll("^[^A-Z]+", "");
        // Set before any reply, so write_command logs under it and open_data_socket picks its 150
        // template from it.
        command = cmd;
        server_status_frame.append_log("READ: " + (cmd.equals("PASS") ? "PASS ***" : line), cmd, this);
        if (cmd.equals("USER")) {
            // With require_encryption set on the listener, USER and PASS are refused until AUTH
            // has secured the connection.
            if (encryption_missing()) {
                return;
            }
            current_user = arg.trim();
            // A new USER ends any earlier login, so later commands need a new PASS.
            logged_in = false;
            user = null;
            write_command("331", "%USER%");
        } else if (cmd.equals("PASS")) {
            do_login(arg);
        } else if (cmd.equals("QUIT")) {
            write_command("221", "%QUIT%");
            server_status_frame.run_events("QUIT", this, null, null);
            termination_message = "QUIT";
            not_done = false;
        } else if (cmd.equals("NOOP")) {
            write_command("200", "%NOOP%");
        } else if (cmd.equals("SYST")) {
            write_command("215", "%SYST%");
        } else if (cmd.equals("AUTH")) {
            do_auth(arg.trim().toUpperCase());
        } else if (cmd.equals("PBSZ") || cmd.equals("PROT")) {
            // PBSZ and PROT apply only after AUTH; PBSZ is simply accepted.
            if (!secure) {
                write_command("503", "%AUTH-first%");
            } else if (cmd.equals("PBSZ")) {
                write_command("200", "%PBSZ%");
            } else if (arg.trim().toUpperCase().equals("P") || arg.trim().toUpperCase().equals("C")) {
                // P protects data connections and C turns that off; the change applies from the
                // next data connection.
                data_secure = arg.trim().toUpperCase().equals("P");
                write_command("200", "%PROT% " + arg.trim().toUpperCase());
            } else {
                write_command("504", "%not_supported%");
            }
        } else if (cmd.equals("SITE") && remote_admin) {
            do_site_remote_admin(arg.trim());
        } else if (!logged_in) {
            write_command("530", "%login_first%");
        } else if (cmd.equals("SITE") && (arg.trim() + " ").toUpperCase().startsWith("MSG ")) {
            // The reply Server > Message User asks for (%msg_reply_how_to%): the admin reads it in the Server Log.
            write_command("200", "Message sent.");
        } else if (cmd.equals("TYPE")) {
            String type = arg.trim().toUpperCase();
            // Only the first letter counts, so 'A N' is taken as A, and L is taken as I.
            if (type.startsWith("A")) {
                // binary_mode: TYPE A is taken, but files go as they are.
                file_transfer_mode = server_status_frame.BG("binary_mode") ? "BINARY" : "ASCII";
                write_command("200", "%TYPE% A");
            } else if (type.startsWith("I") || type.startsWith("L")) {
                file_transfer_mode = "BINARY";
                write_command("200", "%TYPE% I");
            } else {
                write_command("504", "%not_supported%");
            }
        } else if (cmd.equals("MODE") || cmd.equals("STRU")) {
            // Only stream mode S and file structure F are accepted: 'MODE S' gets 200 and 'MODE B'
            // gets 504.
            if (arg.trim().toUpperCase().equals(cmd.equals("MODE") ? "S" : "F")) {
                write_command("200", "%" + cmd + "%");
            } else {
                write_command("504", "%not_supported%");
            }
        } else if (cmd.equals("PWD") || cmd.equals("XPWD")) {
            // current_dir '/pub/' is shown as "/pub"; the top stays "/".
            write_command("257", "\"" + no_slash(current_dir) + "\" %PWD%");
        } else if (cmd.equals("CWD") || cmd.equals("CDUP")) {
            // CDUP is CWD to the parent folder.
            do_cwd(cmd.equals("CDUP") ? ".." : arg);
        } else if (cmd.equals("PASV")) {
            try {
                Properties pasv = do_pasv_command();
                write_command("227", "%PASV% (" + pasv.getProperty("data_string") + ")");
            } catch (Exception e) {
                write_command("425", "%data_failed%");
            }
        } else if (cmd.equals("PORT")) {
            String[] parts = arg.trim().split(",");
            try {
                port_port = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
                port_ip = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
                // A PORT replaces any passive socket still waiting.
                close_pasv();
                // With translate_internal_ips, a 192.168. or 10. address sent by the client is
                // replaced by the address its control connection came from.
                if (server_status_frame.BG("translate_internal_ips") && (port_ip.startsWith("192.168.") || port_ip.startsWith("10."))) {
                    port_ip = user_ip;
                }
                // deny_fxp: data only to the client's own address; deny_reserved_ports: not to a port below 1024.
                if ((server_status_frame.BG("deny_fxp") && !port_ip.equals(user_ip)) || (server_status_frame.BG("deny_reserved_ports") && port_port < 1024)) {
                    // Clearing port_ip leaves no data connection to open until a new PORT or PASV.
                    port_ip = null;
                    write_command("500", "%denied%");
                } else {
                    write_command("200", "%PORT%");
                }
            } catch (Exception e) {
                write_command("501", "%bad_arguments%");
            }
        } else if (cmd.equals("LIST") || cmd.equals("NLST")) {
            do_list(cmd.equals("NLST"), arg);
        } else if (cmd.equals("RETR")) {
            do_retr(arg);
        } else if (cmd.equals("STOR") || cmd.equals("APPE")) {
            do_stor(arg, cmd.equals("APPE"));
        } else if (cmd.equals("REST")) {
            try {
                rest_loc = Long.parseLong(arg.trim());
                write_command("350", "%REST% " + rest_loc);
            } catch (Exception e) {
                write_command("501", "%bad_arguments%");
            }
        } else if (cmd.equals("DELE") || cmd.equals("RMD") || cmd.equals("XRMD")) {
            // RMD removes only empty folders: File.delete fails on a folder with contents, which
            // gives %failed%.
            String path = resolve(arg);
            Properties item = local_item(path);
            File f = item == null ? null : new File(item.getProperty("real_path"));
            boolean is_dir = !cmd.equals("DELE");
            if (f == null || (is_dir ? !f.isDirectory() : !f.isFile())) {
                write_command("550", "%not_found%");
            } else if (privs(path, is_dir).indexOf("d") < 0) {
                write_command("550", "%denied%");
            } else if (f.delete()) {
                write_command("250", "%" + (is_dir ? "RMD" : "DELE") + "% \"" + path + "\"");
                server_status_frame.run_events(is_dir ? "RMD" : "DELE", this, path, null);
            } else {
                write_command("550", "%failed%");
            }
        } else if (cmd.equals("MKD") || cmd.equals("XMKD")) {
            String path = resolve(arg);
            Properties item = local_item(path);
            // A null item means the parent is not a local folder; w is checked on the new folder's
            // own path.
            if (item == null || privs(path, true).indexOf("w") < 0) {
                write_command("550", "%denied%");
            } else if (new File(item.getProperty("real_path")).mkdir()) {
                write_command("257", "\"" + path + "\" %MKD%");
            } else {
                write_command("550", "%failed%");
            }
        } else if (cmd.equals("RNFR")) {
            String path = resolve(arg);
            Properties item = local_item(path);
            File f = item == null ? null : new File(item.getProperty("real_path"));
            // RNFR checks d on the source; the target is checked by do_rnto.
            if (f == null || !f.exists()) {
                write_command("550", "%not_found%");
            } else if (privs(path, f.isDirectory()).indexOf("d") < 0) {
                write_command("550", "%denied%");
            } else {
                rnfr_path = path;
                write_command("350", "%RNFR%");
            }
        } else if (cmd.equals("RNTO")) {
            do_rnto(arg);
        } else if (cmd.equals("SIZE") || cmd.equals("MDTM")) {
            String path = resolve(arg);
            Properties item = local_item(path);
            File f = item == null ? null : new File(item.getProperty("real_path"));
            // A file without v is answered as though it did not exist.
            if (f == null || !f.isFile() || privs(path, false).indexOf("v") < 0) {
                write_command("550", "%not_found%");
            } else if (cmd.equals("SIZE")) {
                write_command("213", String.valueOf(f.length()));
            } else {
                // MDTM answers yyyyMMddHHmmss in GMT, 14 digits.
                SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
                stamp.setTimeZone(TimeZone.getTimeZone("GMT"));
                // mdtm_years: years added to (or taken from) the time, a workaround for some clients.
                Calendar modified = Calendar.getInstance();
                modified.setTimeInMillis(f.lastModified());
                // With mdtm_years set to 1, a file is reported one year later than its disk time;
                // a negative value moves it earlier.
                modified.add(Calendar.YEAR, server_status_frame.IG("mdtm_years"));
                write_command("213", stamp.format(modified.getTime()));
            }
        } else if (cmd.equals("ABOR")) {
            // A transfer under way when ABOR came was ended by abor_watcher, answered 426.
            close_pasv();
            // Any waiting passive socket is dropped, so the next transfer needs a new PASV or
            // PORT.
            write_command("226", "%ABOR%");
        } else {
            write_command("500", "%unknown_command% " + cmd);
        }
    }

    // The remote administrator (RemoteAdminConnect, as MainFrame.refresh_stats calls it): the
    // controller account, whose password is the controller_password setting. A connection from
    // this machine may use it unless deny_localhost_admin is set. It gets no file tree: past the
    // login its only command is SITE REMOTE_ADMIN.
    static final String controller_user = "CrushAdminController";
    // Every action SERVER_REMOTE_handler lets an administrator take.
    static final String remote_admin_privs = "*add_log*user_activity*kill_watcher*kick_user*passive_kick_user*pause_user*ban_user*server_settings*server_settings_write*start_server*stop_server*stop_server_kick*get_reports*get_user_list_and_inheritance*get_user*write_user*delete_user*delete_user_parts*change_name*modify_mirrors*get_local_listing*get_real_local_listing*msg_user*";
    /**
     * Set only by a controller login that passed; it lets SITE through before the login check in
     * do_command.
     */
    boolean remote_admin = false;
    // Made by the first of the administrator's two sessions, for the second to find.
    SERVER_REMOTE_handler remote_handler = null;

    void controller_login(String pass) {
        boolean local = false;
        try {
            java.net.InetAddress from = sock.getInetAddress();
            // Local means a loopback address or an address that belongs to one of this machine's
            // network interfaces.
            local = from.isLoopbackAddress() || java.net.NetworkInterface.getByInetAddress(from) != null;
        } catch (Exception e) {
        }
        // The password is compared as typed with the setting's text, not through encode_pass;
        // logged_in stays false, so every other command still gets 530.
        remote_admin = local && !server_status_frame.BG("deny_localhost_admin") && pass.equals(server_status_frame.SG("controller_password"));
        if (!remote_admin) {
            server_status_frame.append_log("PASS: remote admin login refused for " + current_user, "DENIAL", this);
            // A refused controller login is not counted toward hammering.
            write_command("530", "%PASS-bad%");
            return;
        }
        server_status_frame.append_log("PASS: remote admin " + current_user + " logged in", "PASS", this);
        write_command("230", "%PASS%");
    }

    /**
     * SITE REMOTE_ADMIN. The administrator's first session makes the SERVER_REMOTE_handler and runs
     * it on its own thread; the second, from the same address, hands it this socket and waits.
     * Neither reads commands any more, and both end when the handler does.
     */
    void do_site_remote_admin(String arg) throws Exception {
        // SITE is accepted for the controller only in this one form.
        if (!arg.equalsIgnoreCase("REMOTE_ADMIN")) {
            write_command("500", "%unknown_command% SITE " + arg);
            return;
        }
        SERVER_REMOTE_handler first = null;
        Vector all = server_status_frame.sessions();
        // The partner must be another session from the same address whose handler is still waiting
        // for its second session, so administrators from different addresses never pair.
        for (int x = 0; x < all.size() && first == null; x++) {
            ServerSession s = (ServerSession) all.elementAt(x);
            if (s != this && s.remote_handler != null && s.remote_handler.waiting_for_second_session && s.user_ip.equals(user_ip)) {
                first = s.remote_handler;
            }
        }
        // Set before either branch, because both sessions end through the handler and not through
        // QUIT.
        termination_message = "REMOTE ADMIN END";
        if (first == null) {
            remote_handler = new SERVER_REMOTE_handler(server_status_frame, remote_admin_privs, this);
            write_command("200", "Remote admin: waiting for the second session.");
            // run blocks this session's thread for the whole administration.
            remote_handler.run();
            // The handler ends by clearing not_done and interrupting this thread.
            Thread.interrupted();
        } else {
            write_command("200", "Remote admin session started.");
            // calling_thread2, is and os are set before waiting_for_second_session is cleared, so
            // the handler finds the streams in place once it stops waiting.
            first.calling_thread2 = this;
            first.is = sock.getInputStream();
            first.os = sock.getOutputStream();
            first.waiting_for_second_session = false;
            // The handler sets is to null when it ends.
            while (first.is != null && not_done) {
                // Checks every half second; a kick ends the wait through not_done.
                Thread.sleep(500);
            }
            not_done = false;
        }
    }

    boolean encryption_missing() {
        // require_encryption is read from the listener's own entry, not from the server settings.
        if (!secure && server_item.getProperty("require_encryption", "false").equalsIgnoreCase("true")) {
            write_command("530", "%encryption_required%");
            return true;
        }
        return false;
    }

    void do_login(String pass) throws Exception {
        if (encryption_missing()) {
            return;
        }
        if (current_user.equals("")) {
            // PASS without a USER before it gets 503.
            write_command("503", "%USER-first%");
            return;
        }
        if (current_user.equals(controller_user)) {
            // The controller account takes its own path and never reaches the user files.
            controller_login(pass);
            return;
        }
        Properties the_user = null;
        try {
            // A user in a group logs in with what it inherits from the group.
            the_user = lookup_user();
        } catch (Exception e) {
        }
        // A failed lookup leaves the_user null, which check_login answers with "bad".
        String refusal = check_login(the_user, pass);
        if (refusal == null) {
            // The user starts in its root_dir ('/' when unset) with a '/' added where missing:
            // '/pub' gives '/pub/'.
            current_dir = user.getProperty("root_dir", "/");
            if (!current_dir.endsWith("/")) {
                current_dir += "/";
            }
            String welcome = user.getProperty("welcome_message", "").trim();
            // A welcome message goes before %PASS% as extra lines, which write_command sends as
            // 230- lines.
            write_command("230", (welcome.equals("") ? "" : welcome + CRLF) + "%PASS%");
            server_status_frame.run_events("PASS", this, null, null);
        } else if (refusal.equals("max")) {
            // Too many logins answers 421 and ends the session.
            write_command("421", "%max_logins%");
            not_done = false;
        } else {
            // A "bad" or "times" refusal both get 530, but only "bad" counts toward hammering.
            write_command("530", "%PASS-bad%");
            // Command hammering: the failed login that makes too many bans the address and ends the session.
            if (refusal.equals("bad") && server_status_frame.hammer("c", user_ip)) {
                termination_message = "BANNED";
                not_done = false;
            }
        }
    }

    /**
     * The login rules FTP's PASS and the web side's Authorization share: the password (or the first
     * one given, for a user an importer brought in), the user's allowed hours of the week
     * (UserManager's time list; none set is any time) and the most logins at once. On success the
     * session takes the user and null is answered; otherwise "bad", "times" or "max".
     */
    String check_login(Properties the_user, String pass) throws Exception {
        // total_logins counts every attempt, failed ones included.
        server_status_frame.put_in("total_logins", String.valueOf(server_status_frame.IG("total_logins") + 1));
        boolean set_password = the_user != null && the_user.getProperty("set_password_on_login", "").equals("true");
        // For a user marked set_password_on_login, the password is not compared; whatever is given
        // becomes the password below.
        if (the_user == null || (!set_password && !the_user.getProperty("password", "").equals(common_code.encode_pass(pass)))) {
            server_status_frame.put_in("failed_logins", String.valueOf(server_status_frame.IG("failed_logins") + 1));
            server_status_frame.append_log("PASS: login failed for " + current_user, "PASS", this);
            return "bad";
        }
        Calendar now = Calendar.getInstance();
        // The hour of the week counts from Sunday 0:00 as 0, so Monday 9:00 gives 1*24+9 = 33;
        // allowed_times is a comma list of these numbers, matched with commas around it so that
        // '3' doesn't match '33'.
        String hour = String.valueOf((now.get(Calendar.DAY_OF_WEEK) - 1) * 24 + now.get(Calendar.HOUR_OF_DAY));
        if (!the_user.getProperty("allowed_times", "").equals("") && ("," + the_user.getProperty("allowed_times") + ",").indexOf("," + hour + ",") < 0) {
            server_status_frame.append_log("PASS: " + current_user + " is not allowed at this time", "DENIAL", this);
            return "times";
        }
        int logins = 0;
        int logins_ip = 0;
        // A copy, so sessions added or removed on other threads don't disturb the count.
        Vector sessions = (Vector) server_status_frame.user_session_list.clone();
        for (int x = 0; x < sessions.size(); x++) {
            ServerSession s = (ServerSession) sessions.elementAt(x);
            // Counts other logged-in sessions of the same user on the same users folder; logins_ip
            // counts those from this address too.
            if (s != this && s.logged_in && s.current_user.equals(current_user) && s.listen_ip_port.equals(listen_ip_port)) {
                logins++;
                if (s.user_ip.equals(user_ip)) {
                    logins_ip++;
                }
            }
        }
        // A limit of 0 or unset means no limit; with max_logins 2 and two other sessions logged
        // in, this login is refused.
        if ((int_of(the_user.getProperty("max_logins")) > 0 && logins >= int_of(the_user.getProperty("max_logins"))) || (int_of(the_user.getProperty("max_logins_ip")) > 0 && logins_ip >= int_of(the_user.getProperty("max_logins_ip")))) {
            server_status_frame.append_log("PASS: too many logins for " + current_user, "DENIAL", this);
            termination_message = "MAX LOGINS";
            return "max";
        }
        if (set_password) {
            the_user.put("password", common_code.encode_pass(pass));
            the_user.put("set_password_on_login", "false");
            // The merged user in memory gets the new password, and so does the user's own file,
            // read afresh, so the group's inherited values are not written into that file.
            Properties own = new plugin().read_user(listen_ip_port, current_user, 0, server_status_frame.server_path);
            own.put("password", common_code.encode_pass(pass));
            own.put("set_password_on_login", "false");
            new plugin().write_user(listen_ip_port, current_user, 0, own, server_status_frame.server_path);
        }
        user = the_user;
        logged_in = true;
        login_date = new Date().toString();
        // The tree handler is made per login, with a cache of its own.
        rh = new mirror_remote_handler(null);
        // Each listing is read anew (but for the permanent cache's folders, see do_list), so changes
        // made by other sessions show at once.
        rh.caching_ok = false;
        rh.cache = new dir_cache(false);
        if (BG("ratio_field_permanent")) {
            // Counts kept from earlier sessions; end_session adds this session's counts and stores
            // the totals.
            ratio_bytes_sent = long_of(user.getProperty("ratio_bytes_sent"));
            ratio_bytes_received = long_of(user.getProperty("ratio_bytes_received"));
        }
        server_status_frame.put_in("successful_logins", String.valueOf(server_status_frame.IG("successful_logins") + 1));
        server_status_frame.put_in("last_login_date_time", login_date);
        server_status_frame.put_in("last_login_ip", user_ip);
        server_status_frame.put_in("last_login_user", current_user);
        server_status_frame.add_login_stat(this);
        // Lets the server show the session under its user's name.
        server_status_frame.rename_session(this);
        server_status_frame.append_log("PASS: " + current_user + " logged in", "PASS", this);
        return null;
    }

    void do_auth(String mechanism) throws Exception {
        // Each mechanism must be turned on for this listener: AUTH TLS needs explicit_tls and AUTH
        // SSL needs explicit_ssl; a second AUTH on a secure connection is refused.
        boolean ssl = mechanism.equals("SSL") && server_item.getProperty("explicit_ssl", "false").equalsIgnoreCase("true");
        boolean tls = mechanism.equals("TLS") && server_item.getProperty("explicit_tls", "false").equalsIgnoreCase("true");
        if (secure || !(ssl || tls)) {
            write_command("504", "%not_supported%");
            return;
        }
        try {
            // Without a usable keystore, AUTH is answered 431 and the connection stays plain.
            get_ssl_context();
        } catch (Exception e) {
            server_status_frame.append_log("AUTH: no certificate: " + e, "ERROR", this);
            write_command("431", "%AUTH-failed%");
            return;
        }
        // The 234 reply is sent in plain text before the handshake; the client starts TLS when it
        // receives it.
        write_command("234", "%AUTH% " + mechanism);
        // Layered over the open socket with autoClose true, so closing the TLS socket also closes
        // the TCP one.
        SSLSocket ssl_sock = (SSLSocket) ssl_context.getSocketFactory().createSocket(sock, sock.getInetAddress().getHostAddress(), sock.getPort(), true);
        ssl_sock.setUseClientMode(false);
        ssl_sock.startHandshake();
        // Under the session lock, so a write_command from another thread can't use the old plain
        // stream after the switch.
        synchronized (this) {
            sock = ssl_sock;
            os = sock.getOutputStream();
        }
        is = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF8"));
        secure = true;
        // AUTH SSL protects the data connections as well.
        data_secure = ssl;
        // Any login made before AUTH is dropped, so the user must log in again over TLS.
        logged_in = false;
        user = null;
    }

    SSLContext get_ssl_context() throws Exception {
        if (ssl_context == null) {
            // The listener's certificate: the keystore of cert_path with the passwords of filter1 and
            // filter2, stored as encode_pass gives them.
            char[] store_pass = common_code.decode_pass(server_status_frame.SG("filter1")).toCharArray();
            // With filter2 empty, the key password is the same as the keystore's.
            char[] key_pass = server_status_frame.SG("filter2").equals("") ? store_pass : common_code.decode_pass(server_status_frame.SG("filter2")).toCharArray();
            // KeyStore.getInstance with a file works out the keystore's type from its contents.
            java.security.KeyStore keystore = java.security.KeyStore.getInstance(new File(server_status_frame.SG("cert_path")), store_pass);
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keystore, key_pass);
            SSLContext context = SSLContext.getInstance("TLS");
            // Default trust managers and randomness; a server socket made from this context asks
            // clients for no certificate.
            context.init(kmf.getKeyManagers(), null, null);
            ssl_context = context;
        }
        return ssl_context;
    }

    void do_cwd(String arg) throws Exception {
        String path = resolve(arg);
        // The top always exists; any other target must be a DIR item with v.
        boolean found = path.equals("/");
        if (!found) {
            Properties item = rh.get_item((Vector) user.get("dirs"), path + "/", server_status_frame.redundant_load_list, false, false, 0, current_user);
            found = item != null && item.getProperty("type", "").equals("DIR") && item.getProperty("privs", "").indexOf("v") >= 0;
        }
        if (found) {
            current_dir = path.equals("/") ? "/" : path + "/";
            write_command("250", "%CWD% \"" + path + "\"");
            server_status_frame.run_events("CWD", this, path, null);
        } else {
            write_command("550", "%not_found%");
        }
    }

    void do_list(boolean names_only, String arg) throws Exception {
        // Options such as "-la" are left out.
        String target = "";
        String[] words = arg.trim().split(" ");
        for (int x = 0; x < words.length; x++) {
            if (!words[x].startsWith("-") && !words[x].equals("")) {
                // The target is the rest of the argument from the first word that is not an
                // option, spaces included: '-la my dir' lists 'my dir'.
                target = arg.trim().substring(arg.trim().indexOf(words[x]));
                break;
            }
        }
        String path = resolve(target);
        Vector list = new Vector();
        Properties file_item = path.equals("/") ? null : rh.get_item((Vector) user.get("dirs"), path, server_status_frame.redundant_load_list, false, false, 0, current_user);
        // A file target lists only itself.
        if (file_item != null && file_item.getProperty("type", "").equals("FILE")) {
            list.addElement(file_item);
        } else {
            // A folder on the permanent cache list (the "cache_" settings Preferences lists) is read
            // at its first listing, and served from the server's static_cache to every session until
            // it is taken off the list.
            String dir = path.equals("/") ? "/" : path + "/";
            // A folder is on the permanent list while a non-empty 'cache_' setting with its path
            // exists.
            boolean listed = !server_status_frame.SG("cache_" + dir).equals("");
            if (!listed) {
                // A folder taken off the list loses its cached copy at its next listing.
                server_status_frame.static_cache.remove(dir);
            }
            if (listed && server_status_frame.static_cache.get(dir) != null) {
                list.addAll(server_status_frame.static_cache.get(dir));
            } else {
                rh.get_listing(list, (Vector) user.get("dirs"), dir, server_status_frame.redundant_load_list, false, false, 0, current_user);
                if (listed) {
                    // Stores the full listing before the v and filter checks below, so each
                    // session still filters by its own privileges.
                    server_status_frame.static_cache.add(dir, list);
                }
            }
        }
        StringBuffer listing = new StringBuffer();
        for (int x = 0; x < list.size(); x++) {
            Properties item = (Properties) list.elementAt(x);
            // Skips items without v, and names the L filters block.
            if (item.getProperty("privs", "").indexOf("v") < 0 || filtered("L", item.getProperty("name", ""))) {
                continue;
            }
            if (names_only) {
                listing.append(item.getProperty("name")).append(CRLF);
            } else {
                // One 'ls -l' style line per item, built from the item's fields.
                listing.append(item.getProperty("permissions")).append("   ").append(item.getProperty("num_items")).append(" ").append(item.getProperty("owner")).append(" ").append(item.getProperty("group")).append(" ").append(item.getProperty("size")).append(" ").append(item.getProperty("month")).append(" ").append(item.getProperty("day")).append(item.getProperty("time_or_year")).append(" ").append(item.getProperty("name")).append(CRLF);
            }
        }
        // Opened only after the listing is built; a failed open has already sent 425.
        Socket ds = open_data_socket();
        if (ds == null) {
            return;
        }
        try {
            OutputStream out = ds.getOutputStream();
            out.write(listing.toString().getBytes("UTF8"));
            out.flush();
            // Counts characters, not UTF-8 bytes.
            bytes_sent += listing.length();
            close_data_socket();
            write_command("226", "%LIST-end%");
        } catch (Exception e) {
            close_data_socket();
            write_command("426", "%transfer_failed%");
        }
    }

    void do_retr(String arg) throws Exception {
        String path = resolve(arg);
        Properties item = local_item(path);
        File f = item == null ? null : new File(item.getProperty("real_path"));
        // REST applies to this RETR only and is cleared whatever happens next.
        long start = rest_loc;
        rest_loc = 0;
        if (f == null || !f.isFile()) {
            write_command("550", "%not_found%");
            return;
        }
        // D filters are checked against the file's name on disk.
        if (privs(path, false).indexOf("r") < 0 || filtered("D", f.getName())) {
            write_command("550", "%denied%");
            return;
        }
        String refusal = download_refusal(f, start);
        if (refusal != null) {
            write_command("550", refusal);
            return;
        }
        Socket ds = open_data_socket();
        if (ds == null) {
            // download_refusal may have put the session in the download queue; it leaves the queue
            // when no data connection comes.
            server_status_frame.server_download_queue.removeElement(this);
            return;
        }
        boolean complete = false;
        RandomAccessFile in = null;
        // file_length is the whole file and current_loc starts at the REST offset, so after REST
        // 500 and 100 bytes sent, progress shows 600 of 1000.
        start_transfer(f.length(), start, bytes_sent);
        sending_file = true;
        Thread watcher = abor_watcher();
        try {
            in = new RandomAccessFile(f, "r");
            in.seek(start);
            send_file(in, new BufferedOutputStream(ds.getOutputStream()), file_transfer_mode.equals("ASCII"));
            // An ABOR closes the data socket, which makes send_file throw and leaves complete
            // false; a kick clears not_done.
            complete = not_done;
        } catch (Exception e) {
            termination_message = String.valueOf(e);
        }
        // The watcher is stopped and joined before the 226 or 426 is sent and before ftp_loop
        // reads again.
        stop_abor_watcher(watcher);
        try {
            in.close();
        } catch (Exception e) {
        }
        close_data_socket();
        // Counts only this transfer's bytes: current_loc minus the REST offset.
        download_done(f, path, current_loc - start, complete);
        if (complete) {
            write_command("226", "%RETR-end% (\"" + path + "\")");
            server_status_frame.run_events("RETR", this, path, f.getPath());
        } else {
            write_command("426", "%transfer_failed% (\"" + path + "\")");
        }
        after_transfer();
    }

    /**
     * What refuses a download of f from start, RETR's and the web side's alike: the user's ratio,
     * its max_download_amount, or a full download queue (after waiting in it); null when none does.
     */
    String download_refusal(File f, long start) throws Exception {
        // available = received times ratio minus sent, each including earlier sessions' counts:
        // with ratio 2, 500 received and 300 sent, 700 bytes may be downloaded.
        long ratio_available = (bytes_received + ratio_bytes_received) * IG("ratio") - (bytes_sent + ratio_bytes_sent);
        if (IG("ratio") != 0 && ratio_available < f.length() - start) {
            return "%RETR-ratio%";
        }
        // max_download_amount is in K against this session's bytes_sent: with 100, downloads are
        // refused once 102400 bytes have gone out.
        if (IG("max_download_amount") != 0 && bytes_sent / 1024 >= IG("max_download_amount")) {
            return "%RETR-max_download%";
        }
        if (!queue_wait(server_status_frame.server_download_queue, "server_download")) {
            return "%queue_full%";
        }
        return null;
    }

    /**
     * Sends the rest of in to out, counting it as sent: held while the session is paused and while
     * the server is over max_server_download_speed; with ascii each line end goes out as CR LF.
     */
    void send_file(RandomAccessFile in, OutputStream out, boolean ascii) throws Exception {
        // The packet size, with a floor of 1024 bytes.
        byte[] buffer = new byte[Math.max(1024, server_status_frame.IG("packet_size"))];
        int last = -1;
        int len = in.read(buffer);
        while (len > 0 && not_done) {
            while (pause_now && not_done) {
                Thread.sleep(500);
            }
            if (ascii) {
                for (int x = 0; x < len; x++) {
                    // last carries over between blocks, so a CR ending one block and an LF
                    // starting the next stay one CR LF: 'a\nb' goes out as 'a\r\nb', and 'a\r\nb'
                    // is unchanged.
                    if (buffer[x] == '\n' && last != '\r') {
                        out.write('\r');
                    }
                    out.write(buffer[x]);
                    last = buffer[x];
                }
            } else {
                out.write(buffer, 0, len);
            }
            // Counts the bytes read from the file, not the CRs added.
            bytes_sent += len;
            current_loc += len;
            server_status_frame.total_server_bytes_sent += len;
            update_speeds(bytes_sent);
            int max_speed = server_status_frame.IG("max_server_download_speed");
            // max_server_download_speed is in K/sec and is compared with the sum of the current
            // speeds of all sending sessions; this session sleeps in 100 ms steps until the total
            // drops below it.
            while (max_speed > 0 && server_down_speed() > max_speed && not_done) {
                Thread.sleep(100);
                update_speeds(bytes_sent);
            }
            len = in.read(buffer);
        }
        out.flush();
    }

    /** The end of a download, sent bytes of f: out of the queue, into the statistics. */
    void download_done(File f, String path, long sent, boolean complete) {
        sending_file = false;
        server_status_frame.server_download_queue.removeElement(this);
        // Taken before the speed fields are reset to 0.
        long speed = transfer_speed(sent);
        overall_transfer_speed = 0;
        current_transfer_speed = 0;
        server_status_frame.add_download_stat(this, f.getName(), path, f.length(), speed, complete);
        if (complete) {
            server_status_frame.put_in("downloaded_files", String.valueOf(server_status_frame.IG("downloaded_files") + 1));
        }
    }

    void do_stor(String arg, boolean append) throws Exception {
        String path = resolve(arg);
        Properties item = local_item(path);
        long start = rest_loc;
        rest_loc = 0;
        // U filters are checked against the last name of the path.
        if (item == null || privs(path, false).indexOf("w") < 0 || filtered("U", path.substring(path.lastIndexOf("/") + 1))) {
            write_command("550", "%denied%");
            return;
        }
        File f = new File(item.getProperty("real_path"));
        if (f.isDirectory()) {
            write_command("550", "%denied%");
            return;
        }
        // Keeps the trailing '/': '/up/a.txt' gives '/up/'.
        String the_dir = path.substring(0, path.lastIndexOf("/") + 1);
        // Read before the transfer; -12345 means no quota applies.
        int quota = get_quota(the_dir);
        if (!queue_wait(server_status_frame.server_upload_queue, "server_upload")) {
            write_command("550", "%queue_full%");
            return;
        }
        Socket ds = open_data_socket();
        if (ds == null) {
            server_status_frame.server_upload_queue.removeElement(this);
            return;
        }
        boolean complete = false;
        boolean quota_exceeded = false;
        RandomAccessFile out = null;
        CRC32 crc = new CRC32();
        // Unlike RETR, the counters start at 0 whatever the REST offset, so file_length is the
        // bytes of this upload.
        start_transfer(0, 0, bytes_received);
        receiving_file = true;
        Thread watcher = abor_watcher();
        try {
            out = new RandomAccessFile(f, "rw");
            if (append) {
                // APPE always writes at the end; otherwise setLength cuts the file to the REST
                // offset (0 without REST) and writing starts there, so STOR after REST 500 keeps
                // the first 500 bytes.
                out.seek(out.length());
            } else {
                out.setLength(start);
                out.seek(start);
            }
            InputStream in = ds.getInputStream();
            byte[] buffer = new byte[Math.max(1024, server_status_frame.IG("packet_size"))];
            boolean ascii = file_transfer_mode.equals("ASCII");
            boolean held_cr = false;
            int len = in.read(buffer);
            while (len >= 0 && not_done) {
                while (pause_now && not_done) {
                    Thread.sleep(500);
                }
                byte[] data = buffer;
                int write_len = len;
                if (ascii) {
                    // CR LF line ends are stored as LF.
                    data = new byte[len + 1];
                    write_len = 0;
                    for (int x = 0; x < len; x++) {
                        if (held_cr && buffer[x] != '\n') {
                            data[write_len++] = '\r';
                        }
                        held_cr = buffer[x] == '\r';
                        if (!held_cr) {
                            data[write_len++] = buffer[x];
                        }
                    }
                }
                out.write(data, 0, write_len);
                crc.update(data, 0, write_len);
                // Counts the bytes received, not the bytes written.
                bytes_received += len;
                file_length += len;
                current_loc += len;
                server_status_frame.total_server_bytes_received += len;
                update_speeds(bytes_received);
                // The quota is in K: with 50 left, the upload stops at the block that brings
                // file_length to 52224 bytes or more.
                if (quota != -12345 && file_length / 1024 > quota) {
                    quota_exceeded = true;
                    break;
                }
                int max_speed = server_status_frame.IG("max_server_upload_speed");
                // The upload limit works like the download limit, against the server's total
                // upload speed.
                while (max_speed > 0 && server_status_frame.calc_server_up_speeds() > max_speed && not_done) {
                    Thread.sleep(100);
                    update_speeds(bytes_received);
                }
                len = in.read(buffer);
            }
            // A CR that was the last byte received is written, as no LF followed it.
            if (held_cr) {
                out.write('\r');
            }
            complete = not_done && !quota_exceeded;
        } catch (Exception e) {
            termination_message = String.valueOf(e);
        }
        stop_abor_watcher(watcher);
        try {
            out.close();
        } catch (Exception e) {
        }
        close_data_socket();
        receiving_file = false;
        server_status_frame.server_upload_queue.removeElement(this);
        // The CRC covers the bytes as stored, after any line-end changes.
        sfv = Long.toHexString(crc.getValue()).toUpperCase();
        long speed = transfer_speed(file_length);
        overall_transfer_speed = 0;
        current_transfer_speed = 0;
        server_status_frame.add_upload_stat(listen_ip_port, listen_ip + ":" + user_port, current_user, file_length, (int) speed, f.getName(), the_dir, item.getProperty("root_dir", ""), complete, sfv, SG("purge_partial_days"), SG("purge_days"), SG("purge_partial_move_to"), SG("purge_move_to"), BG("purge_partial_delete"), BG("purge_delete"), false, false);
        if (quota != -12345) {
            // The quota goes down by the K received, whatever the outcome: 50 left and 20480 bytes
            // in leaves 30.
            set_quota(the_dir, (int) (quota - file_length / 1024));
        }
        if (complete) {
            server_status_frame.put_in("uploaded_files", String.valueOf(server_status_frame.IG("uploaded_files") + 1));
            if (!server_status_frame.SG("default_privs_command").equals("")) {
                // The permissions (such as 777) uploaded files get.
                try {
                    // Runs chmod and waits for it, so the mode is set before the 226 reply.
                    Runtime.getRuntime().exec(new String[]{"chmod", server_status_frame.SG("default_privs_command"), f.getPath()}).waitFor();
                } catch (Exception e) {
                }
            }
            // Entered before the 226 reply is sent.
            session_uploads += new Date() + server_status_frame.change_vars_to_values("  %STOR-end%", this) + " (\"" + path + "\") STOR" + CRLF;
            write_command("226", "%STOR-end% (\"" + path + "\")");
            server_status_frame.run_events("STOR", this, path, f.getPath());
        } else if (quota_exceeded) {
            write_command("552", "%STOR-quota_exceeded% (\"" + path + "\")");
        } else {
            write_command("426", "%transfer_failed% (\"" + path + "\")");
        }
        after_transfer();
    }

    void do_rnto(String arg) throws Exception {
        String path = resolve(arg);
        Properties from_item = rnfr_path == null ? null : local_item(rnfr_path);
        Properties item = local_item(path);
        // Cleared whatever the outcome, so each RNTO needs its own RNFR.
        rnfr_path = null;
        if (from_item == null) {
            write_command("503", "%RNFR-first%");
        } else if (item == null || privs(path, false).indexOf("w") < 0 || filtered("R", path.substring(path.lastIndexOf("/") + 1))) {
            write_command("550", "%denied%");
        } else if (server_status_frame.BG("disallow_renaming_extension") && new File(from_item.getProperty("real_path")).isFile() && !extension(from_item.getProperty("real_path")).equals(extension(item.getProperty("real_path")))) {
            write_command("550", "%denied%");
        } else if (new File(item.getProperty("real_path")).exists()) {
            write_command("550", "%RNTO-exists%");
        } else if (new File(from_item.getProperty("real_path")).renameTo(new File(item.getProperty("real_path")))) {
            write_command("250", "%RNTO% \"" + path + "\"");
            server_status_frame.run_events("RNTO", this, path, item.getProperty("real_path"));
        } else {
            write_command("550", "%failed%");
        }
    }

    /** An absolute virtual path without a trailing "/", "/" for the top. */
    String resolve(String arg) {
        // A relative argument is taken from current_dir: with '/pub/', 'x/../y' gives '/pub/y'.
        String path = arg.startsWith("/") ? arg : current_dir + arg;
        Vector parts = new Vector();
        String[] names = path.split("/");
        for (int x = 0; x < names.length; x++) {
            if (names[x].equals("..")) {
                // '..' at the top stays at the top.
                if (parts.size() > 0) {
                    parts.removeElementAt(parts.size() - 1);
                }
            } else if (!names[x].equals("") && !names[x].equals(".")) {
                parts.addElement(names[x]);
            }
        }
        String result = "";
        for (int x = 0; x < parts.size(); x++) {
            result += "/" + parts.elementAt(x);
        }
        return result.equals("") ? "/" : result;
    }

    /** A file's extension (".txt"), "" for none. */
    static String extension(String path) {
        String name = new File(path).getName();
        // Only the last dot counts: 'a.tar.gz' gives '.gz', 'README' gives "".
        return name.indexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
    }

    /**
     * True when a line of filename_filters_str, ":" + action (L listing, R rename, U upload,
     * D download) + match (S starts with, C contains, E ends with) + ":" + text + ";", blocks the name.
     */
    boolean filtered(String action, String name) {
        String[] filters = server_status_frame.SG("filename_filters_str").split("\r?\n");
        for (int x = 0; x < filters.length; x++) {
            String filter = filters[x].trim();
            // ':DE:.exe;' is action D, match E and text '.exe', so it blocks downloads of names
            // ending in .exe; a line needs at least six characters.
            if (filter.length() > 5 && filter.startsWith(":" + action) && filter.charAt(3) == ':' && filter.endsWith(";")) {
                String text = filter.substring(4, filter.length() - 1);
                char match = filter.charAt(2);
                if ((match == 'S' && name.startsWith(text)) || (match == 'C' && name.indexOf(text) >= 0) || (match == 'E' && name.endsWith(text))) {
                    return true;
                }
            }
        }
        return false;
    }

    String no_slash(String dir) {
        return dir.length() > 1 && dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }

    /**
     * The user's entry for a path inside one of the real folders of the virtual tree, with the
     * path on disk as real_path; null for the top, the folders that are mounted there, and
     * anything that is not on this machine.
     */
    Properties local_item(String path) {
        if (user == null || path.equals("/")) {
            return null;
        }
        Vector dirs = (Vector) user.get("dirs");
        for (int x = 0; x < dirs.size(); x++) {
            Properties item = (Properties) dirs.elementAt(x);
            if (item.getProperty("type", "").equals("RD") && item.getProperty("dir", "").equals(path + "/")) {
                return null;
            }
        }
        Properties item = rh.get_item_parent(dirs, path);
        // Only items marked local have a real_path this session can open.
        if (item == null || !item.getProperty("local", "").equals("true")) {
            return null;
        }
        return item;
    }

    /** The privileges (r, w, d, v) the user has on a path. */
    String privs(String path, boolean is_dir) {
        // A folder's privileges are read with a trailing '/', except for the top.
        String p = is_dir && !path.equals("/") ? path + "/" : path;
        return rh.get_privs(p, p, (Vector) user.get("dirs"));
    }

    public Properties do_pasv_command() throws Exception {
        close_pasv();
        // Clearing port_ip makes the next data connection come through this passive socket.
        port_ip = null;
        ServerSocket server_socket = null;
        // A port from the pasv_ports range ("1025-65535"), any free one when none is set.
        int low = 0;
        int high = 0;
        try {
            String range = server_status_frame.SG("pasv_ports").trim();
            low = Integer.parseInt(range.substring(0, range.indexOf("-")).trim());
            high = Integer.parseInt(range.substring(range.indexOf("-") + 1).trim());
        } catch (Exception e) {
        }
        // Up to 50 random ports from the range are tried; an unset or malformed range, or one with
        // high below low, skips the tries and the system picks a port.
        for (int tries = 0; server_socket == null && tries < 50 && low > 0 && high >= low; tries++) {
            try {
                // Backlog of 1, bound to the local address the client reached.
                server_socket = new ServerSocket(low + (int) (Math.random() * (high - low + 1)), 1, sock.getLocalAddress());
            } catch (Exception e) {
            }
        }
        if (server_socket == null) {
            server_socket = new ServerSocket(0, 1, sock.getLocalAddress());
        }
        pasv_sock = server_socket;
        // A "manual" listener tells clients the address typed in as server_ip.
        String ip = server_item.getProperty("ip", "").equals("manual") ? listen_ip : sock.getLocalAddress().getHostAddress();
        Properties pasv = new Properties();
        // p1 and p2 are port/256 and port%256: port 5001 gives ',19,137' after the address.
        pasv.put("data_string", ip.replace('.', ',') + "," + (server_socket.getLocalPort() / 256) + "," + (server_socket.getLocalPort() % 256));
        pasv.put("server_socket", server_socket);
        return pasv;
    }

    void close_pasv() {
        try {
            pasv_sock.close();
        } catch (Exception e) {
        }
        pasv_sock = null;
    }

    /** The data connection of PASV or PORT, after the 150 reply; null (425 sent) when it fails. */
    Socket open_data_socket() {
        Socket s = null;
        try {
            if (pasv_sock != null) {
                // Waits up to 30 seconds for the client to connect.
                pasv_sock.setSoTimeout(30000);
                try {
                    s = pasv_sock.accept();
                } finally {
                    // A passive socket serves one connection and is closed whether or not accept
                    // worked.
                    close_pasv();
                }
            } else if (port_ip != null) {
                s = new Socket();
                s.connect(new InetSocketAddress(port_ip, port_port), 30000);
            }
        } catch (Exception e) {
            s = null;
        }
        if (s == null) {
            write_command("425", "%data_failed%");
            return null;
        }
        data_sock = s;
        // The 150 template follows the command, NLST using LIST's and APPE using STOR's: RETR
        // gives %RETR-start%.
        write_command("150", "%" + (command.equals("NLST") ? "LIST" : command.equals("APPE") ? "STOR" : command) + "-start%");
        if (data_secure) {
            try {
                // The TLS handshake starts after the 150 reply, on the data connection the client
                // just opened.
                SSLSocket ssl_sock = (SSLSocket) get_ssl_context().getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
                ssl_sock.setUseClientMode(false);
                ssl_sock.startHandshake();
                data_sock = ssl_sock;
            } catch (Exception e) {
                close_data_socket();
                write_command("425", "%data_failed%");
                return null;
            }
        }
        return data_sock;
    }

    /**
     * While a transfer runs on this thread, a watcher looks at what the client sends on the control
     * connection: an ABOR closes the data connection, which ends the transfer (426), and is then
     * read as the next command (226).
     */
    Thread abor_watcher() {
        Thread watcher = new Thread(new Runnable() {
            public void run() {
                try {
                    // Polls every 100 ms; interrupting it during a sleep ends it through the
                    // catch.
                    while (!abor_sent()) {
                        Thread.sleep(100);
                    }
                    // Closing the data socket makes the transfer's blocked read or write throw on
                    // the session thread.
                    close_data_socket();
                } catch (Exception e) {
                }
            }
        });
        watcher.start();
        return watcher;
    }

    /** Ends the watcher, and waits until it is done with the control connection before this thread reads it again. */
    void stop_abor_watcher(Thread watcher) throws InterruptedException {
        watcher.interrupt();
        // join makes sure the watcher is done with the reader before the session reads again.
        watcher.join();
    }

    /** True when the next line the client has sent is ABOR (Telnet bytes before it left out); nothing is read off. */
    boolean abor_sent() throws Exception {
        // Locked on the reader, so the peek and its reset happen as one step.
        synchronized (is) {
            if (!is.ready()) {
                return false;
            }
            char[] sent = new char[16];
            // Reads up to 16 characters and resets, so ftp_loop still reads the whole line
            // afterwards.
            is.mark(sent.length);
            int len = is.read(sent);
            is.reset();
            return new String(sent, 0, len).toUpperCase().replaceAll("^[^A-Z]+", "").startsWith("ABOR");
        }
    }

    void close_data_socket() {
        try {
            // A null data_sock throws here, which the empty catch takes.
            data_sock.close();
        } catch (Exception e) {
        }
        data_sock = null;
    }

    void start_transfer(long length, long start, long byte_count) {
        file_length = length;
        current_loc = start;
        start_transfer_time = new Date().getTime();
        start_part_transfer_time = start_transfer_time;
        start_transfer_byte_amount = byte_count;
        start_part_transfer_byte_amount = byte_count;
    }

    /** Speeds in K/sec: overall since the transfer began, current over the last few seconds. */
    void update_speeds(long byte_count) {
        long now = new Date().getTime();
        try {
            // Integer division: under one second elapsed divides by zero, which is caught, and the
            // speed keeps its last value; 3145728 bytes in 3 seconds give 1024.
            overall_transfer_speed = ((byte_count - start_transfer_byte_amount) / ((now - start_transfer_time) / 1000)) / 1024;
        } catch (Exception e) {
        }
        try {
            current_transfer_speed = ((byte_count - start_part_transfer_byte_amount) / ((now - start_part_transfer_time) / 1000)) / 1024;
        } catch (Exception e) {
        }
        // The current-speed window starts again every 5 seconds.
        if (now - start_part_transfer_time > 5000) {
            start_part_transfer_time = now;
            start_part_transfer_byte_amount = byte_count;
        }
    }

    long transfer_speed(long byte_count) {
        // At least 1 ms, so there's no division by zero: 2048000 bytes in 2000 ms give 1000.
        return byte_count * 1000 / Math.max(1, new Date().getTime() - start_transfer_time) / 1024;
    }

    long server_down_speed() {
        long speed = 0;
        // Sums the current speeds of every session that is sending a file, this one included.
        Vector sessions = (Vector) server_status_frame.user_session_list.clone();
        for (int x = 0; x < sessions.size(); x++) {
            ServerSession s = (ServerSession) sessions.elementAt(x);
            if (s.sending_file) {
                speed += s.current_transfer_speed;
            }
        }
        return speed;
    }

    void after_transfer() {
        if (delayed_kick) {
            // A kick asked for during the transfer ends the session now.
            termination_message = "KICKED";
            not_done = false;
        }
    }

    /**
     * With kind_queueing on (kind server_download or server_upload), waits while kind_queue_size
     * sessions are ahead in the queue; false when the queue already holds kind_queue_size_max.
     */
    boolean queue_wait(Vector queue, String kind) throws Exception {
        if (!server_status_frame.BG(kind + "_queueing")) {
            return true;
        }
        // A full queue refuses the session before it joins.
        if (server_status_frame.IG(kind + "_queue_size_max") > 0 && queue.size() >= server_status_frame.IG(kind + "_queue_size_max")) {
            return false;
        }
        queue.addElement(this);
        // Waits while its place is at or past queue_size: with size 2, places 0 and 1 go ahead and
        // place 2 waits; places move up as earlier sessions leave.
        while (not_done && queue.indexOf(this) >= server_status_frame.IG(kind + "_queue_size")) {
            pause_now = true;
            Thread.sleep(1000);
        }
        pause_now = false;
        // false when the session ended while waiting; it stays in the queue until a caller or
        // end_session takes it out.
        return not_done;
    }

    /** Ends the session from another thread (kick). */
    void kill(String message) {
        termination_message = message;
        not_done = false;
        close_pasv();
        close_data_socket();
        try {
            // Closing the socket wakes a thread blocked reading from it, and the interrupt wakes
            // one sleeping in a queue, pause or speed loop.
            sock.close();
        } catch (Exception e) {
        }
        try {
            this_thread.interrupt();
        } catch (Exception e) {
        }
    }

    void end_session() {
        not_done = false;
        close_pasv();
        close_data_socket();
        try {
            sock.close();
        } catch (Exception e) {
        }
        stop_idle_timer();
        // The stored totals are the earlier sessions' counts plus this session's.
        if (logged_in && BG("ratio_field_permanent")) {
            try {
                user.put("ratio_bytes_sent", String.valueOf(ratio_bytes_sent + bytes_sent));
                user.put("ratio_bytes_received", String.valueOf(ratio_bytes_received + bytes_received));
                new plugin().write_user(listen_ip_port, current_user, 0, user, server_status_frame.server_path);
            } catch (Exception e) {
            }
        }
        server_status_frame.server_download_queue.removeElement(this);
        server_status_frame.server_upload_queue.removeElement(this);
        server_status_frame.remove_session(this);
        server_status_frame.append_log("DISCONNECT: " + termination_message, "DISCONNECT", this);
        // The User Activity windows of this session stop watching, which shows it disconnected.
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        for (int x = 0; x < frames.length; x++) {
            // Only windows watching this session are stopped.
            if (frames[x] instanceof user_activity && ((user_activity) frames[x]).the_session == this) {
                ((user_activity) frames[x]).stop_watching();
            }
        }
        // Disconnected events run only for FTP sessions.
        if (!is_web) {
            server_status_frame.run_events("Disconnected", this, null, null);
        }
    }

    static int int_of(String s) {
        // 0 for null, empty or non-numeric text, which callers treat as unset.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long long_of(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A setting of the user, or of the server where the user has none. */
    public String SG(String data) {
        // An empty user value falls back to the server's: a user with ratio '' uses the server's
        // ratio.
        if (user != null && !user.getProperty(data, "").equals("")) {
            return user.getProperty(data);
        }
        return server_status_frame == null ? "" : server_status_frame.SG(data);
    }

    public int IG(String data) {
        return int_of(SG(data));
    }

    public boolean BG(String data) {
        // Only the exact text "true" counts.
        return SG(data).equals("true");
    }

    /** A reply: the data's %variables% filled, each line but the last as "code-". */
    public void write_command(String code, String data) {
        String text = server_status_frame.change_vars_to_values(data, this);
        // A message may carry a sound (Advanced Preferences' Attach Sound): it plays here and is not sent.
        while (text.indexOf("<SOUND>") >= 0 && text.indexOf("</SOUND>") > text.indexOf("<SOUND>")) {
            server_status_frame.event_beep(text.substring(text.indexOf("<SOUND>"), text.indexOf("</SOUND>") + 8));
            text = text.substring(0, text.indexOf("<SOUND>")) + text.substring(text.indexOf("</SOUND>") + 8);
        }
        // A message may carry a mirror (Attach Mirror): it runs in the background as Mirror Now runs it, and is not sent.
        while (text.indexOf("<DO_MIRROR>") >= 0 && text.indexOf("</DO_MIRROR>") > text.indexOf("<DO_MIRROR>")) {
            String name = text.substring(text.indexOf("<DO_MIRROR>") + 11, text.indexOf("</DO_MIRROR>"));
            try {
                Properties mirror = new plugin().read_mirror(name, server_status_frame.server_path);
                new Thread(new mirror_updater("do_mirror_now_args", new MirrorTools(server_status_frame, new mirror_remote_handler(null)), 0, (Vector) mirror.get("dirs"), mirror.getProperty("delete_files", "false").equals("true"), mirror.getProperty("create_dirs", "true").equals("true"), !mirror.getProperty("upload", "true").equals("false")), "mirror " + name).start();
            } catch (Exception e) {
            }
            text = text.substring(0, text.indexOf("<DO_MIRROR>")) + text.substring(text.indexOf("</DO_MIRROR>") + 12);
        }
        // Multi-line replies: code 230 with 'Hi\nWelcome' gives '230-Hi' and '230 Welcome'.
        String[] lines = text.replace("\r\n", "\n").split("\n");
        StringBuffer out = new StringBuffer();
        for (int x = 0; x < lines.length; x++) {
            out.append(code).append(x == lines.length - 1 ? " " : "-").append(lines[x]).append(CRLF);
        }
        try {
            // The lock keeps replies from other threads from interleaving and matches the stream
            // swap in do_auth.
            synchronized (this) {
                if (os == null) {
                    os = sock.getOutputStream();
                }
                os.write(out.toString().getBytes("UTF8"));
                os.flush();
            }
        } catch (Exception e) {
            // A failed write ends the session.
            not_done = false;
        }
        server_status_frame.append_log("WROTE: " + out.toString().trim(), command, this);
    }

    public boolean write_command_http(String data) {
        try {
            synchronized (this) {
                if (os == null) {
                    os = sock.getOutputStream();
                }
                // http_vars runs first, so underscore names are in place before the variables are
                // filled.
                os.write((server_status_frame.change_vars_to_values(http_vars(data), this) + CRLF).getBytes("UTF8"));
                os.flush();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The quota left (K) of the user's virtual folder holding the_dir; -12345 for none. */
    public int get_quota(String the_dir) {
        Properties item = quota_item(the_dir);
        // quota_item only returns entries with a quota set; text that is not a number gives 0.
        return item == null ? -12345 : int_of(item.getProperty("quota"));
    }

    public void set_quota(String the_dir, int quota) {
        Properties item = quota_item(the_dir);
        if (item != null) {
            item.put("quota", String.valueOf(quota));
            // Writes the user file with the new value, so the remaining quota carries over to
            // later sessions.
            new plugin().write_user(listen_ip_port, current_user, 0, user, server_status_frame.server_path);
        }
    }

    /** The deepest virtual folder entry (type R) above the_dir that carries a "quota". */
    Properties quota_item(String the_dir) {
        if (user == null) {
            return null;
        }
        Properties found = null;
        int found_len = -1;
        Vector dirs = (Vector) user.get("dirs");
        for (int x = 0; x < dirs.size(); x++) {
            Properties item = (Properties) dirs.elementAt(x);
            String folder = item.getProperty("dir", "") + item.getProperty("name", "") + "/";
            // The longest matching folder wins: with quotas on /up/ and /up/big/, '/up/big/x/'
            // takes /up/big/.
            if (item.getProperty("type", "").equals("R") && !item.getProperty("quota", "").equals("") && (the_dir.endsWith("/") ? the_dir : the_dir + "/").startsWith(folder) && folder.length() > found_len) {
                found = item;
                found_len = folder.length();
            }
        }
        return found;
    }

    public void stop_idle_timer() {
        try {
            // A null timer throws here, which the empty catch takes.
            idle_timer.interrupt();
        } catch (Exception e) {
        }
        idle_timer = null;
    }
}
