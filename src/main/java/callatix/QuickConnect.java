package callatix;

import java.net.Socket;
import java.util.Properties;

/**
 * Takes an accepted socket, applies the restrictions and starts its session.
 */
public class QuickConnect implements Runnable {
    public QuickConnect(FTPServer listener, ServerStatus server_status_frame, int listen_port, Socket sock, String the_ip, String listen_ip_port, Properties server_item) {
    }

    public void run() {
    }
}
