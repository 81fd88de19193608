package callatix;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for editing the server settings held in item. refresh_items copies those settings into
 * the widgets and can be called again to reload them.
 */
public class Preferences extends JDialog {
public void refresh_items(){
		// original_laf is empty only before the first load, so update_laf is raised only when a
		// later reload finds a different look and feel. Both branches store the current value, so
		// each change is reported once.
		if (!original_laf.equals("") && !original_laf.equals(SG("%look_and_feel%")))
			{
				original_laf=SG("%look_and_feel%");
			update_laf=true;
			}
			else
			original_laf=SG("%look_and_feel%");
		// Every list model is cleared and rebuilt below, so nothing is selected afterwards. The
		// editors that act on a selected entry start disabled.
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
default_owner_command_text.setText((""+SG("default_owner_command")));
default_group_command_text.setText((""+SG("default_group_command")));
default_privs_command_text.setText((""+SG("default_privs_command")));
cert_path_field.setText((""+SG("cert_path")));
// The stored filter1 and filter2 values go through common_code.decode_pass before they are shown.
keystorepw_field.setText((""+common_code.decode_pass(SG("filter1"))));
keypw_field.setText((""+common_code.decode_pass(SG("filter2"))));

max_server_download_speed_field.setText(""+SG("max_server_download_speed"));
max_server_upload_speed_field.setText(SG("max_server_upload_speed"));
stats_download_count_field.setText(SG("stats_download_count"));
stats_upload_count_field.setText(SG("stats_upload_count"));
stats_login_count_field.setText(SG("stats_login_count"));
unique_ips_field.setText(SG("stats_unique_ips_count"));
log_buffer_field.setText(SG("log_buffer"));
// The field shows packet_size divided by 1024 with integer division, so 65536 shows 64 and 1500
// shows 1.
packet_size_field.setText(""+(IG("packet_size")/1024));
search_timeout_seconds_field.setText(SG("search_timeout_seconds"));
search_depth_field.setText(SG("search_depth"));
max_users_field.setText(SG("max_users"));
// Both lists are filled in the same loop, so index n of server_list_model describes
// pref_server_items element n. Clear them together to keep the indexes aligned.
server_list_model.clear();
pref_server_items.removeAllElements();

try
{
    // If server_list is absent, size() throws, the catch below swallows it, and both lists stay
    // empty.
    Vector the_server_list=(Vector)item.get("server_list");
    for(int x=0;x<the_server_list.size();x++)
	{
		// Each entry is cloned, so edits made through pref_server_items do not reach item's own
		// list.
		Properties server_item=(Properties)((Properties)the_server_list.elementAt(x)).clone();
		pref_server_items.addElement(server_item);
		String status="";
		// Flags are compared case-insensitively against "true". With implicit_ssl the label is
		// "(Implicit SSL)". Otherwise, for example, require_encryption false, explicit_ssl true
		// and explicit_tls false give "( FTP SSL )".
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
    // This field keeps the same Vector object that item holds, not a copy. When the key is
    // missing, the new empty Vector is not stored back into item.
    irc_channel_list_vec=(Vector)item.get("irc_channel_list");
 if(irc_channel_list_vec==null)
     irc_channel_list_vec=new Vector();
    for(int x=0;x<irc_channel_list_vec.size();x++)
	{
		Properties irc_item=(Properties)irc_channel_list_vec.elementAt(x);
		irc_channel_list_model.addElement(irc_item.getProperty("channel"));
	}
}catch(Exception e){}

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
		// With no ip_restrictions key, one allow-all rule is shown, but it is not written into
		// item. This loop has no catch, so an element that is not a Properties throws out of
		// refresh_items.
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
				String add_str=ip_data.getProperty("type","A")+ip_data.getProperty("start_ip","0.0.0.0")+","+ip_data.getProperty("stop_ip","255.255.255.255");
				if(add_str.startsWith("T"))
				add_str+=" "+ip_data.getProperty("timeout","0");
				ip_restrictions_model.addElement(add_str);
			}
filename_filters_field.setText(SG("filename_filters_str"));
// day_of_week_allow is scanned for the digits 1 to 7 anywhere in the string. "135" ticks boxes 1,
// 3 and 5 and clears the rest.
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
// This box is ticked when allow_ip_lookup is true.
block_ip_lookup_checkbox.setSelected(BG("allow_ip_lookup"));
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
refresh_checkboxes(SG("log_allow_str"),SG("window_log_allow_str"));
vars_list_model.clear();
dir_cache_list_model.clear();
file_verifier_list_model.clear();
// propertyNames gives no order, so each name is placed by insertion into its list, which keeps all
// three lists sorted by common_code.string_less_than.
Enumeration the_list=item.propertyNames();
while(the_list.hasMoreElements())
{
	String cur=the_list.nextElement().toString();
	if(cur.startsWith("%"))
	{
		int parse_loc=0;
		try{
		// If the comparison throws, the name is inserted at the position reached so far.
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
		// File verifier names are listed without their prefix, and they are sorted on the
		// shortened name.
		cur=cur.substring("file_verifier_".length());
		int parse_loc=0;
		try{
		while((parse_loc<file_verifier_list_model.getSize()) && (common_code.string_less_than((String)file_verifier_list_model.getElementAt(parse_loc),cur)))
			parse_loc++;
		}catch(Exception e){}
		file_verifier_list_model.insertElementAt(cur,parse_loc);
	}
}
email_list_model.clear();
log_list_model.clear();
beep_list_model.clear();
file_list_model.clear();
// Event lists are not sorted. Entries appear in propertyNames order with their EVENT:type: prefix
// removed. For example, EVENT:BEEP:login shows as login.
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
    JButton pick_sound_button = new JButton();
    JButton apply_var_button = new JButton();
    JTextArea var_text = new JTextArea();
    JButton email_apply_button = new JButton();
    JTextArea email_body_data = new JTextArea();
    JTextField email_to_data = new JTextField();
    JTextField email_from_data = new JTextField();
    JTextField email_subject_data = new JTextField();
    JTextField email_smtp_data = new JTextField();
    JTextField email_username_data = new JTextField();
    JPasswordField email_password_data = new JPasswordField();
    JButton test_email_button = new JButton();
    JTextField email_dir_data = new JTextField();
    JButton log_apply_button = new JButton();
    JTextField log_search_data = new JTextField();
    JTextField log_data = new JTextField();
    JButton beep_apply_button = new JButton();
    JTextField beep_search_data = new JTextField();
    JTextField beep_data = new JTextField();
    JButton file_apply_button = new JButton();
    JTextField file_path_data = new JTextField();
    JTextField file_search_data = new JTextField();
    JRadioButton file_copy_radio = new JRadioButton();
    JRadioButton file_move_radio = new JRadioButton();
    JRadioButton file_delete_radio = new JRadioButton();
    JButton apply_file_verifier_button = new JButton();
    JTextField file_verifier_type_field = new JTextField();
    JTextField file_verifier_creator_field = new JTextField();
    JTextField file_verifier_data1_field = new JTextField();
    JCheckBox force_file_ext_checking_checkbox = new JCheckBox();
    JTextField file_verifier_data2_field = new JTextField();
    JTextField file_verifier_data3_field = new JTextField();
    JTextField file_verifier_data4_field = new JTextField();
    JTextField file_verifier_data5_field = new JTextField();
    JCheckBox disallow_renaming_extension_checkbox = new JCheckBox();
    JTextField irc_server_field = new JTextField();

}
