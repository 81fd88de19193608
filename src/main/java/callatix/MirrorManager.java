/*
 * Edits and runs mirrors from the Mirror Setup tab. Selecting a name loads that mirror into the
 * form, from plugin locally or through ask_server in client mode. Save, Add and Delete write back
 * the same way, and in client mode they only queue the request without waiting for a reply. Mirror
 * Now turns the form into a dirs vector with make_dirs and runs MirrorTools on its own thread,
 * while run_timer copies remote_log into the log area until that thread ends. The two trees list
 * folders lazily: each folder node starts with a LOADING child and is listed in the background by
 * fill_tree when it is first expanded, with node_paths recording which relative folder each node
 * shows.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The Mirror Setup tab: the saved mirrors, the form for the selected one (the other FTP server,
 * the local and remote folders, the direction and what to delete or create), "Mirror Now", and
 * the local and remote folders as trees. Mirrors are stored through plugin in server_path's
 * mirrors/ folder, one Properties each: "dirs" (see make_dirs), "upload", "delete_files",
 * "create_dirs". In client mode (a remote admin's window) the server is asked through
 * client_queue, and whoever receives the server's replies puts the "mirror_list" and
 * "return_mirror" replies into mirror_manager_incoming_queue under their type, and for
 * "return_mirror_real_local_listing" sets "real_list" and "real_local_listing_ready" there as
 * mirror_remote_handler waits for them.
 */
public class MirrorManager extends JFrame {
    MainFrame main_frame = null;
    /**
     * Filled by code outside this class with server replies keyed by reply type; ask_server
     * removes each reply as it takes it, so a reply is used only once.
     */
    public Properties mirror_manager_incoming_queue = new Properties();
    plugin plugin_obj = new plugin();
    common common_code = new common(false);
    StringBuffer remote_log = new StringBuffer();
    /**
     * The running mirror, or a finished one. mirror_now and set_form_enabled check isAlive so that
     * only one run goes at a time.
     */
    Thread mirror_thread = null;
    Timer run_timer = null;
    /**
     * Placeholder label under every unlisted folder. make_tree tests for it by identity, so the
     * same String object must be used wherever a placeholder is created.
     */
    static final String LOADING = "...";
    /**
     * Maps each listed tree node to its folder relative to the item's root_dir, "" for a root and
     * for example "sub/" for a child. It is written from background threads, which suits a
     * Hashtable's synchronized methods.
     */
    Hashtable node_paths = new Hashtable();
    /**
     * Set by do_local_update and do_virtual_refresh and read when a node is expanded later, so an
     * expansion lists with the settings of the last refresh, not the form's current text.
     */
    Properties local_tree_item = null;
    Properties remote_tree_item = null;

    JPanel main_panel = new JPanel(new BorderLayout());
    DefaultListModel mirror_list_model = new DefaultListModel();
    JList mirror_list = new JList(mirror_list_model);
    JButton add_button = new JButton("Add");
    JButton delete_button = new JButton("Delete");
    JButton reload_button = new JButton("Reload");
    JTextField ip_field = new JTextField();
    JTextField port_field = new JTextField();
    JTextField timeout_field = new JTextField();
    JTextField user_field = new JTextField();
    JPasswordField pass_field = new JPasswordField();
    JTextField local_field = new JTextField();
    JButton browse_button = new JButton("Browse...");
    JTextField remote_field = new JTextField();
    JRadioButton upload_radio = new JRadioButton("Upload");
    JRadioButton download_radio = new JRadioButton("Download");
    JCheckBox delete_check = new JCheckBox("Delete extra files");
    JCheckBox create_check = new JCheckBox("Create folders");
    JButton save_button = new JButton("Save");
    JButton mirror_now_button = new JButton("Mirror Now");
    JButton refresh_button = new JButton("Refresh Trees");
    /**
     * make_tree uses node_paths at expansion time, not here, so these initializers do not depend
     * on field order.
     */
    JTree local_tree = make_tree(false);
    JTree remote_tree = make_tree(true);
    JTextArea log_area = new JTextArea();

