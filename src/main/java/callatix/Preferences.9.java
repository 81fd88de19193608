package callatix;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog for editing server preferences: listener entries, the variable list, IRC bot commands and
 * certificate and OS X defaults. Each list model is paired with a Vector or Properties that holds
 * the data behind the rows.
 */
public class Preferences extends JDialog {


    JCheckBox explicit_ssl_checkbox = new JCheckBox();
    JCheckBox explicit_tls_checkbox = new JCheckBox();
    JCheckBox require_encryption_checkbox = new JCheckBox();
    JCheckBox implicit_ssl_checkbox = new JCheckBox();



    JTextField server_item_ip_field = new JTextField();
    JTextField server_item_port_field = new JTextField();

    JList server_list = new JList();

    JList vars_list = new JList();
    JTextArea var_text = new JTextArea();

    JPanel File = new JPanel();

    JButton irc_save_command_button = new JButton();
    JList irc_command_list = new JList();

    JTextField cert_path_field = new JTextField();

    /**
     * Becomes true the first time the user agrees to stop the servers, so the confirm prompt in
     * server_list_valueChanged appears only once per dialog.
     */
    boolean servers_stopped = false;

    JTextArea irc_response_field = new JTextArea();
    JTextArea irc_comments_field = new JTextArea();

    // OS X specific items...
    JTextField default_owner_command_text = new JTextField();
    JTextField default_group_command_text = new JTextField();
    JTextField default_privs_command_text = new JTextField();

    MainFrame server_status_frame = null;
    /**
     * Values for the variable list, keyed by the names shown in vars_list_model; the "Values"
     * search reads from here.
     */
    Properties item = null;
    DefaultListModel vars_list_model = new DefaultListModel();
    DefaultListModel server_list_model = new DefaultListModel();
    DefaultListModel irc_command_list_model = new DefaultListModel();

    /**
     * Kept index-aligned with irc_command_list_model: row i of the list shows the "command" of
     * element i. Every add and remove must touch both.
     */
    Vector irc_command_list_vec = new Vector();

    /**
     * Index-aligned with server_list_model: element i is the Properties for the listener shown in
     * row i.
     */
    Vector pref_server_items = new Vector();



    /**
     * Appends the stock commands after any existing ones rather than replacing them, so pressing
     * it twice lists each command twice. The %...% responses are placeholders left for the server
     * to handle.
     */
    void irc_default_commands_button_actionPerformed(ActionEvent e) {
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

    /**
     * The Vector is trimmed first because removing from the model can move or clear the list
     * selection, and the second getSelectedIndex() call relies on it still pointing at the same
     * row.
     */
    public void irc_remove_command_buttonActionPerformed(ActionEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
        	irc_command_list_vec.removeElementAt(irc_command_list.getSelectedIndex());
        	irc_command_list_model.removeElementAt(irc_command_list.getSelectedIndex());
        }
    }

