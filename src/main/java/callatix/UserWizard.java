/*
 * Runs a four-tab wizard dialog that collects a username, a password, a welcome message, login
 * limits and a list of directories with download, upload and delete flags, then builds a
 * Properties user record and hands it to the owning UserManager to write. The constructor only
 * wires the list model and disables the owner frame, so a caller must run initComponents to build
 * the tabs and register the listeners before showing the dialog. Directory data lives in two
 * index-parallel collections: directory_list_model holds display names and dir_list holds one
 * Properties per directory, so every add, remove or root change updates both at the same index.
 * The owner frame is enabled again by Cancel, by closing the window, or by a successful finish.
 */
package callatix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UserWizard extends JDialog {
	/**
	 * Tab indexes 0 to 3 come from the add order in initComponents, and the Next handlers select
	 * tabs by those fixed indexes.
	 */
	JTabbedPane main_tabs = new JTabbedPane(); //main tabs include the views for the user configuration wizard
	JPanel Start = new JPanel(); //main introduction to the wizard
	JLabel jLabel1 = new JLabel(); 
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JButton next1_button = new JButton();
	JPanel Setup_1 = new JPanel(); //section 1 - basic user settings
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JButton next2_button = new JButton();
	/**
	 * The username is rejected if it contains ':' or trims to empty, both when leaving step 1 and
	 * again on finish.
	 */
	JTextField user_field = new JTextField();
	JPasswordField pass_1_field = new JPasswordField();
	JPasswordField pass_2_field = new JPasswordField();
	JLabel jLabel13 = new JLabel();
	JTextArea welcome_field = new JTextArea();
	JLabel jLabel9 = new JLabel();
	/**
	 * Text from this field and from max_logins_ip_field is stored in the user record exactly as
	 * typed; it is never parsed, so a non-numeric entry reaches the record unchanged.
	 */
	JTextField max_logins_field = new JTextField();
	JLabel jLabel11 = new JLabel();
	JTextField max_logins_ip_field = new JTextField();
	JPanel Directories_2 = new JPanel(); //Section 2 - set some directories for the user
	JLabel jLabel14 = new JLabel();
	JLabel jLabel16 = new JLabel();
	JButton next3_button = new JButton();
	JLabel jLabel19 = new JLabel();
	JScrollPane directory_list_pane = new JScrollPane();
	/**
	 * Shows directory_list_model; an entry prefixed with '*' marks the directory chosen as start
	 * directory.
	 */
	JList directory_list = new JList();
	JButton add_dir_button = new JButton();
	JButton remove_dir_button = new JButton();
	JLabel jLabel15 = new JLabel();
	/**
	 * The three checkboxes map to the letters r, w and d in a directory's privs string: download
	 * is r, upload is w, delete is d.
	 */
	JCheckBox download_c = new JCheckBox();
	JCheckBox upload_c = new JCheckBox();
	JCheckBox delete_c = new JCheckBox();
	JLabel jLabel17 = new JLabel();
	JLabel jLabel18 = new JLabel();
	JLabel jLabel20 = new JLabel();
	JButton root_button = new JButton();
	JLabel jLabel26 = new JLabel();
	JLabel jLabel27 = new JLabel();
	JLabel jLabel28 = new JLabel();
	JLabel jLabel29 = new JLabel();
	JLabel jLabel30 = new JLabel();
	JLabel jLabel31 = new JLabel();
	JPanel Finish = new JPanel(); //Finish and advertise the benefits of using the user manager
	JLabel jLabel21 = new JLabel();
	JLabel jLabel22 = new JLabel();
	JButton finish_button = new JButton();
	JLabel jLabel23 = new JLabel();
	JLabel jLabel24 = new JLabel();
	JLabel jLabel25 = new JLabel();
	JButton cancel_setup_button = new JButton();  
	
	/**
	 * Builds every panel with absolute pixel positions and registers all listeners, so it must run
	 * before the dialog is shown. Each run adds another set of listeners.
	 */
	public void initComponents() throws Exception  {
		main_tabs.setLocation(new Point(0,10));
		main_tabs.setVisible(true);
		main_tabs.setSize(new Dimension(600,440));
		Start.setVisible(true);
		// A null layout means each component's own setLocation and setSize decide where it
		// appears, so moving one widget means editing its coordinates by hand.
		Start.setLayout(null);
		jLabel1.setText("Welcome to the user setup wizard!");
		jLabel1.setForeground(Color.black);
		jLabel1.setLocation(new Point(8, 8));
		jLabel1.setVisible(true);
		jLabel1.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setSize(new Dimension(570, 20));
		jLabel2.setText("This wizard will help you generate a user, so you can get started serving right away.");
		jLabel2.setForeground(Color.black);
		jLabel2.setLocation(new Point(8, 48));
		jLabel2.setVisible(true);
		jLabel2.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel2.setSize(new Dimension(570, 20));
		jLabel3.setForeground(Color.black);
		jLabel3.setLocation(new Point(8, 68));
		jLabel3.setVisible(true);
		jLabel3.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel3.setSize(new Dimension(570, 20));
		jLabel4.setText("If at any time you want to cancel, just press the cancel button at the bottom right.");
		jLabel4.setForeground(Color.black);
		jLabel4.setLocation(new Point(8, 88));
		jLabel4.setVisible(true);
		jLabel4.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel4.setSize(new Dimension(570, 20));
		jLabel5.setForeground(Color.black);
		jLabel5.setLocation(new Point(8, 108));
		jLabel5.setVisible(true);
		jLabel5.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel5.setSize(new Dimension(570, 20));
		jLabel6.setText("When you are ready, press the 'Next' button.");
		jLabel6.setForeground(Color.black);
		jLabel6.setLocation(new Point(8, 128));
		jLabel6.setVisible(true);
		jLabel6.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel6.setSize(new Dimension(570, 20));
		next1_button.setText("Next");
		next1_button.setLocation(new Point(488, 368));
		next1_button.setVisible(true);
		next1_button.setSize(new Dimension(80, 20));
		Setup_1.setVisible(false);
		Setup_1.setLayout(null);
		jLabel7.setText("User Setup");
		jLabel7.setForeground(Color.black);
		jLabel7.setLocation(new Point(8, 8));
		jLabel7.setVisible(true);
		jLabel7.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel7.setSize(new Dimension(570, 20));
		jLabel8.setText("How many times should this user be allowed to login at once? (0 means no limit)");
		jLabel8.setForeground(Color.black);
		jLabel8.setLocation(new Point(8, 288));
		jLabel8.setVisible(true);
		jLabel8.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel8.setSize(new Dimension(490, 20));
		jLabel10.setText("Please enter a password:");
		jLabel10.setForeground(Color.black);
		jLabel10.setLocation(new Point(8, 88));
		jLabel10.setVisible(true);
		jLabel10.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel10.setSize(new Dimension(160, 20));
		jLabel12.setText("Enter a welcome message:");
		jLabel12.setForeground(Color.black);
		jLabel12.setLocation(new Point(8, 128));
		jLabel12.setVisible(true);
		jLabel12.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel12.setSize(new Dimension(570, 20));
		next2_button.setText("Next");
		next2_button.setLocation(new Point(488, 368));
		next2_button.setVisible(true);
		next2_button.setSize(new Dimension(80, 20));
		user_field.setLocation(new Point(178, 48));
		user_field.setVisible(true);
		user_field.setSize(new Dimension(130, 25));
		pass_1_field.setLocation(new Point(178, 88));
		pass_1_field.setVisible(true);
		pass_1_field.setSize(new Dimension(130, 25));
		pass_2_field.setLocation(new Point(388, 88));
		pass_2_field.setVisible(true);
		pass_2_field.setSize(new Dimension(130, 25));
		jLabel13.setText("Confirm:");
		jLabel13.setForeground(Color.black);
		jLabel13.setLocation(new Point(328, 88));
		jLabel13.setVisible(true);
		jLabel13.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel13.setSize(new Dimension(60, 20));
		welcome_field.setText("Welcome to my server!");
		welcome_field.setLocation(new Point(8, 148));
		welcome_field.setVisible(true);
		welcome_field.setSize(new Dimension(560, 120));
		jLabel9.setText("Please enter a username:");
		jLabel9.setForeground(Color.black);
		jLabel9.setLocation(new Point(6, 46));
		jLabel9.setVisible(true);
		jLabel9.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel9.setSize(new Dimension(160, 20));
		max_logins_field.setText("0");
		max_logins_field.setLocation(new Point(8, 308));
		max_logins_field.setVisible(true);
		max_logins_field.setSize(new Dimension(40, 20));
		jLabel11.setText("How many times should this user be allowed to login from the same IP address? (0 means no limit)");
		jLabel11.setForeground(Color.black);
		jLabel11.setLocation(new Point(8, 328));
		jLabel11.setVisible(true);
		jLabel11.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel11.setSize(new Dimension(570, 20));
		max_logins_ip_field.setText("0");
		max_logins_ip_field.setLocation(new Point(8, 348));
		max_logins_ip_field.setVisible(true);
		max_logins_ip_field.setSize(new Dimension(40, 20));
		Directories_2.setVisible(false);
		Directories_2.setLayout(null);
		jLabel14.setText("User Directories");
		jLabel14.setForeground(Color.black);
		jLabel14.setLocation(new Point(8, 8));
		jLabel14.setVisible(true);
		jLabel14.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel14.setSize(new Dimension(570, 20));
		jLabel16.setText("access.  Finally set a root dir, if you want one.");
		jLabel16.setForeground(Color.black);
		jLabel16.setLocation(new Point(8, 88));
		jLabel16.setVisible(true);
		jLabel16.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel16.setSize(new Dimension(280, 20));
		next3_button.setText("Next");
		next3_button.setLocation(new Point(488, 368));
		next3_button.setVisible(true);
		next3_button.setSize(new Dimension(80, 20));
		jLabel19.setText("Please add directories for the user to see when");
		jLabel19.setForeground(Color.black);
		jLabel19.setLocation(new Point(6, 46));
		jLabel19.setVisible(true);
		jLabel19.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel19.setSize(new Dimension(312, 20));
		directory_list_pane.setLocation(new Point(298, 58));
		directory_list_pane.setVisible(true);
		directory_list_pane.setSize(new Dimension(210, 250));
		directory_list.setVisible(true);
		add_dir_button.setText("Add");
		add_dir_button.setLocation(new Point(428, 38));
		add_dir_button.setVisible(true);
		add_dir_button.setFont(new Font("Arial", Font.PLAIN, 12));
		add_dir_button.setSize(new Dimension(80, 20));
		remove_dir_button.setText("Remove");
		remove_dir_button.setLocation(new Point(298, 38));
		remove_dir_button.setVisible(true);
		remove_dir_button.setFont(new Font("Arial", Font.PLAIN, 12));
		remove_dir_button.setSize(new Dimension(80, 20));
		jLabel15.setText("they connect.  Then give each directory appropriate");
		jLabel15.setForeground(Color.black);
		jLabel15.setLocation(new Point(8, 68));
		jLabel15.setVisible(true);
		jLabel15.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel15.setSize(new Dimension(310, 20));
		download_c.setText("Download");
		download_c.setLocation(new Point(508, 58));
		download_c.setVisible(true);
		download_c.setFont(new Font("Arial", Font.PLAIN, 12));
		download_c.setOpaque(false);
		download_c.setSize(new Dimension(100, 20));
		upload_c.setText("Upload");
		upload_c.setLocation(new Point(508, 78));
		upload_c.setVisible(true);
		upload_c.setFont(new Font("Arial", Font.PLAIN, 12));
		upload_c.setOpaque(false);
		upload_c.setSize(new Dimension(90, 20));
		delete_c.setText("Delete");
		delete_c.setLocation(new Point(508, 98));
		delete_c.setVisible(true);
		delete_c.setFont(new Font("Arial", Font.PLAIN, 12));
		delete_c.setOpaque(false);
		delete_c.setSize(new Dimension(90, 20));
		jLabel17.setText("Please note this is a very very simplified directory setup / permissions.");
		jLabel17.setForeground(Color.black);
		jLabel17.setLocation(new Point(8, 308));
		jLabel17.setVisible(true);
		jLabel17.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel17.setSize(new Dimension(570, 20));
		jLabel18.setText("The actual one in the UserManager is much more customizable and sophisticated.");
		jLabel18.setForeground(Color.black);
		jLabel18.setLocation(new Point(8, 328));
		jLabel18.setVisible(true);
		jLabel18.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel18.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel18.setSize(new Dimension(570, 20));
		jLabel20.setText("This is only meant to help you get started.");
		jLabel20.setForeground(Color.black);
		jLabel20.setLocation(new Point(8, 348));
		jLabel20.setVisible(true);
		jLabel20.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel20.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel20.setSize(new Dimension(570, 20));
		root_button.setText("Set Start Directory:");
		root_button.setLocation(new Point(158, 158));
		root_button.setVisible(true);
		root_button.setFont(new Font("Arial", Font.PLAIN, 12));
		root_button.setHorizontalAlignment(SwingConstants.RIGHT);
		root_button.setSize(new Dimension(140, 20));
		root_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel26.setText("Only one directory can be set as the start directory.");
		jLabel26.setForeground(Color.black);
		jLabel26.setLocation(new Point(8, 178));
		jLabel26.setVisible(true);
		jLabel26.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel26.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel26.setSize(new Dimension(290, 20));
		jLabel27.setText("You may not want any item set as a start directory...");
		jLabel27.setForeground(Color.black);
		jLabel27.setLocation(new Point(8, 138));
		jLabel27.setVisible(true);
		jLabel27.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel27.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel27.setSize(new Dimension(290, 20));
		jLabel28.setText("A start directory does not limit the user to that dir,");
		jLabel28.setForeground(Color.black);
		jLabel28.setLocation(new Point(8, 198));
		jLabel28.setVisible(true);
		jLabel28.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel28.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel28.setSize(new Dimension(290, 20));
		jLabel29.setText("out of the start directory and get into the other dirs");
		jLabel29.setForeground(Color.black);
		jLabel29.setLocation(new Point(8, 238));
		jLabel29.setVisible(true);
		jLabel29.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel29.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel29.setSize(new Dimension(290, 20));
		jLabel30.setText("it just starts them there.  Advanced users can get");
		jLabel30.setForeground(Color.black);
		jLabel30.setLocation(new Point(8, 218));
		jLabel30.setVisible(true);
		jLabel30.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel30.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel30.setSize(new Dimension(290, 20));
		jLabel31.setText("that are in this list.");
		jLabel31.setForeground(Color.black);
		jLabel31.setLocation(new Point(8, 258));
		jLabel31.setVisible(true);
		jLabel31.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel31.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel31.setSize(new Dimension(290, 20));
		Finish.setVisible(false);
		Finish.setLayout(null);
		jLabel21.setText("Finished!");
		jLabel21.setForeground(Color.black);
		jLabel21.setLocation(new Point(8, 8));
		jLabel21.setVisible(true);
		jLabel21.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel21.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel21.setSize(new Dimension(570, 20));
		jLabel22.setText("of users with just basic settings.  The UserManager lets you set many many more settings");
		jLabel22.setForeground(Color.black);
		jLabel22.setLocation(new Point(8, 88));
		jLabel22.setVisible(true);
		jLabel22.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel22.setSize(new Dimension(560, 20));
		finish_button.setText("Finish and Build User");
		finish_button.setLocation(new Point(388, 368));
		finish_button.setVisible(true);
		finish_button.setSize(new Dimension(180, 20));
		jLabel23.setText("Its recommended that you learn how to use the UserManager.  This wizard is meant to help");
		jLabel23.setForeground(Color.black);
		jLabel23.setLocation(new Point(6, 46));
		jLabel23.setVisible(true);
		jLabel23.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel23.setSize(new Dimension(572, 20));
		jLabel24.setText("you get a better understanding of how things work in the user manager and to aid in the creation");
		jLabel24.setForeground(Color.black);
		jLabel24.setLocation(new Point(8, 68));
		jLabel24.setVisible(true);
		jLabel24.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel24.setSize(new Dimension(560, 20));
		jLabel25.setText("that were left out of the wizard for simplicity.");
		jLabel25.setForeground(Color.black);
		jLabel25.setLocation(new Point(8, 108));
		jLabel25.setVisible(true);
		jLabel25.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel25.setSize(new Dimension(560, 20));
		cancel_setup_button.setText("Cancel Setup");
		// The cancel button sits on the content pane directly below the tab area, which spans y 10
		// to 450, so it stays visible whichever tab is selected.
		cancel_setup_button.setLocation(new Point(480, 450));
		cancel_setup_button.setVisible(true);
		cancel_setup_button.setSize(new Dimension(110, 20));
		setLocation(new Point(5, 40));
		setTitle("User Setup Wizard");
		// The content pane also uses absolute positions, so the tabs and the cancel button keep
		// the coordinates set above.
		getContentPane().setLayout(null);
		main_tabs.add(Start);
		// getTabCount()-1 is the index of the tab just added, so each title lands on the right tab
		// only while add and setTitleAt stay paired in this order.
		main_tabs.setTitleAt(main_tabs.getTabCount()-1,"Start");
		main_tabs.add(Setup_1);
		main_tabs.setTitleAt(main_tabs.getTabCount()-1,"Setup_1");
		main_tabs.add(Directories_2);
		main_tabs.setTitleAt(main_tabs.getTabCount()-1,"Directories_2");
		main_tabs.add(Finish);
		main_tabs.setTitleAt(main_tabs.getTabCount()-1,"Finish");
		Start.add(jLabel1);
		Start.add(jLabel2);
		Start.add(jLabel3);
		Start.add(jLabel4);
		Start.add(jLabel5);
		Start.add(jLabel6);
		Start.add(next1_button);
		Setup_1.add(jLabel7);
		Setup_1.add(jLabel8);
		Setup_1.add(jLabel10);
		Setup_1.add(jLabel12);
		Setup_1.add(next2_button);
		Setup_1.add(user_field);
		Setup_1.add(pass_1_field);
		Setup_1.add(pass_2_field);
		Setup_1.add(jLabel13);
		Setup_1.add(welcome_field);
		Setup_1.add(jLabel9);
		Setup_1.add(max_logins_field);
		Setup_1.add(jLabel11);
		Setup_1.add(max_logins_ip_field);
		Directories_2.add(jLabel14);
		Directories_2.add(jLabel16);
		Directories_2.add(next3_button);
		Directories_2.add(jLabel19);
		Directories_2.add(directory_list_pane);
		Directories_2.add(add_dir_button);
		Directories_2.add(remove_dir_button);
		Directories_2.add(jLabel15);
		Directories_2.add(download_c);
		Directories_2.add(upload_c);
		Directories_2.add(delete_c);
		Directories_2.add(jLabel17);
		Directories_2.add(jLabel18);
		Directories_2.add(jLabel20);
		Directories_2.add(root_button);
		Directories_2.add(jLabel26);
		Directories_2.add(jLabel27);
		Directories_2.add(jLabel28);
		Directories_2.add(jLabel29);
		Directories_2.add(jLabel30);
		Directories_2.add(jLabel31);
		// The list is placed in the scroll pane's viewport so that long directory lists scroll
		// inside the fixed 210 by 250 area.
		directory_list_pane.getViewport().add(directory_list);
		Finish.add(jLabel21);
		Finish.add(jLabel22);
		Finish.add(finish_button);
		Finish.add(jLabel23);
		Finish.add(jLabel24);
		Finish.add(jLabel25);
		getContentPane().add(main_tabs);
		getContentPane().add(cancel_setup_button);
		// The wizard always opens on the Start tab. Next buttons move to tab indexes 1, 2 and 3,
		// which follow the add order above.
		main_tabs.setSelectedIndex(0);
		// The dialog height of 513 leaves room below the 440-pixel tab area, which starts at y 10,
		// for the cancel button at y 450 and for the window frame.
		setSize(new Dimension(603, 513));
		next1_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				next1_buttonActionPerformed(e);
			}
		});
		next2_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				next2_buttonActionPerformed(e);
			}
		});
		next3_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				next3_buttonActionPerformed(e);
			}
		});
		directory_list.addMouseListener(new MouseAdapter() { 
			public void mouseReleased(MouseEvent e) {
				directory_listMouseReleased(e);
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
		download_c.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				download_cActionPerformed(e);
			}
		});
		upload_c.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				upload_cActionPerformed(e);
			}
		});
		delete_c.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				delete_cActionPerformed(e);
			}
		});
		root_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				root_buttonActionPerformed(e);
			}
		});
		finish_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				finish_buttonActionPerformed(e);
			}
		});
		cancel_setup_button.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				cancel_setup_buttonActionPerformed(e);
			}
		});
		// Closing the window takes the same path as Cancel, so the owner frame is never left
		// disabled.
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				thisWindowClosing(e);
			}
		});
	}

	/**
	 * Guards addNotify so the menu bar height is added to the size only on the first call, even if
	 * the peer is created again later.
	 */
	boolean mShown = false;

	public void addNotify() {  
		super.addNotify();
		
		if (mShown)
		return;
		
		// When a menu bar is present, the dialog grows by its preferred height so the absolutely
		// placed content is not pushed out of view.
		JMenuBar jMenuBar = getJMenuBar();
		if (jMenuBar != null) {
			int jMenuBarHeight = jMenuBar.getPreferredSize().height;
			Dimension dimension = getSize();
			dimension.height += jMenuBarHeight;
			setSize(dimension);
		}
		
		mShown = true;
	}  

	void thisWindowClosing(WindowEvent e) {  
		user_manager_frame.setEnabled(true);
		setVisible(false);
		dispose();
	}  
