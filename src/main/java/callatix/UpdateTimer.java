/*
 * Repeatedly calls update_now on a ServerStatus, Ticker or MainFrame picked by the type string,
 * sleeping sleep_interval milliseconds between calls. The duration of each pass is written into
 * the thread name after a colon. A Ticker ends the loop by setting die_now; an exception whose
 * text contains "Interrupted" ends it too, and any other exception is ignored.
 */
package callatix;

import java.util.Date;

class UpdateTimer implements Runnable{

	//properties
	public int sleep_interval = 500;
	Object calling_frame;
	String type = "";
	String message="";

	//constructor
	public UpdateTimer(Object calling_frame, int sleep_interval,String type,String message){
		this.type = type;
		this.calling_frame = calling_frame;
		this.sleep_interval = sleep_interval;
		this.message = message;
	}

	public void run(){
		Thread this_thread = Thread.currentThread();
		// The trailing colon marks where the loop writes elapsed time: "Thread-3:" becomes
		// "Thread-3:12" after a 12 ms pass.
		this_thread.setName(this_thread.getName()+":");
		ServerStatus server_status_frame = null;
		MainFrame main_frame = null;
		Ticker ticker_frame = null;
		// An unrecognised type leaves all three references null, so the loop only sleeps.
		if (type.equals("ServerStatus")){
			server_status_frame = (ServerStatus)calling_frame;
		}else if (type.equals("Ticker")){
			ticker_frame = (Ticker)calling_frame;
		}else if (type.equals("MainFrame")){
			main_frame = (MainFrame)calling_frame;
		}
		try{
			while (true){
				long start_time = new java.util.Date().getTime();

					try{
						if (server_status_frame != null){
							server_status_frame.update_now(message);
						}else if (ticker_frame != null){
							ticker_frame.update_now();
							if (ticker_frame.die_now){break;}
						}else if (main_frame != null){
							main_frame.update_now(message);
						}
					}catch(Exception e){
						if (String.valueOf(e).indexOf("Interrupted") >= 0 ){
							// Rethrown to the outer catch, which ends run.
							throw e;
						}
						//Interruptions end the loop; any other error is ignored.
					}
				this_thread = Thread.currentThread();
				// Cuts the name back to its last colon before appending, so each pass replaces the
				// previous figure.
				this_thread.setName(this_thread.getName().substring(0,(this_thread.getName().lastIndexOf(":")+1))+(new java.util.Date().getTime()-start_time));
				Thread.sleep(sleep_interval);
			}
		}catch(Exception e){}
	}
}
