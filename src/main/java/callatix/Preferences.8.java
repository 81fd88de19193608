package callatix;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

/**
 * Preferences dialog that edits the shared Properties in item and several list models kept in step
 * with backing vectors. Every handler dereferences item, so it must be set before any of them
 * runs.
 */
public class Preferences extends JDialog
{
	JList server_list = new JList();
	JList dir_cache_list = new JList();
	JList event_file_list = new JList();
	JButton file_apply_button = new JButton();
	JTextField file_path_data = new JTextField();
	JTextField file_search_data = new JTextField();
	JRadioButton file_copy_radio = new JRadioButton();
	JRadioButton file_move_radio = new JRadioButton();
	JRadioButton file_delete_radio = new JRadioButton();
	JList file_verifier_list = new JList();
	JButton apply_file_verifier_button = new JButton();
	JTextField file_verifier_type_field = new JTextField();
	JTextField file_verifier_creator_field = new JTextField();
	JTextField file_verifier_data1_field = new JTextField();
	JTextField file_verifier_data2_field = new JTextField();
	JTextField file_verifier_data3_field = new JTextField();
	JTextField file_verifier_data4_field = new JTextField();
	JTextField file_verifier_data5_field = new JTextField();
	JList irc_channel_list = new JList();
	JTextField irc_ftp_user_field = new JTextField();
	JCheckBox irc_user_uploads_c = new JCheckBox();
	JCheckBox irc_user_downloads_c = new JCheckBox();
	JCheckBox irc_top_downloads_c = new JCheckBox();
	JCheckBox irc_top_downloaders_c = new JCheckBox();
	JCheckBox irc_top_uploaders_c = new JCheckBox();
	JCheckBox irc_server_bandwidth_c = new JCheckBox();
	JCheckBox irc_weekly_downloaders_c = new JCheckBox();
	JCheckBox irc_weekly_uploaders_c = new JCheckBox();
	JCheckBox irc_top_download_pass_c = new JCheckBox();
	JCheckBox irc_recent_uploads_c = new JCheckBox();
	JCheckBox irc_recent_uploads_pass_c = new JCheckBox();
	JTextField irc_refresh_minutes_field = new JTextField();
	JButton irc_save_button = new JButton();
	JTextField irc_top_downloads_num_field = new JTextField();
	JTextField irc_top_downloaders_num_field = new JTextField();
	JTextField irc_top_uploaders_num_field = new JTextField();
	JTextField irc_weekly_downloaders_num_field = new JTextField();
	JTextField irc_weekly_uploaders_num_field = new JTextField();
	JTextField irc_message_field = new JTextField();
	JCheckBox allow_opping_c = new JCheckBox();
	boolean servers_stopped = false;

	MainFrame server_status_frame = null;
	Properties item = null;
	DefaultListModel file_verifier_list_model = new DefaultListModel();
	DefaultListModel dir_cache_list_model = new DefaultListModel();
	DefaultListModel file_list_model = new DefaultListModel();
	DefaultListModel server_list_model = new DefaultListModel();
	DefaultListModel irc_channel_list_model = new DefaultListModel();
	DefaultListModel irc_command_list_model = new DefaultListModel();
	Vector irc_channel_list_vec = new Vector();
	Vector irc_command_list_vec = new Vector();
	Vector pref_server_items = new Vector();

	public void file_remove_buttonActionPerformed(ActionEvent e) {
		if(event_file_list.getSelectedIndex() >= 0)
		{
			// The key is read from the selected value before the model row is removed, since the
			// selection no longer points at it afterwards.
			item.remove(new StringBuffer("EVENT:FILE_IO:").append(event_file_list.getSelectedValue().toString()).toString());
			file_list_model.removeElementAt(event_file_list.getSelectedIndex());
			file_search_data.setText("");
			file_path_data.setText("");
			file_copy_radio.setSelected(true);
			file_move_radio.setSelected(false);
			file_delete_radio.setSelected(false);
		}
	}

	public void file_apply_buttonActionPerformed(ActionEvent e) {
		if(event_file_list.getSelectedIndex() >= 0)
		{
			// File IO events live in item under "EVENT:FILE_IO:" plus the list text, each as its
			// own Properties holding search, path and type.
			Properties saver = (Properties)item.get(new StringBuffer("EVENT:FILE_IO:").append(event_file_list.getSelectedValue().toString()).toString());
			saver.put("search", file_search_data.getText());
			saver.put("path", file_path_data.getText());
			// If no radio button is selected, type is stored as "".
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
			// The buttons are reset to COPY first, so a missing or unknown type shows as COPY.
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

			// The editors are enabled only once an event is selected; Apply relies on a selection
			// existing.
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
			// Directory cache list entries are themselves the keys in item.
			item.remove(dir_cache_list.getSelectedValue().toString());
			dir_cache_list_model.removeElementAt(dir_cache_list.getSelectedIndex());
		}
	}

