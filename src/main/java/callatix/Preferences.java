/*
 * Lets an administrator edit a private copy of the server settings and then install it as the live
 * settings of the owning frame. init clones the frame's settings into item and binds the list
 * models. refresh_items copies item into every widget and list, and the add, remove and apply
 * handlers write into item or into the Vectors and per-row Properties behind the lists. The OK
 * handler runs do_update, installs item, saves it, restarts any servers stopped for listener edits
 * and reapplies the look and feel. Cancel and window closing only restart stopped servers and
 * hide, while servers_stopped makes listener edits wait until the servers are stopped.
 */
package callatix;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Advanced Preferences" dialog. Every field on it is a Swing component created at
 * construction, and jbInit gives all of them their layout, text and listeners.
 *
 * Dialog for editing the server settings held in item. refresh_items copies those settings into
 * the widgets and can be called again to reload them.
 *
 * Dialog holding two parallel groups of checkboxes, c1 to c46 and ch1 to ch46. refresh_checkboxes
 * pairs each group with one of its two string arguments. A box added to either group is not synced
 * unless a matching line is added to refresh_checkboxes.
 *
 * Dialog for editing server preferences: listener entries, the variable list, IRC bot commands and
 * certificate and OS X defaults. Each list model is paired with a Vector or Properties that holds
 * the data behind the rows.
 */
public class Preferences extends JDialog {
	/**
	 * Copy button on the Email events tab. Its handler clones the selected event's Properties
	 * under a new name, so the copy starts with the same search, addresses and body.
	 */
	JButton email_copy_button=new JButton(); 

  /**
   * The four encryption boxes keep no state of their own. server_list_valueChanged fills them from
   * the selected entry in pref_server_items, and only server_item_set_button_actionPerformed
   * writes them back. A change made here without pressing Set is lost when another listener is
   * selected.
   */
  JCheckBox explicit_ssl_checkbox=new JCheckBox();
  JCheckBox explicit_tls_checkbox=new JCheckBox();
  JCheckBox require_encryption_checkbox=new JCheckBox();
  JCheckBox implicit_ssl_checkbox=new JCheckBox();
  /**
   * Address and port of the selected listener. The Set handler copies them into a fresh entry and
   * also uses them to build the users_<ip>_<port>/ folder name that it renames.
   */
  JTextField server_item_ip_field =new JTextField();
  JLabel jLabel25 = new JLabel();
  JTextField server_item_port_field = new JTextField();
  JLabel jLabel26 = new JLabel();
  /**
   * Commits the listener editor (address, port and the four encryption boxes) into
   * pref_server_items and refreshes that row's label in server_list.
   */
  JButton server_item_set_button=new JButton();
  /**
   * Plain panel with an etched border framing the listener editor at x 250 to 610, y 158 to 346.
   * It is added to IP_Settings after the controls it encloses, and Swing paints later-added
   * children underneath earlier ones, so it stays in the background.
   */
  JPanel jPanel1 = new JPanel();
  JButton ok_button=new JButton();
  JButton cancel_button=new JButton();
  JButton defaults_button=new JButton();
  /**
   * Top-level tab strip. jbInit adds ten panels to it, with General Settings at index 0, and that
   * index is selected at the end of jbInit.
   */
  JTabbedPane Pref_Panels=new JTabbedPane();


  JPanel IP_Settings=new JPanel();
  JScrollPane ip_restrictions_scroll_pane=new JScrollPane();
  JList ip_list_field=new JList();
  JButton add_ip_restriction_button=new JButton();
  JLabel jLabel24 = new JLabel();
  JButton remove_ip_restriction_button=new JButton();
  JButton edit_ip_restriction_button=new JButton();
  JScrollPane server_list_pane=new JScrollPane();
  /**
   * Labels of the listeners. Row N always describes element N of pref_server_items, so every add,
   * remove and set changes both at the same index.
   */
  JList server_list=new JList();
  JButton add_server_button=new JButton();
  JButton remove_server=new JButton();
  JLabel jLabel3 = new JLabel();
  JCheckBox deny_fxp_checkbox=new JCheckBox();
  JCheckBox deny_localhost_admin_checkbox=new JCheckBox();
  JCheckBox allow_ip_lookup_checkbox=new JCheckBox();
  JCheckBox auto_ip_discovery_checkbox=new JCheckBox();
  /**
   * Minutes between automatic IP discoveries, stored as text under discover_ip_refresh and not
   * checked here.
   */
  JTextField discover_ip_refresh_field=new JTextField();
  JLabel jLabel35 = new JLabel();
  JCheckBox translate_internal_ips_checkbox=new JCheckBox();
  JLabel jLabel7 = new JLabel();
  /**
   * PASV port range text, saved verbatim under pasv_ports. This dialog does not check its form.
   */
  JTextField pasv_ports_field=new JTextField();
  JLabel jLabel80 = new JLabel();
  /**
   * Fixed IP saved as server_ip. test_email_buttonActionPerformed also passes SG("server_ip") to
   * the mail sender as its first argument.
   */
  JTextField server_ip_field=new JTextField();



  JPanel General_Settings=new JPanel();
  JCheckBox splash_checkbox=new JCheckBox();
  JCheckBox  log_file_checkbox=new JCheckBox();
  JLabel jLabel15 = new JLabel();
  JTextField max_server_upload_speed_field = new JTextField();
  JLabel jLabel16 = new JLabel();
  JTextField max_server_download_speed_field = new JTextField();
  JLabel jLabel19 = new JLabel();
  JLabel jLabel18 = new JLabel();
  /**
   * do_update parses this with Integer.parseInt, so a blank or non-numeric entry throws there and
   * the OK press stops before anything is saved. A value such as 010 is stored back as 10.
   */
  JTextField max_users_field = new JTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel rendezvousLabel=new JLabel();
  JTextField rendezvous_name=new JTextField();
  JLabel web_wait_timeoutLabel = new JLabel();
  JTextField web_wait_timeout_field=new JTextField();
  /**
   * Hidden by jbInit but still round-tripped. refresh_items shows packet_size divided by 1024 and
   * do_update multiplies it back, so a stored 32768 shows as 32 and is saved again as 32768.
   */
  JTextField packet_size_field=new JTextField();
  JLabel jLabel2 = new JLabel();
  JCheckBox deny_reserved_ports_checkbox=new JCheckBox();
  JCheckBox beep_checkbox=new JCheckBox();
  JCheckBox  roll_log_checkbox=new JCheckBox();
  /**
   * Days and hours for rolling the log are stored exactly as typed under roll_log_days and
   * roll_log_hours. Only the two checkboxes beside them are stored as true/false.
   */
  JTextField roll_log_days_field=new JTextField();
  JTextField roll_log_hours_field=new JTextField();
  JLabel jLabel36 = new JLabel();
  JLabel jLabel37 = new JLabel();
  JCheckBox  roll_log_delete_checkbox=new JCheckBox();
  JCheckBox  redundant_bandwidth_checkbox=new JCheckBox();
  JCheckBox  binary_mode_checkbox=new JCheckBox();
  JLabel jLabel4 = new JLabel();
  /**
   * Years to add to MDTM replies, saved as text under mdtm_years. The tooltip also allows
   * subtracting.
   */
  JTextField mdtm_years_field = new JTextField();
  JCheckBox speech_c = new JCheckBox();
  JLabel jLabel76 = new JLabel();
  /**
   * The stats fields below hold counts and a save interval. They are stored as text under
   * stats_min, stats_download_count, stats_upload_count, stats_login_count and
   * stats_unique_ips_count.
   */
  JTextField stats_min_field=new JTextField();
  JLabel jLabel77 = new JLabel();
  JTextField stats_download_count_field=new JTextField();
  JLabel jLabel78 = new JLabel();
  JTextField stats_upload_count_field=new JTextField();
  JLabel jLabel79 = new JLabel();
  JTextField stats_login_count_field=new JTextField();
  JLabel jLabel81=new JLabel();
  JTextField unique_ips_field = new JTextField();
  JLabel lblLogBuffer = new JLabel();
  /**
   * Kilobytes kept for the log window, stored as text under log_buffer.
   */
  JTextField log_buffer_field=new JTextField();

  JPanel Caches=new JPanel();
  JScrollPane dir_cache_pane=new JScrollPane();
  /**
   * Lists every key of item that starts with cache_, shown whole and kept sorted by refresh_items.
   * Removing a row deletes that key from item. New entries are not added from this tab.
   */
  JList dir_cache_list=new JList();
  JButton remove_dir_cache_button=new JButton();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel39 = new JLabel();
  JLabel jLabel40 = new JLabel();
  JLabel jLabel41 = new JLabel();
  JLabel jLabel42 = new JLabel();


  JPanel Restrictions=new JPanel();

  /**
   * Sunday to Saturday. do_update writes the digit 1 to 7 of each ticked box into
   * day_of_week_allow, and refresh_items ticks a box when its digit appears anywhere in that
   * string.
   */
  JCheckBox day_of_week1=new JCheckBox();
  JCheckBox day_of_week2=new JCheckBox();
  JCheckBox day_of_week3=new JCheckBox();
  JCheckBox day_of_week4=new JCheckBox();
  JCheckBox day_of_week5=new JCheckBox();
  JCheckBox day_of_week6=new JCheckBox();
  JCheckBox day_of_week7=new JCheckBox();
  JLabel jLabel22 = new JLabel();
  JLabel jLabel14=new JLabel();
  /**
   * The texts jbInit gives these fields (60 here, and 5, 20 and 0 below) are only placeholders.
   * refresh_items overwrites every one of them from item before the dialog is used.
   */
  JTextField hammer_banning_field=new JTextField();
  JLabel jLabel12 = new JLabel();
  JTextField ban_timeout_field=new JTextField();
  JLabel jLabel17 = new JLabel();
  JLabel jLabel10=new JLabel();
  JTextField hammer_attempts_field=new JTextField();
  JLabel jLabel11=new JLabel();
  JScrollPane filename_filters_field_pane=new JScrollPane();
  /**
   * One filter per line in the form :XY:text; where X is L, R, U or D and Y is S, C or E, as built
   * by filename_filters_addActionPerformed. The whole text is saved as filename_filters_str
   * without being parsed.
   */
  JTextArea filename_filters_field=new JTextArea();
  JLabel jLabel47 = new JLabel();
  JButton filename_filters_add=new JButton();
  JLabel jLabel38 = new JLabel();
  JTextField download_queue_size_field=new JTextField();
  /**
   * Download queueing flag, size and maximum, stored as server_download_queueing,
   * server_download_queue_size and server_download_queue_size_max. The upload fields below use the
   * same keys with upload in place of download.
   */
  JCheckBox download_queueing_checkbox=new JCheckBox();
  JTextField download_queue_size_max_field=new JTextField();
  JLabel jLabel43 = new JLabel();
  JTextField upload_queue_size_field=new JTextField();
  JLabel jLabel44 = new JLabel();
  JCheckBox upload_queueing_checkbox=new JCheckBox();
  JTextField upload_queue_size_max_field=new JTextField();
  JLabel jLabel45 = new JLabel();
  JLabel jLabel71=new JLabel();
  JLabel jLabel72= new JLabel();
  /**
   * Failed-command limits, stored as chammer_attempts, chammer_banning and cban_timeout beside the
   * connection-hammering keys that lack the c prefix.
   */
  JTextField chammer_attempts_field=new JTextField();
  JLabel jLabel73 = new JLabel();
  JTextField chammer_banning_field=new JTextField();
  JLabel jLabel74 = new JLabel();
  JTextField cban_timeout_field=new JTextField();
  JLabel jLabel75 = new JLabel();

  JPanel Logging_Options=new JPanel();
  JLabel jLabel8 = new JLabel();


  /**
   * Inner tabs. To_The_Server_Window holds the ch boxes and To_The_Log_File holds the c boxes.
   */
  JTabbedPane log_options_tabPane=new JTabbedPane();
  JPanel To_The_Server_Window=new JPanel();
  /**
   * Each ch box carries an action command such as BAN. That command wrapped in asterisks is the
   * token both read from and written to window_log_allow_str.
   */
  JCheckBox ch8=new JCheckBox();
	JCheckBox ch7=new JCheckBox();
	JCheckBox ch6=new JCheckBox();
	JCheckBox ch5=new JCheckBox();
	JCheckBox ch4=new JCheckBox();
	JCheckBox ch3=new JCheckBox();
	JCheckBox ch2=new JCheckBox();
	JCheckBox ch1=new JCheckBox();
	JCheckBox ch9=new JCheckBox();
	JCheckBox ch10=new JCheckBox();
	JCheckBox ch11=new JCheckBox();
	JCheckBox ch12=new JCheckBox();
	JCheckBox ch13=new JCheckBox();
	JCheckBox ch14=new JCheckBox();
	JCheckBox ch15=new JCheckBox();
	JCheckBox ch16=new JCheckBox();
	JCheckBox ch17=new JCheckBox();
	JCheckBox ch18=new JCheckBox();
	JCheckBox ch19=new JCheckBox();
	JCheckBox ch20=new JCheckBox();
	JCheckBox ch21=new JCheckBox();
	JCheckBox ch22=new JCheckBox();
	JCheckBox ch23=new JCheckBox();
	JCheckBox ch38=new JCheckBox();
	JCheckBox ch37=new JCheckBox();
	JCheckBox ch36=new JCheckBox();
	JCheckBox ch35=new JCheckBox();
	JCheckBox ch34=new JCheckBox();
	JCheckBox ch33=new JCheckBox();
	JCheckBox ch32=new JCheckBox();
	JCheckBox ch31=new JCheckBox();
	JCheckBox ch30=new JCheckBox();
	JCheckBox ch29=new JCheckBox();
	JCheckBox ch28=new JCheckBox();
	JCheckBox ch27=new JCheckBox();
	JCheckBox ch26=new JCheckBox();
	JCheckBox ch25=new JCheckBox();
	JCheckBox ch24=new JCheckBox();
	/**
	 * Saved on its own as show_date_time. It has no action command, so it is never part of either
	 * allow string.
	 */
	JCheckBox date_time_checkbox=new JCheckBox();
	JCheckBox ch39=new JCheckBox();
	JCheckBox ch40=new JCheckBox();
	JCheckBox ch41=new JCheckBox();
	JCheckBox ch42=new JCheckBox();
	JCheckBox ch43=new JCheckBox();

	JPanel To_The_Log_File=new JPanel();
	/**
	 * Each c box feeds log_allow_str through its action command. The number in the name does not
	 * always give the same command as the ch box with that number: c44 is PBSZ while ch44 is AUTH,
	 * and c46 is AUTH. Pairing goes by command, not by number.
	 */
	JCheckBox c8 = new JCheckBox();
	JCheckBox c7 = new JCheckBox();
	JCheckBox c6 = new JCheckBox();
	JCheckBox c5 = new JCheckBox();
	JCheckBox c4 = new JCheckBox();
	JCheckBox c3 = new JCheckBox();
	JCheckBox c2 = new JCheckBox();
	JCheckBox c1 = new JCheckBox();
	JCheckBox c9 = new JCheckBox();
	JCheckBox c10 = new JCheckBox();
	JCheckBox c11 = new JCheckBox();
	JCheckBox c12 = new JCheckBox();
	JCheckBox c13 = new JCheckBox();
	JCheckBox c14 = new JCheckBox();
	JCheckBox c15 = new JCheckBox();
	JCheckBox c16 = new JCheckBox();
	JCheckBox c17 = new JCheckBox();
	JCheckBox c18 = new JCheckBox();
	JCheckBox c19 = new JCheckBox();
	JCheckBox c20 = new JCheckBox();
	JCheckBox c21 = new JCheckBox();
	JCheckBox c22 = new JCheckBox();
	JCheckBox c23 = new JCheckBox();
	JCheckBox c38 = new JCheckBox();
	JCheckBox c37 = new JCheckBox();
	JCheckBox c36 = new JCheckBox();
	JCheckBox c35 = new JCheckBox();
	JCheckBox c34 = new JCheckBox();
	JCheckBox c33 = new JCheckBox();
	JCheckBox c32 = new JCheckBox();
	JCheckBox c31 = new JCheckBox();
	JCheckBox c30 = new JCheckBox();
	JCheckBox c29 = new JCheckBox();
	JCheckBox c28 = new JCheckBox();
	JCheckBox c27 = new JCheckBox();
	JCheckBox c26 = new JCheckBox();
	JCheckBox c25 = new JCheckBox();
	JCheckBox c24 = new JCheckBox();
	JCheckBox c39 = new JCheckBox();
	JCheckBox c40 = new JCheckBox();
	JCheckBox c41 = new JCheckBox();
	JCheckBox c42 = new JCheckBox();
	JCheckBox c43 = new JCheckBox();

  JPanel Server_Variables=new JPanel();
  JScrollPane vars_pane=new JScrollPane();
  /**
   * Lists every key of item that starts with %, sorted by refresh_items. Selecting a key loads its
   * value into var_text.
   */
  JList vars_list=new JList();
  JButton add_var_button=new JButton();
  JButton remove_var_button=new JButton();
  JButton pick_sound_button=new JButton();

  JButton apply_var_button=new JButton();
  JScrollPane var_text_pane=new JScrollPane();
  /**
   * Value of the selected variable. The Apply, Attach Sound and Attach Mirror handlers write this
   * text back to item under the selected key.
   */
  JTextArea var_text=new JTextArea();
  JButton quick_find_button=new JButton();
  JButton quick_find_again_button=new JButton();

  JPanel Event_Actions=new JPanel();
  JTabbedPane event_tabs=new JTabbedPane();

  JPanel Email=new JPanel();
  JScrollPane email_list_pane = new JScrollPane();
  /**
   * Email event names. Each is stored in item under EVENT:EMAIL: plus the name, and the Properties
   * there holds the form values below.
   */
  JList event_email_list = new JList();
  JButton email_add_button = new JButton();
  JButton email_remove_button = new JButton();
  JButton email_apply_button = new JButton();
  JScrollPane email_body_pane = new JScrollPane();
  JTextArea email_body_data = new JTextArea();
  JLabel FTPUsernameLabel = new JLabel();
  JLabel emailToLabel = new JLabel();
  JTextField email_to_data = new JTextField();
  JTextField email_from_data = new JTextField();
  JLabel emailFromLabel = new JLabel();
  JTextField email_subject_data = new JTextField();
  JLabel emailSubjectLabel = new JLabel();
  JLabel jLabel29 = new JLabel();
  JLabel jLabel30 = new JLabel();
  JTextField email_smtp_data = new JTextField();
  JLabel jLabel31 = new JLabel();
  JTextField email_username_data = new JTextField();
  JLabel jLabel32 = new JLabel();
  JPasswordField email_password_data = new JPasswordField();
  JButton test_email_button = new JButton();
  JTextField email_dir_data = new JTextField();
  JLabel FTPUsersDirLabel = new JLabel();
  JLabel FTPCommandLabel = new JLabel();

  JPanel Log=new JPanel();
  JScrollPane jScrollPane4 = new JScrollPane();
  /**
   * Same scheme as the email list, with the key prefix EVENT:ADD_LOG: and only search and data
   * values.
   */
  JList event_log_list = new JList();
  JButton log_add_button = new JButton();
  JButton log_remove_button = new JButton();
  JButton log_apply_button = new JButton();
  JTextField log_search_data = new JTextField();
  JLabel jLabel9 = new JLabel();
  JTextField log_data = new JTextField();
  JLabel jLabel20 = new JLabel();

  JPanel Beep=new JPanel();
  JScrollPane jScrollPane6 = new JScrollPane();
  /**
   * Same scheme with the key prefix EVENT:BEEP:. beep_data is stored as text under data.
   */
  JList event_beep_list = new JList();
  JButton beep_add_button = new JButton();
  JButton beep_remove_button = new JButton();
  JButton beep_apply_button = new JButton();
  JLabel jLabel21 = new JLabel();
  JTextField beep_search_data = new JTextField();
  JLabel jLabel23 = new JLabel();
  JTextField beep_data = new JTextField();

  JPanel File=new JPanel();
  JScrollPane jScrollPane8 = new JScrollPane();
  /**
   * Same scheme with the key prefix EVENT:FILE_IO:, plus a path and an action type.
   */
  JList event_file_list = new JList();
  JButton file_add_button = new JButton();
  JButton file_remove_button = new JButton();
  JButton file_apply_button = new JButton();
  JLabel jLabel33 = new JLabel();
  JTextField file_path_data = new JTextField();
  JLabel jLabel34 = new JLabel();
  JTextField file_search_data = new JTextField();
  /**
   * jbInit puts the three in one ButtonGroup, so picking one clears the others.
   * file_apply_buttonActionPerformed turns the choice into COPY, MOVE or DELETE.
   */
  JRadioButton file_copy_radio = new JRadioButton();
  JRadioButton file_move_radio = new JRadioButton();
  JRadioButton file_delete_radio = new JRadioButton();

  JPanel Verify_File_Content=new JPanel();
  JScrollPane file_verifier_pane=new JScrollPane();
  /**
   * Shows extensions such as .txt. The key in item adds the prefix file_verifier_, and its value
   * packs the type, creator and data fields below.
   */
  JList file_verifier_list=new JList();
  JButton add_file_verifier_button=new JButton();
  JButton remove_file_verifier_button=new JButton();
	JButton apply_file_verifier_button=new JButton();
	/**
	 * Type and creator must each be exactly 4 characters, or
	 * apply_file_verifier_buttonActionPerformed refuses to save the verifier.
	 */
	JTextField file_verifier_type_field=new JTextField();
	JTextField file_verifier_creator_field=new JTextField();
	/**
	 * Up to five data-start blocks. Each non-empty block is stored after a one-character length
	 * prefix.
	 */
	JTextField file_verifier_data1_field=new JTextField();
	JLabel jLabel46 = new JLabel();
	JLabel jLabel48 = new JLabel();
	JLabel jLabel49 = new JLabel();
	JLabel jLabel50 = new JLabel();
	JLabel jLabel51 = new JLabel();
	JCheckBox force_file_ext_checking_checkbox=new JCheckBox();
	JTextField file_verifier_data2_field=new JTextField();
	JLabel jLabel52 = new JLabel();
	JTextField file_verifier_data3_field=new JTextField();
	JLabel jLabel53 = new JLabel();
	JTextField file_verifier_data4_field = new JTextField();
	JLabel jLabel54 = new JLabel();
	JTextField file_verifier_data5_field = new JTextField();
	JLabel jLabel55 = new JLabel();
	JCheckBox disallow_renaming_extension_checkbox=new JCheckBox();

	JPanel IRC=new JPanel();
	JTabbedPane jTabbedPane3 = new JTabbedPane();
	JPanel Setup=new JPanel();
	/**
	 * IRC connection fields, saved as plain text under irc_server, irc_port, irc_user,
	 * irc_password, irc_nick and irc_real_name.
	 */
	JTextField irc_server_field=new JTextField();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel56 = new JLabel();
	JTextField irc_port_field=new JTextField();
	JTextField irc_user_field=new JTextField();
	JLabel jLabel57 = new JLabel();
	JTextField irc_password_field=new JTextField();
	JLabel jLabel58 = new JLabel();
	JTextField irc_nick_field=new JTextField();
	JLabel jLabel59 = new JLabel();
	JTextField irc_real_name_field=new JTextField();
	JLabel jLabel60 = new JLabel();
	JCheckBox auto_start_irc_c=new JCheckBox();
	JCheckBox irc_lookup_ips_checkbox=new JCheckBox();
	JTextField search_timeout_seconds_field=new JTextField();
	JLabel jLabel82 = new JLabel();
	JLabel jLabel83 = new JLabel();
	JTextField search_depth_field=new JTextField();

	JPanel Channels=new JPanel();
	JScrollPane irc_channel_list_pane=new JScrollPane();
	/**
	 * Channel names. Row N matches element N of irc_channel_list_vec, whose Properties holds the
	 * per-channel options edited on this tab.
	 */
	JList irc_channel_list=new JList();
	JButton irc_add_button=new JButton();
	JButton irc_remove_button=new JButton();
	JLabel jLabel61 = new JLabel();
	/**
	 * FTP user for the selected channel, saved in that channel's Properties as irc_ftp_user by the
	 * Save button.
	 */
	JTextField irc_ftp_user_field=new JTextField();

	JCheckBox irc_user_uploads_c=new JCheckBox();
	JCheckBox irc_user_downloads_c=new JCheckBox();
	JCheckBox irc_top_downloads_c=new JCheckBox();
	JCheckBox irc_top_downloaders_c=new JCheckBox();
	JCheckBox irc_top_uploaders_c=new JCheckBox();
	JCheckBox irc_server_bandwidth_c=new JCheckBox();
	JCheckBox irc_weekly_downloaders_c=new JCheckBox();
	JCheckBox irc_weekly_uploaders_c=new JCheckBox();
	JCheckBox irc_top_download_pass_c=new JCheckBox();
	JCheckBox irc_recent_uploads_c=new JCheckBox();
	JCheckBox irc_recent_uploads_pass_c=new JCheckBox();
	/**
	 * Refresh minutes for the channel. A channel without the value shows 5 when loaded.
	 */
	JTextField irc_refresh_minutes_field=new JTextField();
	JLabel jLabel63= new JLabel();

	/**
	 * Writes every per-channel widget into the selected channel's Properties.
	 */
	JButton irc_save_button=new JButton();

	JTextField irc_top_downloads_num_field=new JTextField();
	JLabel jLabel64 = new JLabel();
	JTextField irc_top_downloaders_num_field=new JTextField();
	JLabel jLabel65 = new JLabel();
	JLabel jLabel66 = new JLabel();
	JTextField irc_top_uploaders_num_field=new JTextField();
	JLabel jLabel67 = new JLabel();
	JTextField irc_weekly_downloaders_num_field=new JTextField();
	JLabel jLabel68 = new JLabel();
	JTextField irc_weekly_uploaders_num_field=new JTextField();
	JLabel jLabel84=new JLabel();
	JTextField irc_message_field=new JTextField();
	JCheckBox allow_opping_c=new JCheckBox();

	JPanel Commands=new JPanel();
	JButton irc_remove_command_button=new JButton();
	JButton irc_add_command_button=new JButton();
	JLabel jLabel62 = new JLabel();
	JButton irc_save_command_button=new JButton();
	JScrollPane  irc_command_list_pane=new JScrollPane();
	/**
	 * Command names. Row N matches element N of irc_command_list_vec, which holds the response and
	 * comment.
	 */
	JList irc_command_list=new JList();

	JPanel Secure_SSL=new JPanel();
	JButton pick_cert_button=new JButton();
	JButton get_temp_key_button=new JButton();
  JLabel jLabel85 = new JLabel();
  /**
   * Certificate location, saved as cert_path on OK.
   */
  JTextField cert_path_field=new JTextField();
  JLabel keystorepwLabel = new JLabel();
  /**
   * Saved under filter1 after common_code.encode_pass, and refresh_items reverses it with
   * decode_pass. keypw_field below follows the same path under filter2.
   */
  JPasswordField keystorepw_field=new JPasswordField();
  JLabel keypwLabel=new JLabel();
  JPasswordField keypw_field=new JPasswordField();
  JLabel jLabel86 = new JLabel();
  JLabel jLabel87 = new JLabel();
  JLabel jLabel88 = new JLabel();
  JLabel jLabel89 = new JLabel();
  JLabel jLabel90 = new JLabel();


  /**
   * True once the user has agreed to stop the servers for listener edits. While it is set, the
   * stop prompts are skipped. OK, Cancel and window closing clear it and call start_server.
   */
  boolean servers_stopped=false;

  JLabel emailVariablesLabel = new JLabel();
  /**
   * Reference text listing the %vars% usable in email fields. No handler reads or saves it.
   */
  JTextArea jTextArea1 = new JTextArea();
  JTextField email_user_data = new JTextField();
  /**
   * Event names shown as words. email_apply_buttonActionPerformed maps them to FTP commands
   * (Upload to STOR, Download to RETR and so on), and event_email_listValueChanged maps them back.
   */
  JComboBox email_command_data = new JComboBox();
  JButton irc_default_commands_button=new JButton();
  /**
   * Response text of the selected IRC command, saved as its response property.
   */
  JTextArea irc_response_field=new JTextArea();
  JScrollPane irc_response_field_pane=new JScrollPane();

  JScrollPane irc_comments_field_pane=new JScrollPane();
  /**
   * Explanation text of the selected IRC command, saved as its comment property.
   */
  JTextArea irc_comments_field=new JTextArea();
  JLabel jLabel69=new JLabel();
    // OS X specific items...
  JTextField default_owner_command_text=new JTextField();
  JLabel default_user_group_permissions_label = new JLabel();
  JLabel default_owner_command_label = new JLabel();
  JTextField default_group_command_text=new JTextField();
  JLabel default_group_command_label = new JLabel();
  JTextField default_privs_command_text=new JTextField();
  JLabel default_privs_command_label = new JLabel();
  /**
   * Fills the three defaults above from a chain of prompts.
   */
  JButton setup_default_osx_user_stuff_button=new JButton();
  /**
   * Appends a <DO_MIRROR> tag for a chosen mirror to the selected variable.
   */
  JButton pick_mirror_button=new JButton();

    /**
     * Owner frame. It supplies the live and default settings, the server path, the stop call and
     * the other windows repainted on a look-and-feel change.
     */
    MainFrame server_status_frame = null;
    /**
     * Working copy of the server settings. It is null until init runs, so SG, IG, BG,
     * refresh_items and every handler that reads item depend on init having run first.
     */
    Properties item = null;
    /**
     * Separator placed before each filename filter line that is appended.
     */
    String CRLF = "\r\n";

    DefaultListModel time_listing = new DefaultListModel();
    int[] times = new int[96];
    boolean disable_time_update = false;
    /**
     * One model per list, bound to its JList by init. Until then the lists use their own empty
     * models.
     */
    DefaultListModel vars_list_model = new DefaultListModel();
    DefaultListModel file_verifier_list_model = new DefaultListModel();
    DefaultListModel dir_cache_list_model = new DefaultListModel();
    DefaultListModel email_list_model = new DefaultListModel();
    DefaultListModel log_list_model = new DefaultListModel();
    DefaultListModel beep_list_model = new DefaultListModel();
    DefaultListModel file_list_model = new DefaultListModel();
    DefaultListModel server_list_model = new DefaultListModel();
    DefaultListModel irc_channel_list_model = new DefaultListModel();
    DefaultListModel irc_command_list_model = new DefaultListModel();
    DefaultListModel ip_restrictions_model = new DefaultListModel();
    /**
     * Backing data for the channel list. refresh_items replaces it with the Vector held in item
     * (or a new one when missing), and do_update stores it back by reference.
     */
    Vector irc_channel_list_vec = new Vector();
    /**
     * Backing data for the IRC command list, handled the same way as the channel Vector.
     */
    Vector irc_command_list_vec = new Vector();
    /**
     * Look-and-feel value seen at the last refresh_items. The OK handler compares it with the
     * current value to decide whether to repaint all windows.
     */
    String original_laf = "";
    /**
     * Set when a look-and-feel change is pending. Cleared at the end of the OK handler.
     */
    boolean update_laf = false;


    /**
     * Makes addNotify add the menu bar height only once, even if the dialog is made displayable
     * again.
     */
    private boolean mShown = false;


    /**
     * Helper used here for password encoding, mail sending and the ordering of list entries.
     */
    public common common_code = new common(false);

    /**
     * One Properties per listener, each a clone of an entry in item's server_list. Edits here
     * leave item alone until do_update builds a new list from these.
     */
    Vector pref_server_items = new Vector();
/**
 * Third group of PBSZ, AUTH and PROT boxes for both log targets, set up and added near the end of
 * jbInit.
 */
private JCheckBox ch44=new JCheckBox();
private JCheckBox ch45=new JCheckBox();
private JCheckBox ch46=new JCheckBox();
private JCheckBox c44=new JCheckBox();
private JCheckBox c45=new JCheckBox();
private JCheckBox c46=new JCheckBox();

    
    // Find Vars text
    String search_val = null;
    /**
     * Mode chosen in the last Find, Values or Key Names. Again reuses it together with search_val.
     */
    String searchType = null;

    /**
     * Creates a modal dialog owned by the frame. The fields already hold their components, but
     * layout, text and listeners come only from jbInit, and the list models only from init.
     */
    public Preferences(MainFrame frame) {
        super(frame, true);
        server_status_frame = frame;
    }

