/*
 * Edits one server's user and group records in a window with a tree on the left and tabs on the
 * right. Records are read and written either on local disk through plugin and UserTools or, in a
 * remote-admin client, through requests placed on client_queue whose answers arrive via
 * client_reply. Selecting a tree node makes tree_selected read a copy of the record into user,
 * fill the tabs through refresh_items and start do_virtual_refresh on a new thread to list the
 * record's directories. Edits stay in user and its dirs Vector until Save runs
 * update_user_with_inherit and writes a copy. Membership is kept both by folder nesting and by
 * inheritance entries, which add, rename and delete keep in step.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Users / Groups window for one server (its users live in users_<ip>_<port>/ under
 * server_path). Left: the tree of users and groups (a group is a user record its members inherit
 * from; see UserTools). Right: the selected record's settings, the days and hours it may log in
 * (stored as "allowed_times", the selected time_list indexes, (day-1)*24+hour with Sunday as day 1;
 * no such key means any time), and its directories: the local folder tree beside its virtual tree,
 * with the r/w/d/v privileges of the selected virtual item. Save writes the record with
 * plugin.write_user. In a remote-admin client (fake_server) the same requests go to the server
 * through client_queue, and its replies come back through client_reply.
 */
public class UserManager extends JFrame {
    public JSplitPane mainSplit = new JSplitPane();
    public JSplitPane dirSplit = new JSplitPane();
    public Properties server_settings = null;
    public Properties user = null;
    /**
     * The selected time_list indexes. The list's selection listener keeps this in step, including
     * after programmatic selections made by refresh_items and turn_all_on.
     */
    public int[] times = new int[0];
    public JList time_list = new JList();
    public plugin plugin_obj = new plugin();
    /**
     * "<ip>_<port>", set by load_user_tree. It forms the users folder name and goes into every
     * remote request.
     */
    public String server = "";
    /**
     * The tree node whose record is in user, or null when nothing is selected. Save, Rename and
     * Delete take the record name from this node, not from the record's username key.
     */
    public DefaultMutableTreeNode edit_node = null;
    public JTree tree = new JTree();
    String server_path = "./";
    /**
     * Outgoing requests in a remote-admin client. Locally it may be null, and remote() then stays
     * false.
     */
    Vector client_queue = null;
    UserTools user_tools = null;
    // True in a remote-admin client, where the users are on the server (MainFrame's fake_server).
    public boolean fake_server = false;
    // The server's replies by type, filled by client_reply.
    public Properties incoming_queue = new Properties();

    // The selected record's group and that group's settings (null when it has none).
    String group = "";
    Properties inherited = null;
    /**
     * The dirs list the virtual tree and the privilege checkboxes read. It is the user's own dirs
     * Vector itself when there is no group, or a merge of the group's dirs with it when there is
     * one.
     */
    Vector virtual_dirs = new Vector();
    /**
     * Replaced on each do_virtual_refresh. While it is still null, current_privs returns "".
     */
    mirror_remote_handler virtual_lister = null;
    common common_code = new common(false);

    JPanel button_panel = new JPanel();
    JButton add_user_button = new JButton();
    JButton add_group_button = new JButton();
    JButton rename_button = new JButton();
    JButton delete_button = new JButton();
    JButton wizard_button = new JButton();
    JButton apply_button = new JButton();
    JTabbedPane tabs = new JTabbedPane();
    JPanel settings_panel = new JPanel();
    JLabel group_label = new JLabel();
    JPasswordField password_field = new JPasswordField();
    JTextField max_logins_field = new JTextField();
    JTextField max_logins_ip_field = new JTextField();
    JTextArea welcome_field = new JTextArea();
    DefaultListModel time_list_model = new DefaultListModel();
    JTree local_tree = new JTree();
    JTree virtual_tree = new JTree();
    JButton add_dir_button = new JButton();
    JButton remove_dir_button = new JButton();
    JCheckBox read_c = new JCheckBox();
    JCheckBox write_c = new JCheckBox();
    JCheckBox delete_c = new JCheckBox();
    JCheckBox view_c = new JCheckBox();

    static final String[] day_names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    // The child a folder node holds until its listing is read.
    private static final String loading = new String("...");

    public UserManager(String server_path, Vector client_queue, Properties server_settings, UserTools user_tools) {
        this.server_path = server_path;
        this.client_queue = client_queue;
        this.server_settings = server_settings;
        this.user_tools = user_tools;
        // A caller may pass null, in which case this window uses its own UserTools.
        if (this.user_tools == null) {
            this.user_tools = new UserTools();
        }
    }

