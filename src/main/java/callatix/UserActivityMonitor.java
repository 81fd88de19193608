/*
 * Copies a user's stats from a shared Properties into the fields of a user_activity window. The
 * two-argument constructor gives a single pass; passing run_once false repeats every
 * sleep_interval milliseconds while not_done stays true. New log text in "add_log" is taken,
 * cleared and inserted at the top of the window's log. Any exception, such as an interrupted
 * sleep, flushes the pending log, disables both kick buttons and marks the window as disconnected.
 */
package callatix;

import java.util.Properties;

class UserActivityMonitor implements Runnable{

	//Copies a user's current stats into the watch user window
	//properties
	user_activity watcher_frame = null;
	int sleep_interval = 1000;
	String CRLF = "\r\n";
	boolean not_done = true;
	/**
	 * Defaults to true, so the two-argument constructor gives one pass and no sleep.
	 */
	boolean run_once = true;

	//This properties contains all the values shown in the watch user window
	Properties current_stats = null;

	//constructor
	public UserActivityMonitor(user_activity watcher_frame,Properties current_stats){
		this.watcher_frame = watcher_frame;
		this.current_stats = current_stats;
	}

	//constructor
	public UserActivityMonitor(user_activity watcher_frame,Properties current_stats,boolean run_once){
		this.watcher_frame = watcher_frame;
		this.current_stats = current_stats;
		this.run_once = run_once;
	}


	public void run(){
		try{
		while (not_done){

			//This method sets all of the variables needed for the watch user window
			watcher_frame.setTitle(current_stats.getProperty("title",""));
			watcher_frame.date_time_label.setText(current_stats.getProperty("date_time",""));
			watcher_frame.ip_label.setText(current_stats.getProperty("ip",""));
			// A non-numeric value throws NumberFormatException, which goes to the catch and marks
			// the window disconnected.
			watcher_frame.progress_bar.setMaximum(Integer.parseInt(current_stats.getProperty("progress_bar_max","0")));
			watcher_frame.progress_bar.setValue(Integer.parseInt(current_stats.getProperty("progress_bar_value","0")));
			// Visible only when the value is exactly "true".
			watcher_frame.progress_bar.setVisible(current_stats.getProperty("progress_bar_visible","false").equals("true"));
			watcher_frame.time_remaining_field.setText(current_stats.getProperty("time_remaining",""));
			watcher_frame.overall_bytes_sent_speed_label.setText(current_stats.getProperty("overall_bytes_sent_speed",""));
			watcher_frame.overall_bytes_received_speed_label.setText(current_stats.getProperty("overall_bytes_received_speed",""));
			watcher_frame.total_bytes_sent_label.setText(current_stats.getProperty("total_bytes_sent",""));
			watcher_frame.total_bytes_received_label.setText(current_stats.getProperty("total_bytes_received",""));
			watcher_frame.current_dir_label.setText(current_stats.getProperty("current_dir",""));
			watcher_frame.file_size_label.setText(current_stats.getProperty("file_size",""));
			watcher_frame.ratio_bytes_available_label.setText(current_stats.getProperty("ratio_bytes_available",""));
			watcher_frame.bytes_sent_speed_label.setText(current_stats.getProperty("bytes_sent_speed",""));
			watcher_frame.bytes_received_speed_label.setText(current_stats.getProperty("bytes_received_speed",""));
			watcher_frame.q_pos_label.setText(current_stats.getProperty("q_pos",""));
			// Clearing the key after reading means each log entry is inserted once; inserting at
			// offset 0 puts the newest entry first.
			String add_str = current_stats.getProperty("add_log","");
			if (!add_str.equals("")){
				current_stats.put("add_log","");
				watcher_frame.log_file_text.insert(add_str,0);
			}

			// A single pass returns before the sleep.
			if (run_once){return;}
			Thread.sleep(sleep_interval);
		}
		return;
		}catch(Exception e){
			//Flush the log
			try{
				// Whatever log text is still pending is written before the window is marked as
				// disconnected.
				String add_str = current_stats.getProperty("add_log","");
				current_stats.put("add_log","");
				watcher_frame.log_file_text.insert(add_str,0);

				watcher_frame.kick_button.setEnabled(false);
				watcher_frame.ban_kick_button.setEnabled(false);
				//This usually means the user has disconnected
				watcher_frame.setTitle(watcher_frame.getTitle()+"-disconnected");
			}catch(Exception e2){}
		}
	}
}