    public MirrorManager(MainFrame main_frame) {
        this.main_frame = main_frame;
    }

    /**
     * Must run once after construction. It ends by showing the defaults in a disabled form and
     * then loading the list, so nothing can be edited until a mirror is selected.
     */
    public void jbInit() throws Exception {
        setContentPane(main_panel);
        setTitle("Mirror Setup");

        JPanel list_panel = new JPanel(new BorderLayout());
        list_panel.setPreferredSize(new Dimension(170, 300));
        JLabel list_label = new JLabel("Mirrors");
        list_label.setFont(new Font("Arial", Font.PLAIN, 12));
        list_panel.add(list_label, BorderLayout.NORTH);
        list_panel.add(new JScrollPane(mirror_list), BorderLayout.CENTER);
        JPanel list_buttons = new JPanel(new GridLayout(3, 1));
        list_buttons.add(add_button);
        list_buttons.add(delete_button);
        list_buttons.add(reload_button);
        list_panel.add(list_buttons, BorderLayout.SOUTH);
        main_panel.add(list_panel, BorderLayout.WEST);

        JPanel form = new JPanel(null);
        form.setPreferredSize(new Dimension(570, 200));
        place(form, new JLabel("Server IP"), 8, 8, 92);
        place(form, ip_field, 102, 8, 150);
        place(form, new JLabel("Port"), 262, 8, 35);
        place(form, port_field, 297, 8, 55);
        place(form, new JLabel("Timeout (s)"), 362, 8, 75);
        place(form, timeout_field, 437, 8, 45);
        place(form, new JLabel("User"), 8, 36, 92);
        place(form, user_field, 102, 36, 150);
        place(form, new JLabel("Password"), 262, 36, 65);
        place(form, pass_field, 327, 36, 155);
        place(form, new JLabel("Local folder"), 8, 64, 92);
        place(form, local_field, 102, 64, 360);
        place(form, browse_button, 467, 64, 95);
        place(form, new JLabel("Remote folder"), 8, 92, 92);
        place(form, remote_field, 102, 92, 360);
        ButtonGroup direction = new ButtonGroup();
        direction.add(upload_radio);
        direction.add(download_radio);
        place(form, upload_radio, 8, 122, 80);
        place(form, download_radio, 90, 122, 95);
        place(form, delete_check, 200, 122, 140);
        place(form, create_check, 345, 122, 130);
        place(form, save_button, 8, 156, 90);
        place(form, mirror_now_button, 105, 156, 110);
        place(form, refresh_button, 222, 156, 125);

        JPanel trees = new JPanel(new GridLayout(1, 2));
        JScrollPane local_pane = new JScrollPane(local_tree);
        local_pane.setBorder(BorderFactory.createTitledBorder("Local folder"));
        JScrollPane remote_pane = new JScrollPane(remote_tree);
        remote_pane.setBorder(BorderFactory.createTitledBorder("Remote folder"));
        trees.add(local_pane);
        trees.add(remote_pane);
        log_area.setEditable(false);
        log_area.setFont(new Font("Monospaced", Font.PLAIN, 11));
        JScrollPane log_pane = new JScrollPane(log_area);
        log_pane.setPreferredSize(new Dimension(400, 110));
        log_pane.setBorder(BorderFactory.createTitledBorder("Last mirror run (newest line first)"));

        JPanel right = new JPanel(new BorderLayout());
        right.add(form, BorderLayout.NORTH);
        right.add(trees, BorderLayout.CENTER);
        right.add(log_pane, BorderLayout.SOUTH);
        main_panel.add(right, BorderLayout.CENTER);

        mirror_list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the model in show_mirror_list also fires this listener with no
                // selection, which is why a null value is skipped.
                if (!e.getValueIsAdjusting() && mirror_list.getSelectedValue() != null) {
                    select_mirror(mirror_list.getSelectedValue().toString());
                }
            }
        });
        add_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_mirror();
            }
        });
        delete_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete_mirror();
            }
        });
        reload_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passing null reloads the list without reselecting, so afterwards the form is
                // disabled.
                load_mirror_list(null);
            }
        });
        save_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save_mirror();
            }
        });
        mirror_now_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mirror_now();
            }
        });
        refresh_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh_trees(true);
            }
        });
        browse_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(local_field.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(main_panel) == JFileChooser.APPROVE_OPTION) {
                    // A chooser path such as C:\data becomes C:/data/, the same form that
                    // make_dirs produces. Only the local tree is refreshed, so browsing never logs
                    // in to the FTP server.
                    local_field.setText(chooser.getSelectedFile().getPath().replace('\\', '/') + "/");
                    refresh_trees(false);
                }
            }
        });
        // Every 500 ms the log area shows remote_log, with the caret at 0 because new lines are
        // inserted at the top. Once the run's thread has ended, the timer stops itself, re-enables
        // Mirror Now and relists both trees to show the result.
        run_timer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                log_area.setText(remote_log.toString());
                log_area.setCaretPosition(0);
                if (mirror_thread == null || !mirror_thread.isAlive()) {
                    run_timer.stop();
                    mirror_now_button.setEnabled(true);
                    refresh_trees(true);
                }
            }
        });

        // a remote admin's window cannot run a mirror or browse the server's disk itself
        if (main_frame.fake_server) {
            mirror_now_button.setEnabled(false);
            mirror_now_button.setToolTipText("Mirrors run on the server.");
            browse_button.setEnabled(false);
        }
        // show_mirror fills the fields and set_form_enabled(false) then locks them.
        // load_mirror_list can enable the form only if a selection results.
        show_mirror(new_mirror());
        set_form_enabled(false);
        load_mirror_list(null);
    }

    /**
     * The form uses a null layout, so every control needs explicit bounds; the height is fixed at
     * 24.
     */
    void place(JPanel panel, Component c, int x, int y, int w) {
        c.setFont(new Font("Arial", Font.PLAIN, 12));
        c.setBounds(x, y, w, 24);
        panel.add(c);
    }

    void set_form_enabled(boolean on) {
        // delete_button and refresh_button are in this list, so they work only while a mirror is
        // selected.
        Component[] list = {ip_field, port_field, timeout_field, user_field, pass_field, local_field, remote_field, upload_radio, download_radio, delete_check, create_check, save_button, delete_button, refresh_button};
        for (int x = 0; x < list.length; x++) {
            list[x].setEnabled(on);
        }
        // Mirror Now requires all three conditions: the form is on, this is not a remote admin's
        // window, and no run is alive.
        mirror_now_button.setEnabled(on && !main_frame.fake_server && (mirror_thread == null || !mirror_thread.isAlive()));
        browse_button.setEnabled(on && !main_frame.fake_server);
    }

    String server_path() {
        return main_frame.real_server_status_obj.server_path;
    }

    /**
     * The dirs of a mirror, as MirrorTools.do_mirror_now_args takes them: the local RD item,
     * then the remote one. pass is the plain password; the item holds it encoded.
     */
    public static Vector make_dirs(String local_folder, String ip, String port, String user, String pass, String remote_folder, String timeout) {
        // Element 0 is always the local item and element 1 the remote item, and show_mirror and
        // both tree refreshes read them by those indexes.
        Vector dirs = new Vector();
        dirs.addElement(make_item("/local/", "local", "", "", "", folder(local_folder), "0"));
        String remote = folder(remote_folder);
        // folder adds the trailing slash and this adds the leading one, so "pub\files" becomes
        // "/pub/files/".
        if (!remote.startsWith("/")) {
            remote = "/" + remote;
        }
        dirs.addElement(make_item("/remote/", ip.trim(), port.trim(), user.trim(), new common(false).encode_pass(pass), remote, timeout.trim()));
        return dirs;
    }

    /**
     * Trims the text, turns backslashes into slashes and adds a trailing slash if missing. An
     * empty string therefore becomes "/", which is why new_mirror's local folder shows as "/".
     */
    static String folder(String f) {
        f = f.trim().replace('\\', '/');
        return f.endsWith("/") ? f : f + "/";
    }

    static Properties make_item(String dir, String ip, String port, String user, String pass, String root_dir, String timeout) {
        // the fields UserWizard gives an RD item, with one copy of the server under more_items
        Properties server = new Properties();
        server.put("type", "RD");
        server.put("name", "");
        server.put("load", "false");
        server.put("redundant", "false");
        server.put("ip", ip);
        server.put("port", port);
        server.put("user", user);
        server.put("pass", pass);
        server.put("root_dir", root_dir);
        server.put("timeout", timeout);
        // The item is a copy of the server fields plus privs, data and dir. MirrorTools.connect
        // uses dir, "/local/" or "/remote/", as the path for looking up the handler's connection.
        Properties item = (Properties) server.clone();
        item.put("privs", "");
        item.put("data", "");
        item.put("dir", dir);
        Vector more_items = new Vector();
        more_items.addElement(server);
        item.put("more_items", more_items);
        return item;
    }

    Properties new_mirror() {
        Properties mirror = new Properties();
        mirror.put("dirs", make_dirs("", "127.0.0.1", "21", "anonymous", "", "/", "30"));
        mirror.put("upload", "true");
        mirror.put("delete_files", "false");
        mirror.put("create_dirs", "true");
        return mirror;
    }

    /**
     * Builds the mirror from the form's current text, so a run or a save uses unsaved edits as
     * they stand; port and timeout are kept as text.
     */
    Properties form_to_mirror() {
        Properties mirror = new Properties();
        mirror.put("dirs", make_dirs(local_field.getText(), ip_field.getText(), port_field.getText(), user_field.getText(), new String(pass_field.getPassword()), remote_field.getText(), timeout_field.getText()));
        mirror.put("upload", String.valueOf(upload_radio.isSelected()));
        mirror.put("delete_files", String.valueOf(delete_check.isSelected()));
        mirror.put("create_dirs", String.valueOf(create_check.isSelected()));
        return mirror;
    }

    void show_mirror(Properties mirror) {
        Vector dirs = (Vector) mirror.get("dirs");
        // A stored mirror without two dirs is shown with the default dirs, but its own upload and
        // option flags are still used.
        if (dirs == null || dirs.size() < 2) {
            dirs = (Vector) new_mirror().get("dirs");
        }
        Properties local = (Properties) dirs.elementAt(0);
        Properties remote = (Properties) dirs.elementAt(1);
        local_field.setText(local.getProperty("root_dir", ""));
        ip_field.setText(remote.getProperty("ip", ""));
        port_field.setText(remote.getProperty("port", "21"));
        timeout_field.setText(remote.getProperty("timeout", "30"));
        user_field.setText(remote.getProperty("user", ""));
        // The item holds the encoded password; decoding it here and re-encoding it in make_dirs
        // keeps a saved password through repeated saves.
        pass_field.setText(common_code.decode_pass(remote.getProperty("pass", "")));
        remote_field.setText(remote.getProperty("root_dir", "/"));
        // Any upload value other than "false" counts as upload. Create folders is checked when the
        // key is absent but delete only when it is "true", which matches new_mirror's defaults.
        upload_radio.setSelected(!mirror.getProperty("upload", "true").equals("false"));
        download_radio.setSelected(mirror.getProperty("upload", "true").equals("false"));
        delete_check.setSelected(mirror.getProperty("delete_files", "false").equals("true"));
        create_check.setSelected(mirror.getProperty("create_dirs", "true").equals("true"));
    }

    /**
     * Asks the server (client mode) and waits up to 30 seconds for the reply of reply_type.
     * Not on the event thread.
     */
    Properties ask_server(Properties request, String reply_type) {
        // Dropping any stale reply of this type first keeps a late answer to an earlier request
        // from being taken as this one's.
        mirror_manager_incoming_queue.remove(reply_type);
        main_frame.real_server_status_obj.client_queue.addElement(request);
        // 300 polls of 100 ms each give the 30 seconds. A timeout or an interrupt returns null,
        // and callers then leave the window unchanged.
        for (int x = 0; x < 300; x++) {
            Object reply = mirror_manager_incoming_queue.remove(reply_type);
            if (reply != null) {
                return (Properties) reply;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    void load_mirror_list(final String select) {
        if (!main_frame.fake_server) {
            // In local mode plugin is read on the calling thread, usually the event thread.
            show_mirror_list(plugin_obj.get_mirror_list(server_path()), select);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Properties request = new Properties();
                request.put("type", "get_mirror_list");
                final Properties reply = ask_server(request, "mirror_list");
                if (reply != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            show_mirror_list((Vector) reply.get("listing"), select);
                        }
                    });
                }
            }
        }, "mirror list").start();
    }

    void show_mirror_list(Vector listing, String select) {
        mirror_list_model.clear();
        // Sorts the given vector itself, so its elements must be comparable with each other, as
        // the mirror names are.
        Collections.sort(listing);
        for (int x = 0; x < listing.size(); x++) {
            mirror_list_model.addElement(listing.elementAt(x));
        }
        if (select != null) {
            mirror_list.setSelectedValue(select, true);
        }
        // If select is null or not in the list, nothing is selected, and the form is locked so
        // that Save cannot write under a missing name.
        if (mirror_list.getSelectedValue() == null) {
            set_form_enabled(false);
        }
    }

    void select_mirror(final String name) {
        if (!main_frame.fake_server) {
            try {
                // A mirror that cannot be read is shown with the defaults but stays editable, so
                // saving it replaces it with the form's values.
                show_mirror(plugin_obj.read_mirror(name, server_path()));
            } catch (Exception e) {
                show_mirror(new_mirror());
            }
            set_form_enabled(true);
            // Only the local tree is relisted when a mirror is selected, and the remote listing
            // waits for Refresh Trees or the end of a run.
            refresh_trees(false);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Properties request = new Properties();
                request.put("type", "get_mirror");
                request.put("mirror", name);
                final Properties reply = ask_server(request, "return_mirror");
                if (reply != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            show_mirror((Properties) reply.get("mirror"));
                            set_form_enabled(true);
                            refresh_trees(false);
                        }
                    });
                }
            }
        }, "mirror read").start();
    }

    /**
     * In client mode the request goes on client_queue and returns at once; the list and form are
     * updated here without any confirmation from the server.
     */
    void write_mirror(String name, Properties mirror) {
        if (main_frame.fake_server) {
            Properties request = new Properties();
            request.put("type", "write_mirror");
            request.put("mirror", name);
            request.put("data", mirror);
            main_frame.real_server_status_obj.client_queue.addElement(request);
        } else {
            plugin_obj.write_mirror(name, mirror, server_path());
        }
    }

    void add_mirror() {
        String name = JOptionPane.showInputDialog(main_panel, "Name of the new mirror:", "Add Mirror", JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().equals("")) {
            return;
        }
        // Slashes in either direction become underscores, so "a/b" is saved as "a_b". The model is
        // not re-sorted, but selecting the name loads the new mirror back through select_mirror.
        name = name.trim().replace('/', '_').replace('\\', '_');
        write_mirror(name, new_mirror());
        mirror_list_model.addElement(name);
        mirror_list.setSelectedValue(name, true);
    }

    void save_mirror() {
        // Port and timeout must both parse, or an error dialog is shown and nothing is written.
        if (mirror_list.getSelectedValue() == null || !numbers_ok()) {
            return;
        }
        write_mirror(mirror_list.getSelectedValue().toString(), form_to_mirror());
    }

    void delete_mirror() {
        if (mirror_list.getSelectedValue() == null) {
            return;
        }
        String name = mirror_list.getSelectedValue().toString();
        if (JOptionPane.showConfirmDialog(main_panel, "Delete the mirror " + name + "?", "Delete Mirror", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        if (main_frame.fake_server) {
            Properties request = new Properties();
            request.put("type", "delete_mirror");
            request.put("mirror", name);
            main_frame.real_server_status_obj.client_queue.addElement(request);
        } else {
            plugin_obj.delete_mirror(name, server_path());
        }
        // The entry is removed from the list without waiting for the server in client mode, and
        // the form returns to the locked defaults.
        mirror_list_model.removeElement(name);
        show_mirror(new_mirror());
        set_form_enabled(false);
    }

    boolean numbers_ok() {
        try {
            // Only parsing is checked, after trimming, so " 21" passes, an empty field fails, and
            // values out of port range still pass.
            Integer.parseInt(port_field.getText().trim());
            Integer.parseInt(timeout_field.getText().trim());
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(main_panel, "The port and the timeout must be numbers.", "Mirror", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    void mirror_now() {
        // && binds tighter than ||, so while a run is alive this returns without calling
        // numbers_ok and no dialog appears.
        if (mirror_thread != null && mirror_thread.isAlive() || !numbers_ok()) {
            return;
        }
        if (local_field.getText().trim().equals("") || remote_field.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(main_panel, "Fill in the local and the remote folder first.", "Mirror", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Properties mirror = form_to_mirror();
        // remote_log is handed to the new handler, which writes the run's lines into it; clearing
        // it first means the log area shows only this run.
        remote_log.setLength(0);
        MirrorTools tools = new MirrorTools(main_frame.real_server_status_obj, new mirror_remote_handler(remote_log));
        // The mirror_updater is given the MirrorTools method's name and the form's dirs and flags,
        // and the new thread runs it.
        mirror_thread = new Thread(new mirror_updater("do_mirror_now_args", tools, 0, (Vector) mirror.get("dirs"), delete_check.isSelected(), create_check.isSelected(), upload_radio.isSelected()));
        mirror_thread.setName("mirror " + mirror_list.getSelectedValue());
        mirror_thread.start();
        mirror_now_button.setEnabled(false);
        run_timer.start();
    }

    void refresh_trees(boolean remote_too) {
        // Each refresh gets its own thread, because listing can log in to the FTP server and must
        // not block the event thread.
        new Thread(new mirror_updater("do_local_update", this, 0), "mirror local tree").start();
        if (remote_too) {
            new Thread(new mirror_updater("do_virtual_refresh", this, 0), "mirror remote tree").start();
        }
    }

    public void do_virtual_refresh() {
        Vector dirs = make_dirs(local_field.getText(), ip_field.getText(), port_field.getText(), user_field.getText(), new String(pass_field.getPassword()), remote_field.getText(), timeout_field.getText());
        remote_tree_item = (Properties) dirs.elementAt(1);
        show_root(remote_tree, "ftp://" + remote_tree_item.getProperty("user") + "@" + remote_tree_item.getProperty("ip") + ":" + remote_tree_item.getProperty("port") + remote_tree_item.getProperty("root_dir"), remote_tree_item);
    }

    public void do_local_update() {
        // Only the local folder matters for the local tree; the remote arguments are left blank.
        Vector dirs = make_dirs(local_field.getText(), "", "", "", "", "/", "0");
        local_tree_item = (Properties) dirs.elementAt(0);
        show_root(local_tree, local_tree_item.getProperty("root_dir"), local_tree_item);
    }

    void show_root(final JTree tree, String label, Properties item) {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(label);
        // The placeholder shows until fill_tree, running on this same background thread, replaces
        // the children of the root with the listing of root_dir itself (cwd "").
        root.add(new DefaultMutableTreeNode(LOADING));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((DefaultTreeModel) tree.getModel()).setRoot(root);
            }
        });
        fill_tree(tree, root, item, "");
    }

    JTree make_tree(final boolean remote) {
        // An empty root keeps the tree valid until the first refresh; it has no node_paths entry,
        // so expanding it does nothing.
        final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("")));
        tree.setFont(new Font("Arial", Font.PLAIN, 12));
        // a folder is listed when it is first opened
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                final String cwd = (String) node_paths.get(node);
                final Properties item = remote ? remote_tree_item : local_tree_item;
                // A node is listed only when fill_tree has recorded its folder and its single
                // child is still the placeholder, so already-listed folders are not fetched again.
                if (cwd != null && node.getChildCount() == 1 && ((DefaultMutableTreeNode) node.getFirstChild()).getUserObject() == LOADING) {
                    new Thread(new Runnable() {
                        public void run() {
                            fill_tree(tree, node, item, cwd);
                        }
                    }, "mirror tree").start();
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        return tree;
    }

    /**
     * Lists root_dir + cwd of the item through mirror_remote_handler (not on the event thread)
     * and puts the entries under node, folders first.
     */
    void fill_tree(final JTree tree, final DefaultMutableTreeNode node, Properties item, final String cwd) {
        Vector list = new Vector();
        String error = null;
        // Each listing uses its own MirrorTools and handler, with no ServerStatus, so tree
        // browsing writes nothing to the server log. In client mode the handler reaches the server
        // through the incoming queue and client_queue.
        MirrorTools tools = new MirrorTools(null, new mirror_remote_handler(null, main_frame.fake_server, mirror_manager_incoming_queue, main_frame.real_server_status_obj.client_queue));
        try {
            // For the remote item, get_list logs in first, so a wrong password turns into a single
            // "Error:" child here.
            list = tools.get_list(item, cwd);
        } catch (Exception e) {
            error = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        // close logs out of the remote server after every listing.
        tools.close();
        Collections.sort(list, new Comparator() {
            public int compare(Object a, Object b) {
                Properties pa = (Properties) a;
                Properties pb = (Properties) b;
                // Folders come first: the type part gives -2, 0 or 2 and the name part -1, 0 or 1.
                // For a folder "b" against a file "a", that is -2 + 1 = -1, so the folder sorts
                // first; between two folders only the case-insensitive name order counts.
                return (pa.getProperty("type").equals("DIR") ? "0" : "1").compareTo(pb.getProperty("type").equals("DIR") ? "0" : "1") * 2 + Integer.signum(pa.getProperty("name").compareToIgnoreCase(pb.getProperty("name")));
            }
        });
        final Vector entries = list;
        final String error_text = error;
        // The node's folder is recorded before the children are built on the event thread, and
        // each child folder gets cwd plus its name, so "sub/" under "" and "sub/deep/" below that.
        node_paths.put(node, cwd);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                node.removeAllChildren();
                if (error_text != null) {
                    node.add(new DefaultMutableTreeNode("Error: " + error_text));
                }
                for (int x = 0; x < entries.size(); x++) {
                    Properties p = (Properties) entries.elementAt(x);
                    if (p.getProperty("type").equals("DIR")) {
                        DefaultMutableTreeNode child = new DefaultMutableTreeNode(p.getProperty("name") + "/");
                        child.add(new DefaultMutableTreeNode(LOADING));
                        node_paths.put(child, cwd + p.getProperty("name") + "/");
                        node.add(child);
                    } else {
                        // A file line shows its name and size, using "0" when the listing gives no
                        // size.
                        node.add(new DefaultMutableTreeNode(p.getProperty("name") + "   (" + common_code.format_bytes(p.getProperty("size", "0")) + ")"));
                    }
                }
                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
                // Only a new root is expanded automatically; a subfolder node is already open
                // because the user expanded it.
                if (node.isRoot()) {
                    tree.expandRow(0);
                }
            }
        });
    }
}
