package callatix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A small window whose label scrolls the server's live figures. File > Ticker in the main window
 * swaps to it; its own File > Ticker, a double click or closing it swaps back. An UpdateTimer of
 * type "Ticker" calls update_now until kill() sets die_now.
 */
public class Ticker extends JFrame {
    public JLabel scroll_label = new JLabel();
    public boolean die_now = false;
    MainFrame main_frame = null;
    boolean fake_server = false;

    // The figures, with the same variables and captions as the main window's labels.
    static final String ticker_template = "Users: %users_connected%     Outgoing: %current_server_download_speed_f%     Incoming: %current_server_upload_speed_f%     Sent: %bytes_sent_f%     Received: %bytes_received_f%     Total: %total_bytes_f%     Logins: %total_logins%     Last Login: %last_login_user% / %last_login_ip%     ";
    /**
     * Advances by one per update_now and wraps at the text's length.
     */
    int scroll_offset = 0;

    public Ticker(MainFrame main_frame, boolean fake_server) {
        this.main_frame = main_frame;
        this.fake_server = fake_server;
    }

    public void initComponents() throws Exception {
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        scroll_label.setFont(new Font("Monospaced", Font.PLAIN, 12));
        scroll_label.setText(" ");
        contentPane.add(scroll_label, BorderLayout.CENTER);

        MenuBar mbar = new MenuBar();
        Menu menu = new Menu("File");
        MenuItem item = new MenuItem("Ticker");
        // The same shortcut as the main window's File > Ticker.
        item.setShortcut(new MenuShortcut('M', true));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                main_frame.toggle_ticker();
            }
        });
        menu.add(item);
        mbar.add(menu);
        this.setMenuBar(mbar);

        scroll_label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    main_frame.toggle_ticker();
                }
            }
        });
        // Closing goes through toggle_ticker instead of just hiding this window.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                main_frame.toggle_ticker();
            }
        });
        this.setTitle("Ticker");
        this.setSize(new Dimension(400, 70));

        UpdateTimer the_thread = new UpdateTimer(this, 200, "Ticker", "");
        Thread ticker_update_timer_thread = new Thread(the_thread);
        ticker_update_timer_thread.setName("Ticker:update_timer");
        // Lowest priority, so the scrolling yields to other threads.
        ticker_update_timer_thread.setPriority(Thread.MIN_PRIORITY);
        main_frame.real_server_status_obj.ticker_update_timer_thread = ticker_update_timer_thread;
        ticker_update_timer_thread.start();
    }

    // Moves the text one character to the left on each call; the figures are filled in afresh
    // every time, so they stay live while they scroll.
    public void update_now() {
        // Hidden or killed: nothing is rendered and the offset stays, so scrolling resumes where
        // it stopped.
        if (die_now || !this.isVisible()) {
            return;
        }
        String text = main_frame.real_server_status_obj.change_vars_to_values(ticker_template, null);
        String rotated = scroll_text(text, scroll_offset);
        // Math.max keeps the modulo from dividing by zero on empty text; with 200 characters the
        // offset runs 0 to 199, then back to 0.
        scroll_offset = (scroll_offset + 1) % Math.max(text.length(), 1);
        // Only what fits the label (the font is monospaced), so the label never cuts the text
        // short with "...".
        int fit = scroll_label.getWidth() / Math.max(scroll_label.getFontMetrics(scroll_label.getFont()).charWidth('m'), 1);
        // Before the label is laid out its width is 0, so fit is 0 and the whole text is set. E.g.
        // a 392-pixel label with 7-pixel characters takes 56 characters.
        if (fit > 0 && fit < rotated.length()) {
            rotated = rotated.substring(0, fit);
        }
        final String shown = rotated;
        // update_now runs on the timer thread, so the label is changed on the Swing thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scroll_label.setText(shown);
            }
        });
    }

    // The text rotated left by offset characters (taken modulo its length, as the figures'
    // lengths change).
    static String scroll_text(String text, int offset) {
        // Empty text is returned as is, which also avoids a modulo by zero.
        if (text.length() == 0) {
            return text;
        }
        // E.g. "abcd" with offset 5 gives offset 1 and "bcda".
        offset = offset % text.length();
        return text.substring(offset) + text.substring(0, offset);
    }

    public void kill() {
        // update_now returns at once from now on.
        die_now = true;
    }
}
