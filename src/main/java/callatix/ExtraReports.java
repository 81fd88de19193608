/*
 * Shows server transfer and login statistics as a read-only tree in a Swing window. jbInit places
 * a refresh button above a scroll pane, then swaps the placeholder tree for one bound to
 * extra_reports_treeModel, with multi-row selection and MyRenderer. The button either queues a
 * "get_reports" request on the status object's client_queue, when the MainFrame's fake_server flag
 * is set, or passes the status object's statistics straight to setup_tree. setup_tree builds a new
 * model on each call and fills it section by section, ending with one reload. Day names and top
 * lists are also read from server_status_frame.real_server_status_obj, so that object must be set
 * before setup_tree runs.
 */
package callatix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ExtraReports extends JFrame {
    /**
     * Draws cells with the default look, but removes the icon from nodes whose text is null. These
     * are the placeholder nodes made by make_leaf_folder, because DefaultMutableTreeNode.toString
     * returns null when its user object is null.
     */
    static class MyRenderer extends DefaultTreeCellRenderer {
        private final ExtraReports reports;
        /**
         * The super call comes first so that text, colours and the selection and expansion icon
         * are set. Only then is the icon cleared. The renderer returns itself, as
         * DefaultTreeCellRenderer is reused as a stamp for every row.
         */
        public Component getTreeCellRendererComponent(JTree the_tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(the_tree, value, sel, expanded, leaf, row, hasFocus);
            if (value.toString() == null)
                setIcon(null);
            return this;
        }
        MyRenderer(ExtraReports reports) {
            this.reports = reports;
        }
    }
    


    JScrollPane extra_reports_pane = new JScrollPane();

    /**
     * A placeholder tree that jbInit replaces. After that, this field refers to the tree that
     * setup_tree updates.
     */
    JTree extra_reports_tree = new JTree();

    JButton refresh_button = new JButton();

    /**
     * Must run once after construction, because the constructor does not call it. A second call
     * would add another set of listeners and another tree. The frame uses a BorderLayout, so the
     * layout, not the setLocation and setSize calls on the children, decides where the button
     * (North) and the pane (Center) go.
     */
    public void jbInit() throws Exception {
        extra_reports_pane.setLocation(new Point(0, 20));
        extra_reports_pane.setVisible(true);
        extra_reports_pane.setSize(new Dimension(230, 350));
        extra_reports_pane.getViewport().add(extra_reports_tree, null);
        extra_reports_tree.setVisible(true);

        refresh_button.setText("Refresh Now");
        refresh_button.setLocation(new Point(0, 0));
        refresh_button.setVisible(true);
        refresh_button.setFont(new Font("Arial", Font.PLAIN, 12));
        refresh_button.setSize(new Dimension(230, 20));
        this.setLocation(new Point(5, 40));
        this.setTitle("Extra Reports");
        // borderLayout1 is created in its field initializer, which runs before any constructor
        // body, so it is never null here.
        this.getContentPane().setLayout(borderLayout1);
        this.setSize(new Dimension(580, 414));
        this.getContentPane().add(extra_reports_pane, "Center");
        this.getContentPane().add(refresh_button, "North");
        refresh_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh_buttonActionPerformed(e);
            }
        });
        // windowClosing is empty, so closing the window only does what the JFrame's default close
        // operation does (hide, unless it is changed elsewhere).
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisWindowClosing(e);
            }
        });



        /* rebuild the tree on the reports model */
        extra_reports_tree.setVisible(false);
        extra_reports_pane.remove(extra_reports_tree);
        // The new tree shows the model field, whose root is "Reports" at first. setup_tree later
        // calls setModel on this same tree, so the tree object stays the same across refreshes.
        extra_reports_tree = new JTree(extra_reports_treeModel);
        extra_reports_tree.setLocation(new Point(0, 0));
        extra_reports_tree.setAutoscrolls(true);
        extra_reports_tree.setVisible(true);
        extra_reports_tree.setRootVisible(true);
        extra_reports_pane.setSize(new Dimension(350, 440));
        extra_reports_tree.setEditable(false);
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Lets the user select several rows that are not next to each other, for example with
        // Ctrl-click.
        selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        extra_reports_tree.setSelectionModel(selectionModel);
        // Adding to the viewport makes the new tree the scrolled view.
        extra_reports_pane.getViewport().add(extra_reports_tree, null);
        extra_reports_tree.setCellRenderer(new MyRenderer(this));
        // These listeners forward to handlers whose bodies are empty, so they add no behaviour
        // beyond the tree's own handling.
        extra_reports_tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                extra_reports_treeMousePressed(e);
            }
        });
        extra_reports_tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                extra_reports_treeMouseReleased(e);
            }
        });
        extra_reports_tree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                extra_reports_treeKeyReleased(e);
            }
        });
        extra_reports_tree.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                extra_reports_treeMouseDragged(e);
            }
        });
    }

    /**
     * Set by the first addNotify, so that the menu-bar height is added only once even if the
     * frame's peer is created again.
     */
    private boolean mShown = false;
    /**
     * When a menu bar is attached, grows the frame by the bar's preferred height so the content
     * area keeps the height set in jbInit. For example, 414 plus a 20-pixel bar gives 434.
     */
    public void addNotify() {
        super.addNotify(); 
        if (mShown)   // only execute this code once.
            return;


        JMenuBar jMenuBar = getJMenuBar();
        if (jMenuBar != null) {
            int jMenuBarHeight = jMenuBar.getPreferredSize().height;
            Dimension dimension = this.getSize();
            dimension.height += jMenuBarHeight;
            this.setSize(dimension);
        }

        // Remember - do this once only
        mShown = true;
    }
    void thisWindowClosing(WindowEvent e) {

    }
    /**
     * Gives access to real_server_status_obj, which supplies the statistics, day names, top lists
     * and the request queue. It is null until the constructor runs.
     */
    MainFrame server_status_frame = null;
    /**
     * Replaced on every setup_tree call. This initial model, with a single "Reports" root, is only
     * what the tree shows before the first refresh.
     */
    DefaultTreeModel extra_reports_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Reports"));
    /**
     * A template node with a null user object. make_leaf_folder clones it, because a tree node can
     * have only one parent.
     */
    DefaultMutableTreeNode null_node = new DefaultMutableTreeNode(null);
    common common_code = new common(false);
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Only stores the frame. The caller must still call jbInit to build the window.
     */
    public ExtraReports(MainFrame server_status_frame)
    {
        this.server_status_frame = server_status_frame;
    }


    /**
     * Rebuilds every section from the arguments. The login maps are keyed by username and hold
     * Properties with an "ips" Vector. The overall and failed maps hold a "files" Vector of
     * per-record Properties. The weekly and monthly vectors hold one Properties per day or month.
     * Parse errors outside the weekly sections are not caught and propagate out of this method.
     */
    public void setup_tree(Properties overall_upload_stats, Properties overall_download_stats, Vector weekly_upload_stats, Vector weekly_download_stats, Properties overall_failed_down_stats, Properties overall_login_stats, Properties overall_unique_login_stats, Vector monthly_stats)
    {
        // A new model drops the old nodes. Nodes are then added directly to DefaultMutableTreeNode
        // objects, which fires no model events, so the reload at the end is what makes the tree
        // show them.
        extra_reports_treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Reports"));
        extra_reports_tree.setModel(extra_reports_treeModel);
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)extra_reports_treeModel.getRoot();

        // For each user, an "All:n" child lists every login record as date, the_ip_port and ip. A
        // "Unique:n" child lists that user's entry from overall_unique_login_stats, which also
        // shows a count.
        DefaultMutableTreeNode overall_parent = new DefaultMutableTreeNode("Overall Login Statistics");
        parent.add(overall_parent);
        Properties item = overall_login_stats;
        // propertyNames gives the keys in hash-table order, so users are not sorted.
        Enumeration the_list = item.propertyNames();
        while(the_list.hasMoreElements())
        {
            String name = (String)the_list.nextElement();
            // The values are Properties objects, not strings. That is why get is used: getProperty
            // returns null for values that are not strings.
            Properties the_user = (Properties)item.get(name);
            Vector ips = (Vector)the_user.get("ips");
            if(ips == null)ips = new Vector();
            DefaultMutableTreeNode user_node = new DefaultMutableTreeNode(name);

            DefaultMutableTreeNode user_all_node = new DefaultMutableTreeNode("All:"+ips.size());
            for(int x = 0; x < ips.size(); x++)
            {
                Properties ip_item = (Properties)ips.elementAt(x);
                // "date" must be a millisecond count as a string. A missing date makes
                // Long.parseLong(null) throw NumberFormatException, which ends setup_tree.
                DefaultMutableTreeNode ip_node = new DefaultMutableTreeNode(new Date(Long.parseLong(ip_item.getProperty("date")))+"   "+ip_item.getProperty("the_ip_port") + ":" + ip_item.getProperty("ip"));
                user_all_node.add(ip_node);
            }
            user_node.add(user_all_node);


            the_user = (Properties)overall_unique_login_stats.get(name);
            // A user with no unique-login entry gets an empty Properties, so the label reads
            // "Unique:0" rather than failing.
            if(the_user == null)the_user = new Properties();
            ips = (Vector)the_user.get("ips");
            if(ips == null)ips = new Vector();
            DefaultMutableTreeNode user_unique_node = new DefaultMutableTreeNode("Unique:"+ips.size());
            for(int x = 0; x < ips.size(); x++)
            {
                Properties ip_item = (Properties)ips.elementAt(x);
                DefaultMutableTreeNode ip_node = new DefaultMutableTreeNode(new Date(Long.parseLong(ip_item.getProperty("date")))+"   "+ip_item.getProperty("the_ip_port") + ":" + ip_item.getProperty("ip") + " count="+ip_item.getProperty("count"));
                user_unique_node.add(ip_node);
            }
            user_node.add(user_unique_node);

            overall_parent.add(user_node);
        }




        // Months are labelled by position, so index 0 shows as "1". Records are not grouped by
        // user here: two records for the same user in a month give two separate nodes.
        overall_parent = new DefaultMutableTreeNode("Monthly Statistics");
        parent.add(overall_parent);
        item = new Properties();
        for(int x = 0; x < monthly_stats.size(); x++)
        {
            DefaultMutableTreeNode a_month = new DefaultMutableTreeNode(String.valueOf(x+1));
            overall_parent.add(a_month);
            Properties month_item = (Properties)monthly_stats.elementAt(x);
            Vector files = (Vector)month_item.get("files");
            if(files == null)files = new Vector();
            for(int xx = 0; xx < files.size(); xx++)
            {
                Properties file_item = (Properties)files.elementAt(xx);
                // A record without a username is shown as "UNKNOWN". Each missing number defaults
                // to "0" before formatting.
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(file_item.getProperty("username", "UNKNOWN"));
                a_month.add(node);

                DefaultMutableTreeNode data = new DefaultMutableTreeNode("Upload Bytes :" + common_code.format_bytes(file_item.getProperty("upload_size","0")));
                node.add(data);
                data = new DefaultMutableTreeNode("Download Bytes :" + common_code.format_bytes(file_item.getProperty("download_size","0")));
                node.add(data);
                data = new DefaultMutableTreeNode("Upload Speed :" + common_code.format_bytes(file_item.getProperty("upload_speed","0")));
                node.add(data);
                data = new DefaultMutableTreeNode("Download Speed :" + common_code.format_bytes(file_item.getProperty("download_speed","0")));
                node.add(data);

                data = new DefaultMutableTreeNode("Uploaded Files :" + file_item.getProperty("upload_files","0"));
                node.add(data);
                data = new DefaultMutableTreeNode("Downloaded Files :" + file_item.getProperty("download_files","0"));
                node.add(data);
            }
        }





        // Two passes. The first groups the "files" records into item, which serves as a map from
        // username (or "UNKNOWN") to a Vector of records. The second totals each group.
        overall_parent = new DefaultMutableTreeNode("Overall Upload Statistics");
        parent.add(overall_parent);
        item = new Properties();
        Vector files = (Vector)overall_upload_stats.get("files");
        if(files == null)files = new Vector();
        for(int x = 0; x < files.size(); x++)
        {
            Properties file_item = (Properties)files.elementAt(x);
            // Get-or-create, then put back. For records for alice, bob and alice, the result is
            // alice:[r1,r3] and bob:[r2].
            Vector the_item_list = (Vector)item.get(file_item.getProperty("username", "UNKNOWN"));
            if(the_item_list == null)the_item_list = new Vector();
            the_item_list.addElement(file_item);
            item.put(file_item.getProperty("username", "UNKNOWN"), the_item_list);
        }
        the_list = item.propertyNames();
        while(the_list.hasMoreElements())
        {
            String name = (String)the_list.nextElement();
            files = (Vector)item.get(name);
            long total_bytes = 0;
            long speed = 0;
            int num_items = 0;
            // The count shown is the number of upload records for the user, not distinct file
            // names.
            DefaultMutableTreeNode files_node = new DefaultMutableTreeNode("Files:"+files.size());
            for(int x = 0; x < files.size(); x++)
            {
                Properties file_item = (Properties)files.elementAt(x);
                total_bytes += Long.parseLong(file_item.getProperty("size","0"));
                // The average speed counts only records whose speed is not the string "0". For
                // speeds "100", "0" and "50", the sum is 150 over 2 records, giving 75.
                if(!file_item.getProperty("speed", "0").equals("0"))
                {
                    speed += Long.parseLong(file_item.getProperty("speed", "0"));
                    num_items++;
                }
                DefaultMutableTreeNode file_node = new DefaultMutableTreeNode(file_item.getProperty("name"));
                files_node.add(file_node);
            }
            // With no counted speeds, num_items is 0 and the division throws ArithmeticException.
            // The exception is swallowed and the speed stays 0. The division is integer division,
            // so 101/2 shows as 50.
            try{
                speed = speed / num_items;
            }catch(Exception e){}
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
            overall_parent.add(node);

            DefaultMutableTreeNode data = new DefaultMutableTreeNode("Transfered :" + common_code.format_bytes(String.valueOf(total_bytes)));
            node.add(data);
            data = new DefaultMutableTreeNode("Average Speed :" + speed + "K/sec");
            node.add(data);

            node.add(files_node);
        }






        // Same grouping as uploads. Here each record's bytes are size times download_count, so a
        // size of 1000 with a count of 3 adds 3000.
        overall_parent = new DefaultMutableTreeNode("Overall Download Statistics");
        parent.add(overall_parent);
        item = new Properties();
        files = (Vector)overall_download_stats.get("files");
        if(files == null)files = new Vector();
        for(int x = 0; x < files.size(); x++)
        {
            Properties file_item = (Properties)files.elementAt(x);
            Vector the_item_list = (Vector)item.get(file_item.getProperty("username", "UNKNOWN"));
            if(the_item_list == null)the_item_list = new Vector();
            the_item_list.addElement(file_item);
            item.put(file_item.getProperty("username", "UNKNOWN"), the_item_list);
        }
        the_list = item.propertyNames();
        while(the_list.hasMoreElements())
        {
            String name = (String)the_list.nextElement();
            files = (Vector)item.get(name);
            long total_bytes = 0;
            long speed = 0;
            int num_items = 0;
            DefaultMutableTreeNode files_node = new DefaultMutableTreeNode("Files");
            int total_count = 0;
            for(int x = 0; x < files.size(); x++)
            {
                Properties file_item = (Properties)files.elementAt(x);
                total_bytes += Long.parseLong(file_item.getProperty("size","0")) * Long.parseLong(file_item.getProperty("download_count", "0"));
                if(!file_item.getProperty("speed", "0").equals("0"))
                {
                    speed += Long.parseLong(file_item.getProperty("speed", "0"));
                    num_items++;
                }
                DefaultMutableTreeNode file_node = new DefaultMutableTreeNode(file_item.getProperty("name","0") + ":" + file_item.getProperty("download_count", "0"));
                total_count = total_count + Integer.parseInt(file_item.getProperty("download_count", "0"));
                files_node.add(file_node);
            }
            files_node.setUserObject("Files:" + total_count);
            try{
                speed = speed / num_items;
            }catch(Exception e){}
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
            overall_parent.add(node);

            DefaultMutableTreeNode data = new DefaultMutableTreeNode("Transfered :" + common_code.format_bytes(String.valueOf(total_bytes)));
            node.add(data);
            data = new DefaultMutableTreeNode("Average Speed :" + speed + "K/sec");
            node.add(data);

            node.add(files_node);
        }




        // Built like the download section, but with no average-speed line.
        overall_parent = new DefaultMutableTreeNode("Overall Failed Download Statistics");
        parent.add(overall_parent);
        item = new Properties();
        files = (Vector)overall_failed_down_stats.get("files");
        if(files == null)files = new Vector();
        for(int x = 0; x < files.size(); x++)
        {
            Properties file_item = (Properties)files.elementAt(x);
            Vector the_item_list = (Vector)item.get(file_item.getProperty("username", "UNKNOWN"));
            if(the_item_list == null)the_item_list = new Vector();
            the_item_list.addElement(file_item);
            item.put(file_item.getProperty("username", "UNKNOWN"), the_item_list);
        }
        the_list = item.propertyNames();
        while(the_list.hasMoreElements())
        {
            String name = (String)the_list.nextElement();
            files = (Vector)item.get(name);
            long total_bytes = 0;
            long speed = 0;
            DefaultMutableTreeNode files_node = new DefaultMutableTreeNode("Files");
            int total_count = 0;
            for(int x = 0; x < files.size(); x++)
            {
                Properties file_item = (Properties)files.elementAt(x);
                total_bytes += Long.parseLong(file_item.getProperty("size","0")) * Long.parseLong(file_item.getProperty("download_count", "0"));
                DefaultMutableTreeNode file_node = new DefaultMutableTreeNode(file_item.getProperty("name","0") + ":" + file_item.getProperty("download_count", "0"));
                total_count = total_count + Integer.parseInt(file_item.getProperty("download_count", "0"));
                files_node.add(file_node);
            }
            files_node.setUserObject("Files:" + total_count);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
            overall_parent.add(node);

            DefaultMutableTreeNode data = new DefaultMutableTreeNode("Transfered :" + common_code.format_bytes(String.valueOf(total_bytes)));
            node.add(data);
            node.add(files_node);
        }






        // The placeholder child from make_leaf_folder makes this node show as a folder even when
        // the weekly vector is empty. That child renders as a blank row.
        DefaultMutableTreeNode weekly_parent = new DefaultMutableTreeNode("Weekly Upload Statistics");
        make_leaf_folder(weekly_parent);
        parent.add(weekly_parent);
        for(int x = 0; x < weekly_upload_stats.size(); x++)
        {
            // Day labels are looked up in day_of_week_text by position plus one, so index 0 uses
            // key "1".
            DefaultMutableTreeNode the_day = new DefaultMutableTreeNode(server_status_frame.real_server_status_obj.day_of_week_text.getProperty(String.valueOf(x+1)));
            weekly_parent.add(the_day);

            try
            {
                item = (Properties)weekly_upload_stats.elementAt(x);
                files = (Vector)item.get("files");
                if(files == null)files = new Vector();
                // item is reused: first it holds the day's record, then a new map that groups the
                // day's files by username.
                item = new Properties();
                for(int xx = 0; xx < files.size(); xx++)
                {
                    Properties file_item = (Properties)files.elementAt(xx);
                    // Only uploads are filtered this way. Entries without a username are left out
                    // of the weekly upload grouping; the other sections list them under UNKNOWN.
                    if(file_item.getProperty("username") != null)
                    {
                        Vector the_item_list = (Vector)item.get(file_item.getProperty("username"));
                        if(the_item_list == null)the_item_list = new Vector();
                        the_item_list.addElement(file_item);
                        item.put(file_item.getProperty("username"), the_item_list);
                    }
                }
                the_list = item.propertyNames();
                while(the_list.hasMoreElements())
                {
                    String name = (String)the_list.nextElement();
                    files = (Vector)item.get(name);
                    long total_bytes = 0;
                    long speed = 0;
                    int num_items = 0;
                    DefaultMutableTreeNode files_node = new DefaultMutableTreeNode("Files:"+files.size());
                    for(int xx = 0; xx < files.size(); xx++)
                    {
                        Properties file_item = (Properties)files.elementAt(xx);
                        // Unlike the overall sections, size has no default here, so a record
                        // without one throws and ends that day's processing.
                        total_bytes += Long.parseLong(file_item.getProperty("size"));
                        if(!file_item.getProperty("speed", "0").equals("0"))
                        {
                            speed += Long.parseLong(file_item.getProperty("speed", "0"));
                            num_items++;
                        }
                        DefaultMutableTreeNode file_node = new DefaultMutableTreeNode(file_item.getProperty("name"));
                        files_node.add(file_node);
                    }
                    try{
                        speed = speed / num_items;
                    }catch(Exception e){}
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
                    the_day.add(node);

                    DefaultMutableTreeNode data = new DefaultMutableTreeNode("Transfered :" + common_code.format_bytes(String.valueOf(total_bytes)));
                    node.add(data);
                    data = new DefaultMutableTreeNode("Average Speed :" + speed + "K/sec");
                    node.add(data);

                    node.add(files_node);
                }
            }catch(Exception e){}
        }






        // Works like the weekly upload section. The differences are that records without a
        // username are grouped under "UNKNOWN" and bytes are size times download_count.
        weekly_parent = new DefaultMutableTreeNode("Weekly Download Statistics");
        make_leaf_folder(weekly_parent);
        parent.add(weekly_parent);
        for(int x = 0; x < weekly_download_stats.size(); x++)
        {
            DefaultMutableTreeNode the_day = new DefaultMutableTreeNode(server_status_frame.real_server_status_obj.day_of_week_text.getProperty(String.valueOf(x+1)));
            weekly_parent.add(the_day);

            try
            {
                item = (Properties)weekly_download_stats.elementAt(x);
                files = (Vector)item.get("files");
                if(files == null)files = new Vector();
                item = new Properties();
                for(int xx = 0; xx < files.size(); xx++)
                {
                    Properties file_item = (Properties)files.elementAt(xx);
                    Vector the_item_list = (Vector)item.get(file_item.getProperty("username", "UNKNOWN"));
                    if(the_item_list == null)the_item_list = new Vector();
                    the_item_list.addElement(file_item);
                    item.put(file_item.getProperty("username", "UNKNOWN"), the_item_list);
                }
                the_list = item.propertyNames();
                while(the_list.hasMoreElements())
                {
                    String name = (String)the_list.nextElement();
                    files = (Vector)item.get(name);
                    long total_bytes = 0;
                    long speed = 0;
                    int num_items = 0;
                    DefaultMutableTreeNode files_node = new DefaultMutableTreeNode("Files");
                    int total_count = 0;
                    for(int xx = 0; xx < files.size(); xx++)
                    {
                        Properties file_item = (Properties)files.elementAt(xx);
                        total_bytes += Long.parseLong(file_item.getProperty("size","0")) * Long.parseLong(file_item.getProperty("download_count", "0"));
                        if(!file_item.getProperty("speed", "0").equals("0"))
                        {
                            speed += Long.parseLong(file_item.getProperty("speed", "0"));
                            num_items++;
                        }
                        DefaultMutableTreeNode file_node = new DefaultMutableTreeNode(file_item.getProperty("name") + ":" + file_item.getProperty("download_count", "0"));
                        total_count = total_count + Integer.parseInt(file_item.getProperty("download_count", "0"));
                        files_node.add(file_node);
                    }
                    files_node.setUserObject("Files:"+ total_count);
                    try{
                        speed = speed / num_items;
                    }catch(Exception e){}
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
                    the_day.add(node);

                    DefaultMutableTreeNode data = new DefaultMutableTreeNode("Transfered :" + common_code.format_bytes(String.valueOf(total_bytes)));
                    node.add(data);
                    data = new DefaultMutableTreeNode("Average Speed :" + speed + "K/sec");
                    node.add(data);

                    node.add(files_node);
                }
            }catch(Exception e){}
        }



        /* top users uploaders */
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Top User Uploaders");
        // Each entry is a Properties holding username, upload_count, size and speed. The speed is
        // shown as given, not averaged here. This list comes from the status object, not from the
        // method arguments.
        Vector top_list = server_status_frame.real_server_status_obj.top_user_uploaders(0);
        for(int x = 0; x < top_list.size(); x++)
        {
            Properties the_user = (Properties)top_list.elementAt(x);
            DefaultMutableTreeNode top_item = new DefaultMutableTreeNode(the_user.getProperty("username") + "  Files:" + the_user.getProperty("upload_count","0"));
            DefaultMutableTreeNode more_data = new DefaultMutableTreeNode("Transfered:" + common_code.format_bytes(the_user.getProperty("size","0")));
            top_item.add(more_data);
            more_data = new DefaultMutableTreeNode("Average Speed:" + the_user.getProperty("speed","0") + "K/sec");
            top_item.add(more_data);
            top.add(top_item);
        }
        parent.add(top);




        /* top users downloaders */
        top = new DefaultMutableTreeNode("Top User Downloaders");
        // Built the same way as the uploaders list, but shows download_count as the file count.
        top_list = server_status_frame.real_server_status_obj.top_user_downloaders(0);
        for(int x = 0; x < top_list.size(); x++)
        {
            Properties the_user = (Properties)top_list.elementAt(x);
            DefaultMutableTreeNode top_item = new DefaultMutableTreeNode(the_user.getProperty("username") + "  Files:" + the_user.getProperty("download_count","0"));
            DefaultMutableTreeNode more_data = new DefaultMutableTreeNode("Transfered:" + common_code.format_bytes(the_user.getProperty("size","0")));
            top_item.add(more_data);
            more_data = new DefaultMutableTreeNode("Average Speed:" + the_user.getProperty("speed","0") + "K/sec");
            top_item.add(more_data);
            top.add(top_item);
        }
        parent.add(top);


        /* top downloads */
        top = new DefaultMutableTreeNode("Top Downloads");
        // Each entry becomes a single leaf, "name:download_count", with no children.
        top_list = server_status_frame.real_server_status_obj.top_downloads(0);
        for(int x = 0; x < top_list.size(); x++)
        {
            Properties the_user = (Properties)top_list.elementAt(x);
            DefaultMutableTreeNode top_item = new DefaultMutableTreeNode(the_user.getProperty("name") + ":" + the_user.getProperty("download_count","0"));
            top.add(top_item);
        }
        parent.add(top);

        // Tells the tree the whole structure changed, so it rereads the model built above.
        extra_reports_treeModel.reload();
    }

    /**
     * The argument must be a DefaultMutableTreeNode, or the cast throws ClassCastException. Each
     * call adds a new clone of null_node, which has no parent or children.
     */
    public void make_leaf_folder(Object node)
    {
        ((DefaultMutableTreeNode)node).add((DefaultMutableTreeNode)null_node.clone());
    }

    public void extra_reports_treeMousePressed(MouseEvent e) {
    }
    public void extra_reports_treeMouseReleased(MouseEvent e) {
    }
    public void extra_reports_treeMouseDragged(MouseEvent e) {
    }
    public void extra_reports_treeKeyReleased(KeyEvent e) {
    }

    /**
     * In fake_server mode, this only queues a request and does not rebuild the tree. Otherwise it
     * calls setup_tree with the status object's fields, in the same order as setup_tree's
     * parameters.
     */
    public void refresh_buttonActionPerformed(ActionEvent e) {
        if(server_status_frame.fake_server)
        {
            Properties send_prop = new Properties();
            send_prop.put("type", "get_reports");
            // client_queue is a Vector, whose addElement is synchronized, so another thread can
            // add to it at the same time.
            server_status_frame.real_server_status_obj.client_queue.addElement(send_prop);
        }
        else
        {
            setup_tree(server_status_frame.real_server_status_obj.overall_upload_stats,
            server_status_frame.real_server_status_obj.overall_download_stats,
            server_status_frame.real_server_status_obj.weekly_upload_stats,
            server_status_frame.real_server_status_obj.weekly_download_stats,
            server_status_frame.real_server_status_obj.overall_failed_down_stats,
            server_status_frame.real_server_status_obj.overall_login_stats,
            server_status_frame.real_server_status_obj.overall_unique_login_stats,
            server_status_frame.real_server_status_obj.monthly_stats);
        }
    }
}
