package callatix;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * The About tab: its content pane shows about_text_field.
 */
public class About extends JFrame {
    public JTextArea about_text_field = new JTextArea();

    public void initComponents() throws Exception {
    }
}
