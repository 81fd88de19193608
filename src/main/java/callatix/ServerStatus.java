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

    public ServerStatus(boolean start_threads, boolean fake_server) {
        this.fake_server = fake_server;
    }

    public String SG(String data) {
        return server_settings.getProperty(data, "");
    }

    public int IG(String data) {
        return Integer.parseInt(SG(data));
    }

    public boolean BG(String data) {
        return SG(data).equalsIgnoreCase("true");
    }

    public void put_in(String key, String data) {
        server_settings.put(key, data);
    }

    public void set_defaults() {
    }

    public void save_settings() {
    }

    public void save_stats() {
    }

    public boolean check_code() {
        return false;
    }

    public void set_normal_types() {
    }

    public void set_bbedit_types() {
    }

    public String change_vars_to_values(String in_str, ServerSession the_session) {
        return in_str;
    }

    public void update_now(String arg) throws Exception {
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
