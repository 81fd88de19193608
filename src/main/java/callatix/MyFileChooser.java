package callatix;

/**
 * Picks a folder for the new-user wizard.
 */
public class MyFileChooser {
    public String pickDir(UserWizard wizard) {
        return "";
    }
}
