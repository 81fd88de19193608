package callatix;

/**
 * Logs in to a server as its administrator and turns a MainFrame into its client.
 */
public class RemoteAdminConnect {
    public void startIt(String ip, String port, String user, String pass, MainFrame main_frame) {
    }
}
