/*
 * Shows the everyday server settings and the current bans on one tab. refresh_items copies values
 * from server_status into the fields and then calls refresh_bans. It runs at the end of jbInit and
 * each time the content pane is shown. Apply writes the six controls back into
 * server_status.server_settings and saves once. refresh_bans turns the ip_restrictions entries
 * into display lines, keeping the entry behind each line at the same index. It rebuilds the list
 * on the Swing thread only when the lines change, and Remove Ban uses the selected row's index to
 * find the entry to remove.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The Prefs tab: the everyday settings (a few of those Advanced Preferences also edits), saved on
 * Apply, and the current bans from ip_restrictions ("D" deny entries and "T" timed bans not yet
 * expired), with a button to remove the selected ban.
 */
public class SimplePreferences extends JFrame {
    /**
     * Holds the settings this tab reads and writes; the constructor sets it, and every other
     * method relies on it being non-null.
     */
    ServerStatus server_status = null;

    JTextField server_ip_field = new JTextField();
    JTextField max_users_field = new JTextField();
    JTextField max_server_download_speed_field = new JTextField();
    JTextField max_server_upload_speed_field = new JTextField();
    JCheckBox log_file_checkbox = new JCheckBox();
    JCheckBox splash_checkbox = new JCheckBox();
    JButton apply_button = new JButton();

    DefaultListModel bans_model = new DefaultListModel();
    JList bans_list = new JList();
    JScrollPane bans_pane = new JScrollPane();
    JButton remove_ban_button = new JButton();
    // The lines last shown (compared on each refresh_bans) and, on the Swing thread, the
    // ip_restrictions entries behind the shown rows.
    Vector shown_bans = new Vector();
    /**
     * Index-aligned with the rows of bans_model: row n shows ban_items element n. Both are
     * replaced in the same Swing-thread task, so a selected index always refers to the entry it
     * shows.
     */
    Vector ban_items = new Vector();
    /**
     * Timed bans show their expiry as a short date with a medium-length time.
     */
    DateFormat ban_date_format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

    public SimplePreferences(ServerStatus server_status) {
        this.server_status = server_status;
    }

