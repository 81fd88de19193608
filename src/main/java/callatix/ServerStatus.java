/*
 * Holds the running state of the FTP server, or of its remote-admin client: the settings laid over
 * bundled defaults, the listeners, the index-aligned Active Users lists, the transfer and login
 * statistics, the logs and an IRC bot. Sessions and listeners report in through add_session,
 * append_log, add_upload_stat, add_download_stat, add_login_stat, hammer and run_events.
 * update_now runs on update_timer_thread to refresh the figures shown, end timed bans, save the
 * statistics and roll the log. Settings and statistics go through plugin's XML reader and writer
 * as prefs.XML and stats.XML under server_path. With fake_server set, actions are queued in
 * client_queue instead, and client_loop copies the remote server's messages into these same
 * fields.
 */
package callatix;

import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.Vector;

/**
 * The server's state: settings, listeners, sessions, statistics and logs.
 */
public class ServerStatus {
    /**
     * The live settings, read through SG, IG and BG before default_settings. set_defaults and
     * client_apply replace the whole object, so a reference kept across those calls goes stale.
     * Nested lists such as server_list and ip_restrictions are edited in place.
     */
    public Properties server_settings = new Properties();
    /**
     * Filled by read_default_settings from the bundled XML. It is consulted only for keys
     * server_settings lacks, so a value here never overrides a saved one.
     */
    public Properties default_settings = new Properties();
    /**
     * Joined straight onto file names (prefs.XML, stats.XML, server.log, rolled logs, relative
     * event logs), so it must end in a separator, as "./" does.
     */
    public String server_path = "./";
    public common common_code = new common(false);
    public boolean starting = true;
    /**
     * Set while the program shuts down; client_loop then ends without logging a disconnect.
     */
    public boolean quiting = false;
    /**
     * Set by check_code on a verified code; no code in this class clears it.
     */
    public boolean features_unlocked = false;
    /**
     * While true, direct_append_log_win also queues each window log line as an add_log message in
     * server_queue.
     */
    public boolean client_logged_in = false;
    /**
     * True in the remote-admin client. client_send then diverts actions to client_queue, and the
     * constructor opens no log file and starts no timer.
     */
    public boolean fake_server = false;
    /**
     * Messages from client_send, sent oldest first by client_loop, which removes each one before
     * writing it.
     */
    public Vector client_queue = new Vector();
    public Vector server_queue = new Vector();
    /**
     * user_activity windows keyed by user name. A user_activity_send_receive message goes to the
     * window of its user and is dropped when none is open.
     */
    public Properties client_watching_users = new Properties();
    /**
     * In a client, the thread start_client creates to run client_loop.
     */
    public Thread controlling_thread = null;
    public Thread update_timer_thread = null;
    public Thread ticker_update_timer_thread = null;
    public Properties pluginCache = new Properties();
    /**
     * Day names keyed "1" to "7" with "1" for Sunday, the numbering of Calendar.DAY_OF_WEEK that
     * the weekly statistics use as their index.
     */
    public Properties day_of_week_text = new Properties();
    /**
     * Changed only by set_normal_types and set_bbedit_types.
     */
    public String default_type = "TEXT";
    public String default_creator = "ttxt";
    /**
     * The channels the IRC bot is in, kept from its own JOIN, PART and KICK messages and emptied
     * when the connection ends. irc_broadcast and %invite% walk it.
     */
    public Vector irc_chan_list_model = new Vector();
    /**
     * IRC traffic and bot notes, newest first, prepended by irc_log_add with no size cap.
     */
    public StringBuffer irc_log_file = new StringBuffer();
    /**
     * Items {channel, data}. MainFrame inserts new ones at index 0, so irc_session takes them from
     * the end to send oldest first. A blank channel sends data as a raw IRC line.
     */
    public Vector irc_message_queue = new Vector();
    /**
     * The Server Log text, newest line first, cut back to three quarters of log_buffer K once it
     * grows past it.
     */
    public StringBuffer server_log_file = new StringBuffer();
    /**
     * server.log opened for appending while write_to_log is on, otherwise null. roll_log_file
     * replaces it, and append_log locks on it while writing.
     */
    public RandomAccessFile log_file_stream = null;
    /**
     * Rows "ip:port status", rewritten in place by refresh_server_list_model so those holding this
     * object see each change.
     */
    public Vector server_list_model = new Vector();
    /**
     * Index-aligned with user_session_list_names and user_session_list_display_names; every change
     * to the three locks this Vector.
     */
    public Vector user_session_list = new Vector();
    public Vector user_session_list_names = new Vector();
    public Vector user_session_list_display_names = new Vector();
    public Vector server_download_queue = new Vector();
    public Vector server_upload_queue = new Vector();
    /**
     * Handed to mirror_remote_handler.get_listing by irc_walk.
     */
    public Vector redundant_load_list = new Vector();
    // The listings of the folders on the permanent cache list, for every session (ServerSession.do_list).
    public dir_cache static_cache = new dir_cache(true);
    public UserTools user_manager_obj = new UserTools();
    /**
     * Running byte totals. update_now turns their change since last_bytes_sent and
     * last_bytes_received into per-second speeds.
     */
    public long total_server_bytes_sent = 0;
    public long total_server_bytes_received = 0;
    /**
     * Each overall table keeps its entries under "files"; stat_files makes that a Vector when the
     * XML reader gave something else.
     */
    public Properties overall_upload_stats = new Properties();
    public Properties overall_download_stats = new Properties();
    public Properties overall_failed_down_stats = new Properties();
    /**
     * Keyed by user name, each value {ips: Vector of logins}. The unique table keeps one entry per
     * IP with a count instead of one per login.
     */
    public Properties overall_login_stats = new Properties();
    public Properties overall_unique_login_stats = new Properties();
    /**
     * Seven day entries for each weekly table and twelve month entries for monthly_stats, built
     * and recycled by stat_period.
     */
    public Vector weekly_upload_stats = new Vector();
    public Vector weekly_download_stats = new Vector();
    public Vector monthly_stats = new Vector();

    // The public half of the key that registration codes are signed with. Its private half is
    // not part of this program, so no code can be made here.
    static final String registration_key = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEfjMrw+zUT/UdNv4dCfg7td4Rs/SxCqxlE3wKsRbbcP3xOtI+WTWzyV0GbLET6Do/UfyeeVKkesm9ybPm6wfoWA==";
    /**
     * The settings keys fix_vector_settings forces to Vectors after each read.
     */
    static final String[] vector_settings = {"server_list", "ip_restrictions", "irc_channel_list", "irc_command_list"};
    plugin settings_io = new plugin();
    /**
     * The byte totals at the previous update_now, so the difference is one second's transfer.
     */
    long last_bytes_sent = 0;
    long last_bytes_received = 0;
    /**
     * Millisecond times of the last statistics save and of the start of the current server.log,
     * checked against stats_min and the roll interval.
     */
    long last_stats_save = new java.util.Date().getTime();
    long log_started = new java.util.Date().getTime();

    // The listeners (FTPServer) and their threads, index-aligned with the server_list setting;
    // null where a listener is stopped.
    Vector listeners = new Vector();
    /**
     * Parallel to listeners: the thread each listener runs on, null where stopped.
     */
    Vector listener_threads = new Vector();
    /**
     * Changed only through next_user_number.
     */
    int last_user_number = 0;

    /**
     * Synchronized so two sessions opening at once get different numbers; the first call gives 1.
     * Distinct numbers keep session_name distinct, which get_user relies on.
     */
    synchronized int next_user_number() {
        return ++last_user_number;
    }

    /**
     * The three Active Users lists stay index-aligned: the session, its name (the key kick, ban,
     * pause and get_user take: "user:number") and the line shown.
     */
    void add_session(ServerSession s) {
        // One lock for all three lists keeps their indices matched for get_user, remove_session
        // and rename_session, which take the same lock.
        synchronized (user_session_list) {
            user_session_list.addElement(s);
            user_session_list_names.addElement(session_name(s));
            user_session_list_display_names.addElement(session_display_name(s));
        }
    }

    void remove_session(ServerSession s) {
        synchronized (user_session_list) {
            // indexOf compares with equals. A session not listed is ignored, and removing at the
            // same index in all three keeps them aligned.
            int x = user_session_list.indexOf(s);
            if (x >= 0) {
                user_session_list.removeElementAt(x);
                user_session_list_names.removeElementAt(x);
                user_session_list_display_names.removeElementAt(x);
            }
        }
    }

    void rename_session(ServerSession s) {
        synchronized (user_session_list) {
            // Recomputes the name and display line after the session changes, e.g. from ":7" to
            // "bob:7" once session 7 logs in as bob; a session not listed is left alone.
            int x = user_session_list.indexOf(s);
            if (x >= 0) {
                user_session_list_names.setElementAt(session_name(s), x);
                user_session_list_display_names.setElementAt(session_display_name(s), x);
            }
        }
    }

    String session_name(ServerSession s) {
        // The key get_user looks up: session 7 logged in as bob gives "bob:7", and before login
        // ":7".
        return (s.logged_in ? s.current_user : "") + ":" + s.user_number;
    }

    String session_display_name(ServerSession s) {
        // Gives "number: user  ip:port", with "(not logged in)" in place of the user until login.
        return s.user_number + ": " + (s.logged_in ? s.current_user : "(not logged in)") + "  " + s.user_ip + ":" + s.user_port;
    }

    Vector sessions() {
        // A shallow copy taken under Vector's own lock, so callers can loop over it while kick
        // removes sessions from the live list; the sessions themselves are shared.
        return (Vector) user_session_list.clone();
    }

    /** The "files" list of a stats table, made when missing. */
    static Vector stat_files(Properties stats) {
        // Also true when "files" is missing, since null is no Vector; a single Properties becomes
        // a list of one.
        if (!(stats.get("files") instanceof Vector)) {
            stats.put("files", as_vector(stats.get("files")));
        }
        return (Vector) stats.get("files");
    }

    /** plugin's reader gives a list of one as a Properties and an empty list as nothing. */
    static Vector as_vector(Object o) {
        if (o instanceof Vector) {
            return (Vector) o;
        }
        // Null, a String or any other non-Properties value gives an empty list.
        Vector v = new Vector();
        if (o instanceof Properties) {
            v.addElement(o);
        }
        return v;
    }

    /**
     * Entry "index" (1 based) of a list of count periods: the days of the week (1 Sunday) or the
     * months. Each holds the day or month it was last used for ("stamp"), and starts empty again
     * when used for a later one.
     */
    static Properties stat_period(Vector periods, int count, int index, String stamp) {
        // Pads the list to count entries, numbering each new one by its position, so
        // elementAt(index - 1) below stays in range for index 1 to count.
        while (periods.size() < count) {
            Properties period = new Properties();
            period.put("index", String.valueOf(periods.size() + 1));
            period.put("files", new Vector());
            periods.addElement(period);
        }
        Properties period = (Properties) periods.elementAt(index - 1);
        stat_files(period);
        // A null stamp (load, reset) never clears. Weekly: on a Tuesday index 3 picks the third
        // entry with that day's yyyy-MM-dd as stamp; a stamp left from last Tuesday differs, so
        // the list restarts empty. Monthly uses the year, clearing a month's entry when the next
        // year reaches that month.
        if (stamp != null && !period.getProperty("stamp", "").equals(stamp)) {
            period.put("stamp", stamp);
            period.put("files", new Vector());
        }
        return period;
    }

    static void trim(Vector v, int keep) {
        // Drops entries from the front, where the oldest are, until keep remain; keep zero or
        // below means no limit.
        while (keep > 0 && v.size() > keep) {
            v.removeElementAt(0);
        }
    }

