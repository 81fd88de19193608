package callatix;

import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.Vector;

/**
 * The server's state: settings, listeners, sessions, statistics and logs.
 */
public class ServerStatus {
    public Properties server_settings = new Properties();
    public Properties default_settings = new Properties();
    public String server_path = "./";
    public common common_code = new common(false);
    public boolean starting = true;
    public boolean quiting = false;
    public boolean features_unlocked = false;
    public boolean client_logged_in = false;
    public boolean fake_server = false;
    public Vector client_queue = new Vector();
    public Vector server_queue = new Vector();
    public Properties client_watching_users = new Properties();
    public Thread controlling_thread = null;
    public Thread update_timer_thread = null;
    public Thread ticker_update_timer_thread = null;
    public Properties pluginCache = new Properties();
    public Properties day_of_week_text = new Properties();
    public String default_type = "TEXT";
    public String default_creator = "ttxt";
    public Vector irc_chan_list_model = new Vector();
    public StringBuffer irc_log_file = new StringBuffer();
    public Vector irc_message_queue = new Vector();
    public StringBuffer server_log_file = new StringBuffer();
    public RandomAccessFile log_file_stream = null;
    public Vector server_list_model = new Vector();
    public Vector user_session_list = new Vector();
    public Vector user_session_list_names = new Vector();
    public Vector user_session_list_display_names = new Vector();
    public Vector server_download_queue = new Vector();
    public Vector server_upload_queue = new Vector();
    public Vector redundant_load_list = new Vector();
    public UserTools user_manager_obj = new UserTools();
    public long total_server_bytes_sent = 0;
    public long total_server_bytes_received = 0;
    public Properties overall_upload_stats = new Properties();
    public Properties overall_download_stats = new Properties();
    public Properties overall_failed_down_stats = new Properties();
    public Properties overall_login_stats = new Properties();
    public Properties overall_unique_login_stats = new Properties();
    public Vector weekly_upload_stats = new Vector();
    public Vector weekly_download_stats = new Vector();
    public Vector monthly_stats = new Vector();

    // The public half of the key that registration codes are signed with. Its private half is
    // not part of this program, so no code can be made here.
    static final String registration_key = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEfjMrw+zUT/UdNv4dCfg7td4Rs/SxCqxlE3wKsRbbcP3xOtI+WTWzyV0GbLET6Do/UfyeeVKkesm9ybPm6wfoWA==";
    static final String[] vector_settings = {"server_list", "ip_restrictions", "irc_channel_list", "irc_command_list"};
    plugin settings_io = new plugin();
    long last_bytes_sent = 0;
    long last_bytes_received = 0;

