/*
 * Binds a listening socket on a configured port and address, then accepts connections and hands
 * each to a QuickConnect on its own low-priority thread. run keeps trying to bind until it
 * succeeds or die_now is set. Between tries it probes the port for a greeting banner, to tell a
 * known conflicting server apart from a plain port clash, and it reports progress in status. A
 * reserved-port permission failure can write and launch an unlock script and then exit the
 * process. Once bound, run notifies the ServerStatus frame, may announce the service through
 * Rendezvous, and accepts until stopped, ending with status STOPPED.
 */
package callatix;

import com.strangeberry.rendezvous.Rendezvous;
import com.strangeberry.rendezvous.ServiceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import javax.swing.JOptionPane;

class FTPServer implements Runnable {
       public  ServerSocket server_sock = null;
       /**
        * Defaults to 21, but the constructor always overwrites it.
        */
       public int listen_port=21;
       ServerStatus server_status_frame = null;
       /**
        * Set once the bind succeeds; it ends the retry loop and gates both the Rendezvous step and
        * the accept loop, and the final catch resets it.
        */
       public  boolean socket_created= false;
       Socket sock = null;
      /**
       * Read only at the heads of the retry and accept loops, so a thread blocked in accept does
       * not see it until accept returns.
       */
      public boolean die_now=false;
      /**
       * Apart from a literal address, "lookup" and "manual" are special: both bind on all local
       * addresses and take the_ip from the server_ip setting.
       */
      public String listen_ip = "lookup";
      /**
       * Progress text: a retry countdown, the busy message, the RUNNING mode string, or STOPPED.
       */
      public String status="STARTING UP";
      /**
       * Address passed to each QuickConnect; it starts as listen_ip.
       */
      public String the_ip="";
      Properties server_item = null;
      /**
       * Empty until a probe recognizes the server holding the port. Once set, probes stop, and
       * each failed bind shows this text and waits 5 seconds instead of counting down.
       */
      String busyMessage = "";
      /**
       * Holds the Rendezvous registration so that it can be closed when run ends.
       */
      Rendezvous r = null;
      String rendezvous_name = "Unregistered CrushFTP Server";
    /**
     * Only stores the settings; nothing is bound until run executes on a thread.
     */
    public FTPServer(ServerStatus server_status_frame, int listen_port, String listen_ip, Properties server_item, String rendezvous_name){
        this.server_status_frame = server_status_frame;
        this.listen_port = listen_port;
        this.listen_ip = listen_ip;
        this.server_item = server_item;
        this.rendezvous_name = rendezvous_name;
        the_ip = listen_ip;

    }







