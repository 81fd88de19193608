package callatix;
import java.awt.event.ActionEvent;
import java.util.Properties;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

/**
 * Preferences dialog: widgets and handlers for IP restrictions, filename
 * filters, variables, and the email, log, beep and file event entries,
 * together with small helpers that read settings from the stored properties.
 */
public class Preferences extends JDialog {
  JList ip_list_field = new JList();
  JTextArea filename_filters_field = new JTextArea();
  JList vars_list = new JList();
  JButton pick_sound_button = new JButton();
  JButton apply_var_button = new JButton();
  JTextArea var_text = new JTextArea();
  JList event_email_list = new JList();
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
  JList event_log_list = new JList();
  JButton log_apply_button = new JButton();
  JTextField log_search_data = new JTextField();
  JTextField log_data = new JTextField();
  JList event_beep_list = new JList();
  JButton beep_apply_button = new JButton();
  JTextField beep_search_data = new JTextField();
  JTextField beep_data = new JTextField();
  JTextField email_user_data = new JTextField();
  JComboBox email_command_data = new JComboBox();
  JButton pick_mirror_button = new JButton();

  MainFrame server_status_frame = null;
  Properties item = null;
  String CRLF = "\r\n";
  public common common_code = new common(false);
  DefaultListModel vars_list_model = new DefaultListModel();
  DefaultListModel email_list_model = new DefaultListModel();
  DefaultListModel log_list_model = new DefaultListModel();
  DefaultListModel beep_list_model = new DefaultListModel();
  DefaultListModel file_list_model = new DefaultListModel();
  DefaultListModel ip_restrictions_model = new DefaultListModel();

