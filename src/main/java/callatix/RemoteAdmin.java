/*
 * Builds a small Swing frame with four labelled fields and a Connect button that starts a
 * remote-admin login. jbInit lays out the frame, init puts the loopback address and port 21 into
 * fields that are still empty, and the button's handler reads all four fields and calls
 * RemoteAdminConnect.startIt on a new thread, which keeps the event thread free during the
 * blocking socket work.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Remote Admin tab: the address and login of a server to administer, and a Connect button
 * that hands them to RemoteAdminConnect on a new thread. What is typed is kept only while the
 * program runs; no setting holds it.
 */
public class RemoteAdmin extends JFrame {
    MainFrame main_frame = null;

    JTextField ip_field = new JTextField();
    JTextField port_field = new JTextField();
    JTextField user_field = new JTextField();
    JPasswordField pass_field = new JPasswordField();
    JButton connect_button = new JButton();

    public RemoteAdmin(MainFrame main_frame) {
        this.main_frame = main_frame;
    }

    public void jbInit() throws Exception {
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel fields_panel = new JPanel(new GridLayout(0, 2, 5, 5));
        fields_panel.setBorder(BorderFactory.createTitledBorder("Administer Another Server"));
        SimplePreferences.add_row(fields_panel, "Server IP:", ip_field);
        SimplePreferences.add_row(fields_panel, "Port:", port_field);
        SimplePreferences.add_row(fields_panel, "Username:", user_field);
        SimplePreferences.add_row(fields_panel, "Password:", pass_field);
        connect_button.setText("Connect");
        connect_button.setFont(new Font("Arial", Font.PLAIN, 12));
        connect_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect_buttonActionPerformed(e);
            }
        });
        // The empty label fills the left cell of the last row, so the button sits under the fields
        // in the right-hand column; zero rows in the layout lets the grid add one row for every
        // two components.
        fields_panel.add(new JLabel());
        fields_panel.add(connect_button);
        contentPane.add(fields_panel, BorderLayout.NORTH);
        this.setTitle("Remote Admin");
        this.setSize(new Dimension(400, 250));
    }

    // Fills in the defaults, leaving anything already typed.
    public void init() {
        if (ip_field.getText().equals("")) {
            ip_field.setText("127.0.0.1");
        }
        if (port_field.getText().equals("")) {
            port_field.setText("21");
        }
    }

    public void connect_buttonActionPerformed(ActionEvent e) {
        // The fields are read on the event thread before the worker starts, so the worker gets
        // fixed copies and never touches Swing components; the address and port are trimmed, but
        // the login is kept exactly as typed.
        final String ip = ip_field.getText().trim();
        final String port = port_field.getText().trim();
        final String user = user_field.getText();
        final String pass = new String(pass_field.getPassword());
        Thread connect_thread = new Thread(new Runnable() {
            public void run() {
                // A new RemoteAdminConnect is made for each press; startIt shows its own error
                // dialog when it fails, so its result is not needed here.
                new RemoteAdminConnect().startIt(ip, port, user, pass, main_frame);
            }
        });
        connect_thread.setName("RemoteAdmin:connect");
        connect_thread.start();
    }
}
