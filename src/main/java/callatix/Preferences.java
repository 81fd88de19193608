package callatix;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog whose state is held in package-private Swing fields. Every field has an inline
 * initializer, so each component exists and is non-null before any constructor body runs. Swing
 * components should be created and touched on the event dispatch thread, so build this dialog
 * there.
 */
public class Preferences extends JDialog {
	JButton email_copy_button=new JButton(); 

  /**
   * These four encryption options are independent JCheckBoxes, so any combination can be ticked at
   * once. A rule that some of them exclude others has to be kept by listener code.
   */
  JCheckBox explicit_ssl_checkbox=new JCheckBox();
  JCheckBox explicit_tls_checkbox=new JCheckBox();
  JCheckBox require_encryption_checkbox=new JCheckBox();
  JCheckBox implicit_ssl_checkbox=new JCheckBox();
  JTextField server_item_ip_field =new JTextField();
  JLabel jLabel25 = new JLabel();
  JTextField server_item_port_field = new JTextField();
  JLabel jLabel26 = new JLabel();
  JButton server_item_set_button=new JButton();
  JPanel jPanel1 = new JPanel();
  JButton ok_button=new JButton();
  JButton cancel_button=new JButton();
  JButton defaults_button=new JButton();
  /**
   * The outer tab container. Tab order and titles are set when panels are added to it, not by the
   * order of these fields.
   */
  JTabbedPane Pref_Panels=new JTabbedPane();


  JPanel IP_Settings=new JPanel();
  /**
   * Every JScrollPane here is created empty. A list or text area scrolls only after it has been
   * set as that pane's viewport view.
   */
  JScrollPane ip_restrictions_scroll_pane=new JScrollPane();
  JList ip_list_field=new JList();
  JButton add_ip_restriction_button=new JButton();
  JLabel jLabel24 = new JLabel();
  JButton remove_ip_restriction_button=new JButton();
  JButton edit_ip_restriction_button=new JButton();
  JScrollPane server_list_pane=new JScrollPane();
  JList server_list=new JList();
  JButton add_server_button=new JButton();
  JButton remove_server=new JButton();
  JLabel jLabel3 = new JLabel();
  JCheckBox deny_fxp_checkbox=new JCheckBox();
  JCheckBox deny_localhost_admin_checkbox=new JCheckBox();
  JCheckBox block_ip_lookup_checkbox=new JCheckBox();
  JCheckBox auto_ip_discovery_checkbox=new JCheckBox();
  JTextField discover_ip_refresh_field=new JTextField();
  JLabel jLabel35 = new JLabel();
  JCheckBox translate_internal_ips_checkbox=new JCheckBox();
  JLabel jLabel7 = new JLabel();
  /**
   * Held as free text. Any range syntax is whatever the parsing code accepts; the field does not
   * check it.
   */
  JTextField pasv_ports_field=new JTextField();
  JLabel jLabel80 = new JLabel();
  JTextField server_ip_field=new JTextField();



  JPanel General_Settings=new JPanel();
  JCheckBox splash_checkbox=new JCheckBox();
  JCheckBox  log_file_checkbox=new JCheckBox();
  JLabel jLabel15 = new JLabel();
  /**
   * Speeds, counts, sizes, timeouts and ports in this dialog are plain JTextFields with no input
   * restriction. Code that reads them as numbers must handle empty, non-numeric and out-of-range
   * text itself.
   */
  JTextField max_server_upload_speed_field = new JTextField();
  JLabel jLabel16 = new JLabel();
  JTextField max_server_download_speed_field = new JTextField();
  JLabel jLabel19 = new JLabel();
  JLabel jLabel18 = new JLabel();
  JTextField max_users_field = new JTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel rendezvousLabel=new JLabel();
  JTextField rendezvous_name=new JTextField();
  JLabel web_wait_timeoutLabel = new JLabel();
  JTextField web_wait_timeout_field=new JTextField();
  JTextField packet_size_field=new JTextField();
  JLabel jLabel2 = new JLabel();
  JCheckBox deny_reserved_ports_checkbox=new JCheckBox();
  JCheckBox beep_checkbox=new JCheckBox();
  JCheckBox  roll_log_checkbox=new JCheckBox();
  JTextField roll_log_days_field=new JTextField();
  JTextField roll_log_hours_field=new JTextField();
  JLabel jLabel36 = new JLabel();
  JLabel jLabel37 = new JLabel();
  JCheckBox  roll_log_delete_checkbox=new JCheckBox();
  JCheckBox  redundant_bandwidth_checkbox=new JCheckBox();
  JCheckBox  binary_mode_checkbox=new JCheckBox();
  JLabel jLabel4 = new JLabel();
  JTextField mdtm_years_field = new JTextField();
  JCheckBox speech_c = new JCheckBox();
  JLabel jLabel76 = new JLabel();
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
  JTextField log_buffer_field=new JTextField();

