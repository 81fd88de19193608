package callatix;

import java.net.Socket;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Takes an accepted socket, applies the restrictions and starts its session.
 */
public class QuickConnect implements Runnable {
    FTPServer listener = null;
    ServerStatus server_status_frame = null;
    int listen_port = 21;
    Socket sock = null;
    String the_ip = "";
    String listen_ip_port = "";
    Properties server_item = null;

    public QuickConnect(FTPServer listener, ServerStatus server_status_frame, int listen_port, Socket sock, String the_ip, String listen_ip_port, Properties server_item) {
        this.listener = listener;
        this.server_status_frame = server_status_frame;
        this.listen_port = listen_port;
        this.sock = sock;
        this.the_ip = the_ip;
        this.listen_ip_port = listen_ip_port;
        this.server_item = server_item;
    }

    /**
     * A failure while the session is being set up is logged, and the socket is closed so the
     * client is not left waiting on it.
     */
    public void run() {
        try {
            start_session();
        } catch (Exception e) {
            server_status_frame.append_log("ERROR: " + e, "ERROR", null);
            try {
                sock.close();
            } catch (Exception e2) {
            }
        }
    }

    void start_session() throws Exception {
        // A client that sends a request within web_wait_timeout seconds is a web one; an FTP client
        // waits for the greeting. The byte read is put back for the session.
        java.io.PushbackInputStream sock_in = new java.io.PushbackInputStream(sock.getInputStream(), 1);
        boolean is_web = false;
        // A web_wait_timeout of 0 or unset would give a timeout of 0, which means waiting forever,
        // so at least 1 ms is used; 3 gives 3000 ms.
        sock.setSoTimeout(Math.max(1, server_status_frame.IG("web_wait_timeout") * 1000));
        try {
            int b = sock_in.read();
            // -1 is a client that closed without sending anything: it goes on as FTP, whose first
            // read sees the end.
            if (b >= 0) {
                sock_in.unread(b);
                is_web = true;
            }
        } catch (java.net.SocketTimeoutException e) {
        }
        // No timeout from here on: the session waits on commands for as long as the client stays.
        sock.setSoTimeout(0);
        String user_ip = sock.getInetAddress().getHostAddress();
        ServerSession session = new ServerSession(sock, server_status_frame.next_user_number(), user_ip, sock.getPort(), server_status_frame, the_ip, listen_ip_port, server_item, is_web);
        // The session has to read from this stream and not the socket's, or the byte put back
        // would be lost.
        session.original_is = sock_in;
        if (server_status_frame.BG("beep_connect")) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        // Checked in order, the first refusal wins. max_users 0 means no limit, and this session
        // is not yet in user_session_list.
        String refusal = null;
        if (!ip_allowed(user_ip, (Vector) server_status_frame.server_settings.get("ip_restrictions"))) {
            refusal = "%ip_denied%";
        } else if (server_status_frame.IG("max_users") > 0 && server_status_frame.user_session_list.size() >= server_status_frame.IG("max_users")) {
            refusal = "%max_users%";
        } else if (server_status_frame.SG("day_of_week_allow").indexOf(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK))) < 0) {
            // The days (1 = Sunday) on which connections are allowed.
            refusal = "%denied%";
        } else if (!is_web) {
            // Connection hammering: the connection that makes too many bans the next ones. A
            // browser opens one per request, so web connections are not counted.
            server_status_frame.hammer("", user_ip);
        }
        if (refusal != null) {
            // The refusal is a template, filled in with the session's values for the log.
            server_status_frame.append_log("DENIAL: " + user_ip + " " + server_status_frame.change_vars_to_values(refusal, session), "DENIAL", null);
            try {
                // A web client gets no reply, as a 421 line is not HTTP.
                if (!is_web) {
                    session.write_command("421", refusal);
                }
            } catch (Exception e) {
            }
            try {
                sock.close();
            } catch (Exception e) {
            }
            return;
        }
        Thread session_thread = new Thread(session);
        session.this_thread = session_thread;
        session_thread.setName("session:" + session.user_number + "-" + user_ip);
        // Not the low priority of this thread.
        session_thread.setPriority(Thread.NORM_PRIORITY);
        // Added before the thread starts, so the session is in the list before its end_session can
        // remove it.
        server_status_frame.add_session(session);
        session_thread.start();
    }

    /**
     * ip_restrictions is an ordered list of A (allow), D (deny) and T (deny until "timeout", a
     * time in ms) ranges from start_ip to stop_ip; the first entry whose range holds the address
     * decides. An address no entry holds is refused when the list has an allow entry, and let in
     * otherwise.
     */
    static boolean ip_allowed(String ip, Vector ip_restrictions) {
        if (ip_restrictions == null) {
            return true;
        }
        // A copy: the status timer takes out timed bans that have run out.
        ip_restrictions = (Vector) ip_restrictions.clone();
        boolean has_allow = false;
        for (int x = 0; x < ip_restrictions.size(); x++) {
            Properties ip_data = (Properties) ip_restrictions.elementAt(x);
            String type = ip_data.getProperty("type", "");
            if (type.equals("A")) {
                has_allow = true;
            }
            // A timed ban whose time has passed is skipped, not treated as an allow. A timeout
            // that is not a number throws, and run drops the connection.
            if (type.equals("T") && Long.parseLong(ip_data.getProperty("timeout", "0")) < new Date().getTime()) {
                continue;
            }
            if (!type.equals("") && in_range(ip, ip_data.getProperty("start_ip", ""), ip_data.getProperty("stop_ip", ""))) {
                return type.equals("A");
            }
        }
        // A single allow entry turns the list into a whitelist.
        return !has_allow;
    }

    static boolean in_range(String ip, String start_ip, String stop_ip) {
        long ip_num = ip_number(ip);
        long start = ip_number(start_ip);
        long stop = ip_number(stop_ip);
        if (ip_num < 0) {
            // Not an IPv4 address: held only by its own entry or by the whole range.
            return ip.equals(start_ip) || (start == 0 && stop == 0xFFFFFFFFL);
        }
        // A start or stop that is not an IPv4 address (-1) makes the entry hold no address.
        return start >= 0 && stop >= 0 && ip_num >= start && ip_num <= stop;
    }

    static long ip_number(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long num = 0;
        try {
            for (int x = 0; x < 4; x++) {
                int part = Integer.parseInt(parts[x]);
                if (part < 0 || part > 255) {
                    return -1;
                }
                num = num * 256 + part;
            }
        } catch (Exception e) {
            return -1;
        }
        return num;
    }
}
