package callatix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The About tab: its content pane (a JPanel, which MainFrame adds as the tab) shows
 * about_text_field, whose text MainFrame sets in setup_gui.
 */
public class About extends JFrame {
    public JTextArea about_text_field = new JTextArea();
    JScrollPane about_pane = new JScrollPane();

    /**
     * The title and size apply only when this frame is shown by itself; the tab shows just its
     * content pane.
     */
    public void initComponents() throws Exception {
        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        about_text_field.setFont(new Font("Arial", Font.PLAIN, 12));
        about_text_field.setLineWrap(true);
        about_text_field.setWrapStyleWord(true);
        about_text_field.setEditable(false);
        // MainFrame disables the field; keep its text readable rather than greyed out.
        about_text_field.setDisabledTextColor(Color.black);
        // As the viewport's view with line wrap on, the text wraps to the pane's width, so only
        // vertical scrolling is needed.
        about_pane.getViewport().add(about_text_field, null);
        contentPane.add(about_pane, BorderLayout.CENTER);
        this.setTitle("About");
        this.setSize(new Dimension(500, 400));
    }
}
