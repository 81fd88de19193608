/*
 * Builds and drives the main server window: a tabbed frame whose first tab holds the server list,
 * transfer and login counters and the connected-user list, with further tabs for the server log,
 * an IRC console, and panels borrowed from helper frames. The constructor creates a ServerStatus
 * object first, then runs jbInit to lay out widgets and menus, then init_setup to restore window
 * geometry from settings and open the helper frames. Labels whose text holds %name% placeholders
 * are refilled on each refresh_stats call through change_vars_to_values. Buttons are found by
 * action-command prefix and dispatched through do_button_command. When fake_server is set, most
 * user actions are sent as Properties requests on client_queue rather than run directly against
 * ServerStatus.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Acts as both the window and the controller for it; real_server_status_frame points back at this
 * same object, so code reached through either name touches the same frame.
 */
public class MainFrame extends JFrame {

    /**
     * Backs the active_users list. refresh_stats keeps it the same length as
     * user_session_list_display_names, and the kick, pause and message actions read the list's
     * selected indexes straight into user_session_list_names and user_session_list, so those
     * vectors and this model must stay index-aligned.
     */
    DefaultListModel active_users_lm = new DefaultListModel();

    /**
     * Holds the statistics panel, the server-log and IRC panels, and the content panes taken from
     * the helper frames; jbInit adds it to this frame's real content pane as the last layout step.
     */
    JTabbedPane main_panels = new JTabbedPane();
    JPanel log_panel = new JPanel();
    JPanel irc_log_panel = new JPanel();
    JTextField irc_send_field = new JTextField();
    JButton irc_send_button = new JButton();
    JScrollPane irc_chan_list_pane = new JScrollPane();
    JList irc_chan_list = new JList();
    JTextArea irc_log = new JTextArea();
    JScrollPane irc_log_pane = new JScrollPane();
    JScrollPane recent_log_pane = new JScrollPane();
    JTextArea recent_log = new JTextArea();
    JPanel main_panel = new JPanel();

    // flags
    public String server_path = "./";
    /**
     * When true, actions are queued on client_queue as Properties with a "type" key instead of
     * calling ServerStatus directly; settings are not saved, and quitting or hiding disposes the
     * window rather than exiting.
     */
    public boolean fake_server = false;
    /**
     * Set when refresh_stats starts a remote admin session to a server already running on this
     * machine; quit_server then calls System.exit even when fake_server is true.
     */
    public boolean usedToBeRealServer = false;
    /**
     * Gates the one-time check for an already running local server in refresh_stats; it is cleared
     * only when that check finishes without starting a remote session.
     */
    public boolean remoteAdminWanted = true;
    /**
     * While true, the first non-fake refresh with the "newversion" setting on runs the update
     * check; it is then cleared and the counter below takes over.
     */
    public boolean firstRun = true;
    /**
     * Counts refresh_stats calls after the first update check; the post-increment comparison fires
     * once the value before increment exceeds 604800, so from 0 the check runs again on the
     * 604802nd call, then the counter is reset to 0.
     */
    public int checkNewUpdateInterval = 0;

    // system menu items...
    public MenuBar mbar = null;
    /**
     * Menu items kept as fields so other code can reach them after jbInit builds the menu bar.
     */
    MenuItem register_item = null;
    public MenuItem stop_server_menu = null;
    public MenuItem start_server_menu = null;

    // windows in the app
    public int num_labels = 0;
    public int num_buttons = 0;
    public UserManager user_manager = null;
    public MirrorManager mirror_manager = null;
    public Ticker ticker_frame = null;
    public ExtraReports extra_reports_frame = null;
    public RemoteAdmin remote_admin_frame = null;
    public About about_frame = null;
    public MainFrame real_server_status_frame = this;
    /**
     * Created by the constructor before jbInit runs; jbInit reads its list models and statistics
     * objects and init_setup reads its settings, so it must be set before either is called.
     */
    public ServerStatus real_server_status_obj = null;
    public Preferences preferences_frame = null;
    public SimplePreferences prefs_frame = null;
    /**
     * Built when the frame is constructed; init_setup shows it unless "hide_splash" is set or this
     * is a fake server, and the constructor hides it again once init_setup returns.
     */
    public SplashFrame main_splash_frame = new SplashFrame(false);
    /**
     * Each of these panels is the content pane of a helper frame built in jbInit; if that frame
     * fails to build, the panel stays null.
     */
    public JPanel extra_reports_panel = null;
    public JPanel remote_admin_panel = null;
    public JPanel mirror_panel = null;
    public JPanel about_panel = null;
    public JPanel prefs_panel = null;
    // reporting stuff
    public String CRLF = "\r\n";

    // graphing stuff
    public int num_graphs = 0;
    /**
     * Gives the platform checks, update check, user import converters and service installers used
     * here; the constructor sets its server_status to real_server_status_obj.
     */
    public common common_code = new common(false);

    // labels and button arrays
    public java.util.Vector labels_list = null;
    /**
     * Both lists are filled lazily by getLabelsAndButton, walking main_panel on the first call to
     * button_update, get_button or get_label; refresh_stats uses them for placeholder substitution
     * only once both exist.
     */
    public java.util.Vector buttons_list = null;
    /**
     * Points at main_panel, not at the frame's own content pane, so the layout work in jbInit
     * builds the "Statistic / Graphs" tab.
     */
    JPanel contentPane;
    JList active_users = new JList();
    JScrollPane active_users_pane = new JScrollPane();
    JScrollPane server_list_pane = new JScrollPane();
    JList server_list = new JList();
    JLabel status_label1 = new JLabel();
    JLabel status_label2 = new JLabel();
    JPanel status_panel = new JPanel();
    JLabel jLabel1 = new JLabel();
    JButton btn_start_server = new JButton();
    JButton btn_stop_server = new JButton();
    JButton btn_user_activity = new JButton();
    JButton btn_msg_user = new JButton();
    JButton btn_pause = new JButton();
    JButton btn_kick = new JButton();
    JButton btn_ban_kick = new JButton();
    JButton btn_delayed_kick = new JButton();
    JPanel jPanel1 = new JPanel();
    JLabel lbl_last_login_date_time = new JLabel();
    JLabel lbl_last_login_user_last_login_ip = new JLabel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel7 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel8 = new JPanel();
    JLabel jLabel12 = new JLabel();
    JLabel lbl_successful_logins = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel lbl_total_logins = new JLabel();
    JLabel lbl_downloaded_files = new JLabel();
    JLabel lbl_failed_logins = new JLabel();
    JLabel jLabel13 = new JLabel();
    JLabel lbl_uploaded_files = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JPanel jPanel9 = new JPanel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel lbl_current_server_upload_speed_f = new JLabel();
    JLabel lbl_bytes_received_f = new JLabel();
    JLabel lbl_current_server_download_speed_f = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel lbl_total_bytes_f = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel lbl_bytes_sent_f = new JLabel();
    /**
     * Left side holds the server list and counters, right side the connected users; init_setup
     * restores the divider from "status_divider" and refresh_stats saves it back.
     */
    JSplitPane mainSplit = new JSplitPane();
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JPanel jPanel11 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel lbl_connected_users = new JLabel();
    JLabel lbl_connected_users_value = new JLabel();