    /**
     * Call once before load_user_tree. It ends in tabs_off, so every record control is disabled
     * until a record is selected.
     */
    public void jbInit() throws Exception {
        setTitle("Users / Groups");
        // Closing only hides the window through thisWindowClosing, so the same instance and its
        // state can be shown again.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisWindowClosing(e);
            }
        });
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout());

        button_panel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
        add_button(add_user_button, "Add User", "A new user, in the selected group if a group is selected.");
        add_button(add_group_button, "Add Group", "A new group: its members get its settings for anything they do not set.");
        add_button(rename_button, "Rename", "Rename the selected user or group.");
        add_button(delete_button, "Delete", "Delete the selected user or group.");
        add_button(wizard_button, "New User Wizard", "Build a user step by step.");
        add_button(apply_button, "Save", "Save the selected user.");
        contentPane.add(button_panel, BorderLayout.NORTH);

        // asksAllowsChildren is true, so a node is drawn as a folder by its allows-children flag.
        // An empty group still shows as a folder.
        tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Users & Groups", true), true));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                tree_selected();
            }
        });
        mainSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        mainSplit.setLeftComponent(new JScrollPane(tree));
        mainSplit.setRightComponent(tabs);

        // Settings
        settings_panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 6, 4, 6);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        // The group label spans the caption, field and note columns of the rows below.
        c.gridwidth = 3;
        settings_panel.add(group_label, c);
        c.gridwidth = 1;
        add_field("Password:", password_field, 1, "(blank keeps the current one)");
        add_field("Logins at once (0 = no limit):", max_logins_field, 2, "");
        add_field("Logins from one IP (0 = no limit):", max_logins_ip_field, 3, "");
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 3;
        settings_panel.add(label("Welcome message:"), c);
        c.gridy = 5;
        // The welcome text area takes whatever space the other rows leave.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        settings_panel.add(new JScrollPane(welcome_field), c);
        tabs.add("Settings", settings_panel);

        // Login times
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 24; hour++) {
                String h = (hour < 10 ? "0" : "") + hour;
                time_list_model.addElement(day_names[day] + "  " + h + ":00 - " + h + ":59");
            }
        }
        time_list.setModel(time_list_model);
        time_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        time_list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                times = time_list.getSelectedIndices();
            }
        });
        JPanel times_panel = new JPanel(new BorderLayout());
        times_panel.add(label("Days and hours this user may log in (shift / control click to pick several):"), BorderLayout.NORTH);
        times_panel.add(new JScrollPane(time_list), BorderLayout.CENTER);
        tabs.add("Login Times", times_panel);

        // Directories
        DefaultMutableTreeNode local_root = new DefaultMutableTreeNode("/", true);
        // The placeholder makes the root expandable, so the first expansion triggers the listing
        // through the will-expand listener.
        local_root.add(new DefaultMutableTreeNode(loading, false));
        local_tree.setModel(new DefaultTreeModel(local_root, true));
        local_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        local_tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                // The folder is listed only on its first expansion. Later expansions find real
                // children and leave them alone, so a changed folder shows new contents only after
                // do_local_update.
                if (unread(node)) {
                    // Lists synchronously on the Swing thread just before the node opens.
                    // dirs_only keeps files out of the local tree.
                    fill_node(node, local_listing(node_path(node)), true);
                    ((DefaultTreeModel) local_tree.getModel()).nodeStructureChanged(node);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        virtual_tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("/", true), true));
        virtual_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        virtual_tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                if (unread(node)) {
                    // Unlike the local tree, the virtual tree shows files as well as folders.
                    fill_node(node, virtual_listing(node_path(node)), false);
                    ((DefaultTreeModel) virtual_tree.getModel()).nodeStructureChanged(node);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        virtual_tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                refresh_privs();
            }
        });
        JPanel local_panel = new JPanel(new BorderLayout());
        local_panel.add(label("Local folders"), BorderLayout.NORTH);
        local_panel.add(new JScrollPane(local_tree), BorderLayout.CENTER);
        JPanel virtual_panel = new JPanel(new BorderLayout());
        virtual_panel.add(label("The user's directories"), BorderLayout.NORTH);
        virtual_panel.add(new JScrollPane(virtual_tree), BorderLayout.CENTER);
        dirSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        dirSplit.setLeftComponent(local_panel);
        dirSplit.setRightComponent(virtual_panel);
        JPanel dir_buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        dir_buttons.add(add_dir_button);
        dir_buttons.add(remove_dir_button);
        dir_buttons.add(label("  Privileges:"));
        dir_buttons.add(read_c);
        dir_buttons.add(write_c);
        dir_buttons.add(delete_c);
        dir_buttons.add(view_c);
        add_dir_button.setText("Add Dir >>");
        add_dir_button.setToolTipText("Add the selected local folder to the user, in the selected virtual folder.");
        remove_dir_button.setText("Remove Dir");
        remove_dir_button.setToolTipText("Remove a directory that was added to this user.");
        read_c.setText("Download");
        write_c.setText("Upload");
        delete_c.setText("Delete");
        view_c.setText("View");
        JComponent[] dir_controls = {add_dir_button, remove_dir_button, read_c, write_c, delete_c, view_c};
        for (int x = 0; x < dir_controls.length; x++) {
            dir_controls[x].setFont(new Font("Arial", Font.PLAIN, 12));
        }
        JPanel dirs_panel = new JPanel(new BorderLayout());
        dirs_panel.add(dirSplit, BorderLayout.CENTER);
        dirs_panel.add(dir_buttons, BorderLayout.SOUTH);
        tabs.add("Directories", dirs_panel);

        contentPane.add(mainSplit, BorderLayout.CENTER);
        setSize(760, 520);
        mainSplit.setDividerLocation(150);
        dirSplit.setDividerLocation(300);

        add_user_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_record_prompt(false);
            }
        });
        add_group_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_record_prompt(true);
            }
        });
        rename_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rename_buttonActionPerformed(e);
            }
        });
        delete_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete_buttonActionPerformed(e);
            }
        });
        wizard_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wizard_buttonActionPerformed(e);
            }
        });
        apply_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply_buttonActionPerformed(e);
            }
        });
        add_dir_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_dir_buttonActionPerformed(e);
            }
        });
        remove_dir_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                remove_dir_buttonActionPerformed(e);
            }
        });
        ActionListener privs_listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                privs_changed();
            }
        };
        read_c.addActionListener(privs_listener);
        write_c.addActionListener(privs_listener);
        delete_c.addActionListener(privs_listener);
        view_c.addActionListener(privs_listener);
        tabs_off();
    }

    private void add_button(JButton button, String text, String tip) {
        button.setText(text);
        button.setToolTipText(tip);
        button.setFont(new Font("Arial", Font.PLAIN, 12));
        button_panel.add(button);
    }

    private JLabel label(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        return label;
    }

    /**
     * Places one settings row: the caption in column 0, the field in column 1 and the note in
     * column 2, on the given grid row.
     */
    private void add_field(String caption, JTextField field, int row, String note) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 6, 4, 6);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = row;
        c.gridx = 0;
        settings_panel.add(label(caption), c);
        c.gridx = 1;
        // Without a fill, GridBag gives the field its preferred width, so the column count sets
        // how wide it is.
        field.setColumns(12);
        settings_panel.add(field, c);
        c.gridx = 2;
        settings_panel.add(label(note), c);
    }

    // Reads the users and groups of server ("<ip>_<port>") into the tree.
    public void load_user_tree(String server) {
        this.server = server;
        setTitle("Users / Groups - " + server);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Users & Groups", true);
        if (remote()) {
            remote_user_tree(root);
        } else {
            // plugin.write_user expects the users folder to be there already.
            new File(server_path + "users_" + server + "/").mkdirs();
            // plugin_obj gets a fresh empty cache before the records are listed.
            plugin_obj.cache = new Properties();
            // The declared groups are passed down so that a group with no members still allows
            // children and can receive a new user.
            add_records(root, server_path + "users_" + server + "/", declared_groups());
            // A user whose inheritance.XML group is not the folder it sits in is shown in that group.
            Vector entries = user_tools.read_inheritance(server, server_path);
            for (int x = 0; x < entries.size(); x++) {
                Properties entry = (Properties) entries.elementAt(x);
                DefaultMutableTreeNode member = find_node(root, entry.getProperty("user", ""));
                DefaultMutableTreeNode group_node = find_node(root, entry.getProperty("group", ""));
                // Moves a member under its group unless it is already there, or unless the group
                // sits inside the member. DefaultMutableTreeNode.add rejects an ancestor as a
                // child, and add also detaches the member from its old parent.
                if (member != null && group_node != null && member.getParent() != group_node && !member.isNodeDescendant(group_node)) {
                    // The group node may have been made a leaf by add_records, and add throws on a
                    // node that disallows children.
                    group_node.setAllowsChildren(true);
                    group_node.add(member);
                }
            }
        }
        // JTree.setModel clears the selection. If something was selected, tree_selected takes its
        // no-record path.
        tree.setModel(new DefaultTreeModel(root, true));
        // getRowCount grows as rows open, so the loop also reaches nested members.
        for (int x = 0; x < tree.getRowCount(); x++) {
            tree.expandRow(x);
        }
        // Only the first load starts a background listing of the local tree, while the root still
        // holds its placeholder.
        if (unread((DefaultMutableTreeNode) local_tree.getModel().getRoot())) {
            start("do_local_update");
        }
    }

    /**
     * Group names from every inheritance entry. Duplicates do no harm because callers only use
     * indexOf.
     */
    private Vector declared_groups() {
        Vector groups = new Vector();
        Vector entries = user_tools.read_inheritance(server, server_path);
        for (int x = 0; x < entries.size(); x++) {
            groups.addElement(((Properties) entries.elementAt(x)).getProperty("group", ""));
        }
        return groups;
    }

    // Each folder is a record; the folders inside a group's folder are its members.
    private void add_records(DefaultMutableTreeNode parent, String dir, Vector groups) {
        // list is null when the folder is missing or is not a directory, and then nothing is
        // added.
        String[] list = new File(dir).list();
        if (list == null) {
            return;
        }
        Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);
        for (int x = 0; x < list.length; x++) {
            // Skips the inheritance file, the revert folder and plain files. Every other folder is
            // a record.
            if (list[x].equals("inheritance.XML") || list[x].equals("revert") || !new File(dir + list[x]).isDirectory()) {
                continue;
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(list[x], true);
            parent.add(node);
            add_records(node, dir + list[x] + "/", groups);
            // A record becomes a leaf only when it has no member folders and no inheritance entry
            // names it as a group.
            if (node.getChildCount() == 0 && groups.indexOf(list[x]) < 0) {
                node.setAllowsChildren(false);
            }
        }
    }

    /**
     * Sends one request for the listing, then one get_group request per name. Each request blocks
     * for up to 30 seconds.
     */
    private void remote_user_tree(DefaultMutableTreeNode root) {
        Properties request = new Properties();
        request.put("type", "get_user_list_and_inheritance");
        request.put("server", server);
        Properties reply = ask_server(request, "user_list_and_inheritance");
        Vector listing = reply == null ? new Vector() : (Vector) reply.get("listing");
        // The listing is depth first, so a group comes before its members.
        for (int x = 0; listing != null && x < listing.size(); x++) {
            String name = listing.elementAt(x).toString();
            request = new Properties();
            request.put("type", "get_group");
            request.put("server", server);
            request.put("name", name);
            reply = ask_server(request, "return_group");
            DefaultMutableTreeNode parent = null;
            // A group not yet in the tree, or no group at all, leaves the record at the top level.
            if (reply != null && reply.get("group") != null) {
                parent = find_node(root, reply.get("group").toString());
            }
            if (parent == null) {
                parent = root;
            }
            parent.add(new DefaultMutableTreeNode(name, true));
        }
        // Runs after all records are added. Every childless node becomes a leaf, without checking
        // the declared groups as add_records does.
        Enumeration nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node != root && node.getChildCount() == 0) {
                node.setAllowsChildren(false);
            }
        }
    }

    /**
     * Breadth-first, so the shallowest node with that exact name wins. The comparison is
     * case-sensitive, and the root never matches.
     */
    private DefaultMutableTreeNode find_node(DefaultMutableTreeNode root, String name) {
        Enumeration nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node != root && node.getUserObject().toString().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Setting the selection fires tree_selected, which loads the record into the tabs. Unknown
     * names are ignored.
     */
    private void select_record(String name) {
        DefaultMutableTreeNode node = find_node((DefaultMutableTreeNode) tree.getModel().getRoot(), name);
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * With no node, the root, or a record that can't be read, everything is cleared through
     * tabs_off. Otherwise user and edit_node are set together.
     */
    void tree_selected() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        Properties record = null;
        if (node != null && !node.isRoot()) {
            record = read_record(node.getUserObject().toString());
        }
        if (record == null) {
            edit_node = null;
            user = null;
            tabs_off();
            return;
        }
        edit_node = node;
        user = record;
        set_user_controls(true);
        refresh_items();
        // The directory listing runs on a thread of its own, because in remote mode it may wait on
        // the server.
        start("do_virtual_refresh");
    }

    // A copy of the stored record, so that edits stay out of plugin's cache until saved.
    private Properties read_record(String name) {
        // The remote path sends get_user and waits for a return_user reply whose data is a
        // Properties. The name is put back as username so refresh_items can read it.
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "get_user");
            request.put("server", server);
            request.put("user", name);
            request.put("index", "0");
            Properties reply = ask_server(request, "return_user");
            if (reply == null || !(reply.get("data") instanceof Properties)) {
                return null;
            }
            Properties record = user_tools.copy_user((Properties) reply.get("data"));
            record.put("username", name);
            return record;
        }
        plugin_obj.cache = new Properties();
        Properties record = null;
        try {
            // Any failure to read yields null, and tree_selected then treats the selection as
            // empty.
            record = plugin_obj.read_user(server, name, 0, server_path);
        } catch (Exception e) {
        }
        return record == null ? null : user_tools.copy_user(record);
    }

    // Shows user in the fields: what it sets itself, and its group's values for what it does not.
    public void refresh_items() {
        // Reset first, so values from the previously selected record never carry over.
        group = "";
        inherited = null;
        if (user == null) {
            return;
        }
        String name = user.getProperty("username", "");
        // In a remote client group stays "", so inherited stays null and only the record's own
        // values are shown.
        if (!remote() && !name.equals("")) {
            group = user_tools.get_group(server, name, server_path);
            // A group's own record, whose group is itself, inherits nothing.
            if (!group.equals("") && !group.equals(name)) {
                inherited = user_tools.get_user_inherits(server, group, 0, server_path);
            }
        }
        Properties shown = user;
        if (inherited != null) {
            // Merges onto a copy, so user keeps only its own keys and put_or_inherit can tell own
            // values from inherited ones.
            shown = user_tools.inherit(user_tools.copy_user(user), inherited);
            group_label.setText("Group: " + group + "  (values left the same as the group's follow the group)");
        } else {
            group_label.setText("Group: none");
        }
        // The stored password is never shown, and a blank field keeps it on Save.
        password_field.setText("");
        max_logins_field.setText(shown.getProperty("max_logins", "0"));
        max_logins_ip_field.setText(shown.getProperty("max_logins_ip", "0"));
        welcome_field.setText(common_code.replace_str(shown.getProperty("welcome_message", ""), "\r\n", "\n"));
        // A missing allowed_times key means any time, so every hour is selected.
        times = parse_times(shown.getProperty("allowed_times"));
        time_list.setSelectedIndices(times);
    }

    // Selects every day and hour.
    public void turn_all_on() {
        // Selects rows 0 through 167 and copies the selection into times.
        time_list.setSelectionInterval(0, time_list_model.getSize() - 1);
        times = time_list.getSelectedIndices();
    }

    /**
     * Puts the fields into user. In a group, a value the same as the group's is left out of the
     * user, so it keeps following the group. A new password is stored encoded; a blank field keeps
     * the stored one.
     */
    public void update_user_with_inherit() {
        if (user == null) {
            return;
        }
        String password = new String(password_field.getPassword());
        if (!password.equals("")) {
            user.put("password", common_code.encode_pass(password));
        }
        // Counts are stored as the trimmed text of the fields, without numeric checks.
        put_or_inherit("max_logins", max_logins_field.getText().trim(), "0");
        put_or_inherit("max_logins_ip", max_logins_ip_field.getText().trim(), "0");
        // The user file keeps line breaks as CRLF.
        String welcome = common_code.replace_str(welcome_field.getText(), "\r\n", "\n");
        put_or_inherit("welcome_message", common_code.replace_str(welcome, "\n", "\r\n"), "");
        // The default is the all-hours string "0,1,...,167". A user in a group with no
        // allowed_times who keeps every hour selected therefore drops the key and follows the
        // group.
        put_or_inherit("allowed_times", times_text(times), times_text(parse_times(null)));
        // Later code casts user.get("dirs") to a Vector, so the key is always present after this.
        if (user.get("dirs") == null) {
            user.put("dirs", new Vector());
        }
    }

    /**
     * With no group, the value is always stored. Otherwise it is removed when it matches the
     * group's value or, if the group lacks the key, default_value. For example, max_logins "0"
     * against a group without max_logins is removed.
     */
    private void put_or_inherit(String key, String value, String default_value) {
        if (inherited != null && value.equals(inherited.getProperty(key, default_value))) {
            user.remove(key);
        } else {
            user.put(key, value);
        }
    }

    // null (no allowed_times key) means any time.
    private int[] parse_times(String text) {
        // null and "" mean different things. null gives all 168 hours. "" splits to one empty
        // part, fails to parse and gives no hours.
        if (text == null) {
            int[] all = new int[7 * 24];
            for (int x = 0; x < all.length; x++) {
                all[x] = x;
            }
            return all;
        }
        Vector picked = new Vector();
        String[] parts = text.split(",");
        for (int x = 0; x < parts.length; x++) {
            try {
                int index = Integer.parseInt(parts[x].trim());
                // Numbers outside 0 to 167 and non-numbers are dropped silently.
                if (index >= 0 && index < 7 * 24) {
                    picked.addElement(Integer.valueOf(index));
                }
            } catch (NumberFormatException e) {
            }
        }
        int[] result = new int[picked.size()];
        for (int x = 0; x < result.length; x++) {
            result[x] = ((Integer) picked.elementAt(x)).intValue();
        }
        return result;
    }

    /**
     * Joins the indexes with commas, for example {0, 1, 33} becomes "0,1,33". An empty array gives
     * "".
     */
    private String times_text(int[] indexes) {
        StringBuffer text = new StringBuffer();
        for (int x = 0; x < indexes.length; x++) {
            text.append(x == 0 ? "" : ",").append(indexes[x]);
        }
        return text.toString();
    }

    // No record selected: its controls are cleared and disabled.
    public void tabs_off() {
        group = "";
        inherited = null;
        group_label.setText("Select a user or group on the left.");
        password_field.setText("");
        max_logins_field.setText("");
        max_logins_ip_field.setText("");
        welcome_field.setText("");
        time_list.clearSelection();
        // Clears virtual_dirs and the virtual tree so that privilege lookups find nothing to show.
        virtual_dirs = new Vector();
        virtual_tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("/", true), true));
        set_user_controls(false);
    }

    /**
     * Enables or disables every control that acts on a record. refresh_privs then sets the four
     * checkboxes to match.
     */
    private void set_user_controls(boolean on) {
        JComponent[] controls = {password_field, max_logins_field, max_logins_ip_field, welcome_field, time_list, virtual_tree, add_dir_button, remove_dir_button, apply_button, rename_button, delete_button};
        for (int x = 0; x < controls.length; x++) {
            controls[x].setEnabled(on);
        }
        refresh_privs();
    }

    public void apply_buttonActionPerformed(ActionEvent e) {
        if (user == null || edit_node == null) {
            return;
        }
        update_user_with_inherit();
        // The record is written under the tree node's name.
        String name = edit_node.getUserObject().toString();
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "write_user");
            request.put("server", server);
            request.put("user", name);
            request.put("index", "0");
            // Writes a copy, so later edits to user don't reach what was written or queued. The
            // remote write is queued without waiting for a reply.
            request.put("data", user_tools.copy_user(user));
            client_queue.addElement(request);
        } else {
            plugin_obj.write_user(server, name, 0, user_tools.copy_user(user), server_path);
        }
        // Shows the record again with its group's values and an empty password field.
        refresh_items();
    }

    private void add_record_prompt(boolean is_group) {
        String name = JOptionPane.showInputDialog(this, is_group ? "Name of the new group:" : "Name of the new user:", is_group ? "Add Group" : "Add User", JOptionPane.QUESTION_MESSAGE);
        if (name == null || !valid_new_name(name)) {
            return;
        }
        String in_group = "";
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // A new user goes into the selected node when it can hold children (a group). Otherwise,
        // or with nothing selected or the root selected, it goes to the top level.
        if (!is_group && node != null && !node.isRoot() && node.getAllowsChildren()) {
            in_group = node.getUserObject().toString();
        }
        add_record(name, in_group, is_group);
    }

    /**
     * Rejects blank names, names containing ':', '/' or '\', and any name already in the tree,
     * whether user or group. The match is case-sensitive through find_node.
     */
    private boolean valid_new_name(String name) {
        String problem = null;
        if (name.trim().equals("")) {
            problem = "Username is blank!";
        } else if (name.indexOf(":") >= 0 || name.indexOf("/") >= 0 || name.indexOf("\\") >= 0) {
            problem = "Invalid username!";
        } else if (find_node((DefaultMutableTreeNode) tree.getModel().getRoot(), name) != null) {
            problem = "There is already a user or group called " + name + ".";
        }
        if (problem != null) {
            JOptionPane.showMessageDialog(this, problem, "Alert", JOptionPane.ERROR_MESSAGE);
        }
        return problem == null;
    }

    // Writes a new record, in in_group's folder when in_group is not "".
    private void add_record(String name, String in_group, boolean is_group) {
        Properties record = new Properties();
        record.put("username", name);
        record.put("version", "1.0");
        record.put("dirs", new Vector());
        // A group's own name is not meant for logging in, so it gets a password nobody knows.
        record.put("password", common_code.encode_pass(is_group ? java.util.UUID.randomUUID().toString() : ""));
        if (in_group.equals("")) {
            // A member leaves these to its group.
            record.put("max_logins", "0");
            record.put("max_logins_ip", "0");
            record.put("welcome_message", "");
            record.put("root_dir", "/");
        }
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "write_new_user");
            request.put("server", server);
            request.put("user", name);
            request.put("index", "0");
            request.put("data", record);
            // The root's caption stands for the top level in the remote request.
            request.put("group", in_group.equals("") ? "Users & Groups" : in_group);
            client_queue.addElement(request);
        } else {
            if (in_group.equals("")) {
                plugin_obj.write_user(server, name, 0, record, server_path);
            } else {
                plugin_obj.write_user(server, name, 0, record, server_path, in_group);
            }
            // A new group gets the entry {group: name}. A new member gets {user: name, group:
            // in_group}. A top-level user gets no entry. Groups are always created at the top
            // level, because add_record_prompt passes a group only for users.
            Vector entries = user_tools.read_inheritance(server, server_path);
            Properties entry = new Properties();
            if (!in_group.equals("")) {
                entry.put("user", name);
            }
            entry.put("group", is_group ? name : in_group);
            if (is_group || !in_group.equals("")) {
                entries.addElement(entry);
                user_tools.write_inheritance(server, server_path, entries);
            }
        }
        // The rebuilt tree includes the new record, which is then selected and loaded.
        load_user_tree(server);
        select_record(name);
    }

    public void rename_buttonActionPerformed(ActionEvent e) {
        if (edit_node == null) {
            return;
        }
        String old_name = edit_node.getUserObject().toString();
        Object name = JOptionPane.showInputDialog(this, "New name for " + old_name + ":", "Rename", JOptionPane.QUESTION_MESSAGE, null, null, old_name);
        // Cancel, an unchanged name or an invalid name does nothing.
        if (name == null || name.toString().equals(old_name) || !valid_new_name(name.toString())) {
            return;
        }
        String new_name = name.toString();
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "change_name");
            request.put("server", server);
            request.put("original", old_name);
            request.put("new", new_name);
            client_queue.addElement(request);
        } else {
            // Rewrites every inheritance entry naming the old name, both as member and as group,
            // so members keep following a renamed group.
            plugin_obj.change_name(server, old_name, new_name, server_path);
            Vector entries = user_tools.read_inheritance(server, server_path);
            for (int x = 0; x < entries.size(); x++) {
                Properties entry = (Properties) entries.elementAt(x);
                if (entry.getProperty("user", "").equals(old_name)) {
                    entry.put("user", new_name);
                }
                if (entry.getProperty("group", "").equals(old_name)) {
                    entry.put("group", new_name);
                }
            }
            user_tools.write_inheritance(server, server_path, entries);
        }
        // Cleared before the reload so nothing acts on the stale node.
        edit_node = null;
        user = null;
        load_user_tree(server);
        select_record(new_name);
    }

    public void delete_buttonActionPerformed(ActionEvent e) {
        if (edit_node == null) {
            return;
        }
        String name = edit_node.getUserObject().toString();
        String text = "Delete " + name + "?";
        // A node with children is a group whose members sit in its folder.
        if (edit_node.getChildCount() > 0) {
            text += "\r\nThe members in its folder are deleted with it.";
        }
        if (JOptionPane.showConfirmDialog(this, text, "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "delete_user");
            request.put("server", server);
            request.put("user", name);
            client_queue.addElement(request);
        } else {
            plugin_obj.delete_user(server, name, server_path);
            plugin_obj.cache = new Properties();
            Vector entries = user_tools.read_inheritance(server, server_path);
            // Walks backwards so removeElementAt doesn't skip the next entry. Entries naming the
            // record as a member or as the group are both dropped.
            for (int x = entries.size() - 1; x >= 0; x--) {
                Properties entry = (Properties) entries.elementAt(x);
                if (entry.getProperty("user", "").equals(name) || entry.getProperty("group", "").equals(name)) {
                    entries.removeElementAt(x);
                }
            }
            user_tools.write_inheritance(server, server_path, entries);
        }
        edit_node = null;
        user = null;
        // Clears the tabs before the tree is rebuilt without the deleted node.
        tabs_off();
        load_user_tree(server);
    }

    // The wizard disables this window while it is open and enables it again when it closes.
    public void wizard_buttonActionPerformed(ActionEvent e) {
        try {
            UserWizard wizard = new UserWizard(this, server_path);
            wizard.initComponents();
            wizard.setVisible(true);
        } catch (Exception ex) {
            // If the wizard fails to build, the window is enabled again so it isn't left unusable.
            setEnabled(true);
        }
    }

    // Adds the folder selected in the user's directories to the permanent directory cache in the
    // settings (the "cache_" keys Preferences lists).
    public void add_to_static_cache() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) virtual_tree.getLastSelectedPathComponent();
        if (node == null || node.isRoot() || server_settings == null) {
            JOptionPane.showMessageDialog(this, "Select a folder in the user's directories first.", "Alert", JOptionPane.ERROR_MESSAGE);
            return;
        }
        String path = node_path(node);
        // The key is "cache_" plus the path, so adding the same folder twice overwrites it. This
        // only changes server_settings in memory; nothing here saves it.
        server_settings.put("cache_" + path, path);
        JOptionPane.showMessageDialog(this, "Added to the permanent directory cache:\r\n" + path, "Directory Cache", JOptionPane.INFORMATION_MESSAGE);
    }

    public void thisWindowClosing(WindowEvent e) {
        setVisible(false);
    }

    // Rebuilds the selected record's virtual tree (its own directories and its group's) from the top.
    public void do_virtual_refresh() {
        // Takes a snapshot of user, because this runs on its own thread and the selection may
        // change meanwhile.
        Properties shown_user = user;
        Vector dirs = new Vector();
        if (shown_user != null && shown_user.get("dirs") != null) {
            dirs = (Vector) shown_user.get("dirs");
        }
        if (shown_user != null && inherited != null) {
            // The group's dirs are merged with the user's own through merge_dirs. Without a group,
            // virtual_dirs is the user's own dirs Vector itself.
            dirs = user_tools.merge_dirs((Vector) inherited.get("dirs"), dirs);
        }
        virtual_dirs = dirs;
        if (remote()) {
            // The remote lister shares incoming_queue and client_queue, so its requests go out and
            // its replies come back through client_reply.
            virtual_lister = new mirror_remote_handler(null, true, incoming_queue, client_queue);
        } else {
            virtual_lister = new mirror_remote_handler(null);
        }
        // The new tree is built off the Swing thread and swapped in on it. Only the top level is
        // listed now, and deeper folders fill when expanded.
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("/", true);
        if (shown_user != null) {
            fill_node(root, virtual_listing("/"), false);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                virtual_tree.setModel(new DefaultTreeModel(root, true));
                refresh_privs();
            }
        });
    }

    // Rereads the selected local folder (the top when none is selected).
    public void do_local_update() {
        // A file node, or no selection, rereads the root instead.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) local_tree.getLastSelectedPathComponent();
        if (node == null || !node.getAllowsChildren()) {
            node = (DefaultMutableTreeNode) local_tree.getModel().getRoot();
        }
        final DefaultMutableTreeNode target = node;
        // The listing is read on this background thread, and only the tree change runs on the
        // Swing thread.
        final Vector listing = local_listing(node_path(node));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fill_node(target, listing, true);
                ((DefaultTreeModel) local_tree.getModel()).nodeStructureChanged(target);
                local_tree.expandPath(new TreePath(target.getPath()));
            }
        });
    }

    /**
     * Hands the method name to updater on a new thread named "UserManager:<type>".
     */
    private void start(String type) {
        Thread thread = new Thread(new updater(type, this, 0));
        thread.setName("UserManager:" + type);
        thread.start();
    }

    /**
     * Exactly one child, and that child is the placeholder object itself, compared by reference.
     */
    private boolean unread(DefaultMutableTreeNode node) {
        return node.getChildCount() == 1 && ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject() == loading;
    }

    /**
     * Replaces all children. A folder child gets its own placeholder so that it can be expanded
     * later, and a file child is a leaf.
     */
    private void fill_node(DefaultMutableTreeNode node, Vector listing, boolean dirs_only) {
        node.removeAllChildren();
        for (int x = 0; x < listing.size(); x++) {
            Properties item = (Properties) listing.elementAt(x);
            boolean dir = item.getProperty("type", "").equals("DIR");
            if (dirs_only && !dir) {
                continue;
            }
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(item.getProperty("name", ""), dir);
            if (dir) {
                child.add(new DefaultMutableTreeNode(loading, false));
            }
            node.add(child);
        }
    }

    // "/a/b/" for a folder node, "/a/b" for a file node, "/" for the top.
    private String node_path(DefaultMutableTreeNode node) {
        // For node b under a under the root, the user-object path is ["/", "a", "b"], giving
        // "/a/b/". A file node c.txt there gives "/a/b/c.txt". The root's own "/" is skipped.
        Object[] parts = node.getUserObjectPath();
        String path = "/";
        for (int x = 1; x < parts.length; x++) {
            path += parts[x].toString() + "/";
        }
        if (!node.getAllowsChildren() && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    // The tree shows Mac OS X's boot volume as /localhost/ and the others as /<volume>/.
    private String real_local_path(String path) {
        // When machine_is_x() is true, "/localhost/Users/" becomes "/./Users/" and "/Disk2/x/"
        // becomes "/Volumes/Disk2/x/". The root and other platforms pass through unchanged.
        if (common_code.machine_is_x() && !path.equals("/")) {
            if (path.startsWith("/localhost/")) {
                return common_code.replace_str(path, "/localhost/", "/./");
            }
            return "/Volumes" + path;
        }
        return path;
    }

    private Vector local_listing(String path) {
        // The selected record's name is sent with the request, or "" when none is selected.
        String name = user == null ? "" : user.getProperty("username", "");
        if (remote()) {
            Properties request = new Properties();
            request.put("type", "get_local_listing");
            request.put("server", server);
            request.put("path", path);
            request.put("user", name);
            request.put("index", "0");
            Properties reply = ask_server(request, "return_local_listing");
            // A reply that is missing or has no list gives an empty listing.
            return reply == null || reply.get("list") == null ? new Vector() : (Vector) reply.get("list");
        }
        return user_tools.get_local_list(server, path, name, 0, real_local_path(path));
    }

    private Vector virtual_listing(String path) {
        Vector list = new Vector();
        try {
            // A failed listing keeps whatever entries were gathered, and those are sorted by name.
            virtual_lister.get_listing(list, virtual_dirs, path, new Vector(), false, false, 0, "");
        } catch (Exception e) {
        }
        user_tools.do_sort(list, "name");
        return list;
    }

    private String current_privs(String path) {
        if (virtual_lister == null) {
            return "";
        }
        // For example, "*-rw" from a parent folder is shown as "-rw".
        String privs = virtual_lister.get_privs(path, path, virtual_dirs);
        // A leading '*' marks privileges taken from a folder above.
        return privs.startsWith("*") ? privs.substring(1) : privs;
    }

    private void refresh_privs() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) virtual_tree.getLastSelectedPathComponent();
        // The checkboxes are enabled only when a record is loaded and a virtual item other than
        // the root is selected. Otherwise they are cleared.
        boolean on = user != null && edit_node != null && node != null && !node.isRoot();
        String privs = on ? current_privs(node_path(node)) : "";
        JCheckBox[] boxes = {read_c, write_c, delete_c, view_c};
        // Flag n belongs to checkbox n: read_c r, write_c w, delete_c d, view_c v.
        String flags = "rwdv";
        for (int x = 0; x < boxes.length; x++) {
            boxes[x].setEnabled(on);
            boxes[x].setSelected(privs.indexOf(flags.charAt(x)) >= 0);
        }
    }

    // Stores the checkboxes as the privileges of the selected virtual item, in the user's own "R"
    // entry for it (made when the item has none, e.g. when its privileges come from the group).
    private void privs_changed() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) virtual_tree.getLastSelectedPathComponent();
        if (user == null || node == null || node.isRoot()) {
            return;
        }
        String path = node_path(node);
        String old_privs = current_privs(path);
        // For example, an old value of "-rvx" with Download, Upload and View checked becomes
        // "-rwv", and the kept x makes it "-rwvx".
        String privs = "-" + (read_c.isSelected() ? "r" : "") + (write_c.isSelected() ? "w" : "") + (delete_c.isSelected() ? "d" : "") + (view_c.isSelected() ? "v" : "");
        // Any other flags of the item are kept.
        for (int x = 0; x < old_privs.length(); x++) {
            if ("-rwdv".indexOf(old_privs.charAt(x)) < 0) {
                privs += old_privs.charAt(x);
            }
        }
        Vector own = (Vector) user.get("dirs");
        Properties r_item = null;
        for (int x = 0; x < own.size(); x++) {
            Properties item = (Properties) own.elementAt(x);
            // A folder path ends in "/", so the entry path does too. For example, dir "/" with
            // data "pub" gives "/pub/". With several matching entries, the last one wins.
            String item_path = item.getProperty("dir", "") + item.getProperty("data", "") + (path.endsWith("/") ? "/" : "");
            if (item.getProperty("type", "").equals("R") && item_path.equals(path)) {
                r_item = item;
            }
        }
        if (r_item == null) {
            String name = smart_cut(common_code.last(path));
            r_item = new Properties();
            r_item.put("type", "R");
            r_item.put("dir", common_code.all_but_last(path));
            r_item.put("name", name);
            r_item.put("data", name);
            own.addElement(r_item);
            // Without a group, own is the same Vector as virtual_dirs, so the new entry is already
            // visible. With a group, the merge is redone so lookups see it.
            if (inherited != null) {
                virtual_dirs = user_tools.merge_dirs((Vector) inherited.get("dirs"), own);
            }
        }
        // Set after the entry is found or added. The entry is the same object inside user's dirs,
        // so Save writes it.
        r_item.put("privs", privs);
    }

    public void add_dir_buttonActionPerformed(ActionEvent e) {
        if (user == null) {
            return;
        }
        DefaultMutableTreeNode local = (DefaultMutableTreeNode) local_tree.getLastSelectedPathComponent();
        if (local == null || local.isRoot()) {
            JOptionPane.showMessageDialog(this, "Select a folder in the local folders tree first.", "Alert", JOptionPane.ERROR_MESSAGE);
            return;
        }
        String real_path = real_local_path(node_path(local));
        // The virtual folder takes the local folder's last name, without its trailing slash.
        String name = smart_cut(common_code.last(node_path(local)));
        String parent = "/";
        DefaultMutableTreeNode target = (DefaultMutableTreeNode) virtual_tree.getLastSelectedPathComponent();
        // The entries go into the selected virtual folder, or into "/" when a file or nothing is
        // selected.
        if (target != null && target.getAllowsChildren()) {
            parent = node_path(target);
        }
        // Refuses a second item with the same name in that virtual folder, whether the user's own
        // or the group's.
        Vector existing = virtual_listing(parent);
        for (int x = 0; x < existing.size(); x++) {
            if (((Properties) existing.elementAt(x)).getProperty("name", "").equals(name)) {
                JOptionPane.showMessageDialog(this, parent + name + " is already in this user's directories.", "Alert", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // The same three entries the wizard makes: "R" (name and privileges), "DD" (the virtual
        // folder) and "RD" (the real folder behind it).
        Vector own = (Vector) user.get("dirs");
        Properties item = new Properties();
        item.put("type", "R");
        // New directories start with the privileges "-rvx".
        item.put("privs", "-rvx");
        item.put("data", name);
        item.put("name", name);
        item.put("dir", parent);
        own.addElement(item);
        item = new Properties();
        item.put("type", "DD");
        item.put("privs", "");
        item.put("data", "");
        item.put("name", name);
        item.put("dir", parent);
        own.addElement(item);
        // The real-folder entry for the virtual path parent+name+"/", for example "/pub/" for pub
        // under "/", points at real_path.
        own.addElement(MirrorManager.make_item(parent + name + "/", "local", "", "anonymous", "", real_path, "0"));
        start("do_virtual_refresh");
    }

    // Removes a directory added to this user itself, with everything set below it.
    public void remove_dir_buttonActionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) virtual_tree.getLastSelectedPathComponent();
        if (user == null || node == null || node.isRoot()) {
            return;
        }
        String path = node_path(node);
        String parent = common_code.all_but_last(path);
        String name = smart_cut(common_code.last(path));
        Vector own = (Vector) user.get("dirs");
        boolean added_here = false;
        for (int x = 0; x < own.size(); x++) {
            Properties item = (Properties) own.elementAt(x);
            String type = item.getProperty("type", "");
            // The selected item is removable only if the user's own dirs hold its DD entry in the
            // parent, or an RD entry whose dir is the path itself.
            if ((type.equals("DD") && item.getProperty("dir", "").equals(parent) && item.getProperty("name", "").equals(name)) || (type.equals("RD") && item.getProperty("dir", "").equals(path))) {
                added_here = true;
            }
        }
        if (!added_here) {
            JOptionPane.showMessageDialog(this, "Only a directory added to this user itself can be removed here.", "Alert", JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (int x = own.size() - 1; x >= 0; x--) {
            Properties item = (Properties) own.elementAt(x);
            String dir = item.getProperty("dir", "");
            // Removes every entry at or below the path, plus those in the parent named after the
            // item. For "/pub/", that removes the RD entry, entries under "/pub/sub/" and the R
            // and DD entries for pub in "/". The trailing slash keeps "/pub2/" out.
            if (dir.startsWith(path) || (dir.equals(parent) && (item.getProperty("name", "").equals(name) || item.getProperty("data", "").equals(name)))) {
                own.removeElementAt(x);
            }
        }
        start("do_virtual_refresh");
    }

    /**
     * Removes one trailing slash, if there is one.
     */
    private String smart_cut(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private boolean remote() {
        // Remote mode needs both the flag and a queue to send on.
        return fake_server && client_queue != null;
    }

    /**
     * Where the server's replies arrive in a remote-admin client: whatever reads the server's
     * messages hands the ones for this window here ("user_list_and_inheritance", "return_user",
     * "return_group", "return_local_listing", "return_mirror_real_local_listing").
     */
    public void client_reply(Properties reply) {
        // Stores each reply under its type. A newer reply replaces an unread one of the same type.
        String type = reply.getProperty("type", "");
        if (type.equals("return_mirror_real_local_listing")) {
            // The virtual tree's lister waits on these two, as the mirror manager's does.
            incoming_queue.put("real_list", reply.get("real_list"));
            incoming_queue.put("real_local_listing_ready", "true");
        } else {
            incoming_queue.put(type, reply);
        }
    }

    // Sends a request and waits up to 30 seconds for its reply; null when none came.
    private Properties ask_server(Properties request, String reply_type) {
        // Any old reply of this type is dropped first, so it can't be taken for the answer to this
        // request.
        incoming_queue.remove(reply_type);
        client_queue.addElement(request);
        // Polls 300 times at 100 ms, which is 30 seconds, and blocks the calling thread meanwhile.
        // An interrupt ends the wait early.
        for (int x = 0; x < 300 && incoming_queue.get(reply_type) == null; x++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Taking the reply out leaves nothing behind for the next request of the same type.
        return (Properties) incoming_queue.remove(reply_type);
    }
}