////default stuff
	DefaultListModel directory_list_model = new DefaultListModel();
	common2 common_code = new common2(false);
	UserManager user_manager_frame = null;
	String server_path = null;

////start function
public UserWizard(UserManager user_manager_frame, String server_path) {
	// Making the UserManager the owner and disabling it blocks input to it until one of the three
	// exit paths enables it again.
	super(user_manager_frame);
	this.user_manager_frame = user_manager_frame;
	this.server_path = server_path;
	directory_list.setModel(directory_list_model);
	user_manager_frame.setEnabled(false);
}


////do cancel
public void cancel_setup_buttonActionPerformed(ActionEvent e) {
	user_manager_frame.setEnabled(true);
	this.setVisible(false);
	this.dispose();
}

////Add new directory
public void add_dir_buttonActionPerformed(ActionEvent e) {
	// An empty string from pickDir leaves the list unchanged because of the check further down.
	MyFileChooser pick_dir = new MyFileChooser();
	String the_dir = pick_dir.pickDir(this);
	// Windows paths are rewritten with forward slashes and a leading drive form. For example,
	// C:\Data\ becomes C:/Data/, then, because index 1 is ':', it becomes "/" + "C:" + "\/" +
	// "Data/", giving /C:\/Data/. A path ending in a double slash loses one slash.
	if (the_dir.indexOf("\\") >= 0) {
		the_dir = the_dir.replace('\\','/');
		if (the_dir.charAt(1) == ':') {
			the_dir = "/" + the_dir.substring(0, 2) + "\\/" + the_dir.substring(3);
				}
		if (the_dir.endsWith("//")) {
			the_dir = the_dir.substring(0, the_dir.length() - 1);
				}
			}
	if (!the_dir.equals("")) {
		// The display name is the result of common_code.last(the_dir) with its final character
		// dropped; the same string is stored as "name" so the two collections stay in step.
		directory_list_model.addElement (common_code.last(the_dir).substring(0, common_code.last(the_dir).length() - 1));
		
		//edit properties of this dir
		Properties dir_item = new Properties();
		dir_item.put("path", the_dir);
		// A new directory starts with download only, so its Download checkbox shows ticked once it
		// is selected.
		dir_item.put("privs", "r");
		dir_item.put("name", common_code.last(the_dir).substring(0, common_code.last(the_dir).length() - 1));
		dir_list.addElement (dir_item); //properties about each directory
		// Selecting the new last row and calling the mouse handler with a null event syncs the
		// checkboxes to the new entry; the handler never reads its event argument.
		directory_list.setSelectedIndex (directory_list_model.size() - 1);
		directory_listMouseReleased(null);
	}
}

