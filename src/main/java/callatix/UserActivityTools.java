/*
 * Polls one ServerSession about once per sleep_interval milliseconds and copies its transfer,
 * ratio, queue and log figures as display strings into the shared current_stats Properties. The
 * run loop rebuilds each key on every pass. Transfer speeds are only refreshed every fifth pass.
 * When invisible_frame is set, each pass also puts a labelled copy of the stats onto send_queue.
 * The loop ends only when an exception whose text contains "Interrupted" reaches the outer catch,
 * such as an interrupt during Thread.sleep.
 */
package callatix;

import java.util.Properties;
import java.util.Vector;

class UserActivityTools implements Runnable {

    ServerSession watcher = null;
    int sleep_interval = 1000;
    ServerStatus server_status_frame = null;
    boolean invisible_frame = false;
    String polling_user = "";
    String CRLF = "\r\n";
    /**
     * Log lengths already handled, one for current_stats and one for the remote copies, so each is
     * only advanced when the session log grows.
     */
    int data_sent_pos = 0;
    int data_sent_pos_remote = 0;
    Vector send_queue = null;
    public Properties current_stats = new Properties();

    public UserActivityTools(ServerSession watcher, ServerStatus server_status_frame, boolean invisible_frame, String polling_user, Vector send_queue) {
        this.watcher = watcher;
        this.server_status_frame = server_status_frame;
        this.invisible_frame = invisible_frame;
        this.polling_user = polling_user;
        this.send_queue = send_queue;
    }
    Thread watcher_thread = null;