    //Component initialization
    public void jbInit() throws Exception {
        // Lays out main_panel with a BorderLayout; the frame's own content pane only receives
        // main_panels at the end of jbInit.
        contentPane = main_panel;
        contentPane.setLayout(borderLayout7);
        status_panel.setLayout(new BorderLayout());
        status_panel.setPreferredSize(new Dimension(50, 40));
        status_panel.setVisible(true);
        status_label1.setHorizontalAlignment(SwingConstants.CENTER);
        // Text in %...% form is a template: refresh_stats copies it into the component's name on
        // first sight, then sets the text to change_vars_to_values of that name, so the template
        // survives later refreshes.
        status_label1.setText("%version_info% running since %start_time%");
        status_label2.setHorizontalAlignment(SwingConstants.CENTER);
        status_label2.setText("%about_info%");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Select A Server Below");
        btn_start_server.setPreferredSize(new Dimension(30, 29));
        // Action commands matter twice: do_button_command dispatches on them, and button_update,
        // get_button and get_button_update pick a button when the requested name starts with its
        // command, so "kick_button" selects the button whose command is "kick".
        btn_start_server.setActionCommand("start_server");
        btn_stop_server.setPreferredSize(new Dimension(30, 29));
        btn_stop_server.setActionCommand("stop_server");
        // jPanel4 and jPanel5 use a null layout, so these rectangles are the buttons' final
        // positions inside them.
        btn_user_activity.setBounds(new Rectangle(3, 3, 27, 24));
        btn_user_activity.setActionCommand("user_activity");
        btn_msg_user.setBounds(new Rectangle(33, 3, 27, 24));
        btn_msg_user.setActionCommand("msg_user");
        btn_pause.setActionCommand("pause");
        btn_pause.setBounds(new Rectangle(3, 3, 27, 24));
        btn_kick.setBounds(new Rectangle(70, 3, 27, 24));
        btn_kick.setActionCommand("kick");
        btn_ban_kick.setActionCommand("ban_kick");
        btn_ban_kick.setBounds(new Rectangle(733, 101, 27, 24));
        btn_delayed_kick.setBounds(new Rectangle(666, 103, 27, 24));
        btn_delayed_kick.setActionCommand("delayed_kick");
        // jPanel1 has no layout manager; its 80-pixel height fits three 25-pixel rows placed at y
        // = 5, 30 and 55.
        jPanel1.setPreferredSize(new Dimension(1, 80));
        jPanel1.setLayout(null);
        lbl_last_login_date_time.setFont(new java.awt.Font("Arial", 0, 12));
        lbl_last_login_date_time.setOpaque(false);
        lbl_last_login_date_time.setText("%last_login_date_time%");
        lbl_last_login_date_time.setBounds(new Rectangle(143, 5, 188, 25));
        lbl_last_login_user_last_login_ip.setBounds(new Rectangle(143, 30, 188, 25));
        lbl_last_login_user_last_login_ip.setFont(new java.awt.Font("Arial", 0, 12));
        lbl_last_login_user_last_login_ip.setOpaque(false);
        lbl_last_login_user_last_login_ip.setText("%last_login_user% / %last_login_ip%");
        lbl_connected_users_value.setBounds(new Rectangle(143, 55, 188, 25));
        lbl_connected_users_value.setFont(new java.awt.Font("Arial", 0, 12));
        lbl_connected_users_value.setOpaque(false);
        lbl_connected_users_value.setText("%users_connected%");
        // setBounds keeps only its last value, so these rectangles, which put the ban and
        // delayed-kick buttons inside jPanel5, replace the ones set a few lines above.
        btn_ban_kick.setBounds(new Rectangle(104, 3, 27, 24));
        btn_ban_kick.setActionCommand("ban_kick");
        btn_delayed_kick.setBounds(new Rectangle(37, 3, 27, 24));
        btn_delayed_kick.setActionCommand("delayed_kick");
        jPanel2.setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout2);
        // 70 pixels wide for two 27-pixel buttons at x = 3 and x = 33, ending at 60.
        jPanel4.setMinimumSize(new Dimension(70, 1));
        jPanel4.setPreferredSize(new Dimension(70, 1));
        jPanel4.setLayout(null);
        // 140 pixels wide for four 27-pixel buttons at x = 3, 37, 70 and 104 (pause, delayed kick,
        // kick, ban); the last ends at 131.
        jPanel5.setMinimumSize(new Dimension(140, 1));
        jPanel5.setPreferredSize(new Dimension(140, 1));
        jPanel5.setLayout(null);
        jPanel6.setLayout(borderLayout3);
        jPanel7.setLayout(borderLayout4);
        // Counter column with no layout manager: right-aligned captions at x = -3 with width 94,
        // values at x = 96 with width 72, ending at 168 of the 175-pixel width.
        jPanel8.setPreferredSize(new Dimension(175, 1));
        jPanel8.setOpaque(false);
        jPanel8.setLayout(null);
        // Rows here sit at y = 0, 23, 45, 75 and 97, with each value label one pixel lower than
        // its caption.
        jLabel12.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel12.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel12.setText("Download Count :");
        jLabel12.setOpaque(false);
        jLabel12.setBounds(new Rectangle(-3, 75, 94, 18));
        lbl_successful_logins.setBounds(new Rectangle(96, 24, 72, 18));
        lbl_successful_logins.setText("%successful_logins%");
        lbl_successful_logins.setOpaque(false);
        lbl_successful_logins.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel11.setBounds(new Rectangle(-3, 45, 94, 18));
        jLabel11.setText("Failed :");
        jLabel11.setOpaque(false);
        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_total_logins.setText("%total_logins%");
        lbl_total_logins.setOpaque(false);
        lbl_total_logins.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_total_logins.setBounds(new Rectangle(96, 1, 72, 18));
        lbl_downloaded_files.setBounds(new Rectangle(96, 76, 72, 18));
        lbl_downloaded_files.setText("%downloaded_files%");
        lbl_downloaded_files.setOpaque(false);
        lbl_downloaded_files.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_failed_logins.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_failed_logins.setText("%failed_logins%");
        lbl_failed_logins.setOpaque(false);
        lbl_failed_logins.setBounds(new Rectangle(96, 46, 72, 18));
        jLabel13.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel13.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel13.setText("Successful :");
        jLabel13.setOpaque(false);
        jLabel13.setBounds(new Rectangle(-3, 23, 94, 18));
        lbl_uploaded_files.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_uploaded_files.setText("%uploaded_files%");
        lbl_uploaded_files.setOpaque(false);
        lbl_uploaded_files.setBounds(new Rectangle(96, 98, 72, 18));
        jLabel9.setBounds(new Rectangle(-3, 97, 94, 18));
        jLabel9.setText("Upload Count :");
        jLabel9.setOpaque(false);
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel10.setBounds(new Rectangle(-3, 0, 94, 18));
        jLabel10.setText("Total Logins :");
        jLabel10.setOpaque(false);
        jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel10.setFont(new java.awt.Font("Arial", 0, 10));
        // Byte and speed column with no layout manager: captions at x = 0 with width 94, values at
        // x = 99 with width 60, inside the 200-pixel width.
        jPanel9.setMinimumSize(new Dimension(200, 1));
        jPanel9.setPreferredSize(new Dimension(200, 1));
        jPanel9.setLayout(null);
        jLabel8.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel8.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel8.setText("Incoming Speed:");
        jLabel8.setOpaque(false);
        jLabel8.setBounds(new Rectangle(0, 97, 94, 18));
        jLabel4.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("Total Bytes in/out :");
        jLabel4.setOpaque(false);
        jLabel4.setBounds(new Rectangle(0, 0, 94, 18));
        lbl_current_server_upload_speed_f.setBounds(new Rectangle(99, 98, 60, 18));
        lbl_current_server_upload_speed_f.setText("%current_server_upload_speed_f%");
        lbl_current_server_upload_speed_f.setOpaque(false);
        lbl_current_server_upload_speed_f.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_bytes_received_f.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_bytes_received_f.setText("%bytes_received_f%");
        lbl_bytes_received_f.setOpaque(false);
        lbl_bytes_received_f.setBounds(new Rectangle(99, 76, 60, 18));
        lbl_current_server_download_speed_f.setBounds(new Rectangle(99, 53, 60, 18));
        lbl_current_server_download_speed_f.setText("%current_server_download_speed_f%");
        lbl_current_server_download_speed_f.setOpaque(false);
        lbl_current_server_download_speed_f.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel6.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel6.setText("Outgoing Speed :");
        jLabel6.setOpaque(false);
        jLabel6.setBounds(new Rectangle(0, 52, 94, 18));
        lbl_total_bytes_f.setBounds(new Rectangle(99, 1, 60, 18));
        lbl_total_bytes_f.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_total_bytes_f.setText("%total_bytes_f%");
        lbl_total_bytes_f.setOpaque(false);
        jLabel7.setBounds(new Rectangle(0, 75, 94, 18));
        jLabel7.setText("Received :");
        jLabel7.setOpaque(false);
        jLabel7.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setBounds(new Rectangle(0, 30, 94, 18));
        jLabel5.setText("Sent :");
        jLabel5.setOpaque(false);
        jLabel5.setFont(new java.awt.Font("Arial", 0, 10));
        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        lbl_bytes_sent_f.setFont(new java.awt.Font("Arial", 0, 10));
        lbl_bytes_sent_f.setText("%bytes_sent_f%");
        lbl_bytes_sent_f.setOpaque(false);
        lbl_bytes_sent_f.setBounds(new Rectangle(99, 31, 60, 18));
        jPanel6.setPreferredSize(new Dimension(210, 30));
        jPanel10.setPreferredSize(new Dimension(402, 180));
        jPanel10.setLayout(borderLayout5);
        jPanel11.setLayout(borderLayout6);
        jLabel2.setFont(new java.awt.Font("Arial", 0, 12));
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Last Login Date & Time :");
        jLabel2.setOpaque(false);
        jLabel2.setBounds(new Rectangle(4, 5, 136, 25));
        jLabel3.setBounds(new Rectangle(4, 30, 136, 25));
        jLabel3.setText("Last Login User / IP :");
        jLabel3.setOpaque(false);
        jLabel3.setFont(new java.awt.Font("Arial", 0, 12));
        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        lbl_connected_users.setBounds(new Rectangle(4, 55, 136, 25));
        lbl_connected_users.setText("Connected Users :");
        lbl_connected_users.setOpaque(false);
        lbl_connected_users.setFont(new java.awt.Font("Arial", 0, 12));
        lbl_connected_users.setHorizontalAlignment(SwingConstants.TRAILING);
        // Two status lines sit at the bottom of the statistics tab; status_label2 is later reused
        // for the update notice and cleared when a remote admin session starts.
        status_panel.add(status_label1, BorderLayout.NORTH);
        status_panel.add(status_label2, BorderLayout.SOUTH);
        contentPane.add(status_panel, BorderLayout.SOUTH);
        jPanel1.add(lbl_last_login_user_last_login_ip, null);
        jPanel1.add(lbl_last_login_date_time, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(lbl_connected_users, null);
        jPanel1.add(lbl_connected_users_value, null);
        // jPanel10 places the counters east, the byte and speed figures west and the last-login
        // rows north.
        jPanel10.add(jPanel8, BorderLayout.EAST);
        jPanel8.add(lbl_uploaded_files, null);
        jPanel8.add(jLabel10, null);
        jPanel8.add(jLabel9, null);
        jPanel8.add(jLabel12, null);
        jPanel8.add(lbl_successful_logins, null);
        jPanel8.add(jLabel11, null);
        jPanel8.add(lbl_total_logins, null);
        jPanel8.add(lbl_downloaded_files, null);
        jPanel8.add(lbl_failed_logins, null);
        jPanel8.add(jLabel13, null);
        jPanel10.add(jPanel1, BorderLayout.NORTH);
        jPanel10.add(jPanel9, BorderLayout.WEST);
        jPanel9.add(jLabel8, null);
        jPanel9.add(jLabel4, null);
        jPanel9.add(lbl_current_server_upload_speed_f, null);
        jPanel9.add(lbl_bytes_received_f, null);
        jPanel9.add(lbl_current_server_download_speed_f, null);
        jPanel9.add(jLabel6, null);
        jPanel9.add(lbl_total_bytes_f, null);
        jPanel9.add(jLabel7, null);
        jPanel9.add(jLabel5, null);
        jPanel9.add(lbl_bytes_sent_f, null);
        // The left side stacks the server list, with start and stop buttons in its header, above
        // the counters panel.
        jPanel11.add(jPanel3, BorderLayout.NORTH);
        contentPane.add(mainSplit, BorderLayout.CENTER);
        // The right side is jPanel7: the connected-user list with jPanel6's action buttons above
        // it.
        mainSplit.add(jPanel7, JSplitPane.RIGHT);
        jPanel2.add(btn_stop_server, BorderLayout.EAST);
        jPanel2.add(btn_start_server, BorderLayout.WEST);
        jPanel2.add(jLabel1, BorderLayout.CENTER);
        jPanel11.add(jPanel10, BorderLayout.CENTER);
        jPanel4.add(btn_user_activity, null);
        jPanel4.add(btn_msg_user, null);
        mainSplit.add(jPanel11, JSplitPane.LEFT);
        jPanel6.add(jPanel5, BorderLayout.EAST);
        jPanel5.add(btn_ban_kick, null);
        jPanel5.add(btn_pause, null);
        jPanel5.add(btn_delayed_kick, null);
        jPanel5.add(btn_kick, null);
        jPanel6.add(jPanel4, BorderLayout.WEST);
        jPanel7.add(active_users_pane, BorderLayout.CENTER);
        jPanel7.add(jPanel6, BorderLayout.NORTH);
        // Adding to the viewport makes the list its view; the same lists are added again at the
        // end of jbInit after their models are set.
        active_users_pane.getViewport().add(active_users, null);
        active_users.setFont(new java.awt.Font("Arial", 0, 12));
        jPanel3.add(server_list_pane, BorderLayout.CENTER);
        jPanel3.add(jPanel2, BorderLayout.NORTH);
        server_list.setFont(new java.awt.Font("Arial", 0, 12));
        server_list_pane.getViewport().add(server_list, null);
        // A starting position only; init_setup replaces it with the saved "status_divider" value.
        mainSplit.setDividerLocation(340);
        // Resize, close and iconify events are handled by separate listener objects that each
        // receive this frame.
        addComponentListener(new MainFrameResizeListener(this));
        addWindowListener(new MainFrameCloseListener(this));
        addWindowListener(new MainFrameIconifyListener(this));

        // Uses the AWT MenuBar, installed with setMenuBar below; separators are disabled items
        // labelled "-".
        mbar = new MenuBar();
        Menu menu = new Menu("File");
        MenuItem item = new MenuItem("Main Server");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggle_visible(true, false);
            }
        });
        menu.add(item);

        item = new MenuItem("Users / Groups...");
        // MenuShortcut with one argument uses the platform menu modifier; the two-argument form
        // with true adds Shift, which is how the 'U', 'B' and 'K' keys each serve two items.
        item.setShortcut(new MenuShortcut('U'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                show_user_manager();
            }
        });
        menu.add(item);

        item = new MenuItem("Advanced Preferences...");
        item.setShortcut(new MenuShortcut(';'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                show_preferences();
            }
        });
        menu.add(item);
        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);
        this.register_item = new MenuItem("Register...");
        this.register_item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                registration_sequence();
            }
        });
        menu.add(this.register_item);
        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);
        item = new MenuItem("Reset Server Stats");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset_stats();
            }
        });
        menu.add(item);
        item = new MenuItem("Import Users...");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                importUsers();
            }
        });
        menu.add(item);
        item = new MenuItem("Ticker");
        item.setShortcut(new MenuShortcut('M', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggle_ticker();
            }
        });
        menu.add(item);

        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);
        item = new MenuItem("Check for update...");
        item.setShortcut(new MenuShortcut('U', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                check_for_update(false);
            }
        });
        menu.add(item);

        // Service items appear only when common_code reports one of the two platforms that
        // install_service and remove_service handle.
        if (common_code.machine_is_x() || common_code.machine_is_windows()) {
            item = new MenuItem("-");
            item.setEnabled(false);
            menu.add(item);
            item = new MenuItem("Install Bootup Service");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    install_service();
                }
            });
            menu.add(item);
            item = new MenuItem("Remove Bootup Service");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    remove_service();
                }
            });
            menu.add(item);
            item = new MenuItem("-");
            item.setEnabled(false);
            menu.add(item);
        }
        item = new MenuItem("Quit");
        item.setShortcut(new MenuShortcut('Q', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                quit_server(false);
            }
        });
        menu.add(item);
        menu.setEnabled(true);
        mbar.add(menu);

        // These Edit items only show a dialog telling the user to use Ctrl instead of Cmd; they do
        // not cut, copy or paste.
        if (common_code.machine_is_mac() || common_code.machine_is_x()) {
            menu = new Menu("Edit");
            item = new MenuItem("Cut");
            item.setShortcut(new MenuShortcut('X'));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JOptionPane.showMessageDialog(null, "Use CTR-X instead of CMD-X.", "Alert", JOptionPane.ERROR_MESSAGE);
                }
            });
            menu.add(item);
            item = new MenuItem("Copy");
            item.setShortcut(new MenuShortcut('C'));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JOptionPane.showMessageDialog(null, "Use CTR-C instead of CMD-C.", "Alert", JOptionPane.ERROR_MESSAGE);
                }
            });
            menu.add(item);
            item = new MenuItem("Paste");
            item.setShortcut(new MenuShortcut('V'));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JOptionPane.showMessageDialog(null, "Use CTR-V instead of CMD-V.", "Alert", JOptionPane.ERROR_MESSAGE);
                }
            });
            menu.add(item);
            menu.setEnabled(true);
            mbar.add(menu);
        }


        menu = new Menu("Server");
        this.start_server_menu = new MenuItem("Start All Servers");
        this.start_server_menu.setShortcut(new MenuShortcut('/'));
        this.start_server_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The Server menu calls ServerStatus directly in both modes, unlike the panel
                // buttons, which go through do_button_command and check fake_server.
                real_server_status_obj.start_server();
            }
        });
        menu.add(this.start_server_menu);

        this.stop_server_menu = new MenuItem("Stop All Servers");
        this.stop_server_menu.setShortcut(new MenuShortcut('.'));
        this.stop_server_menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                real_server_status_obj.stop_all_servers();
            }
        });
        menu.add(this.stop_server_menu);

        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);

        item = new MenuItem("Start IRC Bot");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                real_server_status_obj.setup_irc_session(true);
            }
        });
        menu.add(item);
        item = new MenuItem("Stop IRC Bot");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                real_server_status_obj.setup_irc_session(false);
            }
        });
        menu.add(item);

        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);

        item = new MenuItem("Kick Selected User");
        item.setShortcut(new MenuShortcut('K'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                kick_setup();
            }
        });
        menu.add(item);
        item = new MenuItem("Ban Selected User");
        item.setShortcut(new MenuShortcut('B'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ban_kick_setup();
            }
        });
        menu.add(item);
        item = new MenuItem("Ban Selected User (Timed)");
        item.setShortcut(new MenuShortcut('B', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ban_kick_timed_setup();
            }
        });
        menu.add(item);
        item = new MenuItem("Pause Selected User");
        item.setShortcut(new MenuShortcut('P'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pause_user();
            }
        });
        menu.add(item);
        item = new MenuItem("-");
        item.setEnabled(false);
        menu.add(item);
        item = new MenuItem("Reload Plugins...");
        item.setShortcut(new MenuShortcut('K', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadPlugins();
            }
        });
        menu.add(item);

        item = new MenuItem("Thread List");
        item.setShortcut(new MenuShortcut('T'));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listThreads();
            }
        });
        menu.add(item);
        mbar.add(menu);
        // The menu bar goes on the main frame only; show_user_manager builds a separate one for
        // the user manager.
        real_server_status_frame.setMenuBar(mbar);

        //irc objects
        irc_send_field.setVisible(true);
        // Sizes and locations set on these IRC widgets are replaced during layout, because they
        // end up in BorderLayout panels, which set child bounds; preferred sizes are what count
        // there.
        irc_send_field.setToolTipText("Message data to send.");
        irc_send_field.setSize(new Dimension(40, 25));
        irc_send_field.setLocation(new Point(0, 90));
        // Pressing Enter in the field fires an ActionEvent, which takes the same path as the Send
        // button.
        irc_send_field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                irc_send_fieldActionPerformed(e);
            }
        });

        irc_send_button.setText("Send");
        irc_send_button.setLocation(new Point(10, 190));
        irc_send_button.setVisible(true);
        irc_send_button.setRolloverEnabled(false);
        irc_send_button.setAlignmentY((float) 0.0);
        irc_send_button.setToolTipText("Send message to selected IRC channels.");
        irc_send_button.setSize(new Dimension(70, 25));
        irc_send_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        irc_send_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                irc_send_buttonActionPerformed(e);
            }
        });

        // The channel list pane sits at the east of the IRC tab, where BorderLayout uses its
        // 200-pixel preferred width.
        irc_chan_list_pane.setLocation(new Point(10, 40));
        irc_chan_list_pane.setVisible(true);
        irc_chan_list_pane.setSize(new Dimension(200, 170));
        irc_chan_list_pane.setPreferredSize(new Dimension(200, 300));

        irc_chan_list.setVisible(true);
        irc_chan_list.setToolTipText("Select channels to receive the message.");
        irc_chan_list.setFont(new java.awt.Font("Arial", 0, 12));
        irc_chan_list_pane.getViewport().add(irc_chan_list);

        //irc_log
        irc_log_pane.getViewport().add(irc_log);
        irc_log_panel.setLayout(new java.awt.BorderLayout());

        // The IRC tab puts the log in the centre, the input field and Send button along the
        // bottom, and the channel list on the right.
        JPanel jp1 = new JPanel(new java.awt.BorderLayout());
        jp1.add(irc_send_field, java.awt.BorderLayout.CENTER);
        jp1.add(irc_send_button, java.awt.BorderLayout.EAST);

        JPanel jp2 = new JPanel(new java.awt.BorderLayout());
        jp2.add(irc_log_pane, java.awt.BorderLayout.CENTER);
        jp2.add(jp1, java.awt.BorderLayout.SOUTH);

        irc_log_panel.add(irc_chan_list_pane, java.awt.BorderLayout.EAST);
        irc_log_panel.add(jp2, java.awt.BorderLayout.CENTER);


        //log_panel
        recent_log_pane.getViewport().add(recent_log);
        log_panel.setLayout(new java.awt.BorderLayout());
        log_panel.add(recent_log_pane, java.awt.BorderLayout.CENTER);

        // The mirror manager is built only if none exists yet; any failure is swallowed and leaves
        // mirror_panel null.
        try {
            if (mirror_manager == null) {
                mirror_manager = new MirrorManager(real_server_status_frame);
                mirror_manager.jbInit();
                mirror_panel = (JPanel) (mirror_manager.getContentPane());
            }
        } catch (Exception e) {
        }
        try {
            // SimplePreferences receives the ServerStatus object; update_now later calls its
            // refresh_bans on each update.
            prefs_frame = new SimplePreferences(real_server_status_obj);
            prefs_frame.jbInit();
            prefs_panel = (JPanel) (prefs_frame.getContentPane());
        } catch (Exception e) {
        }
        try {
            // The reports frame receives the upload, download, failed-download, login,
            // unique-login and monthly statistics objects held by ServerStatus.
            extra_reports_frame = new ExtraReports(this.real_server_status_frame);
            extra_reports_frame.jbInit();
            extra_reports_panel = (JPanel) (extra_reports_frame.getContentPane());
            extra_reports_frame.setup_tree(real_server_status_obj.overall_upload_stats, real_server_status_obj.overall_download_stats,
                real_server_status_obj.weekly_upload_stats, real_server_status_obj.weekly_download_stats, real_server_status_obj.overall_failed_down_stats,
                real_server_status_obj.overall_login_stats, real_server_status_obj.overall_unique_login_stats, real_server_status_obj.monthly_stats);
        } catch (Exception e) {
        }
        // Each step sits in its own try so that a failure in jbInit or getContentPane does not
        // stop the next; if construction fails, the outer try catches the exception that init
        // raises.
        try {
            try {
                remote_admin_frame = new RemoteAdmin(real_server_status_frame);
            } catch (Exception e) {
            }
            try {
                remote_admin_frame.jbInit();
            } catch (Exception e) {
            }
            try {
                remote_admin_panel = (JPanel) (remote_admin_frame.getContentPane());
            } catch (Exception e) {
            }
            remote_admin_frame.init();
        } catch (Exception e) {
        }
        try {
            about_frame = new About();
            about_frame.initComponents();
            about_panel = (JPanel) (this.about_frame.getContentPane());
        } catch (Exception e) {
        }

        //main_panels
        try {
            // Each tab step has its own try, so one failing call does not keep the remaining tabs
            // from being added.
            this.main_panels.setVisible(true);
        } catch (Exception e) {
        }
        try {
            this.main_panels.setFont(new java.awt.Font("Dialog", 0, 12));
        } catch (Exception e) {
        }
        try {
            // Copies whatever size the frame has at this point; init_setup sets the frame's saved
            // size only after jbInit returns.
            this.main_panels.setSize(new Dimension(this.real_server_status_frame.getSize()));
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(main_panel, "Statistic / Graphs");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(log_panel, "Server Log");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(irc_log_panel, "IRC Log");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(extra_reports_panel, "Reports");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(remote_admin_panel, "Remote Admin");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(mirror_panel, "Mirror Setup");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(prefs_panel, "Prefs");
        } catch (Exception e) {
        }
        try {
            this.main_panels.add(about_panel, "About");
        } catch (Exception e) {
        }
        try {
            this.main_panels.setSelectedIndex(0);
        } catch (Exception e) {
        }
        try {
            this.getContentPane().add(this.main_panels, BorderLayout.CENTER);
        } catch (Exception e) {
        }

        // These list bindings sit outside any try, so a missing real_server_status_obj or a
        // missing model makes jbInit throw here, after the tabs are built.
        active_users.setModel(active_users_lm);
        // refresh_stats calls setListData again on each visible refresh, so the lists follow later
        // changes to these vectors.
        server_list.setListData(real_server_status_obj.server_list_model);
        irc_chan_list.setListData(real_server_status_obj.irc_chan_list_model);

        active_users_pane.getViewport().add(active_users);
        server_list_pane.getViewport().add(server_list);
    }

    /**
     * Ensures the inset shift in addNotify runs only once, even if the frame's peer is created
     * again.
     */
    private boolean mShown = false;

    /**
     * Runs after the native peer exists, when getInsets returns the real border and title sizes.
     */
    public void addNotify() {
        super.addNotify();
        if (mShown) {
            return;

        } // if
        // shift components down to account for the menubar
        Insets insets = getInsets();
        // Each direct child is moved down by the top inset; with a top inset of 22, a child at (0,
        // 0) ends up at (0, 22).
        Component c[] = getComponents();
        for (int i = 0; i < c.length; i++) {
            Point p;
            p = c[i].getLocation();
            p.move(p.x, p.y + insets.top);
            c[i].setLocation(p);
        } // for()
        mShown = true;
    } // addNotify()

    //Construct the application
    public MainFrame(boolean start_threads, boolean fake_server, JLabel jt) {
        //Do all involved setup here.
        real_server_status_obj = new ServerStatus(start_threads, fake_server);
        // Copies the working folder from ServerStatus; toggle_visible and update_now build the
        // hide-file path from it.
        server_path = real_server_status_obj.server_path;
        // Gives ServerStatus its own common helper, separate from this frame's common_code.
        real_server_status_obj.common_code = new common(true, true);
        common_code.server_status = real_server_status_obj;
        this.fake_server = fake_server;

        // Layout failures are swallowed so that init_setup still runs and can restore settings and
        // open helper frames.
        try {
            jbInit();
        } catch (Exception e) {
        }

        init_setup(start_threads);

        try {
            this.main_splash_frame.setVisible(false);
        } catch (Exception e) {
        }

        // The main window shows only when "window_visible" is on and "ticker" is off; for example
        // window_visible=true with ticker=true leaves the main window hidden and shows the ticker
        // below. Right after showing, this_windowIconified may run the tray helper and hide it
        // again.
        if (this.real_server_status_obj.BG("window_visible") && !this.real_server_status_obj.BG("ticker")) {
            this.real_server_status_frame.setVisible(true);
            this_windowIconified(null);
        } else {
            this.real_server_status_frame.setVisible(false);
        }
        if (this.real_server_status_obj.BG("ticker")) {
            this.ticker_frame.setVisible(true);
        }
        // Only a local server saves settings here; a fake server leaves them as they were.
        if (!fake_server) {
            this.real_server_status_obj.save_settings();
        }

        // Servers and the IRC bot start only when threads were requested; "auto_start_irc" decides
        // whether the bot starts too.
        if (start_threads) {
            this.real_server_status_obj.start_server();
            if (this.real_server_status_obj.BG("auto_start_irc")) {
                this.real_server_status_obj.setup_irc_session(true);
            }
        }
        // The About handler is installed only on Mac for a local server.
        if (common_code.machine_is_mac() && !fake_server) {
            new AboutHandler(this);
        }
    }

    /**
     * Restores settings-driven state in a fixed order: licence check, look and feel, splash,
     * helper frames, main window geometry, button setup, then the GUI timer thread. The
     * button_update calls rely on setup_gui having run, and the preferences calls rely on
     * preferences_frame having been created above.
     */
    public void init_setup(boolean start_threads) {
        // When features are locked on a local server, a registration reminder is shown, settings
        // revert to defaults and every statistics set is reset, so none of them carry over to the
        // next start.
        if (!real_server_status_obj.features_unlocked && !fake_server) {
            if (!fake_server) {
                JOptionPane.showMessageDialog(this, "Please register your copy of CrushFTP!  Only $25!\r\n(Then server prefs will be saved when you quit.)", "Alert", JOptionPane.ERROR_MESSAGE);
            }
            this.real_server_status_obj.set_defaults();
            this.real_server_status_obj.reset_overall_upload_stats();
            this.real_server_status_obj.reset_overall_download_stats();
            this.real_server_status_obj.reset_overall_failed_down_stats();
            this.real_server_status_obj.reset_monthly_stats();
            this.real_server_status_obj.reset_weekly_upload_stats();
            this.real_server_status_obj.reset_weekly_download_stats();
            this.real_server_status_obj.reset_overall_login_stats();
            this.real_server_status_obj.reset_overall_unique_login_stats();
        }
        // A fake server always counts as unlocked.
        if (fake_server) {
            this.real_server_status_obj.features_unlocked = true;
        }

        // The result is not used here; registration_sequence calls the same check and reports the
        // outcome.
        this.real_server_status_obj.check_code();

        // "DEFAULT" in any case leaves the current look and feel; "SYSTEM" selects the platform
        // one; any other value is tried as a look-and-feel class name. A failed switch is
        // swallowed, but the tree update and pack still run.
        if (!this.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("DEFAULT")) {
            if (this.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("SYSTEM")) {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e) {
                }
                // updateComponentTreeUI makes the widgets that already exist pick up the new look;
                // pack resizes the frame, but the saved size set further down replaces it.
                SwingUtilities.updateComponentTreeUI(this);
                this.pack();
            } else {
                try {
                    UIManager.setLookAndFeel(this.real_server_status_obj.SG("%look_and_feel%"));
                } catch (Exception e) {
                }
                SwingUtilities.updateComponentTreeUI(this);
                this.pack();
            }
        }
        // The splash stays hidden for a fake server or when "hide_splash" is set.
        if (!this.real_server_status_obj.BG("hide_splash") && !fake_server) {
            this.main_splash_frame.setVisible(true);
        }

        this.real_server_status_obj.set_normal_types();

        // The user manager is built once, with the server folder, client queue, settings and user
        // manager object from ServerStatus, then positioned and sized from the saved "user_win_*"
        // values.
        try {
            if (this.user_manager == null) {
                this.user_manager = new UserManager(server_path, this.real_server_status_obj.client_queue, this.real_server_status_obj.server_settings, this.real_server_status_obj.user_manager_obj);
                this.user_manager.fake_server = fake_server;
                this.user_manager.jbInit();
                this.user_manager.setLocation(new Point(this.real_server_status_obj.IG("user_win_x"), this.real_server_status_obj.IG("user_win_y")));
                this.user_manager.setSize(this.real_server_status_obj.IG("user_win_width"), this.real_server_status_obj.IG("user_win_height"));
                // A saved main divider below 50 is replaced by 150; for example a stored 20 opens
                // at 150. refresh_stats applies the same rule when saving.
                int divLoc = this.real_server_status_obj.IG("user_win_main_divider");
                if (divLoc < 50) {
                    divLoc = 150;
                }
                this.user_manager.mainSplit.setDividerLocation(divLoc);
                // A dir divider that ends up below 100 is raised to 100, so a stored 60 opens at
                // 100.
                this.user_manager.dirSplit.setDividerLocation(this.real_server_status_obj.IG("user_win_dir_divider"));
                if (this.user_manager.dirSplit.getDividerLocation() < 100) {
                    this.user_manager.dirSplit.setDividerLocation(100);
                }
            }
        } catch (Exception e) {
        }
        try {
            // Only the location is restored for preferences; show_preferences reloads its contents
            // each time it opens.
            if (this.preferences_frame == null) {
                this.preferences_frame = new Preferences(this.real_server_status_frame);
                this.preferences_frame.jbInit();
                this.preferences_frame.setLocation(new Point(this.real_server_status_obj.IG("preferences_win_x"), this.real_server_status_obj.IG("preferences_win_y")));
            }
        } catch (Exception e) {
        }
        try {
            // The ticker keeps its own height and takes its width from "ticker_width"; its scroll
            // label is 10 pixels narrower, so a width of 400 gives a 390-pixel label.
            this.ticker_frame = new Ticker(this.real_server_status_frame, fake_server);
            this.ticker_frame.initComponents();
            this.ticker_frame.setLocation(this.real_server_status_obj.IG("ticker_x"), this.real_server_status_obj.IG("ticker_y"));
            this.ticker_frame.setSize(new Dimension(this.real_server_status_obj.IG("ticker_width"), this.ticker_frame.getSize().height));
            this.ticker_frame.scroll_label.setSize(new Dimension(this.real_server_status_obj.IG("ticker_width") - 10, this.ticker_frame.getSize().height));
        } catch (Exception e) {
        }

        // Title, size, position and divider come from settings that refresh_stats writes back
        // while the window is visible.
        this.real_server_status_frame.setTitle("CrushFTP 3 Server");
        this.real_server_status_frame.setSize(this.real_server_status_obj.IG("status_win_width"), this.real_server_status_obj.IG("status_win_height"));
        this.real_server_status_frame.setLocation(new Point(this.real_server_status_obj.IG("status_win_x"), this.real_server_status_obj.IG("status_win_y")));
        this.real_server_status_frame.mainSplit.setDividerLocation(this.real_server_status_obj.IG("status_divider"));

        // setup_gui's get_button calls are the first to fill buttons_list, and the icons and
        // listeners must be in place before the buttons are disabled below.
        this.setup_gui();

        this.real_server_status_obj.set_bbedit_types();
        thisComponentResized(null);
        // Every user action button starts disabled; the mouse and key handlers on active_users
        // enable them once something is selected.
        button_update("pause_button", false);
        button_update("delayed_kick_button", false);
        button_update("kick_button", false);
        button_update("ban_kick_button", false);
        button_update("user_activity_button", false);
        button_update("msg_user_button", false);

        // Cleared only after the GUI is set up.
        this.real_server_status_obj.starting = false;

        // Called outside any try, so init_setup relies on preferences_frame having been created
        // above.
        this.preferences_frame.init();
        this.preferences_frame.refresh_items();
        // The GUI timer runs on its own minimum-priority thread with an interval of 1000 and only
        // when threads were requested.
        if (start_threads) {
            UpdateTimer the_thread = new UpdateTimer(this.real_server_status_frame, 1000, "MainFrame", "gui_timer");
            Thread update_timer_thread = new Thread(the_thread);
            update_timer_thread.setName("MainFrame:update_timer");
            update_timer_thread.setPriority(Thread.MIN_PRIORITY);
            update_timer_thread.start();
        }
    }

    /**
     * Empties the plugin cache; the dialog says plugins load again as needed.
     */
    public void reloadPlugins() {
        this.real_server_status_obj.pluginCache.clear();
        JOptionPane.showMessageDialog(this, "Plugin cache has been cleared.  Plugins will be reloaded as needed.", "Alert", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Gives each known action button its classpath icon and tooltip, sets the About text, and
     * hooks every collected button to do_button_command. Each step has its own try, so a missing
     * button or image only skips that one step.
     */
    public void setup_gui() {

        try {
            // get_button returns null when no command matches and getSystemResource returns null
            // for a missing image; either way the exception is caught and the button keeps no
            // icon.
            get_button("kick_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("kick_user.gif")));
        } catch (Exception e) {
        }
        try {
            get_button("kick_button").setToolTipText("Kick selected users.");
        } catch (Exception e) {
        }
        try {
            get_button("delayed_kick_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("delayed_kick_user.gif")));
        } catch (Exception e) {
        }

        try {
            get_button("delayed_kick_button").setToolTipText("Kick selected users after next command.");
        } catch (Exception e) {
        }

        try {
            get_button("pause_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("pause_user.gif")));
        } catch (Exception e) {
        }

        try {
            get_button("pause_button").setToolTipText("Pause/Resume user.  Halts user till resumed.");
        } catch (Exception e) {
        }

        try {
            get_button("ban_kick_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("kick_ban_user.gif")));
        } catch (Exception e) {
        }

        try {
            get_button("ban_kick_button").setToolTipText("Kick and Ban selected users.");
        } catch (Exception e) {
        }

        try {
            get_button("user_activity_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("info_user.gif")));
        } catch (Exception e) {
        }

        try {
            get_button("user_activity_button").setToolTipText("View user activity.");
        } catch (Exception e) {
        }

        try {
            get_button("msg_user_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("msg_user.gif")));
        } catch (Exception e) {
        }
        try {
            get_button("msg_user_button").setToolTipText("Message to user's log.");
        } catch (Exception e) {
        }
        try {
            get_button("start_server_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("start_server.gif")));
        } catch (Exception e) {
        }
        try {
            get_button("start_server_button").setToolTipText("Starts the current server.");
        } catch (Exception e) {
        }
        try {
            get_button("stop_server_button").setIcon(new ImageIcon(ClassLoader.getSystemResource("stop_server.gif")));
        } catch (Exception e) {
        }
        try {
            get_button("stop_server_button").setToolTipText("Stops the current server.");
        } catch (Exception e) {
        }

        // About text is built line by line with CRLF breaks, then put in the About panel's field,
        // which is disabled so it cannot be edited.
        String about_text = "";
        about_text += "CrushFTP 3.  Its more than the standard FTP server.  Its easy to get started...but has advanced powerful features to grow on." + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "CrushFTP has been in development since August, 1999.  I wanted a FTP server that worked, so I wrote my own.  I started writing it when I was 21.  I've done all the work on it, while letting others help me with the graphics and websites." + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "Alan P., Beth K., Carl N., Dana W., Eric H., Fran G., Glen R., and numerous other people have given ideas, and helped me test it thoroughly." + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "None of this would be possible without the talents, patience, and gifts that my Lord Jesus Christ has given me.  I thank him most of all." + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "If you have any questions, or comments...then feel free to contact me at author@ftpserver.example." + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "(Bulk licensing, source code licensing, educational discounts, and other offers you might want to make will be considered (and in most cases accepted).  Contact me for details.)" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        about_text += "" + this.CRLF;
        this.about_frame.about_text_field.setText(about_text);
        this.about_frame.about_text_field.setEnabled(false);

        // Every button collected from main_panel gets a listener that forwards to
        // do_button_command; running this again would add a second listener, and each click would
        // then run its command twice.
        if (buttons_list != null) {
            for (int x = 0; x < buttons_list.size(); x++) {
                try {
                    JButton b = (JButton) buttons_list.elementAt(x);
                    b.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            do_button_command(e);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
        // Selection changes made by mouse or keyboard in the user list go to
        // active_usersMouseReleased and active_usersKeyReleased through these listeners.
        this.active_users.addMouseListener(new ActiveUsersMouseListener(this));
        this.active_users.addKeyListener(new ActiveUsersKeyListener(this));
    }

    /**
     * Maps a button's action command to its handler; unknown commands are ignored and any
     * exception is swallowed. Only the ban command passes the event on; the other handlers get
     * null.
     */
    public void do_button_command(ActionEvent e) {
        try {
            String object_type = e.getActionCommand();

            if (object_type.equals("delayed_kick")) {
                this.delayed_kick_buttonActionPerformed(null);
            } else if (object_type.equals("pause")) {
                this.pause_user();
            } else if (object_type.equals("kick")) {
                this.kick_buttonActionPerformed(null);
            } else if (object_type.equals("start_server")) {
                start_a_server();
            } else if (object_type.equals("stop_server")) {
                stop_a_server();
            } else if (object_type.equals("ban_kick")) {
                this.ban_kick_buttonActionPerformed(e);
            } else if (object_type.equals("user_activity")) {
                this.user_activity_buttonActionPerformed(null);
            } else if (object_type.equals("msg_user")) {
                this.msg_user_buttonActionPerformed(null);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Thread.enumerate copies the current thread group's active threads, subgroups included, into
     * the array, stopping at its 50 slots; unused slots stay null and are skipped, so at most 50
     * names are listed.
     */
    public void listThreads() {
        Thread allOfThem[] = new Thread[50];
        Thread.enumerate(allOfThem);
        String list = "";
        for (int x = 0; x < allOfThem.length; x++) {
            if (allOfThem[x] != null) {
                list += allOfThem[x].getName() + CRLF;
            }
        }
        // The list goes both to the log window and to standard output.
        this.real_server_status_obj.direct_append_log_win(list);
        System.out.println(list);
    }

    // quits on other systems, hides the window on Mac and OS X
    void thisWindowClosing(WindowEvent e) {
        // On Mac and other OS X systems closing the window goes through toggle_visible without
        // silent, so the user is asked before the hide file is written and the window hidden.
        try {
            if (!common_code.machine_is_mac() && !common_code.machine_is_x()) {
                quit_server(false);
            } else {
                toggle_visible(false, false);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Quits without asking for confirmation.
     */
    public void handleQuit() {
        try {
            quit_server(true);
        } catch (Exception e) {
        }
    }

    /**
     * Stops every server, kicking connected users unless the user chooses otherwise. The choice is
     * offered only when silent is false and at least one user is connected; cancelling it does
     * nothing, and with no dialog the kick is included. On a fake server the matching request goes
     * on client_queue instead.
     */
    public void stop_server(boolean silent) {
        String the_result = "";
        try {
            if (!silent && this.real_server_status_obj.user_session_list_names.size() > 0) {
                Object[] possibleValues = {"Stop Server and Kick Users", "Stop Server Only"};
                Object selectedValue = JOptionPane.showInputDialog(null,
                    "Choose one", "Stop Options",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
                if (selectedValue != null) {
                    the_result = (String) selectedValue;
                    Properties send_prop = null;
                    if (the_result.equals("Stop Server and Kick Users")) {
                        if (fake_server) {
                            send_prop = new Properties();
                            send_prop.put("type", "stop_server_kick");
                            this.real_server_status_obj.client_queue.addElement(send_prop);
                        } else {
                            this.real_server_status_obj.stop_all_servers();
                            this.real_server_status_obj.kick_all_users();
                        }
                    } else if (the_result.equals("Stop Server Only")) {
                        if (fake_server) {
                            send_prop = new Properties();
                            send_prop.put("type", "stop_server");
                            this.real_server_status_obj.client_queue.addElement(send_prop);
                        } else {
                            this.real_server_status_obj.stop_all_servers();
                        }
                    }
                }
            } else {
                // Without a prompt both stop and kick happen; a fake server asks for the same
                // thing with "stop_server_kick".
                if (fake_server) {
                    Properties send_prop = new Properties();
                    send_prop.put("type", "stop_server_kick");
                    this.real_server_status_obj.client_queue.addElement(send_prop);
                } else {
                    this.real_server_status_obj.stop_all_servers();
                    this.real_server_status_obj.kick_all_users();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the server selected in server_list; a fake server queues "start_a_server" with the
     * selected index as a string.
     */
    public void start_a_server() {
        if (this.fake_server) {
            Properties send_prop = new Properties();
            send_prop.put("type", "start_a_server");
            // The index is sent as is, so with no selection the number is "-1"; only the local
            // branch below checks for a selection.
            send_prop.put("number", String.valueOf(server_list.getSelectedIndex()));
            this.real_server_status_obj.client_queue.addElement(send_prop);
        } else {
            try {
                // Local starts need a selection; otherwise the user is told to pick a server.
                if (server_list.getSelectedValue() != null) {
                    this.real_server_status_obj.start_this_server(server_list.getSelectedIndex());
                } else {
                    JOptionPane.showMessageDialog(null, "You must select a server in the list below first.", "Alert", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as start_a_server; here the local branch has no try around the stop call.
     */
    public void stop_a_server() {
        if (this.fake_server) {
            Properties send_prop = new Properties();
            send_prop.put("type", "stop_a_server");
            send_prop.put("number", String.valueOf(server_list.getSelectedIndex()));
            this.real_server_status_obj.client_queue.addElement(send_prop);
        } else {
            if (server_list.getSelectedValue() != null) {
                this.real_server_status_obj.stop_this_server(server_list.getSelectedIndex());
            } else {
                JOptionPane.showMessageDialog(null, "You must select a server in the list below first.", "Alert", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void quit_server(boolean silent) {
        int input_value = JOptionPane.YES_OPTION;
        // A fake server never asks before quitting.
        if (this.fake_server) {
            silent = true;
        }
        if (!silent) {
            input_value = JOptionPane.showConfirmDialog(null, "Are you sure you want to quit CrushFTP?", "Quit?", JOptionPane.YES_NO_OPTION);
        }
        // The input starts as JOptionPane.YES_OPTION, so a silent call counts as a
        // yes. The quiting flag makes a second quit request do nothing. Settings and stats are
        // saved before the flag is set.
        if (input_value == JOptionPane.YES_OPTION && !this.real_server_status_obj.quiting) {
            // Settings and statistics are saved only for a local server.
            if (!fake_server) {
                this.real_server_status_obj.save_settings();
                this.real_server_status_obj.save_stats();
            }
            this.real_server_status_obj.quiting = true;

            // A fake server interrupts its controlling thread, then hides and disposes each helper
            // window and the ticker, each in its own try so a missing window does not stop the
            // rest.
            if (fake_server) {
                try {
                    this.real_server_status_obj.controlling_thread.interrupt();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.extra_reports_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.remote_admin_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.preferences_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.ticker_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.main_splash_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.user_manager.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.user_manager.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.mirror_manager.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.mirror_manager.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.extra_reports_frame.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.remote_admin_frame.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.preferences_frame.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.ticker_frame.kill();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.ticker_frame.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_obj.ticker_update_timer_thread.interrupt();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.main_splash_frame.dispose();
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.setVisible(false);
                } catch (Exception e) {
                }
                try {
                    this.real_server_status_frame.dispose();
                } catch (Exception e) {
                }
            }
            // A local server interrupts the update timer, stops all servers, writes a final quit
            // line to the log, closes the log stream and disposes the window.
            if (!fake_server) {
                try {
                    real_server_status_obj.update_timer_thread.interrupt();
                    real_server_status_obj.stop_all_servers();
                    try {
                        // The log line is stamped with the current date and time between '!'
                        // marks.
                        real_server_status_obj.append_log("!" + new Date().toString() + "!  ********CrushFTP Quit*******", "QUIT_SERVER", null);
                        real_server_status_obj.log_file_stream.close();
                    } catch (Exception e) {
                    }
                    this.real_server_status_frame.setVisible(false);
                    this.real_server_status_frame.dispose();
                } catch (Exception e) {
                }
            }
            // The process exits for a local server, or for a session that took over from one; a
            // plain fake session only closes its windows.
            if (!fake_server || usedToBeRealServer) {
                try {
                    System.exit(0);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Counts update_now calls so that the one-off repaint nudge can fire on the eleventh call.
     */
    long repaintCount = 0;

    /**
     * Refreshes statistics and bans, brings a hidden window back when needed, and once forces a
     * repaint. Exceptions propagate to the caller.
     */
    public void update_now(String arg) throws Exception {
        refresh_stats();
        this.prefs_frame.refresh_bans();

        // A hidden window comes back when the hide file has been deleted and the ticker is not
        // showing, which is how the message in toggle_visible tells users to restore it.
        if (!this.isVisible()) {
            if (!new File(this.server_path + "CrushFTP.hide").exists() && !this.ticker_frame.isVisible()) {
                toggle_visible(true, true);
            }
            // A fake server does not check the hide file; its window returns whenever the ticker
            // is hidden.
            if (fake_server && !this.ticker_frame.isVisible()) {
                toggle_visible(true, true);
            }
        }
        // The comparison sees 0 to 9 on the first ten calls and matches only on the eleventh;
        // later values never equal 10 again.
        if (this.repaintCount++ == 10) {
            // nudge the frame size once to force a full repaint
            this.real_server_status_frame.setSize(this.real_server_status_frame.getSize().width + 1, this.real_server_status_frame.getSize().height + 1);
            // The two half-second sleeps block the calling thread for about one second while the
            // size is nudged up by one pixel and back.
            Thread.sleep(500);
            this.real_server_status_frame.repaint();
            Thread.sleep(500);
            this.real_server_status_frame.setSize(this.real_server_status_frame.getSize().width - 1, this.real_server_status_frame.getSize().height - 1);
        }
    }

    /**
     * Recursively collects every JLabel and JButton inside nested JPanel and JSplitPane
     * containers; components inside scroll panes are not reached. Each type is tested by a cast
     * inside its own try, so a failed cast just moves to the next test.
     */
    public void getLabelsAndButton(Component p) {
        // Both lists are created only when both are null; a second walk would append duplicates,
        // which is why callers run it only while the list they need is still null.
        if (buttons_list == null && labels_list == null) {
            buttons_list = new java.util.Vector();
            labels_list = new java.util.Vector();
        }
        // Callers pass only JPanel or JSplitPane, so one of the two casts succeeds and fills c.
        Component c[] = null;
        try {
            c = ((JPanel) p).getComponents();
        } catch (Exception e) {
        }
        try {
            c = ((JSplitPane) p).getComponents();
        } catch (Exception e) {
        }
        for (int x = 0; x < c.length; x++) {
            try {
                JLabel l = (JLabel) c[x];
                labels_list.addElement(l);
            } catch (Exception e) {
            }
            try {
                JButton b = (JButton) c[x];
                buttons_list.addElement(b);
            } catch (Exception e) {
            }
            try {
                JPanel jp = (JPanel) c[x];
                getLabelsAndButton(jp);
            } catch (Exception e) {
            }
            try {
                JSplitPane jp = (JSplitPane) c[x];
                getLabelsAndButton(jp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Publishes the logged-in count, then, if the window is visible, mirrors the logs, saves
     * window geometry, syncs the user list, refills placeholder labels and buttons, and for a
     * local server runs the update and running-server checks.
     */
    public void refresh_stats() {
        // Updated even while the window is hidden, before the visibility check returns.
        this.real_server_status_obj.put_in("logged_in_users", String.valueOf(this.real_server_status_obj.user_session_list_display_names.size()));
        if (!this.real_server_status_frame.isVisible()) {
            return;
        }
        // New log text is taken to be at the front of the buffer: with 100 characters shown and a
        // 130-character buffer, the first 30 characters are inserted at position 0. A shorter
        // buffer replaces the whole text; equal lengths change nothing.
        int log_size = recent_log.getText().length();
        if (log_size < this.real_server_status_obj.server_log_file.length()) {
            recent_log.insert(this.real_server_status_obj.server_log_file.toString().substring(0, this.real_server_status_obj.server_log_file.length() - log_size), 0);
        } else if (log_size > this.real_server_status_obj.server_log_file.length()) {
            recent_log.setText(this.real_server_status_obj.server_log_file.toString());
        }

        // The IRC log follows the same front-insert rule as the server log.
        log_size = irc_log.getText().length();
        if (log_size < this.real_server_status_obj.irc_log_file.length()) {
            irc_log.insert(this.real_server_status_obj.irc_log_file.toString().substring(0, this.real_server_status_obj.irc_log_file.length() - log_size), 0);
        } else if (log_size > this.real_server_status_obj.irc_log_file.length()) {
            irc_log.setText(this.real_server_status_obj.irc_log_file.toString());
        }

        // Each visible refresh writes the geometry of the main window, user manager, preferences
        // and ticker into server_settings, which init_setup reads on the next start.
        if (!fake_server) {
            this.real_server_status_obj.server_settings.put("status_win_x", String.valueOf(this.real_server_status_frame.getLocation().x));
            this.real_server_status_obj.server_settings.put("status_win_y", String.valueOf(this.real_server_status_frame.getLocation().y));
            this.real_server_status_obj.server_settings.put("status_win_width", String.valueOf(this.real_server_status_frame.getSize().width));
            this.real_server_status_obj.server_settings.put("status_win_height", String.valueOf(this.real_server_status_frame.getSize().height));
            this.real_server_status_obj.server_settings.put("status_divider", String.valueOf(this.real_server_status_frame.mainSplit.getDividerLocation()));
            this.real_server_status_obj.server_settings.put("user_win_x", String.valueOf(this.user_manager.getLocation().x));
            this.real_server_status_obj.server_settings.put("user_win_y", String.valueOf(this.user_manager.getLocation().y));
            this.real_server_status_obj.server_settings.put("user_win_width", String.valueOf(this.user_manager.getSize().width));
            this.real_server_status_obj.server_settings.put("user_win_height", String.valueOf(this.user_manager.getSize().height));
            // The same below-50-becomes-150 rule that init_setup applies when loading.
            int divLoc = this.user_manager.mainSplit.getDividerLocation();
            if (divLoc < 50) {
                divLoc = 150;
            }
            this.real_server_status_obj.server_settings.put("user_win_main_divider", String.valueOf(divLoc));
            this.real_server_status_obj.server_settings.put("user_win_dir_divider", String.valueOf(this.user_manager.dirSplit.getDividerLocation()));

            this.real_server_status_obj.server_settings.put("preferences_win_x", String.valueOf(this.preferences_frame.getLocation().x));
            this.real_server_status_obj.server_settings.put("preferences_win_y", String.valueOf(this.preferences_frame.getLocation().y));

            this.real_server_status_obj.server_settings.put("ticker_x", String.valueOf(this.ticker_frame.getLocation().x));
            this.real_server_status_obj.server_settings.put("ticker_y", String.valueOf(this.ticker_frame.getLocation().y));
            this.real_server_status_obj.server_settings.put("ticker_width", String.valueOf(this.ticker_frame.getSize().width));

            // Makes the model the same length as the display names, adding blanks at the end or
            // removing from the front, then overwrites every slot; with 3 names and 5 entries,
            // index 0 is removed twice and slots 2, 1, 0 are set.
            try {
                while (this.real_server_status_obj.user_session_list_display_names.size() > active_users_lm.size()) {
                    active_users_lm.addElement("");
                }
                while (this.real_server_status_obj.user_session_list_display_names.size() < active_users_lm.size()) {
                    active_users_lm.removeElementAt(0);
                }
                for (int x = this.real_server_status_obj.user_session_list_display_names.size() - 1; x >= 0; x--) {
                    active_users_lm.setElementAt(this.real_server_status_obj.user_session_list_display_names.elementAt(x), x);
                }
            } catch (Exception e) {
            }
        }
        // A label or button whose text contains '%' has that text saved as its name; every refresh
        // sets the text from the name, so the template keeps working after the first substitution
        // removes the '%'. Items with a null name and no '%' throw and are skipped.
        if (labels_list != null && buttons_list != null) {
            for (int x = 0; x < labels_list.size(); x++) {
                try {
                    JLabel l = (JLabel) labels_list.elementAt(x);
                    if (l.getText().indexOf("%") >= 0) {
                        l.setName(l.getText());
                    }
                    if (l.getName().indexOf("%") >= 0) {
                        l.setText(this.real_server_status_obj.change_vars_to_values(l.getName(), null));
                    }
                } catch (Exception e) {
                }
            }

            for (int x = 0; x < buttons_list.size(); x++) {
                try {
                    JButton b = (JButton) buttons_list.elementAt(x);
                    if (b.getText().indexOf("%") >= 0) {
                        b.setName(b.getText());
                    }
                    if (b.getName().indexOf("%") >= 0) {
                        b.setText(this.real_server_status_obj.change_vars_to_values(b.getName(), null));
                    }
                } catch (Exception e) {
                }
            }
        }
        // Local servers only: the remaining steps touch the server list, the IRC channels, the
        // update check and the running-server check.
        if (!fake_server) {
            int sel_items[] = null;
            if (server_list.getSelectedIndex() >= 0) {
                sel_items = server_list.getSelectedIndices();
            }
            // setListData clears the selection, so the selected indexes are saved before and
            // restored after.
            server_list.setListData(this.real_server_status_obj.server_list_model);
            if (sel_items != null) {
                server_list.setSelectedIndices(sel_items);
            }
            // The IRC channel list follows the channels the bot is in.
            sel_items = irc_chan_list.getSelectedIndices();
            // The channel selection is saved and restored the same way.
            irc_chan_list.setListData(this.real_server_status_obj.irc_chan_list_model);
            irc_chan_list.setSelectedIndices(sel_items);
            // Short-circuit order means the counter does not advance while firstRun is true; once
            // the check runs, firstRun is cleared and the counter reset.
            if ((firstRun || checkNewUpdateInterval++ > 604800) && this.real_server_status_obj.BG("newversion")) {
                firstRun = false;
                checkNewUpdateInterval = 0;

                status_label2.setText("Checking server for any new Updates to CrushFTP...");
                // A found update turns status_label2 red, with text and name both in %...% form,
                // so later refreshes pass it through change_vars_to_values.
                if (common_code.checkForUpdate()) {
                    status_label2.setText("%New version of CrushFTP is available!  Choose 'Check for Update...' from the file menu.%");
                    status_label2.setName("%New version of CrushFTP is available!  Choose 'Check for Update...' from the file menu.%");
                    status_label2.setBackground(Color.red);
                    status_label2.setOpaque(true);
                }
            }

            // check for already running installation
            try {
                // Holds the port of the remote admin session once one is started; 0 means none
                // yet.
                int remotePort = 0;
                for (int x = 0; x < this.real_server_status_obj.server_list_model.size(); x++) {
                    String s = this.real_server_status_obj.server_list_model.elementAt(x).toString();
                    // Matches server entries whose display text contains the fixed marker; only
                    // the first match asks the user, since remotePort is then non-zero.
                    if (s.indexOf("CrushFTP") >= 0 && remotePort == 0 && remoteAdminWanted) {
                        // The port comes from the same index in the "server_list" setting, so the
                        // list model and that vector must stay index-aligned; a port of "21"
                        // parses to 21.
                        java.util.Vector server_list_vec = (java.util.Vector) real_server_status_obj.server_settings.get("server_list");
                        java.util.Properties the_server_item = (java.util.Properties) server_list_vec.elementAt(x);
                        int input_value = 0;
                        int serverPort = Integer.parseInt(the_server_item.getProperty("port"));
                        input_value = JOptionPane.showConfirmDialog(null, "Do you want to remote administer the server already running on this machine, port " + serverPort + "?", "Servers?", JOptionPane.YES_NO_OPTION);
                        if (input_value == JOptionPane.YES_OPTION) {
                            RemoteAdminConnect r = new RemoteAdminConnect();
                            // The entry's text is replaced so the list shows the session starting.
                            this.real_server_status_obj.server_list_model.setElementAt("Starting Remote Admin Session...IP=127.0.0.1:" + the_server_item.getProperty("port"), x);
                            server_list.setListData(this.real_server_status_obj.server_list_model);
                            status_label1.setName("");
                            status_label1.setText("");
                            // Both status lines are cleared, except that an update notice already
                            // in status_label2 is kept.
                            if (status_label2.getText().indexOf("New version of CrushFTP") < 0) {
                                status_label2.setName("");
                                status_label2.setText("");
                            }
                            remotePort = serverPort;
                            this.real_server_status_obj.update_timer_thread.interrupt();
                            r.startIt("127.0.0.1", the_server_item.getProperty("port"), "CrushAdminController", "CONTROLLER_PASSWORD", this);
                            usedToBeRealServer = true;
                        }
                    }
                    // Once a session has started, this entry and every later one in the loop get
                    // the same text; with entries 0 to 3 and a match at 1, entries 1, 2 and 3 are
                    // renamed.
                    if (remotePort > 0) {
                        this.real_server_status_obj.server_list_model.setElementAt("Starting Remote Admin Session...IP=127.0.0.1:" + remotePort, x);
                    }
                }
                // the remote admin session has taken over; park this thread
                while (remotePort > 0) {
                    // Sleeps in 10-second steps with no way out of the loop, so once a session
                    // starts the thread that called refresh_stats never returns.
                    try {
                        Thread.currentThread().sleep(10000);
                    } catch (Exception e) {
                    }
                }
                // Reached only when no session was started, which turns the check off for later
                // refreshes.
                remoteAdminWanted = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens an activity window for a connected user found by name, placed 50 pixels right of and
     * below the main window and sized from the "user_activity_width" and "user_activity_height"
     * settings. With invisible_frame the window is built but left hidden. Returns null when the
     * name is not listed or building fails.
     */
    public user_activity view_user_activity(String the_user, boolean invisible_frame, java.util.Vector send_queue) {
        try {
            // The name's position in user_session_list_names also picks its session in
            // user_session_list.
            int user_pos = this.real_server_status_obj.user_session_list_names.indexOf(the_user);
            if (user_pos >= 0) {
                user_activity watcher_frame = null;
                ServerSession the_user_obj = null;
                try {
                    // If the session lookup fails, the window is still built with a null session.
                    the_user_obj = (ServerSession) this.real_server_status_obj.user_session_list.elementAt(user_pos);
                } catch (Exception e) {
                }
                watcher_frame = new user_activity(the_user_obj, this.real_server_status_frame, invisible_frame, the_user, send_queue);
                watcher_frame.jbInit();
                watcher_frame.setLocation(new Point(this.real_server_status_frame.getLocation().x + 50, this.real_server_status_frame.getLocation().y + 50));
                watcher_frame.setSize(this.real_server_status_obj.IG("user_activity_width"), this.real_server_status_obj.IG("user_activity_height"));
                watcher_frame.thisComponentResized(null);
                if (!invisible_frame) {
                    watcher_frame.setVisible(true);
                }
                return watcher_frame;
            }
        } catch (Exception e) {
        }

        // Reached when the user is not found or any step throws.
        return null;
    }

    /**
     * Kicks every selected user by name, then clears the selection.
     */
    public void kick_setup() {
        if (!this.active_users.isSelectionEmpty()) {
            int saved_selection[] = this.active_users.getSelectedIndices();

            // Working from the highest index down keeps the lower indexes still to be read valid
            // even if kick removes entries from the name list.
            for (int parse_loc = saved_selection.length - 1; parse_loc >= 0; parse_loc--) {
                this.real_server_status_obj.kick((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]));
            }
            this.active_users.clearSelection();
        }
    }

    /**
     * Marks each selected user for a delayed kick; each user has its own try, so one failure does
     * not skip the rest.
     */
    public void delayed_kick() {
        if (!this.active_users.isSelectionEmpty()) {
            int saved_selection[] = this.active_users.getSelectedIndices();
            for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                try {
                    this.real_server_status_obj.delayed_kick_user((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Pauses or resumes each selected user, with a separate try per user like delayed_kick.
     */
    public void pause_user() {
        if (!this.active_users.isSelectionEmpty()) {
            int saved_selection[] = this.active_users.getSelectedIndices();
            for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                try {
                    this.real_server_status_obj.pause_a_user((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]));
                } catch (Exception e) {
                }
            }
        }
    }

    public void delayed_kick_buttonActionPerformed(ActionEvent e) {
        try {
            delayed_kick();
        } catch (Exception e1) {
        }
    }

    public void kick_buttonActionPerformed(ActionEvent e) {
        try {
            kick_setup();
        } catch (Exception e1) {
        }
    }

    /**
     * A local server opens one activity window per selected user. A fake server handles only the
     * first selected user: it queues a "user_activity" request and keeps the new window in
     * client_watching_users under that name, replacing any window already stored there.
     */
    public void user_activity_buttonActionPerformed(ActionEvent e) {
        try {
            if (!this.active_users.isSelectionEmpty()) {
                if (!fake_server) {
                    int saved_selection[] = this.active_users.getSelectedIndices();
                    for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                        view_user_activity((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]), false, null);
                    }
                } else {
                    Properties send_prop = new Properties();
                    send_prop.put("type", "user_activity");
                    send_prop.put("user", (String) this.real_server_status_obj.user_session_list_names.elementAt(this.active_users.getSelectedIndex()));
                    this.real_server_status_obj.client_queue.addElement(send_prop);
                    this.real_server_status_obj.client_watching_users.put(send_prop.getProperty("user"), new user_activity(this.real_server_status_frame, send_prop.getProperty("user")));
                    user_activity the_frame = (user_activity) this.real_server_status_obj.client_watching_users.get(send_prop.getProperty("user"));
                    try {
                        the_frame.jbInit();
                    } catch (Exception e1) {
                    }
                    the_frame.setVisible(true);
                }
            }
        } catch (Exception e1) {
        }
    }

    public void msg_user_buttonActionPerformed(ActionEvent e) {
        try {
            if (!this.active_users.isSelectionEmpty()) {
                // Cancelling the prompt returns null, and nothing is sent.
                String inputValue = (String) JOptionPane.showInputDialog(null, "Enter a message :", "Enter Message", JOptionPane.ERROR_MESSAGE, null, null, null);
                if (inputValue != null) {
                    if (!fake_server) {
                        // Each selected session gets a 550 reply made of the "%msg_reply_how_to%"
                        // setting, a CRLF and the typed text; indexes go straight into
                        // user_session_list.
                        int saved_selection[] = this.active_users.getSelectedIndices();
                        for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                            ((ServerSession) this.real_server_status_obj.user_session_list.elementAt(saved_selection[parse_loc])).write_command("550", this.real_server_status_obj.SG("%msg_reply_how_to%") + this.CRLF + inputValue);
                        }
                    } else {
                        // A fake server sends the same text for the first selected user only, as a
                        // "msg_user" request.
                        Properties send_prop = new Properties();
                        send_prop.put("type", "msg_user");
                        send_prop.put("msg", this.real_server_status_obj.SG("%msg_reply_how_to%") + this.CRLF + inputValue);
                        send_prop.put("user", (String) this.real_server_status_obj.user_session_list_names.elementAt(this.active_users.getSelectedIndex()));
                        this.real_server_status_obj.client_queue.addElement(send_prop);
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Keeps the six action buttons enabled only while users are selected; a double-click on a
     * selection also opens the activity window.
     */
    public void active_usersMouseReleased(MouseEvent e) {
        try {
            if (e.getClickCount() == 2 && !this.active_users.isSelectionEmpty()) {
                this.button_update("delayed_kick_button", true);
                this.button_update("pause_button", true);
                this.button_update("kick_button", true);
                this.button_update("ban_kick_button", true);
                this.button_update("user_activity_button", true);
                this.button_update("msg_user_button", true);
                user_activity_buttonActionPerformed(null);
            } else if (!this.active_users.isSelectionEmpty()) {
                this.button_update("delayed_kick_button", true);
                this.button_update("pause_button", true);
                this.button_update("kick_button", true);
                this.button_update("ban_kick_button", true);
                this.button_update("user_activity_button", true);
                this.button_update("msg_user_button", true);
            } else {
                this.button_update("delayed_kick_button", false);
                this.button_update("pause_button", false);
                this.button_update("kick_button", false);
                this.button_update("ban_kick_button", false);
                this.button_update("user_activity_button", false);
                this.button_update("msg_user_button", false);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Delete or Backspace kicks the selection without confirmation and Enter opens activity; any
     * other key only updates the buttons' enabled state. The kick branch leaves the buttons as
     * they were.
     */
    public void active_usersKeyReleased(KeyEvent e) {
        try {
            if ((e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) && !this.active_users.isSelectionEmpty()) {
                kick_buttonActionPerformed(null);
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER && !this.active_users.isSelectionEmpty()) {
                user_activity_buttonActionPerformed(null);
            } else if (!this.active_users.isSelectionEmpty()) {
                this.button_update("delayed_kick_button", true);
                this.button_update("pause_button", true);
                this.button_update("kick_button", true);
                this.button_update("ban_kick_button", true);
                this.button_update("user_activity_button", true);
                this.button_update("msg_user_button", true);
            } else {
                this.button_update("delayed_kick_button", false);
                this.button_update("pause_button", false);
                this.button_update("kick_button", false);
                this.button_update("ban_kick_button", false);
                this.button_update("user_activity_button", false);
                this.button_update("msg_user_button", false);
            }
        } catch (Exception e1) {
        }
    }

    public void show_user_manager() {
        java.util.Vector the_list = (java.util.Vector) this.real_server_status_obj.server_settings.get("server_list");
        Object[] possibleValues = new Object[the_list.size()];
        // Counts servers on port 21 or 80; one server, or exactly two that are both on those
        // ports, skips the chooser.
        int count_of_port_21_port_80 = 0;
        for (int x = 0; x < the_list.size(); x++) {
            java.util.Properties server_item = (java.util.Properties) the_list.elementAt(x);
            possibleValues[x] = server_item.getProperty("ip") + ":" + server_item.getProperty("port");
            if (server_item.getProperty("port").equals("21")) {
                count_of_port_21_port_80++;
            } else if (server_item.getProperty("port").equals("80")) {
                count_of_port_21_port_80++;
            }
        }
        if (the_list.size() == 1 || (the_list.size() == 2 && count_of_port_21_port_80 == 2)) {
            String load_value = possibleValues[0].toString().replace(':', '_');
            if (load_value.endsWith("80") && possibleValues.length > 1) {
                load_value = possibleValues[1].toString().replace(':', '_');
            }
            this.user_manager.load_user_tree(load_value);
            this.user_manager.setVisible(true);
            this.user_manager.server_settings = this.real_server_status_obj.server_settings;
            this.user_manager.show();
        } else {
            // In the chooser, cancelling leaves the user manager closed.
            Object selectedValue = JOptionPane.showInputDialog(null,
                "Choose a server to edit users of:", "Which server...",
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[0]);
            if (selectedValue != null) {
                this.user_manager.load_user_tree(selectedValue.toString().replace(':', '_'));
                this.user_manager.setVisible(true);
                this.user_manager.server_settings = this.real_server_status_obj.server_settings;
                this.user_manager.show();
            }
        }

        try {
            // A fresh menu bar is built and set each time the user manager opens, so its items
            // always call the current user_manager.
            MenuBar mbar = new MenuBar();
            Menu menu = new Menu("File");
            MenuItem item = new MenuItem("Close");
            item.setShortcut(new MenuShortcut('W'));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    user_manager.thisWindowClosing(null);
                }
            });
            menu.add(item);
            item = new MenuItem("-");
            menu.add(item);

            item = new MenuItem("Add dir to permanent cache...");
            item.setShortcut(new MenuShortcut('S', true));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    user_manager.add_to_static_cache();
                }
            });
            menu.add(item);

            item = new MenuItem("Save Current User...");
            item.setShortcut(new MenuShortcut('S'));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    user_manager.apply_buttonActionPerformed(null);
                }
            });
            menu.add(item);
            mbar.add(menu);
            this.user_manager.setMenuBar(mbar);
        } catch (Exception e1) {
        }
    }

    /**
     * Reloads the preferences frame's contents from current settings before showing it.
     */
    public void show_preferences() {
        this.preferences_frame.init();
        this.preferences_frame.refresh_items();
        this.preferences_frame.setVisible(true);
    }

    public void ban_kick_buttonActionPerformed(ActionEvent e) {
        try {
            ban_kick_setup();
        } catch (Exception e1) {
        }
    }

    /**
     * Bans and then kicks each selected user by name, in ascending order; unlike kick_setup, the
     * selection is left in place.
     */
    public void ban_kick_setup() {
        if (!this.active_users.isSelectionEmpty()) {
            int saved_selection[] = this.active_users.getSelectedIndices();
            for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                this.real_server_status_obj.ban((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]));
                this.real_server_status_obj.kick((String) this.real_server_status_obj.user_session_list_names.elementAt(saved_selection[parse_loc]));
            }
        }
    }

    /**
     * Asks how many minutes to ban, defaulting to "5", then adds a timed IP entry for each
     * selected session and kicks the selection. Cancelling does nothing.
     */
    public void ban_kick_timed_setup() {
        if (!this.active_users.isSelectionEmpty()) {
            String ban_minutes = (String) JOptionPane.showInputDialog(null, "Please enter in minute how long to ban this user:", "CrushFTP Temp Ban!", JOptionPane.ERROR_MESSAGE, null, null, "5");
            if (ban_minutes != null) {
                int saved_selection[] = this.active_users.getSelectedIndices();
                for (int parse_loc = 0; parse_loc < saved_selection.length; parse_loc++) {
                    String the_ip = ((ServerSession) this.real_server_status_obj.user_session_list.elementAt(saved_selection[parse_loc])).user_ip;
                    java.util.Vector ip_list = (java.util.Vector) this.real_server_status_obj.server_settings.get("ip_restrictions");
                    java.util.Properties ip_data = new java.util.Properties();
                    ip_data.put("type", "T");
                    ip_data.put("start_ip", the_ip);
                    ip_data.put("stop_ip", the_ip);
                    // Timeout is the current time in milliseconds plus minutes × 60000; "5" adds
                    // 300000.
                    ip_data.put("timeout", String.valueOf(Integer.parseInt(ban_minutes) * 60000 + new Date().getTime()));
                    // Each entry has type "T" with the same start and stop IP and is inserted at
                    // the front of "ip_restrictions".
                    ip_list.insertElementAt(ip_data, 0);
                    this.real_server_status_obj.server_settings.put("ip_restrictions", ip_list);
                }
                // kick_setup reads the same selection and clears it afterwards.
                kick_setup();
            }
        }
    }

    /**
     * Shows or hides the main window and records the choice. Nothing happens once quitting has
     * begun. A fake server ignores the argument: it interrupts its controlling thread and disposes
     * the window.
     */
    public void toggle_visible(boolean visible, boolean silent) {
        if (!this.real_server_status_obj.quiting) {
            if (this.fake_server) {
                try {
                    this.real_server_status_obj.controlling_thread.interrupt();
                } catch (Exception e) {
                }
                this.real_server_status_frame.setVisible(false);
                this.dispose();
            } else {
                // show dialog
                int input_value = JOptionPane.YES_OPTION;
                if (!visible && !silent) {
                    // Only a non-silent hide shows this confirmation, which explains how to bring
                    // the window back.
                    input_value = JOptionPane.showConfirmDialog(null, "The server will now be running in hidden mode.  This is a faster mode since no GUI is being updated even in the background.\r\nTo bring back the window, delete the 'CrushFTP.hide' file.\r\nIts located in the same folder as CrushFTP : " + new File("CrushFTP.hide").getAbsolutePath() + "\r\n" + "The main GUI window will then re-appear in a few seconds.\r\n\r\nContinue?", "Alert", JOptionPane.YES_NO_OPTION);
                }
                // As in quit_server, input_value stays YES_OPTION when no dialog is shown, so
                // showing the window or a silent hide goes ahead without asking. Only a non-silent
                // hide asks first.
                if (input_value == JOptionPane.YES_OPTION) {
                    // The new state is stored in "window_visible", which the constructor reads on
                    // the next start.
                    this.real_server_status_obj.put_in("window_visible", String.valueOf(visible));
                    try {
                        File temp_file = new File(this.server_path + "CrushFTP.hide");
                        // Opening in "rw" mode creates the hide file if it is missing; it is then
                        // deleted when showing, so while hidden the file exists, and update_now
                        // restores the window when it is gone.
                        RandomAccessFile of_stream = new RandomAccessFile(this.server_path + "CrushFTP.hide", "rw");
                        of_stream.close();
                        of_stream = null;
                        // File errors skip the visibility change, but settings are still saved
                        // below.
                        if (visible) {
                            temp_file.delete();
                            this.real_server_status_frame.setVisible(true);
                        } else {
                            this.real_server_status_frame.setVisible(false);
                        }
                    } catch (Exception e) {
                    }
                    this.real_server_status_obj.save_settings();
                }
            }
        }
    }

    /**
     * Swaps between the main window and the ticker so exactly one shows, then stores both states
     * and saves settings so the constructor restores the same one next start.
     */
    public void toggle_ticker() {
        if (this.real_server_status_frame.isVisible()) {
            this.ticker_frame.setVisible(true);
            this.real_server_status_frame.setVisible(false);
        } else {
            this.ticker_frame.setVisible(false);
            this.real_server_status_frame.setVisible(true);
        }
        this.real_server_status_obj.put_in("window_visible", String.valueOf(this.real_server_status_frame.isVisible()));
        this.real_server_status_obj.put_in("ticker", String.valueOf(this.ticker_frame.isVisible()));
        this.real_server_status_obj.save_settings();
    }

    /**
     * Sets the enabled state of every collected button whose action command is a prefix of the
     * name; "kick_button" matches only the command "kick". The button list is filled on first use.
     */
    public void button_update(String the_button, boolean enabled_attrib) {
        if (buttons_list == null) {
            getLabelsAndButton(main_panel);
        }
        for (int x = 0; x < buttons_list.size(); x++) {
            try {
                JButton b = (JButton) buttons_list.elementAt(x);
                if (the_button.startsWith(b.getActionCommand())) {
                    b.setEnabled(enabled_attrib);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first button whose action command is a prefix of the name, in the order
     * getLabelsAndButton found them, or null when none match.
     */
    public JButton get_button(String the_button) {
        if (buttons_list == null) {
            getLabelsAndButton(main_panel);
        }
        for (int x = 0; x < buttons_list.size(); x++) {
            try {
                JButton b = (JButton) buttons_list.elementAt(x);
                if (the_button.startsWith(b.getActionCommand())) {
                    return b;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Matches a label by exact name or name prefix; labels get names only in refresh_stats, from
     * their placeholder text, so a label can be found only after a refresh has seen it. Labels
     * with no name throw and are skipped.
     */
    public JLabel get_label(String the_label) {
        if (this.labels_list == null) {
            this.getLabelsAndButton(this.main_panel);
        }
        for (int x = 0; x < this.labels_list.size(); x++) {
            try {
                JLabel l = (JLabel) this.labels_list.elementAt(x);
                if (the_label.equals(l.getName()) || l.getName().startsWith(the_label)) {
                    return l;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reports a matching button's enabled state, or true when no button matches.
     */
    public boolean get_button_update(String the_button) {
        if (buttons_list == null) {
            getLabelsAndButton(main_panel);
        }
        for (int x = 0; x < buttons_list.size(); x++) {
            try {
                JButton b = (JButton) buttons_list.elementAt(x);
                if (the_button.startsWith(b.getActionCommand())) {
                    return b.isEnabled();
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Resets one chosen statistics group or all of them, then saves settings; cancelling changes
     * and saves nothing.
     */
    public void reset_stats() {
        Object[] possibleValues = {"Reset Server bytes in/out.", "Reset Server last login date/time/ip.", "Reset login counters.", "Reset upload/download counter.", "Reset Monthly Stats.", "Reset Weekly Download Stats.", "Reset Weekly Upload Stats.", "Reset Overall Download Stats.", "Reset Overall Upload Stats.", "Reset Overall Login Stats.", "Reset all the above."};
        Object selectedValue = JOptionPane.showInputDialog(null,
            "Choose one", "Reset Options",
            JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues[0]);
        // The overall download reset also clears failed-download stats, and the overall login
        // reset also clears unique-login stats.
        if (selectedValue != null) {
            String the_result = (String) selectedValue;
            if (the_result.equals("Reset Server bytes in/out.")) {
                this.real_server_status_obj.total_server_bytes_sent = 0;
                this.real_server_status_obj.total_server_bytes_received = 0;
                this.real_server_status_obj.put_in("total_server_bytes_sent_long", "0");
                this.real_server_status_obj.put_in("total_server_bytes_received_long", "0");
                this.real_server_status_obj.server_settings.put("total_server_bytes_transfered", "0K");
                this.real_server_status_obj.server_settings.put("total_server_bytes_sent", "0K");
                this.real_server_status_obj.server_settings.put("total_server_bytes_received", "0K");
            } else if (the_result.equals("Reset Server last login date/time/ip.")) {
                this.real_server_status_obj.server_settings.put("last_login_date_time", "<none>");
                this.real_server_status_obj.server_settings.put("last_login_ip", "<none>");
                this.real_server_status_obj.server_settings.put("last_login_user", "<none>");
            } else if (the_result.equals("Reset login counters.")) {
                this.real_server_status_obj.server_settings.put("failed_logins", "0");
                this.real_server_status_obj.server_settings.put("successful_logins", "0");
            } else if (the_result.equals("Reset upload/download counter.")) {
                this.real_server_status_obj.server_settings.put("uploaded_files", "0");
                this.real_server_status_obj.server_settings.put("downloaded_files", "0");
            } else if (the_result.equals("Reset Monthly Stats.")) {
                this.real_server_status_obj.reset_monthly_stats();
            } else if (the_result.equals("Reset Weekly Download Stats.")) {
                this.real_server_status_obj.reset_weekly_download_stats();
            } else if (the_result.equals("Reset Weekly Upload Stats.")) {
                this.real_server_status_obj.reset_weekly_upload_stats();
            } else if (the_result.equals("Reset Overall Download Stats.")) {
                this.real_server_status_obj.reset_overall_download_stats();
                this.real_server_status_obj.reset_overall_failed_down_stats();
            } else if (the_result.equals("Reset Overall Upload Stats.")) {
                this.real_server_status_obj.reset_overall_upload_stats();
            } else if (the_result.equals("Reset Overall Login Stats.")) {
                this.real_server_status_obj.reset_overall_login_stats();
                this.real_server_status_obj.reset_overall_unique_login_stats();
            } else if (the_result.equals("Reset all the above.")) {
                this.real_server_status_obj.total_server_bytes_sent = 0;
                this.real_server_status_obj.total_server_bytes_received = 0;
                this.real_server_status_obj.put_in("total_server_bytes_sent_long", "0");
                this.real_server_status_obj.put_in("total_server_bytes_received_long", "0");
                this.real_server_status_obj.server_settings.put("total_server_bytes_transfered", "0K");
                this.real_server_status_obj.server_settings.put("total_server_bytes_sent", "0K");
                this.real_server_status_obj.server_settings.put("total_server_bytes_received", "0K");
                this.real_server_status_obj.server_settings.put("failed_logins", "0");
                this.real_server_status_obj.server_settings.put("successful_logins", "0");
                this.real_server_status_obj.server_settings.put("uploaded_files", "0");
                this.real_server_status_obj.server_settings.put("downloaded_files", "0");
                this.real_server_status_obj.server_settings.put("last_login_date_time", "<none>");
                this.real_server_status_obj.server_settings.put("last_login_ip", "<none>");
                this.real_server_status_obj.server_settings.put("last_login_user", "<none>");
                this.real_server_status_obj.reset_monthly_stats();
                this.real_server_status_obj.reset_weekly_download_stats();
                this.real_server_status_obj.reset_weekly_upload_stats();
                this.real_server_status_obj.reset_overall_download_stats();
                this.real_server_status_obj.reset_overall_failed_down_stats();
                this.real_server_status_obj.reset_overall_upload_stats();
                this.real_server_status_obj.reset_overall_login_stats();
                this.real_server_status_obj.reset_overall_unique_login_stats();
            }
            // Saving follows any chosen reset so the cleared values persist.
            this.real_server_status_obj.save_settings();
        }
    }

    /**
     * Imports users from one of three sources; a null result from the converter means success, and
     * any other string is shown as the error. Cancelling either the menu or the file chooser
     * returns with no message.
     */
    public void importUsers() {
        Object[] possibleValues = {"Import Mac OS X Users.", "Import Serv-U Users...", "Import WebStar Users..."};
        Object selectedValue = JOptionPane.showInputDialog(null,
            "Choose one", "Import Users...",
            JOptionPane.INFORMATION_MESSAGE, null,
            possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            String the_result = (String) selectedValue;
            if (the_result.equals("Import Mac OS X Users.")) {
                String import_result = common_code.ConvertOSXUsers();
                if (import_result != null) {
                    JOptionPane.showMessageDialog(this, import_result, "Alert", JOptionPane.ERROR_MESSAGE);
                } else
                JOptionPane.showMessageDialog(this, "Done!\r\nUsernames and dir structures have been imported.\r\nPasswords are all set to be saved based on the next password used for a login.\r\nThis could be a security concern for you...if so, assign them manually.", "Please note!", JOptionPane.ERROR_MESSAGE);
            } else if (the_result.equals("Import Serv-U Users...")) {
                // The chooser opens at the filesystem root with a "Pick" button and no file
                // filter.
                JFileChooser d = new JFileChooser();
                d.setCurrentDirectory(new File("/"));
                d.setApproveButtonText("Pick");
                d.setFileFilter(null);
                int res = d.showOpenDialog(this);
                String the_dir = "";
                if (res == JFileChooser.APPROVE_OPTION) {
                    File f = d.getSelectedFile();
                    the_dir = f.toString();
                    // convert a Windows path like C:\dir into /C:\/dir
                    if (the_dir.indexOf("\\") >= 0) {
                        // Paths without a backslash pass through unchanged; here "C:\Users\x"
                        // becomes "C:/Users/x" and then, via the drive check, "/C:\/Users/x".
                        the_dir = the_dir.replace('\\', '/');
                        if (the_dir.charAt(1) == ':') {
                            the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                        }
                        if (the_dir.endsWith("//")) {
                            the_dir = the_dir.substring(0, the_dir.length() - 1);
                        }
                    }
                } else {
                    // Dismissing the chooser returns without running the import.
                    return;
                }
                if (!the_dir.equals("")) {
                    String import_result = common_code.ConvertServUUsers(the_dir);
                    if (import_result != null) {
                        JOptionPane.showMessageDialog(this, import_result, "Alert", JOptionPane.ERROR_MESSAGE);
                    } else
                    JOptionPane.showMessageDialog(this, "Done!\r\nUsernames and dir structures have been imported.\r\nPasswords are all set to be saved based on the next password used for a login.\r\nThis could be a security concern for you...if so, assign them manually.", "Please note!", JOptionPane.ERROR_MESSAGE);
                }
            } else if (the_result.equals("Import WebStar Users...")) {
                JFileChooser d = new JFileChooser();
                d.setCurrentDirectory(new File("/"));
                d.setApproveButtonText("Pick");
                d.setFileFilter(null);
                int res = d.showOpenDialog(this);
                String the_dir = "";
                if (res == JFileChooser.APPROVE_OPTION) {
                    File f = d.getSelectedFile();
                    the_dir = f.toString();
                    // convert a Windows path like C:\dir into /C:\/dir
                    if (the_dir.indexOf("\\") >= 0) {
                        the_dir = the_dir.replace('\\', '/');
                        if (the_dir.charAt(1) == ':') {
                            the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                        }
                        if (the_dir.endsWith("//")) {
                            the_dir = the_dir.substring(0, the_dir.length() - 1);
                        }
                    }
                } else {
                    return;
                }
                if (!the_dir.equals("")) {
                    String import_result = common_code.ConvertWebStarUsers(the_dir);
                    if (import_result != null) {
                        JOptionPane.showMessageDialog(this, import_result, "Alert", JOptionPane.ERROR_MESSAGE);
                    } else
                    JOptionPane.showMessageDialog(this, "Done!", "Please Note!", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Runs the registration check and tells the user whether it passed.
     */
    public void registration_sequence() {
        if (this.real_server_status_obj.check_code()) {
            JOptionPane.showMessageDialog(this, "Thanks!", "Alert", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "Please visit http://www.ftpserver.example/pricing.html to register.", "Alert", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Queues IRC lines at the front of irc_message_queue, each as Properties with an empty
     * "channel" and the raw "data" line. The input field is cleared before parsing.
     */
    public void irc_send_buttonActionPerformed(ActionEvent e) {
        String send_data = irc_send_field.getText();
        irc_send_field.setText("");
        // The "/MSG " prefix is matched in any case.
        if (send_data.toUpperCase().startsWith("/MSG ")) {
            // "/msg <nick> <text>" sends a private message
            String user_name = send_data.substring(5, send_data.indexOf(" ", 5));
            // The nick runs from index 5 to the next space: "/msg bob hi there" gives "PRIVMSG bob
            // :hi there".
            Properties send_prop = new Properties();
            send_prop.put("channel", "");
            send_prop.put("data", "PRIVMSG " + user_name + " :" + send_data.substring(send_data.indexOf(" ", 5) + 1));
            this.real_server_status_obj.irc_message_queue.insertElementAt(send_prop, 0);
        } else if (send_data.startsWith("/")) {
            // any other "/" command is sent raw
            Properties send_prop = new Properties();
            // Any other slash command is sent raw without the slash, so "/JOIN #x" sends "JOIN
            // #x".
            send_prop.put("channel", "");
            send_prop.put("data", send_data.substring(1));
            this.real_server_status_obj.irc_message_queue.insertElementAt(send_prop, 0);
        } else {
            // With no channel selected, nothing is queued and the typed text is lost.
            int saved_selection[] = irc_chan_list.getSelectedIndices();
            // Walking the selection backwards while inserting at index 0 leaves the lowest
            // selected channel first; selecting 0 and 2 puts channel 0's message ahead of channel
            // 2's.
            for (int x = saved_selection.length - 1; x >= 0; x--) {
                Properties send_prop = new Properties();
                send_prop.put("channel", "");
                send_prop.put("data", "PRIVMSG " + this.real_server_status_obj.irc_chan_list_model.elementAt(saved_selection[x]) + " :" + send_data);
                this.real_server_status_obj.irc_message_queue.insertElementAt(send_prop, 0);
            }
        }
    }

    /**
     * Enter in the field sends through the Send button's handler.
     */
    public void irc_send_fieldActionPerformed(ActionEvent e) {
        irc_send_buttonActionPerformed(null);
    }

    /**
     * Opens the update window 10 pixels right of and below the main window; any exception is
     * swallowed.
     */
    public void check_for_update(boolean silent) {
        UpdateFrame f_update = new UpdateFrame();
        try {
            f_update.initComponents();
            f_update.setLocation(new Point(this.real_server_status_frame.getLocation().x + 10, this.real_server_status_frame.getLocation().y + 10));
            f_update.setVisible(true);
            // The update window runs as its own named thread, so the download does not block the
            // caller.
            Thread r = new Thread(f_update);
            r.setName("CrushFTP Update Downloader");
            r.start();
        } catch (Exception e) {
        }
    }

    /**
     * On OS X, reports whether the service installed; on Windows it installs and shows usage notes
     * without checking a result. Other platforms do nothing.
     */
    public void install_service() {
        if (common_code.machine_is_x()) {
            if (common_code.install_osx_service(this.real_server_status_obj)) {
                JOptionPane.showMessageDialog(null, "Service installed, and started.\r\nIt will start before you have even logged into the computer for the first time.\r\nIt will be listed as 'java' if you look for it in running processes.\r\nIf you move the location of the CrushFTP folder, you must reinstall the service.", "Alert", JOptionPane.ERROR_MESSAGE);
            } else if (common_code.machine_is_x()) {
                JOptionPane.showMessageDialog(null, "Error installing service!\r\nHave you applied the fix to run on port 21 from the readme file? (You need to.) \r\n", "Alert", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, "Error installing service!\r\n Error message:File Creation Failed", "Alert", JOptionPane.ERROR_MESSAGE);
            }
        } else if (common_code.machine_is_windows()) {
            // The Windows install result is not checked before the message appears.
            common_code.install_windows_service(this.real_server_status_obj);
            JOptionPane.showMessageDialog(null, "Service installed.  Use the 'Services' control panel to start it. (In Control Panels : Administrative Tools.)\r\nIt will start before you have even logged into the computer for the first time.\r\nIt will be listed as 'CrushFTPServiceHelper.exe' if you look for it in running processes.\r\nIf you move the location of the CrushFTP folder, you must reinstall the service.", "Alert", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the boot service on OS X or Windows and reports it; other platforms do nothing.
     */
    public void remove_service() {
        if (common_code.machine_is_x()) {
            common_code.remove_osx_service();
            JOptionPane.showMessageDialog(null, "Service stopped and removed.", "Alert", JOptionPane.ERROR_MESSAGE);
        } else if (common_code.machine_is_windows()) {
            common_code.remove_windows_service();
            JOptionPane.showMessageDialog(null, "Service stopped and removed.", "Alert", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void thisComponentResized(ComponentEvent e) {
    }

    /**
     * On Windows with "systray" on, iconifying a local server launches the tray helper, then hides
     * the window silently.
     */
    void this_windowIconified(WindowEvent e) {
        if (this.common_code.machine_is_windows() && this.real_server_status_obj.BG("systray") && !this.fake_server) {
            try {
                // The command is relative, so the helper is looked up from the process's working
                // directory; launch failures are ignored.
                Runtime.getRuntime().exec("CrushFTP.exe -t");
            } catch (Exception e1) {
            }
            // A silent hide skips the confirmation but still writes the hide file and saves
            // settings through toggle_visible.
            this.toggle_visible(false, true);
        }
    }
}