    public ServerStatus(boolean start_threads, boolean fake_server) {
        this.fake_server = fake_server;
        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        for (int x = 0; x < days.length; x++) {
            day_of_week_text.put(String.valueOf(x + 1), days[x]);
        }
        default_settings = read_default_settings();
        set_defaults();
        // Saved settings are laid over the defaults, so a key added since the last save keeps its default.
        Vector saved = settings_io.read_vector(server_path + "prefs.XML", "settings", true);
        if (saved != null && saved.size() > 0) {
            Properties saved_settings = (Properties) saved.elementAt(0);
            if (saved_settings.get("settings_setting") != null) {
                saved_settings = (Properties) saved_settings.get("settings_setting");
            }
            server_settings.putAll(saved_settings);
            fix_vector_settings(server_settings);
        }
        put_in("start_time", new java.util.Date().toString());
        if (!fake_server && BG("write_to_log")) {
            try {
                log_file_stream = new RandomAccessFile(server_path + "server.log", "rw");
                log_file_stream.seek(log_file_stream.length());
            } catch (Exception e) {
            }
        }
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
            java.io.File tmp = java.io.File.createTempFile("default_settings", ".XML");
            java.io.InputStream in = getClass().getResourceAsStream("/default_settings.XML");
            java.nio.file.Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            in.close();
            Vector v = new plugin().read_vector(tmp.getPath(), "settings", true);
            tmp.delete();
            defaults = (Properties) ((Properties) v.elementAt(0)).get("settings_setting");
        } catch (Exception e) {
        }
        fix_vector_settings(defaults);
        return defaults;
    }

    /**
     * plugin's reader gives a list of one as a Properties, and drops an empty list: both come back
     * as Vectors here.
     */
    void fix_vector_settings(Properties settings) {
        for (int x = 0; x < vector_settings.length; x++) {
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
        String value = server_settings.getProperty(data);
        if (value == null) {
            value = default_settings.getProperty(data, "");
        }
        return value;
    }

    public int IG(String data) {
        try {
            return Integer.parseInt(SG(data).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean BG(String data) {
        return SG(data).equals("true");
    }

    public void put_in(String key, String data) {
        server_settings.put(key, data);
    }

    public void set_defaults() {
        Properties fresh = read_default_settings();
        if (server_settings.getProperty("start_time") != null) {
            fresh.put("start_time", server_settings.getProperty("start_time"));
        }
        server_settings = fresh;
    }

    public void save_settings() {
        Vector out = new Vector();
        out.addElement(server_settings);
        new plugin().write_vector(server_path + "prefs.XML", out, "settings");
    }

    public void save_stats() {
    }

    /**
     * The registration check: the code must be the signature, issued for the registration name, that
     * the registration key verifies. Anything else leaves the features locked.
     */
    public boolean check_code() {
        boolean issued = false;
        try {
            java.security.PublicKey key = java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(registration_key)));
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(SG("registration_name").trim().getBytes("UTF8"));
            issued = !SG("registration_name").trim().equals("") && verifier.verify(java.util.Base64.getDecoder().decode(SG("registration_code").trim()));
        } catch (Exception e) {
            issued = false;
        }
        // Only a good code unlocks; a remote-admin client, unlocked by MainFrame, stays so.
        if (issued) {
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
        return change_vars_to_values(in_str, the_session, 0);
    }

    String change_vars_to_values(String in_str, ServerSession the_session, int depth) {
        if (in_str == null) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        int start = in_str.indexOf("%");
        while (start >= 0) {
            int end = in_str.indexOf("%", start + 1);
            if (end < 0) {
                break;
            }
            String name = in_str.substring(start + 1, end);
            String value = null;
            if (!name.equals("")) {
                value = var_value(name, the_session, depth);
            }
            if (value == null) {
                // Not a variable: keep the first '%' and look again from the second.
                out.append(in_str.substring(pos, end));
                pos = end;
            } else {
                out.append(in_str.substring(pos, start)).append(value);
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
        if (template != null) {
            return depth < 5 ? change_vars_to_values(template, the_session, depth + 1) : template;
        }
        if (the_session != null) {
            String value = session_var(name, the_session);
            if (value != null) {
                return value;
            }
        }
        return server_settings.getProperty(name);
    }

    String session_var(String name, ServerSession s) {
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
            long secs = ((s.file_length - s.current_loc) / 1024) / s.overall_transfer_speed;
            return String.format("%02d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
        }
        return null;
    }

    /**
     * Runs once a second on update_timer_thread: the figures the main panel and the ticker show,
     * and the end of timed bans.
     */
    public void update_now(String arg) throws Exception {
        put_in("users_connected", String.valueOf(user_session_list.size()));
        put_in("bytes_sent_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent)));
        put_in("bytes_received_f", common_code.format_bytes(String.valueOf(total_server_bytes_received)));
        put_in("total_bytes_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent + total_server_bytes_received)));
        put_in("current_server_download_speed_f", common_code.format_bytes(String.valueOf(total_server_bytes_sent - last_bytes_sent)) + "/sec");
        put_in("current_server_upload_speed_f", common_code.format_bytes(String.valueOf(total_server_bytes_received - last_bytes_received)) + "/sec");
        last_bytes_sent = total_server_bytes_sent;
        last_bytes_received = total_server_bytes_received;
        Vector ip_list = (Vector) server_settings.get("ip_restrictions");
        for (int x = ip_list.size() - 1; x >= 0; x--) {
            Properties ip_data = (Properties) ip_list.elementAt(x);
            if (ip_data.getProperty("type", "").equals("T") && Long.parseLong(ip_data.getProperty("timeout", "0")) < new java.util.Date().getTime()) {
                ip_list.removeElementAt(x);
            }
        }
    }

    public void append_log(String log_data, String check_data, ServerSession the_session) {
    }

    public void direct_append_log_win(String log_data) {
    }

    public void start_server() {
    }

    public void stop_all_servers() {
    }

    public void start_this_server(int x) {
    }

    public void stop_this_server(int x) {
    }

    public void server_started(ServerSocket server_sock, int listen_port) {
    }

    public void reset_threads(boolean restart) {
    }

    public void setup_irc_session(boolean start) {
    }

    public void kick(String the_user) {
    }

    public void kick_all_users() {
    }

    public void ban(String the_user) {
    }

    public void delayed_kick_user(String the_user) {
    }

    public void pause_a_user(String the_user) {
    }

    public ServerSession get_user(String the_user) {
        return null;
    }

    public int count_users_up() {
        return 0;
    }

    public int calc_server_up_speeds() {
        return 0;
    }

    public void add_upload_stat(String listen_ip_port, String listen_ip, String user, long size, int speed, String file_name, String file_path, String root_dir, boolean complete, String sfv, String purge_partial_days, String purge_days, String purge_partial_move_to, String purge_move_to, boolean purge_partial_delete, boolean purge_delete, boolean privs_a, boolean privs_b) {
    }

    public Vector top_downloads(int count) {
        return new Vector();
    }

    public Vector top_user_downloaders(int count) {
        return new Vector();
    }

    public Vector top_user_uploaders(int count) {
        return new Vector();
    }

    public void reset_overall_upload_stats() {
    }

    public void reset_overall_download_stats() {
    }

    public void reset_overall_failed_down_stats() {
    }

    public void reset_monthly_stats() {
    }

    public void reset_weekly_upload_stats() {
    }

    public void reset_weekly_download_stats() {
    }

    public void reset_overall_login_stats() {
    }

    public void reset_overall_unique_login_stats() {
    }
}