    /**
     * Builds the window and fills it once. It must run before the tab is shown, because the fields
     * start empty and the listeners are attached here.
     */
    public void jbInit() throws Exception {
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Zero rows lets GridLayout add rows as needed, and two columns pair each caption with its
        // field. The two checkboxes therefore share one row.
        JPanel settings_panel = new JPanel(new GridLayout(0, 2, 5, 5));
        settings_panel.setBorder(BorderFactory.createTitledBorder("Settings"));
        add_row(settings_panel, "Server IP:", server_ip_field);
        add_row(settings_panel, "Max Users:", max_users_field);
        add_row(settings_panel, "Max Server Outgoing Speed (K/sec):", max_server_download_speed_field);
        add_row(settings_panel, "Max Server Incoming Speed (K/sec):", max_server_upload_speed_field);
        log_file_checkbox.setText("Log File");
        log_file_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
        splash_checkbox.setText("Hide Splash Screen?");
        splash_checkbox.setFont(new Font("Arial", Font.PLAIN, 12));
        settings_panel.add(log_file_checkbox);
        settings_panel.add(splash_checkbox);
        apply_button.setText("Apply");
        apply_button.setFont(new Font("Arial", Font.PLAIN, 12));
        apply_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply_buttonActionPerformed(e);
            }
        });
        // The blank label fills the left cell so that Apply lands in the right-hand column.
        settings_panel.add(new JLabel());
        settings_panel.add(apply_button);

        JPanel bans_panel = new JPanel(new BorderLayout());
        bans_panel.setBorder(BorderFactory.createTitledBorder("Current Bans"));
        bans_list.setModel(bans_model);
        bans_list.setFont(new Font("Arial", Font.PLAIN, 12));
        bans_pane.getViewport().add(bans_list, null);
        bans_pane.setPreferredSize(new Dimension(200, 120));
        remove_ban_button.setText("Remove Ban");
        remove_ban_button.setFont(new Font("Arial", Font.PLAIN, 12));
        remove_ban_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                remove_ban_buttonActionPerformed(e);
            }
        });
        JPanel button_panel = new JPanel(new BorderLayout());
        button_panel.add(remove_ban_button, BorderLayout.EAST);
        bans_panel.add(bans_pane, BorderLayout.CENTER);
        bans_panel.add(button_panel, BorderLayout.SOUTH);

        contentPane.add(settings_panel, BorderLayout.NORTH);
        contentPane.add(bans_panel, BorderLayout.CENTER);
        // The settings may change elsewhere (Advanced Preferences, the defaults reset at start),
        // so the tab shows them afresh each time it is shown.
        contentPane.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                refresh_items();
            }
        });
        this.setTitle("Prefs");
        this.setSize(new Dimension(450, 400));
        refresh_items();
    }

    // A caption and its field, one row of a two-column form (the Remote Admin tab's too).
    static void add_row(JPanel panel, String caption, JTextField field) {
        JLabel label = new JLabel(caption);
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        field.setFont(new Font("Arial", Font.PLAIN, 12));
        panel.add(label);
        panel.add(field);
    }

    public void refresh_items() {
        server_ip_field.setText(server_status.SG("server_ip"));
        max_users_field.setText(server_status.SG("max_users"));
        max_server_download_speed_field.setText(server_status.SG("max_server_download_speed"));
        max_server_upload_speed_field.setText(server_status.SG("max_server_upload_speed"));
        log_file_checkbox.setSelected(server_status.BG("write_to_log"));
        splash_checkbox.setSelected(server_status.BG("hide_splash"));
        refresh_bans();
    }

    /**
     * Checkbox states are stored as the strings "true" and "false" produced by String.valueOf.
     */
    public void apply_buttonActionPerformed(ActionEvent e) {
        // Stored as typed, as Advanced Preferences stores these fields.
        Properties server_settings = server_status.server_settings;
        server_settings.put("server_ip", server_ip_field.getText());
        server_settings.put("max_users", max_users_field.getText());
        server_settings.put("max_server_download_speed", max_server_download_speed_field.getText());
        server_settings.put("max_server_upload_speed", max_server_upload_speed_field.getText());
        server_settings.put("write_to_log", String.valueOf(log_file_checkbox.isSelected()));
        server_settings.put("hide_splash", String.valueOf(splash_checkbox.isSelected()));
        // Called once after all six puts, so one save covers every field.
        server_status.save_settings();
    }

    // Called every second from MainFrame.update_now: the list model is touched only when the
    // bans differ from those shown.
    public synchronized void refresh_bans() {
        Vector lines = new Vector();
        Vector items = new Vector();
        try {
            // Iterates over a shallow copy, so another thread adding or removing entries can't
            // shift positions mid-loop. The Properties inside are the live entries, which lets the
            // remove button match them later.
            Vector ip_list = (Vector) ((Vector) server_status.server_settings.get("ip_restrictions")).clone();
            long now = new Date().getTime();
            for (int x = 0; x < ip_list.size(); x++) {
                Properties ip_data = (Properties) ip_list.elementAt(x);
                // An entry without a type counts as "A" and falls through both branches, so it is
                // never listed.
                String type = ip_data.getProperty("type", "A");
                String ips = ip_data.getProperty("start_ip", "");
                if (!ip_data.getProperty("stop_ip", "").equals(ips)) {
                    ips += " - " + ip_data.getProperty("stop_ip", "");
                }
                if (type.equals("D")) {
                    lines.addElement(ips);
                    items.addElement(ip_data);
                } else if (type.equals("T")) {
                    // timeout is compared as epoch milliseconds. A missing value becomes 0 and is
                    // never shown, and an expired ban drops out on the next refresh.
                    long timeout = Long.parseLong(ip_data.getProperty("timeout", "0"));
                    if (timeout > now) {
                        lines.addElement(ips + "  (until " + ban_date_format.format(new Date(timeout)) + ")");
                        items.addElement(ip_data);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Vector.equals compares the lines element by element. When the text is unchanged, the
        // list model and the selection are left alone.
        if (lines.equals(shown_bans)) {
            return;
        }
        // Recorded on the calling thread before the model is rebuilt, so the next call compares
        // against what is about to be shown.
        shown_bans = lines;
        final Vector new_lines = lines;
        final Vector new_items = items;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ban_items = new_items;
                bans_model.clear();
                for (int x = 0; x < new_lines.size(); x++) {
                    bans_model.addElement(new_lines.elementAt(x));
                }
            }
        });
    }

    public void remove_ban_buttonActionPerformed(ActionEvent e) {
        int loc = bans_list.getSelectedIndex();
        // Ignores the click when no row is selected or the index falls outside ban_items.
        if (loc < 0 || loc >= ban_items.size()) {
            return;
        }
        try {
            // The live list, not a copy, so the removal changes the settings that save_settings
            // writes.
            Vector ip_list = (Vector) server_status.server_settings.get("ip_restrictions");
            // removeElement matches by equals, which for Properties compares contents. If two
            // entries have identical contents, the first one found is removed.
            ip_list.removeElement(ban_items.elementAt(loc));
            server_status.save_settings();
        } catch (Exception ee) {
        }
        // Rebuilds the lines straight away so the removed row disappears without waiting for the
        // timer.
        refresh_bans();
    }
}
