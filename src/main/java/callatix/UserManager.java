package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Users / Groups window.
 */
public class UserManager extends JFrame {
    public JSplitPane mainSplit = new JSplitPane();
    public JSplitPane dirSplit = new JSplitPane();
    public Properties server_settings = null;
    public Properties user = null;
    public int[] times = new int[0];
    public JList time_list = new JList();
    public plugin plugin_obj = new plugin();
    public String server = "";
    public DefaultMutableTreeNode edit_node = null;
    public JTree tree = new JTree();
    String server_path = "./";
    Vector client_queue = null;
    UserTools user_tools = null;

    public UserManager(String server_path, Vector client_queue, Properties server_settings, UserTools user_tools) {
        this.server_path = server_path;
        this.client_queue = client_queue;
        this.server_settings = server_settings;
        this.user_tools = user_tools;
    }

    public void jbInit() throws Exception {
    }

    public void load_user_tree(String server) {
        this.server = server;
    }

    public void add_to_static_cache() {
    }

    public void apply_buttonActionPerformed(ActionEvent e) {
    }

    public void thisWindowClosing(WindowEvent e) {
    }

    public void do_virtual_refresh() {
    }

    public void do_local_update() {
    }

    public void refresh_items() {
    }

    public void turn_all_on() {
    }

    public void update_user_with_inherit() {
    }

    public void tabs_off() {
    }
}