    /**
     * Runs in three phases: a bind retry loop, optional Rendezvous registration, and the accept
     * loop.
     */
    public void run(){
        boolean warned=false;
        try{
        while(socket_created == false && this.die_now==false){
            try{
                String data="";
                // The probe runs only while no conflicting server has been identified.
                if(busyMessage.equals("")){
                	Socket testSock=null;
                	try{
                		// Probes the local listen_port and reads lines until a "220 " greeting
                		// arrives, the stream ends or 5 seconds pass without a line.
                		testSock=new Socket("127.0.0.1",this.listen_port);
                		testSock.setSoTimeout(5000);
                		BufferedReader in=new BufferedReader(new InputStreamReader(testSock.getInputStream()));
                		while(data.indexOf("220 ")<0){
                			String line=in.readLine();
                			if(line==null) break;
                			data+=line;
                		}
                		// Sends QUIT so the probed server closes the session. Any failure here,
                		// such as nothing listening, is swallowed and leaves data as read so far.
                		testSock.getOutputStream().write("QUIT\r\n".getBytes());
                		in.close();
                		testSock.close();
                	}catch(Exception e){
                		try{testSock.close();}catch(Exception e2){}
                	}
                	// Upper-casing makes the banner checks case-insensitive.
                	data=data.toUpperCase();
                	if(data.indexOf("LUKEMFTPD")>=0){
                		// A banner naming this particular server skips the bind and goes straight
                		// to the catch below, whose second probe sets busyMessage and shows the
                		// alert.
                		throw new Exception();
                	}
                }
                // Property flags are compared case-insensitively and default to false.
                if(this.server_item.getProperty("implicit_ssl","false").toUpperCase().equals("TRUE")){
                	if (listen_ip.equals("lookup")){
                		// Implicit SSL sockets come from common_code.getServerSocket with the
                		// certificate path and filter settings; a null address is passed for
                		// lookup and manual.
                		server_sock = server_status_frame.common_code.getServerSocket(listen_port,null,server_status_frame.SG("cert_path"),server_status_frame.SG("filter1"),server_status_frame.SG("filter2"));
                	}else if (listen_ip.equals("manual")){
                        server_sock = server_status_frame.common_code.getServerSocket(listen_port,null,server_status_frame.SG("cert_path"),server_status_frame.SG("filter1"),server_status_frame.SG("filter2"));
                	}else{
                        server_sock = server_status_frame.common_code.getServerSocket(listen_port,listen_ip,server_status_frame.SG("cert_path"),server_status_frame.SG("filter1"),server_status_frame.SG("filter2"));
                	}
                    
                }else{
                	
                	if (listen_ip.equals("lookup")){
                		// Backlog of 100 pending connections. A null address binds on all local
                		// interfaces; any other listen_ip is resolved by InetAddress.getByName.
                		server_sock = new ServerSocket(listen_port,100,null);
                	}else if (listen_ip.equals("manual"))
                		server_sock = new ServerSocket(listen_port,100,null);
                	else
                		server_sock = new ServerSocket(listen_port,100,InetAddress.getByName(listen_ip));
                }
                socket_created=true;
                // The status frame is notified only after the bind has succeeded.
                server_status_frame.server_started(server_sock,listen_port);
                if(this.server_item.getProperty("implicit_ssl","false").toUpperCase().equals("TRUE"))
                	status="RUNNING (Implicit SSL)";
                else
                	status="RUNNING ("+(this.server_item.getProperty("require_encryption","false").toUpperCase().equals("TRUE") == false?" FTP":"")+(this.server_item.getProperty("explicit_ssl","false").toUpperCase().equals("TRUE") == true?" SSL":"")+(this.server_item.getProperty("explicit_tls","false").toUpperCase().equals("TRUE") == true?" TLS":"")+" )";
                
                try{
                	new File("unlock_port_21.command").delete();  // remove a leftover unlock script
                }catch(Exception e2){
                	
                }
            }catch(Exception ee){
                // Detected by matching the exception text. After the prompt, the retry loop is
                // left whether or not the user agrees.
                if( ee.toString().indexOf("java.net.BindException: Permission denied") >=0 && warned==false){
                    status="Port "+listen_port+" is reserved.  See readme to fix.";
                    warned=true;
                    int buttonID = JOptionPane.showConfirmDialog(null,"Server creation denied!\r\nYou must give CrushFTP permission to open a reserved port ("+listen_port+").\r\n"+
                                                                 "Would you like to do this now?\r\n(Read the included file 'Readme to Fix port 21 error.rtf' for more info.)" , "Unlock Port "+listen_port , JOptionPane.YES_NO_OPTION);
                    if(buttonID == JOptionPane.YES_OPTION){
                        // Derives the JVM version folder from java.version: "1.4.2-b28" becomes
                        // "1.4.2_b28" and then "1.4.2". A version with no '-' or '_' is used
                        // whole.
                        String jvm=System.getProperty("java.version").replace('-','_');
                        if(jvm.indexOf("_")>0)
                            jvm=jvm.substring(0,jvm.indexOf("_"));
                        String path_to_crush = new File("CrushFTP.jar").getAbsolutePath();
                        // After common_code.all_but_last, path_to_crush is the directory the
                        // script changes into before relaunching the jar.
                        path_to_crush = this.server_status_frame.common_code.all_but_last(path_to_crush);
                        String crushftp_str="";
                        // The script prints a banner, runs sudo chmod u+s on that JVM's java
                        // command and prints the matching undo command. It then relaunches the jar
                        // in the background from path_to_crush and opens the readme.
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        crushftp_str+="echo \"                     Unlocking Java Reserved Ports\"\n";
                        crushftp_str+="echo \"        Please enter admin password when prompted to for the sudo command.\"\n";
                        crushftp_str+="echo \"sudo chmod u+s /System/Library/Frameworks/JavaVM.framework/Versions/"+jvm+"/Commands/java\"\n";
                        crushftp_str+="echo \"USE the following to undo this command:"+"sudo chmod u-s /System/Library/Frameworks/JavaVM.framework/Versions/"+jvm+"/Commands/java\"\n";
                        crushftp_str+="sudo chmod u+s /System/Library/Frameworks/JavaVM.framework/Versions/"+jvm+"/Commands/java\n";
                        crushftp_str+="cd \""+path_to_crush+"\"\n";
                        crushftp_str+="java -jar CrushFTP.jar&\n";
                        crushftp_str+="open \"Readme to Fix port 21 error.rtf\"&\n";
                        crushftp_str+="echo \"                     Launching CrushFTP again...\"\n";
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        crushftp_str+="echo \"*********************************************************************************\"\n";
                        
                        // The script goes into the working directory under the same name that a
                        // later successful bind deletes.
                        java.io.RandomAccessFile unlock_file=new java.io.RandomAccessFile("unlock_port_21.command","rw");
                        unlock_file.write(crushftp_str.getBytes());
                        unlock_file.close();
                        try{
                            // Failures to mark the script executable or to open it are ignored;
                            // the process then pauses half a second and exits regardless.
                            Runtime.getRuntime().exec("chmod 777 unlock_port_21.command");
                        }catch(Exception e){
                            
                        }
                        try{
                            Runtime.getRuntime().exec("open unlock_port_21.command");
                        }catch(Exception e){
                            
                        }
                        Thread.currentThread().sleep(500);
                        System.exit(0);
                    }
                    // Reached only if the user declined, since agreeing exits first. The loop ends
                    // with socket_created still false, so run skips Rendezvous and accept.
                    break;
                }else{
                    // Any other failure, including a port clash or the deliberate throw above,
                    // probes the port again to name what holds it.
                    String data="";
                    if(busyMessage.equals("")){
                    	Socket testSock=null;
                    	try{
                    		testSock=new Socket("127.0.0.1",this.listen_port);
                    		testSock.setSoTimeout(5000);
                    		BufferedReader in=new BufferedReader(new InputStreamReader(testSock.getInputStream()));
                    		while(data.indexOf("220 ")<0){
                    			String line=in.readLine();
                    			if(line==null) break;
                    			data+=line;
                    		}
                    		testSock.getOutputStream().write("QUIT\r\n".getBytes());
                    		in.close();
                    		testSock.close();
                    	}catch(Exception e){
                    		try{testSock.close();}catch(Exception e2){}
                    	}
                    	data=data.toUpperCase();
                    	if(data.indexOf("LUKEMFTPD")>=0){
                        	// Sets a lasting message, alerts the user and tries to open the
                        	// Sharing preference pane; failure to open it is ignored.
                        	busyMessage="Turn off 'FTP Sharing' in System Prefs"; 
                        	JOptionPane.showMessageDialog(null,"You must disable the built in OS X FTP Server first!","Alert",JOptionPane.ERROR_MESSAGE);
                        	try{
                        		Runtime.getRuntime().exec("open /System/Library/PreferencePanes/SharingPref.prefPane");
                        	}catch(Exception e11){
                        		
                        	}
                    	}else if(data.indexOf("CRUSHFTP")>=0)
                    		busyMessage="CrushFTP service running, use remote admin.";
                    }
                    // With a known holder the loop waits 5 seconds silently. Otherwise it counts
                    // down from 5 to 1 in status, one second per step, and then retries.
                    if(!busyMessage.equals("")){
                    	this.status = busyMessage;
                    	Thread.currentThread().sleep(5000);
                    }else{
	                    this.status="Port "+this.listen_port+" in use! Retrying 5 secs...";
	                    Thread.currentThread().sleep(1000);
	                    this.status="Port "+this.listen_port+" in use! Retrying 4 secs...";
	                    Thread.currentThread().sleep(1000);
	                    this.status="Port "+this.listen_port+" in use! Retrying 3 secs...";
	                    Thread.currentThread().sleep(1000);
	                    this.status="Port "+this.listen_port+" in use! Retrying 2 secs...";
	                    Thread.currentThread().sleep(1000);
	                    this.status="Port "+this.listen_port+" in use! Retrying 1 sec...";
	                    Thread.currentThread().sleep(1000);
	                    this.status="STARTING UP";
                    }
                }
            }
        }
        // For lookup and manual, the advertised address comes from the server_ip setting once
        // bound.
        if(this.socket_created && !this.die_now && (listen_ip.equals("lookup") || listen_ip.equals("manual"))){
        	the_ip=this.server_status_frame.SG("server_ip");
        }
        // Registration runs only where machine_is_x or machine_is_windows is true. Any failure is
        // ignored, so accepting still proceeds.
        if(this.socket_created && !this.die_now && (this.server_status_frame.common_code.machine_is_x() || this.server_status_frame.common_code.machine_is_windows())){
        	// enable auto detect by other computers
        	try{
        		InetAddress my_address = InetAddress.getLocalHost();
        		r = new Rendezvous(my_address);
        		if(rendezvous_name.equals("CrushFTP Server"))
        			rendezvous_name = rendezvous_name+"-"+InetAddress.getLocalHost().toString().replace('.',',').replace('/',' ');
                 // Port 80 is advertised as an HTTP service with " (Web)" in its name; every other
                 // port is advertised as FTP.
                 if(this.listen_port!=80){
	                String domain = rendezvous_name+"._ftp._tcp.local.";
	        		ServiceInfo i = new ServiceInfo("_ftp._tcp.local.", domain, InetAddress.getLocalHost(), this.listen_port, 0, 0, "CrushFTP Server");
	        		r.registerService(i);
                 }else{
 	                String domain = rendezvous_name+" (Web)"+"._http._tcp.local.";
 	        		ServiceInfo i = new ServiceInfo("_http._tcp.local.", domain, InetAddress.getLocalHost(), this.listen_port, 0, 0, "CrushFTP Server (Web)");
 	        		r.registerService(i);
                 }
        	}catch(Exception e){}
        }
        while(socket_created==true && die_now==false){
            // Blocks until a client connects. Closing server_sock makes accept throw, which lands
            // in the catch below.
            sock = server_sock.accept();
            // the_ip is re-read for each connection, so a changed server_ip setting applies to
            // later clients.
            if(listen_ip.equals("lookup") || listen_ip.equals("manual"))
            	the_ip=this.server_status_frame.SG("server_ip");
            // Each client gets its own minimum-priority thread named "quicky". The id passed joins
            // listen_ip and the port, for example "lookup_21".
            Thread quicky=new Thread(new QuickConnect(this,server_status_frame,listen_port,sock,the_ip,listen_ip+"_"+listen_port,server_item));
            quicky.setName("quicky");
            quicky.setPriority(Thread.MIN_PRIORITY);
            quicky.start();
        }
        
        }catch(Exception e){
        	// The listener has ended, by stop_this_server or by a failure in accept.
        	socket_created=false;
        	status="STOPPED";
        }
        // release the Rendezvous registration
        try{
        	// Any failure here, including when no registration was made, is ignored.
        	r.close();
        }catch(Exception e_rend1){}
    }
}
