package callatix;

import java.util.Properties;
import java.util.Vector;

/**
 * User helpers shared by the user manager and the remote admin server side.
 */
public class UserTools {
    public Properties get_user_inherits(String server, String user, int index) {
        return null;
    }

    public Vector get_local_list(String server, String path, String user, int index, String real_path) {
        return new Vector();
    }

    public void do_sort(Vector list, String key) {
    }
}