	public void jbInit() throws Exception{		
		// Local group. Each radio button's model keeps a reference to it, so the one-of-three rule
		// still holds after jbInit returns.
		ButtonGroup file_action_group = new ButtonGroup();	
		// Many components get a rectangle here and then setSize or setLocation further down, and
		// the last call wins. mdtm_years_field ends at (178,236) and jLabel4 at (8,236), not at
		// the places set here.
		mdtm_years_field.setBounds(new Rectangle(249, 238, 40, 20));
		jLabel4.setBounds(new Rectangle(8, 240, 170, 20));
		test_email_button.setBounds(new Rectangle(366, 344, 100, 25));
		email_body_data.setToolTipText("");
		email_body_data.setLineWrap(true);
		email_body_data.setWrapStyleWord(true);
		email_body_pane.setBounds(new Rectangle(243, 207, 343, 85));
		email_to_data.setBounds(new Rectangle(268, 92, 149, 20));
		email_from_data.setBounds(new Rectangle(458, 92, 128, 20));
		emailFromLabel.setBounds(new Rectangle(422, 92, 43, 20));
		email_subject_data.setBounds(new Rectangle(298, 116, 288, 20));
		emailSubjectLabel.setBounds(new Rectangle(248, 116, 60, 20));
		email_username_data.setBounds(new Rectangle(285, 325, 136, 20));
		email_password_data.setBounds(new Rectangle(468, 325, 119, 20));
		jLabel32.setBounds(new Rectangle(427, 325, 40, 20));
		jLabel31.setBounds(new Rectangle(248, 325, 39, 20));
		email_smtp_data.setBounds(new Rectangle(328, 301, 258, 20));
		jLabel30.setBounds(new Rectangle(248, 301, 82, 20));
		email_dir_data.setBounds(new Rectangle(344, 38, 124, 20));
		// setSize after setBounds widens the field from 124 to 240, so it spans x 344 to 584.
		// email_user_data is widened the same way just below.
		email_dir_data.setSize(new Dimension(240, 20));
		emailToLabel.setBounds(new Rectangle(248, 92, 26, 20));		
		emailVariablesLabel.setBounds(new Rectangle(247, 137, 109, 20));
		emailVariablesLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		emailVariablesLabel.setForeground(Color.black);
		emailVariablesLabel.setText("Email Variables:");
		emailVariablesLabel.setVisible(true);
		emailVariablesLabel.setToolTipText("");
		jTextArea1.setFont(new Font("Monospaced", Font.PLAIN, 10));
		jTextArea1.setOpaque(false);
		// The variable list is split with CRLF into three lines of small monospaced text beside
		// the body editor.
		jTextArea1.setText("%data%\r\n%user_email%,%user_ip%,%user_time%,%user_path%,%user_file%\r\n%user_session_downloads%,%user_session_uploads%");
		jTextArea1.setLineWrap(true);
		jTextArea1.setBounds(new Rectangle(247, 153, 335, 39));
		email_user_data.setBounds(new Rectangle(344, 19, 124, 20));
		email_user_data.setSize(new Dimension(240, 20));
		email_user_data.setVisible(true);
		email_user_data.setFont(new Font("Arial", Font.PLAIN, 10));		
		FTPUsersDirLabel.setBounds(new Rectangle(248, 39, 120, 20));
		FTPUsernameLabel.setBounds(new Rectangle(248, 18, 104, 20));
		FTPCommandLabel.setBounds(new Rectangle(248, 63, 43, 20));
		email_command_data.setBounds(new Rectangle(344, 61, 240, 24));
		jLabel29.setBounds(new Rectangle(247, 193, 31, 17));
		// Appends the eight built-in IRC commands to the command list.
		irc_default_commands_button.setText("Insert Default Commands");
		// Every listener in jbInit is an anonymous class that forwards to a handler method on this
		// dialog. That lets handlers call each other directly, as pick_sound_buttonActionPerformed
		// does with apply_var_buttonActionPerformed.
		irc_default_commands_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_default_commands_button_actionPerformed(e);}});
		irc_default_commands_button.setBounds(new Rectangle(12, 300, 172, 26));
		irc_default_commands_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_default_commands_button.setVisible(true);
		irc_default_commands_button.setToolTipText("Adds a set of pre-defined values to help you get started.");
		// Starts disabled, and refresh_items disables it again. irc_command_listMousePressed
		// enables it once a command is picked.
		irc_response_field.setEnabled(false);
		irc_response_field.setFont(new Font("Monospaced", Font.PLAIN, 12));
		irc_response_field.setLineWrap(true);
		irc_response_field.setTabSize(4);		
		irc_save_command_button.setBounds(new Rectangle(397, 284, 80, 25));
		irc_response_field_pane.setBounds(new Rectangle(193, 29, 288, 164));				
		jLabel62.setBounds(new Rectangle(198, 6, 120, 20));		
		irc_add_command_button.setBounds(new Rectangle(104, 8, 80, 20));
		irc_command_list_pane.setBounds(new Rectangle(8, 28, 174, 270));		
		// Bottom button row at y 466: defaults spans x 262 to 476, Cancel 476 to 556 and OK 556 to
		// 636, inside the 642-pixel-wide dialog.
		defaults_button.setBounds(new Rectangle(262, 466, 214, 20));
		defaults_button.setSize(new Dimension(214, 20));
		cancel_button.setBounds(new Rectangle(476, 466, 80, 20));
		cancel_button.setSize(new Dimension(80, 20));
		ok_button.setBounds(new Rectangle(556, 466, 80, 20));
		ok_button.setSize(new Dimension(80, 20));
		// Always shows a vertical scroll bar, even when the comment fits.
		irc_comments_field_pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		irc_comments_field_pane.setBounds(new Rectangle(196, 212, 280, 68));
		irc_comments_field.setTabSize(4);
		// Starts disabled, like the response field, until a command is picked.
		irc_comments_field.setEnabled(false);
		irc_comments_field.setFont(new Font("Monospaced", Font.PLAIN, 12));
		irc_comments_field.setToolTipText("Explanation of the command.");
		irc_comments_field.setLineWrap(true);		
		jLabel69.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel69.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel69.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel69.setForeground(Color.black);
		jLabel69.setText("Comments:");
		jLabel69.setVisible(true);
		jLabel69.setBounds(new Rectangle(182, 195, 120, 20));
		// Server Variables layout: list from y 56 to 261, value editor from 262 to 394, and the
		// action buttons in row y 396.
		vars_pane.setBounds(new Rectangle(18, 56, 593, 205));
		var_text_pane.setBounds(new Rectangle(18, 262, 592, 132));
		apply_var_button.setBounds(new Rectangle(408, 396, 80, 25));
		pick_sound_button.setBounds(new Rectangle(268, 396, 120, 25));
		remove_var_button.setBounds(new Rectangle(520, 31, 90, 25));
		quick_find_button.setBounds(new Rectangle(209, 31, 100, 25));
		quick_find_again_button.setBounds(new Rectangle(309, 31, 100, 25));
		add_var_button.setBounds(new Rectangle(18, 31, 80, 25));	
		// Certificate picker and key-command builder sit side by side at the top of the SSL tab.
		pick_cert_button.setBounds(new Rectangle(148, 13, 148, 25));
		get_temp_key_button.setBounds(new Rectangle(298, 13, 160, 25));
		// Both ban timeout fields are placed only here. The other hammering fields get setSize and
		// setLocation further down.
		ban_timeout_field.setBounds(new Rectangle(402, 26, 30, 20));		
		cban_timeout_field.setBounds(new Rectangle(402, 76, 30, 20));
		// IP field under jLabel80, which sits at y 106 on the IP Settings tab.
		server_ip_field.setBounds(new Rectangle(249, 128, 120, 25));
		jLabel80.setToolTipText("");
		jLabel80.setBounds(new Rectangle(248, 106, 251, 20));
		// General Settings checkbox grid: beep, deny reserved ports and splash share row y 0, and
		// redundant bandwidth and binary mode share rows y 19 and 18.
		deny_reserved_ports_checkbox.setBounds(new Rectangle(186, 0, 148, 20));
		beep_checkbox.setBounds(new Rectangle(8, 0, 180, 20));
		splash_checkbox.setBounds(new Rectangle(333, 0, 170, 20));
		redundant_bandwidth_checkbox.setBounds(new Rectangle(8, 19, 214, 20));
		binary_mode_checkbox.setBounds(new Rectangle(219, 18, 220, 20));	
		speech_c.setBounds(new Rectangle(8, 81, 220, 20));
		// Owner and group defaults share row y 130 and permissions sit at y 155, under the label
		// at y 103.
		default_owner_command_text.setBounds(new Rectangle(120, 130, 74, 20));		
		default_owner_command_text.setVisible(true);
		default_owner_command_text.setToolTipText("Default owner for uploaded files. (If ftp username is invalid.)");				
		default_user_group_permissions_label.setFont(new Font("Arial", Font.PLAIN, 12));
		default_user_group_permissions_label.setHorizontalAlignment(SwingConstants.LEFT);
		default_user_group_permissions_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		default_user_group_permissions_label.setForeground(Color.black);
		default_user_group_permissions_label.setText("MacOS X (Defaults for owner,group,permissions):");
		default_user_group_permissions_label.setBounds(new Rectangle(10, 103, 280, 20));
		default_user_group_permissions_label.setVisible(true);		
		default_owner_command_label.setFont(new Font("Arial", Font.PLAIN, 12));
		default_owner_command_label.setHorizontalAlignment(SwingConstants.LEFT);
		default_owner_command_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		default_owner_command_label.setForeground(Color.black);
		default_owner_command_label.setText("Default owner :");
		default_owner_command_label.setBounds(new Rectangle(29, 130, 143, 20));
		default_owner_command_label.setVisible(true);
		default_group_command_text.setToolTipText("Default group for uploaded files.");		
		default_group_command_text.setVisible(true);
		default_group_command_text.setBounds(new Rectangle(285, 130, 88, 20));		
		default_group_command_label.setVisible(true);
		default_group_command_label.setBounds(new Rectangle(196, 130, 143, 20));
		default_group_command_label.setText("Default group :");
		default_group_command_label.setForeground(Color.black);
		default_group_command_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		default_group_command_label.setHorizontalAlignment(SwingConstants.LEFT);
		default_group_command_label.setFont(new Font("Arial", Font.PLAIN, 12));
		default_privs_command_text.setToolTipText("Default permissions for uploaded files.");				
		default_privs_command_text.setVisible(true);
		default_privs_command_text.setBounds(new Rectangle(120, 155, 74, 20));
		default_privs_command_label.setVisible(true);
		default_privs_command_label.setBounds(new Rectangle(29, 155, 142, 20));
		default_privs_command_label.setText("Default privs :");
		default_privs_command_label.setForeground(Color.black);
		default_privs_command_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		default_privs_command_label.setHorizontalAlignment(SwingConstants.LEFT);
		default_privs_command_label.setFont(new Font("Arial", Font.PLAIN, 12));
		var_text.setToolTipText("The response written back to the user after special %vars% are removed and other tags.");
		setup_default_osx_user_stuff_button.setBounds(new Rectangle(285, 101, 82, 20));
		setup_default_osx_user_stuff_button.setText("Setup...");
		setup_default_osx_user_stuff_button.setFont(new Font("Arial", Font.PLAIN, 12));
		setup_default_osx_user_stuff_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setup_default_osx_user_stuff_button_actionPerformed(e);}});
		// Attach Mirror shares row y 396 with Attach Sound and Apply.
		pick_mirror_button.setText("Attach Mirror");
		pick_mirror_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pick_mirror_button_actionPerformed(e);}});
		pick_mirror_button.setFont(new Font("Arial", Font.PLAIN, 12));
		pick_mirror_button.setRolloverEnabled(false);
		pick_mirror_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_mirror_button.setVisible(true);
		pick_mirror_button.setToolTipText("Pick a mirror to be run when this command happens.");
		pick_mirror_button.setAlignmentY((float)0.0);
		pick_mirror_button.setBounds(new Rectangle(125, 396, 120, 25));
		event_email_list.setToolTipText("");
		email_copy_button.setText("Copy");
		email_copy_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				email_copy_button_actionPerformed(e);}});
		// Copy sits between Add (x 8 to 73) and Remove (x 148 to 238) at the top of the Email tab.
		email_copy_button.setBounds(new Rectangle(75, 8, 70, 20));
		email_copy_button.setFont(new Font("Arial", Font.PLAIN, 12));
		email_copy_button.setRolloverEnabled(false);		
		email_copy_button.setHorizontalTextPosition(SwingConstants.RIGHT);		
		email_copy_button.setVisible(true);
		email_copy_button.setToolTipText("Duplicate an email event");		
		email_copy_button.setAlignmentY((float)0.0);
		email_add_button.setBounds(new Rectangle(8, 8, 65, 20));
		// Tab strip fills the dialog above the bottom button row.
		Pref_Panels.setBounds(new Rectangle(0, 0, 648, 472));
		deny_localhost_admin_checkbox.setBounds(new Rectangle(8, 85, 307, 20));
		rendezvous_name.setBounds(new Rectangle(8, 339, 170, 20));
		remove_server.setBounds(new Rectangle(258, 179, 80, 20));
		jLabel24.setBounds(new Rectangle(8, 159, 220, 20));
		web_wait_timeoutLabel.setBounds(new Rectangle(8, 363, 170, 20));
		server_list_pane.setBounds(new Rectangle(258, 199, 162, 113));
		add_ip_restriction_button.setBounds(new Rectangle(168, 179, 60, 20));
		add_server_button.setBounds(new Rectangle(360, 179, 60, 21));
		jLabel3.setBounds(new Rectangle(258, 159, 343, 20));		
		ip_restrictions_scroll_pane.setBounds(new Rectangle(8, 199, 220, 113));
		rendezvousLabel.setBounds(new Rectangle(8, 314, 170, 20));
		remove_ip_restriction_button.setBounds(new Rectangle(8, 179, 80, 20));
		pasv_ports_field.setBounds(new Rectangle(8, 128, 120, 25));
		web_wait_timeout_field.setBounds(new Rectangle(8, 383, 170, 20));
		jLabel7.setBounds(new Rectangle(8, 105, 230, 20));
		edit_ip_restriction_button.setBounds(new Rectangle(98, 179, 60, 20));
		auto_ip_discovery_checkbox.setBounds(new Rectangle(8, 47, 140, 20));
		// setBackground has no visible effect here because setOpaque(false) stops the checkbox
		// painting its background. The same pairing recurs on many boxes below.
		explicit_ssl_checkbox.setBackground(Color.lightGray);
		explicit_ssl_checkbox.setText("Allow Explicit SSLv3 (FTPS)");
		explicit_ssl_checkbox.setBounds(new Rectangle(422, 221, 203, 20));
		explicit_ssl_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		explicit_ssl_checkbox.setOpaque(false);
		explicit_ssl_checkbox.setRolloverEnabled(false);
		explicit_ssl_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		explicit_ssl_checkbox.setVisible(true);
		explicit_ssl_checkbox.setToolTipText("Encryption using Explicit SSLv3 will be allowed.");
		explicit_ssl_checkbox.setAlignmentY((float)0.0);
		deny_fxp_checkbox.setBounds(new Rectangle(164, 5, 160, 20));
		explicit_tls_checkbox.setAlignmentY((float)0.0);
		explicit_tls_checkbox.setToolTipText("Encryption using Explicit TLSv1 will be allowed.");
		explicit_tls_checkbox.setVisible(true);
		explicit_tls_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		explicit_tls_checkbox.setRolloverEnabled(false);
		explicit_tls_checkbox.setOpaque(false);
		explicit_tls_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		explicit_tls_checkbox.setBounds(new Rectangle(422, 242, 203, 20));
		explicit_tls_checkbox.setText("Allow Explicit TLSv1 (FTPS)");
		explicit_tls_checkbox.setBackground(Color.lightGray);
		require_encryption_checkbox.setBackground(Color.lightGray);
		require_encryption_checkbox.setText("Require Encryption");
		require_encryption_checkbox.setBounds(new Rectangle(422, 199, 203, 20));
		require_encryption_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		require_encryption_checkbox.setOpaque(false);
		require_encryption_checkbox.setRolloverEnabled(false);
		require_encryption_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		require_encryption_checkbox.setVisible(true);
		require_encryption_checkbox.setToolTipText("This requires clients to use encryption.");
		require_encryption_checkbox.setAlignmentY((float)0.0);
		implicit_ssl_checkbox.setAlignmentY((float)0.0);
		implicit_ssl_checkbox.setToolTipText("This is outdated, do not use.  Server only accepts SSL connections.");
		implicit_ssl_checkbox.setVisible(true);
		implicit_ssl_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		implicit_ssl_checkbox.setRolloverEnabled(false);
		implicit_ssl_checkbox.setOpaque(false);
		implicit_ssl_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		implicit_ssl_checkbox.setBounds(new Rectangle(422, 264, 203, 20));
		// Confirms every time the user ticks this box, and clears the other encryption options if
		// the user agrees.
		implicit_ssl_checkbox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				implicit_ssl_checkbox_actionPerformed(e);}});
		implicit_ssl_checkbox.setText("Allow Implicit SSL (FTPS)");
		implicit_ssl_checkbox.setBackground(Color.lightGray);
		server_item_ip_field.setHorizontalAlignment(SwingConstants.RIGHT);
		server_item_ip_field.setFont(new Font("Times", Font.PLAIN, 12));
		server_item_ip_field.setVisible(true);
		server_item_ip_field.setToolTipText("IP server is using.");
		server_item_ip_field.setBounds(new Rectangle(445, 287, 83, 17));
		jLabel25.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel25.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel25.setForeground(Color.black);
		jLabel25.setText("IP:");
		jLabel25.setVisible(true);
		jLabel25.setBounds(new Rectangle(426, 287, 22, 20));
		// Port field at x 558, after the IP field at 445 and the Port label at 531, all in row y
		// 287.
		server_item_port_field.setBounds(new Rectangle(558, 287, 41, 17));
		server_item_port_field.setToolTipText("Port server is listening on.");		
		server_item_port_field.setVisible(true);
		server_item_port_field.setFont(new Font("Times", Font.PLAIN, 12));
		server_item_port_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel26.setBounds(new Rectangle(531, 287, 30, 20));
		jLabel26.setVisible(true);
		jLabel26.setText("Port:");
		jLabel26.setForeground(Color.black);
		jLabel26.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel26.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel26.setFont(new Font("Arial", Font.PLAIN, 12));
		server_item_set_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				server_item_set_button_actionPerformed(e);}});
		server_item_set_button.setText("Set");
		server_item_set_button.setFont(new Font("Arial", Font.PLAIN, 12));
		server_item_set_button.setRolloverEnabled(false);
		server_item_set_button.setVisible(true);
		server_item_set_button.setToolTipText("Save settings to server item on left.");
		server_item_set_button.setBounds(new Rectangle(425, 315, 175, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(250, 158, 360, 188));
		// Selecting a listener may first ask to stop the servers before its values load.
		server_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				server_list_valueChanged(e);}});
		event_tabs.setBounds(new Rectangle(8, 6, 613, 419));
		email_apply_button.setBounds(new Rectangle(507, 345, 80, 25));
		email_list_pane.setBounds(new Rectangle(8, 28, 230, 339));
		file_apply_button.setBounds(new Rectangle(388, 143, 80, 20));
		// Inner log tabs inside Logging_Options, placed by absolute bounds because that panel uses
		// a null layout.
		log_options_tabPane.setBounds(new Rectangle(-2, 15, 630, 404));		
		// The last three boxes of each group are set up here. ch44, ch45 and ch46 hold AUTH, PBSZ
		// and PROT, while c44, c45 and c46 hold PBSZ, PROT and AUTH at matching spots, so each tab
		// shows AUTH at (176,305), PBSZ at (176,325) and PROT at (336,305).
		ch44.setText("AUTH  command");
		ch44.setBounds(new Rectangle(176, 305, 150, 20));
		ch44.setFont(new Font("Arial", Font.PLAIN, 12));
		ch44.setActionCommand("AUTH");
		ch44.setOpaque(false);
		ch44.setRolloverEnabled(false);
		ch44.setVisible(true);
		ch45.setVisible(true);
		ch45.setRolloverEnabled(false);
		ch45.setOpaque(false);
		ch45.setActionCommand("PBSZ");
		ch45.setFont(new Font("Arial", Font.PLAIN, 12));
		ch45.setBounds(new Rectangle(176, 325, 150, 20));
		ch45.setText("PBSZ  command");
		ch46.setVisible(true);
		ch46.setRolloverEnabled(false);
		ch46.setOpaque(false);
		ch46.setActionCommand("PROT");
		ch46.setFont(new Font("Arial", Font.PLAIN, 12));
		ch46.setBounds(new Rectangle(336, 305, 150, 20));
		ch46.setText("PROT  command");
		// ch23 and ch38 get their rectangles here. Their text and commands are set further down.
		ch23.setBounds(new Rectangle(176, 285, 150, 20));
		ch38.setBounds(new Rectangle(336, 285, 150, 21));
		c44.setText("PBSZ  command");
		c44.setBounds(new Rectangle(176, 325, 150, 20));
		c44.setFont(new Font("Arial", Font.PLAIN, 12));
		c44.setActionCommand("PBSZ");
		c44.setOpaque(false);
		c44.setRolloverEnabled(false);
		c44.setVisible(true);
		c45.setText("PROT  command");
		c45.setBounds(new Rectangle(336, 305, 150, 20));
		c45.setFont(new Font("Arial", Font.PLAIN, 12));
		c45.setActionCommand("PROT");
		c45.setOpaque(false);
		c45.setRolloverEnabled(false);
		c45.setVisible(true);
		c46.setVisible(true);
		c46.setRolloverEnabled(false);
		c46.setOpaque(false);
		c46.setActionCommand("AUTH");
		c46.setFont(new Font("Arial", Font.PLAIN, 12));
		c46.setBounds(new Rectangle(176, 305, 150, 20));
		c46.setText("AUTH  command");
		c38.setBounds(new Rectangle(336, 285, 150, 21));
		// Children of General Settings. Positions come from the bounds calls, since the panel's
		// layout is set to null further down.
		General_Settings.add(log_file_checkbox);
		General_Settings.add(jLabel15);
		General_Settings.add(max_server_upload_speed_field);
		General_Settings.add(jLabel16);
		General_Settings.add(max_server_download_speed_field);
		General_Settings.add(jLabel19);
		General_Settings.add(jLabel18);
		General_Settings.add(max_users_field);		
		General_Settings.add(jLabel1);
		General_Settings.add(jLabel5);
		General_Settings.add(packet_size_field);
		General_Settings.add(jLabel2);
		General_Settings.add(roll_log_checkbox);
		General_Settings.add(roll_log_days_field);
		General_Settings.add(roll_log_hours_field);
		General_Settings.add(jLabel36);
		General_Settings.add(jLabel37);	
		General_Settings.add(roll_log_delete_checkbox);
		General_Settings.add(jLabel76);
		General_Settings.add(stats_min_field);
		General_Settings.add(jLabel77);
		General_Settings.add(stats_download_count_field);
		General_Settings.add(jLabel78);
		General_Settings.add(stats_upload_count_field);
		General_Settings.add(jLabel79);
		General_Settings.add(stats_login_count_field);
		General_Settings.add(jLabel81);
		General_Settings.add(unique_ips_field);
		General_Settings.add(lblLogBuffer);
		General_Settings.add(log_buffer_field);
		General_Settings.add(mdtm_years_field);
		General_Settings.add(jLabel4);			
		General_Settings.add(deny_reserved_ports_checkbox);
		General_Settings.add(splash_checkbox);
		General_Settings.add(redundant_bandwidth_checkbox);
		General_Settings.add(binary_mode_checkbox);
		General_Settings.add(speech_c);
		General_Settings.add(beep_checkbox);
		// Adding with null constraints behaves like add(component) under the null layout used
		// here.
		General_Settings.add(default_user_group_permissions_label, null);
		General_Settings.add(default_group_command_text, null);
		General_Settings.add(default_group_command_label, null);
		General_Settings.add(default_owner_command_text, null);
		General_Settings.add(default_privs_command_text, null);
		General_Settings.add(default_privs_command_label, null);
		General_Settings.add(default_owner_command_label, null);
		General_Settings.add(setup_default_osx_user_stuff_button, null);		
		// The three file actions become mutually exclusive from here on.
		file_action_group.add(file_delete_radio);
		file_action_group.add(file_move_radio);
		file_action_group.add(file_copy_radio);		
		ok_button.setAlignmentY((float)0.0);
		ok_button.setToolTipText("Close and save changes.");
		ok_button.setVisible(true);
		ok_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		ok_button.setRolloverEnabled(false);
		ok_button.setText("OK");
		cancel_button.setAlignmentY((float)0.0);
		cancel_button.setToolTipText("Close and abort changes.");
		cancel_button.setVisible(true);
		cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		cancel_button.setRolloverEnabled(false);
		cancel_button.setText("Cancel");
		defaults_button.setAlignmentY((float)0.0);
		defaults_button.setToolTipText("Reset EVERYTHING to the defaults.");
		defaults_button.setVisible(true);
		defaults_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		defaults_button.setRolloverEnabled(false);
		defaults_button.setText("Reset ALL Prefs to Default");
		// The selected tab's panel is made visible by the tabbed pane. Each panel sets itself
		// hidden below until chosen.
		Pref_Panels.setVisible(true);
		Pref_Panels.setFont(new Font("Dialog", Font.PLAIN, 12));
		IP_Settings.setVisible(true);
		// Null layout: every child needs explicit bounds or it gets zero size and does not show.
		IP_Settings.setLayout(null);		
		rendezvousLabel.setText("Reported Rendezvous Name");
		rendezvousLabel.setVisible(true);
		rendezvousLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		// Placeholder text. refresh_items replaces it with the stored rendezvous_name.
		rendezvous_name.setText("CrushFTP Server");
		rendezvous_name.setVisible(true);
		rendezvous_name.setFont(new Font("Arial", Font.PLAIN, 12));
		web_wait_timeoutLabel.setText("Connection delay for FTP (sec)");
		web_wait_timeoutLabel.setVisible(true);
		web_wait_timeoutLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		// Placeholder. refresh_items loads web_wait_timeout over it.
		web_wait_timeout_field.setText("1");
		web_wait_timeout_field.setVisible(true);
		web_wait_timeout_field.setFont(new Font("Arial", Font.PLAIN, 12));
		web_wait_timeout_field.setToolTipText("Timeout while connections are tested as HTTP connections instead of FTP.");
		ip_restrictions_scroll_pane.setDoubleBuffered(true);
		ip_restrictions_scroll_pane.setVisible(true);
		ip_restrictions_scroll_pane.setAutoscrolls(true);
		ip_restrictions_scroll_pane.setFont(new Font("Dialog", Font.PLAIN, 10));
		ip_list_field.setVisible(true);
		ip_list_field.setFont(new Font("Arial", Font.PLAIN, 10));
		add_ip_restriction_button.setToolTipText("Add a IP restriction.");
		add_ip_restriction_button.setVisible(true);
		add_ip_restriction_button.setFont(new Font("Arial", Font.PLAIN, 12));
		add_ip_restriction_button.setText("Add");
		jLabel24.setVisible(true);
		jLabel24.setText("IP Restrictions and Bans");
		jLabel24.setForeground(Color.black);
		jLabel24.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel24.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel24.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_ip_restriction_button.setToolTipText("Remove this restriction.");
		remove_ip_restriction_button.setVisible(true);
		remove_ip_restriction_button.setRolloverEnabled(false);
		remove_ip_restriction_button.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_ip_restriction_button.setText("Remove");
		edit_ip_restriction_button.setToolTipText("Modify a restriction...");
		edit_ip_restriction_button.setVisible(true);
		edit_ip_restriction_button.setRolloverEnabled(false);
		edit_ip_restriction_button.setFont(new Font("Arial", Font.PLAIN, 12));
		edit_ip_restriction_button.setText("Edit");
		server_list_pane.setVisible(true);
		server_list_pane.setFont(new Font("Dialog", Font.PLAIN, 10));
		server_list.setVisible(true);
		server_list.setFont(new Font("Arial", Font.PLAIN, 10));
		add_server_button.setToolTipText("Add a new server port to the list.  Then save and stop and start the server.");
		add_server_button.setVisible(true);
		add_server_button.setRolloverEnabled(false);
		add_server_button.setFont(new Font("Arial", Font.PLAIN, 12));
		add_server_button.setText("Add");
		remove_server.setToolTipText("Delete this server.");
		remove_server.setVisible(true);
		remove_server.setRolloverEnabled(false);
		remove_server.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_server.setText("Remove");
		jLabel3.setVisible(true);
		jLabel3.setText("FTP Servers");
		jLabel3.setForeground(Color.black);
		jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setFont(new Font("Arial", Font.PLAIN, 12));
		deny_fxp_checkbox.setAlignmentY((float)0.0);
		deny_fxp_checkbox.setToolTipText("If this is enabled FXP transfers will fail, \\r\\n but the server will be more secure.");
		deny_fxp_checkbox.setVisible(true);
		deny_fxp_checkbox.setSize(new Dimension(160, 20));
		deny_fxp_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_fxp_checkbox.setRolloverEnabled(false);
		deny_fxp_checkbox.setOpaque(false);
		deny_fxp_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		deny_fxp_checkbox.setText("Deny FXP?");
		deny_fxp_checkbox.setBackground(Color.lightGray);
		// This replaces the (164,5) position from the earlier setBounds call. The final rectangle
		// is (8,8,160,20), at the top of the column that also holds allow_ip_lookup at y 28, auto
		// IP discovery at y 46 and translate IPs at y 66.
		deny_fxp_checkbox.setLocation(new Point(8, 8));
		deny_localhost_admin_checkbox.setAlignmentY((float)0.0);
		deny_localhost_admin_checkbox.setToolTipText("If this is enabled, local automatic remote admin login will be disabled (for use when being run as a service.)");
		deny_localhost_admin_checkbox.setVisible(true);
		deny_localhost_admin_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_localhost_admin_checkbox.setRolloverEnabled(false);
		deny_localhost_admin_checkbox.setOpaque(false);
		deny_localhost_admin_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		deny_localhost_admin_checkbox.setText("Deny localhost automatic remote administration?");
		deny_localhost_admin_checkbox.setBackground(Color.lightGray);
		allow_ip_lookup_checkbox.setAlignmentY((float)0.0);
		allow_ip_lookup_checkbox.setToolTipText("Fixes bug with some name servers.  Server disregards IP's when a user logs in preventing lookups.");		
		allow_ip_lookup_checkbox.setVisible(true);
		// Size and location are given separately here: width 270 at (8,28), under deny FXP.
		allow_ip_lookup_checkbox.setSize(new Dimension(270, 20));
		allow_ip_lookup_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		allow_ip_lookup_checkbox.setRolloverEnabled(false);
		allow_ip_lookup_checkbox.setOpaque(false);
		allow_ip_lookup_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		allow_ip_lookup_checkbox.setText("Allow automatic Java reverse DNS lookups?");
		allow_ip_lookup_checkbox.setBackground(Color.lightGray);
		allow_ip_lookup_checkbox.setLocation(new Point(8, 28));
		auto_ip_discovery_checkbox.setAlignmentY((float)0.0);		
		auto_ip_discovery_checkbox.setToolTipText("Discovers your current IP and uses it.");
		auto_ip_discovery_checkbox.setVisible(true);
		auto_ip_discovery_checkbox.setSize(new Dimension(140, 20));
		auto_ip_discovery_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		auto_ip_discovery_checkbox.setRolloverEnabled(false);
		auto_ip_discovery_checkbox.setOpaque(false);
		auto_ip_discovery_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		auto_ip_discovery_checkbox.setText("Auto IP Discovery?");
		auto_ip_discovery_checkbox.setBackground(Color.lightGray);
		// Auto IP Discovery at (8,46), with the refresh label at (138,46) and its field at
		// (298,45) on the same row.
		auto_ip_discovery_checkbox.setLocation(new Point(8, 46));
		discover_ip_refresh_field.setToolTipText("This IP will be used every time you startup CrushFTP.");
		discover_ip_refresh_field.setVisible(true);		
		discover_ip_refresh_field.setSize(new Dimension(60, 20));
		discover_ip_refresh_field.setHorizontalAlignment(SwingConstants.RIGHT);
		discover_ip_refresh_field.setLocation(new Point(298, 45));
		jLabel35.setSize(new Dimension(200, 20));
		jLabel35.setLocation(new Point(138, 46));
		jLabel35.setVisible(true);
		jLabel35.setText("Refresh interval in minutes :");
		jLabel35.setForeground(Color.black);
		jLabel35.setFont(new Font("Arial", Font.PLAIN, 12));
		translate_internal_ips_checkbox.setAlignmentY((float)0.0);
		translate_internal_ips_checkbox.setToolTipText("Translates 192.168.x.x, and 10.0.x.x IPs to the users real IP.");		
		translate_internal_ips_checkbox.setVisible(true);
		translate_internal_ips_checkbox.setSize(new Dimension(340, 20));
		translate_internal_ips_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		translate_internal_ips_checkbox.setRolloverEnabled(false);
		translate_internal_ips_checkbox.setOpaque(false);
		translate_internal_ips_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		translate_internal_ips_checkbox.setText("Translate PORT commands with internal network IPs?");
		translate_internal_ips_checkbox.setBackground(Color.lightGray);
		translate_internal_ips_checkbox.setLocation(new Point(8, 66));
		jLabel7.setVisible(true);
		jLabel7.setText("Passive port range: (PASV)");
		jLabel7.setForeground(Color.black);
		jLabel7.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel7.setFont(new Font("Arial", Font.PLAIN, 12));
		pasv_ports_field.setToolTipText("Starting and stopping port for PASV ports.");
		pasv_ports_field.setVisible(true);
		pasv_ports_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel80.setVisible(true);
		jLabel80.setText("IP used for PASV : (turn off Auto IP Discovery)");
		jLabel80.setForeground(Color.black);
		jLabel80.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel80.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel80.setFont(new Font("Arial", Font.PLAIN, 12));
		server_ip_field.setToolTipText("This IP will be used for any servers listed as manul.");
		server_ip_field.setVisible(true);
		server_ip_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Hidden until its tab is selected. setSelectedIndex(0) at the end of jbInit shows it.
		General_Settings.setVisible(false);
		General_Settings.setLayout(null);
		splash_checkbox.setAlignmentY((float)0.0);
		splash_checkbox.setToolTipText("Hide the splash screen at startup.");
		splash_checkbox.setVisible(true);
		splash_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		splash_checkbox.setRolloverEnabled(false);
		splash_checkbox.setOpaque(false);
		splash_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		splash_checkbox.setText("Hide Splash Screen?");
		splash_checkbox.setBackground(Color.lightGray);
		log_file_checkbox.setAlignmentY((float)0.0);
		log_file_checkbox.setToolTipText("Determines whether the log is written to a file or not.");
		log_file_checkbox.setVisible(true);
		log_file_checkbox.setSize(new Dimension(98, 21));
		log_file_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		log_file_checkbox.setRolloverEnabled(false);
		log_file_checkbox.setOpaque(false);
		log_file_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		log_file_checkbox.setText("Log File");
		log_file_checkbox.setBackground(Color.lightGray);
		// Log File at (8,40) sits above the Roll Log row at y 60.
		log_file_checkbox.setLocation(new Point(8, 40));
		jLabel15.setSize(new Dimension(170, 20));
		jLabel15.setLocation(new Point(158, 205));
		jLabel15.setVisible(true);
		jLabel15.setText("Max Server Incoming Speed:");
		jLabel15.setForeground(Color.black);
		jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel15.setFont(new Font("Arial", Font.PLAIN, 12));
		max_server_upload_speed_field.setToolTipText("Maximum incoming speed that the server will consume.  If it exceeds this, it will pause until the average speed falls below.");
		max_server_upload_speed_field.setVisible(true);		
		max_server_upload_speed_field.setSize(new Dimension(40, 20));
		max_server_upload_speed_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Incoming speed row at y 205. The outgoing row at y 175 mirrors it with the same x
		// positions.
		max_server_upload_speed_field.setLocation(new Point(318, 205));
		jLabel16.setSize(new Dimension(50, 20));
		jLabel16.setLocation(new Point(358, 205));
		jLabel16.setVisible(true);
		jLabel16.setText("K/sec");
		jLabel16.setForeground(Color.black);
		jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel16.setFont(new Font("Arial", Font.PLAIN, 12));
		max_server_download_speed_field.setToolTipText("Maximum outgoing speed that the server will consume.  If it exceeds this, it will pause until the average speed falls below.");
		max_server_download_speed_field.setVisible(true);		
		max_server_download_speed_field.setSize(new Dimension(40, 20));
		max_server_download_speed_field.setHorizontalAlignment(SwingConstants.RIGHT);
		max_server_download_speed_field.setLocation(new Point(318, 175));
		jLabel19.setSize(new Dimension(50, 20));
		jLabel19.setLocation(new Point(358, 175));
		jLabel19.setVisible(true);
		jLabel19.setText("K/sec");
		jLabel19.setForeground(Color.black);
		jLabel19.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel19.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel18.setSize(new Dimension(170, 20));
		jLabel18.setLocation(new Point(158, 175));
		jLabel18.setVisible(true);
		jLabel18.setText("Max Server Outgoing Speed:");
		jLabel18.setForeground(Color.black);
		jLabel18.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel18.setFont(new Font("Arial", Font.PLAIN, 12));		
		max_users_field.setToolTipText("Maximum simulatneous connected users allowed at any time.");		
		max_users_field.setVisible(true);
		max_users_field.setSize(new Dimension(40, 20));
		max_users_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Max Users field at (78,205), left of the incoming speed label that starts at x 158.
		max_users_field.setLocation(new Point(78, 205));
		jLabel1.setSize(new Dimension(80, 20));
		jLabel1.setLocation(new Point(8, 205));
		jLabel1.setVisible(true);
		jLabel1.setText("Max Users:");
		jLabel1.setForeground(Color.black);
		jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel1.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel5.setSize(new Dimension(120, 20));
		jLabel5.setLocation(new Point(8, 175));
		jLabel5.setVisible(true);
		// With packet_size_field hidden, this label reports Auto in its place.
		jLabel5.setText("Packet Size: Auto");
		jLabel5.setForeground(Color.black);
		jLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel5.setFont(new Font("Arial", Font.PLAIN, 12));
		packet_size_field.setToolTipText("Starting buffer size for file transfers.");
		packet_size_field.setVisible(false);		
		packet_size_field.setSize(new Dimension(40, 20));
		packet_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		packet_size_field.setLocation(new Point(78, 175));
		jLabel2.setSize(new Dimension(40, 20));
		jLabel2.setLocation(new Point(118, 175));
		jLabel2.setVisible(false);
		jLabel2.setText("K");
		jLabel2.setForeground(Color.black);
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel2.setFont(new Font("Arial", Font.PLAIN, 12));
		deny_reserved_ports_checkbox.setAlignmentY((float)0.0);
		deny_reserved_ports_checkbox.setToolTipText("Protects against the FTP bounce attack.  If enabled, port commands cannot connect to reserved ports.");		
		deny_reserved_ports_checkbox.setVisible(true);
		deny_reserved_ports_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		deny_reserved_ports_checkbox.setRolloverEnabled(false);
		deny_reserved_ports_checkbox.setOpaque(false);
		deny_reserved_ports_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		deny_reserved_ports_checkbox.setText("Deny reserved ports?");
		deny_reserved_ports_checkbox.setBackground(Color.lightGray);
		beep_checkbox.setAlignmentY((float)0.0);
		beep_checkbox.setToolTipText("System beep will be sounded upon every user connection attempt.");
		beep_checkbox.setVisible(true);
		beep_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_checkbox.setRolloverEnabled(false);
		beep_checkbox.setOpaque(false);
		beep_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_checkbox.setText("Beep when users connect?");
		beep_checkbox.setBackground(Color.lightGray);
		roll_log_checkbox.setAlignmentY((float)0.0);		
		roll_log_checkbox.setVisible(true);
		roll_log_checkbox.setSize(new Dimension(90, 20));
		roll_log_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		roll_log_checkbox.setRolloverEnabled(false);
		roll_log_checkbox.setOpaque(false);
		roll_log_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		roll_log_checkbox.setText("Roll Log");
		roll_log_checkbox.setBackground(Color.lightGray);
		// Roll row at y 60: checkbox at x 8, Days label at 78, days field at 118, Hours label at
		// 158, hours field at 208 and Delete box at 268.
		roll_log_checkbox.setLocation(new Point(8, 60));
		roll_log_days_field.setVisible(true);
		roll_log_days_field.setSize(new Dimension(40, 20));
		roll_log_days_field.setHorizontalAlignment(SwingConstants.RIGHT);
		roll_log_days_field.setLocation(new Point(118, 60));
		roll_log_hours_field.setVisible(true);
		roll_log_hours_field.setSize(new Dimension(40, 20));
		roll_log_hours_field.setHorizontalAlignment(SwingConstants.RIGHT);		
		roll_log_hours_field.setLocation(new Point(208, 60));
		jLabel36.setSize(new Dimension(40, 20));
		jLabel36.setLocation(new Point(78, 60));
		jLabel36.setVisible(true);
		jLabel36.setText("Days:");
		jLabel36.setForeground(Color.black);
		jLabel36.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel36.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel36.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel37.setSize(new Dimension(50, 20));
		jLabel37.setLocation(new Point(158, 60));
		jLabel37.setVisible(true);
		jLabel37.setText("Hours:");
		jLabel37.setForeground(Color.black);
		jLabel37.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel37.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel37.setFont(new Font("Arial", Font.PLAIN, 12));
		roll_log_delete_checkbox.setAlignmentY((float)0.0);		
		roll_log_delete_checkbox.setVisible(true);
		roll_log_delete_checkbox.setSize(new Dimension(90, 20));
		roll_log_delete_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		roll_log_delete_checkbox.setRolloverEnabled(false);
		roll_log_delete_checkbox.setOpaque(false);
		roll_log_delete_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		roll_log_delete_checkbox.setText("Delete?");
		roll_log_delete_checkbox.setBackground(Color.lightGray);
		roll_log_delete_checkbox.setLocation(new Point(268, 60));
		redundant_bandwidth_checkbox.setAlignmentY((float)0.0);
		redundant_bandwidth_checkbox.setToolTipText("Changes to next redundant item when speeds reach 90%.");
		redundant_bandwidth_checkbox.setVisible(true);
		redundant_bandwidth_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		redundant_bandwidth_checkbox.setRolloverEnabled(false);
		redundant_bandwidth_checkbox.setOpaque(false);
		redundant_bandwidth_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		redundant_bandwidth_checkbox.setText("Redundant Bandwidth Switching?");
		redundant_bandwidth_checkbox.setBackground(Color.lightGray);
		binary_mode_checkbox.setAlignmentY((float)0.0);
		binary_mode_checkbox.setToolTipText("Server sends files by always in BINARY mode instead of ASCII mode.");		
		binary_mode_checkbox.setVisible(true);		
		binary_mode_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		binary_mode_checkbox.setRolloverEnabled(false);
		binary_mode_checkbox.setOpaque(false);
		binary_mode_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		binary_mode_checkbox.setText("Always do transfers in BINARY?");
		binary_mode_checkbox.setBackground(Color.lightGray);
		jLabel4.setSize(new Dimension(170, 20));
		jLabel4.setLocation(new Point(8, 236));
		jLabel4.setVisible(true);
		jLabel4.setText("Add how many years to MDTM:");
		jLabel4.setForeground(Color.black);
		jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel4.setFont(new Font("Arial", Font.PLAIN, 12));
		mdtm_years_field.setToolTipText("Adds, or subtracs years from MDTM command. (Workaround for some users.)");
		mdtm_years_field.setVisible(true);
		mdtm_years_field.setSize(new Dimension(40, 20));
		mdtm_years_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Replaces the x of 249 from the rectangle set at the top of jbInit.
		mdtm_years_field.setLocation(new Point(178, 236));
		speech_c.setAlignmentY((float)0.0);
		speech_c.setToolTipText("Should <SPEAK> messages be spoken or not.");
		speech_c.setVisible(true);
		speech_c.setHorizontalTextPosition(SwingConstants.RIGHT);
		speech_c.setRolloverEnabled(false);
		speech_c.setOpaque(false);
		speech_c.setFont(new Font("Arial", Font.PLAIN, 12));
		speech_c.setText("Speech Enabled? (MacOS 9)");
		speech_c.setBackground(Color.lightGray);
		jLabel76.setSize(new Dimension(290, 20));
		// Stats rows sit at y 266, 296, 326 and 356 with their fields near x 248. Log buffer and
		// unique IPs share the last two rows at x 438.
		jLabel76.setLocation(new Point(8, 266));
		jLabel76.setVisible(true);
		jLabel76.setText("Save report stats to disk interval in minutes:");
		jLabel76.setForeground(Color.black);
		jLabel76.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel76.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel76.setFont(new Font("Arial", Font.PLAIN, 12));
		stats_min_field.setToolTipText("Save stats to disk every so often.  Otherwise they could be lost in a crash.");		
		stats_min_field.setVisible(true);
		stats_min_field.setSize(new Dimension(70, 20));
		stats_min_field.setHorizontalAlignment(SwingConstants.RIGHT);
		stats_min_field.setLocation(new Point(248, 268));
		jLabel77.setSize(new Dimension(250, 20));
		jLabel77.setLocation(new Point(8, 296));
		jLabel77.setVisible(true);
		jLabel77.setText("Track how many different downloaded files:");
		jLabel77.setForeground(Color.black);
		jLabel77.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel77.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel77.setFont(new Font("Arial", Font.PLAIN, 12));
		stats_download_count_field.setToolTipText("Number of files to track.  Too many and you'll run out of memory.");
		stats_download_count_field.setVisible(true);
		stats_download_count_field.setSize(new Dimension(70, 20));
		stats_download_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		stats_download_count_field.setLocation(new Point(248, 298));
		jLabel78.setSize(new Dimension(250, 20));
		jLabel78.setLocation(new Point(8, 326));
		jLabel78.setVisible(true);
		jLabel78.setText("Track how many different uploaded files:");
		jLabel78.setForeground(Color.black);
		jLabel78.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel78.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel78.setFont(new Font("Arial", Font.PLAIN, 12));
		stats_upload_count_field.setToolTipText("Number of files to track.  Too many and you'll run out of memory.");
		stats_upload_count_field.setVisible(true);
		stats_upload_count_field.setSize(new Dimension(70, 20));
		stats_upload_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		stats_upload_count_field.setLocation(new Point(248, 326));
		jLabel79.setSize(new Dimension(230, 20));
		jLabel79.setLocation(new Point(8, 356));
		jLabel79.setVisible(true);
		jLabel79.setText("Track how many ip/date/time for logins:");
		jLabel79.setForeground(Color.black);
		jLabel79.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel79.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel79.setFont(new Font("Arial", Font.PLAIN, 12));
		stats_login_count_field.setToolTipText("Track how many logins.  Too many and it will take forever to launch and quit CrushFTP.");
		stats_login_count_field.setVisible(true);
		stats_login_count_field.setSize(new Dimension(70, 20));
		stats_login_count_field.setHorizontalAlignment(SwingConstants.RIGHT);
		stats_login_count_field.setLocation(new Point(248, 358));
		jLabel81.setSize(new Dimension(130, 20));
		jLabel81.setLocation(new Point(308, 356));
		jLabel81.setVisible(true);
		jLabel81.setText("How many unique?");
		jLabel81.setForeground(Color.black);
		jLabel81.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel81.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel81.setFont(new Font("Arial", Font.PLAIN, 12));
		unique_ips_field.setToolTipText("Track how many unique IPs with logins.");
		unique_ips_field.setVisible(true);
		unique_ips_field.setSize(new Dimension(65, 20));
		unique_ips_field.setHorizontalAlignment(SwingConstants.RIGHT);
		unique_ips_field.setLocation(new Point(438, 356));
		lblLogBuffer.setSize(new Dimension(130, 20));
		lblLogBuffer.setLocation(new Point(308, 326));
		lblLogBuffer.setVisible(true);
		lblLogBuffer.setText("Log buffer (K)");
		lblLogBuffer.setForeground(Color.black);
		lblLogBuffer.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblLogBuffer.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLogBuffer.setFont(new Font("Arial", Font.PLAIN, 12));
		log_buffer_field.setToolTipText("Rolling buffer amount (kilobytes in memory) for log window.");
		log_buffer_field.setVisible(true);
		log_buffer_field.setSize(new Dimension(65, 20));
		log_buffer_field.setHorizontalAlignment(SwingConstants.RIGHT);
		log_buffer_field.setLocation(new Point(438, 326));
		// Caches tab: the list on the left and five lines of help text on the right.
		Caches.setVisible(false);
		Caches.setLayout(null);
		dir_cache_pane.setSize(new Dimension(230, 310));
		dir_cache_pane.setLocation(new Point(18, 26));
		dir_cache_pane.setVisible(true);
		dir_cache_list.setVisible(true);
		dir_cache_list.setFont(new Font("Arial", Font.PLAIN, 12));
		// Single selection, so the remove handler deals with exactly one key.
		dir_cache_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		remove_dir_cache_button.setAlignmentY((float)0.0);
		remove_dir_cache_button.setToolTipText("Remove this static cache from the list.");
		remove_dir_cache_button.setVisible(true);
		remove_dir_cache_button.setSize(new Dimension(230, 20));
		remove_dir_cache_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		remove_dir_cache_button.setRolloverEnabled(false);
		remove_dir_cache_button.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_dir_cache_button.setText("Remove Static Cache");
		remove_dir_cache_button.setLocation(new Point(18, 6));
		// jLabel13 and jLabel39 to jLabel42 form five help lines at 20-pixel steps from y 56 to
		// 136.
		jLabel13.setSize(new Dimension(230, 20));
		jLabel13.setLocation(new Point(268, 56));
		jLabel13.setVisible(true);
		jLabel13.setText("To add items, open the user manager");
		jLabel13.setForeground(Color.black);
		jLabel13.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel39.setSize(new Dimension(230, 20));
		jLabel39.setLocation(new Point(268, 76));
		jLabel39.setVisible(true);
		jLabel39.setText("and select a virtual directory for a user.");
		jLabel39.setForeground(Color.black);
		jLabel39.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel40.setSize(new Dimension(230, 20));
		jLabel40.setLocation(new Point(268, 96));
		jLabel40.setVisible(true);
		jLabel40.setText("Press ctrshft-s, or cmdshft-s and it will be");
		jLabel40.setForeground(Color.black);
		jLabel40.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel41.setSize(new Dimension(230, 20));
		jLabel41.setLocation(new Point(268, 116));
		jLabel41.setVisible(true);
		jLabel41.setText("added to the static cache list.  The next");
		jLabel41.setForeground(Color.black);
		jLabel41.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel42.setSize(new Dimension(230, 20));
		jLabel42.setLocation(new Point(268, 136));
		jLabel42.setVisible(true);
		jLabel42.setText("time a user lists that dir, it will be cached.");
		jLabel42.setForeground(Color.black);
		jLabel42.setFont(new Font("Arial", Font.PLAIN, 12));		
		// Restrictions tab: hammering rows at the top, days, queues and filename filters below.
		Restrictions.setVisible(false);
		Restrictions.setLayout(null);
		day_of_week1.setAlignmentY((float)0.0);
		day_of_week1.setToolTipText("Allow connections on this day?");
		day_of_week1.setVisible(true);
		day_of_week1.setSize(new Dimension(60, 20));
		day_of_week1.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week1.setRolloverEnabled(false);
		day_of_week1.setOpaque(false);
		day_of_week1.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week1.setText("Sun");
		day_of_week1.setBackground(Color.lightGray);
		// Day boxes run across row y 125 at 60-pixel steps from x 18. Saturday is narrower (50) at
		// x 368.
		day_of_week1.setLocation(new Point(18, 125));
		day_of_week2.setAlignmentY((float)0.0);
		day_of_week2.setToolTipText("Allow connections on this day?");
		day_of_week2.setVisible(true);
		day_of_week2.setSize(new Dimension(60, 20));
		day_of_week2.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week2.setRolloverEnabled(false);
		day_of_week2.setOpaque(false);
		day_of_week2.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week2.setText("Mon");
		day_of_week2.setBackground(Color.lightGray);
		day_of_week2.setLocation(new Point(78, 125));
		day_of_week3.setAlignmentY((float)0.0);
		day_of_week3.setToolTipText("Allow connections on this day?");
		day_of_week3.setVisible(true);
		day_of_week3.setSize(new Dimension(60, 20));
		day_of_week3.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week3.setRolloverEnabled(false);
		day_of_week3.setOpaque(false);
		day_of_week3.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week3.setText("Tues");
		day_of_week3.setBackground(Color.lightGray);
		day_of_week3.setLocation(new Point(138, 125));
		day_of_week4.setAlignmentY((float)0.0);
		day_of_week4.setToolTipText("Allow connections on this day?");
		day_of_week4.setVisible(true);
		day_of_week4.setSize(new Dimension(60, 20));
		day_of_week4.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week4.setRolloverEnabled(false);
		day_of_week4.setOpaque(false);
		day_of_week4.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week4.setText("Wed");
		day_of_week4.setBackground(Color.lightGray);
		day_of_week4.setLocation(new Point(198, 125));
		day_of_week5.setAlignmentY((float)0.0);
		day_of_week5.setToolTipText("Allow connections on this day?");
		day_of_week5.setVisible(true);
		day_of_week5.setSize(new Dimension(60, 20));
		day_of_week5.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week5.setRolloverEnabled(false);
		day_of_week5.setOpaque(false);
		day_of_week5.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week5.setText("Thu");
		day_of_week5.setBackground(Color.lightGray);
		day_of_week5.setLocation(new Point(258, 125));
		day_of_week6.setAlignmentY((float)0.0);		
		day_of_week6.setVisible(true);
		day_of_week6.setSize(new Dimension(60, 20));
		day_of_week6.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week6.setRolloverEnabled(false);
		day_of_week6.setOpaque(false);
		day_of_week6.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week6.setText("Fri");
		day_of_week6.setBackground(Color.lightGray);
		day_of_week6.setLocation(new Point(318, 125));
		day_of_week7.setAlignmentY((float)0.0);
		day_of_week7.setToolTipText("Allow connections on this day?");
		day_of_week7.setVisible(true);
		day_of_week7.setSize(new Dimension(50, 20));
		day_of_week7.setHorizontalTextPosition(SwingConstants.RIGHT);
		day_of_week7.setRolloverEnabled(false);
		day_of_week7.setOpaque(false);
		day_of_week7.setFont(new Font("Arial", Font.PLAIN, 12));
		day_of_week7.setText("Sat");
		day_of_week7.setBackground(Color.lightGray);
		day_of_week7.setLocation(new Point(368, 125));
		jLabel22.setSize(new Dimension(200, 20));
		jLabel22.setLocation(new Point(8, 108));
		jLabel22.setVisible(true);
		jLabel22.setText("Day of Week Allowed to Connect :");
		jLabel22.setForeground(Color.black);
		jLabel22.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel22.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel22.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel14.setSize(new Dimension(200, 20));
		jLabel14.setLocation(new Point(8, 8));
		jLabel14.setVisible(true);
		jLabel14.setText("Hammering Connection Settings :");
		jLabel14.setForeground(Color.black);
		jLabel14.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel14.setFont(new Font("Arial", Font.PLAIN, 12));
		hammer_banning_field.setToolTipText("Number of seconds that the connection attempts must be made in.");
		hammer_banning_field.setVisible(true);
		hammer_banning_field.setSize(new Dimension(40, 20));
		hammer_banning_field.setText("60");
		hammer_banning_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Connection hammering row at y 26: attempts field at x 98, seconds at 208, ban timeout at
		// 402.
		hammer_banning_field.setLocation(new Point(208, 26));
		jLabel12.setSize(new Dimension(150, 20));
		jLabel12.setLocation(new Point(258, 26));
		jLabel12.setVisible(true);
		jLabel12.setText("seconds, then banned for");
		jLabel12.setForeground(Color.black);
		jLabel12.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel12.setFont(new Font("Arial", Font.PLAIN, 12));
		ban_timeout_field.setToolTipText("Timer for how long they are banned. (0 = permanent ban)");
		ban_timeout_field.setVisible(true);
		ban_timeout_field.setText("5");
		ban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel17.setSize(new Dimension(60, 20));
		jLabel17.setLocation(new Point(438, 26));
		jLabel17.setVisible(true);
		jLabel17.setText("minutes.");
		jLabel17.setForeground(Color.black);
		jLabel17.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel17.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel10.setSize(new Dimension(80, 20));
		jLabel10.setLocation(new Point(8, 28));
		jLabel10.setVisible(true);
		jLabel10.setText("Maximum of");
		jLabel10.setForeground(Color.black);
		jLabel10.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel10.setFont(new Font("Arial", Font.PLAIN, 12));
		hammer_attempts_field.setToolTipText("Max attempts (connections from same IP)");
		hammer_attempts_field.setVisible(true);
		hammer_attempts_field.setSize(new Dimension(40, 20));
		hammer_attempts_field.setText("20");
		hammer_attempts_field.setHorizontalAlignment(SwingConstants.RIGHT);		
		hammer_attempts_field.setLocation(new Point(98, 26));
		jLabel11.setSize(new Dimension(70, 20));
		jLabel11.setLocation(new Point(138, 26));
		jLabel11.setVisible(true);
		jLabel11.setText("attempts in ");
		jLabel11.setForeground(Color.black);
		jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);		
		jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel11.setFont(new Font("Arial", Font.PLAIN, 12));
		// Filter text area with its scroll pane at (8,276). The Add button sits at x 228 on the
		// same row.
		filename_filters_field_pane.setSize(new Dimension(220, 70));
		filename_filters_field_pane.setLocation(new Point(8, 276));
		filename_filters_field_pane.setDoubleBuffered(true);
		filename_filters_field_pane.setVisible(true);
		filename_filters_field_pane.setAutoscrolls(true);
		filename_filters_field.setToolTipText("Filter listings that are blocked in various ways.");
		filename_filters_field.setVisible(true);
		filename_filters_field.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel47.setSize(new Dimension(260, 20));
		jLabel47.setLocation(new Point(8, 256));
		jLabel47.setVisible(true);
		jLabel47.setText("Filename Filters (blocks matching names)");
		jLabel47.setForeground(Color.black);
		jLabel47.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel47.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel47.setFont(new Font("Arial", Font.PLAIN, 12));
		filename_filters_add.setToolTipText("Add a new filename filter.");
		filename_filters_add.setVisible(true);
		filename_filters_add.setSize(new Dimension(70, 20));
		filename_filters_add.setFont(new Font("Arial", Font.PLAIN, 12));
		filename_filters_add.setText("Add");
		filename_filters_add.setLocation(new Point(228, 276));
		jLabel38.setSize(new Dimension(142, 20));
		jLabel38.setLocation(new Point(8, 176));
		jLabel38.setVisible(true);
		jLabel38.setText("Download Queue Size:");
		jLabel38.setForeground(Color.black);
		jLabel38.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel38.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel38.setFont(new Font("Arial", Font.PLAIN, 12));
		download_queue_size_field.setVisible(true);
		download_queue_size_field.setSize(new Dimension(40, 20));
		download_queue_size_field.setText("0");
		download_queue_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		download_queue_size_field.setLocation(new Point(158, 176));
		download_queueing_checkbox.setAlignmentY((float)0.0);
		download_queueing_checkbox.setVisible(true);
		download_queueing_checkbox.setSize(new Dimension(160, 20));
		download_queueing_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		download_queueing_checkbox.setRolloverEnabled(false);
		download_queueing_checkbox.setOpaque(false);
		download_queueing_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		download_queueing_checkbox.setText("Download Queueing?");
		download_queueing_checkbox.setBackground(Color.lightGray);
		// Download queueing box at y 156 with its size fields in row y 176. Upload repeats this 40
		// pixels lower.
		download_queueing_checkbox.setLocation(new Point(18, 156));
		download_queue_size_max_field.setVisible(true);
		download_queue_size_max_field.setSize(new Dimension(40, 20));
		download_queue_size_max_field.setText("0");
		download_queue_size_max_field.setHorizontalAlignment(SwingConstants.RIGHT);
		download_queue_size_max_field.setLocation(new Point(248, 176));
		jLabel43.setSize(new Dimension(50, 20));
		jLabel43.setLocation(new Point(198, 176));
		jLabel43.setVisible(true);
		jLabel43.setText("Max:");
		jLabel43.setForeground(Color.black);
		jLabel43.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel43.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel43.setFont(new Font("Arial", Font.PLAIN, 12));
		upload_queue_size_field.setVisible(true);
		upload_queue_size_field.setSize(new Dimension(40, 20));
		upload_queue_size_field.setText("0");
		upload_queue_size_field.setHorizontalAlignment(SwingConstants.RIGHT);
		upload_queue_size_field.setLocation(new Point(158, 216));
		jLabel44.setSize(new Dimension(142, 20));
		jLabel44.setLocation(new Point(8, 216));
		jLabel44.setVisible(true);
		jLabel44.setText("Upload Queue Size:");
		jLabel44.setForeground(Color.black);
		jLabel44.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel44.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel44.setFont(new Font("Arial", Font.PLAIN, 12));
		upload_queueing_checkbox.setAlignmentY((float)0.0);
		upload_queueing_checkbox.setVisible(true);
		upload_queueing_checkbox.setSize(new Dimension(160, 20));
		upload_queueing_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		upload_queueing_checkbox.setRolloverEnabled(false);
		upload_queueing_checkbox.setOpaque(false);
		upload_queueing_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		upload_queueing_checkbox.setText("Upload Queueing?");
		upload_queueing_checkbox.setBackground(Color.lightGray);
		upload_queueing_checkbox.setLocation(new Point(18, 196));
		upload_queue_size_max_field.setVisible(true);
		upload_queue_size_max_field.setSize(new Dimension(40, 20));
		upload_queue_size_max_field.setText("0");
		upload_queue_size_max_field.setHorizontalAlignment(SwingConstants.RIGHT);
		upload_queue_size_max_field.setLocation(new Point(248, 216));
		jLabel45.setSize(new Dimension(50, 20));
		jLabel45.setLocation(new Point(198, 216));
		jLabel45.setVisible(true);
		jLabel45.setText("Max:");
		jLabel45.setForeground(Color.black);
		jLabel45.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel45.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel45.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel71.setSize(new Dimension(80, 20));
		jLabel71.setLocation(new Point(8, 76));
		jLabel71.setVisible(true);
		jLabel71.setText("Maximum of");
		jLabel71.setForeground(Color.black);
		jLabel71.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel71.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel71.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel72.setSize(new Dimension(202, 20));
		jLabel72.setLocation(new Point(8, 56));
		jLabel72.setVisible(true);
		jLabel72.setText("Hammering Command Settings :");
		jLabel72.setForeground(Color.black);
		jLabel72.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel72.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel72.setFont(new Font("Arial", Font.PLAIN, 12));
		chammer_attempts_field.setToolTipText("Max attempts (Failed commands from the same user.)");		
		chammer_attempts_field.setVisible(true);
		chammer_attempts_field.setSize(new Dimension(40, 20));
		chammer_attempts_field.setText("20");
		chammer_attempts_field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Command hammering row at y 76 repeats the connection row's x positions.
		chammer_attempts_field.setLocation(new Point(98, 76));
		jLabel73.setSize(new Dimension(70, 20));
		jLabel73.setLocation(new Point(138, 76));
		jLabel73.setVisible(true);
		jLabel73.setText("attempts in ");
		jLabel73.setForeground(Color.black);
		jLabel73.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel73.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel73.setFont(new Font("Arial", Font.PLAIN, 12));
		chammer_banning_field.setToolTipText("Number of seconds that the failed commands must be made in.");
		chammer_banning_field.setVisible(true);
		chammer_banning_field.setSize(new Dimension(40, 20));
		chammer_banning_field.setText("60");
		chammer_banning_field.setHorizontalAlignment(SwingConstants.RIGHT);
		chammer_banning_field.setLocation(new Point(208, 76));
		jLabel74.setSize(new Dimension(150, 20));
		jLabel74.setLocation(new Point(258, 76));
		jLabel74.setVisible(true);
		jLabel74.setText("seconds, then banned for");
		jLabel74.setForeground(Color.black);
		jLabel74.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel74.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel74.setFont(new Font("Arial", Font.PLAIN, 12));
		cban_timeout_field.setToolTipText("Timer for how long they are banned. (0 = permanent ban)");
		cban_timeout_field.setVisible(true);
		cban_timeout_field.setText("5");
		cban_timeout_field.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel75.setSize(new Dimension(60, 20));
		jLabel75.setLocation(new Point(438, 76));
		jLabel75.setVisible(true);
		jLabel75.setText("minutes.");
		jLabel75.setForeground(Color.black);
		jLabel75.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel75.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel75.setFont(new Font("Arial", Font.PLAIN, 12));
		// Logging Options tab: a caption at the top and the two inner log tabs below.
		Logging_Options.setVisible(false);
		Logging_Options.setLayout(null);
		jLabel8.setSize(new Dimension(320, 12));
		jLabel8.setLocation(new Point(8, 5));
		jLabel8.setVisible(true);
		jLabel8.setText("Pick what items you want to have logged.");
		jLabel8.setForeground(Color.black);
		jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel8.setFont(new Font("Arial", Font.PLAIN, 12));
		log_options_tabPane.setVisible(true);		
		log_options_tabPane.setFont(new Font("Arial", Font.PLAIN, 12));
		To_The_Server_Window.setVisible(true);
		To_The_Server_Window.setLayout(null);
		// In the window tab, ch1 to ch8, date/time, ch39, ch9, ch10, ch42 and ch43 stack down
		// column x 6. STAT, HELP and USER to CDUP, PASV, AUTH, PBSZ fill x 176, and SYST to QUIT,
		// PORT, PROT fill x 336.
		ch8.setVisible(true);
		ch8.setSize(new Dimension(150, 21));
		ch8.setRolloverEnabled(false);
		ch8.setOpaque(false);
		ch8.setActionCommand("BAN");
		ch8.setFont(new Font("Arial", Font.PLAIN, 12));
		ch8.setText("User banned");
		ch8.setLocation(new Point(6, 146));
		ch7.setVisible(true);
		ch7.setSize(new Dimension(150, 20));
		ch7.setRolloverEnabled(false);
		ch7.setOpaque(false);
		ch7.setActionCommand("KICK");
		ch7.setFont(new Font("Arial", Font.PLAIN, 12));
		ch7.setText("User kicked");
		ch7.setLocation(new Point(6, 126));
		ch6.setVisible(true);
		ch6.setSize(new Dimension(150, 20));
		ch6.setRolloverEnabled(false);
		ch6.setOpaque(false);
		ch6.setActionCommand("QUIT_SERVER");
		ch6.setFont(new Font("Arial", Font.PLAIN, 12));
		ch6.setText("Quitting CrushFTP");
		ch6.setLocation(new Point(6, 106));
		ch5.setVisible(true);
		ch5.setSize(new Dimension(150, 21));
		ch5.setRolloverEnabled(false);
		ch5.setOpaque(false);
		ch5.setActionCommand("RUN_SERVER");
		ch5.setFont(new Font("Arial", Font.PLAIN, 12));
		ch5.setText("Starting CrushFTP");
		ch5.setLocation(new Point(6, 86));
		ch4.setVisible(true);
		ch4.setSize(new Dimension(150, 20));
		ch4.setRolloverEnabled(false);
		ch4.setOpaque(false);
		ch4.setActionCommand("STOP");
		ch4.setFont(new Font("Arial", Font.PLAIN, 12));
		ch4.setText("Server stopping");
		ch4.setLocation(new Point(6, 66));
		ch3.setVisible(true);
		ch3.setSize(new Dimension(150, 20));
		ch3.setRolloverEnabled(false);
		ch3.setOpaque(false);
		ch3.setActionCommand("START");
		ch3.setFont(new Font("Arial", Font.PLAIN, 12));
		ch3.setText("Server starting");
		ch3.setLocation(new Point(6, 46));
		ch2.setVisible(true);
		ch2.setSize(new Dimension(150, 20));
		ch2.setRolloverEnabled(false);
		ch2.setOpaque(false);
		ch2.setActionCommand("DENIAL");
		ch2.setFont(new Font("Arial", Font.PLAIN, 12));
		ch2.setText("Denied connections");
		ch2.setLocation(new Point(6, 26));
		ch1.setVisible(true);
		ch1.setSize(new Dimension(150, 21));
		ch1.setRolloverEnabled(false);
		ch1.setOpaque(false);
		ch1.setActionCommand("ERROR");
		ch1.setFont(new Font("Arial", Font.PLAIN, 12));
		ch1.setText("Errors and exceptions");
		ch1.setLocation(new Point(6, 6));
		ch9.setVisible(true);
		ch9.setSize(new Dimension(150, 21));
		ch9.setRolloverEnabled(false);
		ch9.setOpaque(false);
		ch9.setActionCommand("ACCEPT");
		ch9.setFont(new Font("Arial", Font.PLAIN, 12));
		ch9.setText("User connected");
		ch9.setLocation(new Point(6, 206));
		ch10.setVisible(true);
		ch10.setSize(new Dimension(150, 20));
		ch10.setRolloverEnabled(false);
		ch10.setOpaque(false);
		ch10.setActionCommand("DISCONNECT");
		ch10.setFont(new Font("Arial", Font.PLAIN, 12));
		ch10.setText("User disconnected");
		ch10.setLocation(new Point(6, 226));
		ch11.setVisible(true);
		ch11.setSize(new Dimension(150, 21));
		ch11.setRolloverEnabled(false);
		ch11.setOpaque(false);
		ch11.setActionCommand("USER");
		ch11.setFont(new Font("Arial", Font.PLAIN, 12));
		ch11.setText("USER  command");
		ch11.setLocation(new Point(176, 46));
		ch12.setVisible(true);
		ch12.setSize(new Dimension(150, 20));
		ch12.setRolloverEnabled(false);
		ch12.setOpaque(false);
		ch12.setActionCommand("PASS");
		ch12.setFont(new Font("Arial", Font.PLAIN, 12));
		ch12.setText("PASS  command");
		ch12.setLocation(new Point(176, 66));
		ch13.setVisible(true);
		ch13.setSize(new Dimension(150, 21));
		ch13.setRolloverEnabled(false);
		ch13.setOpaque(false);
		ch13.setActionCommand("RNFR");
		ch13.setFont(new Font("Arial", Font.PLAIN, 12));
		ch13.setText("RNFR command");
		ch13.setLocation(new Point(176, 86));
		ch14.setVisible(true);
		ch14.setSize(new Dimension(150, 20));
		ch14.setRolloverEnabled(false);
		ch14.setOpaque(false);
		ch14.setActionCommand("RNTO");
		ch14.setFont(new Font("Arial", Font.PLAIN, 12));
		ch14.setText("RNTO command");
		ch14.setLocation(new Point(176, 106));
		ch15.setVisible(true);
		ch15.setSize(new Dimension(150, 21));
		ch15.setRolloverEnabled(false);
		ch15.setOpaque(false);
		ch15.setActionCommand("PWD");
		ch15.setFont(new Font("Arial", Font.PLAIN, 12));
		ch15.setText("PWD command");
		ch15.setLocation(new Point(176, 126));
		ch16.setVisible(true);
		ch16.setSize(new Dimension(150, 20));
		ch16.setRolloverEnabled(false);
		ch16.setOpaque(false);
		ch16.setActionCommand("CWD");
		ch16.setFont(new Font("Arial", Font.PLAIN, 12));
		ch16.setText("CWD command");
		ch16.setLocation(new Point(176, 146));
		ch17.setVisible(true);
		ch17.setSize(new Dimension(150, 21));
		ch17.setRolloverEnabled(false);
		ch17.setOpaque(false);
		ch17.setActionCommand("RMD");
		ch17.setFont(new Font("Arial", Font.PLAIN, 12));
		ch17.setText("RMD command");
		ch17.setLocation(new Point(176, 166));
		ch18.setVisible(true);
		ch18.setSize(new Dimension(150, 20));
		ch18.setRolloverEnabled(false);
		ch18.setOpaque(false);
		ch18.setActionCommand("MACB");
		ch18.setFont(new Font("Arial", Font.PLAIN, 12));
		ch18.setText("MACB  command");
		ch18.setLocation(new Point(176, 186));
		ch19.setVisible(true);
		ch19.setSize(new Dimension(150, 21));
		ch19.setRolloverEnabled(false);
		ch19.setOpaque(false);
		ch19.setActionCommand("ABOR");
		ch19.setFont(new Font("Arial", Font.PLAIN, 12));
		ch19.setText("ABOR command");
		ch19.setLocation(new Point(176, 206));
		ch20.setVisible(true);
		ch20.setSize(new Dimension(150, 20));
		ch20.setRolloverEnabled(false);
		ch20.setOpaque(false);
		ch20.setActionCommand("RETR");
		ch20.setFont(new Font("Arial", Font.PLAIN, 12));
		ch20.setText("RETR  command");
		ch20.setLocation(new Point(176, 226));
		ch21.setVisible(true);
		ch21.setSize(new Dimension(150, 20));
		ch21.setRolloverEnabled(false);
		ch21.setOpaque(false);
		ch21.setActionCommand("NLST");
		ch21.setFont(new Font("Arial", Font.PLAIN, 12));
		ch21.setText("NLST command");
		ch21.setLocation(new Point(176, 246));
		ch22.setVisible(true);
		ch22.setSize(new Dimension(150, 21));
		ch22.setRolloverEnabled(false);
		ch22.setOpaque(false);
		ch22.setActionCommand("CDUP");
		ch22.setFont(new Font("Arial", Font.PLAIN, 12));
		ch22.setText("CDUP command");
		ch22.setLocation(new Point(176, 266));
		ch23.setVisible(true);
		ch23.setRolloverEnabled(false);
		ch23.setOpaque(false);
		ch23.setActionCommand("PASV");
		ch23.setFont(new Font("Arial", Font.PLAIN, 12));
		ch23.setText("PASV  command");
		ch38.setVisible(true);
		ch38.setRolloverEnabled(false);
		ch38.setOpaque(false);
		ch38.setActionCommand("PORT");
		ch38.setFont(new Font("Arial", Font.PLAIN, 12));
		ch38.setText("PORT  command");
		ch37.setVisible(true);
		ch37.setSize(new Dimension(150, 21));
		ch37.setRolloverEnabled(false);
		ch37.setOpaque(false);
		ch37.setActionCommand("QUIT");
		ch37.setFont(new Font("Arial", Font.PLAIN, 12));
		ch37.setText("QUIT  command");
		ch37.setLocation(new Point(336, 266));
		ch36.setVisible(true);
		ch36.setSize(new Dimension(150, 21));
		ch36.setRolloverEnabled(false);
		ch36.setOpaque(false);
		ch36.setActionCommand("SITE");
		ch36.setFont(new Font("Arial", Font.PLAIN, 12));
		ch36.setText("SITE  command");
		ch36.setLocation(new Point(336, 246));
		ch35.setVisible(true);
		ch35.setSize(new Dimension(150, 20));
		ch35.setRolloverEnabled(false);
		ch35.setOpaque(false);
		ch35.setActionCommand("DIR_LIST");
		ch35.setFont(new Font("Arial", Font.PLAIN, 12));
		ch35.setText("Directory Listings");
		ch35.setLocation(new Point(336, 226));
		ch34.setVisible(true);
		ch34.setSize(new Dimension(150, 21));
		ch34.setRolloverEnabled(false);
		ch34.setOpaque(false);
		ch34.setActionCommand("LIST");
		ch34.setFont(new Font("Arial", Font.PLAIN, 12));
		ch34.setText("LIST  command");
		ch34.setLocation(new Point(336, 206));
		ch33.setVisible(true);
		ch33.setSize(new Dimension(150, 20));
		ch33.setRolloverEnabled(false);
		ch33.setOpaque(false);
		ch33.setActionCommand("APPE");
		ch33.setFont(new Font("Arial", Font.PLAIN, 12));
		ch33.setText("APPE command");
		ch33.setLocation(new Point(336, 186));
		ch32.setVisible(true);
		ch32.setSize(new Dimension(150, 21));
		ch32.setRolloverEnabled(false);
		ch32.setOpaque(false);
		ch32.setActionCommand("STOR");
		ch32.setFont(new Font("Arial", Font.PLAIN, 12));
		ch32.setText("STOR command");
		ch32.setLocation(new Point(336, 166));
		ch31.setVisible(true);
		ch31.setSize(new Dimension(150, 20));
		ch31.setRolloverEnabled(false);
		ch31.setOpaque(false);
		ch31.setActionCommand("MKD");
		ch31.setFont(new Font("Arial", Font.PLAIN, 12));
		ch31.setText("MKD command");
		ch31.setLocation(new Point(336, 146));
		ch30.setVisible(true);
		ch30.setSize(new Dimension(150, 21));
		ch30.setRolloverEnabled(false);
		ch30.setOpaque(false);
		ch30.setActionCommand("DELE");
		ch30.setFont(new Font("Arial", Font.PLAIN, 12));
		ch30.setText("DELE command");
		ch30.setLocation(new Point(336, 126));
		ch29.setVisible(true);
		ch29.setSize(new Dimension(150, 20));
		ch29.setRolloverEnabled(false);
		ch29.setOpaque(false);
		ch29.setActionCommand("REST");
		ch29.setFont(new Font("Arial", Font.PLAIN, 12));
		ch29.setText("REST command");
		ch29.setLocation(new Point(336, 106));
		ch28.setVisible(true);
		ch28.setSize(new Dimension(150, 21));
		ch28.setRolloverEnabled(false);
		ch28.setOpaque(false);
		ch28.setActionCommand("TYPE");
		ch28.setFont(new Font("Arial", Font.PLAIN, 12));
		ch28.setText("TYPE command");
		ch28.setLocation(new Point(336, 86));
		ch27.setVisible(true);
		ch27.setSize(new Dimension(150, 20));
		ch27.setRolloverEnabled(false);
		ch27.setOpaque(false);
		ch27.setActionCommand("MDTM");
		ch27.setFont(new Font("Arial", Font.PLAIN, 12));
		ch27.setText("MDTM command");
		ch27.setLocation(new Point(336, 66));
		ch26.setVisible(true);
		ch26.setSize(new Dimension(150, 21));
		ch26.setRolloverEnabled(false);
		ch26.setOpaque(false);
		ch26.setActionCommand("SIZE");
		ch26.setFont(new Font("Arial", Font.PLAIN, 12));
		ch26.setText("SIZE command");
		ch26.setLocation(new Point(336, 46));
		ch25.setVisible(true);
		ch25.setSize(new Dimension(150, 20));
		ch25.setRolloverEnabled(false);
		ch25.setOpaque(false);
		ch25.setActionCommand("NOOP");
		ch25.setFont(new Font("Arial", Font.PLAIN, 12));
		ch25.setText("NOOP command");
		ch25.setLocation(new Point(336, 26));
		ch24.setVisible(true);
		ch24.setSize(new Dimension(150, 21));
		ch24.setRolloverEnabled(false);
		ch24.setOpaque(false);
		ch24.setActionCommand("SYST");
		ch24.setFont(new Font("Arial", Font.PLAIN, 12));
		ch24.setText("SYST  command");
		ch24.setLocation(new Point(336, 6));
		// Given no action command, so neither the allow-string builders nor refresh_checkboxes see
		// it.
		date_time_checkbox.setAlignmentY((float)0.0);
		date_time_checkbox.setVisible(true);
		date_time_checkbox.setSize(new Dimension(130, 20));
		date_time_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		date_time_checkbox.setRolloverEnabled(false);
		date_time_checkbox.setOpaque(false);
		date_time_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		date_time_checkbox.setText("Date / Time");
		date_time_checkbox.setBackground(Color.lightGray);
		date_time_checkbox.setLocation(new Point(6, 166));
		ch39.setVisible(true);
		ch39.setSize(new Dimension(150, 20));
		ch39.setRolloverEnabled(false);
		ch39.setOpaque(false);
		ch39.setActionCommand("HTTP");
		ch39.setFont(new Font("Arial", Font.PLAIN, 12));
		ch39.setText("HTTP data");
		ch39.setLocation(new Point(6, 186));
		ch40.setVisible(true);
		ch40.setSize(new Dimension(150, 20));
		ch40.setRolloverEnabled(false);
		ch40.setOpaque(false);
		ch40.setActionCommand("STAT");
		ch40.setFont(new Font("Arial", Font.PLAIN, 12));
		ch40.setText("STAT command");
		ch40.setLocation(new Point(176, 6));
		ch41.setVisible(true);
		ch41.setSize(new Dimension(150, 20));
		ch41.setRolloverEnabled(false);
		ch41.setOpaque(false);
		ch41.setActionCommand("HELP");
		ch41.setFont(new Font("Arial", Font.PLAIN, 12));
		ch41.setText("HELP command");
		ch41.setLocation(new Point(176, 26));
		ch42.setVisible(true);
		ch42.setSize(new Dimension(150, 20));
		ch42.setRolloverEnabled(false);
		ch42.setOpaque(false);
		ch42.setActionCommand("PAUSE_RESUME");
		ch42.setFont(new Font("Arial", Font.PLAIN, 12));
		ch42.setText("User Pause/Resume");
		ch42.setLocation(new Point(6, 246));
		ch43.setVisible(true);
		ch43.setSize(new Dimension(150, 20));
		ch43.setRolloverEnabled(false);
		ch43.setOpaque(false);
		ch43.setActionCommand("MIRROR");
		ch43.setFont(new Font("Arial", Font.PLAIN, 12));
		ch43.setText("Mirror Events");
		ch43.setLocation(new Point(6, 266));
		// Log-file tab: same columns as the window tab, but with no date/time box the x 6 column
		// moves up one slot from c39 on (c39 at 166 instead of 186).
		To_The_Log_File.setVisible(false);
		To_The_Log_File.setLayout(null);
		c8.setVisible(true);
		c8.setSize(new Dimension(150, 21));
		c8.setRolloverEnabled(false);
		c8.setOpaque(false);
		c8.setActionCommand("BAN");
		c8.setFont(new Font("Arial", Font.PLAIN, 12));
		c8.setText("User banned");
		c8.setLocation(new Point(6, 146));
		c7.setVisible(true);
		c7.setSize(new Dimension(150, 20));
		c7.setRolloverEnabled(false);
		c7.setOpaque(false);
		c7.setActionCommand("KICK");
		c7.setFont(new Font("Arial", Font.PLAIN, 12));
		c7.setText("User kicked");
		c7.setLocation(new Point(6, 126));
		c6.setVisible(true);
		c6.setSize(new Dimension(150, 20));
		c6.setRolloverEnabled(false);
		c6.setOpaque(false);
		c6.setActionCommand("QUIT_SERVER");
		c6.setFont(new Font("Arial", Font.PLAIN, 12));
		c6.setText("Quitting CrushFTP");
		c6.setLocation(new Point(6, 106));
		c5.setVisible(true);
		c5.setSize(new Dimension(150, 21));
		c5.setRolloverEnabled(false);
		c5.setOpaque(false);
		c5.setActionCommand("RUN_SERVER");
		c5.setFont(new Font("Arial", Font.PLAIN, 12));
		c5.setText("Starting CrushFTP");
		c5.setLocation(new Point(6, 86));
		c4.setVisible(true);
		c4.setSize(new Dimension(150, 20));
		c4.setRolloverEnabled(false);
		c4.setOpaque(false);
		c4.setActionCommand("STOP");
		c4.setFont(new Font("Arial", Font.PLAIN, 12));
		c4.setText("Server stopping");
		c4.setLocation(new Point(6, 66));
		c3.setVisible(true);
		c3.setSize(new Dimension(150, 20));
		c3.setRolloverEnabled(false);
		c3.setOpaque(false);
		c3.setActionCommand("START");
		c3.setFont(new Font("Arial", Font.PLAIN, 12));
		c3.setText("Server starting");
		c3.setLocation(new Point(6, 46));
		c2.setVisible(true);
		c2.setSize(new Dimension(150, 20));
		c2.setRolloverEnabled(false);
		c2.setOpaque(false);
		c2.setActionCommand("DENIAL");
		c2.setFont(new Font("Arial", Font.PLAIN, 12));
		c2.setText("Denied connections");
		c2.setLocation(new Point(6, 26));
		c1.setVisible(true);
		c1.setSize(new Dimension(150, 21));
		c1.setRolloverEnabled(false);
		c1.setOpaque(false);
		c1.setActionCommand("ERROR");
		c1.setFont(new Font("Arial", Font.PLAIN, 12));
		c1.setText("Errors and exceptions");
		c1.setLocation(new Point(6, 6));
		c9.setVisible(true);
		c9.setSize(new Dimension(150, 21));
		c9.setRolloverEnabled(false);
		c9.setOpaque(false);
		c9.setActionCommand("ACCEPT");
		c9.setFont(new Font("Arial", Font.PLAIN, 12));
		c9.setText("User connected");
		c9.setLocation(new Point(6, 186));
		c10.setVisible(true);
		c10.setSize(new Dimension(150, 20));
		c10.setRolloverEnabled(false);
		c10.setOpaque(false);
		c10.setActionCommand("DISCONNECT");
		c10.setFont(new Font("Arial", Font.PLAIN, 12));
		c10.setText("User disconnected");
		c10.setLocation(new Point(6, 206));
		c11.setVisible(true);
		c11.setSize(new Dimension(150, 21));
		c11.setRolloverEnabled(false);
		c11.setOpaque(false);
		c11.setActionCommand("USER");
		c11.setFont(new Font("Arial", Font.PLAIN, 12));
		c11.setText("USER  command");
		c11.setLocation(new Point(176, 46));
		c12.setVisible(true);
		c12.setSize(new Dimension(150, 20));
		c12.setRolloverEnabled(false);
		c12.setOpaque(false);
		c12.setActionCommand("PASS");
		c12.setFont(new Font("Arial", Font.PLAIN, 12));
		c12.setText("PASS  command");
		c12.setLocation(new Point(176, 66));
		c13.setVisible(true);
		c13.setSize(new Dimension(150, 21));
		c13.setRolloverEnabled(false);
		c13.setOpaque(false);
		c13.setActionCommand("RNFR");
		c13.setFont(new Font("Arial", Font.PLAIN, 12));
		c13.setText("RNFR command");
		c13.setLocation(new Point(176, 86));
		c14.setVisible(true);
		c14.setSize(new Dimension(150, 20));
		c14.setRolloverEnabled(false);
		c14.setOpaque(false);
		c14.setActionCommand("RNTO");
		c14.setFont(new Font("Arial", Font.PLAIN, 12));
		c14.setText("RNTO command");
		c14.setLocation(new Point(176, 106));
		c15.setVisible(true);
		c15.setSize(new Dimension(150, 21));
		c15.setRolloverEnabled(false);
		c15.setOpaque(false);
		c15.setActionCommand("PWD");
		c15.setFont(new Font("Arial", Font.PLAIN, 12));
		c15.setText("PWD command");
		c15.setLocation(new Point(176, 126));
		c16.setVisible(true);
		c16.setSize(new Dimension(150, 20));
		c16.setRolloverEnabled(false);
		c16.setOpaque(false);
		c16.setActionCommand("CWD");
		c16.setFont(new Font("Arial", Font.PLAIN, 12));
		c16.setText("CWD command");
		c16.setLocation(new Point(176, 146));
		c17.setVisible(true);
		c17.setSize(new Dimension(150, 21));
		c17.setRolloverEnabled(false);
		c17.setOpaque(false);
		c17.setActionCommand("RMD");
		c17.setFont(new Font("Arial", Font.PLAIN, 12));
		c17.setText("RMD command");
		c17.setLocation(new Point(176, 166));
		c18.setVisible(true);
		c18.setSize(new Dimension(150, 20));
		c18.setRolloverEnabled(false);
		c18.setOpaque(false);
		c18.setActionCommand("MACB");
		c18.setFont(new Font("Arial", Font.PLAIN, 12));
		c18.setText("MACB  command");
		c18.setLocation(new Point(176, 186));
		c19.setVisible(true);
		c19.setSize(new Dimension(150, 21));
		c19.setRolloverEnabled(false);
		c19.setOpaque(false);
		c19.setActionCommand("ABOR");
		c19.setFont(new Font("Arial", Font.PLAIN, 12));
		c19.setText("ABOR command");
		c19.setLocation(new Point(176, 206));
		c20.setVisible(true);
		c20.setSize(new Dimension(150, 20));
		c20.setRolloverEnabled(false);
		c20.setOpaque(false);
		c20.setActionCommand("RETR");
		c20.setFont(new Font("Arial", Font.PLAIN, 12));
		c20.setText("RETR  command");
		c20.setLocation(new Point(176, 226));
		c21.setVisible(true);
		c21.setSize(new Dimension(150, 20));
		c21.setRolloverEnabled(false);
		c21.setOpaque(false);
		c21.setActionCommand("NLST");
		c21.setFont(new Font("Arial", Font.PLAIN, 12));
		c21.setText("NLST command");
		c21.setLocation(new Point(176, 246));
		c22.setVisible(true);
		c22.setSize(new Dimension(150, 21));
		c22.setRolloverEnabled(false);
		c22.setOpaque(false);
		c22.setActionCommand("CDUP");
		c22.setFont(new Font("Arial", Font.PLAIN, 12));
		c22.setText("CDUP command");
		c22.setLocation(new Point(176, 266));
		c23.setVisible(true);
		c23.setSize(new Dimension(150, 20));
		c23.setRolloverEnabled(false);
		c23.setOpaque(false);
		c23.setActionCommand("PASV");
		c23.setFont(new Font("Arial", Font.PLAIN, 12));
		c23.setText("PASV  command");
		c23.setLocation(new Point(176, 285));
		c38.setVisible(true);
		c38.setRolloverEnabled(false);
		c38.setOpaque(false);
		c38.setActionCommand("PORT");
		c38.setFont(new Font("Arial", Font.PLAIN, 12));
		c38.setText("PORT  command");
		c37.setVisible(true);
		c37.setSize(new Dimension(150, 21));
		c37.setRolloverEnabled(false);
		c37.setOpaque(false);
		c37.setActionCommand("QUIT");
		c37.setFont(new Font("Arial", Font.PLAIN, 12));
		c37.setText("QUIT  command");
		c37.setLocation(new Point(336, 266));
		c36.setVisible(true);
		c36.setSize(new Dimension(150, 21));
		c36.setRolloverEnabled(false);
		c36.setOpaque(false);
		c36.setActionCommand("SITE");
		c36.setFont(new Font("Arial", Font.PLAIN, 12));
		c36.setText("SITE  command");
		c36.setLocation(new Point(336, 246));
		c35.setVisible(true);
		c35.setSize(new Dimension(150, 20));
		c35.setRolloverEnabled(false);
		c35.setOpaque(false);
		c35.setActionCommand("DIR_LIST");
		c35.setFont(new Font("Arial", Font.PLAIN, 12));
		c35.setText("Directory Listings");
		c35.setLocation(new Point(336, 226));
		c34.setVisible(true);
		c34.setSize(new Dimension(150, 21));
		c34.setRolloverEnabled(false);
		c34.setOpaque(false);
		c34.setActionCommand("LIST");
		c34.setFont(new Font("Arial", Font.PLAIN, 12));
		c34.setText("LIST  command");
		c34.setLocation(new Point(336, 206));
		c33.setVisible(true);
		c33.setSize(new Dimension(150, 20));
		c33.setRolloverEnabled(false);
		c33.setOpaque(false);
		c33.setActionCommand("APPE");
		c33.setFont(new Font("Arial", Font.PLAIN, 12));
		c33.setText("APPE command");
		c33.setLocation(new Point(336, 186));
		c32.setVisible(true);
		c32.setSize(new Dimension(150, 21));
		c32.setRolloverEnabled(false);
		c32.setOpaque(false);
		c32.setActionCommand("STOR");
		c32.setFont(new Font("Arial", Font.PLAIN, 12));
		c32.setText("STOR command");
		c32.setLocation(new Point(336, 166));
		c31.setVisible(true);
		c31.setSize(new Dimension(150, 20));
		c31.setRolloverEnabled(false);
		c31.setOpaque(false);
		c31.setActionCommand("MKD");
		c31.setFont(new Font("Arial", Font.PLAIN, 12));
		c31.setText("MKD command");
		c31.setLocation(new Point(336, 146));
		c30.setVisible(true);
		c30.setSize(new Dimension(150, 21));
		c30.setRolloverEnabled(false);
		c30.setOpaque(false);
		c30.setActionCommand("DELE");
		c30.setFont(new Font("Arial", Font.PLAIN, 12));
		c30.setText("DELE command");
		c30.setLocation(new Point(336, 126));
		c29.setVisible(true);
		c29.setSize(new Dimension(150, 20));
		c29.setRolloverEnabled(false);
		c29.setOpaque(false);
		c29.setActionCommand("REST");
		c29.setFont(new Font("Arial", Font.PLAIN, 12));
		c29.setText("REST command");
		c29.setLocation(new Point(336, 106));
		c28.setVisible(true);
		c28.setSize(new Dimension(150, 21));
		c28.setRolloverEnabled(false);
		c28.setOpaque(false);
		c28.setActionCommand("TYPE");
		c28.setFont(new Font("Arial", Font.PLAIN, 12));
		c28.setText("TYPE command");
		c28.setLocation(new Point(336, 86));
		c27.setVisible(true);
		c27.setSize(new Dimension(150, 20));
		c27.setRolloverEnabled(false);
		c27.setOpaque(false);
		c27.setActionCommand("MDTM");
		c27.setFont(new Font("Arial", Font.PLAIN, 12));
		c27.setText("MDTM command");
		c27.setLocation(new Point(336, 66));
		c26.setVisible(true);
		c26.setSize(new Dimension(150, 21));
		c26.setRolloverEnabled(false);
		c26.setOpaque(false);
		c26.setActionCommand("SIZE");
		c26.setFont(new Font("Arial", Font.PLAIN, 12));
		c26.setText("SIZE command");
		c26.setLocation(new Point(336, 46));
		c25.setVisible(true);
		c25.setSize(new Dimension(150, 20));
		c25.setRolloverEnabled(false);
		c25.setOpaque(false);
		c25.setActionCommand("NOOP");
		c25.setFont(new Font("Arial", Font.PLAIN, 12));
		c25.setText("NOOP command");
		c25.setLocation(new Point(336, 26));
		c24.setVisible(true);
		c24.setSize(new Dimension(150, 21));
		c24.setRolloverEnabled(false);
		c24.setOpaque(false);
		c24.setActionCommand("SYST");
		c24.setFont(new Font("Arial", Font.PLAIN, 12));
		c24.setText("SYST  command");
		c24.setLocation(new Point(336, 6));
		c39.setVisible(true);
		c39.setSize(new Dimension(150, 20));
		c39.setRolloverEnabled(false);
		c39.setOpaque(false);
		c39.setActionCommand("HTTP");
		c39.setFont(new Font("Arial", Font.PLAIN, 12));
		c39.setText("HTTP data");
		c39.setLocation(new Point(6, 166));
		c40.setVisible(true);
		c40.setSize(new Dimension(150, 20));
		c40.setRolloverEnabled(false);
		c40.setOpaque(false);
		c40.setActionCommand("STAT");
		c40.setFont(new Font("Arial", Font.PLAIN, 12));
		c40.setText("STAT command");
		c40.setLocation(new Point(176, 6));
		c41.setVisible(true);
		c41.setSize(new Dimension(150, 20));
		c41.setRolloverEnabled(false);
		c41.setOpaque(false);
		c41.setActionCommand("HELP");
		c41.setFont(new Font("Arial", Font.PLAIN, 12));
		c41.setText("HELP command");
		c41.setLocation(new Point(176, 26));
		c42.setVisible(true);
		c42.setSize(new Dimension(150, 20));
		c42.setRolloverEnabled(false);
		c42.setOpaque(false);
		c42.setActionCommand("PAUSE_RESUME");
		c42.setFont(new Font("Arial", Font.PLAIN, 12));
		c42.setText("User Pause/Resume");
		c42.setLocation(new Point(6, 226));
		c43.setVisible(true);
		c43.setSize(new Dimension(150, 20));
		c43.setRolloverEnabled(false);
		c43.setOpaque(false);
		c43.setActionCommand("MIRROR");
		c43.setFont(new Font("Arial", Font.PLAIN, 12));
		c43.setText("Mirror Events");
		c43.setLocation(new Point(6, 246));
		// Server Variables tab: list, find buttons, value editor and attach buttons.
		Server_Variables.setVisible(false);
		Server_Variables.setLayout(null);
		vars_pane.setVisible(true);
		vars_list.setVisible(true);
		vars_list.setFont(new Font("Arial", Font.PLAIN, 12));
		vars_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add_var_button.setAlignmentY((float)0.0);
		add_var_button.setToolTipText("Add a new variable.");
		add_var_button.setVisible(true);
		add_var_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		add_var_button.setRolloverEnabled(false);
		add_var_button.setFont(new Font("Arial", Font.PLAIN, 12));
		add_var_button.setText("Add");
		remove_var_button.setAlignmentY((float)0.0);
		remove_var_button.setToolTipText("Remove this variable from the list.");
		remove_var_button.setVisible(true);
		remove_var_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		remove_var_button.setRolloverEnabled(false);
		remove_var_button.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_var_button.setText("Remove");
		pick_sound_button.setAlignmentY((float)0.0);
		pick_sound_button.setToolTipText("Pick a sound to be played when this command happens.");
		pick_sound_button.setVisible(true);
		pick_sound_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_sound_button.setRolloverEnabled(false);
		pick_sound_button.setFont(new Font("Arial", Font.PLAIN, 12));
		pick_sound_button.setText("Attach Sound");
		apply_var_button.setAlignmentY((float)0.0);
		apply_var_button.setToolTipText("Save the changes to this variable.");
		apply_var_button.setVisible(true);
		apply_var_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		apply_var_button.setRolloverEnabled(false);
		apply_var_button.setFont(new Font("Arial", Font.PLAIN, 12));
		apply_var_button.setText("Apply");
		var_text_pane.setVisible(true);
		var_text.setWrapStyleWord(true);
		var_text.setLineWrap(true);
		var_text.setVisible(true);
		var_text.setFont(new Font("Arial", Font.PLAIN, 12));
		quick_find_button.setAlignmentY((float)0.0);
		quick_find_button.setToolTipText("Quick Find!");
		quick_find_button.setVisible(true);
		quick_find_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		quick_find_button.setRolloverEnabled(false);
		quick_find_button.setFont(new Font("Arial", Font.PLAIN, 12));
		quick_find_button.setText("Find...");
		quick_find_again_button.setAlignmentY((float)0.0);
		quick_find_again_button.setToolTipText("Quick Find (again)!");
		quick_find_again_button.setVisible(true);
		quick_find_again_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		quick_find_again_button.setRolloverEnabled(false);
		quick_find_again_button.setFont(new Font("Arial", Font.PLAIN, 12));
		quick_find_again_button.setText("Again...");
		// Events tab: an inner tab strip with Email, Log, Beep and File.
		Event_Actions.setVisible(false);
		Event_Actions.setLayout(null);
		event_tabs.setVisible(true);
		Email.setVisible(true);
		Email.setLayout(null);
		// The earlier setBounds gave height 339, and this setSize leaves the final list pane at
		// 230 by 280 from (8,28).
		email_list_pane.setSize(new Dimension(230, 280));
		email_list_pane.setLocation(new Point(8, 28));
		email_list_pane.setVisible(true);
		event_email_list.setVisible(true);
		event_email_list.setFont(new Font("Arial", Font.PLAIN, 12));
		event_email_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		email_add_button.setAlignmentY((float)0.0);
		email_add_button.setToolTipText("Add a new email event.");
		email_add_button.setVisible(true);
		email_add_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		email_add_button.setRolloverEnabled(false);
		email_add_button.setFont(new Font("Arial", Font.PLAIN, 12));
		email_add_button.setText("Add");
		email_remove_button.setAlignmentY((float)0.0);
		email_remove_button.setToolTipText("Remove this email event from the list.");
		email_remove_button.setVisible(true);
		// Remove sits at (148,8), width 90, after Add at x 8 and Copy at x 75.
		email_remove_button.setSize(new Dimension(90, 20));
		email_remove_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		email_remove_button.setRolloverEnabled(false);
		email_remove_button.setFont(new Font("Arial", Font.PLAIN, 12));
		email_remove_button.setText("Remove");
		email_remove_button.setLocation(new Point(148, 8));
		email_apply_button.setAlignmentY((float)0.0);
		email_apply_button.setToolTipText("Save the changes to this variable.");
		email_apply_button.setVisible(true);
		email_apply_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		email_apply_button.setRolloverEnabled(false);
		email_apply_button.setFont(new Font("Arial", Font.PLAIN, 12));
		email_apply_button.setText("Apply");
		email_body_pane.setVisible(true);
		email_body_data.setVisible(true);
		email_body_data.setFont(new Font("Arial", Font.PLAIN, 12));
		FTPUsernameLabel.setVisible(true);
		FTPUsernameLabel.setText("FTP Username:");
		FTPUsernameLabel.setForeground(Color.black);
		FTPUsernameLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		emailToLabel.setVisible(true);
		emailToLabel.setText("To:");
		emailToLabel.setForeground(Color.black);
		emailToLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		email_to_data.setVisible(true);
		email_to_data.setFont(new Font("Arial", Font.PLAIN, 10));
		email_from_data.setVisible(true);
		email_from_data.setFont(new Font("Arial", Font.PLAIN, 10));
		emailFromLabel.setVisible(true);
		emailFromLabel.setText("From:");
		emailFromLabel.setForeground(Color.black);
		emailFromLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		email_subject_data.setVisible(true);
		email_subject_data.setFont(new Font("Arial", Font.PLAIN, 10));
		emailSubjectLabel.setVisible(true);
		emailSubjectLabel.setText("Subject:");
		emailSubjectLabel.setForeground(Color.black);
		emailSubjectLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel29.setVisible(true);
		jLabel29.setText("Body:");
		jLabel29.setForeground(Color.black);
		jLabel29.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel30.setVisible(true);
		jLabel30.setText("SMTP Server:");
		jLabel30.setForeground(Color.black);
		jLabel30.setFont(new Font("Arial", Font.PLAIN, 12));
		email_smtp_data.setVisible(true);
		email_smtp_data.setFont(new Font("Arial", Font.PLAIN, 10));
		jLabel31.setVisible(true);
		jLabel31.setText("User:");
		jLabel31.setForeground(Color.black);
		jLabel31.setFont(new Font("Arial", Font.PLAIN, 12));
		email_username_data.setVisible(true);
		email_username_data.setFont(new Font("Arial", Font.PLAIN, 10));
		jLabel32.setVisible(true);
		jLabel32.setText("Pass:");
		jLabel32.setForeground(Color.black);
		jLabel32.setFont(new Font("Arial", Font.PLAIN, 12));
		email_password_data.setVisible(true);
		test_email_button.setAlignmentY((float)0.0);
		test_email_button.setToolTipText("Tests the SMTP server to see if a message can be sent.");
		test_email_button.setVisible(true);
		test_email_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		test_email_button.setRolloverEnabled(false);
		test_email_button.setFont(new Font("Arial", Font.PLAIN, 12));
		test_email_button.setText("Test Server");
		email_dir_data.setVisible(true);
		email_dir_data.setFont(new Font("Arial", Font.PLAIN, 10));
		FTPUsersDirLabel.setVisible(true);
		FTPUsersDirLabel.setText("FTP User's Dir:");
		FTPUsersDirLabel.setForeground(Color.black);
		FTPUsersDirLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		FTPCommandLabel.setVisible(true);
		FTPCommandLabel.setText("Event:");
		FTPCommandLabel.setForeground(Color.black);
		FTPCommandLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		// Log event tab: search field at y 18, log text at y 48 and Apply at (388,88).
		Log.setVisible(false);
		Log.setLayout(null);
		jScrollPane4.setSize(new Dimension(230, 280));
		jScrollPane4.setLocation(new Point(8, 28));
		jScrollPane4.setVisible(true);
		event_log_list.setVisible(true);
		event_log_list.setFont(new Font("Arial", Font.PLAIN, 12));
		event_log_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		log_add_button.setAlignmentY((float)0.0);
		log_add_button.setToolTipText("Add a new variable.");
		log_add_button.setVisible(true);
		log_add_button.setSize(new Dimension(80, 20));
		log_add_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		log_add_button.setRolloverEnabled(false);
		log_add_button.setFont(new Font("Arial", Font.PLAIN, 12));
		log_add_button.setText("Add");
		log_add_button.setLocation(new Point(8, 8));
		log_remove_button.setAlignmentY((float)0.0);
		log_remove_button.setToolTipText("Remove this variable from the list.");
		log_remove_button.setVisible(true);
		log_remove_button.setSize(new Dimension(90, 20));
		log_remove_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		log_remove_button.setRolloverEnabled(false);
		log_remove_button.setFont(new Font("Arial", Font.PLAIN, 12));
		log_remove_button.setText("Remove");
		log_remove_button.setLocation(new Point(148, 8));
		log_apply_button.setAlignmentY((float)0.0);
		log_apply_button.setToolTipText("Save the changes to this variable.");
		log_apply_button.setVisible(true);
		log_apply_button.setSize(new Dimension(80, 20));
		log_apply_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		log_apply_button.setRolloverEnabled(false);
		log_apply_button.setFont(new Font("Arial", Font.PLAIN, 12));
		log_apply_button.setText("Apply");
		log_apply_button.setLocation(new Point(388, 88));
		log_search_data.setVisible(true);		
		log_search_data.setSize(new Dimension(170, 20));
		log_search_data.setFont(new Font("Arial", Font.PLAIN, 10));
		log_search_data.setLocation(new Point(298, 18));
		jLabel9.setSize(new Dimension(60, 20));
		jLabel9.setLocation(new Point(248, 18));
		jLabel9.setVisible(true);
		jLabel9.setText("Search:");
		jLabel9.setForeground(Color.black);
		jLabel9.setFont(new Font("Arial", Font.PLAIN, 12));
		log_data.setVisible(true);		
		log_data.setSize(new Dimension(170, 20));
		log_data.setFont(new Font("Arial", Font.PLAIN, 10));
		log_data.setLocation(new Point(298, 48));
		jLabel20.setSize(new Dimension(60, 20));
		jLabel20.setLocation(new Point(248, 48));
		jLabel20.setVisible(true);
		jLabel20.setText("Add Log:");
		jLabel20.setForeground(Color.black);
		jLabel20.setFont(new Font("Arial", Font.PLAIN, 12));
		// Beep event tab, laid out like the Log tab with Apply at (388,78).
		Beep.setVisible(false);
		Beep.setLayout(null);
		jScrollPane6.setSize(new Dimension(230, 280));
		jScrollPane6.setLocation(new Point(8, 28));
		jScrollPane6.setVisible(true);
		event_beep_list.setVisible(true);
		event_beep_list.setFont(new Font("Arial", Font.PLAIN, 12));
		event_beep_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		beep_add_button.setAlignmentY((float)0.0);
		beep_add_button.setToolTipText("Add a new variable.");
		beep_add_button.setVisible(true);
		beep_add_button.setSize(new Dimension(80, 20));
		beep_add_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_add_button.setRolloverEnabled(false);
		beep_add_button.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_add_button.setText("Add");
		beep_add_button.setLocation(new Point(8, 8));
		beep_remove_button.setAlignmentY((float)0.0);
		beep_remove_button.setToolTipText("Remove this variable from the list.");
		beep_remove_button.setVisible(true);
		beep_remove_button.setSize(new Dimension(90, 20));
		beep_remove_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_remove_button.setRolloverEnabled(false);
		beep_remove_button.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_remove_button.setText("Remove");
		beep_remove_button.setLocation(new Point(148, 8));
		beep_apply_button.setAlignmentY((float)0.0);
		beep_apply_button.setToolTipText("Save the changes to this variable.");
		beep_apply_button.setVisible(true);
		beep_apply_button.setSize(new Dimension(80, 20));
		beep_apply_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		beep_apply_button.setRolloverEnabled(false);
		beep_apply_button.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_apply_button.setText("Apply");
		beep_apply_button.setLocation(new Point(388, 78));
		jLabel21.setSize(new Dimension(60, 20));
		jLabel21.setLocation(new Point(248, 18));
		jLabel21.setVisible(true);
		jLabel21.setText("Search:");
		jLabel21.setForeground(Color.black);
		jLabel21.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_search_data.setVisible(true);
		beep_search_data.setSize(new Dimension(170, 20));
		beep_search_data.setFont(new Font("Arial", Font.PLAIN, 10));
		beep_search_data.setLocation(new Point(298, 18));
		jLabel23.setSize(new Dimension(90, 20));
		jLabel23.setLocation(new Point(248, 48));
		jLabel23.setVisible(true);
		jLabel23.setText("Beep Amount:");
		jLabel23.setForeground(Color.black);
		jLabel23.setFont(new Font("Arial", Font.PLAIN, 12));
		beep_data.setVisible(true);
		beep_data.setSize(new Dimension(130, 20));
		beep_data.setFont(new Font("Arial", Font.PLAIN, 10));
		beep_data.setLocation(new Point(338, 48));
		// File event tab: search and path fields, three action radios from y 78 to 118, and Apply
		// at (388,278), replacing the y of 143 set earlier.
		File.setVisible(false);
		File.setLayout(null);
		jScrollPane8.setSize(new Dimension(230, 280));
		jScrollPane8.setLocation(new Point(8, 28));
		jScrollPane8.setVisible(true);
		event_file_list.setVisible(true);
		event_file_list.setFont(new Font("Arial", Font.PLAIN, 12));
		event_file_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		file_add_button.setAlignmentY((float)0.0);
		file_add_button.setToolTipText("Add a new variable.");
		file_add_button.setVisible(true);
		file_add_button.setSize(new Dimension(80, 20));
		file_add_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		file_add_button.setRolloverEnabled(false);
		file_add_button.setFont(new Font("Arial", Font.PLAIN, 12));
		file_add_button.setText("Add");
		file_add_button.setLocation(new Point(8, 8));
		file_remove_button.setAlignmentY((float)0.0);
		file_remove_button.setToolTipText("Remove this variable from the list.");
		file_remove_button.setVisible(true);
		file_remove_button.setSize(new Dimension(90, 20));
		file_remove_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		file_remove_button.setRolloverEnabled(false);
		file_remove_button.setFont(new Font("Arial", Font.PLAIN, 12));
		file_remove_button.setText("Remove");
		file_remove_button.setLocation(new Point(148, 8));
		file_apply_button.setAlignmentY((float)0.0);
		file_apply_button.setToolTipText("Save the changes to this variable.");
		file_apply_button.setVisible(true);
		file_apply_button.setSize(new Dimension(80, 20));
		file_apply_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		file_apply_button.setRolloverEnabled(false);
		file_apply_button.setFont(new Font("Arial", Font.PLAIN, 12));
		file_apply_button.setText("Apply");
		file_apply_button.setLocation(new Point(388, 278));
		jLabel33.setSize(new Dimension(50, 20));
		jLabel33.setLocation(new Point(248, 48));
		jLabel33.setVisible(true);
		jLabel33.setText("Path:");
		jLabel33.setForeground(Color.black);
		jLabel33.setFont(new Font("Arial", Font.PLAIN, 12));
		file_path_data.setVisible(true);
		file_path_data.setSize(new Dimension(168, 20));
		file_path_data.setFont(new Font("Arial", Font.PLAIN, 10));
		file_path_data.setLocation(new Point(298, 48));
		jLabel34.setSize(new Dimension(60, 20));
		jLabel34.setLocation(new Point(248, 18));
		jLabel34.setVisible(true);
		jLabel34.setText("Search:");
		jLabel34.setForeground(Color.black);
		jLabel34.setFont(new Font("Arial", Font.PLAIN, 12));
		file_search_data.setVisible(true);
		file_search_data.setSize(new Dimension(170, 20));
		file_search_data.setFont(new Font("Arial", Font.PLAIN, 10));
		file_search_data.setLocation(new Point(298, 18));		
		file_copy_radio.setVisible(true);
		file_copy_radio.setSize(new Dimension(140, 20));
		file_copy_radio.setOpaque(false);
		file_copy_radio.setFont(new Font("Arial", Font.PLAIN, 12));
		file_copy_radio.setText("Copy");
		file_copy_radio.setLocation(new Point(248, 78));
		file_move_radio.setVisible(true);
		file_move_radio.setSize(new Dimension(140, 20));
		file_move_radio.setOpaque(false);
		file_move_radio.setFont(new Font("Arial", Font.PLAIN, 12));
		file_move_radio.setText("Move");
		file_move_radio.setLocation(new Point(248, 98));
		file_delete_radio.setVisible(true);
		file_delete_radio.setSize(new Dimension(140, 20));
		file_delete_radio.setOpaque(false);
		file_delete_radio.setFont(new Font("Arial", Font.PLAIN, 12));
		file_delete_radio.setText("Delete");
		file_delete_radio.setLocation(new Point(248, 118));
		// Verify File Content tab: two flags at the top, the extension list on the left and the
		// verifier fields on the right.
		Verify_File_Content.setVisible(false);
		Verify_File_Content.setLayout(null);
		file_verifier_pane.setSize(new Dimension(230, 240));
		file_verifier_pane.setLocation(new Point(18, 86));
		file_verifier_pane.setVisible(true);
		file_verifier_list.setVisible(true);
		file_verifier_list.setFont(new Font("Arial", Font.PLAIN, 12));
		file_verifier_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add_file_verifier_button.setAlignmentY((float)0.0);
		add_file_verifier_button.setToolTipText("Add a new variable.");
		add_file_verifier_button.setVisible(true);
		add_file_verifier_button.setSize(new Dimension(80, 20));
		add_file_verifier_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		add_file_verifier_button.setRolloverEnabled(false);
		add_file_verifier_button.setFont(new Font("Arial", Font.PLAIN, 12));
		add_file_verifier_button.setText("Add");
		add_file_verifier_button.setLocation(new Point(18, 66));
		remove_file_verifier_button.setAlignmentY((float)0.0);
		remove_file_verifier_button.setToolTipText("Remove this variable from the list.");
		remove_file_verifier_button.setVisible(true);
		remove_file_verifier_button.setSize(new Dimension(90, 20));
		remove_file_verifier_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		remove_file_verifier_button.setRolloverEnabled(false);
		remove_file_verifier_button.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_file_verifier_button.setText("Remove");
		remove_file_verifier_button.setLocation(new Point(158, 66));
		apply_file_verifier_button.setAlignmentY((float)0.0);
		apply_file_verifier_button.setToolTipText("Save the changes to this file verifier.");
		apply_file_verifier_button.setVisible(true);
		apply_file_verifier_button.setSize(new Dimension(80, 20));
		apply_file_verifier_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		apply_file_verifier_button.setRolloverEnabled(false);
		apply_file_verifier_button.setFont(new Font("Arial", Font.PLAIN, 12));
		apply_file_verifier_button.setText("Apply");
		apply_file_verifier_button.setLocation(new Point(408, 306));
		file_verifier_type_field.setVisible(true);
		file_verifier_type_field.setSize(new Dimension(80, 25));
		file_verifier_type_field.setLocation(new Point(348, 86));
		file_verifier_creator_field.setVisible(true);
		file_verifier_creator_field.setSize(new Dimension(80, 25));
		file_verifier_creator_field.setLocation(new Point(348, 116));
		file_verifier_data1_field.setVisible(true);
		file_verifier_data1_field.setSize(new Dimension(140, 20));
		file_verifier_data1_field.setLocation(new Point(348, 186));
		jLabel46.setSize(new Dimension(70, 20));
		jLabel46.setLocation(new Point(278, 86));
		jLabel46.setVisible(true);
		jLabel46.setText("Type:");
		jLabel46.setForeground(Color.black);
		jLabel46.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel46.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel48.setSize(new Dimension(70, 20));
		jLabel48.setLocation(new Point(278, 116));
		jLabel48.setVisible(true);
		jLabel48.setText("Creator:");
		jLabel48.setForeground(Color.black);
		jLabel48.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel48.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel49.setSize(new Dimension(100, 20));
		jLabel49.setLocation(new Point(248, 186));
		jLabel49.setVisible(true);
		jLabel49.setText("Data starts with:");
		jLabel49.setForeground(Color.black);
		jLabel49.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel49.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel50.setSize(new Dimension(260, 20));
		jLabel50.setLocation(new Point(248, 146));
		jLabel50.setVisible(true);
		jLabel50.setText("To just set type/creator, leave");
		jLabel50.setForeground(Color.black);
		jLabel50.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel50.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel51.setSize(new Dimension(260, 20));
		jLabel51.setLocation(new Point(248, 166));
		jLabel51.setVisible(true);
		jLabel51.setText("data starts with fields blank.");
		jLabel51.setForeground(Color.black);
		jLabel51.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel51.setFont(new Font("Arial", Font.PLAIN, 12));
		force_file_ext_checking_checkbox.setAlignmentY((float)0.0);
		force_file_ext_checking_checkbox.setToolTipText("If this isn't selected...any file type is allowed tp be uploaded.");
		force_file_ext_checking_checkbox.setVisible(true);
		force_file_ext_checking_checkbox.setSize(new Dimension(320, 20));
		force_file_ext_checking_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		force_file_ext_checking_checkbox.setRolloverEnabled(false);
		force_file_ext_checking_checkbox.setOpaque(false);
		force_file_ext_checking_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		force_file_ext_checking_checkbox.setText("File extension must be in this list, or reject uploads?");
		force_file_ext_checking_checkbox.setBackground(Color.lightGray);
		force_file_ext_checking_checkbox.setLocation(new Point(8, 6));
		file_verifier_data2_field.setVisible(true);
		file_verifier_data2_field.setSize(new Dimension(140, 20));
		file_verifier_data2_field.setLocation(new Point(348, 206));
		jLabel52.setSize(new Dimension(100, 20));
		jLabel52.setLocation(new Point(248, 206));
		jLabel52.setVisible(true);
		jLabel52.setText("Data starts with:");
		jLabel52.setForeground(Color.black);
		jLabel52.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel52.setFont(new Font("Arial", Font.PLAIN, 12));
		file_verifier_data3_field.setVisible(true);
		file_verifier_data3_field.setSize(new Dimension(140, 20));
		file_verifier_data3_field.setLocation(new Point(348, 226));
		jLabel53.setSize(new Dimension(100, 20));
		jLabel53.setLocation(new Point(248, 226));
		jLabel53.setVisible(true);
		jLabel53.setText("Data starts with:");
		jLabel53.setForeground(Color.black);
		jLabel53.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel53.setFont(new Font("Arial", Font.PLAIN, 12));
		file_verifier_data4_field.setVisible(true);
		file_verifier_data4_field.setSize(new Dimension(140, 20));
		file_verifier_data4_field.setLocation(new Point(348, 246));
		jLabel54.setSize(new Dimension(100, 20));
		jLabel54.setLocation(new Point(248, 246));
		jLabel54.setVisible(true);
		jLabel54.setText("Data starts with:");
		jLabel54.setForeground(Color.black);
		jLabel54.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel54.setFont(new Font("Arial", Font.PLAIN, 12));
		file_verifier_data5_field.setVisible(true);
		file_verifier_data5_field.setSize(new Dimension(140, 20));
		file_verifier_data5_field.setLocation(new Point(348, 266));
		jLabel55.setSize(new Dimension(100, 20));
		jLabel55.setLocation(new Point(248, 266));
		jLabel55.setVisible(true);
		jLabel55.setText("Data starts with:");
		jLabel55.setForeground(Color.black);
		jLabel55.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel55.setFont(new Font("Arial", Font.PLAIN, 12));
		disallow_renaming_extension_checkbox.setAlignmentY((float)0.0);
		disallow_renaming_extension_checkbox.setToolTipText("An uploaded file cannot have its extension changed after being uploaded.");
		disallow_renaming_extension_checkbox.setVisible(true);
		disallow_renaming_extension_checkbox.setSize(new Dimension(320, 20));
		disallow_renaming_extension_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
		disallow_renaming_extension_checkbox.setRolloverEnabled(false);
		disallow_renaming_extension_checkbox.setOpaque(false);
		disallow_renaming_extension_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		disallow_renaming_extension_checkbox.setText("Disallow renaming of file extensions.");
		disallow_renaming_extension_checkbox.setBackground(Color.lightGray);
		disallow_renaming_extension_checkbox.setLocation(new Point(8, 26));
		IRC.setVisible(false);
		IRC.setLayout(null);
		// Inner IRC tabs placed at (-2,-4) and sized 520 by 410 inside the IRC panel.
		jTabbedPane3.setSize(new Dimension(520, 410));
		jTabbedPane3.setLocation(new Point(-2, -4));
		jTabbedPane3.setVisible(true);
		Setup.setVisible(true);
		Setup.setLayout(null);
		irc_server_field.setVisible(true);
		irc_server_field.setSize(new Dimension(190, 25));
		irc_server_field.setLocation(new Point(78, 118));
		jLabel6.setSize(new Dimension(70, 20));
		jLabel6.setLocation(new Point(8, 118));
		jLabel6.setVisible(true);
		jLabel6.setText("Server:");
		jLabel6.setForeground(Color.black);
		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel6.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel56.setSize(new Dimension(40, 20));
		jLabel56.setLocation(new Point(268, 118));
		jLabel56.setVisible(true);
		jLabel56.setText("Port:");
		jLabel56.setForeground(Color.black);
		jLabel56.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel56.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_port_field.setVisible(true);
		irc_port_field.setSize(new Dimension(70, 25));
		irc_port_field.setLocation(new Point(308, 118));
		irc_user_field.setVisible(true);
		irc_user_field.setSize(new Dimension(110, 25));
		irc_user_field.setLocation(new Point(78, 148));
		jLabel57.setSize(new Dimension(70, 20));
		jLabel57.setLocation(new Point(8, 148));
		jLabel57.setVisible(true);
		jLabel57.setText("User:");
		jLabel57.setForeground(Color.black);
		jLabel57.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel57.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_password_field.setVisible(true);
		irc_password_field.setSize(new Dimension(110, 25));
		irc_password_field.setLocation(new Point(268, 148));
		jLabel58.setSize(new Dimension(50, 20));
		jLabel58.setLocation(new Point(218, 148));
		jLabel58.setVisible(true);
		jLabel58.setText("Pass:");
		jLabel58.setForeground(Color.black);
		jLabel58.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel58.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_nick_field.setVisible(true);
		irc_nick_field.setSize(new Dimension(110, 25));
		irc_nick_field.setLocation(new Point(78, 178));
		jLabel59.setSize(new Dimension(80, 20));
		jLabel59.setLocation(new Point(-2, 178));
		jLabel59.setVisible(true);
		jLabel59.setText("Nickname:");
		jLabel59.setForeground(Color.black);
		jLabel59.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel59.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_real_name_field.setVisible(true);
		irc_real_name_field.setSize(new Dimension(110, 25));
		irc_real_name_field.setLocation(new Point(268, 178));
		jLabel60.setSize(new Dimension(80, 20));
		jLabel60.setLocation(new Point(188, 178));
		jLabel60.setVisible(true);
		jLabel60.setText("Real Name:");
		jLabel60.setForeground(Color.black);
		jLabel60.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel60.setFont(new Font("Arial", Font.PLAIN, 12));
		auto_start_irc_c.setToolTipText("Starts the bot up at CrushFTP launch time.");
		auto_start_irc_c.setVisible(true);
		auto_start_irc_c.setSize(new Dimension(290, 20));
		auto_start_irc_c.setOpaque(false);
		auto_start_irc_c.setFont(new Font("Arial", Font.PLAIN, 12));
		auto_start_irc_c.setText("Auto start IRC bot when CrushFTP is launched?");
		auto_start_irc_c.setLocation(new Point(8, 8));
		irc_lookup_ips_checkbox.setToolTipText("Makes sure the IP isn't banned on the server, or denied for the user.");
		irc_lookup_ips_checkbox.setVisible(true);
		irc_lookup_ips_checkbox.setSize(new Dimension(290, 20));
		irc_lookup_ips_checkbox.setOpaque(false);
		irc_lookup_ips_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_lookup_ips_checkbox.setText("Check user IPs when authenticating?");
		irc_lookup_ips_checkbox.setLocation(new Point(8, 28));
		search_timeout_seconds_field.setToolTipText("Timer in seconds for how long till a search is cancelled.");
		search_timeout_seconds_field.setVisible(true);
		search_timeout_seconds_field.setSize(new Dimension(110, 25));
		search_timeout_seconds_field.setLocation(new Point(228, 48));
		jLabel82.setSize(new Dimension(250, 20));
		jLabel82.setLocation(new Point(8, 48));
		jLabel82.setVisible(true);
		jLabel82.setText("Maximum time in seconds for a search:");
		jLabel82.setForeground(Color.black);
		jLabel82.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel82.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel83.setSize(new Dimension(250, 20));
		jLabel83.setLocation(new Point(98, 78));
		jLabel83.setVisible(true);
		jLabel83.setText("Default search depth:");
		jLabel83.setForeground(Color.black);
		jLabel83.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel83.setFont(new Font("Arial", Font.PLAIN, 12));
		search_depth_field.setToolTipText("Default depth setting for searches.");
		search_depth_field.setVisible(true);
		search_depth_field.setSize(new Dimension(110, 25));
		search_depth_field.setLocation(new Point(228, 78));
		// Channels tab: the list on the left and the per-channel options on the right.
		Channels.setVisible(false);
		Channels.setLayout(null);
		irc_channel_list_pane.setSize(new Dimension(170, 320));
		irc_channel_list_pane.setLocation(new Point(8, 28));
		irc_channel_list_pane.setVisible(true);
		irc_channel_list.setVisible(true);
		irc_channel_list.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_channel_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		irc_add_button.setVisible(true);
		irc_add_button.setSize(new Dimension(80, 20));
		irc_add_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_add_button.setText("Add");
		irc_add_button.setLocation(new Point(98, 8));
		irc_remove_button.setVisible(true);
		irc_remove_button.setSize(new Dimension(80, 20));
		irc_remove_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_remove_button.setText("Remove");
		irc_remove_button.setLocation(new Point(8, 8));
		jLabel61.setSize(new Dimension(50, 20));
		jLabel61.setLocation(new Point(168, 8));
		jLabel61.setVisible(true);
		jLabel61.setText("User:");
		jLabel61.setForeground(Color.black);
		jLabel61.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel61.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_ftp_user_field.setVisible(true);
		irc_ftp_user_field.setSize(new Dimension(90, 20));
		irc_ftp_user_field.setLocation(new Point(218, 8));
		irc_user_uploads_c.setVisible(true);
		irc_user_uploads_c.setSize(new Dimension(130, 20));
		irc_user_uploads_c.setOpaque(false);
		irc_user_uploads_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_user_uploads_c.setText("Broadcast uploads?");
		irc_user_uploads_c.setLocation(new Point(318, -2));
		irc_user_downloads_c.setVisible(true);
		irc_user_downloads_c.setSize(new Dimension(180, 20));
		irc_user_downloads_c.setOpaque(false);
		irc_user_downloads_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_user_downloads_c.setText("Broadcast downloads?");
		irc_user_downloads_c.setLocation(new Point(318, 18));
		irc_top_downloads_c.setVisible(true);
		irc_top_downloads_c.setSize(new Dimension(230, 20));
		irc_top_downloads_c.setOpaque(false);
		irc_top_downloads_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_downloads_c.setText("Broadcast top server downloads?");
		irc_top_downloads_c.setLocation(new Point(188, 38));
		irc_top_downloaders_c.setVisible(true);
		irc_top_downloaders_c.setSize(new Dimension(230, 20));
		irc_top_downloaders_c.setOpaque(false);
		irc_top_downloaders_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_downloaders_c.setText("Broadcast top server downloaders?");
		irc_top_downloaders_c.setLocation(new Point(188, 98));
		irc_top_uploaders_c.setVisible(true);
		irc_top_uploaders_c.setSize(new Dimension(230, 20));
		irc_top_uploaders_c.setOpaque(false);
		irc_top_uploaders_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_uploaders_c.setText("Broadcast top server uploaders?");
		irc_top_uploaders_c.setLocation(new Point(188, 118));
		irc_server_bandwidth_c.setVisible(true);
		irc_server_bandwidth_c.setSize(new Dimension(230, 20));
		irc_server_bandwidth_c.setOpaque(false);
		irc_server_bandwidth_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_server_bandwidth_c.setText("Broadcast server bandwidth stats?");
		irc_server_bandwidth_c.setLocation(new Point(188, 218));
		irc_weekly_downloaders_c.setVisible(true);
		irc_weekly_downloaders_c.setSize(new Dimension(230, 20));
		irc_weekly_downloaders_c.setOpaque(false);
		irc_weekly_downloaders_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_weekly_downloaders_c.setText("Broadcast top weekly downloaders?");
		irc_weekly_downloaders_c.setLocation(new Point(188, 178));
		irc_weekly_uploaders_c.setVisible(true);
		irc_weekly_uploaders_c.setSize(new Dimension(230, 20));
		irc_weekly_uploaders_c.setOpaque(false);
		irc_weekly_uploaders_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_weekly_uploaders_c.setText("Broadcast top weekly uploaders?");
		irc_weekly_uploaders_c.setLocation(new Point(188, 198));
		irc_top_download_pass_c.setVisible(true);
		irc_top_download_pass_c.setSize(new Dimension(230, 20));
		irc_top_download_pass_c.setOpaque(false);
		irc_top_download_pass_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_download_pass_c.setText("Include password with link?");
		irc_top_download_pass_c.setLocation(new Point(208, 58));
		irc_recent_uploads_c.setVisible(true);
		irc_recent_uploads_c.setSize(new Dimension(230, 20));
		irc_recent_uploads_c.setOpaque(false);
		irc_recent_uploads_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_recent_uploads_c.setText("Broadcast recent server uploads?");
		irc_recent_uploads_c.setLocation(new Point(188, 138));
		irc_recent_uploads_pass_c.setVisible(true);
		irc_recent_uploads_pass_c.setSize(new Dimension(230, 20));
		irc_recent_uploads_pass_c.setOpaque(false);
		irc_recent_uploads_pass_c.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_recent_uploads_pass_c.setText("Include password with link?");
		irc_recent_uploads_pass_c.setLocation(new Point(208, 158));
		irc_refresh_minutes_field.setVisible(true);
		irc_refresh_minutes_field.setSize(new Dimension(40, 20));
		irc_refresh_minutes_field.setLocation(new Point(288, 328));
		jLabel63.setSize(new Dimension(102, 20));
		jLabel63.setLocation(new Point(188, 328));
		jLabel63.setVisible(true);
		jLabel63.setText("Refresh Minutes:");
		jLabel63.setForeground(Color.black);
		jLabel63.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel63.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel63.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_save_button.setVisible(true);
		irc_save_button.setSize(new Dimension(80, 20));
		irc_save_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_save_button.setText("Save");
		irc_save_button.setLocation(new Point(418, 338));
		irc_top_downloads_num_field.setVisible(true);
		irc_top_downloads_num_field.setSize(new Dimension(90, 20));
		irc_top_downloads_num_field.setLocation(new Point(298, 78));
		jLabel64.setSize(new Dimension(92, 20));
		jLabel64.setLocation(new Point(208, 78));
		jLabel64.setVisible(true);
		jLabel64.setText("Top how many:");
		jLabel64.setForeground(Color.black);
		jLabel64.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel64.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel64.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_downloaders_num_field.setVisible(true);
		irc_top_downloaders_num_field.setSize(new Dimension(40, 20));
		irc_top_downloaders_num_field.setLocation(new Point(448, 98));
		jLabel65.setSize(new Dimension(50, 20));
		jLabel65.setLocation(new Point(408, 98));
		jLabel65.setVisible(true);
		jLabel65.setText("Top #:");
		jLabel65.setForeground(Color.black);
		jLabel65.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel65.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel65.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel66.setSize(new Dimension(50, 20));
		jLabel66.setLocation(new Point(408, 118));
		jLabel66.setVisible(true);
		jLabel66.setText("Top #:");
		jLabel66.setForeground(Color.black);
		jLabel66.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel66.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel66.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_top_uploaders_num_field.setVisible(true);
		irc_top_uploaders_num_field.setSize(new Dimension(40, 20));
		irc_top_uploaders_num_field.setLocation(new Point(448, 118));
		jLabel67.setSize(new Dimension(50, 20));
		jLabel67.setLocation(new Point(408, 178));
		jLabel67.setVisible(true);
		jLabel67.setText("Top #:");
		jLabel67.setForeground(Color.black);
		jLabel67.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel67.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel67.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_weekly_downloaders_num_field.setVisible(true);
		irc_weekly_downloaders_num_field.setSize(new Dimension(40, 20));
		irc_weekly_downloaders_num_field.setLocation(new Point(448, 178));
		jLabel68.setSize(new Dimension(50, 20));
		jLabel68.setLocation(new Point(408, 198));
		jLabel68.setVisible(true);
		jLabel68.setText("Top #:");
		jLabel68.setForeground(Color.black);
		jLabel68.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel68.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel68.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_weekly_uploaders_num_field.setVisible(true);
		irc_weekly_uploaders_num_field.setSize(new Dimension(40, 20));
		irc_weekly_uploaders_num_field.setLocation(new Point(448, 198));
		jLabel84.setSize(new Dimension(102, 20));
		jLabel84.setLocation(new Point(188, 278));
		jLabel84.setVisible(true);
		jLabel84.setText("Spam Message:");
		jLabel84.setForeground(Color.black);
		jLabel84.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel84.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel84.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_message_field.setToolTipText("Message that is spammed to a channel every so often.");
		irc_message_field.setVisible(true);
		irc_message_field.setSize(new Dimension(210, 20));
		irc_message_field.setLocation(new Point(288, 278));
		allow_opping_c.setVisible(true);
		allow_opping_c.setSize(new Dimension(230, 20));
		allow_opping_c.setOpaque(false);
		allow_opping_c.setFont(new Font("Arial", Font.PLAIN, 12));
		allow_opping_c.setText("Grant operator privs (if possible)?");
		allow_opping_c.setLocation(new Point(188, 238));
		// Commands tab. The Add button keeps the rectangle (104,8,80,20) set at the top of jbInit.
		Commands.setVisible(false);
		Commands.setLayout(null);
		irc_remove_command_button.setVisible(true);
		irc_remove_command_button.setSize(new Dimension(80, 20));
		irc_remove_command_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_remove_command_button.setText("Remove");
		irc_remove_command_button.setLocation(new Point(8, 8));
		irc_add_command_button.setVisible(true);
		irc_add_command_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_add_command_button.setText("Add");
		jLabel62.setSize(new Dimension(120, 20));
		jLabel62.setLocation(new Point(188, 8));
		jLabel62.setVisible(true);
		jLabel62.setText("Response:");
		jLabel62.setForeground(Color.black);
		jLabel62.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel62.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel62.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_save_command_button.setVisible(true);
		irc_save_command_button.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_save_command_button.setText("Save");
		irc_command_list_pane.setVisible(true);
		irc_command_list.setVisible(true);
		irc_command_list.setFont(new Font("Arial", Font.PLAIN, 12));
		irc_command_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Secure SSL tab: certificate path, two password fields and five lines of fixed text.
		Secure_SSL.setVisible(false);
		Secure_SSL.setLayout(null);
		pick_cert_button.setAlignmentY((float)0.0);
		pick_cert_button.setToolTipText("Pick a certificate to be used for SSL connections.");
		pick_cert_button.setVisible(true);
		pick_cert_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		pick_cert_button.setRolloverEnabled(false);
		pick_cert_button.setFont(new Font("Arial", Font.PLAIN, 12));
		pick_cert_button.setText("Pick Certificate");
		get_temp_key_button.setAlignmentY((float)0.0);
		get_temp_key_button.setToolTipText("Generates a private unsigned key for testing use.");
		get_temp_key_button.setVisible(true);
		get_temp_key_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		get_temp_key_button.setRolloverEnabled(false);
		get_temp_key_button.setFont(new Font("Arial", Font.PLAIN, 12));
		get_temp_key_button.setText("Generate Temp Key");
		jLabel85.setSize(new Dimension(150, 32));
		jLabel85.setLocation(new Point(18, 8));
		jLabel85.setVisible(true);
		jLabel85.setText("Certificate Location:");
		jLabel85.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel85.setForeground(Color.black);
		cert_path_field.setToolTipText("Location of the current SSL certificate being used.");
		cert_path_field.setVisible(true);
		cert_path_field.setSize(new Dimension(440, 20));
		cert_path_field.setLocation(new Point(18, 38));
		keystorepwLabel.setSize(new Dimension(269, 32));
		keystorepwLabel.setLocation(new Point(18, 88));
		keystorepwLabel.setVisible(true);
		keystorepwLabel.setText("keystorepw :");
		keystorepwLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		keystorepwLabel.setForeground(Color.black);
		keystorepw_field.setToolTipText("The 'keystorepw' for the certificate.");
		keystorepw_field.setVisible(true);
		keystorepw_field.setSize(new Dimension(298, 20));
		keystorepw_field.setLocation(new Point(18, 118));
		keypwLabel.setSize(new Dimension(269, 32));
		keypwLabel.setLocation(new Point(18, 158));
		keypwLabel.setVisible(true);
		keypwLabel.setText("keypw :");
		keypwLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		keypwLabel.setForeground(Color.black);
		keypw_field.setToolTipText("The 'keypw' for the certificate.");
		keypw_field.setVisible(true);
		keypw_field.setSize(new Dimension(298, 20));
		keypw_field.setLocation(new Point(18, 188));
		jLabel86.setSize(new Dimension(490, 30));
		jLabel86.setLocation(new Point(18, 218));
		jLabel86.setVisible(true);
		jLabel86.setText("CrushFTP does not include any encryption algorithms.");
		jLabel86.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel86.setForeground(Color.black);
		jLabel87.setSize(new Dimension(490, 30));
		jLabel87.setLocation(new Point(18, 238));
		jLabel87.setVisible(true);
		jLabel87.setText("It uses SSL which is included in Java 1.2 and above.");
		jLabel87.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel87.setForeground(Color.black);
		jLabel88.setSize(new Dimension(490, 30));
		jLabel88.setLocation(new Point(18, 258));
		jLabel88.setVisible(true);
		jLabel88.setText("The tools to generate the key may be included with your OS (ex. MacOS X.)");
		jLabel88.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel88.setForeground(Color.black);
		jLabel89.setSize(new Dimension(490, 30));
		jLabel89.setLocation(new Point(18, 278));
		jLabel89.setVisible(true);
		jLabel89.setText("Other OS's (ex. Windows) will require a download from www.openssl.org");
		jLabel89.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel89.setForeground(Color.black);
		jLabel90.setSize(new Dimension(560, 30));
		jLabel90.setLocation(new Point(18, 298));
		jLabel90.setVisible(true);
		jLabel90.setText("to be able to generate keys.  MacOS 9 and below cannot do SSL in Java.");
		jLabel90.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel90.setForeground(Color.black);
		// Screen position of the dialog. The content pane also uses absolute positioning.
		setLocation(new Point(5, 40));
		getContentPane().setLayout(null);
		setTitle("Advanced Preferences");
		// Tab order fixes the indices. Index 0 is General Settings, which is the tab
		// setSelectedIndex(0) shows.
		Pref_Panels.add(General_Settings, "General Settings");
		Pref_Panels.add(IP_Settings, "IP Settings");
		Pref_Panels.add(Restrictions, "Restrictions");
		Pref_Panels.add(Event_Actions, "Events");
		Pref_Panels.add(Server_Variables, "Server Variables");
		Pref_Panels.add(Logging_Options, "Logging Options");
		Pref_Panels.add(Caches, "Caches");
		Pref_Panels.add(Verify_File_Content, "Verify File Content");
		Pref_Panels.add(IRC, "IRC");
		Pref_Panels.add(Secure_SSL, "Secure SSL");
		IP_Settings.add(allow_ip_lookup_checkbox);
		IP_Settings.add(discover_ip_refresh_field);
		IP_Settings.add(jLabel35);
		IP_Settings.add(translate_internal_ips_checkbox);
		IP_Settings.add(web_wait_timeout_field);		
		IP_Settings.add(remove_ip_restriction_button);
		IP_Settings.add(server_list_pane);
		IP_Settings.add(add_ip_restriction_button);
		IP_Settings.add(ip_restrictions_scroll_pane);
		IP_Settings.add(jLabel24);
		IP_Settings.add(remove_server);
		IP_Settings.add(web_wait_timeoutLabel);
		IP_Settings.add(edit_ip_restriction_button);
		IP_Settings.add(jLabel3);
		IP_Settings.add(auto_ip_discovery_checkbox);
		IP_Settings.add(deny_localhost_admin_checkbox);
		IP_Settings.add(deny_fxp_checkbox);
		IP_Settings.add(add_server_button);
		IP_Settings.add(require_encryption_checkbox, null);
		IP_Settings.add(explicit_ssl_checkbox, null);
		IP_Settings.add(explicit_tls_checkbox, null);
		IP_Settings.add(implicit_ssl_checkbox, null);
		IP_Settings.add(rendezvous_name);
		IP_Settings.add(rendezvousLabel);
		IP_Settings.add(server_item_ip_field, null);
		IP_Settings.add(jLabel26, null);
		IP_Settings.add(jLabel25, null);
		IP_Settings.add(server_item_port_field, null);		
		IP_Settings.add(server_item_set_button, null);
		IP_Settings.add(jPanel1, null);		
		IP_Settings.add(jLabel7);
		IP_Settings.add(server_ip_field);
		IP_Settings.add(jLabel80);
		IP_Settings.add(pasv_ports_field);
		// A list goes into its scroll pane's viewport, so the pane scrolls it. The same pattern
		// recurs for each list and text area below.
		ip_restrictions_scroll_pane.getViewport().add(ip_list_field);
		server_list_pane.getViewport().add(server_list);
		Caches.add(dir_cache_pane);
		Caches.add(remove_dir_cache_button);
		Caches.add(jLabel13);
		Caches.add(jLabel39);
		Caches.add(jLabel40);
		Caches.add(jLabel41);
		Caches.add(jLabel42);
		dir_cache_pane.getViewport().add(dir_cache_list);
		Restrictions.add(day_of_week1);
		Restrictions.add(day_of_week2);
		Restrictions.add(day_of_week3);
		Restrictions.add(day_of_week4);
		Restrictions.add(day_of_week5);
		Restrictions.add(day_of_week6);		
		Restrictions.add(day_of_week7);	
		Restrictions.add(jLabel22);		
		Restrictions.add(jLabel14);
		Restrictions.add(hammer_banning_field);
		Restrictions.add(jLabel12);
		Restrictions.add(jLabel17);		
		Restrictions.add(jLabel10);
		Restrictions.add(hammer_attempts_field);
		Restrictions.add(jLabel11);
		Restrictions.add(filename_filters_field_pane);
		Restrictions.add(jLabel47);
		Restrictions.add(filename_filters_add);
		Restrictions.add(jLabel38);
		Restrictions.add(download_queue_size_field);
		Restrictions.add(download_queueing_checkbox);
		Restrictions.add(download_queue_size_max_field);
		Restrictions.add(jLabel43);
		Restrictions.add(upload_queue_size_field);
		Restrictions.add(jLabel44);
		Restrictions.add(upload_queueing_checkbox);
		Restrictions.add(upload_queue_size_max_field);
		Restrictions.add(jLabel45);
		Restrictions.add(jLabel71);
		Restrictions.add(jLabel72);
		Restrictions.add(chammer_attempts_field);
		Restrictions.add(jLabel73);
		Restrictions.add(chammer_banning_field);
		Restrictions.add(jLabel74);
		Restrictions.add(jLabel75);
		Restrictions.add(cban_timeout_field);
		Restrictions.add(ban_timeout_field);
		filename_filters_field_pane.getViewport().add(filename_filters_field);
		Logging_Options.add(jLabel8);		
		Logging_Options.add(log_options_tabPane);
		// The inner log tab titles are the panel names themselves.
		log_options_tabPane.add(To_The_Server_Window, "To_The_Server_Window");
		log_options_tabPane.add(To_The_Log_File, "To_The_Log_File");
		To_The_Server_Window.add(ch8);
		To_The_Server_Window.add(ch7);
		To_The_Server_Window.add(ch6);
		To_The_Server_Window.add(ch5);
		To_The_Server_Window.add(ch4);
		To_The_Server_Window.add(ch3);
		To_The_Server_Window.add(ch2);
		To_The_Server_Window.add(ch1);
		To_The_Server_Window.add(ch9);
		To_The_Server_Window.add(ch10);
		To_The_Server_Window.add(ch11);
		To_The_Server_Window.add(ch12);
		To_The_Server_Window.add(ch13);
		To_The_Server_Window.add(ch14);
		To_The_Server_Window.add(ch15);
		To_The_Server_Window.add(ch16);
		To_The_Server_Window.add(ch17);
		To_The_Server_Window.add(ch18);
		To_The_Server_Window.add(ch19);
		To_The_Server_Window.add(ch20);
		To_The_Server_Window.add(ch21);
		To_The_Server_Window.add(ch22);
		To_The_Server_Window.add(ch37);
		To_The_Server_Window.add(ch36);
		To_The_Server_Window.add(ch35);
		To_The_Server_Window.add(ch34);
		To_The_Server_Window.add(ch33);
		To_The_Server_Window.add(ch32);
		To_The_Server_Window.add(ch31);
		To_The_Server_Window.add(ch30);
		To_The_Server_Window.add(ch29);
		To_The_Server_Window.add(ch28);
		To_The_Server_Window.add(ch27);
		To_The_Server_Window.add(ch26);
		To_The_Server_Window.add(ch25);
		To_The_Server_Window.add(ch24);
		To_The_Server_Window.add(date_time_checkbox);
		To_The_Server_Window.add(ch39);
		To_The_Server_Window.add(ch40);
		To_The_Server_Window.add(ch41);
		To_The_Server_Window.add(ch42);
		To_The_Server_Window.add(ch43);
		To_The_Log_File.add(c8);
		To_The_Log_File.add(c7);
		To_The_Log_File.add(c6);
		To_The_Log_File.add(c5);
		To_The_Log_File.add(c4);
		To_The_Log_File.add(c3);
		To_The_Log_File.add(c2);
		To_The_Log_File.add(c1);
		To_The_Log_File.add(c9);
		To_The_Log_File.add(c10);
		To_The_Log_File.add(c11);
		To_The_Log_File.add(c12);
		To_The_Log_File.add(c13);
		To_The_Log_File.add(c14);
		To_The_Log_File.add(c15);
		To_The_Log_File.add(c16);
		To_The_Log_File.add(c17);
		To_The_Log_File.add(c18);
		To_The_Log_File.add(c19);
		To_The_Log_File.add(c20);
		To_The_Log_File.add(c21);
		To_The_Log_File.add(c22);
		To_The_Log_File.add(c23);
		To_The_Log_File.add(c37);
		To_The_Log_File.add(c36);
		To_The_Log_File.add(c35);
		To_The_Log_File.add(c34);
		To_The_Log_File.add(c33);
		To_The_Log_File.add(c32);
		To_The_Log_File.add(c31);
		To_The_Log_File.add(c30);
		To_The_Log_File.add(c29);
		To_The_Log_File.add(c28);
		To_The_Log_File.add(c27);
		To_The_Log_File.add(c26);
		To_The_Log_File.add(c25);
		To_The_Log_File.add(c24);
		To_The_Log_File.add(c39);
		To_The_Log_File.add(c40);
		To_The_Log_File.add(c41);
		To_The_Log_File.add(c42);
		To_The_Log_File.add(c43);
		Server_Variables.add(vars_pane);		
		Server_Variables.add(add_var_button);
		Server_Variables.add(remove_var_button);
		Server_Variables.add(quick_find_again_button);
		Server_Variables.add(quick_find_button);
		Server_Variables.add(pick_sound_button);
		Server_Variables.add(apply_var_button);
		Server_Variables.add(pick_mirror_button, null);
		Server_Variables.add(var_text_pane);
		var_text_pane.getViewport().add(var_text);
		vars_pane.getViewport().add(vars_list);
		Event_Actions.add(event_tabs);		
		event_tabs.add(Email, "Email");
		event_tabs.add(Log, "Log");
		event_tabs.add(Beep, "Beep");
		event_tabs.add(File, "File");
		Email.add(email_list_pane);
		Email.add(email_add_button);
		Email.add(email_remove_button);
		Email.add(FTPUsernameLabel);
		Email.add(email_user_data, null);
		Email.add(FTPUsersDirLabel);
		Email.add(email_command_data, null);
		Email.add(email_dir_data);
		Email.add(email_copy_button, null);
		Email.add(email_username_data);
		Email.add(jLabel31);
		Email.add(email_smtp_data);
		Email.add(jLabel30);
		Email.add(jTextArea1, null);
		Email.add(email_body_pane);
		Email.add(jLabel29, null);
		Email.add(emailVariablesLabel, null);
		Email.add(email_subject_data);
		Email.add(emailSubjectLabel);
		Email.add(email_to_data);
		Email.add(emailToLabel);
		Email.add(FTPCommandLabel);
		Email.add(email_from_data);
		Email.add(emailFromLabel);
		Email.add(email_apply_button);
		Email.add(test_email_button);
		Email.add(email_password_data);
		Email.add(jLabel32);		
		email_body_pane.getViewport().add(email_body_data);
		email_list_pane.getViewport().add(event_email_list);
		Log.add(jScrollPane4);
		Log.add(log_add_button);
		Log.add(log_remove_button);
		Log.add(log_apply_button);
		Log.add(log_search_data);
		Log.add(jLabel9);
		Log.add(log_data);
		Log.add(jLabel20);
		jScrollPane4.getViewport().add(event_log_list);
		Beep.add(jScrollPane6);
		Beep.add(beep_add_button);
		Beep.add(beep_remove_button);
		Beep.add(beep_apply_button);
		Beep.add(jLabel21);
		Beep.add(beep_search_data);
		Beep.add(jLabel23);
		Beep.add(beep_data);
		jScrollPane6.getViewport().add(event_beep_list);
		File.add(jScrollPane8);
		File.add(file_add_button);
		File.add(file_remove_button);
		File.add(jLabel33);
		File.add(file_path_data);
		File.add(jLabel34);
		File.add(file_search_data);
		File.add(file_copy_radio);
		File.add(file_move_radio);
		File.add(file_delete_radio);
		File.add(file_apply_button);
		jScrollPane8.getViewport().add(event_file_list);
		Verify_File_Content.add(file_verifier_pane);
		Verify_File_Content.add(add_file_verifier_button);
		Verify_File_Content.add(remove_file_verifier_button);
		Verify_File_Content.add(apply_file_verifier_button);
		Verify_File_Content.add(file_verifier_type_field);
		Verify_File_Content.add(file_verifier_creator_field);
		Verify_File_Content.add(file_verifier_data1_field);
		Verify_File_Content.add(jLabel46);
		Verify_File_Content.add(jLabel48);
		Verify_File_Content.add(jLabel49);
		Verify_File_Content.add(jLabel50);
		Verify_File_Content.add(jLabel51);
		Verify_File_Content.add(force_file_ext_checking_checkbox);
		Verify_File_Content.add(file_verifier_data2_field);
		Verify_File_Content.add(jLabel52);
		Verify_File_Content.add(file_verifier_data3_field);
		Verify_File_Content.add(jLabel53);
		Verify_File_Content.add(file_verifier_data4_field);
		Verify_File_Content.add(jLabel54);
		Verify_File_Content.add(file_verifier_data5_field);
		Verify_File_Content.add(jLabel55);
		Verify_File_Content.add(disallow_renaming_extension_checkbox);
		file_verifier_pane.getViewport().add(file_verifier_list);
		IRC.add(jTabbedPane3);
		jTabbedPane3.add(Setup, "Setup");
		jTabbedPane3.add(Channels, "Channels");
		Setup.add(irc_server_field);
		Setup.add(jLabel6);
		Setup.add(jLabel56);
		Setup.add(irc_port_field);
		Setup.add(irc_user_field);
		Setup.add(jLabel57);
		Setup.add(irc_password_field);
		Setup.add(jLabel58);
		Setup.add(irc_nick_field);
		Setup.add(jLabel59);
		Setup.add(irc_real_name_field);
		Setup.add(jLabel60);
		Setup.add(auto_start_irc_c);
		Setup.add(irc_lookup_ips_checkbox);
		Setup.add(search_timeout_seconds_field);
		Setup.add(jLabel82);
		Setup.add(jLabel83);
		Setup.add(search_depth_field);
		Channels.add(irc_channel_list_pane);
		Channels.add(irc_add_button);
		Channels.add(irc_remove_button);
		Channels.add(jLabel61);
		Channels.add(irc_ftp_user_field);
		Channels.add(irc_user_uploads_c);
		Channels.add(irc_user_downloads_c);
		Channels.add(irc_top_downloads_c);
		Channels.add(irc_top_downloaders_c);
		Channels.add(irc_top_uploaders_c);
		Channels.add(irc_server_bandwidth_c);
		Channels.add(irc_weekly_downloaders_c);
		Channels.add(irc_weekly_uploaders_c);
		Channels.add(irc_top_download_pass_c);
		Channels.add(irc_recent_uploads_c);
		Channels.add(irc_recent_uploads_pass_c);
		Channels.add(irc_refresh_minutes_field);
		Channels.add(jLabel63);
		Channels.add(irc_save_button);
		Channels.add(irc_top_downloads_num_field);
		Channels.add(jLabel64);
		Channels.add(irc_top_downloaders_num_field);
		Channels.add(jLabel65);
		Channels.add(jLabel66);
		Channels.add(irc_top_uploaders_num_field);
		Channels.add(jLabel67);	
		Channels.add(irc_weekly_downloaders_num_field);
		Channels.add(jLabel68);		
		Channels.add(irc_weekly_uploaders_num_field);
		Channels.add(jLabel84);
		Channels.add(irc_message_field);
		Channels.add(allow_opping_c);
		// Commands becomes the third IRC tab, after Setup and Channels.
		jTabbedPane3.add(Commands, "Commands");
		irc_channel_list_pane.getViewport().add(irc_channel_list);
		Commands.add(irc_remove_command_button);
		Commands.add(irc_command_list_pane);
		Commands.add(irc_default_commands_button, null);
		irc_command_list_pane.getViewport().add(irc_command_list);
		Secure_SSL.add(pick_cert_button);
		Secure_SSL.add(get_temp_key_button);
		Secure_SSL.add(jLabel85);
		Secure_SSL.add(cert_path_field);
		Secure_SSL.add(keystorepwLabel);
		Secure_SSL.add(keystorepw_field);
		Secure_SSL.add(keypwLabel);
		Secure_SSL.add(keypw_field);
		Secure_SSL.add(jLabel86);
		Secure_SSL.add(jLabel87);
		Secure_SSL.add(jLabel88);
		Secure_SSL.add(jLabel89);
		Secure_SSL.add(jLabel90);
		// Buttons and the tab strip go straight onto the content pane at their absolute bounds.
		getContentPane().add(ok_button);
		getContentPane().add(defaults_button);
		getContentPane().add(cancel_button);
		getContentPane().add(Pref_Panels);		
		Commands.add(jLabel62);
		Commands.add(irc_add_command_button);
		Commands.add(irc_response_field_pane, null);
		Commands.add(irc_comments_field_pane, null);
		Commands.add(irc_save_command_button);
		irc_comments_field_pane.getViewport().add(irc_comments_field, null);
		irc_response_field_pane.getViewport().add(irc_response_field, null);
		Commands.add(jLabel69, null);
		// The AUTH, PBSZ, PORT and PROT boxes are added to both log tabs only here, after the
		// other boxes.
		To_The_Server_Window.add(ch23);
		To_The_Server_Window.add(ch44, null);
		To_The_Server_Window.add(ch45, null);
		To_The_Server_Window.add(ch38);
		To_The_Server_Window.add(ch46, null);
		To_The_Log_File.add(c38);
		To_The_Log_File.add(c45, null);
		To_The_Log_File.add(c46, null);
		To_The_Log_File.add(c44, null);
		getContentPane().setVisible(true);
		// Selecting index 0 on each tabbed pane makes its first panel visible. The copy radio
		// becomes the default file action.
		Pref_Panels.setSelectedIndex(0);
		log_options_tabPane.setSelectedIndex(0);
		event_tabs.setSelectedIndex(0);
		file_copy_radio.setSelected(true);
		jTabbedPane3.setSelectedIndex(0);		
		// Final dialog size. addNotify may still add the menu bar height.
		this.setSize(new Dimension(642, 512));
		// Button and list wiring. Each listener forwards to the matching handler below.
		ok_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ok_buttonActionPerformed(e);}});
		cancel_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancel_buttonActionPerformed(e);}});
		defaults_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				defaults_buttonActionPerformed(e);}});
		add_ip_restriction_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				add_ip_restriction_buttonActionPerformed(e);}});
		remove_ip_restriction_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				remove_ip_restriction_buttonActionPerformed(e);}});
		edit_ip_restriction_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				edit_ip_restriction_buttonActionPerformed(e);}});
		add_server_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				add_server_buttonActionPerformed(e);}});
		remove_server.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				remove_serverActionPerformed(e);}});
		remove_dir_cache_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				remove_dir_cache_buttonActionPerformed(e);}});
		filename_filters_add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				filename_filters_addActionPerformed(e);}});
		vars_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				vars_listValueChanged(e);}});
		add_var_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				add_var_buttonActionPerformed(e);}});
		remove_var_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				remove_var_buttonActionPerformed(e);}});
		pick_sound_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pick_sound_buttonActionPerformed(e);}});
		apply_var_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				apply_var_buttonActionPerformed(e);}});
		quick_find_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				quick_find_buttonActionPerformed(e);}});
		quick_find_again_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				quick_find_again_buttonActionPerformed(e);}});		
		event_email_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				event_email_listValueChanged(e);}});
		email_add_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				email_add_buttonActionPerformed(e);}});
		email_remove_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				email_remove_buttonActionPerformed(e);}});
		email_apply_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				email_apply_buttonActionPerformed(e);}});
		test_email_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				test_email_buttonActionPerformed(e);}});
		event_log_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				event_log_listValueChanged(e);}});
		log_add_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				log_add_buttonActionPerformed(e);}});
		log_remove_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				log_remove_buttonActionPerformed(e);}});
		log_apply_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				log_apply_buttonActionPerformed(e);}});
		event_beep_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				event_beep_listValueChanged(e);}});
		beep_add_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				beep_add_buttonActionPerformed(e);}});
		beep_remove_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				beep_remove_buttonActionPerformed(e);}});
		beep_apply_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				beep_apply_buttonActionPerformed(e);}});
		event_file_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				event_file_listValueChanged(e);}});
		file_add_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				file_add_buttonActionPerformed(e);}});
		file_remove_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				file_remove_buttonActionPerformed(e);}});
		file_apply_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				file_apply_buttonActionPerformed(e);}});
		file_verifier_list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				file_verifier_listValueChanged(e);}});
		add_file_verifier_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				add_file_verifier_buttonActionPerformed(e);}});
		remove_file_verifier_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				remove_file_verifier_buttonActionPerformed(e);}});
		apply_file_verifier_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				apply_file_verifier_buttonActionPerformed(e);}});
		irc_channel_list.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				irc_channel_listMousePressed(e);}});
		irc_add_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_add_buttonActionPerformed(e);}});
		irc_remove_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_remove_buttonActionPerformed(e);}});
		irc_save_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_save_buttonActionPerformed(e);}});
		irc_remove_command_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_remove_command_buttonActionPerformed(e);}});
		irc_add_command_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_add_command_buttonActionPerformed(e);}});
		irc_save_command_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				irc_save_command_buttonActionPerformed(e);}});
		irc_command_list.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				irc_command_listMousePressed(e);}});
		pick_cert_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				pick_cert_buttonActionPerformed(e);}});
		get_temp_key_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				get_temp_key_buttonActionPerformed(e);}});		
		// Closing from the window frame restarts stopped servers but saves nothing.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				thisWindowClosing(e);}});
		// Only the order of index 0 matters. email_remove_buttonActionPerformed resets the combo
		// to index 0, the empty entry, which the apply handler stores as the text null.
		email_command_data.addItem("");
		email_command_data.addItem("Upload");
		email_command_data.addItem("Download");
		email_command_data.addItem("Change Dir");
		email_command_data.addItem("Rename");
		email_command_data.addItem("Delete");
		email_command_data.addItem("Logout");
		email_command_data.addItem("Disconnect");
	}

    // Grows the dialog by the menu bar height the first time it is shown.
    public void addNotify() {
        // The native peer is created first, and only then is the size adjusted.
        super.addNotify();
        if (mShown)
            return;
        // getJMenuBar returns null when no menu bar is set, and the size is left unchanged then.
        JMenuBar jMenuBar = getJMenuBar();
        if (jMenuBar != null) {
            int jMenuBarHeight = jMenuBar.getPreferredSize().height;
            Dimension dimension = getSize();
            // For example, a 512-pixel-high dialog with a 20-pixel menu bar becomes 532 pixels
            // high.
            dimension.height += jMenuBarHeight;
            setSize(dimension);
        }
        mShown = true;
    }

    // Works on a copy of the server settings until OK is pressed.
    public void init() {
        item = server_status_frame.real_server_status_obj.server_settings;
        // Properties.clone copies only the top-level map. Vectors and nested Properties inside are
        // the same objects as in the live settings, so handlers that change an event, channel or
        // command entry in place change the live settings too, before OK.
        item = (Properties) item.clone();
        // Binds every list to its model. refresh_items fills the models afterwards.
        vars_list.setModel(vars_list_model);
        file_verifier_list.setModel(file_verifier_list_model);
        dir_cache_list.setModel(dir_cache_list_model);
        event_email_list.setModel(email_list_model);
        event_log_list.setModel(log_list_model);
        event_beep_list.setModel(beep_list_model);
        event_file_list.setModel(file_list_model);
        server_list.setModel(server_list_model);
        irc_channel_list.setModel(irc_channel_list_model);
        irc_command_list.setModel(irc_command_list_model);
        ip_list_field.setModel(ip_restrictions_model);
    }

    void thisWindowClosing(WindowEvent e) {
        // Servers stopped for listener edits are started again whether or not anything is saved.
        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }
        // Clears the variable editor so a stale value is not shown the next time the dialog opens.
        var_text.setText("");
        this.setVisible(false);
    }



    public void ok_buttonActionPerformed(ActionEvent e) {
        // Copies the widgets into item first. If it throws, for example on a non-numeric Max Users
        // entry, nothing below runs.
        do_update();
        // item becomes the live settings object, and the user manager is given the same reference.
        server_status_frame.real_server_status_obj.server_settings = item;
        server_status_frame.user_manager.server_settings = server_status_frame.real_server_status_obj.server_settings;

        // Saves to disk, then calls reset_threads with the fake_server flag of the owner frame.
        server_status_frame.real_server_status_obj.save_settings();
        server_status_frame.real_server_status_obj.reset_threads(server_status_frame.fake_server);


        // Reloads this dialog from the installed settings. That also updates original_laf and can
        // set update_laf when the look-and-feel variable changed.
        refresh_items();
        // Refreshes another preferences window held by the owner frame as well.
        server_status_frame.prefs_frame.refresh_items();

        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }

        this.setVisible(false);

        // Trace: if %look_and_feel% changed from DEFAULT to SYSTEM, refresh_items above already
        // set update_laf and stored SYSTEM in original_laf. This test then finds them equal and
        // leaves update_laf set.
        if (!original_laf.equals(SG("%look_and_feel%")))
            update_laf = true;
  if (update_laf) {
  // The value decides the look and feel: DEFAULT picks Metal, SYSTEM picks the platform look, and
  // anything else is taken as a look-and-feel class name.
  if (server_status_frame.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("DEFAULT")){
    try{
    // A failure to switch is ignored, and the windows are repainted with whatever look and feel is
    // active.
    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
    }catch (Exception ee){}
    // Each window's size is saved because pack resizes it to its preferred size. The setSize calls
    // below restore the saved sizes.
    int myX1 = server_status_frame.getSize().width;
    int myY1 = server_status_frame.getSize().height;
    int myX2 = server_status_frame.user_manager.getSize().width;
    int myY2 = server_status_frame.user_manager.getSize().height;
    int myX3 = server_status_frame.preferences_frame.getSize().width;
    int myY3 = server_status_frame.preferences_frame.getSize().height;
          // Applies the new UI delegates to the status frame, the user manager and the preferences
          // frame before packing them.
          SwingUtilities.updateComponentTreeUI(server_status_frame);
          SwingUtilities.updateComponentTreeUI(server_status_frame.user_manager);
          SwingUtilities.updateComponentTreeUI(server_status_frame.preferences_frame);
          server_status_frame.pack();
          server_status_frame.user_manager.pack();
          server_status_frame.preferences_frame.pack();
          server_status_frame.setSize(myX1,myY1);
          server_status_frame.user_manager.setSize(myX2,myY2);
          server_status_frame.preferences_frame.setSize(myX3,myY3);
  }else if (server_status_frame.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("SYSTEM")){
    try{
    // Uses the platform's own look and feel.
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }catch (Exception ee){}
    int myX1 = server_status_frame.getSize().width;
    int myY1 = server_status_frame.getSize().height;
    int myX2 = server_status_frame.user_manager.getSize().width;
    int myY2 = server_status_frame.user_manager.getSize().height;
    int myX3 = server_status_frame.preferences_frame.getSize().width;
    int myY3 = server_status_frame.preferences_frame.getSize().height;
          SwingUtilities.updateComponentTreeUI(server_status_frame);
          SwingUtilities.updateComponentTreeUI(server_status_frame.user_manager);
          SwingUtilities.updateComponentTreeUI(server_status_frame.preferences_frame);
          server_status_frame.pack();
          server_status_frame.user_manager.pack();
          server_status_frame.preferences_frame.pack();
          server_status_frame.setSize(myX1,myY1);
          server_status_frame.user_manager.setSize(myX2,myY2);
          server_status_frame.preferences_frame.setSize(myX3,myY3);
  }else{
    try{
    // Any other value is passed straight to UIManager as a class name.
    UIManager.setLookAndFeel(SG("%look_and_feel%"));
    }catch (Exception ee){}
    int myX1 = server_status_frame.getSize().width;
    int myY1 = server_status_frame.getSize().height;
    int myX2 = server_status_frame.user_manager.getSize().width;
    int myY2 = server_status_frame.user_manager.getSize().height;
    int myX3 = server_status_frame.preferences_frame.getSize().width;
    int myY3 = server_status_frame.preferences_frame.getSize().height;
          SwingUtilities.updateComponentTreeUI(server_status_frame);
          SwingUtilities.updateComponentTreeUI(server_status_frame.user_manager);
          SwingUtilities.updateComponentTreeUI(server_status_frame.preferences_frame);
          server_status_frame.pack();
          server_status_frame.user_manager.pack();
          server_status_frame.preferences_frame.pack();
          server_status_frame.setSize(myX1,myY1);
          server_status_frame.user_manager.setSize(myX2,myY2);
          server_status_frame.preferences_frame.setSize(myX3,myY3);
  } // end of if else LAF system or Java.

  } // if update Laf
  // Cleared on every OK, so a later OK repaints only if refresh_items sets it again.
  update_laf=false;
    }


    public void do_update() {

        // Each widget is copied into item under its key. Text fields go in as typed, and
        // checkboxes as the strings true or false.
        item.put("default_owner_command", default_owner_command_text.getText());
        item.put("default_group_command", default_group_command_text.getText());
        item.put("default_privs_command", default_privs_command_text.getText());

        item.put("cert_path", cert_path_field.getText());

        // Both certificate passwords pass through common_code.encode_pass before storing, and
        // refresh_items reverses this with decode_pass.
        item.put("filter1", common_code.encode_pass(keystorepw_field.getText()));

        item.put("filter2", common_code.encode_pass(keypw_field.getText()));

        item.put("max_server_download_speed", max_server_download_speed_field.getText());
        item.put("max_server_upload_speed", max_server_upload_speed_field.getText());
        item.put("stats_download_count", stats_download_count_field.getText());
        item.put("stats_upload_count", stats_upload_count_field.getText());
        item.put("stats_login_count", stats_login_count_field.getText());
        item.put("stats_unique_ips_count", unique_ips_field.getText());
        item.put("log_buffer", log_buffer_field.getText());
        item.put("search_depth", search_depth_field.getText());
        item.put("search_timeout_seconds", search_timeout_seconds_field.getText());
        // Kilobytes back to bytes: 32 becomes 32768. A non-number throws NumberFormatException and
        // ends the update here.
        item.put("packet_size", "" + (Integer.parseInt(packet_size_field.getText()) * 1024));
        // Parsed only to check the value and normalise it, so 010 is stored as 10.
        item.put("max_users", "" + (Integer.parseInt(max_users_field.getText())));

        // Builds a new server_list from clones of pref_server_items, so the stored list never
        // shares entries with the editor.
        Vector the_list = new Vector();
        for (int x = 0; x < pref_server_items.size(); x++) {
            Properties the_server = (Properties) ((Properties) pref_server_items.elementAt(x)).clone();
            // Fills any missing encryption flag with false, so every saved entry has all four
            // flags.
            the_server.put("require_encryption", the_server.getProperty("require_encryption", "false"));
            the_server.put("explicit_ssl", the_server.getProperty("explicit_ssl", "false"));
            the_server.put("explicit_tls", the_server.getProperty("explicit_tls", "false"));
            the_server.put("implicit_ssl", the_server.getProperty("implicit_ssl", "false"));
            the_list.addElement(the_server);
        }
        item.put("server_list", the_list);
        // The channel and command Vectors are stored by reference, so later edits to them also
        // reach item.
        item.put("irc_channel_list", irc_channel_list_vec);
        item.put("irc_command_list", irc_command_list_vec);
        item.put("pasv_ports", pasv_ports_field.getText());
        item.put("rendezvous_name", rendezvous_name.getText());
        item.put("web_wait_timeout", web_wait_timeout_field.getText());


        // IRC settings. The two flags are stored as true/false and the connection fields as typed.
        item.put("auto_start_irc", String.valueOf(auto_start_irc_c.isSelected()));

        item.put("irc_lookup_ips", String.valueOf(irc_lookup_ips_checkbox.isSelected()));

        item.put("irc_real_name", irc_real_name_field.getText());

        item.put("irc_nick", irc_nick_field.getText());

        item.put("irc_password", irc_password_field.getText());

        item.put("irc_user", irc_user_field.getText());

        item.put("irc_port", irc_port_field.getText());

        item.put("irc_server", irc_server_field.getText());

        // Stats interval and both sets of hammering values, all stored as typed.
        item.put("stats_min", stats_min_field.getText());
        item.put("hammer_attempts", hammer_attempts_field.getText());
        item.put("hammer_banning", hammer_banning_field.getText());
        item.put("ban_timeout", ban_timeout_field.getText());
        item.put("chammer_attempts", chammer_attempts_field.getText());
        item.put("chammer_banning", chammer_banning_field.getText());
        item.put("cban_timeout", cban_timeout_field.getText());

        // Decodes each list row back into Properties.
        Vector the_vec = new Vector();
        for (int x = 0; x < ip_restrictions_model.size(); x++) {
            Properties ip_data = new Properties();
            String ip_str = (ip_restrictions_model.elementAt(x)).toString();
            // The first character is the type, as in A, D or T.
            ip_data.put("type", String.valueOf(ip_str.charAt(0)));

            // Start IP runs from index 1 to the first comma. A row with no comma throws here.
            ip_data.put("start_ip", ip_str.substring(1, ip_str.indexOf(",")));
            if (ip_data.getProperty("type").equals("T")) {
                ip_data.put("stop_ip", ip_str.substring(ip_str.indexOf(",") + 1, ip_str.indexOf(" ")));
                ip_data.put("timeout", ip_str.substring(ip_str.indexOf(" ") + 1));
            }
            else
                ip_data.put("stop_ip", ip_str.substring(ip_str.indexOf(",") + 1));
            the_vec.addElement(ip_data);
        }
        item.put("ip_restrictions", the_vec);

        item.put("filename_filters_str", filename_filters_field.getText());

        // Days become a string of digits. Monday, Wednesday and Saturday ticked give 247, and no
        // box ticked gives an empty string.
        String day_of_week_allow_text = "";
        if (day_of_week1.isSelected())
            day_of_week_allow_text+="1";
        if (day_of_week2.isSelected())
            day_of_week_allow_text+="2";
        if (day_of_week3.isSelected())
            day_of_week_allow_text+="3";
        if (day_of_week4.isSelected())
            day_of_week_allow_text+="4";
        if (day_of_week5.isSelected())
            day_of_week_allow_text+="5";
        if (day_of_week6.isSelected())
            day_of_week_allow_text+="6";
        if (day_of_week7.isSelected())
            day_of_week_allow_text+="7";

        item.put("day_of_week_allow",day_of_week_allow_text);

        // Booleans are stored as the strings true and false, and BG reads them back with an exact
        // equals("true").
        item.put("write_to_log", String.valueOf(log_file_checkbox.isSelected()));
        item.put("speech", String.valueOf(speech_c.isSelected()));
        item.put("force_file_ext_checking", String.valueOf(force_file_ext_checking_checkbox.isSelected()));
        item.put("disallow_renaming_extension", String.valueOf(disallow_renaming_extension_checkbox.isSelected()));
        item.put("binary_mode", String.valueOf(binary_mode_checkbox.isSelected()));
        item.put("show_date_time", String.valueOf(date_time_checkbox.isSelected()));
        item.put("roll_log", String.valueOf(roll_log_checkbox.isSelected()));
        item.put("roll_log_hours", (roll_log_hours_field.getText()));
        item.put("roll_log_days", (roll_log_days_field.getText()));
        item.put("roll_log_delete", String.valueOf(roll_log_delete_checkbox.isSelected()));
        item.put("mdtm_years", (mdtm_years_field.getText()));
        item.put("hide_splash", String.valueOf(splash_checkbox.isSelected()));
        item.put("redundant_bandwidth_switching", String.valueOf(redundant_bandwidth_checkbox.isSelected()));
        item.put("beep_connect", String.valueOf(beep_checkbox.isSelected()));
        item.put("deny_fxp", String.valueOf(deny_fxp_checkbox.isSelected()));
        item.put("deny_localhost_admin", String.valueOf(deny_localhost_admin_checkbox.isSelected()));
        item.put("deny_reserved_ports", String.valueOf(deny_reserved_ports_checkbox.isSelected()));
        item.put("allow_ip_lookup", String.valueOf(allow_ip_lookup_checkbox.isSelected()));
        // PASV address, then the IP discovery flags and interval.
        item.put("server_ip", server_ip_field.getText());

        item.put("auto_ip_discovery", String.valueOf(auto_ip_discovery_checkbox.isSelected()));
        item.put("translate_internal_ips", String.valueOf(translate_internal_ips_checkbox.isSelected()));
        item.put("discover_ip_refresh", discover_ip_refresh_field.getText());

        // Queue flags and sizes for downloads and uploads.
        item.put("server_download_queueing", String.valueOf(download_queueing_checkbox.isSelected()));
        item.put("server_upload_queueing", String.valueOf(upload_queueing_checkbox.isSelected()));
        item.put("server_download_queue_size", download_queue_size_field.getText());
        item.put("server_upload_queue_size", upload_queue_size_field.getText());

        item.put("server_download_queue_size_max", download_queue_size_max_field.getText());
        item.put("server_upload_queue_size_max", upload_queue_size_max_field.getText());

        // Rebuilds both allow strings from the checked boxes, for example *ERROR**BAN*.
        item.put("log_allow_str", refresh_log_allow_str());
        item.put("window_log_allow_str", refresh_window_log_allow_str());
        // The variable editor is cleared on every update.
        var_text.setText("");


    }

    public void cancel_buttonActionPerformed(ActionEvent e) {
        // Cancel only hides. Edits already written into item stay there, but nothing is installed
        // or saved.
        var_text.setText("");
        // Servers stopped for listener edits are started again.
        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }
        this.setVisible(false);
    }

    public void defaults_buttonActionPerformed(ActionEvent e) {
        // Replaces the working copy with a clone of the defaults. Nothing is saved until OK.
        item = (Properties) server_status_frame.real_server_status_obj.default_settings.clone();

        // Reloads every widget from the defaults.
        refresh_items();
    }