    public void run() {
        // Records the thread executing this loop.
        watcher_thread = Thread.currentThread();
        long last_bytes_sent = 0;
        long last_bytes_received = 0;
        long start_overall_bytes_sent = 0;
        long start_overall_bytes_received = 0;
        long byte_change = 0;
        boolean not_done = true;
        // The last_* values are the baseline for the five-pass speed samples; the start_overall_*
        // values are set here but not read again below.
        last_bytes_sent = watcher.bytes_sent;
        last_bytes_received = watcher.bytes_received;
        start_overall_bytes_sent = watcher.bytes_sent;
        start_overall_bytes_received = watcher.bytes_received;
        current_stats.put("date_time", watcher.login_date);

        String ip_text = watcher.user_ip;
        ip_text = ip_text.substring(ip_text.indexOf("/") + 1, ip_text.length());
        current_stats.put("ip", ip_text);
        boolean sending_file = false;
        boolean receiving_file = false;
        int loop_num = 1;
        current_stats.put("overall_bytes_sent_speed", "<none active>");
        current_stats.put("overall_bytes_received_speed", "<none active>");
        try {
            while (not_done) {
                current_stats.put("current_user", watcher.current_user);
                if (watcher.sending_file) {
                    // Progress bar max and value are in whole KB by integer division, so a file
                    // under 1024 bytes gives a max of 0.
                    current_stats.put("progress_bar_max", String.valueOf(watcher.file_length / 1024));
                    current_stats.put("progress_bar_visible", "true");

                    current_stats.put("overall_bytes_sent_speed", watcher.overall_transfer_speed + "K/sec");
                    current_stats.put("progress_bar_value", String.valueOf(watcher.current_loc / 1024));
                    current_stats.put("time_remaining", String.valueOf(server_status_frame.change_vars_to_values("%user_time_remaining%", watcher)));
                } else {
                    current_stats.put("overall_bytes_sent_speed", "<none active>");
                    current_stats.put("time_remaining", "<none active>");
                    current_stats.put("progress_bar_visible", "false");
                    current_stats.put("progress_bar_max", "0");
                }
                if (watcher.receiving_file) {
                    current_stats.put("overall_bytes_received_speed", watcher.overall_transfer_speed + "K/sec");
                } else {
                    current_stats.put("overall_bytes_received_speed", "<none active>");
                }

                String title = "User Activity for :" + watcher.current_user + " " + current_stats.getProperty("ip", "");
                current_stats.put("title", title);
                try {
                    current_stats.put("total_bytes_sent", watcher.bytes_sent / 1024 + "K");
                    current_stats.put("total_bytes_received", watcher.bytes_received / 1024 + "K");
                    current_stats.put("current_dir", watcher.current_dir);
                    current_stats.put("file_size", watcher.current_loc / 1024 + "K / " + watcher.file_length / 1024 + "K");

                    // Computed in KB from session plus ratio byte counts, e.g. 10240 received,
                    // IG("ratio") of 3, 20480 sent and zero ratio fields give (30720 - 20480) /
                    // 1024 = 10K; the value is shown only when IG("ratio") is nonzero.
                    int ratio_available = (int) (((watcher.bytes_received + watcher.ratio_bytes_received) * watcher.IG("ratio") - (watcher.bytes_sent + watcher.ratio_bytes_sent)) / 1024);
                    String ratio_type = "";
                    if (watcher.BG("ratio_field_permanent")) {
                        ratio_type = "Permanent / ";
                    } else {
                        ratio_type = "Login Session Only / ";
                    }
                    if (watcher.IG("ratio") != 0) {
                        current_stats.put("ratio_bytes_available", ratio_type + ratio_available + "K");
                    } else {
                        current_stats.put("ratio_bytes_available", ratio_type + "infinite");
                    }

                    // speeds are recalculated every fifth pass, averaged over that span
                    if (loop_num++ == 5) {
                        loop_num = 1;
                        byte_change = watcher.bytes_sent - last_bytes_sent;
                        // Divides KB moved by the seconds in five intervals, e.g. 512000 bytes at
                        // the default 1000 ms gives 500 / 5 = 100K/sec. Below 200 ms the divisor
                        // is 0, and the ArithmeticException is swallowed by the catch at the end
                        // of this block. The baseline then stays unchanged.
                        current_stats.put("bytes_sent_speed", (byte_change / 1024) / (sleep_interval * 5 / 1000) + "K/sec");
                        last_bytes_sent = watcher.bytes_sent;
                        byte_change = watcher.bytes_received - last_bytes_received;

                        current_stats.put("bytes_received_speed", (byte_change / 1024) / (sleep_interval * 5 / 1000) + "K/sec");
                        last_bytes_received = watcher.bytes_received;
                    }
                    try {
                        // Cleared each pass so a session that has left the download queue shows no
                        // position.
                        current_stats.put("q_pos", "");
                        for (int x = 0; x < server_status_frame.server_download_queue.size(); x++) {
                            ServerSession queued_session = (ServerSession) server_status_frame.server_download_queue.elementAt(x);
                            if (watcher == queued_session) {
                                // One-based position and queue length, e.g. "2 / 5" for the second
                                // entry.
                                current_stats.put("q_pos", (x + 1) + " / " + server_status_frame.server_download_queue.size());

                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Only interrupt-related exceptions are passed up to end the loop; other
                        // failures while reading the queue are ignored.
                        if (String.valueOf(e).indexOf("Interrupted") >= 0) {
                            throw e;
                        }
                    }
                    if (data_sent_pos < watcher.log_file.toString().length()) {
                        String add_str = watcher.log_file.toString().substring(0, watcher.log_file.toString().length() - data_sent_pos).trim() + CRLF;
                        // add_log in current_stats keeps growing across passes; nothing shown here
                        // clears it.
                        current_stats.put("add_log", current_stats.getProperty("add_log", "") + add_str);
                        data_sent_pos = watcher.log_file.toString().length();
                    }

                    if (invisible_frame) {
                        // The clone keeps the local add_log out of the queued copy. Its add_log is
                        // reset and then filled from the remote cursor instead.
                        Properties send_prop = (Properties) current_stats.clone();
                        send_prop.put("type", "user_activity_send_receive");
                        send_prop.put("user", polling_user);
                        send_prop.put("add_log", "");
                        if (data_sent_pos_remote < watcher.log_file.toString().length()) {
                            String add_str = watcher.log_file.toString().substring(0, watcher.log_file.toString().length() - data_sent_pos_remote).trim() + CRLF;
                            send_prop.put("add_log", add_str);
                            data_sent_pos_remote = watcher.log_file.toString().length();
                        }
                        send_queue.addElement(send_prop);
                    }

                } catch (Exception e) {
                    // As with the queue scan, any other failure only skips the rest of this pass,
                    // and the loop continues after the sleep.
                    if (String.valueOf(e).indexOf("Interrupted") >= 0) {
                        throw e;
                    }
                }
                // An interrupt here throws InterruptedException to the outer catch, which ends run
                // without reporting it.
                Thread.sleep(sleep_interval);
            }
        } catch (Exception e) {
        }
    }
}