	public void add_file_verifier_buttonActionPerformed(ActionEvent e) {
		String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter an extension in the form '.XXX':", "CrushFTP File Verifier!", JOptionPane.ERROR_MESSAGE, null, null, null);
		if(inputValue != null)
		{
			// Only the leading dot is checked; the rest of the text is taken as is.
			if(inputValue.startsWith("."))
			{
				file_verifier_list_model.addElement(inputValue);
				// Adding the same extension twice lists it twice but shares one key, so removing
				// either entry drops the stored data.
				item.put("file_verifier_" + inputValue, "");
			}
			else
				JOptionPane.showMessageDialog(this,"Verifier must start with a '.'!","Alert",JOptionPane.ERROR_MESSAGE);
		}
	}

	public void remove_file_verifier_buttonActionPerformed(ActionEvent e) {
		if(file_verifier_list.getSelectedIndex() >= 0)
		{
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
			// Type and creator must be exactly 4 chars because the reader takes fixed slices 0-4
			// and 4-8.
			if(file_verifier_type_field.getText().length() == 4 && file_verifier_creator_field.getText().length() == 4)
			{
				// type and creator codes, then each non-empty data block prefixed by its length as a char
				String the_data="";
				the_data += file_verifier_type_field.getText() + "" + file_verifier_creator_field.getText();
				if(file_verifier_data1_field.getText().length() > 0)
				{
					// The length is written as a single char, so a field with 3 characters is
					// stored as (char)3 followed by its text.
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
				item.put("file_verifier_" + file_verifier_list.getSelectedValue().toString(), the_data);
			}
			else
				JOptionPane.showMessageDialog(this,"Type and Creator field must be 4 characters long!  Data not saved!","Alert",JOptionPane.ERROR_MESSAGE);
		}
	}

	public void file_verifier_listValueChanged(ListSelectionEvent e) {
		if(file_verifier_list.getSelectedValue() != null)
		{
			// A freshly added verifier holds "", so substring(0, 4) throws here and all fields
			// stay blank but are still enabled below.
			try
			{
				file_verifier_type_field.setText("");
				file_verifier_creator_field.setText("");
				file_verifier_data1_field.setText("");
				file_verifier_data2_field.setText("");
				file_verifier_data3_field.setText("");
				file_verifier_data4_field.setText("");
				file_verifier_data5_field.setText("");
				// The stored value is the 4-char type, the 4-char creator, then each data block as
				// one char holding its length followed by that many chars. For example, "TEXTttxt"
				// + (char)2 + "AB" reads back as data1 "AB". Empty data fields were skipped when
				// saving, so the blocks that remain fill data1 onward in order.
				String data = item.getProperty("file_verifier_" + file_verifier_list.getSelectedValue().toString());
				file_verifier_type_field.setText(data.substring(0, 4));
				file_verifier_creator_field.setText(data.substring(4, 8));
				// This raw tail is a placeholder that the length-prefixed parse below overwrites;
				// it stays only if that parse fails at the first block.
				file_verifier_data1_field.setText(data.substring(8));
				int loc = 8;
				int len = data.charAt(loc);
				// Each block is read as length char then text until one runs past the end; that
				// exception ends the walk and keeps the blocks already shown. A value of only type
				// and creator throws at the charAt above and is caught by the outer handler
				// instead.
				try
				{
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
		// Starting at 0 works because JOptionPane.YES_OPTION is 0, so once servers are stopped the
		// dialog is skipped and the edit goes ahead.
		int input_value = 0;
		if(!servers_stopped)
			input_value = JOptionPane.showConfirmDialog(null, "Before you can do this all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences.)", "Servers?", JOptionPane.YES_NO_OPTION);
		if(input_value == JOptionPane.YES_OPTION)
		{
			// Set before stopping so that later add or remove calls in this dialog skip the
			// confirmation.
			servers_stopped = true;
			server_status_frame.stop_server(true);
			String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter an ip to listen on:", "IP", JOptionPane.ERROR_MESSAGE, null, null, null);
			if(inputValue != null)
			{
				String the_ip = inputValue;
				inputValue = (String) JOptionPane.showInputDialog(null, "Please enter a port to listen on:", "PORT", JOptionPane.ERROR_MESSAGE, null, null, null);
				if(inputValue != null)
				{
					String the_port = inputValue;
					// The list shows "ip:port". Neither part is validated here, so any text is
					// accepted.
					String the_item = new StringBuffer(String.valueOf(the_ip)).append(":").append(the_port).toString();
					Properties server_item = new Properties();
					server_item.put("ip",the_ip);
					server_item.put("port",the_port);
					// New listeners start with every encryption option off.
					server_item.put("require_encryption","false");
					server_item.put("explicit_ssl","false");
					server_item.put("explicit_tls","false");
					server_item.put("implicit_ssl","false");
					// Both additions must happen together to keep the vector and list model
					// aligned by index.
					pref_server_items.addElement(server_item);
					server_list_model.addElement(the_item);
				}
			}
		}
	}

	public void remove_serverActionPerformed(ActionEvent e) {
		if(!server_list.isSelectionEmpty())
		{
			int input_value = 0;
			if(!servers_stopped)
				input_value = JOptionPane.showConfirmDialog(null, "Before you can do this all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences)", "Servers?", JOptionPane.YES_NO_OPTION);
			if(input_value == JOptionPane.YES_OPTION)
			{
				servers_stopped = true;
				server_status_frame.stop_server(true);
				// pref_server_items and server_list_model are parallel by index. The vector is
				// removed first because removing from the list model can move the selection, and
				// the second removal reads the index again.
				pref_server_items.removeElementAt(server_list.getSelectedIndex());
				server_list_model.removeElementAt(server_list.getSelectedIndex());
			}
		}
	}

	public void irc_remove_buttonActionPerformed(ActionEvent e) {
		if(irc_channel_list.getSelectedValue() != null)
		{
			// Channels are matched to their Properties by list index, not by name, which is why
			// duplicate channel names are allowed. The vector must be removed before the model for
			// the same selection-index reason.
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
			irc_channel_list_vec.addElement(irc_item);
			irc_channel_list_model.addElement(inputValue);
		}
	}
	public void irc_channel_listMouseReleased(MouseEvent e) {
		if(irc_channel_list.getSelectedValue() != null)
		{
			// The selected index doubles as the index into irc_channel_list_vec, which works only
			// while the two stay parallel.
			Properties irc_item = (Properties) irc_channel_list_vec.elementAt(irc_channel_list.getSelectedIndex());
			irc_ftp_user_field.setText(irc_item.getProperty("irc_ftp_user",""));
			irc_user_uploads_c.setSelected((irc_item.getProperty("irc_user_uploads","false").equals("true")));
			irc_user_downloads_c.setSelected((irc_item.getProperty("irc_user_downloads","false").equals("true")));
			irc_top_downloads_c.setSelected((irc_item.getProperty("irc_top_downloads","false").equals("true")));
			// The count fields default to "0" and the refresh to "5" minutes when a channel has
			// never been saved.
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
			Properties irc_item = (Properties) irc_channel_list_vec.elementAt(irc_channel_list.getSelectedIndex());
			irc_item.put("irc_ftp_user",irc_ftp_user_field.getText());
			// Booleans are stored as "true"/"false" strings, which the loader compares with
			// equals("true").
			irc_item.put("irc_user_uploads",String.valueOf(irc_user_uploads_c.isSelected()));
			irc_item.put("irc_user_downloads",String.valueOf(irc_user_downloads_c.isSelected()));
			irc_item.put("irc_top_downloads",String.valueOf(irc_top_downloads_c.isSelected()));
			// The count and minute fields are stored as raw text and are not checked for being
			// numbers here.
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
			// irc_item is the same object taken from the vector, so this writes it back to its own
			// slot.
			irc_channel_list_vec.setElementAt(irc_item, irc_channel_list.getSelectedIndex());
		}
	}
	public void irc_add_command_buttonActionPerformed(ActionEvent e) {
		Properties irc_item = new Properties();
		String inputValue = (String) JOptionPane.showInputDialog(null, "Please enter a command:", "Command?", JOptionPane.ERROR_MESSAGE, null, null, null);
		if(inputValue != null)
		{
			irc_item.put("command", inputValue);
			// Commands follow the same parallel pattern: the Properties in the vector and the
			// display text in the model share an index.
			irc_command_list_vec.addElement(irc_item);
			irc_command_list_model.addElement(inputValue);
		}
	}
}
