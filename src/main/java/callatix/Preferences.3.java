package callatix;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Preferences extends JDialog {

    JList ip_list_field = new JList();
    JList server_list = new JList();
    JCheckBox deny_fxp_checkbox = new JCheckBox();
    JCheckBox deny_localhost_admin_checkbox = new JCheckBox();
    JCheckBox block_ip_lookup_checkbox = new JCheckBox();
    JCheckBox auto_ip_discovery_checkbox = new JCheckBox();
    JTextField discover_ip_refresh_field = new JTextField();
    JCheckBox translate_internal_ips_checkbox = new JCheckBox();
    JTextField pasv_ports_field = new JTextField();
    JTextField server_ip_field = new JTextField();
    JCheckBox splash_checkbox = new JCheckBox();
    JCheckBox log_file_checkbox = new JCheckBox();
    JTextField max_server_upload_speed_field = new JTextField();
    JTextField max_server_download_speed_field = new JTextField();
    JTextField max_users_field = new JTextField();
    JTextField rendezvous_name = new JTextField();
    JTextField web_wait_timeout_field = new JTextField();
    JTextField packet_size_field = new JTextField();
    JCheckBox deny_reserved_ports_checkbox = new JCheckBox();
    JCheckBox beep_checkbox = new JCheckBox();
    JCheckBox roll_log_checkbox = new JCheckBox();
    JTextField roll_log_days_field = new JTextField();
    JTextField roll_log_hours_field = new JTextField();
    JCheckBox roll_log_delete_checkbox = new JCheckBox();
    JCheckBox redundant_bandwidth_checkbox = new JCheckBox();
    JCheckBox binary_mode_checkbox = new JCheckBox();
    JTextField mdtm_years_field = new JTextField();
    JCheckBox speech_c = new JCheckBox();
    JTextField stats_min_field = new JTextField();
    JTextField stats_download_count_field = new JTextField();
    JTextField stats_upload_count_field = new JTextField();
    JTextField stats_login_count_field = new JTextField();
    JTextField unique_ips_field = new JTextField();
    JTextField log_buffer_field = new JTextField();
    JList dir_cache_list = new JList();
    JCheckBox day_of_week1 = new JCheckBox();
    JCheckBox day_of_week2 = new JCheckBox();
    JCheckBox day_of_week3 = new JCheckBox();
    JCheckBox day_of_week4 = new JCheckBox();
    JCheckBox day_of_week5 = new JCheckBox();
    JCheckBox day_of_week6 = new JCheckBox();
    JCheckBox day_of_week7 = new JCheckBox();
    JTextField hammer_banning_field = new JTextField();
    JTextField ban_timeout_field = new JTextField();
    JTextField hammer_attempts_field = new JTextField();
    JTextArea filename_filters_field = new JTextArea();
    JTextField download_queue_size_field = new JTextField();
    JCheckBox download_queueing_checkbox = new JCheckBox();
    JTextField download_queue_size_max_field = new JTextField();
    JTextField upload_queue_size_field = new JTextField();
    JCheckBox upload_queueing_checkbox = new JCheckBox();
    JTextField upload_queue_size_max_field = new JTextField();
    JTextField chammer_attempts_field = new JTextField();
    JTextField chammer_banning_field = new JTextField();
    JTextField cban_timeout_field = new JTextField();
    JCheckBox date_time_checkbox = new JCheckBox();
    JList vars_list = new JList();
    JTextArea var_text = new JTextArea();
    JList event_email_list = new JList();
    JList event_log_list = new JList();
    JList event_beep_list = new JList();
    JList event_file_list = new JList();
    JList file_verifier_list = new JList();
    JCheckBox force_file_ext_checking_checkbox = new JCheckBox();
    JCheckBox disallow_renaming_extension_checkbox = new JCheckBox();
    JTextField irc_server_field = new JTextField();
    JTextField irc_port_field = new JTextField();
    JTextField irc_user_field = new JTextField();
    JTextField irc_password_field = new JTextField();
    JTextField irc_nick_field = new JTextField();
    JTextField irc_real_name_field = new JTextField();
    JCheckBox auto_start_irc_c = new JCheckBox();
    JCheckBox irc_lookup_ips_checkbox = new JCheckBox();
    JTextField search_timeout_seconds_field = new JTextField();
    JTextField search_depth_field = new JTextField();
    JList irc_channel_list = new JList();
    JList irc_command_list = new JList();
    JTextField cert_path_field = new JTextField();
    JPasswordField keystorepw_field = new JPasswordField();
    JPasswordField keypw_field = new JPasswordField();
    boolean servers_stopped = false;
    JTextField default_owner_command_text = new JTextField();
    JTextField default_group_command_text = new JTextField();
    JTextField default_privs_command_text = new JTextField();

    MainFrame server_status_frame = null;
    Properties item = null;
    String CRLF = "\r\n";

    DefaultListModel time_listing = new DefaultListModel();
    int[] times = new int[96];
    boolean disable_time_update = false;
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
    Vector irc_channel_list_vec = new Vector();
    Vector irc_command_list_vec = new Vector();
    String original_laf = "";
    boolean update_laf = false;

    public Preferences(MainFrame frame) {
        // The dialog is modal, so setVisible(true) blocks its caller until one of the close paths
        // hides it.
        super(frame, true);
        server_status_frame = frame;
    }


    private boolean mShown = false;

    // Grows the dialog by the menu bar height the first time it is shown.
    public void addNotify() {
        super.addNotify();
        // addNotify runs again whenever the native peer is recreated. Without this flag the dialog
        // would grow by the menu bar height each time.
        if (mShown)
            return;
        JMenuBar jMenuBar = getJMenuBar();
        if (jMenuBar != null) {
            int jMenuBarHeight = jMenuBar.getPreferredSize().height;
            Dimension dimension = getSize();
            dimension.height += jMenuBarHeight;
            setSize(dimension);
        }
        mShown = true;
    }

    // Works on a copy of the server settings until OK is pressed.
    public void init() {
        item = server_status_frame.real_server_status_obj.server_settings;
        // Hashtable.clone is shallow, so nested values such as vectors are still shared with the
        // live settings; only the top-level keys are independent.
        item = (Properties) item.clone();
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

    /**
     * Closing the window acts like cancel: item is discarded and the live settings are untouched.
     */
    void thisWindowClosing(WindowEvent e) {
        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }
        var_text.setText("");
        this.setVisible(false);
    }



    public void ok_buttonActionPerformed(ActionEvent e) {
        do_update();
        // do_update must run first so that item holds the edited values before it becomes the live
        // settings object. user_manager is then pointed at the same object, so both see one
        // settings table.
        server_status_frame.real_server_status_obj.server_settings = item;
        server_status_frame.user_manager.server_settings = server_status_frame.real_server_status_obj.server_settings;

        // Saving comes after the swap so the file written reflects the new values; reset_threads
        // then runs against those settings.
        server_status_frame.real_server_status_obj.save_settings();
        server_status_frame.real_server_status_obj.reset_threads(server_status_frame.fake_server);


        // Both the server status view and prefs_frame redraw from the settings that were just
        // saved.
        refresh_items();
        server_status_frame.prefs_frame.refresh_items();

        // Servers stopped while the dialog was open are restarted on every way out: OK, cancel and
        // window close. The flag is cleared before the restart, so start_server is called at most
        // once per stop.
        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }

        this.setVisible(false);

        // update_laf may already be true before this check. It is cleared at the end either way,
        // so one OK applies a pending change once.
        if (!original_laf.equals(SG("%look_and_feel%")))
            update_laf = true;
  if (update_laf) {
  // "DEFAULT" and "SYSTEM" are matched case-insensitively; any other value is passed to
  // setLookAndFeel as a class name. A failure to set it is ignored, and the component trees are
  // still refreshed with whichever look and feel is current.
  if (server_status_frame.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("DEFAULT")){
    try{
    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
    }catch (Exception ee){}
    // pack resizes each window to its preferred size under the new look and feel. The current
    // sizes are captured first and restored afterwards so the user's window sizes survive the
    // switch.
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
  }else if (server_status_frame.real_server_status_obj.SG("%look_and_feel%").toUpperCase().equals("SYSTEM")){
    try{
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
  // Reset here so the next OK only reapplies the look and feel when it has changed again.
  update_laf=false;
    }


    public common common_code = new common(false);


    public void do_update() {

        item.put("default_owner_command", default_owner_command_text.getText());
        item.put("default_group_command", default_group_command_text.getText());
        item.put("default_privs_command", default_privs_command_text.getText());

        item.put("cert_path", cert_path_field.getText());

        // Both keystore passwords are stored only after encode_pass, under the keys filter1 and
        // filter2.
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
        // The field is entered in kilobytes but stored in bytes, so 32 is saved as "32768".
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text. That aborts
        // do_update, so later keys stay unchanged in item, and ok_buttonActionPerformed stops
        // before the live settings are replaced.
        item.put("packet_size", "" + (Integer.parseInt(packet_size_field.getText()) * 1024));
        // Parsing normalises the text, so "007" is saved as "7". Bad input throws just as
        // packet_size does.
        item.put("max_users", "" + (Integer.parseInt(max_users_field.getText())));

        Vector the_list = new Vector();
        for (int x = 0; x < pref_server_items.size(); x++) {
            // Each server entry is cloned so the defaults below are written into the saved copy,
            // not into the entries the dialog is still editing. Missing encryption flags become
            // "false", so every saved entry has all four keys.
            Properties the_server = (Properties) ((Properties) pref_server_items.elementAt(x)).clone();
            the_server.put("require_encryption", the_server.getProperty("require_encryption", "false"));
            the_server.put("explicit_ssl", the_server.getProperty("explicit_ssl", "false"));
            the_server.put("explicit_tls", the_server.getProperty("explicit_tls", "false"));
            the_server.put("implicit_ssl", the_server.getProperty("implicit_ssl", "false"));
            the_list.addElement(the_server);
        }
        item.put("server_list", the_list);
        // These vectors are stored by reference, so later edits to irc_channel_list_vec or
        // irc_command_list_vec change the stored value too.
        item.put("irc_channel_list", irc_channel_list_vec);
        item.put("irc_command_list", irc_command_list_vec);
        item.put("pasv_ports", pasv_ports_field.getText());
        item.put("rendezvous_name", rendezvous_name.getText());
        item.put("web_wait_timeout", web_wait_timeout_field.getText());


        item.put("auto_start_irc", String.valueOf(auto_start_irc_c.isSelected()));

        item.put("irc_lookup_ips", String.valueOf(irc_lookup_ips_checkbox.isSelected()));

        item.put("irc_real_name", irc_real_name_field.getText());

        item.put("irc_nick", irc_nick_field.getText());

        item.put("irc_password", irc_password_field.getText());

        item.put("irc_user", irc_user_field.getText());

        item.put("irc_port", irc_port_field.getText());

        item.put("irc_server", irc_server_field.getText());

        item.put("stats_min", stats_min_field.getText());
        item.put("hammer_attempts", hammer_attempts_field.getText());
        item.put("hammer_banning", hammer_banning_field.getText());
        item.put("ban_timeout", ban_timeout_field.getText());
        item.put("chammer_attempts", chammer_attempts_field.getText());
        item.put("chammer_banning", chammer_banning_field.getText());
        item.put("cban_timeout", cban_timeout_field.getText());

        Vector the_vec = new Vector();
        for (int x = 0; x < ip_restrictions_model.size(); x++) {
            Properties ip_data = new Properties();
            String ip_str = (ip_restrictions_model.elementAt(x)).toString();
            ip_data.put("type", String.valueOf(ip_str.charAt(0)));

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

        // Selected days are appended in ascending order, so days 2, 3 and 7 give "237". With none
        // selected, "" is stored.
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

        item.put("write_to_log", String.valueOf(log_file_checkbox.isSelected()));
        item.put("speech", String.valueOf(speech_c.isSelected()));
        item.put("force_file_ext_checking", String.valueOf(force_file_ext_checking_checkbox.isSelected()));
        item.put("disallow_renaming_extension", String.valueOf(disallow_renaming_extension_checkbox.isSelected()));
        item.put("binary_mode", String.valueOf(binary_mode_checkbox.isSelected()));
        item.put("show_date_time", String.valueOf(date_time_checkbox.isSelected()));
        item.put("roll_log", String.valueOf(roll_log_checkbox.isSelected()));
        // Roll-log and most other numeric fields are stored as raw text without parsing, so bad
        // input here is saved as entered.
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
        // The checkbox state is written unchanged under allow_ip_lookup, without inversion.
        item.put("allow_ip_lookup", String.valueOf(block_ip_lookup_checkbox.isSelected()));
        item.put("server_ip", server_ip_field.getText());

        item.put("auto_ip_discovery", String.valueOf(auto_ip_discovery_checkbox.isSelected()));
        item.put("translate_internal_ips", String.valueOf(translate_internal_ips_checkbox.isSelected()));
        item.put("discover_ip_refresh", discover_ip_refresh_field.getText());

        item.put("server_download_queueing", String.valueOf(download_queueing_checkbox.isSelected()));
        item.put("server_upload_queueing", String.valueOf(upload_queueing_checkbox.isSelected()));
        item.put("server_download_queue_size", download_queue_size_field.getText());
        item.put("server_upload_queue_size", upload_queue_size_field.getText());

        item.put("server_download_queue_size_max", download_queue_size_max_field.getText());
        item.put("server_upload_queue_size_max", upload_queue_size_max_field.getText());

        item.put("log_allow_str", refresh_log_allow_str());
        item.put("window_log_allow_str", refresh_window_log_allow_str());
        // The variable text area is cleared on every apply, so it always starts empty on the next
        // use.
        var_text.setText("");


    }

    public void cancel_buttonActionPerformed(ActionEvent e) {
        var_text.setText("");
        if (servers_stopped) {
            servers_stopped = false;
            server_status_frame.real_server_status_obj.start_server();
        }
        this.setVisible(false);
    }

    Vector pref_server_items = new Vector();

    public void defaults_buttonActionPerformed(ActionEvent e) {
        // Only the dialog's copy is replaced. Nothing reaches the live settings or the saved file
        // until OK is pressed.
        item = (Properties) server_status_frame.real_server_status_obj.default_settings.clone();

        refresh_items();
    }


}
