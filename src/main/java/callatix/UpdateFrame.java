/*
 * Shows a small progress window while it fetches program updates from a fixed FTP update server.
 * run() calls checkForUpdate, which logs in and reads the main jar's size and a version
 * description, then asks the user whether to download. On yes it downloads the main jar through a
 * passive data connection, then fetches UserManager.jar and Search.jar only where their server
 * size differs from the local copy. The control connection, data connection and output file are
 * kept in fields so that cancelButtonActionPerformed can close them from any thread. Every path
 * through checkForUpdate ends in that method, which also hides and disposes the frame.
 */
package callatix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Implements Runnable so the whole check can run on a Thread, updating the progress bar and byte
 * label as each chunk arrives.
 */
public class UpdateFrame extends JFrame implements Runnable{
	JProgressBar downloadProg = new JProgressBar();
	JLabel processingLabel = new JLabel();
	JLabel bytesLabel = new JLabel();
	JButton cancelButton = new JButton();

	/**
	 * Places each component at fixed pixel coordinates and wires both the Cancel button and the
	 * window's close box to cancelButtonActionPerformed; call it before showing the frame.
	 */
	public void initComponents() throws Exception  {
		downloadProg.setSize(new Dimension(310, 32));
		downloadProg.setString("jProgressBar1");
		downloadProg.setLocation(new Point(20, 10));
		downloadProg.setVisible(true);
		processingLabel.setSize(new Dimension(310, 32));
		processingLabel.setLocation(new Point(20, 60));
		processingLabel.setVisible(true);
		processingLabel.setText("Checking update-server.example...");
		processingLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		bytesLabel.setSize(new Dimension(110, 30));
		bytesLabel.setLocation(new Point(220, 40));
		bytesLabel.setVisible(true);
		bytesLabel.setText("0K/0K");
		bytesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		bytesLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		cancelButton.setVisible(true);
		cancelButton.setSize(new Dimension(120, 32));
		cancelButton.setText("Cancel");
		cancelButton.setLocation(new Point(220, 100));
		this.setLocation(new Point(0, 22));
		//set the layout to 'null' to get absolute position. This
		//allows me to set the position of each and every label in
		//the form
		this.getContentPane().setLayout(null);
		this.setTitle("Downloading Update...");
		this.getContentPane().add(downloadProg, null);
		this.getContentPane().add(processingLabel, null);
		this.getContentPane().add(bytesLabel, null);
		this.getContentPane().add(cancelButton, null);
		// 350 by 165 leaves room for the widest widgets: the progress bar spans x 20 to 330 and
		// the button reaches y 132.
		setSize(new Dimension(350, 165));
		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButtonActionPerformed(e);
				}
			});
		//Setup a window listener here
		this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					thisWindowClosing(e);
				}
			});
	}

	/**
	 * Set after the first addNotify, so a later call, such as one after the peer is recreated,
	 * does not shift the layout a second time.
	 */
	private boolean mShown = false;
	/**
	 * When a menu bar is attached, grows the frame by the bar's preferred height and moves each
	 * default-layer component down by the same amount, keeping the absolute positions below the
	 * bar; with a 20-pixel bar the frame becomes 185 high and a label at y 60 moves to y 80.
	 */
	public void addNotify() {
		super.addNotify();
		if(mShown)
			return;
		JMenuBar jMenuBar = this.getJMenuBar();
		if(jMenuBar != null)
		{
			int menuBarHeight = jMenuBar.getPreferredSize().height;
			Dimension dimension = this.getSize();
			dimension.height += menuBarHeight;
			this.setSize(dimension);
			Component[] components = this.getLayeredPane().getComponentsInLayer(JLayeredPane.DEFAULT_LAYER.intValue());
			for(int i=0; i < components.length; i++) {
				Point location = components[i].getLocation();
				location.move(location.x,location.y + menuBarHeight);
				components[i].setLocation(location);
			}
		}
		mShown = true;
	}
	//Closing the window acts like pressing cancel
	void thisWindowClosing(WindowEvent e) {
		// The event is never read by the cancel handler, so null is passed.
		cancelButtonActionPerformed(null);
	}

	/**
	 * Ends every command written to the FTP control stream.
	 */
	public String CRLF = "\r\n";
	public common common_code = new common(false);
	/**
	 * Control connection, shared with cancelButtonActionPerformed so it can be closed from outside
	 * checkForUpdate.
	 */
	Socket sock = null;
	OutputStream outputStream = null;
	BufferedReader inputReader = null;
	//the download's data connection and output file, closed on cancel or a failure
	Socket dsock = null;
	RandomAccessFile of_stream = null;
	public void run(){
		// Not silent, so every result and error is shown in a dialog.
		checkForUpdate(false);
	}

	//One reply line; an error reply (4xx/5xx) or a closed connection fails the update
	String read_reply() throws Exception{
		// readLine returns null at end of stream; the pattern matches a three-digit code starting
		// with 4 or 5 followed by a space, so "530 Login incorrect." throws with that text, while
		// a continuation line such as "530-..." does not match and is returned. Callers loop until
		// the code they expect, skipping any other lines.
		String data = inputReader.readLine();
		if (data == null || data.matches("[45][0-9][0-9] .*")){
			throw new Exception(data == null ? "update-server.example closed the connection" : data);
		}
		return data;
	}

	/**
	 * With silent true no dialog appears, and input_value stays 0, which equals
	 * JOptionPane.YES_OPTION, so a silent check downloads without asking.
	 */
	public void checkForUpdate(boolean silent){
		boolean manualUpdate = false;
		// When common_code reports nothing to fetch, no connection is made and only the up-to-date
		// message shows.
		if (common_code.checkForUpdate()){
			try{
				int theSize;
				//connect to the ftp server
				sock = new Socket("update-server.example",21);
				outputStream = sock.getOutputStream();
				inputReader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				String data = "";
				int str_pos = 0;
				int comma_count = 0;
				// Skips any banner lines until the 220 greeting arrives.
				do{
					data = read_reply();
				}while (!data.startsWith("220 "));
				// USER and PASS go out in one write; the loop skips the intermediate 331 reply and
				// waits for 230, login accepted.
				outputStream.write(("USER update" + CRLF+"PASS UPDATE_PASSWORD"+CRLF).getBytes());
				outputStream.flush();
				do{
					data = read_reply();
				}while (!data.startsWith("230 "));
				// The main jar's name on the server depends on machine_is_mac.
				if (!common_code.machine_is_mac()){
					outputStream.write(("SIZE CrushFTP.jar" + CRLF).getBytes());
				}else if (common_code.machine_is_mac()){
					outputStream.write(("SIZE CrushFTPOS9.jar" + CRLF).getBytes());
				}
				outputStream.flush();
				//read the size of the update file
				do{
					data = read_reply();
				}while (!data.startsWith("213 "));
				// For "213 48213" the text from the first space is " 48213", which trims to 48213;
				// a non-numeric size throws NumberFormatException into the outer catch.
				theSize = Integer.parseInt(data.substring(data.indexOf(" ")).trim());
				//Ask the server for the version description
				outputStream.write(("SITE VERSION" + CRLF).getBytes());
				outputStream.flush();
				do{
					data = read_reply();
				}while (!data.startsWith("214 "));
				// The text after the 214 code becomes the version description shown in the
				// confirmation dialog.
				data = data.substring(data.indexOf(" ")).trim();
				int input_value = 0;
				//Get dialog response...
				if (!silent){
					// Integer division turns 48213 bytes into "47K".
					input_value = JOptionPane.showConfirmDialog(null,"An update has been found!\r\n"+data+"\r\n"+"File Size : "+theSize/1024+"K\r\nDo you want to download and install this update?", "Update?", JOptionPane.YES_NO_OPTION);
				}
				//If the user clicks yes...
				if (input_value == JOptionPane.YES_OPTION){
					// Binary type, then passive mode; the 227 reply carries "(h1,h2,h3,h4,p1,p2)".
					outputStream.write(("TYPE I"+CRLF+"PASV"+CRLF).getBytes());
					outputStream.flush();
					do{
						data = read_reply();
					}while (!data.startsWith("227 "));
					str_pos = 0;
					comma_count = 0;
					// Keeps only the six comma-separated numbers between the parentheses.
					data = data.substring(data.indexOf("(")+1,data.indexOf(")"));
					// Stops with str_pos just past the fourth comma, so str_pos-1 is that comma's
					// index and the host part ends before it.
					do{
						if (data.charAt(str_pos++) == ','){
							comma_count++;
						}
					}while(comma_count != 4);
					String remote_ip = data.substring(0,str_pos-1);
					remote_ip = remote_ip.replace(',','.');
					String remote_port_raw = data.substring(str_pos,data.length());
					Integer port_part1 = new Integer(remote_port_raw.substring(0,remote_port_raw.indexOf(',')));
					Integer port_part2 = new Integer((remote_port_raw.substring(remote_port_raw.indexOf(',')+1,remote_port_raw.length()))) ;
					// For port fields "19,137" the port is 19*256+137 = 5001, and the host
					// "h1,h2,h3,h4" becomes "h1.h2.h3.h4".
					int remote_port = port_part1.intValue() * 256 + port_part2.intValue();
					// In passive mode the client opens the data connection itself, before sending
					// RETR.
					dsock = new Socket(remote_ip,remote_port);
					if (!common_code.machine_is_mac()){
						outputStream.write(("RETR CrushFTP.jar"+CRLF).getBytes());
					}else if (common_code.machine_is_mac()){
						outputStream.write(("RETR CrushFTPOS9.jar" + CRLF).getBytes());
					}
					outputStream.flush();
					do{
						data = read_reply();
					}while (!data.startsWith("150 "));
					InputStream di = dsock.getInputStream();
					//Setup the progressbar
					downloadProg.setMaximum(theSize);
					downloadProg.setValue(0);
					bytesLabel.setText("0K / " + theSize / 1024 +"K");
					processingLabel.setText("Processing : CrushFTP.jar...");
					int bytes_read = 0;
					byte []temp_array = new byte[32768];
					of_stream = null;
					// Prepares CrushFTP.jar for writing; on a Mac the current jar is first renamed
					// to CrushFTP_old.jar, so the download goes into a fresh file.
					try{
						//delete CrushFTP_old.jar if it exists... (for a Mac)
						if (common_code.machine_is_mac()){
							if (new File("CrushFTP_old.jar").exists()){
								new File("CrushFTP_old.jar").delete();
							}
							//Rename CrushFTP.jar as CrushFTP_old.jar on a Mac
							new File("CrushFTP.jar").renameTo(new File("CrushFTP_old.jar"));
						}
						of_stream = new RandomAccessFile("CrushFTP.jar","rw");
						of_stream.write("".getBytes());
						of_stream.seek(0);
						if (!common_code.machine_is_mac()){
							try{
								// Opening with "rw" keeps the old contents, so truncating to zero
								// stops a shorter download leaving the old file's tail behind.
								of_stream.setLength(0);
							}catch(Exception e){}
						}
					}catch (Exception e) {
						//Try to re-open the file in a new_name.
						if (of_stream != null){of_stream.close();}
						if (new File("CrushFTP_new.jar").exists()){new File("CrushFTP_new.jar").delete();}
						if (new File("CrushFTP_old.jar").exists()){new File("CrushFTP_old.jar").delete();}
						try{new File("CrushFTP.jar").renameTo(new File("CrushFTP_old.jar"+new java.util.Date().getTime()));}catch(Exception exx){}
						if (!new File("CrushFTP.jar").exists()){
							//The jar has been renamed, so it can be saved as CrushFTP.jar
							of_stream = new RandomAccessFile("CrushFTP.jar","rw");
						}else{
							//Manually have the user replace the CrushFTP.jar...
							of_stream = new RandomAccessFile("CrushFTP_new.jar","rw");
							manualUpdate = true;
						}
					}
					bytes_read = di.read(temp_array);
					//Update the progress bar
					downloadProg.setValue(downloadProg.getValue() + bytes_read);
					// For example, 40960 bytes received of 48213 shows "40K / 47K".
					bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
					// read returns -1 at end of stream, ending the loop; the buffer holds up to
					// 32768 bytes per pass.
					while (bytes_read > 0){
						of_stream.write(temp_array,0,bytes_read);
						bytes_read = di.read(temp_array);
						//Update the progress bar
						downloadProg.setValue(downloadProg.getValue() + Math.max(bytes_read,0));
						bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
					}
					//close off the files now
					di.close();
					dsock.close();
					of_stream.close();
					//catch the last 226 from the ftp server
					do{
						data = read_reply();
					}while (!data.startsWith("226 "));
					//update UserManager.jar if it exists and is a different size.
					
					
					//Send SIZE command second and try UserManager.jar
					//download the UserManager.jar
					outputStream.write(("SIZE UserManager.jar" + CRLF).getBytes());
					outputStream.flush();
					do{
						data = read_reply();
					}while (!data.startsWith("213 "));
					theSize = Integer.parseInt(data.substring(data.indexOf(" ")).trim());
					// Downloads only when the server size differs from the local file's size.
					if (theSize != common_code.get_file_size("UserManager.jar")){
						//Delete it if it's found... so it will be downloaded for sure
						try{
							// Deleting first matters because the "rw" open below does not
							// truncate, so an existing longer file would keep its trailing bytes.
							new File("UserManager.jar").delete();
						}catch(Exception e){
						}
						// Each download needs its own PASV and data connection; the parsing
						// repeats the main jar's steps.
						outputStream.write(("TYPE I"+CRLF+"PASV"+CRLF).getBytes());
						outputStream.flush();
						do{
							data = read_reply();
						}while (!data.startsWith("227 "));
						str_pos = 0;
						comma_count = 0;
						data = data.substring(data.indexOf("(")+1,data.indexOf(")"));
						do{
							if (data.charAt(str_pos++) == ','){
								comma_count++;
							}
						}while(comma_count != 4);
						remote_ip = data.substring(0,str_pos-1);
						remote_ip = remote_ip.replace(',','.');
						remote_port_raw = data.substring(str_pos,data.length());
						port_part1 = new Integer(remote_port_raw.substring(0,remote_port_raw.indexOf(',')));
						port_part2 = new Integer((remote_port_raw.substring(remote_port_raw.indexOf(',')+1,remote_port_raw.length()))) ;
						remote_port = port_part1.intValue() * 256 + port_part2.intValue();
						dsock = new Socket(remote_ip,remote_port);
						outputStream.write(("RETR UserManager.jar"+CRLF).getBytes());
						outputStream.flush();
						do{
							data = read_reply();
						}while (!data.startsWith("150 "));
						di = dsock.getInputStream();
						//Setup the progressbar
						downloadProg.setMaximum(theSize);
						downloadProg.setValue(0);
						bytesLabel.setText("0K / " + theSize / 1024 +"K");
						processingLabel.setText("Processing : UserManager.jar...");
						bytes_read = 0;
						// The file was deleted above, so this open starts empty.
						of_stream = new RandomAccessFile("UserManager.jar","rw");
						bytes_read = di.read(temp_array);
						//Update the progress bar
						downloadProg.setValue(downloadProg.getValue() + bytes_read);
						bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
						while (bytes_read > 0){
							of_stream.write(temp_array,0,bytes_read);
							bytes_read = di.read(temp_array);
							//Update the progress bar
							downloadProg.setValue(downloadProg.getValue() + Math.max(bytes_read,0));
							bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
						}
						//close off the files now
						di.close();
						dsock.close();
						of_stream.close();
						//catch the last 226 from the ftp server
						do{
							data = read_reply();
						}while (!data.startsWith("226 "));
					}
					//Send SIZE command again and try Search.jar
					
					//download the Search.jar
					outputStream.write(("SIZE Search.jar" + CRLF).getBytes());
					outputStream.flush();
					do{
						data = read_reply();
					}while (!data.startsWith("213 "));
					theSize = Integer.parseInt(data.substring(data.indexOf(" ")).trim());
					// Same size comparison and download as for UserManager.jar.
					if (theSize != common_code.get_file_size("Search.jar")){
						//Delete it if it's found... so it will be downloaded for sure~
						try{new File("Search.jar").delete();}catch(Exception e){}
						outputStream.write(("TYPE I"+CRLF+"PASV"+CRLF).getBytes());
						outputStream.flush();
						do{
							data = read_reply();
						}while (!data.startsWith("227 "));
						str_pos = 0;
						comma_count = 0;
						data = data.substring(data.indexOf("(")+1,data.indexOf(")"));
						do{
							if (data.charAt(str_pos++) == ','){
								comma_count++;
							}
						}while(comma_count != 4);
						remote_ip = data.substring(0,str_pos-1);
						remote_ip = remote_ip.replace(',','.');
						remote_port_raw = data.substring(str_pos,data.length());
						port_part1 = new Integer(remote_port_raw.substring(0,remote_port_raw.indexOf(',')));
						port_part2 = new Integer((remote_port_raw.substring(remote_port_raw.indexOf(',')+1,remote_port_raw.length()))) ;
						remote_port = port_part1.intValue() * 256 + port_part2.intValue();
						dsock = new Socket(remote_ip,remote_port);
						outputStream.write(("RETR Search.jar"+CRLF).getBytes());
						outputStream.flush();
						do{
							data = read_reply();
						}while (!data.startsWith("150 "));
						di = dsock.getInputStream();
						//Setup the progressbar
						downloadProg.setMaximum(theSize);
						downloadProg.setValue(0);
						bytesLabel.setText("0K / " + theSize / 1024 +"K");
						processingLabel.setText("Processing : Search.jar...");
						bytes_read = 0;
						of_stream = new RandomAccessFile("Search.jar","rw");
						bytes_read = di.read(temp_array);
						//Update the progress bar
						downloadProg.setValue(downloadProg.getValue() + bytes_read);
						bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
						while (bytes_read > 0){
							of_stream.write(temp_array,0,bytes_read);
							bytes_read = di.read(temp_array);
							//Update the progress bar
							downloadProg.setValue(downloadProg.getValue() + Math.max(bytes_read,0));
							bytesLabel.setText(downloadProg.getValue()/1024 + "K / " + theSize / 1024 +"K");
						}
						//close off the files now
						di.close();
						dsock.close();
						of_stream.close();
						//catch the last 226 from the ftp server
						do{
							data = read_reply();
						}while (!data.startsWith("226 "));
					}
					// All downloads done: QUIT and close the control connection before telling the
					// user.
					outputStream.write(("QUIT" + CRLF).getBytes());
					outputStream.flush();
					outputStream.close();
					inputReader.close();
					sock.close();
					//If this is a silent check, no alert should popup saying "you have been updated"
					if (!silent){
						// manualUpdate adds the instruction to rename CrushFTP_new.jar.
						JOptionPane.showMessageDialog(null, "You have been updated!\r\nPlease restart CrushFTP for changes to take effect."+(manualUpdate ?"\r\n\r\n***You will have to rename the CrushFTP_new.jar to be CrushFTP.jar.***." : "") ,"Alert", JOptionPane.ERROR_MESSAGE);
					}
					//No update downloaded/installed...
				}else{
					// The user declined, so the session ends without any transfer.
					outputStream.write(("QUIT" + CRLF).getBytes());
					outputStream.flush();
					outputStream.close();
					inputReader.close();
					sock.close();
				}
			}catch(Exception e){
				//Any failure while checking or downloading
				if (!silent){
					JOptionPane.showMessageDialog(null, "Error:"+e,"Alert", JOptionPane.ERROR_MESSAGE);
				}
			}
		}else{
			if (!silent){
				JOptionPane.showMessageDialog(null, "You are up to date!","Alert", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Reached on success, refusal, failure and the up-to-date case, so resources are always
		// released and the frame always goes away.
		cancelButtonActionPerformed(null);
	}

	//cancel button action performed!
	public void cancelButtonActionPerformed(ActionEvent e) {
		try{outputStream.close();}catch(Exception ex){}
		try{inputReader.close();}catch(Exception ex){}
		try{sock.close();}catch(Exception ex){}
		try{dsock.close();}catch(Exception ex){}
		try{of_stream.close();}catch(Exception ex){}
		this.setVisible(false);
		this.dispose();
	}
}
