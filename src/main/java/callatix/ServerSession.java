package callatix;

import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * One client connection: an FTP session, or an HTTP session on a web listener.
 */
public class ServerSession implements Runnable {
    public ServerStatus server_status_frame = null;
    public common common_code = new common(false);
    public Socket sock = null;
    public Socket data_sock = null;
    public InputStream original_is = null;
    public mirror_remote_handler rh = null;
    public Thread this_thread = null;
    public boolean not_done = true;
    public boolean pause_now = false;
    public boolean sending_file = false;
    public boolean receiving_file = false;
    public String termination_message = "";
    public Properties user = null;
    public String current_user = "";
    public String current_dir = "/";
    public String user_ip = "";
    public int user_port = 0;
    public int user_number = 0;
    public String listen_ip = "";
    public String listen_ip_port = "";
    public String login_date = "";
    public String file_transfer_mode = "BINARY";
    public String http_boundary = "";
    public String sfv = "";
    public String session_uploads = "";
    public StringBuffer log_file = new StringBuffer();
    public long bytes_sent = 0;
    public long bytes_received = 0;
    public long ratio_bytes_sent = 0;
    public long ratio_bytes_received = 0;
    public long current_loc = 0;
    public long file_length = 0;
    public long http_len = 0;
    public long http_len_max = 0;
    public long overall_transfer_speed = 0;
    public long current_transfer_speed = 0;
    public long start_transfer_time = 0;
    public long start_part_transfer_time = 0;
    public long start_transfer_byte_amount = 0;
    public long start_part_transfer_byte_amount = 0;

    public void run() {
    }

    public String SG(String data) {
        return "";
    }

    public int IG(String data) {
        return 0;
    }

    public boolean BG(String data) {
        return false;
    }

    public void write_command(String code, String data) {
    }

    public boolean write_command_http(String data) {
        return false;
    }

    public Properties do_pasv_command() throws Exception {
        return null;
    }

    public int get_quota(String the_dir) {
        return -12345;
    }

    public void set_quota(String the_dir, int quota) {
    }

    public void stop_idle_timer() {
    }
}