public void refresh_items(){
		// The first call only records the value. Later calls set update_laf when %look_and_feel%
		// differs from the recorded value, then record the new value.
		if (!original_laf.equals("") && !original_laf.equals(SG("%look_and_feel%")))
			{
				original_laf=SG("%look_and_feel%");
			update_laf=true;
			}
			else
			original_laf=SG("%look_and_feel%");
		// Per-item editors start disabled. They are enabled only when a row is selected in their
		// list.
		irc_ftp_user_field.setEnabled(false);
		irc_user_uploads_c.setEnabled(false);
		irc_user_downloads_c.setEnabled(false);
		irc_top_downloads_c.setEnabled(false);
		irc_top_downloads_num_field.setEnabled(false);
		irc_top_downloaders_c.setEnabled(false);
		irc_top_downloaders_num_field.setEnabled(false);
		irc_top_uploaders_c.setEnabled(false);
		irc_top_uploaders_num_field.setEnabled(false);
		irc_server_bandwidth_c.setEnabled(false);
		irc_weekly_downloaders_c.setEnabled(false);
		irc_weekly_downloaders_num_field.setEnabled(false); 
		
		irc_weekly_uploaders_c.setEnabled(false);
		irc_weekly_uploaders_num_field.setEnabled(false);
		irc_top_download_pass_c.setEnabled(false);
		allow_opping_c.setEnabled(false);
		irc_recent_uploads_c.setEnabled(false);
		irc_recent_uploads_pass_c.setEnabled(false);
		irc_refresh_minutes_field.setEnabled(false);
		irc_save_button.setEnabled(false);
		irc_response_field.setEnabled(false);
		
		irc_save_command_button.setEnabled(false);

		// Variable, email, log, beep, file and verifier editors are disabled the same way.
		var_text.setEnabled(false);
		apply_var_button.setEnabled(false);
		pick_sound_button.setEnabled(false);
pick_mirror_button.setEnabled(false);
email_user_data.setEnabled(false);
email_dir_data.setEnabled(false);
email_command_data.setEnabled(false);
email_to_data.setEnabled(false);
email_from_data.setEnabled(false);
email_subject_data.setEnabled(false);
email_body_data.setEnabled(false);
email_smtp_data.setEnabled(false);
email_username_data.setEnabled(false);
email_password_data.setEnabled(false);
email_apply_button.setEnabled(false);
test_email_button.setEnabled(false);
log_search_data.setEnabled(false);
log_data.setEnabled(false);
log_apply_button.setEnabled(false);
beep_search_data.setEnabled(false);
beep_data.setEnabled(false);
beep_apply_button.setEnabled(false);
file_search_data.setEnabled(false);
file_path_data.setEnabled(false);
file_copy_radio.setEnabled(false);
file_move_radio.setEnabled(false);
file_delete_radio.setEnabled(false);
file_apply_button.setEnabled(false);
file_verifier_type_field.setEnabled(false);
file_verifier_creator_field.setEnabled(false);
file_verifier_data1_field.setEnabled(false);
file_verifier_data2_field.setEnabled(false);
file_verifier_data3_field.setEnabled(false);
file_verifier_data4_field.setEnabled(false);
file_verifier_data5_field.setEnabled(false);
apply_file_verifier_button.setEnabled(false);
// Each SG call falls back to the default setting and writes that default into item when the key is
// missing.
default_owner_command_text.setText(SG("default_owner_command"));
default_group_command_text.setText(SG("default_group_command"));
default_privs_command_text.setText(SG("default_privs_command"));
cert_path_field.setText(SG("cert_path"));
// The passwords are decoded with common_code.decode_pass, the reverse of what do_update applies.
keystorepw_field.setText(common_code.decode_pass(SG("filter1")));
keypw_field.setText(common_code.decode_pass(SG("filter2")));

max_server_download_speed_field.setText(SG("max_server_download_speed"));
max_server_upload_speed_field.setText(SG("max_server_upload_speed"));
stats_download_count_field.setText(SG("stats_download_count"));
stats_upload_count_field.setText(SG("stats_upload_count"));
stats_login_count_field.setText(SG("stats_login_count"));
unique_ips_field.setText(SG("stats_unique_ips_count"));
log_buffer_field.setText(SG("log_buffer"));
// Bytes to kilobytes by integer division, for example 32768 becomes 32.
packet_size_field.setText(""+(IG("packet_size")/1024));
search_timeout_seconds_field.setText(SG("search_timeout_seconds"));
search_depth_field.setText(SG("search_depth"));
max_users_field.setText(SG("max_users"));
// The display list and pref_server_items are cleared together so their indexes stay aligned.
server_list_model.clear();
pref_server_items.removeAllElements();

try
{
    // Any exception in this block, such as a missing server_list, is swallowed and leaves the list
    // with whatever rows were added before it.
    Vector the_server_list=(Vector)item.get("server_list");
    for(int x=0;x<the_server_list.size();x++)
	{
		// Each entry is cloned, so editing a listener does not touch the Vector inside item.
		Properties server_item=(Properties)((Properties)the_server_list.elementAt(x)).clone();
		pref_server_items.addElement(server_item);
		String status="";
		// Builds the row label. Implicit SSL shows (Implicit SSL). Otherwise FTP appears unless
		// encryption is required, and SSL and TLS appear when allowed: require false, explicit_ssl
		// true and explicit_tls true give ( FTP SSL TLS ).
		if (server_item.getProperty("implicit_ssl","false").toUpperCase().equals("TRUE"))
			status="(Implicit SSL)";
		else
		status="("+
		  ((server_item.getProperty("require_encryption","false").toUpperCase().equals("TRUE"))?"":" FTP")+
		  ((server_item.getProperty("explicit_ssl","false").toUpperCase().equals("TRUE"))?" SSL":"")+
		  ((server_item.getProperty("explicit_tls","false").toUpperCase().equals("TRUE"))?" TLS":"")+
		  " )";
		server_list_model.addElement(server_item.getProperty("ip")+":"+server_item.getProperty("port")+" "+status);
	}
}catch(Exception e){}
irc_channel_list_model.clear();
try
{
    // Takes the Vector from item itself, not a copy. When it is missing, a new empty Vector is
    // used, which do_update stores later.
    irc_channel_list_vec=(Vector)item.get("irc_channel_list");
 if(irc_channel_list_vec==null)
     irc_channel_list_vec=new Vector();
    for(int x=0;x<irc_channel_list_vec.size();x++)
	{
		Properties irc_item=(Properties)irc_channel_list_vec.elementAt(x);
		irc_channel_list_model.addElement(irc_item.getProperty("channel"));
	}
}catch(Exception e){}

// Commands follow the same rules as channels.
irc_command_list_model.clear();
try
{
    irc_command_list_vec=(Vector)item.get("irc_command_list");
    if(irc_command_list_vec==null)
     irc_command_list_vec=new Vector();
    for(int x=0;x<irc_command_list_vec.size();x++)
	{
		Properties irc_item=(Properties)irc_command_list_vec.elementAt(x);
		irc_command_list_model.addElement(irc_item.getProperty("command"));
	}
}catch(Exception e){}

// Plain fields reload from item, falling back to defaults through SG and BG.
rendezvous_name.setText(SG("rendezvous_name"));
web_wait_timeout_field.setText(SG("web_wait_timeout"));
pasv_ports_field.setText(SG("pasv_ports"));


auto_start_irc_c.setSelected(BG("auto_start_irc"));
irc_lookup_ips_checkbox.setSelected(BG("irc_lookup_ips"));
irc_real_name_field.setText(SG("irc_real_name"));
irc_nick_field.setText(SG("irc_nick"));
irc_password_field.setText(SG("irc_password"));
irc_user_field.setText(SG("irc_user"));
irc_port_field.setText(SG("irc_port"));
irc_server_field.setText(SG("irc_server"));

stats_min_field.setText(SG("stats_min"));
hammer_attempts_field.setText(SG("hammer_attempts"));
hammer_banning_field.setText(SG("hammer_banning"));
ban_timeout_field.setText(SG("ban_timeout"));
chammer_attempts_field.setText(SG("chammer_attempts"));
chammer_banning_field.setText(SG("chammer_banning"));
cban_timeout_field.setText(SG("cban_timeout"));
ip_restrictions_model.clear();
		Vector the_vec=(Vector)item.get("ip_restrictions");
		if(the_vec==null)
			{
				the_vec=new Vector();
				Properties new_prop=new Properties();
				new_prop.put("type","A");
				new_prop.put("start_ip","0.0.0.0");
				new_prop.put("stop_ip","255.255.255.255");
				the_vec.addElement(new_prop);
			}
		for(int x=0;x<the_vec.size();x++)
			{
				Properties ip_data=(Properties)the_vec.elementAt(x);
				// Rebuilds the row encoding that do_update parses, with defaults for missing
				// parts.
				String add_str=ip_data.getProperty("type","A")+ip_data.getProperty("start_ip","0.0.0.0")+","+ip_data.getProperty("stop_ip","255.255.255.255");
				// Only temporary bans carry a timeout after a space, which is 0 when missing.
				if(add_str.startsWith("T"))
				add_str+=" "+ip_data.getProperty("timeout","0");
				ip_restrictions_model.addElement(add_str);
			}
filename_filters_field.setText(SG("filename_filters_str"));
// Each day box is ticked when its digit appears anywhere in day_of_week_allow, so 247 ticks
// Monday, Wednesday and Saturday.
if(SG("day_of_week_allow").indexOf("1")>=0)
day_of_week1.setSelected(true);
else
day_of_week1.setSelected(false);
if(SG("day_of_week_allow").indexOf("2")>=0)
day_of_week2.setSelected(true);
else
day_of_week2.setSelected(false);
if(SG("day_of_week_allow").indexOf("3")>=0)
day_of_week3.setSelected(true);
else
day_of_week3.setSelected(false);
if(SG("day_of_week_allow").indexOf("4")>=0)
day_of_week4.setSelected(true);
else
day_of_week4.setSelected(false);
if(SG("day_of_week_allow").indexOf("5")>=0)
day_of_week5.setSelected(true);
else
day_of_week5.setSelected(false);
if(SG("day_of_week_allow").indexOf("6")>=0)
day_of_week6.setSelected(true);
else
day_of_week6.setSelected(false);
if(SG("day_of_week_allow").indexOf("7")>=0)
day_of_week7.setSelected(true);
else
day_of_week7.setSelected(false);
// Checkboxes reload with BG, which treats only the exact string true as ticked.
log_file_checkbox.setSelected(BG("write_to_log"));
speech_c.setSelected(BG("speech"));
force_file_ext_checking_checkbox.setSelected(BG("force_file_ext_checking"));
disallow_renaming_extension_checkbox.setSelected(BG("disallow_renaming_extension"));
binary_mode_checkbox.setSelected(BG("binary_mode"));
date_time_checkbox.setSelected(BG("show_date_time"));
roll_log_checkbox.setSelected(BG("roll_log"));
roll_log_delete_checkbox.setSelected(BG("roll_log_delete"));
roll_log_hours_field.setText(SG("roll_log_hours"));
roll_log_days_field.setText(SG("roll_log_days"));
mdtm_years_field.setText(SG("mdtm_years"));
splash_checkbox.setSelected(BG("hide_splash"));
redundant_bandwidth_checkbox.setSelected(BG("redundant_bandwidth_switching"));
beep_checkbox.setSelected(BG("beep_connect"));
deny_fxp_checkbox.setSelected(BG("deny_fxp"));
deny_localhost_admin_checkbox.setSelected(BG("deny_localhost_admin"));
deny_reserved_ports_checkbox.setSelected(BG("deny_reserved_ports"));
allow_ip_lookup_checkbox.setSelected(BG("allow_ip_lookup"));
server_ip_field.setText(SG("server_ip"));
auto_ip_discovery_checkbox.setSelected(BG("auto_ip_discovery"));
translate_internal_ips_checkbox.setSelected(BG("translate_internal_ips"));
discover_ip_refresh_field.setText(SG("discover_ip_refresh"));
download_queueing_checkbox.setSelected(BG("server_download_queueing"));
upload_queueing_checkbox.setSelected(BG("server_upload_queueing"));
download_queue_size_field.setText(SG("server_download_queue_size"));
upload_queue_size_field.setText(SG("server_upload_queue_size"));
download_queue_size_max_field.setText(SG("server_download_queue_size_max"));
upload_queue_size_max_field.setText(SG("server_upload_queue_size_max"));
// Ticks the log boxes from both stored allow strings.
refresh_checkboxes(SG("log_allow_str"),SG("window_log_allow_str"));
vars_list_model.clear();
dir_cache_list_model.clear();
file_verifier_list_model.clear();
// One pass over all keys sorts them into three lists: % variables, cache_ entries and file
// verifiers.
Enumeration the_list=item.propertyNames();
while(the_list.hasMoreElements())
{
	String cur=the_list.nextElement().toString();
	if(cur.startsWith("%"))
	{
		int parse_loc=0;
		try{
		// Insertion keeps the list ordered by common_code.string_less_than, by walking past every
		// smaller entry. If the comparison throws, the key goes in at the position reached so far.
		while((parse_loc<vars_list_model.getSize()) && (common_code.string_less_than((String)vars_list_model.getElementAt(parse_loc),cur)))
			parse_loc++;
		}catch(Exception e){}
		vars_list_model.insertElementAt(cur,parse_loc);
	}
	else
	if(cur.startsWith("cache_"))
	{
		int parse_loc=0;
		try{
		while((parse_loc<dir_cache_list_model.getSize()) && (common_code.string_less_than((String)dir_cache_list_model.getElementAt(parse_loc),cur)))
			parse_loc++;
		}catch(Exception e){}
		dir_cache_list_model.insertElementAt(cur,parse_loc);
	}
	else
	if(cur.startsWith("file_verifier_"))
	{
		// The file_verifier_ prefix is stripped, so the list shows just the extension.
		cur=cur.substring("file_verifier_".length());
		int parse_loc=0;
		try{
		while((parse_loc<file_verifier_list_model.getSize()) && (common_code.string_less_than((String)file_verifier_list_model.getElementAt(parse_loc),cur)))
			parse_loc++;
		}catch(Exception e){}
		file_verifier_list_model.insertElementAt(cur,parse_loc);
	}
}
// Event lists are rebuilt in key enumeration order, with no sorting.
email_list_model.clear();
log_list_model.clear();
beep_list_model.clear();
file_list_model.clear();
// The key prefix is removed before display, and each handler adds it back when reading item.
Enumeration the_list_events=item.propertyNames();
while(the_list_events.hasMoreElements())
{
	Object cur=the_list_events.nextElement();
	if(cur.toString().startsWith("EVENT:EMAIL:"))
		email_list_model.addElement(cur.toString().substring("EVENT:EMAIL:".length()));
	if(cur.toString().startsWith("EVENT:ADD_LOG:"))
		log_list_model.addElement(cur.toString().substring("EVENT:ADD_LOG:".length()));
	if(cur.toString().startsWith("EVENT:BEEP:"))
		beep_list_model.addElement(cur.toString().substring("EVENT:BEEP:".length()));
	if(cur.toString().startsWith("EVENT:FILE_IO:"))
		file_list_model.addElement(cur.toString().substring("EVENT:FILE_IO:".length()));
}
	}