  JPanel Caches=new JPanel();
  JScrollPane dir_cache_pane=new JScrollPane();
  JList dir_cache_list=new JList();
  JButton remove_dir_cache_button=new JButton();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel39 = new JLabel();
  JLabel jLabel40 = new JLabel();
  JLabel jLabel41 = new JLabel();
  JLabel jLabel42 = new JLabel();


  JPanel Restrictions=new JPanel();

  /**
   * Seven boxes, suffixed 1 to 7. Which weekday each suffix means is decided wherever they are
   * read, not here.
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
  JTextField hammer_banning_field=new JTextField();
  JLabel jLabel12 = new JLabel();
  JTextField ban_timeout_field=new JTextField();
  JLabel jLabel17 = new JLabel();
  JLabel jLabel10=new JLabel();
  JTextField hammer_attempts_field=new JTextField();
  JLabel jLabel11=new JLabel();
  JScrollPane filename_filters_field_pane=new JScrollPane();
  JTextArea filename_filters_field=new JTextArea();
  JLabel jLabel47 = new JLabel();
  JButton filename_filters_add=new JButton();
  JLabel jLabel38 = new JLabel();
  JTextField download_queue_size_field=new JTextField();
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
  JTextField chammer_attempts_field=new JTextField();
  JLabel jLabel73 = new JLabel();
  JTextField chammer_banning_field=new JTextField();
  JLabel jLabel74 = new JLabel();
  JTextField cban_timeout_field=new JTextField();
  JLabel jLabel75 = new JLabel();

  JPanel Logging_Options=new JPanel();
  JLabel jLabel8 = new JLabel();


  JTabbedPane log_options_tabPane=new JTabbedPane();
  JPanel To_The_Server_Window=new JPanel();
  /**
   * This set runs ch1 to ch43 and is declared out of numeric order: 8 down to 1, 9 to 23, 38 down
   * to 24, then 39 to 43. Declaration order has no effect, so each box is known only by its
   * number. date_time_checkbox sits in the same list but is outside the numbering.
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
	JCheckBox date_time_checkbox=new JCheckBox();
	JCheckBox ch39=new JCheckBox();
	JCheckBox ch40=new JCheckBox();
	JCheckBox ch41=new JCheckBox();
	JCheckBox ch42=new JCheckBox();
	JCheckBox ch43=new JCheckBox();

	JPanel To_The_Log_File=new JPanel();
	/**
	 * A second set numbered c1 to c43, the same count and declaration order as the ch set.
	 * Renumbering one set does not change the other.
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
  JList vars_list=new JList();
  JButton add_var_button=new JButton();
  JButton remove_var_button=new JButton();
  JButton pick_sound_button=new JButton();

  JButton apply_var_button=new JButton();
  JScrollPane var_text_pane=new JScrollPane();
  JTextArea var_text=new JTextArea();
  JButton quick_find_button=new JButton();
  JButton quick_find_again_button=new JButton();

  JPanel Event_Actions=new JPanel();
  JTabbedPane event_tabs=new JTabbedPane();

  JPanel Email=new JPanel();
  JScrollPane email_list_pane = new JScrollPane();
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
  /**
   * JPasswordField hands out its text as a char array through getPassword, so the caller can clear
   * the array after use. Reading it through getText gives a String that cannot be cleared.
   */
  JPasswordField email_password_data = new JPasswordField();
  JButton test_email_button = new JButton();
  JTextField email_dir_data = new JTextField();
  JLabel FTPUsersDirLabel = new JLabel();
  JLabel FTPCommandLabel = new JLabel();

