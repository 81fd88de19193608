package callatix;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Picks a folder for the new-user wizard. The path comes back absolute and ending in the path
 * separator ("/data/files/", "C:\data\"), as the wizard names the entry from the part before it;
 * "" when the chooser is cancelled.
 */
public class MyFileChooser {
    public String pickDir(UserWizard wizard) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Choose a directory for the user");
        // Cancel, closing the dialog or an error all count as no choice, and the caller gets "".
        if (chooser.showDialog(wizard, "Choose") != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return "";
        }
        String the_dir = chooser.getSelectedFile().getAbsolutePath();
        // Added only when missing, so a root such as "/" or "C:\" keeps a single separator.
        if (!the_dir.endsWith(File.separator)) {
            the_dir += File.separator;
        }
        return the_dir;
    }
}