public void refresh_checkboxes(String log_allow_str, String window_log_allow_str)
{
	// A box is ticked when its command, wrapped in asterisks, appears in the string. In
	// *ERROR**BAN*, *BAN* is found at index 7. The asterisks stop a command from matching inside a
	// longer one.
	if(log_allow_str.indexOf("*"+c1.getActionCommand()+"*")>=0){ c1.setSelected(true); }else{c1.setSelected(false);}
	if(log_allow_str.indexOf("*"+c2.getActionCommand()+"*")>=0){ c2.setSelected(true); }else{c2.setSelected(false);}
	if(log_allow_str.indexOf("*"+c3.getActionCommand()+"*")>=0){ c3.setSelected(true); }else{c3.setSelected(false);}
	if(log_allow_str.indexOf("*"+c4.getActionCommand()+"*")>=0){ c4.setSelected(true); }else{c4.setSelected(false);}
	if(log_allow_str.indexOf("*"+c5.getActionCommand()+"*")>=0){ c5.setSelected(true); }else{c5.setSelected(false);}
	if(log_allow_str.indexOf("*"+c6.getActionCommand()+"*")>=0){ c6.setSelected(true); }else{c6.setSelected(false);}
	if(log_allow_str.indexOf("*"+c7.getActionCommand()+"*")>=0){ c7.setSelected(true); }else{c7.setSelected(false);}
	if(log_allow_str.indexOf("*"+c8.getActionCommand()+"*")>=0){ c8.setSelected(true); }else{c8.setSelected(false);}
	if(log_allow_str.indexOf("*"+c9.getActionCommand()+"*")>=0){ c9.setSelected(true); }else{c9.setSelected(false);}
	if(log_allow_str.indexOf("*"+c10.getActionCommand()+"*")>=0){ c10.setSelected(true); }else{c10.setSelected(false);}
	if(log_allow_str.indexOf("*"+c11.getActionCommand()+"*")>=0){ c11.setSelected(true); }else{c11.setSelected(false);}
	if(log_allow_str.indexOf("*"+c12.getActionCommand()+"*")>=0){ c12.setSelected(true); }else{c12.setSelected(false);}
	if(log_allow_str.indexOf("*"+c13.getActionCommand()+"*")>=0){ c13.setSelected(true); }else{c13.setSelected(false);}
	if(log_allow_str.indexOf("*"+c14.getActionCommand()+"*")>=0){ c14.setSelected(true); }else{c14.setSelected(false);}
	if(log_allow_str.indexOf("*"+c15.getActionCommand()+"*")>=0){ c15.setSelected(true); }else{c15.setSelected(false);}
	if(log_allow_str.indexOf("*"+c16.getActionCommand()+"*")>=0){ c16.setSelected(true); }else{c16.setSelected(false);}
	if(log_allow_str.indexOf("*"+c17.getActionCommand()+"*")>=0){ c17.setSelected(true); }else{c17.setSelected(false);}
	if(log_allow_str.indexOf("*"+c18.getActionCommand()+"*")>=0){ c18.setSelected(true); }else{c18.setSelected(false);}
	if(log_allow_str.indexOf("*"+c19.getActionCommand()+"*")>=0){ c19.setSelected(true); }else{c19.setSelected(false);}
	if(log_allow_str.indexOf("*"+c20.getActionCommand()+"*")>=0){ c20.setSelected(true); }else{c20.setSelected(false);}
	if(log_allow_str.indexOf("*"+c21.getActionCommand()+"*")>=0){ c21.setSelected(true); }else{c21.setSelected(false);}
	if(log_allow_str.indexOf("*"+c22.getActionCommand()+"*")>=0){ c22.setSelected(true); }else{c22.setSelected(false);}
	if(log_allow_str.indexOf("*"+c23.getActionCommand()+"*")>=0){ c23.setSelected(true); }else{c23.setSelected(false);}
	if(log_allow_str.indexOf("*"+c24.getActionCommand()+"*")>=0){ c24.setSelected(true); }else{c24.setSelected(false);}
	if(log_allow_str.indexOf("*"+c25.getActionCommand()+"*")>=0){ c25.setSelected(true); }else{c25.setSelected(false);}
	if(log_allow_str.indexOf("*"+c26.getActionCommand()+"*")>=0){ c26.setSelected(true); }else{c26.setSelected(false);}
	if(log_allow_str.indexOf("*"+c27.getActionCommand()+"*")>=0){ c27.setSelected(true); }else{c27.setSelected(false);}
	if(log_allow_str.indexOf("*"+c28.getActionCommand()+"*")>=0){ c28.setSelected(true); }else{c28.setSelected(false);}
	if(log_allow_str.indexOf("*"+c29.getActionCommand()+"*")>=0){ c29.setSelected(true); }else{c29.setSelected(false);}
	if(log_allow_str.indexOf("*"+c30.getActionCommand()+"*")>=0){ c30.setSelected(true); }else{c30.setSelected(false);}
	if(log_allow_str.indexOf("*"+c31.getActionCommand()+"*")>=0){ c31.setSelected(true); }else{c31.setSelected(false);}
	if(log_allow_str.indexOf("*"+c32.getActionCommand()+"*")>=0){ c32.setSelected(true); }else{c32.setSelected(false);}
	if(log_allow_str.indexOf("*"+c33.getActionCommand()+"*")>=0){ c33.setSelected(true); }else{c33.setSelected(false);}
	if(log_allow_str.indexOf("*"+c34.getActionCommand()+"*")>=0){ c34.setSelected(true); }else{c34.setSelected(false);}
	if(log_allow_str.indexOf("*"+c35.getActionCommand()+"*")>=0){ c35.setSelected(true); }else{c35.setSelected(false);}
	if(log_allow_str.indexOf("*"+c36.getActionCommand()+"*")>=0){ c36.setSelected(true); }else{c36.setSelected(false);}
	if(log_allow_str.indexOf("*"+c37.getActionCommand()+"*")>=0){ c37.setSelected(true); }else{c37.setSelected(false);}
	if(log_allow_str.indexOf("*"+c38.getActionCommand()+"*")>=0){ c38.setSelected(true); }else{c38.setSelected(false);}
	if(log_allow_str.indexOf("*"+c39.getActionCommand()+"*")>=0){ c39.setSelected(true); }else{c39.setSelected(false);}
	if(log_allow_str.indexOf("*"+c40.getActionCommand()+"*")>=0){ c40.setSelected(true); }else{c40.setSelected(false);}
	if(log_allow_str.indexOf("*"+c41.getActionCommand()+"*")>=0){ c41.setSelected(true); }else{c41.setSelected(false);}
	if(log_allow_str.indexOf("*"+c42.getActionCommand()+"*")>=0){ c42.setSelected(true); }else{c42.setSelected(false);}
	if(log_allow_str.indexOf("*"+c43.getActionCommand()+"*")>=0){ c43.setSelected(true); }else{c43.setSelected(false);}
	if(log_allow_str.indexOf("*"+c44.getActionCommand()+"*")>=0){ c44.setSelected(true); }else{c44.setSelected(false);}
	if(log_allow_str.indexOf("*"+c45.getActionCommand()+"*")>=0){ c45.setSelected(true); }else{c45.setSelected(false);}
	if(log_allow_str.indexOf("*"+c46.getActionCommand()+"*")>=0){ c46.setSelected(true); }else{c46.setSelected(false);}
	
	
	
	
	// Same test for the window group against window_log_allow_str.
	if(window_log_allow_str.indexOf("*"+ch1.getActionCommand()+"*")>=0){ ch1.setSelected(true); }else{ch1.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch2.getActionCommand()+"*")>=0){ ch2.setSelected(true); }else{ch2.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch3.getActionCommand()+"*")>=0){ ch3.setSelected(true); }else{ch3.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch4.getActionCommand()+"*")>=0){ ch4.setSelected(true); }else{ch4.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch5.getActionCommand()+"*")>=0){ ch5.setSelected(true); }else{ch5.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch6.getActionCommand()+"*")>=0){ ch6.setSelected(true); }else{ch6.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch7.getActionCommand()+"*")>=0){ ch7.setSelected(true); }else{ch7.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch8.getActionCommand()+"*")>=0){ ch8.setSelected(true); }else{ch8.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch9.getActionCommand()+"*")>=0){ ch9.setSelected(true); }else{ch9.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch10.getActionCommand()+"*")>=0){ ch10.setSelected(true); }else{ch10.setSelected(false);}

	if(window_log_allow_str.indexOf("*"+ch11.getActionCommand()+"*")>=0){ ch11.setSelected(true); }else{ch11.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch12.getActionCommand()+"*")>=0){ ch12.setSelected(true); }else{ch12.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch13.getActionCommand()+"*")>=0){ ch13.setSelected(true); }else{ch13.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch14.getActionCommand()+"*")>=0){ ch14.setSelected(true); }else{ch14.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch15.getActionCommand()+"*")>=0){ ch15.setSelected(true); }else{ch15.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch16.getActionCommand()+"*")>=0){ ch16.setSelected(true); }else{ch16.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch17.getActionCommand()+"*")>=0){ ch17.setSelected(true); }else{ch17.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch18.getActionCommand()+"*")>=0){ ch18.setSelected(true); }else{ch18.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch19.getActionCommand()+"*")>=0){ ch19.setSelected(true); }else{ch19.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch20.getActionCommand()+"*")>=0){ ch20.setSelected(true); }else{ch20.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch21.getActionCommand()+"*")>=0){ ch21.setSelected(true); }else{ch21.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch22.getActionCommand()+"*")>=0){ ch22.setSelected(true); }else{ch22.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch23.getActionCommand()+"*")>=0){ ch23.setSelected(true); }else{ch23.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch24.getActionCommand()+"*")>=0){ ch24.setSelected(true); }else{ch24.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch25.getActionCommand()+"*")>=0){ ch25.setSelected(true); }else{ch25.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch26.getActionCommand()+"*")>=0){ ch26.setSelected(true); }else{ch26.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch27.getActionCommand()+"*")>=0){ ch27.setSelected(true); }else{ch27.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch28.getActionCommand()+"*")>=0){ ch28.setSelected(true); }else{ch28.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch29.getActionCommand()+"*")>=0){ ch29.setSelected(true); }else{ch29.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch30.getActionCommand()+"*")>=0){ ch30.setSelected(true); }else{ch30.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch31.getActionCommand()+"*")>=0){ ch31.setSelected(true); }else{ch31.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch32.getActionCommand()+"*")>=0){ ch32.setSelected(true); }else{ch32.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch33.getActionCommand()+"*")>=0){ ch33.setSelected(true); }else{ch33.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch34.getActionCommand()+"*")>=0){ ch34.setSelected(true); }else{ch34.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch35.getActionCommand()+"*")>=0){ ch35.setSelected(true); }else{ch35.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch36.getActionCommand()+"*")>=0){ ch36.setSelected(true); }else{ch36.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch37.getActionCommand()+"*")>=0){ ch37.setSelected(true); }else{ch37.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch38.getActionCommand()+"*")>=0){ ch38.setSelected(true); }else{ch38.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch39.getActionCommand()+"*")>=0){ ch39.setSelected(true); }else{ch39.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch40.getActionCommand()+"*")>=0){ ch40.setSelected(true); }else{ch40.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch41.getActionCommand()+"*")>=0){ ch41.setSelected(true); }else{ch41.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch42.getActionCommand()+"*")>=0){ ch42.setSelected(true); }else{ch42.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch43.getActionCommand()+"*")>=0){ ch43.setSelected(true); }else{ch43.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch44.getActionCommand()+"*")>=0){ ch44.setSelected(true); }else{ch44.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch45.getActionCommand()+"*")>=0){ ch45.setSelected(true); }else{ch45.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch46.getActionCommand()+"*")>=0){ ch46.setSelected(true); }else{ch46.setSelected(false);}
	
}
	
	
// Builds the two log-allow strings from the log checkboxes that are selected: each selected
// checkbox adds its action command wrapped in '*'.
	public String refresh_log_allow_str(){
		// Order follows c1 to c46. With c1 (ERROR) and c8 (BAN) ticked the result is *ERROR**BAN*,
		// and with none ticked it is empty.
		String log_allow_str = "";
		if (c1.isSelected())
			log_allow_str += ("*"+c1.getActionCommand())+"*";
		if (c2.isSelected())
			log_allow_str += ("*"+c2.getActionCommand())+"*";
		if (c3.isSelected())
			log_allow_str += ("*"+c3.getActionCommand())+"*";
		if (c4.isSelected())
			log_allow_str += ("*"+c4.getActionCommand())+"*";
		if (c5.isSelected())
			log_allow_str += ("*"+c5.getActionCommand())+"*";
		if (c6.isSelected())
			log_allow_str += ("*"+c6.getActionCommand())+"*";
		if (c7.isSelected())
			log_allow_str += ("*"+c7.getActionCommand())+"*";
		if (c8.isSelected())
			log_allow_str += ("*"+c8.getActionCommand())+"*";
		if (c9.isSelected())
			log_allow_str += ("*"+c9.getActionCommand())+"*";
		if (c10.isSelected())
			log_allow_str += ("*"+c10.getActionCommand())+"*";
		if (c11.isSelected())
			log_allow_str += ("*"+c11.getActionCommand())+"*";
		if (c12.isSelected())
			log_allow_str += ("*"+c12.getActionCommand())+"*";
		if (c13.isSelected())
			log_allow_str += ("*"+c13.getActionCommand())+"*";
		if (c14.isSelected())
			log_allow_str += ("*"+c14.getActionCommand())+"*";
		if (c15.isSelected())
			log_allow_str += ("*"+c15.getActionCommand())+"*";
		if (c16.isSelected())
			log_allow_str += ("*"+c16.getActionCommand())+"*";
		if (c17.isSelected())
			log_allow_str += ("*"+c17.getActionCommand())+"*";
		if (c18.isSelected())
			log_allow_str += ("*"+c18.getActionCommand())+"*";
		if (c19.isSelected())
			log_allow_str += ("*"+c19.getActionCommand())+"*";
		if (c20.isSelected())
			log_allow_str += ("*"+c20.getActionCommand())+"*";
		if (c21.isSelected())
			log_allow_str += ("*"+c21.getActionCommand())+"*";
		if (c22.isSelected())
			log_allow_str += ("*"+c22.getActionCommand())+"*";
		if (c23.isSelected())
			log_allow_str += ("*"+c23.getActionCommand())+"*";
		if (c24.isSelected())
			log_allow_str += ("*"+c24.getActionCommand())+"*";
		if (c25.isSelected())
			log_allow_str += ("*"+c25.getActionCommand())+"*";
		if (c26.isSelected())
			log_allow_str += ("*"+c26.getActionCommand())+"*";
		if (c27.isSelected())
			log_allow_str += ("*"+c27.getActionCommand())+"*";
		if (c28.isSelected())
			log_allow_str += ("*"+c28.getActionCommand())+"*";
		if (c29.isSelected())
			log_allow_str += ("*"+c29.getActionCommand())+"*";
		if (c30.isSelected())
			log_allow_str += ("*"+c30.getActionCommand())+"*";
		if (c31.isSelected())
			log_allow_str += ("*"+c31.getActionCommand())+"*";
		if (c32.isSelected())
			log_allow_str += ("*"+c32.getActionCommand())+"*";
		if (c33.isSelected())
			log_allow_str += ("*"+c33.getActionCommand())+"*";
		if (c34.isSelected())
			log_allow_str += ("*"+c34.getActionCommand())+"*";
		if (c35.isSelected())
			log_allow_str += ("*"+c35.getActionCommand())+"*";
		if (c36.isSelected())
			log_allow_str += ("*"+c36.getActionCommand())+"*";
		if (c37.isSelected())
			log_allow_str += ("*"+c37.getActionCommand())+"*";
		if (c38.isSelected())
			log_allow_str += ("*"+c38.getActionCommand())+"*";
		if (c39.isSelected())
			log_allow_str += ("*"+c39.getActionCommand())+"*";
		if (c40.isSelected())
			log_allow_str += ("*"+c40.getActionCommand())+"*";
		if (c41.isSelected())
			log_allow_str += ("*"+c41.getActionCommand())+"*";
		if (c42.isSelected())
			log_allow_str += ("*"+c42.getActionCommand())+"*";
		if (c43.isSelected())
			log_allow_str += ("*"+c43.getActionCommand())+"*";
		if (c44.isSelected())
			log_allow_str += ("*"+c44.getActionCommand())+"*";
		if (c45.isSelected())
			log_allow_str += ("*"+c45.getActionCommand())+"*";
		if (c46.isSelected())
			log_allow_str += ("*"+c46.getActionCommand())+"*";
		
		return log_allow_str;
	}
	
	public String refresh_window_log_allow_str(){
		// Same build for the ch boxes. The date/time box is not included.
		String window_log_allow_str = "";
		if (ch1.isSelected())
			window_log_allow_str += ("*"+ch1.getActionCommand())+"*";
		if (ch2.isSelected())
			window_log_allow_str += ("*"+ch2.getActionCommand())+"*";
		if (ch3.isSelected())
			window_log_allow_str += ("*"+ch3.getActionCommand())+"*";
		if (ch4.isSelected())
			window_log_allow_str += ("*"+ch4.getActionCommand())+"*";
		if (ch5.isSelected())
			window_log_allow_str += ("*"+ch5.getActionCommand())+"*";
		if (ch6.isSelected())
			window_log_allow_str += ("*"+ch6.getActionCommand())+"*";
		if (ch7.isSelected())
			window_log_allow_str += ("*"+ch7.getActionCommand())+"*";
		if (ch8.isSelected())
			window_log_allow_str += ("*"+ch8.getActionCommand())+"*";
		if (ch9.isSelected())
			window_log_allow_str += ("*"+ch9.getActionCommand())+"*";
		if (ch10.isSelected())
			window_log_allow_str += ("*"+ch10.getActionCommand())+"*";
		if (ch11.isSelected())
			window_log_allow_str += ("*"+ch11.getActionCommand())+"*";
		if (ch12.isSelected())
			window_log_allow_str += ("*"+ch12.getActionCommand())+"*";
		if (ch13.isSelected())
			window_log_allow_str += ("*"+ch13.getActionCommand())+"*";
		if (ch14.isSelected())
			window_log_allow_str += ("*"+ch14.getActionCommand())+"*";
		if (ch15.isSelected())
			window_log_allow_str += ("*"+ch15.getActionCommand())+"*";
		if (ch16.isSelected())
			window_log_allow_str += ("*"+ch16.getActionCommand())+"*";
		if (ch17.isSelected())
			window_log_allow_str += ("*"+ch17.getActionCommand())+"*";
		if (ch18.isSelected())
			window_log_allow_str += ("*"+ch18.getActionCommand())+"*";
		if (ch19.isSelected())
			window_log_allow_str += ("*"+ch19.getActionCommand())+"*";
		if (ch20.isSelected())
			window_log_allow_str += ("*"+ch20.getActionCommand())+"*";
		if (ch21.isSelected())
			window_log_allow_str += ("*"+ch21.getActionCommand())+"*";
		if (ch22.isSelected())
			window_log_allow_str += ("*"+ch22.getActionCommand())+"*";
		if (ch23.isSelected())
			window_log_allow_str += ("*"+ch23.getActionCommand())+"*";
		if (ch24.isSelected())
			window_log_allow_str += ("*"+ch24.getActionCommand())+"*";
		if (ch25.isSelected())
			window_log_allow_str += ("*"+ch25.getActionCommand())+"*";
		if (ch26.isSelected())
			window_log_allow_str += ("*"+ch26.getActionCommand())+"*";
		if (ch27.isSelected())
			window_log_allow_str += ("*"+ch27.getActionCommand())+"*";
		if (ch28.isSelected())
			window_log_allow_str += ("*"+ch28.getActionCommand())+"*";
		if (ch29.isSelected())
			window_log_allow_str += ("*"+ch29.getActionCommand())+"*";
		if (ch30.isSelected())
			window_log_allow_str += ("*"+ch30.getActionCommand())+"*";
		if (ch31.isSelected())
			window_log_allow_str += ("*"+ch31.getActionCommand())+"*";
		if (ch32.isSelected())
			window_log_allow_str += ("*"+ch32.getActionCommand())+"*";
		if (ch33.isSelected())
			window_log_allow_str += ("*"+ch33.getActionCommand())+"*";
		if (ch34.isSelected())
			window_log_allow_str += ("*"+ch34.getActionCommand())+"*";
		if (ch35.isSelected())
			window_log_allow_str += ("*"+ch35.getActionCommand())+"*";
		if (ch36.isSelected())
			window_log_allow_str += ("*"+ch36.getActionCommand())+"*";
		if (ch37.isSelected())
			window_log_allow_str += ("*"+ch37.getActionCommand())+"*";
		if (ch38.isSelected())
			window_log_allow_str += ("*"+ch38.getActionCommand())+"*";
		if (ch39.isSelected())
			window_log_allow_str += ("*"+ch39.getActionCommand())+"*";
		if (ch40.isSelected())
			window_log_allow_str += ("*"+ch40.getActionCommand())+"*";
		if (ch41.isSelected())
			window_log_allow_str += ("*"+ch41.getActionCommand())+"*";
		if (ch42.isSelected())
			window_log_allow_str += ("*"+ch42.getActionCommand())+"*";
		if (ch43.isSelected())
			window_log_allow_str += ("*"+ch43.getActionCommand())+"*";
		if (ch44.isSelected())
			window_log_allow_str += ("*"+ch44.getActionCommand())+"*";
		if (ch45.isSelected())
			window_log_allow_str += ("*"+ch45.getActionCommand())+"*";
		if (ch46.isSelected())
			window_log_allow_str += ("*"+ch46.getActionCommand())+"*";
		
		return window_log_allow_str;
	}

  public void add_ip_restriction_buttonActionPerformed(ActionEvent e) {
    String add_str = "";
    String the_result;
    Object selectedValue;
    boolean insert_before = true;
    Object[] possibleValues = new Object[] {
        "Before", "After"};
    // A null result means the user cancelled, and nothing is added.
    selectedValue = JOptionPane.showInputDialog(null, "Insert before/after selection?",
                                                "CrushFTP IP Insert", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                possibleValues[0]);
    if (selectedValue != null) {
      the_result = (String) selectedValue;
      if (the_result.equals("Before")) {
        insert_before = true;
      } else if (the_result.equals("After")) {
        insert_before = false;
      }
    } else {
      return;
    }
    // Second prompt picks the row type letter.
    possibleValues = new Object[] {
        "Allow", "Deny", "Ban"};
    selectedValue = JOptionPane.showInputDialog(null, "Choose one",
                                                "CrushFTP IPs", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                possibleValues[0]);
    if (selectedValue != null) {
      the_result = (String) selectedValue;
      if (the_result.equals("Allow")) {
        add_str = "A";
      } else if (the_result.equals("Deny")) {
        add_str = "D";
      } else if (the_result.equals("Ban")) {
        add_str = "D";
      }
      // Start IP prompt. Cancelling here or at the stop prompt adds nothing.
      String in = (String) JOptionPane.showInputDialog(null,
          "Please enter a starting IP:", "CrushFTP IPs!",
          JOptionPane.ERROR_MESSAGE, null, null, null);
      if (in != null) {
        add_str += in;
        // Stop IP prompt, prefilled with the start IP so a single address needs one confirmation.
        String in2 = (String) JOptionPane.showInputDialog(null,
            "Please enter a stopping IP:", "CrushFTP IPs!",
            JOptionPane.ERROR_MESSAGE, null, null, in);
        if (in2 != null) {
          add_str += "," + in2;
          // The row is anchored on the selected row.
          int loc = ip_list_field.getSelectedIndex();
          // With no row selected, the first row is the anchor. Before then inserts at the top, and
          // After inserts at index 1 (at the end of an empty list).
          if (loc < 0) {
            loc = 0;
          }
          if (insert_before) {
            ip_restrictions_model.insertElementAt(add_str, loc);
          } else {
            // Math.min keeps the index within the list: with three rows and the last one selected,
            // min(3,3) appends at index 3.
            ip_restrictions_model.insertElementAt(add_str, Math.min(loc + 1, ip_restrictions_model.size()));
          }
        }
      }
    }
  }

  public void edit_ip_restriction_buttonActionPerformed(ActionEvent e) {
    Object[] possibleValues;
    Object selectedValue;
    String add_str = "";
    String the_result;
    // Needs a selected row. Otherwise the button does nothing.
    if (ip_list_field.getSelectedValue() != null) {
      // Temporary bans have a timeout part this editor does not handle, so they can only be
      // removed.
      if (ip_list_field.getSelectedValue().toString().startsWith("T")) {
        JOptionPane.showMessageDialog(this,
                                      "You cannot edit a temp ban...only delete it.", "Alert",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      possibleValues = new Object[] {
          "Allow", "Deny"};
      // Preselects the current type: Deny for D rows, Allow otherwise.
      int id = 0;
      if (ip_list_field.getSelectedValue().toString().startsWith("D")) {
        id = 1;
      }
      selectedValue = JOptionPane.showInputDialog(null, "Choose one",
                                                  "CrushFTP IPs", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                  possibleValues[id]);
      if (selectedValue != null) {
        the_result = (String) selectedValue;
        if (the_result.equals("Allow")) {
          add_str = "A";
        } else if (the_result.equals("Deny")) {
          add_str = "D";
        } else if (the_result.equals("Ban")) {
          add_str = "D";
        }
        // Splits the row at the first comma into start and stop IP to prefill the two prompts.
        String start_ip = ip_list_field.getSelectedValue().toString().substring(1,
                                                                          ip_list_field.getSelectedValue().toString().indexOf(","));
        String stop_ip = ip_list_field.getSelectedValue().toString().substring(ip_list_field.getSelectedValue().toString().indexOf(",") +
            1);
        String in = (String) JOptionPane.showInputDialog(null,
            "Please set the starting IP:", "CrushFTP IPs!",
            JOptionPane.ERROR_MESSAGE, null, null, start_ip);
        if (in != null) {
          add_str += in;
          String in2 = (String) JOptionPane.showInputDialog(null,
              "Please set the stopping IP:",
              "CrushFTP IPs!", JOptionPane.ERROR_MESSAGE, null, null,
              stop_ip);
          if (in2 != null) {
            add_str += "," + in2;
            // Replaces the row in place, keeping its position in the list.
            ip_restrictions_model.setElementAt(add_str, ip_list_field.getSelectedIndex());
          }
        }
      }
    }
  }

  public void remove_ip_restriction_buttonActionPerformed(ActionEvent e) {
    if (ip_list_field.getSelectedValue() != null) {
      // Removes only the display row. do_update rebuilds the stored restrictions from the list.
      ip_restrictions_model.removeElementAt(ip_list_field.getSelectedIndex());
    }
  }

  public void filename_filters_addActionPerformed(ActionEvent e) {
    // Builds a filter line like :UE:.exe; from a location letter (L, R, U, D), a match letter (S,
    // C, E) and the text.
    String add_str = ":";
    String the_result;
    Object selectedValue;
    Object[] possibleValues =
        new Object[] {
        "(Listing) Starts With",
        "(Listing) Contains", "(Listing) Ends With",
        "(Rename) Starts With", "(Rename) Contains",
        "(Rename) Ends With", "(Upload) Starts With",
        "(Upload) Contains", "(Upload) Ends With",
        "(Download) Starts With", "(Download) Contains",
        "(Download) Ends With"};
    selectedValue = JOptionPane.showInputDialog(null, "Choose one",
                                                "Stop Options", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                possibleValues[0]);
    if (selectedValue != null) {
      the_result = (String) selectedValue;
      // Each choice maps to its two-letter code, for example (Upload) Ends With to UE.
      if (the_result.equals("(Listing) Starts With")) {
        add_str += "LS";
      } else if (the_result.equals("(Listing) Contains")) {
        add_str += "LC";
      } else if (the_result.equals("(Listing) Ends With")) {
        add_str += "LE";
      } else if (the_result.equals("(Rename) Starts With")) {
        add_str += "RS";
      } else if (the_result.equals("(Rename) Contains")) {
        add_str += "RC";
      } else if (the_result.equals("(Rename) Ends With")) {
        add_str += "RE";
      } else if (the_result.equals("(Upload) Starts With")) {
        add_str += "US";
      } else if (the_result.equals("(Upload) Contains")) {
        add_str += "UC";
      } else if (the_result.equals("(Upload) Ends With")) {
        add_str += "UE";
      } else if (the_result.equals("(Download) Starts With")) {
        add_str += "DS";
      } else if (the_result.equals("(Download) Contains")) {
        add_str += "DC";
      } else if (the_result.equals("(Download) Ends With")) {
        add_str += "DE";
      }
      String in = (String) JOptionPane.showInputDialog(null,
          "Please enter the text:", "CrushFTP Filters!",
          JOptionPane.ERROR_MESSAGE, null, null, null);
      // Cancelling the text prompt adds nothing.
      if (in != null) {
        add_str += ":" + in + ";";
        // trim drops the leading CRLF when the field was empty, so the first filter has no blank
        // line before it.
        filename_filters_field.setText( (filename_filters_field.getText() + CRLF + add_str).
                                       trim());
      }
    }
  }

  public int IG(String data) {
    // Reads an int setting from item.
    int x = 0;
    try {
      // A missing or non-numeric value throws NumberFormatException here.
      x = Integer.parseInt(item.getProperty(data));
    } catch (Exception ex) {
      // Falls back to the default and writes it into item as text. If the default is not a number
      // either, the exception goes to the caller.
      x = Integer.parseInt(server_status_frame.real_server_status_obj.default_settings.getProperty(
          data));
      item.put(data, String.valueOf(x));
    }
    return x;
  }

  public String SG(String data) {
    String return_data = "";
    // Uses a sentinel to spot missing keys. getProperty also returns the sentinel when the stored
    // value is not a String, so such keys fall back too.
    return_data = item.getProperty(data, "<NOT FOUND>");
    if (return_data.equals("<NOT FOUND>")) {
      // Missing in item, so the default is used and copied into item. If the defaults lack the key
      // as well, the put gets null and Hashtable throws NullPointerException.
      return_data = server_status_frame.real_server_status_obj.default_settings.
          getProperty(data);
      item.put(data, return_data);
    }
    return return_data;
  }

  public boolean BG(String data) {
    boolean test = false;
    try {
      // Only the exact string true counts. A missing key throws NullPointerException and goes to
      // the default, but TRUE or yes gives false without any fallback.
      test = item.getProperty(data).equals("true");

    } catch (Exception ex) {
      test = server_status_frame.real_server_status_obj.default_settings.
          getProperty(data).equals("true");
      // Writes the default back so later reads find the key.
      item.put(data, String.valueOf(test));
    }
    return test;
  }

  public void vars_listValueChanged(ListSelectionEvent e) {
    // Ignores events that leave nothing selected.
    if (vars_list.getSelectedValue() != null) {
      try {
        // Non-String values come back from getProperty as null, and setText(null) clears the
        // editor.
        var_text.setText(item.getProperty(vars_list.getSelectedValue().toString()));
      } catch (Exception ex) {}
      // Enables the editor and its three buttons once a variable is selected.
      var_text.setEnabled(true);
      apply_var_button.setEnabled(true);
      pick_sound_button.setEnabled(true);
      pick_mirror_button.setEnabled(true);
    }
  }

  public void add_var_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a %variable%:", "CrushFTP Variables!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      // Names must start and end with %. A lone % passes both checks.
      if (in.startsWith("%") && in.endsWith("%")) {
        // Added at the end. refresh_items sorts it on the next reload.
        vars_list_model.addElement(in);
        // Starts empty. Re-adding an existing name lists it twice and resets its value to empty.
        item.put(in, "");
      } else {
        JOptionPane.showMessageDialog(this,
                                      "Variable must start and end with '%'.", "Alert",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void remove_var_buttonActionPerformed(ActionEvent e) {
    if (vars_list.getSelectedIndex() >= 0) {
      // Removes the key from item first, then the row.
      item.remove(vars_list.getSelectedValue().toString());
      vars_list_model.removeElementAt(vars_list.getSelectedIndex());
      var_text.setText("");
    }
  }

  public void apply_var_buttonActionPerformed(ActionEvent e) {
    if (vars_list.getSelectedIndex() >= 0) {
      // Writes the editor text under the selected key.
      item.put(vars_list.getSelectedValue().toString(), var_text.getText());
    }
  }

  public void email_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      // The new event gets a Properties with its command and name. A duplicate name replaces the
      // stored event and adds a second row.
      email_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "EMAIL");
      pp.put("name", in);
      item.put("EVENT:EMAIL:" + in, pp);
    }
  }

  public void email_remove_buttonActionPerformed(ActionEvent e) {
    if (event_email_list.getSelectedIndex() >= 0) {
      // Removes the stored event, then the row, and clears the form.
      item.remove("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      email_list_model.removeElementAt(event_email_list.getSelectedIndex());
      email_user_data.setText("");
      email_dir_data.setText("");
      // Index 0 is the empty event choice.
      email_command_data.setSelectedIndex(0);
      email_to_data.setText("");
      email_from_data.setText("");
      email_subject_data.setText("");
      email_body_data.setText("");
      email_smtp_data.setText("");
      email_username_data.setText("");
      email_password_data.setText("");
    }
  }

  public void email_copy_button_actionPerformed(ActionEvent e) {
    if (event_email_list.getSelectedIndex() >= 0) {
      String in = (String) JOptionPane.showInputDialog(null,
          "Please enter a name for this copy:",
          "CrushFTP Events!", JOptionPane.ERROR_MESSAGE, null, null,
          null);
      if (in != null) {
        // Needs a name for the copy. Cancelling does nothing.
        Properties pp = (Properties) item.get("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
        //copies the email event
        pp = (Properties) pp.clone();
        email_list_model.addElement(in);
        // Only the name changes. Search, addresses and body stay the same as the source event.
        pp.put("name", in);
        item.put("EVENT:EMAIL:" + in, pp);
      }
    }
  }

  public void email_apply_buttonActionPerformed(ActionEvent e) {
    if (event_email_list.getSelectedIndex() >= 0) {
      // Writes the form into the selected event's Properties in place.
      Properties pp = (Properties) item.get("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      String the_user = email_user_data.getText();
      // Empty user and dir become the literal text null in the search key.
      if (the_user.equals("")) {
        the_user = "null";
      }
      String the_dir = email_dir_data.getText();
      if (the_dir.equals("")) {
        the_dir = "null";
      }
      // Maps the shown event to the command stored in search and email_command_data.
      String the_command = email_command_data.getSelectedItem().toString();
      if (the_command.equals("Upload")) {
        the_command = "STOR";
      } else if (the_command.equals("Download")) {
        the_command = "RETR";
      } else if (the_command.equals("Change Dir")) {
        the_command = "CWD";
      } else if (the_command.equals("Rename")) {
        the_command = "RNTO";
      } else if (the_command.equals("Delete")) {
        the_command = "DELE";
      } else if (the_command.equals("Logout")) {
        the_command = "QUIT";
        // Logout and Disconnect clear the dir field, so the stored email_dir_data is "" and the
        // search key holds "null" for the dir.
        email_dir_data.setText("");
        the_dir = "null";
      } else if (the_command.equals("Disconnect")) {
        the_command = "Disconnected";
        email_dir_data.setText("");
        the_dir = "null";
      }
      // No event chosen becomes null as well.
      if (the_command.equals("")) {
        the_command = "null";
      }
      // For user1, an empty dir and Upload, the search value is user1*null*STOR.
      pp.put("search", the_user + "*" + the_dir + "*" + the_command);
      pp.put("email_user_data", email_user_data.getText());
      pp.put("email_dir_data", email_dir_data.getText());
      // Stores the translated command, which event_email_listValueChanged maps back to the shown
      // word.
      pp.put("email_command_data", the_command);
      pp.put("to", email_to_data.getText());
      pp.put("from", email_from_data.getText());
      pp.put("subject", email_subject_data.getText());
      pp.put("body", email_body_data.getText());
      pp.put("smtp_server", email_smtp_data.getText());
      pp.put("user_name", email_username_data.getText());
      // The SMTP password is stored as typed.
      pp.put("user_pass", email_password_data.getText());
    }
  }

  public void event_email_listValueChanged(ListSelectionEvent e) {
    if (event_email_list.getSelectedValue() != null) {
      // Loads the selected event's stored values, using empty strings for missing ones.
      Properties pp = (Properties) item.get(
          "EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      email_user_data.setText(pp.getProperty("email_user_data", ""));
      email_dir_data.setText(pp.getProperty("email_dir_data", ""));
      // Reverse of the apply mapping: STOR back to Upload, Disconnected back to Disconnect.
      String sel_item = pp.getProperty("email_command_data", "");
      if (sel_item.equals("STOR")) {
        sel_item = "Upload";
      } else if (sel_item.equals("RETR")) {
        sel_item = "Download";
      } else if (sel_item.equals("CWD")) {
        sel_item = "Change Dir";
      } else if (sel_item.equals("RNTO")) {
        sel_item = "Rename";
      } else if (sel_item.equals("DELE")) {
        sel_item = "Delete";
      } else if (sel_item.equals("QUIT")) {
        sel_item = "Logout";
      } else if (sel_item.equals("Disconnected")) {
        sel_item = "Disconnect";
      }
      // setSelectedItem leaves the current choice when the stored value is not one of the combo
      // entries.
      email_command_data.setSelectedItem(sel_item);
      email_to_data.setText(pp.getProperty("to", ""));
      email_from_data.setText(pp.getProperty("from", ""));
      email_subject_data.setText(pp.getProperty("subject", ""));
      email_body_data.setText(pp.getProperty("body", ""));
      email_smtp_data.setText(pp.getProperty("smtp_server", ""));
      email_username_data.setText(pp.getProperty("user_name", ""));
      email_password_data.setText(pp.getProperty("user_pass", ""));

      // The whole form and its buttons are enabled once an event is selected.
      email_user_data.setEnabled(true);
      email_dir_data.setEnabled(true);
      email_command_data.setEnabled(true);
      email_to_data.setEnabled(true);
      email_from_data.setEnabled(true);
      email_subject_data.setEnabled(true);
      email_body_data.setEnabled(true);
      email_smtp_data.setEnabled(true);
      email_username_data.setEnabled(true);
      email_password_data.setEnabled(true);

      email_apply_button.setEnabled(true);
      test_email_button.setEnabled(true);
    }
  }

  public void test_email_buttonActionPerformed(ActionEvent e) {
    // Tests with the current form values, not the applied ones, with a fixed placeholder text for
    // the event data.
    String results = common_code.send_mail(SG("server_ip"),
                                           "%No Data...only a test%", email_to_data.getText(),
                                           email_from_data.getText(), "", "", email_subject_data.getText(),
                                           email_body_data.getText(), email_smtp_data.getText(),
                                           email_username_data.getText(), email_password_data.getText(), null);
    // Shows whatever common_code.send_mail returned.
    JOptionPane.showMessageDialog(null, results, "Alert",
                                  JOptionPane.ERROR_MESSAGE);
  }

  public void log_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      // Creates a log event with command ADD_LOG under EVENT:ADD_LOG: plus the name.
      log_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "ADD_LOG");
      pp.put("name", in);
      item.put("EVENT:ADD_LOG:" + in, pp);
    }
  }

  public void log_remove_buttonActionPerformed(ActionEvent e) {
    if (event_log_list.getSelectedIndex() >= 0) {
      // Removes the stored event and the row, and clears the two fields.
      item.remove("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      log_list_model.removeElementAt(event_log_list.getSelectedIndex());
      log_search_data.setText("");
      log_data.setText("");
    }
  }

  public void log_apply_buttonActionPerformed(ActionEvent e) {
    if (event_log_list.getSelectedIndex() >= 0) {
      Properties pp = (Properties) item.get("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      // Stores the search pattern and the log text in the selected event.
      pp.put("search", log_search_data.getText());
      pp.put("data", log_data.getText());
    }
  }

  public void event_log_listValueChanged(ListSelectionEvent e) {
    if (event_log_list.getSelectedValue() != null) {
      // Loads search and data and enables the editor.
      Properties pp = (Properties) item.get("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      log_search_data.setText(pp.getProperty("search", ""));
      log_data.setText(pp.getProperty("data", ""));

      log_search_data.setEnabled(true);
      log_data.setEnabled(true);

      log_apply_button.setEnabled(true);
    }
  }

  public void beep_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      // Creates a beep event with command BEEP under EVENT:BEEP: plus the name.
      beep_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "BEEP");
      pp.put("name", in);
      item.put("EVENT:BEEP:" + in, pp);
    }
  }

  public void beep_remove_buttonActionPerformed(ActionEvent e) {
    if (event_beep_list.getSelectedIndex() >= 0) {
      // Removes the stored beep event and its row, and clears the fields.
      item.remove("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      beep_list_model.removeElementAt(event_beep_list.getSelectedIndex());
      beep_search_data.setText("");
      beep_data.setText("");
    }
  }

  public void beep_apply_buttonActionPerformed(ActionEvent e) {
    if (event_beep_list.getSelectedIndex() >= 0) {
      Properties pp = (Properties) item.get("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      // Stores the search pattern and beep amount.
      pp.put("search", beep_search_data.getText());
      pp.put("data", beep_data.getText());
    }
  }

  public void event_beep_listValueChanged(ListSelectionEvent e) {
    if (event_beep_list.getSelectedValue() != null) {
      // Loads the beep event's search and data, then enables its editor.
      Properties pp = (Properties) item.get("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      beep_search_data.setText(pp.getProperty("search", ""));
      beep_data.setText(pp.getProperty("data", ""));

      beep_search_data.setEnabled(true);
      beep_data.setEnabled(true);

      beep_apply_button.setEnabled(true);
    }
  }

  public void file_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      // Creates a file event with command FILE_IO under EVENT:FILE_IO: plus the name.
      file_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "FILE_IO");
      pp.put("name", in);
      item.put("EVENT:FILE_IO:" + in, pp);
    }
  }

	public void file_remove_buttonActionPerformed(ActionEvent e) {
		if(event_file_list.getSelectedIndex() >= 0)
		{
			// Removes the stored file event and its row.
			item.remove(new StringBuffer("EVENT:FILE_IO:").append(event_file_list.getSelectedValue().toString()).toString());
			file_list_model.removeElementAt(event_file_list.getSelectedIndex());
			file_search_data.setText("");
			file_path_data.setText("");
			// Resets the action to Copy, the same default jbInit selects.
			file_copy_radio.setSelected(true);
			file_move_radio.setSelected(false);
			file_delete_radio.setSelected(false);
		}
	}

	public void file_apply_buttonActionPerformed(ActionEvent e) {
		if(event_file_list.getSelectedIndex() >= 0)
		{
			// Stores search, path and the chosen action in the selected event.
			Properties saver = (Properties)item.get(new StringBuffer("EVENT:FILE_IO:").append(event_file_list.getSelectedValue().toString()).toString());
			saver.put("search", file_search_data.getText());
			saver.put("path", file_path_data.getText());
			// Stays empty only if no radio is selected, which the group and the Copy default
			// prevent once a choice has been made.
			String type="";
			if(file_copy_radio.isSelected())
				type = "COPY";
			else
				if(file_move_radio.isSelected())
					type = "MOVE";
				else if(file_delete_radio.isSelected())
					type = "DELETE";
			saver.put("type", type);
		}
	}

	public void event_file_listValueChanged(ListSelectionEvent e) {
		if(event_file_list.getSelectedValue() != null)
		{
			Properties refresher = (Properties)item.get(new StringBuffer("EVENT:FILE_IO:").append(event_file_list.getSelectedValue().toString()).toString());
			file_search_data.setText(refresher.getProperty("search",""));
			file_path_data.setText(refresher.getProperty("path",""));
			String type=refresher.getProperty("type","");
			// Starts from Copy, so an unknown or missing type shows as Copy.
			file_copy_radio.setSelected(true);
			file_move_radio.setSelected(false);
			file_delete_radio.setSelected(false);
			if(type.equals("COPY"))
				file_copy_radio.setSelected(true);
			else
				if(type.equals("MOVE"))
					file_move_radio.setSelected(true);
				else if(type.equals("DELETE"))
					file_delete_radio.setSelected(true);

			// Enables the editor after loading.
			file_search_data.setEnabled(true);
			file_path_data.setEnabled(true);
			file_copy_radio.setEnabled(true);
			file_move_radio.setEnabled(true);
			file_delete_radio.setEnabled(true);
			file_apply_button.setEnabled(true);
		}
	}

	public void remove_dir_cache_buttonActionPerformed(ActionEvent e) {
		if(dir_cache_list.getSelectedIndex() >= 0)
		{
			// The list holds whole keys, so the row text is removed from item as is.
			item.remove(dir_cache_list.getSelectedValue().toString());
			dir_cache_list_model.removeElementAt(dir_cache_list.getSelectedIndex());
		}
	}

	public void add_file_verifier_buttonActionPerformed(ActionEvent e) {
		// Extensions must start with a dot. Cancelling does nothing.
		String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter an extension in the form '.XXX':", "CrushFTP File Verifier!", JOptionPane.ERROR_MESSAGE, null, null, null);
		if(inputValue != null)
		{
			if(inputValue.startsWith("."))
			{
				file_verifier_list_model.addElement(inputValue);
				// Adding the same extension twice lists it twice but shares one key, which keeps its
				// data; removing either entry drops the stored data.
				if(!item.containsKey("file_verifier_" + inputValue))
					item.put("file_verifier_" + inputValue, "");
			}
			else
				JOptionPane.showMessageDialog(this,"Verifier must start with a '.'!","Alert",JOptionPane.ERROR_MESSAGE);
		}
	}

	public void remove_file_verifier_buttonActionPerformed(ActionEvent e) {
		if(file_verifier_list.getSelectedIndex() >= 0)
		{
			// Removes the stored key and the row, then clears all fields.
			item.remove("file_verifier_" + file_verifier_list.getSelectedValue().toString());
			file_verifier_list_model.removeElementAt(file_verifier_list.getSelectedIndex());
			file_verifier_type_field.setText("");
			file_verifier_creator_field.setText("");
			file_verifier_data1_field.setText("");
			file_verifier_data2_field.setText("");
			file_verifier_data3_field.setText("");
			file_verifier_data4_field.setText("");
			file_verifier_data5_field.setText("");
		}
	}

	public void apply_file_verifier_buttonActionPerformed(ActionEvent e) {
		if(file_verifier_list.getSelectedIndex() >= 0)
		{
			// Type and creator must be exactly 4 characters each, or nothing is saved.
			if(file_verifier_type_field.getText().length() == 4 && file_verifier_creator_field.getText().length() == 4)
			{
				// type and creator codes, then each non-empty data block prefixed by its length as a char
				String the_data="";
				the_data += file_verifier_type_field.getText() + "" + file_verifier_creator_field.getText();
				if(file_verifier_data1_field.getText().length() > 0)
				{
					// Example: type ABCD, creator EFGH and data1 xy give ABCDEFGH, then the
					// character with code 2, then xy, 11 characters in all.
					the_data += (char)(file_verifier_data1_field.getText().length()) + file_verifier_data1_field.getText();
				}
				if(file_verifier_data2_field.getText().length() > 0)
				{
					the_data += (char)(file_verifier_data2_field.getText().length()) + file_verifier_data2_field.getText();
				}
				if(file_verifier_data3_field.getText().length() > 0)
				{
					the_data += (char)(file_verifier_data3_field.getText().length()) + file_verifier_data3_field.getText();
				}
				if(file_verifier_data4_field.getText().length() > 0)
				{
					the_data += (char)(file_verifier_data4_field.getText().length()) + file_verifier_data4_field.getText();
				}
				if(file_verifier_data5_field.getText().length() > 0)
				{
					the_data += (char)(file_verifier_data5_field.getText().length()) + file_verifier_data5_field.getText();
				}
				// Replaces the verifier's value under file_verifier_ plus the extension.
				item.put("file_verifier_" + file_verifier_list.getSelectedValue().toString(), the_data);
			}
			else
				JOptionPane.showMessageDialog(this,"Type and Creator field must be 4 characters long!  Data not saved!","Alert",JOptionPane.ERROR_MESSAGE);
		}
	}

	public void file_verifier_listValueChanged(ListSelectionEvent e) {
		if(file_verifier_list.getSelectedValue() != null)
		{
			try
			{
				// Clears every field first, so a short or empty value leaves the rest blank.
				file_verifier_type_field.setText("");
				file_verifier_creator_field.setText("");
				file_verifier_data1_field.setText("");
				file_verifier_data2_field.setText("");
				file_verifier_data3_field.setText("");
				file_verifier_data4_field.setText("");
				file_verifier_data5_field.setText("");
				String data = item.getProperty("file_verifier_" + file_verifier_list.getSelectedValue().toString());
				// A new verifier has an empty value, so substring(0, 4) throws and the outer catch
				// leaves all fields blank.
				file_verifier_type_field.setText(data.substring(0, 4));
				file_verifier_creator_field.setText(data.substring(4, 8));
				// Shows the raw remainder first. The length-prefixed parse below replaces it when
				// it succeeds.
				file_verifier_data1_field.setText(data.substring(8));
				int loc = 8;
				// Each block starts with a character whose code is its length.
				int len = data.charAt(loc);
				try
				{
					// Trace for ABCDEFGH, code 2, xy: len is 2, data1 becomes xy, loc moves to 11,
					// and charAt(11) throws, ending the parse with fields 2 to 5 blank.
					file_verifier_data1_field.setText(data.substring(loc+1, loc+1+len));
					loc = len + loc + 1;
					len = data.charAt(loc);
					file_verifier_data2_field.setText(data.substring(loc+1, loc+1+len));
					loc = len + loc + 1;
					len = data.charAt(loc);
					file_verifier_data3_field.setText(data.substring(loc+1, loc+1+len));
					loc = len + loc + 1;
					len = data.charAt(loc);
					file_verifier_data4_field.setText(data.substring(loc+1, loc+1+len));
					loc = len + loc + 1;
					len = data.charAt(loc);
					file_verifier_data5_field.setText(data.substring(loc+1, loc+1+len));
				}
				catch(Exception e2)
				{
				}
			}
			catch(Exception e1)
			{
			}
			// The editor is enabled even when parsing failed.
			file_verifier_type_field.setEnabled(true);
			file_verifier_creator_field.setEnabled(true);
			file_verifier_data1_field.setEnabled(true);
			file_verifier_data2_field.setEnabled(true);
			file_verifier_data3_field.setEnabled(true);
			file_verifier_data4_field.setEnabled(true);
			file_verifier_data5_field.setEnabled(true);
			apply_file_verifier_button.setEnabled(true);
		}
	}

	public void add_server_buttonActionPerformed(ActionEvent e) {
		// Zero equals YES_OPTION, so once servers are stopped the confirmation is skipped.
		int input_value = 0;
		if(!servers_stopped)
			input_value = JOptionPane.showConfirmDialog(null, "Before you can do this all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences.)", "Servers?", JOptionPane.YES_NO_OPTION);
		if(input_value == JOptionPane.YES_OPTION)
		{
			servers_stopped = true;
			// The servers are stopped as soon as the user agrees, even if the address prompts are
			// then cancelled.
			server_status_frame.stop_server(true);
			String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter an ip to listen on:", "IP", JOptionPane.ERROR_MESSAGE, null, null, null);
			if(inputValue != null)
			{
				String the_ip = inputValue;
				inputValue = (String) JOptionPane.showInputDialog(null, "Please enter a port to listen on:", "PORT", JOptionPane.ERROR_MESSAGE, null, null, null);
				if(inputValue != null)
				{
					String the_port = inputValue;
					// The new row shows ip:port without the encryption status until Set or a
					// reload.
					String the_item = new StringBuffer(String.valueOf(the_ip)).append(":").append(the_port).toString();
					Properties server_item = new Properties();
					server_item.put("ip",the_ip);
					server_item.put("port",the_port);
					server_item.put("require_encryption","false");
					server_item.put("explicit_ssl","false");
					server_item.put("explicit_tls","false");
					server_item.put("implicit_ssl","false");
					// Appends to both parallel lists, keeping their indexes aligned.
					pref_server_items.addElement(server_item);
					server_list_model.addElement(the_item);
				}
			}
		}
	}

	public void remove_serverActionPerformed(ActionEvent e) {
		// Needs a selected listener. Otherwise nothing happens.
		if(!server_list.isSelectionEmpty())
		{
			int input_value = 0;
			if(!servers_stopped)
				input_value = JOptionPane.showConfirmDialog(null, "Before you can do this all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences)", "Servers?", JOptionPane.YES_NO_OPTION);
			if(input_value == JOptionPane.YES_OPTION)
			{
				servers_stopped = true;
				server_status_frame.stop_server(true);
				// Removes from both lists at the same index. The selected index is read again for
				// the second call and is still the same, because the first removal does not touch
				// the list model.
				pref_server_items.removeElementAt(server_list.getSelectedIndex());
				server_list_model.removeElementAt(server_list.getSelectedIndex());
			}
		}
	}

	public void irc_remove_buttonActionPerformed(ActionEvent e) {
		if(irc_channel_list.getSelectedValue() != null)
		{
			// Removes the channel's Properties and its row at the same index.
			irc_channel_list_vec.removeElementAt(irc_channel_list.getSelectedIndex());
			irc_channel_list_model.removeElementAt(irc_channel_list.getSelectedIndex());
		}
	}

	public void irc_add_buttonActionPerformed(ActionEvent e) {
		Properties irc_item = new Properties();
		String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter a channel to broadcast on (duplicates are ok):", "Channel?", JOptionPane.ERROR_MESSAGE, null, null, null);
		if(inputValue != null)
		{
			irc_item.put("channel", inputValue);
			// Duplicate channel names are allowed. Each gets its own Properties.
			irc_channel_list_vec.addElement(irc_item);
			irc_channel_list_model.addElement(inputValue);
		}
	}

	public void irc_channel_listMousePressed(MouseEvent e) {
		if(irc_channel_list.getSelectedValue() != null)
		{
			// Reads the channel by index from the parallel Vector. Only mouse presses trigger
			// this, not keyboard moves.
			Properties irc_item = (Properties) irc_channel_list_vec.elementAt(irc_channel_list.getSelectedIndex());
			irc_ftp_user_field.setText(irc_item.getProperty("irc_ftp_user",""));
			irc_user_uploads_c.setSelected((irc_item.getProperty("irc_user_uploads","false").equals("true")));
			irc_user_downloads_c.setSelected((irc_item.getProperty("irc_user_downloads","false").equals("true")));
			irc_top_downloads_c.setSelected((irc_item.getProperty("irc_top_downloads","false").equals("true")));
			irc_top_downloads_num_field.setText(irc_item.getProperty("irc_top_downloads_num","0"));
			irc_top_downloaders_c.setSelected((irc_item.getProperty("irc_top_downloaders","false").equals("true")));
			irc_top_downloaders_num_field.setText(irc_item.getProperty("irc_top_downloaders_num","0"));
			irc_top_uploaders_c.setSelected((irc_item.getProperty("irc_top_uploaders","false").equals("true")));
			irc_top_uploaders_num_field.setText(irc_item.getProperty("irc_top_uploaders_num","0"));
			irc_server_bandwidth_c.setSelected((irc_item.getProperty("irc_server_bandwidth","false").equals("true")));
			irc_weekly_downloaders_c.setSelected((irc_item.getProperty("irc_weekly_downloaders","false").equals("true")));
			irc_weekly_downloaders_num_field.setText(irc_item.getProperty("irc_weekly_downloaders_num","0"));
			irc_weekly_uploaders_c.setSelected((irc_item.getProperty("irc_weekly_uploaders","false").equals("true")));
			irc_weekly_uploaders_num_field.setText(irc_item.getProperty("irc_weekly_uploaders_num","0"));
			irc_top_download_pass_c.setSelected((irc_item.getProperty("irc_top_download_pass","false").equals("true")));
			allow_opping_c.setSelected((irc_item.getProperty("irc_allow_opping","false")).equals("true"));
			irc_recent_uploads_c.setSelected((irc_item.getProperty("irc_recent_uploads","false").equals("true")));
			irc_recent_uploads_pass_c.setSelected((irc_item.getProperty("irc_recent_uploads_pass","false").equals("true")));
			irc_refresh_minutes_field.setText(irc_item.getProperty("irc_refresh_minutes","5"));
			irc_message_field.setText(irc_item.getProperty("irc_message",""));

			irc_ftp_user_field.setEnabled(true);
			irc_user_uploads_c.setEnabled(true);
			irc_user_downloads_c.setEnabled(true);
			irc_top_downloads_c.setEnabled(true);
			irc_top_downloads_num_field.setEnabled(true);
			irc_top_downloaders_c.setEnabled(true);
			irc_top_downloaders_num_field.setEnabled(true);
			irc_top_uploaders_c.setEnabled(true);
			irc_top_uploaders_num_field.setEnabled(true);
			irc_server_bandwidth_c.setEnabled(true);
			irc_weekly_downloaders_c.setEnabled(true);
			irc_weekly_downloaders_num_field.setEnabled(true);
			irc_weekly_uploaders_c.setEnabled(true);
			irc_weekly_uploaders_num_field.setEnabled(true);
			irc_top_download_pass_c.setEnabled(true);
			allow_opping_c.setEnabled(true);
			irc_recent_uploads_c.setEnabled(true);
			irc_recent_uploads_pass_c.setEnabled(true);
			irc_refresh_minutes_field.setEnabled(true);
			irc_message_field.setEnabled(true);
			irc_save_button.setEnabled(true);
		}
		else
		{
			// With nothing selected, the per-channel editor is disabled.
			irc_ftp_user_field.setEnabled(false);
			irc_user_uploads_c.setEnabled(false);
			irc_user_downloads_c.setEnabled(false);
			irc_top_downloads_c.setEnabled(false);
			irc_top_downloads_num_field.setEnabled(false);
			irc_top_downloaders_c.setEnabled(false);
			irc_top_downloaders_num_field.setEnabled(false);
			irc_top_uploaders_c.setEnabled(false);
			irc_top_uploaders_num_field.setEnabled(false);
			irc_server_bandwidth_c.setEnabled(false);
			irc_weekly_downloaders_c.setEnabled(false);
			irc_weekly_downloaders_num_field.setEnabled(false);
			irc_weekly_uploaders_c.setEnabled(false);
			irc_weekly_uploaders_num_field.setEnabled(false);
			irc_top_download_pass_c.setEnabled(false);
			allow_opping_c.setEnabled(false);
			irc_recent_uploads_c.setEnabled(false);
			irc_recent_uploads_pass_c.setEnabled(false);
			irc_refresh_minutes_field.setEnabled(false);
			irc_message_field.setEnabled(false);
			irc_save_button.setEnabled(false);
		}
	}

	public void irc_save_buttonActionPerformed(ActionEvent e) {
		if(irc_channel_list.getSelectedValue() != null)
		{
			// Writes into the channel's own Properties. setElementAt then stores the same object
			// back.
			Properties irc_item = (Properties) irc_channel_list_vec.elementAt(irc_channel_list.getSelectedIndex());
			irc_item.put("irc_ftp_user",irc_ftp_user_field.getText());
			irc_item.put("irc_user_uploads",String.valueOf(irc_user_uploads_c.isSelected()));
			irc_item.put("irc_user_downloads",String.valueOf(irc_user_downloads_c.isSelected()));
			irc_item.put("irc_top_downloads",String.valueOf(irc_top_downloads_c.isSelected()));
			irc_item.put("irc_top_downloads_num",irc_top_downloads_num_field.getText());
			irc_item.put("irc_top_downloaders",String.valueOf(irc_top_downloaders_c.isSelected()));
			irc_item.put("irc_top_downloaders_num",irc_top_downloaders_num_field.getText());
			irc_item.put("irc_top_uploaders",String.valueOf(irc_top_uploaders_c.isSelected()));
			irc_item.put("irc_top_uploaders_num",irc_top_uploaders_num_field.getText());
			irc_item.put("irc_server_bandwidth",String.valueOf(irc_server_bandwidth_c.isSelected()));
			irc_item.put("irc_weekly_downloaders",String.valueOf(irc_weekly_downloaders_c.isSelected()));
			irc_item.put("irc_weekly_downloaders_num",irc_weekly_downloaders_num_field.getText());
			irc_item.put("irc_weekly_uploaders",String.valueOf(irc_weekly_uploaders_c.isSelected()));
			irc_item.put("irc_weekly_uploaders_num",irc_weekly_uploaders_num_field.getText());
			irc_item.put("irc_top_download_pass",String.valueOf(irc_top_download_pass_c.isSelected()));
			irc_item.put("irc_allow_opping",String.valueOf(allow_opping_c.isSelected()));
			irc_item.put("irc_recent_uploads",String.valueOf(irc_recent_uploads_c.isSelected()));
			irc_item.put("irc_recent_uploads_pass",String.valueOf(irc_recent_uploads_pass_c.isSelected()));
			irc_item.put("irc_refresh_minutes",irc_refresh_minutes_field.getText());
			irc_item.put("irc_message",irc_message_field.getText());
			irc_channel_list_vec.setElementAt(irc_item, irc_channel_list.getSelectedIndex());
		}
	}

	public void irc_add_command_buttonActionPerformed(ActionEvent e) {
		Properties irc_item = new Properties();
		String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter a command:", "Command?", JOptionPane.ERROR_MESSAGE, null, null, null);
		if(inputValue != null)
		{
			irc_item.put("command", inputValue);
			// Appends a command with no response until one is saved.
			irc_command_list_vec.addElement(irc_item);
			irc_command_list_model.addElement(inputValue);
		}
	}



    void irc_default_commands_button_actionPerformed(ActionEvent e) {
        // Appends the eight built-in commands. Pressing again adds them a second time.
        Properties irc_item = new Properties();
        irc_item.put("command", "!a");
        irc_item.put("response", "%auth%");
        irc_item.put("comment", "expects the user to issue it with '!a \"user\" \"pass\"'. Once a user has authenticated to your server they can issue any other command you have.");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!a");

        irc_item = new Properties();
        irc_item.put("command", "!i");
        irc_item.put("response", "%invite%");
        irc_item.put("comment", "invites you into the channel the bot is on");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!i");

        irc_item = new Properties();
        irc_item.put("command", "!op");
        irc_item.put("response", "%operator%");
        irc_item.put("comment", "makes you a channel operator if the bot has ops and your user settings on the server allow it");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!op");

        irc_item = new Properties();
        irc_item.put("command", "!quit");
        irc_item.put("comment", "signs you off the irc bot");
        irc_item.put("response", "%logout%");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!quit");
        
        irc_item = new Properties();
        irc_item.put("command", "!kick");
        irc_item.put("response", "%kick%");
        irc_item.put("comment", "expects a username in quotes");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!kick");
        irc_item = new Properties();
        irc_item.put("command", "!ban");
        irc_item.put("response", "%ban%");
        irc_item.put("comment", "expects a username in quotes");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!ban");
        
        irc_item = new Properties();
        irc_item.put("command", "!list");
        irc_item.put("response", "%list%");
        irc_item.put("comment", "expects a dir not in quotes...like \"!L /Games/\" (assumign you made a command of !L with the %list% variable in it.");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!list");
        
        irc_item = new Properties();
        irc_item.put("command", "!search");
        irc_item.put("response", "%search%");
        irc_item.put("comment", "expects a file/dir to search for in quotes. It has optional parameters of \"depth=\" for how deep to search in folders...RARELY go above 3, \"dir=\" for a starting dir. 'remote=true/false' for whether to search in remote dirs, and \"type=DIR/FILE/ALL\".");
        irc_command_list_vec.addElement(irc_item);
        irc_command_list_model.addElement("!search");
 
     }

    public void irc_remove_command_buttonActionPerformed(ActionEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
        	// Removes the command's Properties and its row at the same index.
        	irc_command_list_vec.removeElementAt(irc_command_list.getSelectedIndex());
        	irc_command_list_model.removeElementAt(irc_command_list.getSelectedIndex());
        }
    }

    public void irc_save_command_buttonActionPerformed(ActionEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
        	// Saves the response and comment into the selected command's Properties in place.
        	Properties irc_item = ((Properties)irc_command_list_vec.elementAt(irc_command_list.getSelectedIndex()));
        	irc_item.put("response", irc_response_field.getText());
        	irc_item.put("comment", irc_comments_field.getText());
        	irc_command_list_vec.setElementAt(irc_item, irc_command_list.getSelectedIndex());
        }
    }
    
    public void irc_command_listMousePressed(MouseEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
        	// Loads and enables the editor for the picked command, or disables it when nothing is
        	// selected.
        	Properties irc_item = ((Properties)irc_command_list_vec.elementAt(irc_command_list.getSelectedIndex()));
        	irc_response_field.setText(irc_item.getProperty("response", ""));
        	irc_comments_field.setText(irc_item.getProperty("comment", ""));
            irc_response_field.setEnabled(true);
            irc_comments_field.setEnabled(true);
            irc_save_command_button.setEnabled(true);
        } else {
            irc_response_field.setEnabled(false);
            irc_comments_field.setEnabled(false);
            irc_save_command_button.setEnabled(false);
        }
    }

    public void quick_find_buttonActionPerformed(ActionEvent e) {
        // Cancelling the text prompt stops the search and leaves the previous mode unchanged.
        search_val = (String) JOptionPane.showInputDialog(null, "Enter a word/phrase to search for :", "Enter Keyword(s)", JOptionPane.ERROR_MESSAGE, null, null, null);
        if (search_val != null) {
            Object[] possibleValues = { "Values", "Key Names" };
            Object selectedValue = JOptionPane.showInputDialog(null, "Choose one", "Find Options", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
            if (selectedValue != null) {
                searchType = (String) selectedValue;
                if (searchType.equals("Values")) {
                    // Case-insensitive substring search over the values of the listed variables.
                    for (int x = 0; x < vars_list_model.size(); x++) {
                        String the_val = item.getProperty(vars_list_model.elementAt(x).toString(), "");
                        if (the_val.toUpperCase().indexOf(search_val.toUpperCase()) >= 0) {
                            // Selects the first match and scrolls to it. Selecting also fires
                            // vars_listValueChanged, which loads the value.
                            vars_list.setSelectedIndex(x);
                            vars_list.ensureIndexIsVisible(x);
                            break;
                        }
                    }
                } else if (searchType.equals("Key Names")) {
                    // Case-insensitive search over the variable names.
                    for (int x = 0; x < vars_list_model.size(); x++) {
                        if (vars_list_model.elementAt(x).toString().toUpperCase().indexOf(search_val.toUpperCase()) >= 0) {
                            vars_list.setSelectedIndex(x);
                            vars_list.ensureIndexIsVisible(x);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void quick_find_again_buttonActionPerformed(ActionEvent e) {
        if (search_val != null && searchType != null) {
            if (searchType.equals("Values")) {
                // Continues from the row after the selection. With nothing selected it starts at
                // 0, and it stops at the end without wrapping.
                for (int x = vars_list.getSelectedIndex() + 1; x < vars_list_model.size(); x++) {
                    String the_val = item.getProperty(vars_list_model.elementAt(x).toString(), "");
                    if (the_val.toUpperCase().indexOf(search_val.toUpperCase()) >= 0) {
                        vars_list.setSelectedIndex(x);
                        vars_list.ensureIndexIsVisible(x);
                        break;
                    }
                }
            } else if (searchType.equals("Key Names")) {
                for (int x = vars_list.getSelectedIndex() + 1; x < vars_list_model.size(); x++) {
                    if (vars_list_model.elementAt(x).toString().toUpperCase().indexOf(search_val.toUpperCase()) >= 0) {
                        vars_list.setSelectedIndex(x);
                        vars_list.ensureIndexIsVisible(x);
                        break;
                    }
                }
            }
        }
    }

    public void pick_sound_buttonActionPerformed(ActionEvent e) {
        // The chooser starts at the file system root.
        JFileChooser d = new JFileChooser();
        d.setCurrentDirectory(new File("/"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);
        String the_dir = "";
        if (res == d.APPROVE_OPTION) {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Only paths containing backslashes are rewritten. C:\snd\a.wav becomes
            // /C:\/snd/a.wav.
            if (the_dir.indexOf("\\") >= 0) {
                the_dir = the_dir.replace('\\', '/');
                if (the_dir.charAt(1) == ':') {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                // A path ending in two slashes loses the last one.
                if (the_dir.endsWith("//")) {
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
                }
            }
            if (!the_dir.equals("")) {
                // Appends a <SOUND> tag and applies it at once, writing the variable into item.
                var_text.setText(var_text.getText() + "<SOUND>" + the_dir + "</SOUND>");
                apply_var_buttonActionPerformed(e);
            }

        }
    }

    public void pick_cert_buttonActionPerformed(ActionEvent e) {
        JFileChooser d = new JFileChooser();
        d.setCurrentDirectory(new File("/"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);
        String the_dir = "";
        if (res == d.APPROVE_OPTION) {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Same path rewrite as for sounds.
            if (the_dir.indexOf("\\") >= 0) {
                the_dir = the_dir.replace('\\', '/');
                if (the_dir.charAt(1) == ':') {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                if (the_dir.endsWith("//")) {
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
                }
            }
            if (!the_dir.equals("")) {
                // Fills the path field only. It is saved on OK.
                cert_path_field.setText(the_dir);
            }

        }
    }

    public void get_temp_key_buttonActionPerformed(ActionEvent e) {
        // Builds a keytool command line from the prompts. It is only shown for copying, not run.
        String exec_cmd = "keytool -genkey -alias mykey -keyalg RSA";
        // Cancelling any prompt in the chain stops without showing a command.
        String aliasname = (String) JOptionPane.showInputDialog(null, "Alias :", "Alias for this key.", JOptionPane.ERROR_MESSAGE, null, null, "mykey");
        if (aliasname != null) {
            String days = (String) JOptionPane.showInputDialog(null, "Days :", "Key is valid for how many days?", JOptionPane.ERROR_MESSAGE, null, null, "365");
            if (days != null) {
                // With the defaults, the command continues with -validity 365 -storetype JKS
                // -keystore temp_certificate -dname followed by the quoted CN, OU, O, L, ST and C
                // parts.
                exec_cmd += " -validity " + days + " -storetype JKS -keystore";
                String filename = (String) JOptionPane.showInputDialog(null, "Name :", "Enter a file name.", JOptionPane.ERROR_MESSAGE, null, null, "temp_certificate");
                if (filename != null) {
                    exec_cmd += " " + filename + " -dname";
                    String company_name = (String) JOptionPane.showInputDialog(null, "Company Name :", "Enter a company name.", JOptionPane.ERROR_MESSAGE, null, null, "no_company");
                    if (company_name != null) {
                        exec_cmd += " \" CN=" + company_name + ", OU=Client, O=Customer,";
                        String city_name = (String) JOptionPane.showInputDialog(null, "City Name :", "Enter city name.", JOptionPane.ERROR_MESSAGE, null, null, "no_city");
                        if (city_name != null) {
                            exec_cmd += " L=" + city_name + ",";
                            String state_code = (String) JOptionPane.showInputDialog(null, "State Code :", "Enter 2 character state code.", JOptionPane.ERROR_MESSAGE, null, null, "no_state");
                            if (state_code != null) {
                                exec_cmd += " ST=" + state_code + ", C=US \"";
                                String keypass = (String) JOptionPane.showInputDialog(null, "Keypass :", "Enter keypass (VISIBLE ON SCREEN!!!).", JOptionPane.ERROR_MESSAGE, null, null, "password");
                                if (keypass != null) {
                                    exec_cmd += " -keypass " + keypass;
                                    String keystorepass = (String) JOptionPane.showInputDialog(null, "Keystorepass :", "Enter keystorepass (VISIBLE ON SCREEN!!!).", JOptionPane.ERROR_MESSAGE, null, null, "storepassword");
                                    if (keystorepass != null) {
                                        exec_cmd += " -storepass " + keystorepass;
                                        // The full command is shown in an input field so it can be
                                        // selected and copied.
                                        JOptionPane.showInputDialog(null, "Copy and paste this command into a terminal / command prompt window:", "Command to execute:", JOptionPane.ERROR_MESSAGE, null, null, exec_cmd);
                                        JOptionPane.showMessageDialog(null, "After generating the key...select it with the 'Pick Certificate' button.", "Alert", JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }




    void setup_default_osx_user_stuff_button_actionPerformed(ActionEvent e) {
        // Three prompts with defaults www, staff and 777. Cancelling one skips the rest, and
        // values are saved only on OK.
        String data = (String) JOptionPane.showInputDialog(null, "Enter OS X user name :","Default 'user' to set owner to:", JOptionPane.ERROR_MESSAGE, null, null, "www");
        if (data != null) {
            default_owner_command_text.setText(data);
            data = null;

            data = (String) JOptionPane.showInputDialog(null, "Enter OS X group name :","Default 'group' to set group to:", JOptionPane.ERROR_MESSAGE, null, null, "staff");
            if (data != null) {
                default_group_command_text.setText(data);
                data = null;

                data = (String) JOptionPane.showInputDialog(null, "Enter OS X permissions :","Default permissions to set file to:", JOptionPane.ERROR_MESSAGE, null, null, "777");
                if (data != null) {
                    default_privs_command_text.setText(data);
                    data = null;
                }
            }
        }
    }



    void pick_mirror_button_actionPerformed(ActionEvent e) {
        // The mirror names come from plugin.get_mirror_list for the server path.
        plugin plugin_obj = new plugin();
        Vector listing = plugin_obj.get_mirror_list(server_status_frame.server_path);
        Object[] possibleValues = new Object[listing.size()];
        for (int x = 0; x < listing.size(); x++) {
            possibleValues[x] = String.valueOf(listing.elementAt(x));
        }
        // An empty list gives no initial choice.
        Object selectedValue = JOptionPane.showInputDialog(null, "Select a mirror", "Which mirror...", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues.length > 0 ? possibleValues[0] : null);
        if (selectedValue != null) {
            // Appends a <DO_MIRROR> tag for the chosen mirror and applies it at once.
            var_text.setText(var_text.getText() + "<DO_MIRROR>" + selectedValue + "</DO_MIRROR>");
            apply_var_buttonActionPerformed(e);
        }
    }


    void server_item_set_button_actionPerformed(ActionEvent e) {
        if (server_list.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(null, "You must first select an item on the left pane!", "Servers", JOptionPane.ERROR_MESSAGE);
        } else {
            // The old entry is kept to build the old folder name.
            Properties orig_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));
            Properties server_item = new Properties();
            // Implicit SSL turns off the other three encryption options before saving.
            if (implicit_ssl_checkbox.isSelected()) {
                require_encryption_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                explicit_tls_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
            }
            // Builds a fresh entry with only ip, port and the four flags. Any other keys of the
            // old entry are dropped.
            server_item.setProperty("ip", server_item_ip_field.getText());
            server_item.setProperty("port", server_item_port_field.getText());
            server_item.setProperty("require_encryption", String.valueOf(require_encryption_checkbox.isSelected()));
            server_item.setProperty("explicit_ssl", String.valueOf(explicit_ssl_checkbox.isSelected()));
            server_item.setProperty("explicit_tls", String.valueOf(explicit_tls_checkbox.isSelected()));
            server_item.setProperty("implicit_ssl", String.valueOf(implicit_ssl_checkbox.isSelected()));


            // Replaces the entry at the selected index in pref_server_items.
            pref_server_items.setElementAt(server_item, server_list.getSelectedIndex());

            // Same label rule as refresh_items.
            String status = "";
            if (server_item.getProperty("implicit_ssl").toUpperCase().equals("TRUE")) {
                status = "(Implicit SSL)";
            } else {
                status = "("+(server_item.getProperty("require_encryption", "false").toUpperCase().equals("TRUE")?"":" FTP") + (server_item.getProperty("explicit_ssl", "false").toUpperCase().equals("TRUE")?" SSL":"") + (server_item.getProperty("explicit_tls", "false").toUpperCase().equals("TRUE")?" TLS":"")+" )";
            }

            // Updates the row label in place.
            server_list_model.setElementAt(server_item.getProperty("ip") + ":" + server_item.getProperty("port") + " " + status, server_list.getSelectedIndex());

            try {
                // With fake_server set, a rename_users_dir request is queued on client_queue
                // instead of renaming on disk here.
                if (server_status_frame.fake_server) {
                    Properties send_prop = new Properties();
                    send_prop.put("type", "rename_users_dir");
                    send_prop.put("original_name", "users_" + orig_item.getProperty("ip", "lookup") + "_" + orig_item.getProperty("port", "21") + "/");
                    send_prop.put("new_name", "users_" + server_item.getProperty("ip", "lookup") + "_" + server_item.getProperty("port", "21") + "/");
                    server_status_frame.real_server_status_obj.client_queue.addElement(send_prop);
                } else {
                    File renamer = new File(server_status_frame.server_path + "users_" + orig_item.getProperty("ip", "lookup") + "_" + orig_item.getProperty("port", "21") + "/");
                    renamer.renameTo(new File(server_status_frame.server_path + "users_" + server_item.getProperty("ip", "lookup") + "_" + server_item.getProperty("port", "21") + "/"));
                }
            } catch (Exception e1) {
                // do nothing, silently forget this ever happened...
            }

        }
    }

    /**
     * Loads the selected listener into the edit fields, but only after the servers are stopped.
     * Once servers_stopped is set, input_value stays 0, which equals OK_OPTION and YES_OPTION, so
     * later selections load without asking. If the user declines, the selection is cleared, so the
     * set button cannot write the previous entry's fields over this one.
     */
    void server_list_valueChanged(ListSelectionEvent e) {


        if (!server_list.isSelectionEmpty()) {

            // Zero equals OK_OPTION, so once servers are stopped the values load without asking.
            int input_value = 0;
            if (!servers_stopped) {
                input_value = JOptionPane.showConfirmDialog(null, "Before you can edit these, all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences.)", "Servers?", JOptionPane.YES_NO_OPTION);
            }
            if (input_value == JOptionPane.OK_OPTION) {
                servers_stopped = true;
                server_status_frame.stop_server(true);

                // Loads the selected entry. Missing flags read as false.
                Properties server_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));
                require_encryption_checkbox.setSelected(server_item.getProperty("require_encryption", "FALSE").toUpperCase().equals("TRUE"));
                explicit_ssl_checkbox.setSelected(server_item.getProperty("explicit_ssl", "FALSE").toUpperCase().equals("TRUE"));
                explicit_tls_checkbox.setSelected(server_item.getProperty("explicit_tls", "FALSE").toUpperCase().equals("TRUE"));
                implicit_ssl_checkbox.setSelected(server_item.getProperty("implicit_ssl", "FALSE").toUpperCase().equals("TRUE"));

                // Missing address and port show as lookup and 21.
                server_item_ip_field.setText(server_item.getProperty("ip", "lookup"));
                server_item_port_field.setText(server_item.getProperty("port", "21"));
            } else {
                // Declining clears the selection, which fires this listener again, where the empty
                // selection returns at once.
                server_list.clearSelection();
            }
        }
    }

    void implicit_ssl_checkbox_actionPerformed(ActionEvent e) {
        // Only ticking the box asks for confirmation. Unticking passes silently.
        if (implicit_ssl_checkbox.isSelected()) {
            int input_value = JOptionPane.showConfirmDialog(null, "It is recommended that you not use Implicit SSL.\r\nImplicit SSL only listens for SSL connections.\r\nIt is not the preferred method, and few clients support it.\r\nAre you sure you want to use it?", "Servers?", JOptionPane.YES_NO_OPTION);
            // Confirming clears the other encryption options and sets the port field to 990.
            if (input_value == JOptionPane.OK_OPTION) {
                require_encryption_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                explicit_tls_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                server_item_port_field.setText("990");
            } else {
                // Declining unticks the box again.
                implicit_ssl_checkbox.setSelected(false);
            }
        }
    }
}