    /**
     * Only response and comment are editable; the command name of an entry stays as created. The
     * Properties is updated in place.
     */
    public void irc_save_command_buttonActionPerformed(ActionEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
        	Properties irc_item = ((Properties)irc_command_list_vec.elementAt(irc_command_list.getSelectedIndex()));
        	irc_item.put("response", irc_response_field.getText());
        	irc_item.put("comment", irc_comments_field.getText());
        	irc_command_list_vec.setElementAt(irc_item, irc_command_list.getSelectedIndex());
        }
    }
    
    /**
     * The edit fields and save button are usable only while a row is selected, so save never runs
     * without one.
     */
    public void irc_command_listMouseReleased(MouseEvent e) {
        if (irc_command_list.getSelectedValue() != null) {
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

    
    // Find Vars text
    String search_val = null;
    String searchType = null;
    private JCheckBox ch44 = new JCheckBox();
    private JCheckBox ch45 = new JCheckBox();
    private JCheckBox ch46 = new JCheckBox();
    private JCheckBox c44 = new JCheckBox();
    private JCheckBox c45 = new JCheckBox();
    private JCheckBox c46 = new JCheckBox();
    /**
     * Case-insensitive substring search that selects the first match from the top. An empty phrase
     * matches the first row, since indexOf("") is 0. Cancelling either prompt leaves the previous
     * search untouched.
     */
    public void quick_find_buttonActionPerformed(ActionEvent e) {
        search_val = (String) JOptionPane.showInputDialog(null, "Enter a word/phrase to search for :", "Enter Keyword(s)", JOptionPane.ERROR_MESSAGE, null, null, null);
        if (search_val != null) {
            Object[] possibleValues = { "Values", "Key Names" };
            Object selectedValue = JOptionPane.showInputDialog(null, "Choose one", "Find Options", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
            if (selectedValue != null) {
                searchType = (String) selectedValue;
                if (searchType.equals("Values")) {
                    for (int x = 0; x < vars_list_model.size(); x++) {
                        // A name with no stored value counts as "", so it matches only an empty
                        // phrase.
                        String the_val = item.getProperty(vars_list_model.elementAt(x).toString(), "");
                        if (the_val.toUpperCase().indexOf(search_val.toUpperCase()) >= 0) {
                            vars_list.setSelectedIndex(x);
                            vars_list.ensureIndexIsVisible(x);
                            break;
                        }
                    }
                } else if (searchType.equals("Key Names")) {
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

    /**
     * Resumes just after the current selection. With nothing selected getSelectedIndex() is -1, so
     * the scan starts at row 0. It stops at the end without wrapping, and leaves the selection as
     * is when nothing more matches.
     */
    public void quick_find_again_buttonActionPerformed(ActionEvent e) {
        if (search_val != null && searchType != null) {
            if (searchType.equals("Values")) {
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

    /**
     * The chosen file is added to the current variable as a <SOUND> tag, then
     * apply_var_buttonActionPerformed runs at once.
     */
    public void pick_sound_buttonActionPerformed(ActionEvent e) {
        JFileChooser d = new JFileChooser();
        d.setCurrentDirectory(new File("/"));
        d.setApproveButtonText("Pick");
        d.setFileFilter(null);
        int res = d.showOpenDialog(this);
        String the_dir = "";
        if (res == d.APPROVE_OPTION) {
            File f = d.getSelectedFile();
            the_dir = f.toString();
            // Windows paths are rewritten with forward slashes, and the drive gets a leading slash
            // and an escaped separator. For example C:\sounds\a.wav becomes C:/sounds/a.wav, then
            // /C:\/sounds/a.wav.
            if (the_dir.indexOf("\\") >= 0) {
                the_dir = the_dir.replace('\\', '/');
                if (the_dir.charAt(1) == ':') {
                    the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
                }
                // A trailing "//" left by a root folder is cut to a single "/".
                if (the_dir.endsWith("//")) {
                    the_dir = the_dir.substring(0, the_dir.length() - 1);
                }
            }
            if (!the_dir.equals("")) {
                var_text.setText(var_text.getText() + "<SOUND>" + the_dir + "</SOUND>");
                apply_var_buttonActionPerformed(e);
            }

        }
    }

    /**
     * Same path conversion as the sound picker, but the result replaces the certificate path field
     * instead of being appended.
     */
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
                cert_path_field.setText(the_dir);
            }

        }
    }

    /**
     * Builds a keytool command line one prompt at a time. Cancelling any prompt (null) abandons
     * the whole command. The result is only shown in an editable field for copying, and nothing is
     * run from here. Values are inserted as typed, and the country is always US.
     */
    public void get_temp_key_buttonActionPerformed(ActionEvent e) {
        String exec_cmd = "keytool -genkey -alias mykey -keyalg RSA";
        String aliasname = (String) JOptionPane.showInputDialog(null, "Alias :", "Alias for this key.", JOptionPane.ERROR_MESSAGE, null, null, "mykey");
        if (aliasname != null) {
            String days = (String) JOptionPane.showInputDialog(null, "Days :", "Key is valid for how many days?", JOptionPane.ERROR_MESSAGE, null, null, "365");
            if (days != null) {
                exec_cmd += " -validity " + days + " -storetype JKS -keystore";
                String filename = (String) JOptionPane.showInputDialog(null, "Name :", "Enter a file name.", JOptionPane.ERROR_MESSAGE, null, null, "temp_certificate");
                if (filename != null) {
                    exec_cmd += " " + filename + " -dname";
                    String company_name = (String) JOptionPane.showInputDialog(null, "Company Name :", "Enter a company name.", JOptionPane.ERROR_MESSAGE, null, null, "no_company");
                    if (company_name != null) {
                        // The -dname value is one quoted argument that opens here and closes after
                        // the ST/C part below.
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




    /**
     * Prompts run in order, each only after the previous one is accepted. A cancel keeps the
     * fields already set and skips the rest.
     */
    void setup_default_osx_user_stuff_button_actionPerformed(ActionEvent e) {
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
        plugin plugin_obj = new plugin();
        Vector listing = plugin_obj.get_mirror_list(server_status_frame.server_path);
        // The mirror names are turned into strings so the selection dialog lists them as text.
        Object[] possibleValues = new Object[listing.size()];
        for (int x = 0; x < listing.size(); x++) {
            String name = String.valueOf(listing.elementAt(x));
            possibleValues[x] = name;
        }
        Object selectedValue = JOptionPane.showInputDialog(null, "Select a mirror", "Which mirror...", JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);
        if (selectedValue != null) {
            var_text.setText(var_text.getText() + "<DO_MIRROR>" + selectedValue + "</DO_MIRROR>");
            apply_var_buttonActionPerformed(e);
        }
    }


    /**
     * Replaces the selected entry with a fresh Properties holding only these six keys; any other
     * key on the old entry is dropped. orig_item is kept so the old users folder name can still be
     * worked out.
     */
    void server_item_set_button_actionPerformed(ActionEvent e) {
        if (server_list.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(null, "You must first select an item on the left pane!", "Servers", JOptionPane.ERROR_MESSAGE);
        } else {
            Properties orig_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));
            Properties server_item = new Properties();
            // Implicit SSL cannot be combined with the other modes, so those are cleared before
            // saving.
            if (implicit_ssl_checkbox.isSelected()) {
                require_encryption_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                explicit_tls_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
            }
            server_item.setProperty("ip", server_item_ip_field.getText());
            server_item.setProperty("port", server_item_port_field.getText());
            server_item.setProperty("require_encryption", String.valueOf(require_encryption_checkbox.isSelected()));
            server_item.setProperty("explicit_ssl", String.valueOf(explicit_ssl_checkbox.isSelected()));
            server_item.setProperty("explicit_tls", String.valueOf(explicit_tls_checkbox.isSelected()));
            server_item.setProperty("implicit_ssl", String.valueOf(implicit_ssl_checkbox.isSelected()));


            pref_server_items.setElementAt(server_item, server_list.getSelectedIndex());

            String status = "";
            if (server_item.getProperty("implicit_ssl").toUpperCase().equals("TRUE")) {
                status = "(Implicit SSL)";
            } else {
                // Builds the label from the flags. With require_encryption off and explicit SSL on
                // it reads "( FTP SSL )"; with require_encryption and TLS on it reads "( TLS )".
                status = "("+(server_item.getProperty("require_encryption", "false").toUpperCase().equals("TRUE")?"":" FTP") + (server_item.getProperty("explicit_ssl", "false").toUpperCase().equals("TRUE")?" SSL":"") + (server_item.getProperty("explicit_tls", "false").toUpperCase().equals("TRUE")?" TLS":"")+" )";
            }

            server_list_model.setElementAt(server_item.getProperty("ip") + ":" + server_item.getProperty("port") + " " + status, server_list.getSelectedIndex());

            try {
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
     * later selections load without asking. If the user declines, the fields keep showing the
     * previous entry.
     */
    void server_list_valueChanged(ListSelectionEvent e) {


        if (!server_list.isSelectionEmpty()) {

            int input_value = 0;
            if (!servers_stopped) {
                input_value = JOptionPane.showConfirmDialog(null, "Before you can edit these, all servers must be stopped.  Is this OK?\r\n(They will be started again when you exit the preferences.)", "Servers?", JOptionPane.YES_NO_OPTION);
            }
            if (input_value == JOptionPane.OK_OPTION) {
                servers_stopped = true;
                // This is called again on every later selection, even when the servers are already
                // stopped.
                server_status_frame.stop_server(true);

                Properties server_item = ((Properties) pref_server_items.elementAt(server_list.getSelectedIndex()));
                require_encryption_checkbox.setSelected(server_item.getProperty("require_encryption", "FALSE").toUpperCase().equals("TRUE"));
                explicit_ssl_checkbox.setSelected(server_item.getProperty("explicit_ssl", "FALSE").toUpperCase().equals("TRUE"));
                explicit_tls_checkbox.setSelected(server_item.getProperty("explicit_tls", "FALSE").toUpperCase().equals("TRUE"));
                implicit_ssl_checkbox.setSelected(server_item.getProperty("implicit_ssl", "FALSE").toUpperCase().equals("TRUE"));

                server_item_ip_field.setText(server_item.getProperty("ip", "lookup"));
                server_item_port_field.setText(server_item.getProperty("port", "21"));
            }
        }
    }

    /**
     * Only fires when the box is being checked. Confirming clears the other modes and sets port
     * 990 in the field. Declining unchecks the box. The stored entry changes only when the set
     * button is pressed.
     */
    void implicit_ssl_checkbox_actionPerformed(ActionEvent e) {
        if (implicit_ssl_checkbox.isSelected()) {
            int input_value = JOptionPane.showConfirmDialog(null, "It is recommended that you not use Implicit SSL.\r\nImplicit SSL only listens for SSL connections.\r\nIt is not the preferred method, and few clients support it.\r\nAre you sure you want to use it?", "Servers?", JOptionPane.YES_NO_OPTION);
            if (input_value == JOptionPane.OK_OPTION) {
                require_encryption_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                explicit_tls_checkbox.setSelected(false);
                explicit_ssl_checkbox.setSelected(false);
                server_item_port_field.setText("990");
            } else {
                implicit_ssl_checkbox.setSelected(false);
            }
        }
    }


}
