package callatix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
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
    boolean invisible_frame = false;
    Vector send_queue = null;
    // The session's figures are gathered by UserActivityTools and shown by UserActivityMonitor.
    Thread tools_thread = null;
    Thread monitor_thread = null;

    /** A window a remote-admin client fills from the figures the server sends. */
    public user_activity(MainFrame main_frame, String the_user) {
        this.main_frame = main_frame;
        this.the_user = the_user;
    }

    public user_activity(ServerSession the_session, MainFrame main_frame, boolean invisible_frame, String the_user, Vector send_queue) {
        this.the_session = the_session;
        this.main_frame = main_frame;
        this.the_user = the_user;
        this.invisible_frame = invisible_frame;
        this.send_queue = send_queue;
    }

    public void jbInit() throws Exception {
        setTitle("User Activity for :" + the_user);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel info = new JPanel(new GridLayout(0, 2, 6, 2));
        add_row(info, "Logged in:", date_time_label);
        add_row(info, "IP:", ip_label);
        add_row(info, "Folder:", current_dir_label);
        add_row(info, "File:", file_size_label);
        add_row(info, "Time remaining:", time_remaining_field);
        add_row(info, "Sent:", total_bytes_sent_label);
        add_row(info, "Received:", total_bytes_received_label);
        add_row(info, "Sending:", bytes_sent_speed_label);
        add_row(info, "Receiving:", bytes_received_speed_label);
        add_row(info, "Transfer speed out:", overall_bytes_sent_speed_label);
        add_row(info, "Transfer speed in:", overall_bytes_received_speed_label);
        add_row(info, "Ratio available:", ratio_bytes_available_label);
        add_row(info, "Queue position:", q_pos_label);
        time_remaining_field.setEditable(false);
        log_file_text.setEditable(false);
        progress_bar.setVisible(false);
        JPanel top = new JPanel(new BorderLayout());
        top.add(info, BorderLayout.CENTER);
        top.add(progress_bar, BorderLayout.SOUTH);

        kick_button.setText("Kick");
        kick_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                kick_user(false);
            }
        });
        ban_kick_button.setText("Ban & Kick");
        ban_kick_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                kick_user(true);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(kick_button);
        buttons.add(ban_kick_button);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(log_file_text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                stop_watching();
            }
        });

        if (the_session != null && main_frame != null) {
            UserActivityTools tools = new UserActivityTools(the_session, main_frame.real_server_status_obj, invisible_frame, the_user, send_queue);
            tools_thread = new Thread(tools);
            tools_thread.setName(the_user + "-watcher tools thread");
            tools_thread.start();
            if (!invisible_frame) {
                monitor_thread = new Thread(new UserActivityMonitor(this, tools.current_stats, false));
                monitor_thread.setName(the_user + "-watcher monitor thread");
                monitor_thread.start();
            }
        }
    }

    void add_row(JPanel panel, String name, java.awt.Component value) {
        panel.add(new JLabel(name));
        panel.add(value);
    }

    void kick_user(boolean ban) {
        ServerStatus status = main_frame.real_server_status_obj;
        if (the_session == null) {
            // A remote-admin client asks the server.
            if (ban) {
                Properties send_prop = new Properties();
                send_prop.put("type", "ban_user");
                send_prop.put("user", the_user);
                status.client_queue.addElement(send_prop);
            }
            Properties send_prop = new Properties();
            send_prop.put("type", "kick_user");
            send_prop.put("user", the_user);
            status.client_queue.addElement(send_prop);
        } else {
            if (ban) {
                status.ban(the_user);
            }
            status.kick(the_user);
        }
    }

    void stop_watching() {
        try {
            tools_thread.interrupt();
        } catch (Exception e) {
        }
        try {
            monitor_thread.interrupt();
        } catch (Exception e) {
        }
    }

    public void thisComponentResized(ComponentEvent e) {
        validate();
    }
}