  JPanel Log=new JPanel();
  JScrollPane jScrollPane4 = new JScrollPane();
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
  JList event_beep_list = new JList();
  JButton beep_add_button = new JButton();
  JButton beep_remove_data = new JButton();
  JButton beep_apply_button = new JButton();
  JLabel jLabel21 = new JLabel();
  JTextField beep_search_data = new JTextField();
  JLabel jLabel23 = new JLabel();
  JTextField beep_data = new JTextField();

  /**
   * This JPanel field shares its name with the imported java.io.File. In "new File(...)" or a
   * declared type the name still means java.io.File. In a qualified expression such as
   * File.separator, Java picks the field, and that does not compile, so write java.io.File in full
   * there.
   */
  JPanel File=new JPanel();
  JScrollPane jScrollPane8 = new JScrollPane();
  JList event_file_list = new JList();
  JButton file_add_button = new JButton();
  JButton file_remove_button = new JButton();
  JButton file_apply_button = new JButton();
  JLabel jLabel33 = new JLabel();
  JTextField file_path_data = new JTextField();
  JLabel jLabel34 = new JLabel();
  JTextField file_search_data = new JTextField();
  /**
   * JRadioButton does not make these three mutually exclusive by itself. Exclusion holds only once
   * they share a ButtonGroup; without one, several can be selected together.
   */
  JRadioButton file_copy_radio = new JRadioButton();
  JRadioButton file_move_radio = new JRadioButton();
  JRadioButton file_delete_radio = new JRadioButton();

  JPanel Verify_File_Content=new JPanel();
  JScrollPane file_verifier_pane=new JScrollPane();
  JList file_verifier_list=new JList();
  JButton add_file_verifier_button=new JButton();
  JButton remove_file_verifier_button=new JButton();
	JButton apply_file_verifier_button=new JButton();
	JTextField file_verifier_type_field=new JTextField();
	JTextField file_verifier_creator_field=new JTextField();
	/**
	 * Five data fields, suffixed 1 to 5, sit beside the type and creator fields. Code that walks
	 * them must cover all five.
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
	JList irc_channel_list=new JList();
	JButton irc_add_button=new JButton();
	JButton irc_remove_button=new JButton();
	JLabel jLabel61 = new JLabel();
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
	JTextField irc_refresh_minutes_field=new JTextField();
	JLabel jLabel63= new JLabel();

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
	JList irc_command_list=new JList();

	JPanel Secure_SSL=new JPanel();
	JButton pick_cert_button=new JButton();
	JButton get_temp_key_button=new JButton();
  JLabel jLabel85 = new JLabel();
  JTextField cert_path_field=new JTextField();
  JLabel keystorepwLabel = new JLabel();
  /**
   * keystorepw_field and keypw_field are separate fields, so the keystore password and the key
   * password can differ.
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
   * The only plain state flag here; all other fields are components. It starts false.
   */
  boolean servers_stopped=false;

  JLabel emailVariablesLabel = new JLabel();
  JTextArea jTextArea1 = new JTextArea();
  JTextField email_user_data = new JTextField();
  /**
   * Raw JComboBox, so the items it returns are typed as Object and need a cast where they are
   * used.
   */
  JComboBox email_command_data = new JComboBox();
  JButton irc_default_commands_button=new JButton();
  JTextArea irc_response_field=new JTextArea();
  JScrollPane irc_response_field_pane=new JScrollPane();

  JScrollPane irc_comments_field_pane=new JScrollPane();
  JTextArea irc_comments_field=new JTextArea();
  JLabel jLabel69=new JLabel();
  JTextField default_owner_command_text=new JTextField();
  JLabel default_user_group_permissions_label = new JLabel();
  JLabel default_owner_command_label = new JLabel();
  JTextField default_group_command_text=new JTextField();
  JLabel default_group_command_label = new JLabel();
  JTextField default_privs_command_text=new JTextField();
  JLabel default_privs_command_label = new JLabel();
  JButton setup_default_osx_user_stuff_button=new JButton();
  JButton pick_mirror_button=new JButton();
}