////setup different properties for each directory
Vector dir_list =  new Vector();//vector of properties - each show privs about each directory

////Remove a directory
public void remove_dir_buttonActionPerformed(ActionEvent e) {
	// Both removals read getSelectedIndex; dir_list is removed first because removing from the
	// list model can change the selection, and the second read would then point at the wrong
	// entry.
	if (directory_list.getSelectedValue() != null) {
		download_c.setSelected(false);
		upload_c.setSelected(false);
		delete_c.setSelected(false);
		
		//remove properties about dir
		dir_list.removeElementAt (directory_list.getSelectedIndex());		
		//remove dir from list
		directory_list_model.removeElementAt (directory_list.getSelectedIndex());
	}
}

////next button
public void next1_buttonActionPerformed(ActionEvent e) {
	// Tabs can also be clicked directly, so the step 1 checks can be skipped;
	// finish_buttonActionPerformed therefore repeats them.
	main_tabs.setSelectedIndex (1);
}

////next button 2
public void next2_buttonActionPerformed(ActionEvent e) {
	// The checks run in order: password mismatch, then ':' in the username, then a blank username.
	// For example, a username of " : " reports "Invalid username!" rather than "Username is
	// blank!".
	if (!pass_1_field.getText().equals(pass_2_field.getText())) {
		javax.swing.JOptionPane.showMessageDialog(this, "Passwords don't match!", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
	} else {
		if (user_field.getText().indexOf(":") >= 0) {
			javax.swing.JOptionPane.showMessageDialog(this, "Invalid username!", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
		} else {
			if (user_field.getText().trim().equals("")) {
				javax.swing.JOptionPane.showMessageDialog(this, "Username is blank!", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
			} else {
				// The checkboxes are cleared so they show no directory's flags until a list entry
				// is selected.
				download_c.setSelected(false);
				upload_c.setSelected(false);
				delete_c.setSelected(false);
				
				main_tabs.setSelectedIndex (2);
			}
		}
	}
}

////set root directory

public void root_buttonActionPerformed(ActionEvent e) {
	// Only one start directory can exist: every row is first reset to its plain name and loses
	// root_dir, then only the selected row is marked. For example, selecting Data sets root_dir to
	// /Data/ and shows *Data.
	if (directory_list.getSelectedValue() != null) {
		
		for (int x = 0; x < directory_list_model.size(); x++) {
			Properties dir_item =  (Properties)dir_list.elementAt (x);
			
			directory_list_model.setElementAt (dir_item.getProperty("name"), x);
			dir_item.remove("root_dir");
			
			if (x == directory_list.getSelectedIndex()) {
				dir_item.put("root_dir", "/" + dir_item.getProperty("name") + "/");
				directory_list_model.setElementAt ("*" + dir_item.getProperty("name"), x);
					}
				}
			}
}

////next button 3
public void next3_buttonActionPerformed(ActionEvent e) {
	main_tabs.setSelectedIndex (3);
}

////select directory privs
public void directory_listMouseReleased(MouseEvent e) {
	// Runs on mouse release and after a directory is added; it clears all three boxes, then ticks
	// each one whose letter appears in the selected directory's privs string, for example "rd"
	// ticks Download and Delete.
	if (directory_list.getSelectedValue() != null) {
		//show the privs of the selected directory
		download_c.setSelected(false);
		upload_c.setSelected(false);
		delete_c.setSelected(false);
		Properties dir_item =  (Properties)dir_list.elementAt (directory_list.getSelectedIndex());
		String privs = dir_item.getProperty("privs", "");
		if (privs.indexOf("r") >= 0) {
			download_c.setSelected(true);
			}
		if (privs.indexOf("w") >= 0) {
			upload_c.setSelected(true);
			}
		if (privs.indexOf("d") >= 0) {
			delete_c.setSelected(true);
			}
	}
}

/**
 * Rebuilds the whole privs string from all three boxes in the fixed order r, w, d, so ticking
 * Download and Delete gives "rd" no matter which box changed. The Properties object is stored back
 * at the selected index of dir_list.
 */
public void download_cActionPerformed(ActionEvent e) {
	if (directory_list.getSelectedValue() != null) {
		Properties dir_item =  (Properties)dir_list.elementAt (directory_list.getSelectedIndex()); //edit properties in the vector
		String privs = "";
		if (download_c.isSelected()) {
			privs += "r";
			}
		if (upload_c.isSelected()) {
			privs += "w";
			}
		if (delete_c.isSelected()) {
			privs += "d";
			}
		dir_item.put("privs", privs);
		dir_list.setElementAt (dir_item, directory_list.getSelectedIndex());
	}
}

/**
 * Same rebuild as the download handler, so the privs string is the same whichever checkbox fired.
 */
public void upload_cActionPerformed(ActionEvent e) {
	if (directory_list.getSelectedValue() != null) {
		Properties dir_item =  (Properties)dir_list.elementAt (directory_list.getSelectedIndex());
		String privs = "";
		if (download_c.isSelected()) {
			privs += "r";
			}
		if (upload_c.isSelected()) {
			privs += "w";
			}
		if (delete_c.isSelected()) {
			privs += "d";
			}
		dir_item.put("privs", privs);
		dir_list.setElementAt (dir_item, directory_list.getSelectedIndex());
	}
}

/**
 * Same rebuild as the download handler; clearing every box stores an empty privs string.
 */
public void delete_cActionPerformed(ActionEvent e) {
	if (directory_list.getSelectedValue() != null) {
		Properties dir_item =  (Properties)dir_list.elementAt (directory_list.getSelectedIndex());
		String privs = "";
		if (download_c.isSelected()) {
			privs += "r";
			}
		if (upload_c.isSelected()) {
			privs += "w";
			}
		if (delete_c.isSelected()) {
			privs += "d";
			}
		dir_item.put("privs", privs);
		dir_list.setElementAt (dir_item, directory_list.getSelectedIndex());
	}
}

////do finish - save user
public void finish_buttonActionPerformed(ActionEvent e) {
	// These checks repeat step 1 because the tabs can be reached without pressing Next on step 1.
	if (!pass_1_field.getText().equals(pass_2_field.getText())) {
		javax.swing.JOptionPane.showMessageDialog(this, "Passwords don't match!  Go back to step 1.", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
	} else {
		if (user_field.getText().indexOf(":") >= 0) {
			javax.swing.JOptionPane.showMessageDialog(this, "Invalid username!   Go back to step 1.", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
		} else {
			if (!user_field.getText().trim().equals("")) {
				
				//Do main part of this - writing user
				
				//start with main user properties stuff
				Properties user = new Properties();
				// The password is stored only as the value returned by common_code.encode_pass,
				// not as typed.
				user.put("password", common_code.encode_pass(pass_1_field.getText()));
				user.put("max_logins", max_logins_field.getText());
				user.put("max_logins_ip", max_logins_ip_field.getText());
				// The default start directory "/" is replaced inside the loop by the root_dir of
				// any directory that has one; root_buttonActionPerformed keeps at most one such
				// directory.
				user.put("root_dir", "/"); //go back and change to root dir
								
				//add directories!!
				Vector dirs = new Vector();
				Properties item = null;
				// Each directory adds three entries to dirs, in the order R, DD, RD. For example,
				// name Data with privs "rw" and path /C:\/Data/ gives an R entry with privs
				// "-rwvx" and dir "/", a DD entry with empty privs, and an RD entry whose root_dir
				// is that path and whose dir is "/Data/".
				for (int x = 0; x < dir_list.size(); x++) { //virtual dir and permissions and real stuff
					item = null;
					Properties dir_item =  (Properties)dir_list.elementAt (x);
					
					if (!dir_item.getProperty("root_dir", "<NONE>").equals("<NONE>")) {
						user.put("root_dir", dir_item.getProperty("root_dir"));
							}

					//virtual location item
					item = new Properties();
					item.put("type", "R");
					// The stored privs are wrapped as "-" + privs + "vx", so a directory with
					// every box cleared still gets "-vx".
					item.put("privs", "-" + dir_item.getProperty("privs", "") + "vx");
					item.put("data", dir_item.getProperty("name"));
					item.put("name", dir_item.getProperty("name"));
					item.put("dir", "/");
					// A clone is added because item is reassigned to a new Properties for the next
					// entry anyway; the clone is shallow, so nested values are shared with the
					// original.
					dirs.addElement (item.clone());
					
					//set basic privs for user
					item = new Properties();
					item.put("type", "DD");
					item.put("privs", "");
					item.put("data", "");
					item.put("name", dir_item.getProperty("name"));
					item.put("dir", "/");
					dirs.addElement (item.clone());
					
					//real location now
					item = new Properties();
					item.put("type", "RD");
					item.put("privs", "");
					item.put("data", "");
					item.put("pass", "");
					item.put("load", "false");
					item.put("ip", "local");
					item.put("redundant", "false");
					item.put("name", "");
					item.put("user", "anonymous");
					item.put("root_dir", dir_item.getProperty("path"));
					item.put("port", "");
					item.put("timeout", "0");
					item.put("dir", "/" + dir_item.getProperty("name") + "/");
					
					//nested copy of the real location under more_items
					Properties more_items = new Properties();
					more_items.put("type", "RD");
					more_items.put("pass", "");
					more_items.put("load", "false");
					more_items.put("ip", "local");
					more_items.put("redundant", "false");
					more_items.put("name", "");
					more_items.put("user", "anonymous");
					more_items.put("root_dir", dir_item.getProperty("path"));
					more_items.put("port", "");
					more_items.put("timeout", "0");
					Vector more_items_vec = new Vector();
					more_items_vec.addElement (more_items);
					item.put("more_items", more_items_vec);
					
					//add this directory item
					dirs.addElement (item.clone());
				}
				///Finish building the dir list of stuff
				
				user.put("dirs", dirs);
				//save welcome message
				user.put("welcome_message", welcome_field.getText());
				user.put("version", "1.0");
				user.put("username", user_field.getText());
				
				//move back to main user manager and use its functions
				user_manager_frame.user = user;
				user_manager_frame.turn_all_on();
				user_manager_frame.times = user_manager_frame.time_list.getSelectedIndices();
				user_manager_frame.refresh_items();
				user_manager_frame.update_user_with_inherit();
				user = user_manager_frame.user;
				user_manager_frame.plugin_obj.write_user(user_manager_frame.server, user_field.getText(), 0, user, server_path);
				
				//now load the users list
				user_manager_frame.edit_node = null;
				try {
					user_manager_frame.tree.setSelectionPath (null);
				} catch (Exception ex) {
					}
				user_manager_frame.load_user_tree(user_manager_frame.server);
				user_manager_frame.tabs_off();
				
				// The owner frame is enabled again before this dialog is disposed, the same order
				// used by Cancel and window close.
				user_manager_frame.setEnabled(true);
				this.setVisible(false);
				this.dispose();
				
			} else {
				// A blank username reaches this branch only if step 1 was skipped by clicking the
				// tabs directly.
				javax.swing.JOptionPane.showMessageDialog(this, "Username is blank!   Go back to step 1.", "Alert", javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}

}