    static long num(Properties p, String key) {
        try {
            // A missing key reads as "0"; blank or non-numeric values give 0 through the catch.
            return Long.parseLong(p.getProperty(key, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A finished (or failed) download, for the overall, weekly and monthly statistics. */
    synchronized void add_download_stat(ServerSession s, String name, String path, long size, long speed, boolean complete) {
        java.util.Calendar now = new java.util.GregorianCalendar();
        // A finished download counts in overall_download_stats and a failed one only in
        // overall_failed_down_stats; the weekly and monthly tables see finished downloads only.
        count_download(stat_files(complete ? overall_download_stats : overall_failed_down_stats), s.current_user, name, path, size, speed);
        if (complete) {
            // Today's weekday entry, emptied first if it still holds a day of an earlier week.
            count_download(stat_files(stat_period(weekly_download_stats, 7, now.get(java.util.Calendar.DAY_OF_WEEK), new java.text.SimpleDateFormat("yyyy-MM-dd").format(now.getTime()))), s.current_user, name, path, size, speed);
            add_month_stat(s.current_user, size, speed, false);
        }
    }

    void count_download(Vector files, String username, String name, String path, long size, long speed) {
        // Entries merge by user and path: the same user fetching the same file again adds one to
        // download_count and overwrites size, speed and date, keeping the first name.
        for (int x = 0; x < files.size(); x++) {
            Properties f = (Properties) files.elementAt(x);
            if (f.getProperty("username", "").equals(username) && f.getProperty("path", "").equals(path)) {
                f.put("download_count", String.valueOf(num(f, "download_count") + 1));
                f.put("size", String.valueOf(size));
                f.put("speed", String.valueOf(speed));
                f.put("date", String.valueOf(new java.util.Date().getTime()));
                return;
            }
        }
        Properties f = new Properties();
        f.put("username", username);
        f.put("name", name);
        f.put("path", path);
        f.put("size", String.valueOf(size));
        f.put("speed", String.valueOf(speed));
        f.put("download_count", "1");
        f.put("date", String.valueOf(new java.util.Date().getTime()));
        // New entries go at the end, so trim with stats_download_count drops the oldest; a merge
        // above returns before any trim.
        files.addElement(f);
        trim(files, IG("stats_download_count"));
    }

    /** The user's figures of this month: bytes, files and average speed (bytes/sec). */
    void add_month_stat(String username, long size, long speed, boolean upload) {
        java.util.Calendar now = new java.util.GregorianCalendar();
        // Calendar.MONTH counts from 0, so adding 1 gives entries 1 to 12; the year as stamp
        // empties a month's entry when the next year comes round to it.
        Vector files = stat_files(stat_period(monthly_stats, 12, now.get(java.util.Calendar.MONTH) + 1, String.valueOf(now.get(java.util.Calendar.YEAR))));
        Properties entry = null;
        // Stops at the first entry for the user, so each user has one entry per month.
        for (int x = 0; x < files.size() && entry == null; x++) {
            if (((Properties) files.elementAt(x)).getProperty("username", "").equals(username)) {
                entry = (Properties) files.elementAt(x);
            }
        }
        if (entry == null) {
            entry = new Properties();
            entry.put("username", username);
            files.addElement(entry);
        }
        String kind = upload ? "upload_" : "download_";
        long count = num(entry, kind + "files");
        // Running mean in bytes/sec, the new speed taken as K/sec times 1024: after one file at
        // 2048, a second at 4 K/sec gives (2048*1 + 4096)/2 = 3072.
        entry.put(kind + "speed", String.valueOf((num(entry, kind + "speed") * count + speed * 1024) / (count + 1)));
        entry.put(kind + "files", String.valueOf(count + 1));
        entry.put(kind + "size", String.valueOf(num(entry, kind + "size") + size));
    }

    /** A login, for the overall and the unique-IP login statistics. */
    synchronized void add_login_stat(ServerSession s) {
        Properties login = new Properties();
        // Every login is appended for the user in overall_login_stats, trimmed to
        // stats_login_count with the oldest out; the unique table below counts per IP.
        login.put("date", String.valueOf(new java.util.Date().getTime()));
        login.put("the_ip_port", s.listen_ip_port);
        login.put("ip", s.user_ip);
        Properties the_user = (Properties) overall_login_stats.get(s.current_user);
        if (the_user == null) {
            the_user = new Properties();
            overall_login_stats.put(s.current_user, the_user);
        }
        // Stored back so a list the reader gave as one Properties, or not at all, is kept as the
        // Vector being added to.
        Vector ips = as_vector(the_user.get("ips"));
        the_user.put("ips", ips);
        ips.addElement(login);
        trim(ips, IG("stats_login_count"));
        the_user = (Properties) overall_unique_login_stats.get(s.current_user);
        if (the_user == null) {
            the_user = new Properties();
            overall_unique_login_stats.put(s.current_user, the_user);
        }
        ips = as_vector(the_user.get("ips"));
        the_user.put("ips", ips);
        // A known IP only gets its count raised and its date and listening address refreshed; the
        // return skips the append and trim below.
        for (int x = 0; x < ips.size(); x++) {
            Properties ip_item = (Properties) ips.elementAt(x);
            if (ip_item.getProperty("ip", "").equals(s.user_ip)) {
                ip_item.put("count", String.valueOf(num(ip_item, "count") + 1));
                ip_item.put("date", login.getProperty("date"));
                ip_item.put("the_ip_port", s.listen_ip_port);
                return;
            }
        }
        // A new IP starts from a copy of this login with count 1, and the list is trimmed to
        // stats_unique_ips_count, oldest first out.
        Properties unique = (Properties) login.clone();
        unique.put("count", "1");
        ips.addElement(unique);
        trim(ips, IG("stats_unique_ips_count"));
    }

    /** Sums the files of a stats list per value of key ("username" or "path"), biggest first. */
    Vector top_list(Vector files, String key, String count_key, int count) {
        Properties totals = new Properties();
        Vector order = new Vector();
        // Groups by the value of key in first-seen order; each group's username, name and path
        // come from its first entry.
        for (int x = 0; x < files.size(); x++) {
            Properties f = (Properties) files.elementAt(x);
            String k = f.getProperty(key, "");
            Properties t = (Properties) totals.get(k);
            if (t == null) {
                t = new Properties();
                t.put("username", f.getProperty("username", ""));
                t.put("name", f.getProperty("name", ""));
                t.put("path", f.getProperty("path", ""));
                t.put("speeds", "0");
                t.put("speed_count", "0");
                totals.put(k, t);
                order.addElement(t);
            }
            // A download entry stands for download_count fetches; any other count_key counts one
            // per entry. Size is weighted the same way.
            long times = count_key.equals("download_count") ? num(f, "download_count") : 1;
            t.put(count_key, String.valueOf(num(t, count_key) + times));
            t.put("size", String.valueOf(num(t, "size") + num(f, "size") * times));
            // Speed is the plain mean over entries with a nonzero speed: two entries of bob, size
            // 100 with count 3 and speed 50, and size 200 with count 1 and speed 0, give
            // download_count 4, size 500, speed 50.
            if (num(f, "speed") != 0) {
                t.put("speeds", String.valueOf(num(t, "speeds") + num(f, "speed")));
                t.put("speed_count", String.valueOf(num(t, "speed_count") + 1));
            }
        }
        for (int x = 0; x < order.size(); x++) {
            Properties t = (Properties) order.elementAt(x);
            // The helper sums give way to the mean, 0 when no entry had a speed; speeds and
            // speed_count are removed so only report fields remain.
            t.put("speed", String.valueOf(num(t, "speed_count") == 0 ? 0 : num(t, "speeds") / num(t, "speed_count")));
            t.remove("speeds");
            t.remove("speed_count");
        }
        final String sort_key = count_key;
        // Highest count first. Collections.sort is stable, so groups with equal counts keep their
        // first-seen order.
        java.util.Collections.sort(order, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return Long.compare(num((Properties) b, sort_key), num((Properties) a, sort_key));
            }
        });
        // A count of zero or below keeps every group; trim_end cuts from the low end.
        if (count > 0) {
            trim_end(order, count);
        }
        return order;
    }

    static void trim_end(Vector v, int keep) {
        // Unlike trim, removes from the end and has no guard of its own; top_list calls it only
        // with a positive keep.
        while (v.size() > keep) {
            v.removeElementAt(v.size() - 1);
        }
    }

    /** The login statistics, keyed by user, as a list of {username, ips} for the stats file. */
    static Vector login_list(Properties logins) {
        // Turns the table keyed by user into the list form the stats file stores; load_logins
        // turns it back.
        Vector list = new Vector();
        java.util.Enumeration names = logins.keys();
        while (names.hasMoreElements()) {
            String name = names.nextElement().toString();
            Properties entry = new Properties();
            entry.put("username", name);
            entry.put("ips", as_vector(((Properties) logins.get(name)).get("ips")));
            list.addElement(entry);
        }
        return list;
    }

    static void load_logins(Properties logins, Object saved) {
        // Cleared first so a load replaces rather than merges; an entry without username lands
        // under "".
        logins.clear();
        Vector list = as_vector(saved);
        for (int x = 0; x < list.size(); x++) {
            Properties entry = (Properties) list.elementAt(x);
            Properties the_user = new Properties();
            the_user.put("ips", as_vector(entry.get("ips")));
            logins.put(entry.getProperty("username", ""), the_user);
        }
    }

    static void load_periods(Vector periods, Object saved, int count) {
        // Contents replaced in place, keeping the object others hold; each period's files are
        // mended, then the list is padded to count without clearing anything.
        periods.removeAllElements();
        periods.addAll(as_vector(saved));
        for (int x = 0; x < periods.size(); x++) {
            stat_files((Properties) periods.elementAt(x));
        }
        stat_period(periods, count, 1, null);
    }

    /** Reads the statistics save_stats wrote (stats.XML in server_path). */
    public synchronized void load_stats() {
        // Done before looking for the file, so the tables have their lists and the seven and
        // twelve periods even when no statistics were saved.
        stat_files(overall_upload_stats);
        stat_files(overall_download_stats);
        stat_files(overall_failed_down_stats);
        stat_period(weekly_upload_stats, 7, 1, null);
        stat_period(weekly_download_stats, 7, 1, null);
        stat_period(monthly_stats, 12, 1, null);
        if (!new java.io.File(server_path + "stats.XML").exists()) {
            return;
        }
        Vector saved = new plugin().read_vector(server_path + "stats.XML", "stats", true);
        if (saved == null || saved.size() == 0) {
            return;
        }
        // The table may come wrapped in a stats_setting entry, as prefs.XML's is in
        // settings_setting; both forms are accepted.
        Properties all = (Properties) saved.elementAt(0);
        if (all.get("stats_setting") != null) {
            all = (Properties) all.get("stats_setting");
        }
        // The saved lists replace the current ones; keys absent from the file give empty lists.
        overall_upload_stats.put("files", as_vector(all.get("upload_files")));
        overall_download_stats.put("files", as_vector(all.get("download_files")));
        overall_failed_down_stats.put("files", as_vector(all.get("failed_down_files")));
        load_periods(weekly_upload_stats, all.get("weekly_upload"), 7);
        load_periods(weekly_download_stats, all.get("weekly_download"), 7);
        load_periods(monthly_stats, all.get("monthly"), 12);
        load_logins(overall_login_stats, all.get("logins"));
        load_logins(overall_unique_login_stats, all.get("unique_logins"));
    }

    /** server_list_model: each listener's "ip:port status", in the order of server_list. */
    public void refresh_server_list_model() {
        Vector list = (Vector) server_settings.get("server_list");
        Vector model = new Vector();
        // One row per server_list entry, e.g. "lookup:21 STOPPED"; entries past the end of
        // listeners read as stopped.
        for (int x = 0; list != null && x < list.size(); x++) {
            Properties item = (Properties) list.elementAt(x);
            FTPServer server = x < listeners.size() ? (FTPServer) listeners.elementAt(x) : null;
            model.addElement(item.getProperty("ip") + ":" + item.getProperty("port") + " " + (server == null ? "STOPPED" : server.status));
        }
        // Changed in place, so those holding the model see the change.
        synchronized (server_list_model) {
            // Shrinks from the end, then overwrites or appends row by row, so the object keeps its
            // identity.
            while (server_list_model.size() > model.size()) {
                server_list_model.removeElementAt(server_list_model.size() - 1);
            }
            for (int x = 0; x < model.size(); x++) {
                if (x < server_list_model.size()) {
                    server_list_model.setElementAt(model.elementAt(x), x);
                } else {
                    server_list_model.addElement(model.elementAt(x));
                }
            }
        }
    }

    public ServerStatus(boolean start_threads, boolean fake_server) {
        this.fake_server = fake_server;
        // Stored under "1" to "7" to match Calendar.DAY_OF_WEEK.
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        for (int x = 0; x < days.length; x++) {
            day_of_week_text.put(String.valueOf(x + 1), days[x]);
        }
        // default_settings and server_settings come from two separate reads, so editing a live
        // nested list never changes the defaults.
        default_settings = read_default_settings();
        set_defaults();
        // Saved settings are laid over the defaults, so a key added since the last save keeps its default.
        Vector saved = settings_io.read_vector(server_path + "prefs.XML", "settings", true);
        // putAll lays the saved keys over the defaults; fix_vector_settings then mends lists the
        // XML gave as one Properties or not at all.
        if (saved != null && saved.size() > 0) {
            Properties saved_settings = (Properties) saved.elementAt(0);
            if (saved_settings.get("settings_setting") != null) {
                saved_settings = (Properties) saved_settings.get("settings_setting");
            }
            server_settings.putAll(saved_settings);
            fix_vector_settings(server_settings);
        }
        // Set after the saved settings are applied, so a saved start_time never replaces this
        // run's.
        put_in("start_time", new java.util.Date().toString());
        load_stats();
        // The log opens with its file pointer at the end, so new lines are appended; a failure to
        // open leaves log_file_stream null and logging to file off.
        if (!fake_server && BG("write_to_log")) {
            try {
                log_file_stream = new RandomAccessFile(server_path + "server.log", "rw");
                log_file_stream.seek(log_file_stream.length());
            } catch (Exception e) {
            }
        }
        // Only a real server gets the timer that drives update_now; a client is fed by
        // client_loop.
        if (start_threads && !fake_server) {
            update_timer_thread = new Thread(new UpdateTimer(this, 1000, "ServerStatus", "status_update"));
            update_timer_thread.setName("ServerStatus:update_timer");
            update_timer_thread.start();
        }
    }

    /**
     * The defaults ship with the program as default_settings.XML, in plugin's XML format. Each call
     * reads them anew, so the nested lists are never shared with the live settings.
     */
    Properties read_default_settings() {
        Properties defaults = new Properties();
        try {
            // plugin's reader takes a path, so the bundled resource is copied to a temp file first
            // and deleted after reading.
            java.io.File tmp = java.io.File.createTempFile("default_settings", ".XML");
            java.io.InputStream in = getClass().getResourceAsStream("/default_settings.XML");
            java.nio.file.Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            in.close();
            Vector v = new plugin().read_vector(tmp.getPath(), "settings", true);
            tmp.delete();
            defaults = (Properties) ((Properties) v.elementAt(0)).get("settings_setting");
        } catch (Exception e) {
        }
        // After any failure above, defaults is an empty table; this still gives the list keys
        // empty Vectors, so callers can cast them.
        fix_vector_settings(defaults);
        return defaults;
    }

    /**
     * plugin's reader gives a list of one as a Properties, and drops an empty list: both come back
     * as Vectors here.
     */
    void fix_vector_settings(Properties settings) {
        for (int x = 0; x < vector_settings.length; x++) {
            // Null or a String (an empty element) becomes an empty Vector and a single Properties
            // a list of one; Vectors are kept.
            Object o = settings.get(vector_settings[x]);
            if (o == null || o instanceof String) {
                settings.put(vector_settings[x], new Vector());
            } else if (o instanceof Properties) {
                Vector v = new Vector();
                v.addElement(o);
                settings.put(vector_settings[x], v);
            }
        }
    }

    public String SG(String data) {
        // Server value first, then the default, then "", so the result is never null.
        String value = server_settings.getProperty(data);
        if (value == null) {
            value = default_settings.getProperty(data, "");
        }
        return value;
    }

    public int IG(String data) {
        try {
            // Blank or non-numeric values give 0; trim lets "30 " read as 30.
            return Integer.parseInt(SG(data).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean BG(String data) {
        // Only the exact text "true" is true; "TRUE" or "yes" read as false.
        return SG(data).equals("true");
    }

    public void put_in(String key, String data) {
        server_settings.put(key, data);
    }

    public void set_defaults() {
        // A fresh read, so no list is shared with default_settings; start_time is the one key
        // carried over.
        Properties fresh = read_default_settings();
        if (server_settings.getProperty("start_time") != null) {
            fresh.put("start_time", server_settings.getProperty("start_time"));
        }
        server_settings = fresh;
    }

    public void save_settings() {
        // In a client the live settings go to the server as server_settings_write, and no local
        // prefs.XML is written.
        if (client_send("server_settings_write", null)) {
            return;
        }
        Vector out = new Vector();
        out.addElement(server_settings);
        new plugin().write_vector(server_path + "prefs.XML", out, "settings");
    }

    public void save_stats() {
        Properties all = new Properties();
        // Locking this keeps the synchronized add_* methods and load_stats from changing the
        // tables while they are copied and written. Vector.clone is shallow, so the entries are
        // the same objects.
        synchronized (this) {
            all.put("upload_files", stat_files(overall_upload_stats).clone());
            all.put("download_files", stat_files(overall_download_stats).clone());
            all.put("failed_down_files", stat_files(overall_failed_down_stats).clone());
            all.put("weekly_upload", weekly_upload_stats.clone());
            all.put("weekly_download", weekly_download_stats.clone());
            all.put("monthly", monthly_stats.clone());
            // The login tables are stored in list form; load_stats reads them back through
            // load_logins.
            all.put("logins", login_list(overall_login_stats));
            all.put("unique_logins", login_list(overall_unique_login_stats));
            Vector out = new Vector();
            out.addElement(all);
            new plugin().write_vector(server_path + "stats.XML", out, "stats");
        }
    }

    /**
     * The registration check: the code must be the signature, issued for the registration name, that
     * the registration key verifies. Anything else leaves the features locked.
     */
    public boolean check_code() {
        boolean issued = false;
        try {
            // The key is parsed from its X.509 encoding and checked with SHA256withECDSA over the
            // UTF-8 bytes of the trimmed registration_name.
            java.security.PublicKey key = java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(registration_key)));
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(SG("registration_name").trim().getBytes("UTF8"));
            // A blank name fails even when a signature verifies. A code that is not Base64 or does
            // not verify, or any exception, gives false.
            issued = !SG("registration_name").trim().equals("") && verifier.verify(java.util.Base64.getDecoder().decode(SG("registration_code").trim()));
        } catch (Exception e) {
            issued = false;
        }
        // Only a good code unlocks; a remote-admin client, unlocked by MainFrame, stays so.
        if (issued) {
            // Only sets, never clears, so a failed check leaves an unlock made elsewhere in place.
            features_unlocked = true;
        }
        return issued;
    }

    public void set_normal_types() {
        default_type = "????";
        default_creator = "????";
    }

    public void set_bbedit_types() {
        default_type = "TEXT";
        default_creator = "R*ch";
    }

    /**
     * Fills the %name% variables of a text: a message template of the settings (itself filled), a
     * figure of the session when one is given, or a value of the settings. Unknown ones stay.
     */
    public String change_vars_to_values(String in_str, ServerSession the_session) {
        // Starts at depth 0 for the template limit in var_value.
        return change_vars_to_values(in_str, the_session, 0);
    }

    String change_vars_to_values(String in_str, ServerSession the_session, int depth) {
        if (in_str == null) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        // Scans '%' pairs. For "100% of %user_name%" the first pair encloses " of ", no variable,
        // so "100% of " is copied and the scan restarts at the second '%', which then opens
        // %user_name%.
        int start = in_str.indexOf("%");
        while (start >= 0) {
            int end = in_str.indexOf("%", start + 1);
            // A '%' with no partner ends the scan; the remaining text is copied unchanged.
            if (end < 0) {
                break;
            }
            String name = in_str.substring(start + 1, end);
            String value = null;
            // "%%" gives an empty name and is kept as written.
            if (!name.equals("")) {
                value = var_value(name, the_session, depth);
            }
            if (value == null) {
                // Not a variable: keep the first '%' and look again from the second.
                out.append(in_str.substring(pos, end));
                // pos stays on the closing '%' so it can open the next variable.
                pos = end;
            } else {
                out.append(in_str.substring(pos, start)).append(value);
                // A known variable replaces the whole %name%, both signs included.
                pos = end + 1;
            }
            start = in_str.indexOf("%", pos);
        }
        out.append(in_str.substring(pos));
        return out.toString();
    }

    String var_value(String name, ServerSession the_session, int depth) {
        String template = server_settings.getProperty("%" + name + "%");
        if (template == null) {
            template = default_settings.getProperty("%" + name + "%");
        }
        // Templates live under "%name%" keys; nested ones are filled up to five levels. Past that
        // a template comes back unfilled, which ends any chain of templates naming each other.
        if (template != null) {
            return depth < 5 ? change_vars_to_values(template, the_session, depth + 1) : template;
        }
        // Session figures apply only when a session is given; the IRC bot passes null, leaving
        // templates and settings.
        if (the_session != null) {
            String value = session_var(name, the_session);
            if (value != null) {
                return value;
            }
        }
        // Last, a plain setting of that name; null keeps the text as written.
        return server_settings.getProperty(name);
    }

    String session_var(String name, ServerSession s) {
        // Any other name gives null, so var_value falls back to the settings.
        if (name.equals("user_name")) {
            return s.current_user;
        } else if (name.equals("user_ip")) {
            return s.user_ip;
        } else if (name.equals("user_port")) {
            return String.valueOf(s.user_port);
        } else if (name.equals("user_number")) {
            return String.valueOf(s.user_number);
        } else if (name.equals("user_path")) {
            return s.current_dir;
        } else if (name.equals("user_time")) {
            return s.login_date;
        } else if (name.equals("user_email")) {
            return s.user == null ? "" : s.user.getProperty("email", "");
        } else if (name.equals("user_session_uploads")) {
            return s.session_uploads;
        } else if (name.equals("user_bytes_sent")) {
            return String.valueOf(s.bytes_sent);
        } else if (name.equals("user_bytes_received")) {
            return String.valueOf(s.bytes_received);
        } else if (name.equals("user_overall_transfer_speed")) {
            return String.valueOf(s.overall_transfer_speed);
        } else if (name.equals("user_current_transfer_speed")) {
            return String.valueOf(s.current_transfer_speed);
        } else if (name.equals("user_time_remaining")) {
            // The rest of the file at the session's overall speed (K/sec), as hh:mm:ss.
            if (s.overall_transfer_speed <= 0) {
                return "<unknown>";
            }
            // Bytes left over K/sec: 10,485,760 bytes left at 100 K/sec gives 10240 / 100 = 102
            // seconds, shown as 00:01:42.
            long secs = ((s.file_length - s.current_loc) / 1024) / s.overall_transfer_speed;
            return String.format("%02d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
        }
        return null;
    }

    /**
     * Runs once a second on update_timer_thread: the figures the main panel and the ticker show,
     * the end of timed bans, the statistics saved every stats_min minutes and the log file rolled
     * every roll_log_days days and roll_log_hours hours.
     */
    public void update_now(String arg) throws Exception {
        refresh_server_list_model();
        // Stored as settings, so the panel and %users_connected% and similar variables read them
        // through SG.
        put_in("users_connected", String.valueOf(user_session_list.size()));
        put_in("bytes_sent_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent)));
        put_in("bytes_received_f", common_code.format_bytes(String.valueOf(total_server_bytes_received)));
        put_in("total_bytes_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent + total_server_bytes_received)));
        // Since this runs once a second, the totals' change since the last run reads as bytes per
        // second.
        put_in("current_server_download_speed_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent - last_bytes_sent)) + "/sec");
        put_in("current_server_upload_speed_f", common_code.format_bytes(String.valueOf(total_server_bytes_received - last_bytes_received)) + "/sec");
        last_bytes_sent = total_server_bytes_sent;
        last_bytes_received = total_server_bytes_received;
        Vector ip_list = (Vector) server_settings.get("ip_restrictions");
        // Walks backwards so a removal does not skip the next entry; only timed ("T") entries
        // expire, deny entries stay.
        for (int x = ip_list.size() - 1; x >= 0; x--) {
            Properties ip_data = (Properties) ip_list.elementAt(x);
            if (ip_data.getProperty("type", "").equals("T") && Long.parseLong(ip_data.getProperty("timeout", "0")) < new java.util.Date().getTime()) {
                ip_list.removeElementAt(x);
            }
        }
        long now = new java.util.Date().getTime();
        // stats_min 0 turns saving off; 15 saves once more than 900,000 ms have passed since the
        // last save.
        if (IG("stats_min") > 0 && now - last_stats_save > IG("stats_min") * 60000L) {
            last_stats_save = now;
            save_stats();
        }
        // roll_log_days 1 and roll_log_hours 12 give 36 hours, 129,600,000 ms; both zero turns
        // rolling off. log_started is reset so the next roll counts from now.
        long roll_every = (IG("roll_log_days") * 24L + IG("roll_log_hours")) * 3600000L;
        if (BG("roll_log") && roll_every > 0 && now - log_started > roll_every && log_file_stream != null) {
            log_started = now;
            roll_log_file();
        }
    }

    // The log file so far is kept as server_<date>.log, or deleted when roll_log_delete is set, and
    // a new one begun.
    synchronized void roll_log_file() {
        try {
            // Closed before the file is renamed or deleted; the new stream starts on a fresh
            // server.log.
            log_file_stream.close();
            java.io.File log = new java.io.File(server_path + "server.log");
            if (BG("roll_log_delete")) {
                log.delete();
            } else {
                // The kept log is named with the roll time in yyyyMMdd_HHmmss form.
                log.renameTo(new java.io.File(server_path + "server_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()) + ".log"));
            }
            log_file_stream = new RandomAccessFile(log, "rw");
        } catch (Exception e) {
        }
    }

    /**
     * Runs the event entries of Advanced Preferences that match what a session has just done.
     * command is what was done: STOR (an upload), RETR, CWD, RNTO, DELE, RMD, PASS (a login), QUIT
     * (a logout) or Disconnected; path is the virtual path of its file or folder and real_path the
     * file on disk, each null where there is none.
     * An EVENT:EMAIL: entry matches on its email_user_data, email_dir_data (the folder of the file,
     * or the current folder) and email_command_data, a blank or "null" one matching any; its mail
     * goes out on a thread of its own. EVENT:ADD_LOG:, EVENT:BEEP: and EVENT:FILE_IO: entries match
     * when their search text ('*' for any text, either case, blank for none) is in the event's line
     * "[user_number:user:ip] command path". A log entry adds that line to the log file its data
     * names (under server_path when not a full path); a beep entry beeps its data's number of times,
     * or plays the <SOUND>file</SOUND> that pick_sound writes; a file entry copies, moves or deletes
     * the file (copy where no type is set), its path naming the folder it goes to.
     * In texts, %user_file%, %user_path% (the file's folder) and %data% (the line) are the event's.
     */
    public void run_events(String command, final ServerSession the_session, String path, String real_path) {
        // e.g. "[7:bob:ip] STOR /pub/a.txt"; the same line is matched by search texts and given as
        // %data%.
        final String line = "[" + the_session.user_number + ":" + the_session.current_user + ":" + the_session.user_ip + "] " + command + (path == null ? "" : " " + path);
        String event_dir = the_session.current_dir;
        if (path != null) {
            // For CWD the path itself with a trailing "/" (/pub gives /pub/); otherwise the file's
            // folder (/pub/a.txt gives /pub/); with no path, the session's current folder.
            event_dir = command.equals("CWD") ? (path.endsWith("/") ? path : path + "/") : path.substring(0, path.lastIndexOf("/") + 1);
        }
        // The category lines logged by these entries get; a Disconnected event is logged as
        // DISCONNECT.
        final String category = command.equals("Disconnected") ? "DISCONNECT" : command;
        // The keys are copied first, so the loop is not disturbed if the settings change
        // meanwhile.
        Object[] keys = server_settings.keySet().toArray();
        for (int x = 0; x < keys.length; x++) {
            String key = keys[x].toString();
            // Only EVENT: keys holding a table are event entries; anything else is skipped.
            if (!key.startsWith("EVENT:") || !(server_settings.get(key) instanceof Properties)) {
                continue;
            }
            Properties p = (Properties) server_settings.get(key);
            final String name = p.getProperty("name", key);
            if (key.startsWith("EVENT:EMAIL:")) {
                String want_cmd = p.getProperty("email_command_data");
                String want_user = p.getProperty("email_user_data", "").trim();
                String want_dir = p.getProperty("email_dir_data", "").trim();
                if (!want_dir.equals("") && !want_dir.endsWith("/")) {
                    want_dir += "/";
                }
                // An entry with no email_command_data key at all matches nothing. User names
                // compare ignoring case, and a folder given without a leading slash gets one, so
                // "pub" matches events under /pub/.
                if (want_cmd == null || !(want_cmd.equals("") || want_cmd.equals("null") || want_cmd.equalsIgnoreCase(command)) || !(want_user.equals("") || want_user.equalsIgnoreCase(the_session.current_user)) || !(want_dir.equals("") || event_dir.startsWith(want_dir.startsWith("/") ? want_dir : "/" + want_dir))) {
                    continue;
                }
                // to, from, subject and body get their variables filled; the SMTP server, user
                // name and password are used as stored. The final array lets the sender thread
                // read the filled values.
                final String[] mail = {"to", "from", "subject", "body", "smtp_server", "user_name", "user_pass"};
                for (int xx = 0; xx < mail.length; xx++) {
                    mail[xx] = xx < 4 ? event_vars(p.getProperty(mail[xx], ""), the_session, path, event_dir, line) : p.getProperty(mail[xx], "");
                }
                // Mail goes out on its own thread so the session is not held; the result is logged
                // under the event's category when it starts with "E-mail sent", else as ERROR.
                Thread sender = new Thread(new Runnable() {
                    public void run() {
                        String result = common_code.send_mail(SG("server_ip"), the_session.current_user, mail[0], mail[1], "", "", mail[2], mail[3], mail[4], mail[5], mail[6], null);
                        append_log("EMAIL: " + name + ": " + result, result.startsWith("E-mail sent") ? category : "ERROR", the_session);
                    }
                });
                sender.setName("ServerStatus:event_email:" + name);
                sender.start();
                continue;
            }
            String search = p.getProperty("search", "").trim();
            // A non-mail entry with a blank search never fires.
            if (search.equals("")) {
                continue;
            }
            // '*' is the wildcard and all other text literal: "up*txt" becomes quoted "up", .*,
            // quoted "txt", wrapped in .* at both ends, so it matches anywhere in the line in any
            // case. A search of "*" matches every line.
            String[] parts = search.split("\\*", -1);
            String pattern = "";
            for (int xx = 0; xx < parts.length; xx++) {
                pattern += (xx > 0 ? ".*" : "") + java.util.regex.Pattern.quote(parts[xx]);
            }
            if (!java.util.regex.Pattern.compile(".*" + pattern + ".*", java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(line).matches()) {
                continue;
            }
            // A file entry takes its target folder from "path", the others use "data"; variables
            // are filled before use.
            String data = event_vars(p.getProperty(key.startsWith("EVENT:FILE_IO:") ? "path" : "data", ""), the_session, path, event_dir, line).trim();
            try {
                // A log entry with empty data writes nothing.
                if (key.startsWith("EVENT:ADD_LOG:") && !data.equals("")) {
                    java.io.File log = new java.io.File(data);
                    if (!log.isAbsolute()) {
                        log = new java.io.File(server_path, data);
                    }
                    // Locking this keeps two events from appending to one file at once; it also
                    // waits on the other synchronized methods.
                    synchronized (this) {
                        RandomAccessFile out = new RandomAccessFile(log, "rw");
                        out.seek(out.length());
                        out.write((new java.util.Date() + "|" + line + "\r\n").getBytes("UTF8"));
                        out.close();
                    }
                } else if (key.startsWith("EVENT:BEEP:")) {
                    final String sound_data = data;
                    Thread beeper = new Thread(new Runnable() {
                        public void run() {
                            event_beep(sound_data);
                        }
                    });
                    beeper.setName("ServerStatus:event_beep:" + name);
                    beeper.start();
                } else if (key.startsWith("EVENT:FILE_IO:") && real_path != null && new java.io.File(real_path).isFile()) {
                    java.nio.file.Path from = new java.io.File(real_path).toPath();
                    String type = p.getProperty("type", "");
                    if (type.equals("DELETE")) {
                        java.nio.file.Files.delete(from);
                    } else if (!data.equals("")) {
                        // The folder is made when missing; the file keeps its name and replaces
                        // one already there. With an empty path only DELETE acts, though the line
                        // is still logged.
                        java.io.File folder = new java.io.File(data);
                        folder.mkdirs();
                        java.nio.file.Path to = new java.io.File(folder, from.getFileName().toString()).toPath();
                        if (type.equals("MOVE")) {
                            java.nio.file.Files.move(from, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            java.nio.file.Files.copy(from, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    append_log("FILE_IO: " + name + ": " + (type.equals("") ? "COPY" : type) + " " + real_path + (type.equals("DELETE") ? "" : " to " + data), category, the_session);
                }
            } catch (Exception e) {
                // A failure is logged as ERROR with the key minus "EVENT:", e.g. "FILE_IO:..." and
                // the exception.
                append_log(key.substring("EVENT:".length()) + ": " + e, "ERROR", the_session);
            }
        }
    }

    String event_vars(String text, ServerSession the_session, String path, String event_dir, String line) {
        if (path != null) {
            // %user_file% is the text after the last "/", e.g. "a.txt"; both are left in place
            // when there is no path.
            text = common_code.replace_str(text, "%user_file%", path.substring(path.lastIndexOf("/") + 1));
            text = common_code.replace_str(text, "%user_path%", event_dir);
        }
        // %data% is replaced before the general variables, which are filled with the session.
        return change_vars_to_values(common_code.replace_str(text, "%data%", line), the_session);
    }

    /** A beep event: the data's <SOUND> file when it has one (a WAV is played), else its number of beeps. */
    void event_beep(String data) {
        // Only text between a <SOUND> tag and a later </SOUND> is taken as a file; otherwise data
        // is a beep count.
        if (data.indexOf("<SOUND>") >= 0 && data.indexOf("</SOUND>") > data.indexOf("<SOUND>")) {
            String sound = data.substring(data.indexOf("<SOUND>") + "<SOUND>".length(), data.indexOf("</SOUND>"));
            // pick_sound writes C:\a.wav as /C:\/a.wav.
            if (sound.matches("/[A-Za-z]:\\\\/.*")) {
                // Keeps the drive letter and colon and drops the backslash after them, so
                // "/C:\/a.wav" becomes "C:/a.wav".
                sound = sound.substring(1, 3) + sound.substring(4);
            }
            try {
                // The clip closes itself on STOP to free the line; start does not wait, so the
                // return ends the method while it plays.
                javax.sound.sampled.AudioInputStream in = javax.sound.sampled.AudioSystem.getAudioInputStream(new java.io.File(sound));
                final javax.sound.sampled.Clip clip = javax.sound.sampled.AudioSystem.getClip();
                clip.addLineListener(new javax.sound.sampled.LineListener() {
                    public void update(javax.sound.sampled.LineEvent e) {
                        if (e.getType() == javax.sound.sampled.LineEvent.Type.STOP) {
                            clip.close();
                        }
                    }
                });
                clip.open(in);
                clip.start();
                return;
            } catch (Exception e) {
            }
        }
        // A sound that fails to play falls through to beeps; data that is no number, such as a
        // sound tag, gives one beep.
        int count = 1;
        try {
            count = Integer.parseInt(data.trim());
        } catch (Exception e) {
        }
        // Beeps 300 ms apart so they are heard separately.
        for (int x = 0; x < count; x++) {
            try {
                java.awt.Toolkit.getDefaultToolkit().beep();
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
    }

    public void append_log(String log_data, String check_data, ServerSession the_session) {
        // check_data is the line's category (a command, ACCEPT, KICK, ...): the Server Log tab shows
        // the categories of window_log_allow_str, the log file those of log_allow_str.
        String category = "*" + (check_data == null ? "" : check_data) + "*";
        // With a session the line is prefixed "[number:user:ip]" like the event lines of
        // run_events.
        String line = log_data;
        if (the_session != null) {
            line = "[" + the_session.user_number + ":" + the_session.current_user + ":" + the_session.user_ip + "] " + log_data;
            // The session's own log gets every line, newest first, whatever the allow lists say.
            the_session.log_file.insert(0, line + "\r\n");
        }
        // Categories are wrapped in '*' so only whole names match: "*STOR*" is found in
        // "*STOR*RETR*" but not in "*STORE*".
        if (SG("window_log_allow_str").indexOf(category) >= 0) {
            // The window line gets a date prefix only with show_date_time; file lines get one in
            // any case.
            direct_append_log_win((BG("show_date_time") ? new java.util.Date() + "|" : "") + line);
        }
        if (BG("write_to_log") && log_file_stream != null && SG("log_allow_str").indexOf(category) >= 0) {
            try {
                // Locked on the stream so lines from different threads do not interleave.
                synchronized (log_file_stream) {
                    log_file_stream.write((new java.util.Date() + "|" + line + "\r\n").getBytes("UTF8"));
                }
            } catch (Exception e) {
            }
        }
    }

    public void direct_append_log_win(String log_data) {
        // Newest first, as MainFrame.refresh_stats reads it; past log_buffer (K) the oldest quarter goes.
        synchronized (server_log_file) {
            // Newest at the front, so a cut keeps the latest lines.
            server_log_file.insert(0, log_data + "\r\n");
            // log_buffer 64 gives 65,536 characters; past that the text is cut to 49,152. Zero
            // means no cap.
            int max = IG("log_buffer") * 1024;
            if (max > 0 && server_log_file.length() > max) {
                server_log_file.setLength(max * 3 / 4);
            }
        }
        // The remote client gets the line without the date prefix the window may add.
        if (client_logged_in) {
            Properties send_prop = new Properties();
            send_prop.put("type", "add_log");
            send_prop.put("log_data", log_data + "\r\n");
            server_queue.addElement(send_prop);
        }
    }

    public void start_server() {
        if (client_send("start_server", null)) {
            return;
        }
        // Every entry is asked to start; start_this_server leaves running ones alone.
        Vector list = (Vector) server_settings.get("server_list");
        for (int x = 0; list != null && x < list.size(); x++) {
            start_this_server(x);
        }
        refresh_server_list_model();
    }

    public void stop_all_servers() {
        if (client_send("stop_server", null)) {
            return;
        }
        // Stopped listeners stay as null slots, so indices still match server_list.
        for (int x = 0; x < listeners.size(); x++) {
            stop_this_server(x);
        }
        refresh_server_list_model();
    }

    public void start_this_server(int x) {
        Vector list = (Vector) server_settings.get("server_list");
        // An index outside server_list is ignored.
        if (list == null || x < 0 || x >= list.size()) {
            return;
        }
        // Listeners past the end of a shortened list are stopped.
        while (listeners.size() > list.size()) {
            stop_this_server(listeners.size() - 1);
            listeners.removeElementAt(listeners.size() - 1);
            listener_threads.removeElementAt(listener_threads.size() - 1);
        }
        // Padded with nulls so setElementAt works at any index of the list.
        while (listeners.size() < list.size()) {
            listeners.addElement(null);
            listener_threads.addElement(null);
        }
        // Already running: left as is, with no refresh.
        if (listeners.elementAt(x) != null) {
            return;
        }
        Properties item = (Properties) list.elementAt(x);
        try {
            // Port defaults to 21 and ip to "lookup"; a port that is no number throws, is logged
            // as ERROR, and the slot stays null.
            FTPServer server = new FTPServer(this, Integer.parseInt(item.getProperty("port", "21").trim()), item.getProperty("ip", "lookup"), item, SG("rendezvous_name"));
            Thread server_thread = new Thread(server);
            server_thread.setName("FTPServer:" + item.getProperty("ip") + ":" + item.getProperty("port"));
            // Stored before the thread starts so stop_this_server can find it at once.
            listeners.setElementAt(server, x);
            listener_threads.setElementAt(server_thread, x);
            server_thread.start();
        } catch (Exception e) {
            append_log("ERROR: server " + item.getProperty("ip") + ":" + item.getProperty("port") + " " + e, "ERROR", null);
        }
        refresh_server_list_model();
    }

    public void stop_this_server(int x) {
        if (x < 0 || x >= listeners.size() || listeners.elementAt(x) == null) {
            return;
        }
        FTPServer server = (FTPServer) listeners.elementAt(x);
        // die_now is set before the socket closes, so the listener sees the request when its
        // accept fails.
        server.die_now = true;
        // Closing the socket ends its accept; the interrupt ends a wait to retry a busy port.
        try {
            // A close that throws is ignored; the interrupt below still runs.
            server.server_sock.close();
        } catch (Exception e) {
        }
        try {
            ((Thread) listener_threads.elementAt(x)).interrupt();
        } catch (Exception e) {
        }
        server.status = "STOPPED";
        // Freed slots let start_this_server start a new listener at the same index.
        listeners.setElementAt(null, x);
        listener_threads.setElementAt(null, x);
        append_log("STOP: server " + server.listen_ip + ":" + server.listen_port, "STOP", null);
        refresh_server_list_model();
    }

    public void server_started(ServerSocket server_sock, int listen_port) {
        // The rows then show the listener's own status.
        append_log("START: server listening on port " + listen_port, "START", null);
        refresh_server_list_model();
    }

    public void reset_threads(boolean restart) {
        // Settings were replaced (Preferences' OK): the log file follows write_to_log again and the
        // server list its new entries. A remote-admin client has neither.
        if (fake_server) {
            return;
        }
        // Opens or closes the log file to match write_to_log; a newly opened one appends at the
        // end.
        if (BG("write_to_log") && log_file_stream == null) {
            try {
                log_file_stream = new RandomAccessFile(server_path + "server.log", "rw");
                log_file_stream.seek(log_file_stream.length());
            } catch (Exception e) {
            }
        } else if (!BG("write_to_log") && log_file_stream != null) {
            try {
                log_file_stream.close();
            } catch (Exception e) {
            }
            log_file_stream = null;
        }
        refresh_server_list_model();
    }

    // The remote-admin client (fake_server). RemoteAdminConnect logs in to the server and hands
    // over its two sockets; controlling_thread then sends client_queue to the server (on the
    // second) and applies each message the server sends to this status and to client_frame, the
    // window that shows it.
    public MainFrame client_frame = null;
    /**
     * Set off the Swing thread and cleared on it, hence volatile.
     */
    volatile boolean client_gui_queued = false;
    /**
     * Same order as the stats array in client_apply: the position of the message type picks the
     * table, so the two lists must change together.
     */
    static final String[] client_report_types = {"overall_upload_stats", "overall_download_stats", "weekly_upload_stats", "weekly_download_stats", "overall_failed_down_stats", "overall_login_stats", "overall_unique_login_stats"};

    /**
     * In a client, an action goes to the server instead: kick ("kick_user"), ban ("ban_user"),
     * delayed_kick_user, pause_a_user ("pause_user"), each with its user, start_server
     * ("start_server"), stop_all_servers ("stop_server") and save_settings
     * ("server_settings_write", which carries the settings). False, and nothing sent, on a server.
     */
    public boolean client_send(String type, String user) {
        // On a server nothing is queued and the caller acts locally.
        if (!fake_server) {
            return false;
        }
        Properties send_prop = new Properties();
        send_prop.put("type", type);
        if (user != null) {
            send_prop.put("user", user);
        }
        if (type.equals("server_settings_write")) {
            // The live settings object is sent whole; client_loop resets the stream so the current
            // values go each time.
            send_prop.put("data", server_settings);
        }
        client_queue.addElement(send_prop);
        return true;
    }

    public void start_client(MainFrame frame, final java.net.Socket first, final java.net.Socket second) {
        client_frame = frame;
        // Cleared so the window shows only the server's lines.
        synchronized (server_log_file) {
            server_log_file.setLength(0);
        }
        controlling_thread = new Thread(new Runnable() {
            public void run() {
                // Both sockets are closed once the loop ends, whatever ended it.
                client_loop(second);
                try {
                    first.close();
                } catch (Exception e) {
                }
                try {
                    second.close();
                } catch (Exception e) {
                }
            }
        });
        controlling_thread.setName("ServerStatus:remote_admin_client");
        controlling_thread.start();
    }

    // Runs until the connection fails or the thread is interrupted (the window's quit).
    void client_loop(java.net.Socket sock) {
        try {
            java.io.InputStream in = sock.getInputStream();
            // The output stream is made and flushed before the input one: ObjectInputStream's
            // constructor waits for the other side's stream header, so both ends opening input
            // first would wait forever.
            java.io.ObjectOutputStream writer = new java.io.ObjectOutputStream(sock.getOutputStream());
            writer.flush();
            java.io.ObjectInputStream reader = new java.io.ObjectInputStream(in);
            while (true) {
                // Queued actions go out before each read, so they are not held up by incoming
                // traffic.
                while (client_queue.size() > 0) {
                    Object send_prop = client_queue.elementAt(0);
                    client_queue.removeElementAt(0);
                    // Whole each time: settings change between sends.
                    writer.reset();
                    writer.writeObject(send_prop);
                    writer.flush();
                }
                // available() polling lets the thread send while the server is silent; an
                // interrupt during the 100 ms sleep throws and ends the loop.
                if (in.available() > 0) {
                    client_apply((Properties) reader.readObject());
                } else {
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            if (!quiting) {
                client_add_log("REMOTE ADMIN DISCONNECT: " + e + "\r\n");
            }
        }
    }

    void client_apply(final Properties message) {
        String type = message.getProperty("type", "");
        final MainFrame frame = client_frame;
        if (type.equals("server_settings")) {
            // The client adopts the server's settings object and hands it to the user manager, so
            // both edit the same table; the lists are replaced in place.
            server_settings = (Properties) message.get("data");
            frame.user_manager.server_settings = server_settings;
            client_replace(server_list_model, message.get("server_list"));
            client_replace(user_session_list_names, message.get("user_list"));
            client_replace(user_session_list_display_names, message.get("user_list_names"));
            client_gui();
        } else if (type.equals("add_log")) {
            client_add_log(message.getProperty("log_data", ""));
        } else if (type.equals("user_activity_send_receive")) {
            // The window is found by the message's user; none open means the message is dropped.
            user_activity watcher_frame = (user_activity) client_watching_users.get(message.getProperty("user", ""));
            if (watcher_frame != null) {
                javax.swing.SwingUtilities.invokeLater(new UserActivityMonitor(watcher_frame, message, true));
            }
        } else if (java.util.Arrays.asList(client_report_types).indexOf(type) >= 0) {
            final Object[] stats = {overall_upload_stats, overall_download_stats, weekly_upload_stats, weekly_download_stats, overall_failed_down_stats, overall_login_stats, overall_unique_login_stats};
            // Index lookup into client_report_types picks the matching live table.
            final Object target = stats[java.util.Arrays.asList(client_report_types).indexOf(type)];
            // Replacement and tree rebuild run together on the Swing thread, so the tree never
            // sees a half-replaced table.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    client_replace(target, message.get("data"));
                    frame.extra_reports_frame.setup_tree(overall_upload_stats, overall_download_stats, weekly_upload_stats, weekly_download_stats, overall_failed_down_stats, overall_login_stats, overall_unique_login_stats, monthly_stats);
                }
            });
        } else if (type.equals("settings_result")) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    javax.swing.JOptionPane.showMessageDialog(frame, message.getProperty("result", ""), "Remote Admin", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                }
            });
        } else if (type.equals("mirror_list") || type.equals("return_mirror")) {
            // Stored by type for the mirror manager to pick up from its queue.
            frame.mirror_manager.mirror_manager_incoming_queue.put(type, message);
        } else if (type.equals("return_mirror_real_local_listing")) {
            // Asked for by the mirror manager's tree or the user manager's: both are told.
            frame.mirror_manager.mirror_manager_incoming_queue.put("real_list", message.get("real_list"));
            // Marks the listing ready after real_list is stored, so a reader seeing the flag finds
            // the list.
            frame.mirror_manager.mirror_manager_incoming_queue.put("real_local_listing_ready", "true");
            frame.user_manager.client_reply(message);
        } else if (type.equals("user_list_and_inheritance") || type.equals("return_user") || type.equals("return_group") || type.equals("return_local_listing")) {
            frame.user_manager.client_reply(message);
        }
    }

    // The server's list or table replaces this one's contents; those holding it keep it.
    static void client_replace(Object target, Object source) {
        // Locked on the target so readers holding the same lock wait; the source must be of the
        // target's kind.
        synchronized (target) {
            if (target instanceof Vector) {
                ((Vector) target).removeAllElements();
                ((Vector) target).addAll((Vector) source);
            } else {
                ((Properties) target).clear();
                ((Properties) target).putAll((Properties) source);
            }
        }
    }

    // The server's log lines, newest first as direct_append_log_win keeps them.
    void client_add_log(String log_data) {
        synchronized (server_log_file) {
            // The server's lines carry their own "\r\n"; the cap matches direct_append_log_win.
            server_log_file.insert(0, log_data);
            int max = IG("log_buffer") * 1024;
            if (max > 0 && server_log_file.length() > max) {
                server_log_file.setLength(max * 3 / 4);
            }
        }
        client_gui();
    }

    // The window's listener and user lists follow the server's; refresh_stats does the rest.
    void client_gui() {
        // While one update is queued, further calls add none; the flag is cleared at the start of
        // the run, so changes arriving during it queue another.
        if (client_gui_queued) {
            return;
        }
        client_gui_queued = true;
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                client_gui_queued = false;
                MainFrame frame = client_frame;
                try {
                    // The selection is taken before setListData and restored after, so a refresh
                    // does not lose it.
                    int[] selected = frame.server_list.getSelectedIndices();
                    frame.server_list.setListData((Vector) server_list_model.clone());
                    frame.server_list.setSelectedIndices(selected);
                    Vector names = (Vector) user_session_list_display_names.clone();
                    // Grown with blanks at the end, shrunk from the front, then only differing
                    // rows set, so unchanged rows fire no list events.
                    while (frame.active_users_lm.size() < names.size()) {
                        frame.active_users_lm.addElement("");
                    }
                    while (frame.active_users_lm.size() > names.size()) {
                        frame.active_users_lm.removeElementAt(0);
                    }
                    for (int x = 0; x < names.size(); x++) {
                        if (!names.elementAt(x).equals(frame.active_users_lm.elementAt(x))) {
                            frame.active_users_lm.setElementAt(names.elementAt(x), x);
                        }
                    }
                    // Any exception drops this refresh; the next change queues another.
                    frame.refresh_stats();
                } catch (Exception e) {
                }
            }
        });
    }

    // The IRC bot (setup_irc_session): the writer to the server while connected, the thread that
    // reads the server and sends irc_message_queue, the time a stop was asked for (0 while
    // running), the nick the server knows the bot by, and the nicks logged in with %auth%
    // (nick -> FTP user).
    private Thread irc_thread = null;
    /**
     * Guarded by irc_lock and null while disconnected, so irc_send from any thread then does
     * nothing.
     */
    private java.io.Writer irc_out = null;
    /**
     * Written by the thread calling setup_irc_session and read by the bot's thread, hence
     * volatile.
     */
    private volatile long irc_quit_time = 0;
    private String irc_current_nick = "";
    /**
     * Nick to FTP user name; moved on NICK, dropped on QUIT, %logout% or disconnect.
     */
    private Properties irc_logins = new Properties();
    /**
     * Guards irc_out and the clearing of the login and broadcast tables at connect and disconnect.
     */
    private final Object irc_lock = new Object();
    // When each channel the bot is in last had its broadcast (channel -> ms).
    private Properties irc_broadcast_times = new Properties();
    // The reports a command response may name, each given in a channel only when the channel's
    // flag of the same name (irc_ + name) is set.
    private static final String[] irc_reports = {"user_uploads", "user_downloads", "top_downloads", "top_downloaders", "top_uploaders", "server_bandwidth", "weekly_downloaders", "weekly_uploaders", "recent_uploads"};
    // How many uploads %recent_uploads% lists; the channel settings hold no number for it.
    private static final int irc_recent_count = 10;

    private void irc_log_add(String text) {
        irc_log_file.insert(0, text + "\n");
    }

    private void irc_send(String line) {
        // Line breaks become spaces so each call sends exactly one IRC line.
        line = line.replace('\r', ' ').replace('\n', ' ');
        synchronized (irc_lock) {
            if (irc_out == null) {
                return;
            }
            // Logged first, so the log never shows a reply above the line it answers.
            irc_log_add("> " + (line.startsWith("PASS ") ? "PASS ****" : line));
            try {
                // Write failures are ignored; the read loop notices a dead connection.
                irc_out.write(line + "\r\n");
                irc_out.flush();
            } catch (Exception e) {
            }
        }
    }

    private void irc_session() {
        String where = SG("irc_server") + ":" + IG("irc_port");
        java.net.Socket sock = new java.net.Socket();
        try {
            irc_log_add("Connecting to " + where + "...");
            // Gives up after 30 seconds; a failure is logged in both the IRC log and the server
            // log.
            sock.connect(new java.net.InetSocketAddress(SG("irc_server"), IG("irc_port")), 30000);
        } catch (Exception e) {
            irc_log_add("Could not connect to " + where + ": " + e);
            append_log("IRC bot: could not connect to " + where + ": " + e, "ERROR", null);
            return;
        }
        try {
            synchronized (irc_lock) {
                // A new writer and empty login and broadcast tables for each connection, so logins
                // never carry over a reconnect.
                irc_out = new java.io.OutputStreamWriter(sock.getOutputStream(), "UTF8");
                irc_logins.clear();
                irc_broadcast_times.clear();
            }
            if (!SG("irc_password").equals("")) {
                // PASS must come before NICK and USER in IRC registration.
                irc_send("PASS " + SG("irc_password"));
            }
            irc_current_nick = SG("irc_nick");
            irc_send("NICK " + irc_current_nick);
            irc_send("USER " + SG("irc_user") + " 0 * :" + SG("irc_real_name"));
            // A short read timeout lets the queue be sent while the server is quiet; a line cut by
            // the timeout stays in `line` until the rest arrives.
            sock.setSoTimeout(250);
            java.io.InputStream in = new java.io.BufferedInputStream(sock.getInputStream());
            java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
            boolean registered = false;
            // After a quit request the loop reads on for up to 5 seconds to take the server's
            // reply and close; otherwise until the server closes.
            while (irc_quit_time == 0 || System.currentTimeMillis() - irc_quit_time < 5000) {
                int b;
                try {
                    b = in.read();
                } catch (java.net.SocketTimeoutException e) {
                    // -2 marks a read timeout: no byte, but the queue and broadcasts still get
                    // their turn.
                    b = -2;
                }
                if (b == -1) {
                    break;
                } else if (b == '\n') {
                    String text = new String(line.toByteArray(), "UTF8");
                    line.reset();
                    if (text.endsWith("\r")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    irc_log_add("< " + text);
                    try {
                        // Once registered, stays so; a line whose handling throws is logged and
                        // the connection kept.
                        registered = irc_handle(text) || registered;
                    } catch (Exception e) {
                        irc_log_add("Could not answer that: " + e);
                    }
                } else if (b >= 0) {
                    line.write(b);
                    // Bytes of an unfinished line skip sending until the line is complete.
                    continue;
                }
                // Queued lines are sent once the server has taken the bot in, oldest first:
                // MainFrame puts each new one at index 0.
                while (registered && irc_quit_time == 0 && irc_message_queue.size() > 0) {
                    // The last item is the oldest one queued.
                    Properties item = (Properties) irc_message_queue.remove(irc_message_queue.size() - 1);
                    if (item.getProperty("channel", "").equals("")) {
                        irc_send(item.getProperty("data", ""));
                    } else {
                        irc_send("PRIVMSG " + item.getProperty("channel") + " :" + item.getProperty("data", ""));
                    }
                }
                if (registered && irc_quit_time == 0) {
                    irc_broadcast();
                }
            }
        } catch (Exception e) {
            irc_log_add("IRC connection to " + where + " failed: " + e);
        }
        // Whatever ended the loop, the writer is cleared under irc_lock so other threads stop
        // writing, and logins are dropped.
        synchronized (irc_lock) {
            irc_out = null;
            irc_logins.clear();
        }
        try {
            sock.close();
        } catch (Exception e) {
        }
        irc_chan_list_model.removeAllElements();
        irc_log_add("Disconnected from " + where + ".");
    }

    // One line from the server; true once the server has welcomed the bot (001).
    private boolean irc_handle(String line) {
        // ":bob!u@host PRIVMSG #chan :hi there" gives prefix "bob!u@host", trailing "hi there",
        // params PRIVMSG, #chan, "hi there"; so command PRIVMSG, nick bob, first "#chan".
        String prefix = "";
        if (line.startsWith(":")) {
            int space = line.indexOf(" ");
            if (space < 0) {
                // A prefix with nothing after it is ignored.
                return false;
            }
            prefix = line.substring(1, space);
            line = line.substring(space + 1);
        }
        String trailing = null;
        int colon = line.indexOf(" :");
        if (colon >= 0) {
            trailing = line.substring(colon + 2);
            line = line.substring(0, colon);
        }
        // Split on runs of spaces; the trailing parameter is added whole, spaces and all.
        Vector params = new Vector(java.util.Arrays.asList(line.trim().split(" +")));
        if (trailing != null) {
            params.addElement(trailing);
        }
        String command = params.remove(0).toString().toUpperCase();
        String nick = prefix.indexOf("!") >= 0 ? prefix.substring(0, prefix.indexOf("!")) : prefix;
        String first = params.size() > 0 ? params.elementAt(0).toString() : "";
        if (command.equals("PING")) {
            // "PING :srv" gives first "srv", answered "PONG :srv".
            irc_send("PONG :" + first);
        } else if (command.equals("001")) {
            // 001's first parameter is the nick the server registered, which may differ from
            // irc_nick; the configured channels are joined then.
            irc_current_nick = first;
            Vector channels = (Vector) server_settings.get("irc_channel_list");
            for (int x = 0; channels != null && x < channels.size(); x++) {
                irc_send("JOIN " + ((Properties) channels.elementAt(x)).getProperty("channel", ""));
            }
            return true;
        } else if (command.equals("JOIN") && nick.equalsIgnoreCase(irc_current_nick)) {
            // Only the bot's own joins add channels; a channel already listed, in any case, is not
            // added twice.
            if (irc_channel_index(first) < 0) {
                irc_chan_list_model.addElement(first);
            }
        } else if ((command.equals("PART") && nick.equalsIgnoreCase(irc_current_nick)) || (command.equals("KICK") && params.size() > 1 && params.elementAt(1).toString().equalsIgnoreCase(irc_current_nick))) {
            // KICK's second parameter is the nick kicked; only the bot's own departures remove
            // channels.
            int x = irc_channel_index(first);
            if (x >= 0) {
                irc_chan_list_model.removeElementAt(x);
            }
        } else if (command.equals("NICK")) {
            // A login follows its nick, so no one else can take it over.
            if (nick.equalsIgnoreCase(irc_current_nick)) {
                // The bot's own nick change is followed, so later replies and checks use the new
                // nick.
                irc_current_nick = first;
            } else if (irc_logins.get(nick) != null) {
                irc_logins.put(first, irc_logins.remove(nick));
            }
        } else if (command.equals("QUIT")) {
            irc_logins.remove(nick);
        } else if (command.equals("PRIVMSG") && params.size() > 1) {
            // The host is the text after '@'; a prefix without '@' passes whole, since indexOf
            // gives -1 and +1 makes 0. first is the target, a channel or the bot's nick.
            irc_command(nick, prefix.substring(prefix.indexOf("@") + 1), first, params.elementAt(1).toString());
        }
        return false;
    }

    private int irc_channel_index(String channel) {
        for (int x = 0; x < irc_chan_list_model.size(); x++) {
            if (irc_chan_list_model.elementAt(x).toString().equalsIgnoreCase(channel)) {
                return x;
            }
        }
        return -1;
    }

    // A message said in a configured channel, or to the bot itself: the first word is looked up in
    // irc_command_list and its response, filled in, goes back where it was said.
    private void irc_command(String nick, String host, String target, String text) {
        Properties channel = null;
        // A message to the bot itself leaves channel null and is answered to the nick; a channel
        // not in irc_channel_list is ignored.
        if (!target.equalsIgnoreCase(irc_current_nick)) {
            channel = irc_channel_settings(target);
            if (channel == null) {
                return;
            }
        }
        text = text.trim();
        // "!stats bob" gives word "!stats" and args "bob"; the word is matched against
        // irc_command_list.
        String word = text.indexOf(" ") >= 0 ? text.substring(0, text.indexOf(" ")) : text;
        String args = text.substring(word.length()).trim();
        Vector commands = (Vector) server_settings.get("irc_command_list");
        String response = null;
        // The first entry whose command matches, ignoring case, wins; an unknown word gets no
        // reply.
        for (int x = 0; commands != null && x < commands.size() && response == null; x++) {
            Properties item = (Properties) commands.elementAt(x);
            if (item.getProperty("command", "").equalsIgnoreCase(word)) {
                response = item.getProperty("response", "");
            }
        }
        if (response == null) {
            return;
        }
        String reply_to = channel == null ? nick : target;
        // A channel that names an FTP user, and %kick%, %ban%, %list% and %search% anywhere,
        // answer only nicks logged in with %auth%.
        boolean needs_login = response.matches("(?s).*%(kick|ban|list|search)%.*") || (channel != null && !channel.getProperty("irc_ftp_user", "").equals(""));
        // A response holding %auth% is let through so a nick can log in with it.
        if (needs_login && irc_logins.get(nick) == null && response.indexOf("%auth%") < 0) {
            irc_send("PRIVMSG " + reply_to + " :" + nick + ": please log in first.");
            return;
        }
        // Settings variables are filled first with no session; names no setting knows, such as
        // %kick%, stay for the steps below.
        String out = change_vars_to_values(response, null);
        if (out.indexOf("%auth%") >= 0) {
            // Every %auth% in the text gets the same result.
            out = out.replace("%auth%", irc_auth(nick, host, args));
        }
        if (out.indexOf("%logout%") >= 0) {
            // The login ends before its text is filled in.
            irc_logins.remove(nick);
            out = out.replace("%logout%", nick + " logged out.");
        }
        if (out.indexOf("%invite%") >= 0) {
            // Into the channel it was said in, or when said to the bot, into every channel the bot
            // is in that would answer the nick.
            for (int x = 0; x < irc_chan_list_model.size(); x++) {
                Properties c = irc_channel_settings(irc_chan_list_model.elementAt(x).toString());
                // Said to the bot: every joined channel that names no FTP user, or every joined
                // channel once the nick is logged in; said in a channel: that channel only.
                if (c != null && (channel == null ? c.getProperty("irc_ftp_user", "").equals("") || irc_logins.get(nick) != null : c == channel)) {
                    irc_send("INVITE " + nick + " " + irc_chan_list_model.elementAt(x));
                }
            }
            out = out.replace("%invite%", "");
        }
        if (out.indexOf("%operator%") >= 0) {
            // Operator status only in a channel with irc_allow_opping true, and only for a
            // logged-in nick.
            if (channel != null && channel.getProperty("irc_allow_opping", "false").equals("true") && irc_logins.get(nick) != null) {
                irc_send("MODE " + target + " +o " + nick);
            }
            out = out.replace("%operator%", "");
        }
        if (out.indexOf("%kick%") >= 0) {
            out = out.replace("%kick%", irc_kick(nick, args, false));
        }
        if (out.indexOf("%ban%") >= 0) {
            out = out.replace("%ban%", irc_kick(nick, args, true));
        }
        if (out.indexOf("%list%") >= 0) {
            out = out.replace("%list%", irc_list(nick, args, false));
        }
        if (out.indexOf("%search%") >= 0) {
            out = out.replace("%search%", irc_list(nick, args, true));
        }
        for (int x = 0; x < irc_reports.length; x++) {
            String var = "%" + irc_reports[x] + "%";
            if (out.indexOf(var) >= 0) {
                String report = "";
                // Reports are empty in messages to the bot and where the channel's irc_<report>
                // flag is off.
                if (channel != null && channel.getProperty("irc_" + irc_reports[x], "false").equals("true")) {
                    report = irc_report(irc_reports[x], channel, nick, args);
                }
                out = out.replace(var, report);
            }
        }
        // The reply goes to the channel it came from, or to the nick for a private message.
        irc_say(reply_to, out);
    }

    // Each line of text that is not blank, to a channel or nick.
    private void irc_say(String to, String text) {
        // Split on "\n"; blank lines are not sent.
        String[] lines = text.split("\n");
        for (int x = 0; x < lines.length; x++) {
            if (!lines[x].trim().equals("")) {
                irc_send("PRIVMSG " + to + " :" + lines[x]);
            }
        }
    }

    // Every irc_refresh_minutes of a channel the bot is in: the channel's Spam Message
    // (irc_message) and the reports its Broadcast boxes tick.
    private void irc_broadcast() {
        long now = System.currentTimeMillis();
        for (int x = 0; x < irc_chan_list_model.size(); x++) {
            String name = irc_chan_list_model.elementAt(x).toString();
            Properties channel = irc_channel_settings(name);
            // Keyed in lower case, so a channel named in different cases keeps one timer.
            Long last = (Long) irc_broadcast_times.get(name.toLowerCase());
            double minutes = 0;
            try {
                // The channel's irc_refresh_minutes, else the global one; decimals work, 0.5
                // giving 30,000 ms; an unreadable value gives 0.
                minutes = Double.parseDouble(channel.getProperty("irc_refresh_minutes", SG("irc_refresh_minutes")).trim());
            } catch (Exception e) {
            }
            // The first one comes Refresh Minutes after the bot joined.
            if (last != null && (minutes <= 0 || now - last.longValue() < minutes * 60000)) {
                continue;
            }
            // The first pass for a channel only records the time, so its first broadcast comes one
            // interval later; with 0 or fewer minutes no broadcast is made.
            irc_broadcast_times.put(name.toLowerCase(), Long.valueOf(now));
            if (last == null) {
                continue;
            }
            StringBuffer out = new StringBuffer(change_vars_to_values(channel.getProperty("irc_message", ""), null) + "\n");
            for (int xx = 0; xx < irc_reports.length; xx++) {
                if (channel.getProperty("irc_" + irc_reports[xx], "false").equals("true")) {
                    // Reports get no nick and the channel's FTP user in quotes as arguments, so
                    // user_uploads and user_downloads report that user.
                    out.append(irc_report(irc_reports[xx], channel, "", "\"" + channel.getProperty("irc_ftp_user", "") + "\"")).append("\n");
                }
            }
            irc_say(name, out.toString());
        }
    }

    private Properties irc_channel_settings(String name) {
        Vector channels = (Vector) server_settings.get("irc_channel_list");
        for (int x = 0; channels != null && x < channels.size(); x++) {
            // Names compare ignoring case; the first match wins.
            if (((Properties) channels.elementAt(x)).getProperty("channel", "").equalsIgnoreCase(name)) {
                return (Properties) channels.elementAt(x);
            }
        }
        return null;
    }

    // The words after a command: "quoted" ones may hold spaces.
    private Vector irc_words(String args) {
        Vector words = new Vector();
        // `"my file" depth=2` gives "my file" and "depth=2"; a quote with no partner stays part of
        // a plain word.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args);
        while (m.find()) {
            words.addElement(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    // %auth%: '"user" "pass"' logs the nick in when they are the name and password of a user of
    // one of the servers (users_<ip>_<port>/), as the FTP login checks them. With irc_lookup_ips
    // the nick's host must also be an address the servers' IP restrictions let in.
    private String irc_auth(String nick, String host, String args) {
        Vector words = irc_words(args);
        if (words.size() == 0) {
            // No words at all gets a request for them instead of a failed login.
            return nick + ": give a user name and password.";
        }
        if (BG("irc_lookup_ips")) {
            String ip = "";
            try {
                // The host is resolved to an address; one that does not resolve stays "" and is
                // refused.
                ip = java.net.InetAddress.getByName(host).getHostAddress();
            } catch (Exception e) {
            }
            if (ip.equals("") || !QuickConnect.ip_allowed(ip, (Vector) server_settings.get("ip_restrictions"))) {
                return nick + ": login failed, your address is not let in.";
            }
        }
        String user = words.elementAt(0).toString();
        String pass = words.size() > 1 ? words.elementAt(1).toString() : "";
        Vector servers = (Vector) server_settings.get("server_list");
        for (int x = 0; servers != null && x < servers.size(); x++) {
            Properties server = (Properties) servers.elementAt(x);
            Properties info = null;
            try {
                // Each server's users are read under ip_port, e.g. lookup_21; the first server
                // where the stored password equals encode_pass of the one given logs the nick in.
                info = new plugin().read_user(server.getProperty("ip", "lookup") + "_" + server.getProperty("port", "21"), user, 0, server_path);
            } catch (Exception e) {
            }
            if (info != null && info.getProperty("password", "").equals(common_code.encode_pass(pass))) {
                // Replaces any earlier login of the nick.
                irc_logins.put(nick, user);
                return nick + " logged in as " + user + ".";
            }
        }
        return nick + ": login failed.";
    }

    // The FTP user as the first server that has it gives it, with its group's settings, and that
    // server's item of server_list as irc_server; null when no server has it.
    private Properties irc_ftp_user(String user) {
        Vector servers = (Vector) server_settings.get("server_list");
        for (int x = 0; servers != null && x < servers.size(); x++) {
            Properties server = (Properties) servers.elementAt(x);
            // Users are read with their inherited settings; the first server that has the user
            // wins, and its server_list item is kept for irc_link.
            Properties info = user_manager_obj.get_user_inherits(server.getProperty("ip", "lookup") + "_" + server.getProperty("port", "21"), user, 0, server_path);
            if (info != null) {
                info.put("irc_server", server);
                return info;
            }
        }
        return null;
    }

    // %kick% and %ban%: every session of the FTP user named in quotes is kicked, and for %ban%
    // first banned, as Server > Kick/Ban Selected User do.
    private String irc_kick(String nick, String args, boolean ban) {
        Vector words = irc_words(args);
        String user = words.size() > 0 ? words.elementAt(0).toString() : "";
        // A copy, since kick removes sessions from the live list.
        Vector all = sessions();
        int count = 0;
        for (int x = 0; x < all.size(); x++) {
            ServerSession s = (ServerSession) all.elementAt(x);
            if (s.logged_in && s.current_user.equals(user)) {
                if (ban) {
                    // Ban comes before kick, while get_user can still find the session by name.
                    ban(session_name(s));
                }
                kick(session_name(s));
                count++;
            }
        }
        // The reply names the user, not how many sessions ended.
        return count == 0 ? nick + ": " + user + " is not connected." : nick + (ban ? " banned " : " kicked ") + user + ".";
    }

    // %list% (a dir, not in quotes) and %search% ("text" depth= dir= remote= type=): the entries
    // the nick's FTP user sees there over FTP, a line each; a search walks the folders from dir
    // (default /) down depth levels (default search_depth), into folders on other servers only
    // with remote=true, for names holding the text, of type DIR, FILE or ALL, for at most
    // search_timeout_seconds, and gives the paths.
    private String irc_list(String nick, String args, boolean search) {
        String user = irc_logins.getProperty(nick, "");
        Properties info = irc_ftp_user(user);
        if (info == null) {
            return nick + ": " + user + " is not an FTP user here.";
        }
        Properties opts = new Properties();
        // %list% takes the whole argument text as the folder, with depth 1 meaning that folder
        // only.
        opts.put("dir", args);
        opts.put("depth", "1");
        if (search) {
            Vector words = irc_words(args);
            opts.put("text", words.size() > 0 ? words.elementAt(0).toString().toLowerCase() : "");
            opts.put("dir", "/");
            opts.put("depth", SG("search_depth"));
            // Words after the text of the form key=value set options, keys lower-cased, e.g.
            // depth=3 type=file remote=true; words without "=" are ignored.
            for (int x = 1; x < words.size(); x++) {
                String word = words.elementAt(x).toString();
                if (word.indexOf("=") > 0) {
                    opts.put(word.substring(0, word.indexOf("=")).toLowerCase(), word.substring(word.indexOf("=") + 1));
                }
            }
        }
        String dir = opts.getProperty("dir").trim();
        // "pub", "/pub" and "/pub/" all become "/pub/".
        dir = (dir.startsWith("/") ? "" : "/") + dir + (dir.endsWith("/") ? "" : "/");
        StringBuffer out = new StringBuffer();
        try {
            // The deadline is now plus search_timeout_seconds; a depth that is no number throws
            // and is reported as text.
            irc_walk(new mirror_remote_handler(null), (Vector) info.get("dirs"), user, dir, Integer.parseInt(opts.getProperty("depth").trim()), opts, System.currentTimeMillis() + IG("search_timeout_seconds") * 1000L, out);
        } catch (Exception e) {
            out.append(nick + ": " + e + "\n");
        }
        return out.length() == 0 ? "(none)" : out.toString();
    }

    private void irc_walk(mirror_remote_handler rh, Vector dirs, String user, String path, int depth, Properties opts, long stop, StringBuffer out) throws Exception {
        Vector list = new Vector();
        rh.get_listing(list, dirs, path, redundant_load_list, false, false, 0, user);
        // The deadline is checked for each entry at every level, so the whole walk stops once it
        // passes, keeping what was found.
        for (int x = 0; x < list.size() && System.currentTimeMillis() < stop; x++) {
            Properties item = (Properties) list.elementAt(x);
            // Entries without the "v" privilege are neither listed nor entered.
            if (item.getProperty("privs", "").indexOf("v") < 0) {
                continue;
            }
            boolean is_dir = item.getProperty("type", "").equals("DIR");
            String name = item.getProperty("name", "") + (is_dir ? "/" : "");
            String type = opts.getProperty("type", "ALL").toUpperCase();
            // A listing gives bare names; a search gives full paths of entries whose lower-cased
            // name holds the text and whose kind matches type.
            if (opts.get("text") == null) {
                out.append(name + "\n");
            } else if (name.toLowerCase().indexOf(opts.getProperty("text")) >= 0 && (type.equals("ALL") || type.equals(is_dir ? "DIR" : "FILE"))) {
                out.append(path + name + "\n");
            }
            Properties mount = rh.get_item_parent(dirs, path + name);
            // Folders are entered while depth exceeds 1, so depth 2 reaches one level down;
            // folders mounted from elsewhere only with remote=true.
            if (is_dir && depth > 1 && (mount == null || mount.getProperty("local", "").equals("true") || opts.getProperty("remote", "").equals("true"))) {
                irc_walk(rh, dirs, user, path + name, depth - 1, opts, stop, out);
            }
        }
    }

    // An ftp:// link to path for the channel's FTP user on the server that has it, with the user's
    // password where the channel's box pass_key ("Include password with link?") is ticked; "" when
    // the channel names no FTP user.
    private String irc_link(Properties channel, String pass_key, String path) {
        String user = channel.getProperty("irc_ftp_user", "");
        Properties info = user.equals("") ? null : irc_ftp_user(user);
        if (info == null) {
            return "";
        }
        Properties server = (Properties) info.get("irc_server");
        String ip = server.getProperty("ip", "lookup");
        // A listener on "lookup" or "manual" is named by the server_ip setting instead.
        if (ip.equals("lookup") || ip.equals("manual")) {
            ip = SG("server_ip");
        }
        String pass = channel.getProperty(pass_key, "false").equals("true") ? ":" + common_code.decode_pass(info.getProperty("password", "")) : "";
        return " ftp://" + user + pass + "@" + ip + ":" + server.getProperty("port", "21") + path.replace(" ", "%20");
    }

    private int irc_num(Properties channel, String key) {
        // A missing or unreadable number gives 0, which makes the top lists unlimited.
        try {
            return Integer.parseInt(channel.getProperty(key, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // One of irc_reports, one line per entry, from the statistics the Reports tab shows.
    private String irc_report(String name, Properties channel, String nick, String args) {
        StringBuffer out = new StringBuffer();
        if (name.equals("user_uploads") || name.equals("user_downloads")) {
            // Of the user named after the command, else the FTP user the nick logged in as, else
            // the user named like the nick.
            Vector words = irc_words(args);
            // The user named after the command, else the FTP user the nick logged in as, else the
            // nick itself.
            String user = words.size() > 0 ? words.elementAt(0).toString() : irc_logins.getProperty(nick, nick);
            boolean up = name.equals("user_uploads");
            Vector files = (Vector) (up ? overall_upload_stats : overall_download_stats).get("files");
            long count = 0;
            long bytes = 0;
            for (int x = 0; files != null && x < files.size(); x++) {
                Properties file = (Properties) files.elementAt(x);
                if (user.equals(file.getProperty("username"))) {
                    // Download entries weigh by download_count, as in top_list.
                    long times = up ? 1 : Long.parseLong(file.getProperty("download_count", "0"));
                    count += times;
                    bytes += Long.parseLong(file.getProperty("size", "0")) * times;
                }
            }
            out.append(user + (up ? " uploaded " : " downloaded ") + count + " files, " + common_code.format_bytes(String.valueOf(bytes)) + ".");
        } else if (name.equals("top_downloads")) {
            // Grouped by path, so one file fetched by many users counts together.
            Vector top = top_downloads(irc_num(channel, "irc_top_downloads_num"));
            for (int x = 0; x < top.size(); x++) {
                Properties file = (Properties) top.elementAt(x);
                out.append((x + 1) + ". " + file.getProperty("name") + ": " + file.getProperty("download_count", "0") + " downloads" + irc_link(channel, "irc_top_download_pass", file.getProperty("path", "")) + "\n");
            }
        } else if (name.equals("top_downloaders") || name.equals("top_uploaders")) {
            boolean up = name.equals("top_uploaders");
            Vector top = up ? top_user_uploaders(irc_num(channel, "irc_top_uploaders_num")) : top_user_downloaders(irc_num(channel, "irc_top_downloaders_num"));
            for (int x = 0; x < top.size(); x++) {
                Properties user = (Properties) top.elementAt(x);
                out.append((x + 1) + ". " + user.getProperty("username") + ": " + user.getProperty(up ? "upload_count" : "download_count", "0") + " files, " + common_code.format_bytes(user.getProperty("size", "0")) + ", " + user.getProperty("speed", "0") + "K/sec\n");
            }
        } else if (name.equals("server_bandwidth")) {
            out.append("Download speed " + SG("current_server_download_speed_f") + ", upload speed " + SG("current_server_upload_speed_f") + ", sent " + common_code.format_bytes(String.valueOf(total_server_bytes_sent)) + ", received " + common_code.format_bytes(String.valueOf(total_server_bytes_received)) + ", " + user_session_list.size() + " users connected.");
        } else if (name.equals("weekly_downloaders") || name.equals("weekly_uploaders")) {
            boolean up = name.equals("weekly_uploaders");
            irc_weekly(out, up ? weekly_upload_stats : weekly_download_stats, up, irc_num(channel, up ? "irc_weekly_uploaders_num" : "irc_weekly_downloaders_num"));
        } else if (name.equals("recent_uploads")) {
            Vector files = (Vector) overall_upload_stats.get("files");
            // From the newest entry back, at most irc_recent_count: with 25 entries, entries 24
            // down to 15.
            for (int x = files == null ? -1 : files.size() - 1; x >= 0 && x >= files.size() - irc_recent_count; x--) {
                Properties file = (Properties) files.elementAt(x);
                out.append(file.getProperty("name") + " (" + common_code.format_bytes(file.getProperty("size", "0")) + ") by " + file.getProperty("username") + irc_link(channel, "irc_recent_uploads_pass", file.getProperty("path", "")) + "\n");
            }
        }
        // "(none)" keeps an empty report from vanishing in irc_say, which skips blank lines.
        return out.length() == 0 ? "(none)" : out.toString();
    }

    // The week's uploaders or downloaders by files, most first, as top_user_uploaders and
    // top_user_downloaders rank them over all time; count 0 lists all.
    private void irc_weekly(StringBuffer out, Vector days, boolean up, int count) {
        Properties totals = new Properties();
        Vector users = new Vector();
        for (int x = 0; x < days.size(); x++) {
            // All seven day entries are summed, per user, as files and bytes.
            Vector files = (Vector) ((Properties) days.elementAt(x)).get("files");
            for (int xx = 0; files != null && xx < files.size(); xx++) {
                Properties file = (Properties) files.elementAt(xx);
                String user = file.getProperty("username");
                if (user == null) {
                    continue;
                }
                long[] total = (long[]) totals.get(user);
                if (total == null) {
                    total = new long[2];
                    totals.put(user, total);
                    users.addElement(user);
                }
                // Same weighting as top_list: one per upload, download_count per download entry.
                long times = up ? 1 : Long.parseLong(file.getProperty("download_count", "0"));
                total[0] += times;
                total[1] += Long.parseLong(file.getProperty("size", "0")) * times;
            }
        }
        // Most files first; the sort is stable, so ties keep first-seen order.
        java.util.Collections.sort(users, (a, b) -> Long.compare(((long[]) totals.get(b))[0], ((long[]) totals.get(a))[0]));
        // A count of zero or below lists every user.
        for (int x = 0; x < users.size() && (count <= 0 || x < count); x++) {
            long[] total = (long[]) totals.get(users.elementAt(x));
            out.append((x + 1) + ". " + users.elementAt(x) + ": " + total[0] + " files, " + common_code.format_bytes(String.valueOf(total[1])) + "\n");
        }
    }

    public void setup_irc_session(boolean start) {
        if (start) {
            // A second start while the bot runs is refused and logged.
            if (irc_thread != null && irc_thread.isAlive()) {
                irc_log_add("The IRC bot is already running.");
                return;
            }
            // Cleared before the thread starts, so its loop runs.
            irc_quit_time = 0;
            irc_thread = new Thread(new Runnable() {
                public void run() {
                    irc_session();
                }
            });
            irc_thread.setName("ServerStatus:irc_bot");
            irc_thread.start();
        } else if (irc_thread != null && irc_thread.isAlive() && irc_quit_time == 0) {
            // The bot's thread reads on until the server closes the link, at most 5 seconds.
            irc_send("QUIT :" + SG("irc_real_name"));
            // The time is set after QUIT is sent; the loop condition gives the 5 seconds.
            irc_quit_time = System.currentTimeMillis();
        }
    }

    public void kick(String the_user) {
        if (client_send("kick_user", the_user)) {
            return;
        }
        // the_user is a session name such as "bob:7".
        ServerSession s = get_user(the_user);
        if (s != null) {
            append_log("KICK: " + the_user, "KICK", s);
            // Killed, then removed, so it leaves Active Users at once.
            s.kill("KICKED");
            remove_session(s);
        }
    }

    public void kick_all_users() {
        // Kicked by name from a copy, since each kick removes a session from the live list.
        Vector all = sessions();
        for (int x = 0; x < all.size(); x++) {
            kick(session_name((ServerSession) all.elementAt(x)));
        }
    }

    public void ban(String the_user) {
        if (client_send("ban_user", the_user)) {
            return;
        }
        // The session's IP goes first in ip_restrictions, as a deny entry.
        ServerSession s = get_user(the_user);
        // A session not found is ignored; the deny entry covers one address, start and stop alike.
        if (s != null) {
            Properties ip_data = new Properties();
            ip_data.put("type", "D");
            ip_data.put("start_ip", s.user_ip);
            ip_data.put("stop_ip", s.user_ip);
            Vector ip_list = (Vector) server_settings.get("ip_restrictions");
            if (ip_list == null) {
                ip_list = new Vector();
                server_settings.put("ip_restrictions", ip_list);
            }
            ip_list.insertElementAt(ip_data, 0);
            // Logged under BAN with the session's prefix and the address banned.
            append_log("BAN: " + the_user + " " + s.user_ip, "BAN", s);
        }
    }

    // The times (ms) of the recent hammering attempts, by prefix and IP.
    Properties hammer_times = new Properties();

    /**
     * Counts an attempt from ip: prefix "" is a connection (hammer_attempts, hammer_banning,
     * ban_timeout), "c" a failed command (chammer_attempts, chammer_banning, cban_timeout). The
     * attempt that makes _attempts within _banning seconds bans the ip for ban_timeout minutes,
     * as a timed ban, or for good (a deny entry) when that is 0. True when it banned.
     */
    public synchronized boolean hammer(String prefix, String ip) {
        // The same table serves both counters, keyed prefix plus ip, e.g. "c" and the address for
        // commands.
        long now = new java.util.Date().getTime();
        Vector times = (Vector) hammer_times.get(prefix + ip);
        if (times == null) {
            times = new Vector();
            hammer_times.put(prefix + ip, times);
        }
        times.addElement(Long.valueOf(now));
        // Drops times older than the window: with hammer_banning 10, only the last 10 seconds'
        // attempts stay.
        while (((Long) times.elementAt(0)).longValue() < now - IG(prefix + "hammer_banning") * 1000L) {
            times.removeElementAt(0);
        }
        // hammer_attempts 0 turns the check off. With 5 attempts and a 10 second window, the fifth
        // attempt within 10 seconds bans.
        if (IG(prefix + "hammer_attempts") <= 0 || times.size() < IG(prefix + "hammer_attempts")) {
            return false;
        }
        // The counter is cleared, so after the ban counting starts afresh.
        hammer_times.remove(prefix + ip);
        Properties ip_data = new Properties();
        ip_data.put("type", IG(prefix + "ban_timeout") == 0 ? "D" : "T");
        ip_data.put("start_ip", ip);
        ip_data.put("stop_ip", ip);
        if (IG(prefix + "ban_timeout") != 0) {
            // ban_timeout 30 gives now plus 1,800,000 ms; update_now drops the entry once that
            // time passes.
            ip_data.put("timeout", String.valueOf(IG(prefix + "ban_timeout") * 60000L + now));
        }
        Vector ip_list = (Vector) server_settings.get("ip_restrictions");
        if (ip_list == null) {
            ip_list = new Vector();
            server_settings.put("ip_restrictions", ip_list);
        }
        ip_list.insertElementAt(ip_data, 0);
        append_log("BAN: " + ip + (prefix.equals("") ? " connection" : " command") + " hammering", "BAN", null);
        return true;
    }

    public void delayed_kick_user(String the_user) {
        if (client_send("delayed_kick_user", the_user)) {
            return;
        }
        // Ends the session once its transfer is over, at once when none is under way.
        ServerSession s = get_user(the_user);
        if (s != null) {
            // During a transfer only the flag is set; otherwise the session is kicked at once.
            if (s.sending_file || s.receiving_file) {
                s.delayed_kick = true;
                append_log("KICK: " + the_user + " after the transfer", "KICK", s);
            } else {
                kick(the_user);
            }
        }
    }

    public void pause_a_user(String the_user) {
        if (client_send("pause_user", the_user)) {
            return;
        }
        ServerSession s = get_user(the_user);
        if (s != null) {
            // Each call toggles, so a second call resumes.
            s.pause_now = !s.pause_now;
            append_log((s.pause_now ? "PAUSE: " : "RESUME: ") + the_user, "PAUSE_RESUME", s);
        }
    }

    public ServerSession get_user(String the_user) {
        synchronized (user_session_list) {
            // Looks up by session name; null once the session has gone.
            int x = user_session_list_names.indexOf(the_user);
            return x < 0 ? null : (ServerSession) user_session_list.elementAt(x);
        }
    }

    public int count_users_up() {
        int count = 0;
        Vector all = sessions();
        for (int x = 0; x < all.size(); x++) {
            // receiving_file marks an upload to the server.
            if (((ServerSession) all.elementAt(x)).receiving_file) {
                count++;
            }
        }
        return count;
    }

    public int calc_server_up_speeds() {
        // K/sec of all uploads under way.
        long speed = 0;
        // Summed over a copy, so sessions may come and go meanwhile; the total is cast to int.
        Vector all = sessions();
        for (int x = 0; x < all.size(); x++) {
            ServerSession s = (ServerSession) all.elementAt(x);
            if (s.receiving_file) {
                speed += s.current_transfer_speed;
            }
        }
        return (int) speed;
    }

    public void add_upload_stat(String listen_ip_port, String listen_ip, String user, long size, int speed, String file_name, String file_path, String root_dir, boolean complete, String sfv, String purge_partial_days, String purge_days, String purge_partial_move_to, String purge_move_to, boolean purge_partial_delete, boolean purge_delete, boolean privs_a, boolean privs_b) {
        // Finished uploads feed the overall, weekly and monthly statistics (speed in K/sec).
        if (!complete) {
            // Unfinished uploads leave no trace in the statistics.
            return;
        }
        synchronized (this) {
            Properties f = new Properties();
            f.put("username", user);
            f.put("name", file_name);
            // Joined with no separator, so a file_path ending in "/" gives the full path.
            f.put("path", file_path + file_name);
            f.put("size", String.valueOf(size));
            f.put("speed", String.valueOf(speed));
            f.put("sfv", sfv == null ? "" : sfv);
            f.put("ip", listen_ip);
            f.put("date", String.valueOf(new java.util.Date().getTime()));
            Vector files = stat_files(overall_upload_stats);
            files.addElement(f);
            // New entries go at the end; trim drops the oldest past stats_upload_count.
            trim(files, IG("stats_upload_count"));
            java.util.Calendar now = new java.util.GregorianCalendar();
            files = stat_files(stat_period(weekly_upload_stats, 7, now.get(java.util.Calendar.DAY_OF_WEEK), new java.text.SimpleDateFormat("yyyy-MM-dd").format(now.getTime())));
            // A copy, so the weekly and overall lists hold separate tables.
            files.addElement(f.clone());
            trim(files, IG("stats_upload_count"));
            // The monthly figure takes speed as K/sec and stores bytes/sec.
            add_month_stat(user, size, speed, true);
        }
    }

    public Vector top_downloads(int count) {
        // {name, download_count} per file; count 0 gives them all.
        return top_list(stat_files(overall_download_stats), "path", "download_count", count);
    }

    /**
     * Grouped by user, counting each download entry by its download_count.
     */
    public Vector top_user_downloaders(int count) {
        // {username, download_count, size, speed} per user.
        return top_list(stat_files(overall_download_stats), "username", "download_count", count);
    }

    /**
     * Grouped by user, one per upload entry.
     */
    public Vector top_user_uploaders(int count) {
        // {username, upload_count, size, speed} per user.
        return top_list(stat_files(overall_upload_stats), "username", "upload_count", count);
    }

    public void reset_overall_upload_stats() {
        // A new Vector, so anyone holding the old list keeps its entries.
        overall_upload_stats.put("files", new Vector());
    }

    public void reset_overall_download_stats() {
        overall_download_stats.put("files", new Vector());
    }

    public void reset_overall_failed_down_stats() {
        overall_failed_down_stats.put("files", new Vector());
    }

    public void reset_monthly_stats() {
        // Emptied, then rebuilt as twelve empty entries without stamps.
        monthly_stats.removeAllElements();
        stat_period(monthly_stats, 12, 1, null);
    }

    public void reset_weekly_upload_stats() {
        weekly_upload_stats.removeAllElements();
        // Emptied, then rebuilt as seven empty entries without stamps.
        stat_period(weekly_upload_stats, 7, 1, null);
    }

    public void reset_weekly_download_stats() {
        weekly_download_stats.removeAllElements();
        stat_period(weekly_download_stats, 7, 1, null);
    }

    public void reset_overall_login_stats() {
        // Cleared in place, so holders of the table see it empty.
        overall_login_stats.clear();
    }

    public void reset_overall_unique_login_stats() {
        overall_unique_login_stats.clear();
    }
}
