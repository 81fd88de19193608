package callatix;

import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The User Activity window for one session.
 */
public class user_activity extends JFrame {
    public JButton ban_kick_button = new JButton();
    public JButton kick_button = new JButton();
    public JLabel bytes_received_speed_label = new JLabel();
    public JLabel bytes_sent_speed_label = new JLabel();
    public JLabel current_dir_label = new JLabel();
    public JLabel date_time_label = new JLabel();
    public JLabel file_size_label = new JLabel();
    public JLabel ip_label = new JLabel();
    public JTextArea log_file_text = new JTextArea();
    public JLabel overall_bytes_received_speed_label = new JLabel();
    public JLabel overall_bytes_sent_speed_label = new JLabel();
    public JProgressBar progress_bar = new JProgressBar();
    public JLabel q_pos_label = new JLabel();
    public JLabel ratio_bytes_available_label = new JLabel();
    public JTextField time_remaining_field = new JTextField();
    public JLabel total_bytes_received_label = new JLabel();
    public JLabel total_bytes_sent_label = new JLabel();
    MainFrame main_frame = null;
    ServerSession the_session = null;
    String the_user = "";

    public user_activity(MainFrame main_frame, String the_user) {
        this.main_frame = main_frame;
        this.the_user = the_user;
    }

    public user_activity(ServerSession the_session, MainFrame main_frame, boolean invisible_frame, String the_user, Vector send_queue) {
        this.the_session = the_session;
        this.main_frame = main_frame;
        this.the_user = the_user;
    }

    public void jbInit() throws Exception {
    }

    public void thisComponentResized(ComponentEvent e) {
    }
}
