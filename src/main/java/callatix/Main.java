package callatix;

/**
 * Starts the program: the server state, its listeners and the main window.
 */
public class Main {
    public static void main(String[] args) {
        // The frame is not kept; its windows and the Swing event thread keep the program running.
        new MainFrame(true, false, null);
    }
}