  public void add_ip_restriction_buttonActionPerformed(ActionEvent e) {
    String add_str = "";
    String the_result;
    Object selectedValue;
    boolean insert_before = true;
    Object[] possibleValues = new Object[] {
        "Before", "After"};
    // Cancelling this first question abandons the add before any other prompt.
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
        // Ban writes the same "D" prefix as Deny, so the two cannot be told apart once stored.
        add_str = "D";
      }
      String in = (String) JOptionPane.showInputDialog(null,
          "Please enter a starting IP:", "CrushFTP IPs!",
          JOptionPane.ERROR_MESSAGE, null, null, null);
      if (in != null) {
        add_str += in;
        String in2 = (String) JOptionPane.showInputDialog(null,
            "Please enter a stopping IP:", "CrushFTP IPs!",
            JOptionPane.ERROR_MESSAGE, null, null, in);
        if (in2 != null) {
          add_str += "," + in2;
          int loc = ip_list_field.getSelectedIndex();
          // With no row selected, the first row is the anchor. Before then inserts at the top, and
          // After inserts at index 1.
          if (loc < 0) {
            loc = 0;
          }
          if (insert_before) {
            ip_restrictions_model.insertElementAt(add_str, loc);
          } else {
            ip_restrictions_model.insertElementAt(add_str, loc + 1);
          }
        }
      }
    }
  }

  /**
   * Re-prompts for kind, start and stop, then replaces the selected row in place. Nothing is
   * written if any prompt is cancelled.
   */
  public void edit_ip_restriction_buttonActionPerformed(ActionEvent e) {
    Object[] possibleValues;
    Object selectedValue;
    String add_str = "";
    String the_result;
    if (ip_list_field.getSelectedValue() != null) {
      // Rows starting with "T" can only be removed, not edited.
      if (ip_list_field.getSelectedValue().toString().startsWith("T")) {
        JOptionPane.showMessageDialog(this,
                                      "You cannot edit a temp ban...only delete it.", "Alert",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      possibleValues = new Object[] {
          "Allow", "Deny"};
      int id = 0;
      // Preselects the current kind. Any prefix other than "D" is shown as Allow.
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
        // Splits the row at its first comma after skipping the one-letter kind. The row must
        // contain a comma, which the add handler always writes.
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
            // The row is looked up again by the current selection index when the new text is
            // written back.
            ip_restrictions_model.setElementAt(add_str, ip_list_field.getSelectedIndex());
          }
        }
      }
    }
  }

  public void remove_ip_restriction_buttonActionPerformed(ActionEvent e) {
    if (ip_list_field.getSelectedValue() != null) {
      ip_restrictions_model.removeElementAt(ip_list_field.getSelectedIndex());
    }
  }

  /**
   * Appends one rule line shaped ":" + two-letter code + ":" + text + ";". For example, Upload
   * Ends With and ".tmp" give ":UE:.tmp;".
   */
  public void filename_filters_addActionPerformed(ActionEvent e) {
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
    // The first code letter is the action (L, R, U, D) and the second is the match (S, C, E). The
    // menu text must match the checks below exactly, or the rule keeps only ":".
    selectedValue = JOptionPane.showInputDialog(null, "Choose one",
                                                "Stop Options", JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                                                possibleValues[0]);
    if (selectedValue != null) {
      the_result = (String) selectedValue;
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
      if (in != null) {
        add_str += ":" + in + ";";
        // Rules are joined with CRLF. trim() drops the leading CRLF when the area was empty, and
        // it also strips whitespace at the ends of the whole text.
        filename_filters_field.setText( (filename_filters_field.getText() + CRLF + add_str).
                                       trim());
      }
    }
  }

  /**
   * Reads an int setting. A missing or non-numeric value makes parseInt throw, and the default is
   * used instead. The default is then written back into item, so later reads find it there. A
   * default that is missing or non-numeric is not caught and propagates.
   */
  public int IG(String data) {
    int x = 0;
    try {
      x = Integer.parseInt(item.getProperty(data));
    } catch (Exception ex) {
      x = Integer.parseInt(server_status_frame.real_server_status_obj.default_settings.getProperty(
          data));
      item.put(data, String.valueOf(x));
    }
    return x;
  }

  /**
   * Reads a string setting, using the default when the key is absent. A stored value that is
   * literally "<NOT FOUND>" is treated as absent too.
   */
  public String SG(String data) {
    String return_data = "";
    return_data = item.getProperty(data, "<NOT FOUND>");
    if (return_data.equals("<NOT FOUND>")) {
      return_data = server_status_frame.real_server_status_obj.default_settings.
          getProperty(data);
      // Properties refuses null values, so this put throws when the defaults also lack the key.
      item.put(data, return_data);
    }
    return return_data;
  }

  /**
   * Only a missing key falls back to the default, through the NullPointerException from equals.
   * Any stored text other than "true", including "false", is returned as false.
   */
  public boolean BG(String data) {
    boolean test = false;
    try {
      test = item.getProperty(data).equals("true");

    } catch (Exception ex) {
      test = server_status_frame.real_server_status_obj.default_settings.
          getProperty(data).equals("true");
      item.put(data, String.valueOf(test));
    }
    return test;
  }

  public void vars_listValueChanged(ListSelectionEvent e) {
    if (vars_list.getSelectedValue() != null) {
      try {
        // Variables are keyed by their "%name%" text directly in item, in the same map as the
        // settings.
        var_text.setText(item.getProperty(vars_list.getSelectedValue().toString()));
      } catch (Exception ex) {}
      var_text.setEnabled(true);
      apply_var_button.setEnabled(true);
      pick_sound_button.setEnabled(true);
      pick_mirror_button.setEnabled(true);
    }
  }

  /**
   * Only names wrapped in '%' are accepted. A repeated name adds a second list row and resets the
   * stored value to "".
   */
  public void add_var_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a %variable%:", "CrushFTP Variables!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
      if (in.startsWith("%") && in.endsWith("%")) {
        vars_list_model.addElement(in);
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
      // The key is read from the selection before the row is removed. Once the row is gone the
      // selection no longer points at it.
      item.remove(vars_list.getSelectedValue().toString());
      vars_list_model.removeElementAt(vars_list.getSelectedIndex());
      var_text.setText("");
    }
  }

  public void apply_var_buttonActionPerformed(ActionEvent e) {
    if (vars_list.getSelectedIndex() >= 0) {
      item.put(vars_list.getSelectedValue().toString(), var_text.getText());
    }
  }

  /**
   * Event entries are Properties objects stored as values inside item under
   * "EVENT:<command>:<name>". They are fetched with get(), not getProperty(). The same pattern is
   * used for ADD_LOG, BEEP and FILE_IO below.
   */
  public void email_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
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
      // The key is taken from the selected row before that row is removed.
      item.remove("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      email_list_model.removeElementAt(event_email_list.getSelectedIndex());
      email_user_data.setText("");
      email_dir_data.setText("");
      // Selecting index 0 requires the command combo to have at least one item.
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
        Properties pp = (Properties) item.get("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
        //copies the email event
        pp = (Properties) pp.clone();
        email_list_model.addElement(in);
        pp.put("name", in);
        item.put("EVENT:EMAIL:" + in, pp);
      }
    }
  }

  public void email_apply_buttonActionPerformed(ActionEvent e) {
    if (event_email_list.getSelectedIndex() >= 0) {
      Properties pp = (Properties) item.get("EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      String the_user_data1 = email_user_data.getText();
      if (the_user_data1.equals("")) {
        the_user_data1 = "null";
      }
      String the_user_data2 = email_dir_data.getText();
      if (the_user_data2.equals("")) {
        the_user_data2 = "null";
      }
      // Display names map to FTP command codes here and back again in
      // event_email_listValueChanged. Both tables must be changed together.
      String the_user_data3 = email_command_data.getSelectedItem().toString();
      if (the_user_data3.equals("Upload")) {
        the_user_data3 = "STOR";
      } else if (the_user_data3.equals("Download")) {
        the_user_data3 = "RETR";
      } else if (the_user_data3.equals("Change Dir")) {
        the_user_data3 = "CWD";
      } else if (the_user_data3.equals("Rename")) {
        the_user_data3 = "RNTO";
      } else if (the_user_data3.equals("Delete")) {
        the_user_data3 = "DELE";
      } else if (the_user_data3.equals("Logout")) {
        the_user_data3 = "QUIT";
        // Logout and Disconnect clear the dir field, so the stored email_dir_data is "". The
        // search key was built from the text read earlier, before the field was cleared.
        email_dir_data.setText("");
      } else if (the_user_data3.equals("Disconnect")) {
        the_user_data3 = "Disconnected";
        email_dir_data.setText("");
      }
      if (the_user_data3.equals("")) {
        the_user_data3 = "null";
      }
      pp.put("search", the_user_data1 + "*" + the_user_data2 + "*" + the_user_data3);
      pp.put("email_user_data", email_user_data.getText());
      pp.put("email_dir_data", email_dir_data.getText());
      // The stored command is the code, not the display name, and it is "null" when the combo item
      // was blank.
      pp.put("email_command_data", the_user_data3);
      pp.put("to", email_to_data.getText());
      pp.put("from", email_from_data.getText());
      pp.put("subject", email_subject_data.getText());
      pp.put("body", email_body_data.getText());
      pp.put("smtp_server", email_smtp_data.getText());
      pp.put("user_name", email_username_data.getText());
      pp.put("user_pass", email_password_data.getText());
    }
  }

  /**
   * Loads the selected entry into the fields, then enables them. Nothing here disables them again
   * after the entry is removed.
   */
  public void event_email_listValueChanged(ListSelectionEvent e) {
    if (event_email_list.getSelectedValue() != null) {
      Properties pp = (Properties) item.get(
          "EVENT:EMAIL:" + event_email_list.getSelectedValue().toString());
      email_user_data.setText( (String) pp.getProperty("email_user_data", ""));
      email_dir_data.setText( (String) pp.getProperty("email_dir_data", ""));
      // Codes without a mapping, including "null", are passed to the combo unchanged.
      String sel_item = (String) pp.getProperty("email_command_data", "");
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
      email_command_data.setSelectedItem(sel_item);
      email_to_data.setText( (String) pp.getProperty("to", ""));
      email_from_data.setText( (String) pp.getProperty("from", ""));
      email_subject_data.setText( (String) pp.getProperty("subject", ""));
      email_body_data.setText( (String) pp.getProperty("body", ""));
      email_smtp_data.setText( (String) pp.getProperty("smtp_server", ""));
      email_username_data.setText( (String) pp.getProperty("user_name", ""));
      email_password_data.setText( (String) pp.getProperty("user_pass", ""));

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

  /**
   * Sends using the current field values, so edits that have not been applied are tested too. The
   * result text from send_mail is always shown, even when it reports success.
   */
  public void test_email_buttonActionPerformed(ActionEvent e) {
    String results = common_code.send_mail(SG("server_ip"),
                                           "%No Data...only a test%", email_to_data.getText(),
                                           email_from_data.getText(), "", "", email_subject_data.getText(),
                                           email_body_data.getText(), email_smtp_data.getText(),
                                           email_username_data.getText(), email_password_data.getText(), null);
    JOptionPane.showMessageDialog(null, results, "Alert",
                                  JOptionPane.ERROR_MESSAGE);
  }

  public void log_add_buttonActionPerformed(ActionEvent e) {
    String in = (String) JOptionPane.showInputDialog(null,
        "Please enter a name for this item:", "CrushFTP Events!",
        JOptionPane.ERROR_MESSAGE, null, null, null);
    if (in != null) {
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
      item.remove("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      log_list_model.removeElementAt(event_log_list.getSelectedIndex());
      log_search_data.setText("");
      log_data.setText("");
    }
  }

  public void log_apply_buttonActionPerformed(ActionEvent e) {
    if (event_log_list.getSelectedIndex() >= 0) {
      Properties pp = (Properties) item.get("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      // Log and beep entries store their search text as typed. Unlike email entries, blanks are
      // not replaced with "null".
      pp.put("search", log_search_data.getText());
      pp.put("data", log_data.getText());
    }
  }

  public void event_log_listValueChanged(ListSelectionEvent e) {
    if (event_log_list.getSelectedValue() != null) {
      Properties pp = (Properties) item.get("EVENT:ADD_LOG:" + event_log_list.getSelectedValue().toString());
      log_search_data.setText( (String) pp.getProperty("search", ""));
      log_data.setText( (String) pp.getProperty("data", ""));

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
      beep_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "BEEP");
      pp.put("name", in);
      item.put("EVENT:BEEP:" + in, pp);
    }
  }

  public void beep_remove_dataActionPerformed(ActionEvent e) {
    if (event_beep_list.getSelectedIndex() >= 0) {
      item.remove("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      beep_list_model.removeElementAt(event_beep_list.getSelectedIndex());
      beep_search_data.setText("");
      beep_data.setText("");
    }
  }

  public void beep_apply_buttonActionPerformed(ActionEvent e) {
    if (event_beep_list.getSelectedIndex() >= 0) {
      Properties pp = (Properties) item.get("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      pp.put("search", beep_search_data.getText());
      pp.put("data", beep_data.getText());
    }
  }

  public void event_beep_listValueChanged(ListSelectionEvent e) {
    if (event_beep_list.getSelectedValue() != null) {
      Properties pp = (Properties) item.get("EVENT:BEEP:" + event_beep_list.getSelectedValue().toString());
      beep_search_data.setText( (String) pp.getProperty("search", ""));
      beep_data.setText( (String) pp.getProperty("data", ""));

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
      file_list_model.addElement(in);
      Properties pp = null;
      pp = new Properties();
      pp.put("command", "FILE_IO");
      pp.put("name", in);
      item.put("EVENT:FILE_IO:" + in, pp);
    }
  }

}
