package callatix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The splash window shown while the program starts: the program's name, centered on the screen.
 * MainFrame shows it at start unless hide_splash is set, and hides it once the main window is
 * built.
 */
public class SplashFrame extends JWindow {
    JLabel name_label = new JLabel();
    JLabel status_label = new JLabel();

    public SplashFrame(boolean show_now) {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBackground(Color.white);
        contentPane.setBorder(BorderFactory.createLineBorder(Color.darkGray, 2));
        name_label.setText("FTP Server");
        name_label.setFont(new Font("Arial", Font.BOLD, 28));
        name_label.setHorizontalAlignment(SwingConstants.CENTER);
        status_label.setText("Starting...");
        status_label.setFont(new Font("Arial", Font.PLAIN, 12));
        status_label.setHorizontalAlignment(SwingConstants.CENTER);
        // Keeps the status line off the bottom border.
        status_label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        contentPane.add(name_label, BorderLayout.CENTER);
        contentPane.add(status_label, BorderLayout.SOUTH);
        this.setContentPane(contentPane);
        // Sized before centering: setLocationRelativeTo(null) centers the window's current size on
        // the screen.
        this.setSize(new Dimension(300, 130));
        this.setLocationRelativeTo(null);
        // With show_now false the window is built but stays hidden until shown.
        if (show_now) {
            this.setVisible(true);
        }
    }
}
