package callatix;

import java.util.Vector;

/**
 * Runs a mirror: copies between a local folder and a remote one.
 */
public class MirrorTools {
    public void do_mirror_now_args(Vector dirs, boolean delete_files, boolean create_dirs, boolean upload) {
    }
}
