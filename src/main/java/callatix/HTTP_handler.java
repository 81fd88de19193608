/*
 * Receives one file upload from an HTTP multipart body and either writes it to local disk or
 * relays it over FTP to a remote server, reporting progress to the browser as HTML lines that
 * carry FTP-style reply codes. A session object supplies the sockets, input stream, quota,
 * counters and settings; init_vars copies them in, and run, meant for its own thread, does the
 * transfer and always ends by calling kill. Both paths copy the stream in packet-sized reads up to
 * the multipart delimiter, pausing on user and server speed limits and charging a quota looked up
 * by directory path. Local uploads also pass an extension and content check, get a CRC, are
 * MacBinary-decoded when they hold that format, and get ownership commands run on them.
 */
package callatix;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import glguerin.io.FileForker;
import glguerin.io.NamingStrategyUnique;
import glguerin.macbinary.MBFileDecoder;
import glguerin.macbinary.MacBinaryReceiver;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * One instance handles one upload; init_vars must run before run, since run reads every session
 * field that init_vars copies in.
 */
class HTTP_handler implements Runnable{
	/**
	 * die_now is set only by kill; quota_exceeded ends the copy loops once the kilobytes written
	 * pass the quota; pause_transfer is recomputed after every read and makes the loop sleep
	 * instead of reading.
	 */
	public  boolean
	die_now=false,
	quota_exceeded=false,
	pause_transfer=false;
	/**
	 * Shown in the 226 failure line when the transfer throws, and put back to this default after
	 * each such report.
	 */
	public String 
	stop_message="Transfer failed!";

	String
	the_dir,
	the_command_data,
	current_quota_dir;

	/**
	 * packet_size is the read size and can shrink during run so a read never goes past the HTTP
	 * body length; dir_size counts the kilobytes written in this upload and is charged against
	 * quota.
	 */
	int
	packet_size,
	quota=0,
	dir_size=0;

	/**
	 * The session's original input stream; the multipart body is read from it directly.
	 */
	InputStream
	data_is=null;

	RandomAccessFile
	of_stream=null;

	/**
	 * max_speed is the per-user limit, compared with the session's current speed in kilobytes per
	 * second; zero turns that limit off.
	 */
	int 
	max_speed=0,
	speed=0;

	String
	the_file_path="",
	the_file_name="";

	/**
	 * The session being served; progress, counters, replies and settings are all read from and
	 * written to it.
	 */
	ServerSession 
	calling_thread=null;

	/**
	 * Runs an IdleTransferKiller for the session during the upload; it is interrupted when the
	 * upload finishes and again in kill.
	 */
	Thread
	idle_transfer_thread=null;

	common
	common_code=null;

	String
	CRLF="\r\n";

	int
	user_up_count=0;

	/**
	 * Remote handler taken from the session; used only when the target item is not local, to talk
	 * to the remote FTP server.
	 */
	mirror_remote_handler
	rh=null;

	/**
	 * The target item's properties; run reads the keys local, root_dir, real_path and privs from
	 * it.
	 */
	Properties
	item;


	boolean
	stream_data=false;

	ServerStatus
	server_status_frame=null;

	/**
	 * True from the start of run until it finishes or fails.
	 */
	public boolean
	active=false;

	Socket
	data_sock=null,
	sock=null;

	/**
	 * Running CRC-32 over every byte written, reset in init_vars so each upload starts a new
	 * checksum.
	 */
	public CRC32
	crc=new CRC32();

	public HTTP_handler(){

	}

	/**
	 * Copies the session's sockets, streams, handler objects and frame into fields and stores the
	 * resume offset in the session, so run can later start writing at current_loc. The upload
	 * counter is recorded so run can tell when the number of uploading users changes; a failure to
	 * count is ignored and leaves it at zero.
	 */
	public void init_vars(String the_dir,
	                      int packet_size,
	                      long current_loc,
	                      ServerSession calling_thread,
	                      int max_speed,
	                      Properties item,
	                      boolean stream_data)throws Exception{

		this.the_dir=the_dir;
		this.packet_size=packet_size;
		this.max_speed=max_speed;
		this.calling_thread=calling_thread;
		calling_thread.current_loc=current_loc;
		this.item=item;
		this.stream_data=stream_data;

		server_status_frame=calling_thread.server_status_frame;
		data_sock=calling_thread.data_sock;
		sock=calling_thread.sock;
		common_code=calling_thread.common_code;

		crc.reset();

		try{user_up_count=calling_thread.server_status_frame.count_users_up();}catch(Exception ex){}

		rh=calling_thread.rh;

		speed=0;
		data_is=calling_thread.original_is;

	}


	/**
	 * Does the whole upload: splits the target into directory and name, picks the remote relay or
	 * the local write path, streams the body, reports the outcome, and then resets the session's
	 * speed and receive state. Any exception escaping the inner handling is reported with
	 * stop_message and logged; kill runs in every case at the end.
	 */
	public void run(){
		try{

			active=true;
			// Started before any data moves, so a stalled upload can be ended by the timeout
			// thread while this one is blocked in a read.
			idle_transfer_thread=new Thread(new IdleTransferKiller(calling_thread,12000000));
			idle_transfer_thread.setName(calling_thread.current_user+":("+calling_thread.user_number+")-"+calling_thread.user_ip+" (idle_transfer_timeout-STOR)");
			idle_transfer_thread.setPriority(Thread.MIN_PRIORITY);
			idle_transfer_thread.start();

			String
			the_file_path=the_dir;

			// The name is whatever follows the last slash: "/up/a.txt" gives the name "a.txt" and
			// the path "/up/"; with no slash lastIndexOf gives -1, so the name is the whole string
			// and the path is empty.
			String
			the_file_name=the_file_path.substring(the_file_path.lastIndexOf("/")+1,the_file_path.length()).trim();

			the_file_path=the_file_path.substring(0,the_file_path.lastIndexOf("/")+1);


			dir_size=0;
			// A quota of -12345 from get_quota turns off every quota test and quota message below.
			quota=calling_thread.get_quota(the_file_path);
			quota_exceeded = false;

			// The name is url-decoded here, and display_name is that decoded text escaped for
			// HTML, so paths echoed into the reply page cannot add markup.
			the_file_name=common_code.url_decode(the_file_name);

			String
			display_name=html_escape(the_file_path+the_file_name);

			// An item whose local property is "false" lives on a remote server, so the body is
			// relayed to it over FTP instead of being written here.
			if(item.getProperty("local").equals("false")){

				// Opens a passive listener on this side; its data_string is sent to the remote
				// server in a PORT command so that server connects back here for the data.
				Properties pasv=calling_thread.do_pasv_command();

				BufferedOutputStream os=rh.get_os(item,the_dir,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);
				BufferedReader is=rh.get_is(item,the_dir,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);

				boolean
				send_ok=true;

				if(calling_thread.file_transfer_mode.equals("ASCII")){
					send_ok=rh.send_data("TYPE A","200",item.getProperty("root_dir"),item,false,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);
				}else{
					send_ok=rh.send_data("TYPE I","200",item.getProperty("root_dir"),item,false,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);
				}

				if(send_ok){
					// REST asks the remote to resume at the session offset and is sent only if the
					// TYPE command succeeded; a failure is reported to the browser, but the upload
					// goes on.
					send_ok=rh.send_data("REST "+calling_thread.current_loc,"350",item.getProperty("root_dir"),item,false,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);
				}
				if(send_ok==false){
					calling_thread.not_done=calling_thread.write_command_http("<BR>150-%REST-error%");
				}

				send_ok=rh.send_data("PORT "+pasv.getProperty("data_string"),"200",item.getProperty("root_dir"),item,true,(Vector)calling_thread.user.get("dirs"),server_status_frame.redundant_load_list,false,false,0,calling_thread.current_user);

				if(send_ok){
					// CR and LF are stripped from the name so it cannot end the STOR command line
					// early.
					rh.write_str("STOR "+the_file_name.replace("\r","").replace("\n","")+CRLF,os);
				}

				ServerSocket
				s_sock=(ServerSocket)pasv.get("server_socket");

				// Blocks until the remote server opens its data connection to the passive
				// listener.
				Socket
				streamer=s_sock.accept();

				BufferedOutputStream
				data_os=new BufferedOutputStream(streamer.getOutputStream());

				String
				data="";

				// Skips remote replies until the "150 " line, so no data is sent before the remote
				// is ready to receive.
				while(data.startsWith("150 ")==false){
					data=rh.read_str(is);
				}

				//
				// ********** code for moving things in and out of upload queue
				//
				if(calling_thread.server_status_frame.BG("server_upload_queueing")){
					// Queue position is 1-based; position is kept from entry so the average wait
					// per place can be recorded once the queue releases this session.
					long wait_time=new Date().getTime(),cur_wait;int position=calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1;
					String wait_formatted="";
					calling_thread.not_done=calling_thread.write_command_http("<BR>150-You are in a queue.  There are "+calling_thread.server_status_frame.IG("server_upload_queue_size")+" downloads allowed with a maximum queue of size "+calling_thread.server_status_frame.IG("server_upload_queue_size_max")+".");
					// Waits as long as the session's pause_now flag stays set, repeating position,
					// time waited and estimated wait to the browser.
					while(calling_thread.pause_now){

						calling_thread.bytes_received=calling_thread.bytes_received+1;calling_thread.bytes_sent=calling_thread.bytes_sent+1;

						calling_thread.not_done=calling_thread.write_command_http("<BR>150-You are in currently in position "+(calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1)+" out of a queue of size "+(calling_thread.server_status_frame.server_upload_queue.size())+".");
						// Milliseconds are shown as seconds, or as minutes and seconds past one
						// minute: 125000 ms gives 125000/60000 = 2 minutes and
						// (125000-120000)/1000 = 5 seconds.
						cur_wait=new Date().getTime()-wait_time;wait_formatted=cur_wait/1000+" seconds.";if(cur_wait>60*1000){wait_formatted=cur_wait/(60*1000)+" minutes, "+((cur_wait-(cur_wait/(60*1000)*(60*1000)))/1000)+" seconds.";}
						calling_thread.not_done=calling_thread.write_command_http("<BR>150-You have been waiting "+wait_formatted);
						// The estimate is the last recorded wait per place times the current
						// position: 30000 ms at position 3 gives 90000 ms, shown as "1 minutes, 30
						// seconds.".
						cur_wait=calling_thread.server_status_frame.IG("last_upload_wait")*(calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1);wait_formatted=cur_wait/1000+" seconds.";if(cur_wait>60*1000){wait_formatted=cur_wait/(60*1000)+" minutes, "+((cur_wait-(cur_wait/(60*1000)*(60*1000)))/1000)+" seconds.";}
						calling_thread.not_done=calling_thread.write_command_http("<BR>150-Estimated wait is "+wait_formatted);

						// Sleeps up to 60 one-second steps and leaves early once pause_now clears,
						// so the status lines repeat about once a minute.
						for(int xx=0;xx<60;xx++){Thread.sleep(1000);if(calling_thread.pause_now==false){break;}}
					}
					// Stores total wait divided by the entry position, for example 90000 ms from
					// position 3 gives 30000 ms, which the next queued uploads use for their
					// estimates.
					calling_thread.server_status_frame.put_in("last_upload_wait",String.valueOf((new Date().getTime()-wait_time)/position));
				}
				calling_thread.not_done=calling_thread.write_command_http("<BR>150 %STOR-start% (\""+display_name+"\") S T O R");

				int
				f_length=0;

				calling_thread.file_length=0;

				byte buffer[]=new byte[packet_size];

				StringBuffer
				boundary_search=new StringBuffer();

				// A one-byte first read starts the loop; that byte goes through the same delimiter
				// check and is written like any later chunk.
				f_length=data_is.read(buffer,0,1);
				// Copy loop: each pass either handles one read or sleeps while paused, then
				// updates speeds and decides whether the next pass should pause.
				while(f_length>0 && quota_exceeded==false){
					if(pause_transfer==false){
						//check for boundary in the stream...
						boundary_search.append(new String(buffer,0,f_length,"ISO-8859-1"));
						// Past 100000 characters the first 99000 are dropped, keeping the recent
						// tail so a delimiter split across reads is still found while memory stays
						// bounded.
						if(boundary_search.length()>100000){
							boundary_search.replace(0,99000,"");
						}
						// When the delimiter appears, the chunk is cut to end two bytes before it,
						// dropping the line break that comes before a multipart delimiter. With 50
						// characters in the search buffer, a 10-byte chunk and the delimiter at
						// index 45, 10+45-50-2 = 3 bytes are kept. Adding http_len_max to http_len
						// then makes the length test below end the loop.
						if(boundary_search.toString().indexOf("--"+calling_thread.http_boundary)>0){
							f_length=f_length+boundary_search.toString().indexOf("--"+calling_thread.http_boundary)-boundary_search.length()-2;
							calling_thread.http_len=calling_thread.http_len+calling_thread.http_len_max;
						}
						crc.update(buffer,0,f_length);
						data_os.write(buffer,0,f_length);
						calling_thread.bytes_received=calling_thread.bytes_received+f_length;

						calling_thread.http_len=calling_thread.http_len+f_length;

						calling_thread.file_length=calling_thread.file_length+f_length;
						// A relayed upload is counted both as received from the client and as sent
						// to the remote server.
						server_status_frame.total_server_bytes_sent=server_status_frame.total_server_bytes_sent+f_length;
						server_status_frame.total_server_bytes_received=server_status_frame.total_server_bytes_received+f_length;
						// Counts whole kilobytes per read, so a 1500-byte read adds 1 and a
						// 900-byte read adds 0.
						dir_size=dir_size+(f_length/(1024));

						if(dir_size>quota && quota!=-12345){quota_exceeded=true;}

						// The next read is capped at the bytes left in the HTTP body: with 1000
						// expected, 900 read and a packet size of 4096, packet_size becomes 100.
						// Once the length is reached, -1 ends the loop.
						if(calling_thread.http_len<calling_thread.http_len_max){
							if(calling_thread.http_len_max-calling_thread.http_len<packet_size){
								packet_size=(int)calling_thread.http_len_max-(int)calling_thread.http_len;
							}
							f_length=data_is.read(buffer,0,packet_size);
						}else{
							f_length=-1;
						}


					}else{
						Thread.sleep(500);
					}
					try{
						// Speed in kilobytes per second with elapsed time in whole seconds:
						// 2048000 bytes over 4 seconds gives 500. The catch covers any failure of
						// the calculation, such as less than a second having elapsed, and keeps
						// the last value.
						calling_thread.overall_transfer_speed=(((calling_thread.bytes_received-calling_thread.start_transfer_byte_amount)/(((new Date().getTime()-calling_thread.start_transfer_time)/1000)))/1024);
					}catch(Exception ex){

					}
					try{
						calling_thread.current_transfer_speed=(((calling_thread.bytes_received-calling_thread.start_part_transfer_byte_amount)/(((new Date().getTime()-calling_thread.start_part_transfer_time)/1000)))/1024);
					}catch(Exception ex){

					}

					// When a server-wide limit is set and the number of uploading users changes,
					// the part-transfer start is reset so current_transfer_speed is measured
					// afresh under the new share.
					if(calling_thread.server_status_frame.IG("max_server_upload_speed")>0){
						int
						new_user_up_count=calling_thread.server_status_frame.count_users_up();

						if(user_up_count!=new_user_up_count){
							user_up_count=new_user_up_count;
							calling_thread.start_part_transfer_time=new Date().getTime();
							calling_thread.start_part_transfer_byte_amount=calling_thread.bytes_received;
						}
					}

					// Pauses when this session reaches its own limit or all uploads together pass
					// the server limit; each limit applies only when it is above zero.
					if( ((calling_thread.current_transfer_speed>=max_speed && max_speed>0) ) ||
					((calling_thread.server_status_frame.calc_server_up_speeds()>calling_thread.server_status_frame.IG("max_server_upload_speed")) && calling_thread.server_status_frame.IG("max_server_upload_speed")>0)){
						pause_transfer=true;
					}else{pause_transfer=false;}
				}
				// Closing the data connection ends the remote STOR, after which its closing "226 "
				// reply is awaited.
				data_os.flush();
				data_os.close();
				try{calling_thread.data_sock.close();}catch(Exception E){}

				while(data.startsWith("226 ")==false){
					data=rh.read_str(is);
				}

				// A quota stop records the stat as incomplete with the resume offset; a full
				// upload records file_length, counts one more uploaded file and fires the STOR
				// events.
				if(quota_exceeded){
					calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.current_loc,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),false,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
					calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR QUOTA EXCEEDED"+CRLF);
					calling_thread.not_done=calling_thread.write_command_http("<BR>226-Your quota has been exceeded.  Available: "+(quota-dir_size)+"k.");
					calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-quota exceeded% (\""+display_name+"\") STOR");
					calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
				}else{
					calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.file_length,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),true,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
					server_status_frame.put_in("uploaded_files",String.valueOf(server_status_frame.IG("uploaded_files")+1));
					calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR"+CRLF);
					calling_thread.server_status_frame.run_events("STOR",calling_thread,the_file_path+the_file_name,null);
					if(quota!=-12345){calling_thread.not_done=calling_thread.write_command_http("<BR>226-Quota space available: "+(quota-dir_size)+"k.");}
					calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-end% (\""+display_name+"\") STOR");
					calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
				}

			}else{

				// Local path: quota, download allowance and ratio are shown first, each only when
				// it applies.
				if(quota!=-12345){calling_thread.not_done=calling_thread.write_command_http("<BR>150-Quota space available: "+(quota-dir_size)+"k.");}

				if(calling_thread.IG("max_download_amount")!=0){
					calling_thread.not_done=calling_thread.write_command_http("<BR>150-Max Download.  Sent:"+(calling_thread.bytes_sent/1024)+"k.  Max:"+calling_thread.IG("max_download_amount")+"k.  Available:"+((calling_thread.IG("max_download_amount"))-(calling_thread.bytes_sent/1024))+"k.");
				}

				if(calling_thread.IG("ratio")!=0){
					// Available credit is received bytes times ratio less sent bytes, with earlier
					// ratio counts added in: ratio 2, 1048576 received and 524288 sent give
					// (2097152-524288)/1024 = 1536k.
					calling_thread.not_done=calling_thread.write_command_http("<BR>150-Ratio is "+calling_thread.IG("ratio")+" to 1. Received:"+(calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024+"k Sent:"+(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024+"k.  Available:"+(((((calling_thread.bytes_received+calling_thread.ratio_bytes_received))*calling_thread.IG("ratio"))-((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)))/1024)+"k.");
				}
				//
				// ********** code for moving things in and out of upload queue
				//
				if(calling_thread.server_status_frame.BG("server_upload_queueing")){
					long wait_time=new Date().getTime(),cur_wait;int position=calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1;
					String wait_formatted="";
					calling_thread.not_done=calling_thread.write_command_http("<BR>150-You are in a queue.  There are "+calling_thread.server_status_frame.IG("server_upload_queue_size")+" downloads allowed with a maximum queue of size "+calling_thread.server_status_frame.IG("server_upload_queue_size_max")+".");
					while(calling_thread.pause_now){

						calling_thread.bytes_received=calling_thread.bytes_received+1;calling_thread.bytes_sent=calling_thread.bytes_sent+1;

						calling_thread.not_done=calling_thread.write_command_http("<BR>150-You are in currently in position "+(calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1)+" out of a queue of size "+(calling_thread.server_status_frame.server_upload_queue.size())+".");
						cur_wait=new Date().getTime()-wait_time;wait_formatted=cur_wait/1000+" seconds.";if(cur_wait>60*1000){wait_formatted=cur_wait/(60*1000)+" minutes, "+((cur_wait-(cur_wait/(60*1000)*(60*1000)))/1000)+" seconds.";}
						calling_thread.not_done=calling_thread.write_command_http("<BR>150-You have been waiting "+wait_formatted);
						cur_wait=calling_thread.server_status_frame.IG("last_upload_wait")*(calling_thread.server_status_frame.server_upload_queue.indexOf(calling_thread)+1);wait_formatted=cur_wait/1000+" seconds.";if(cur_wait>60*1000){wait_formatted=cur_wait/(60*1000)+" minutes, "+((cur_wait-(cur_wait/(60*1000)*(60*1000)))/1000)+" seconds.";}
						calling_thread.not_done=calling_thread.write_command_http("<BR>150-Estimated wait is "+wait_formatted);

						for(int xx=0;xx<60;xx++){Thread.sleep(1000);if(calling_thread.pause_now==false){break;}}

					}
					calling_thread.server_status_frame.put_in("last_upload_wait",String.valueOf((new Date().getTime()-wait_time)/position));
				}
				calling_thread.not_done=calling_thread.write_command_http("<BR>150 %STOR-start% (\""+display_name+"\") S T O R");

				try{
					// A fresh upload (offset zero) replaces any existing file; that file's size in
					// kilobytes is first added back to the quota so the new copy is not charged
					// twice. A resumed upload keeps the file and writes from the offset.
					if(calling_thread.current_loc==0){
						File
						deleter=new File(item.getProperty("real_path"));


						if(deleter.exists()){
							try{
								quota=calling_thread.get_quota(the_file_path);
								if(quota!=-12345){
									quota=(int)(quota+(common_code.get_file_size(deleter)/(1024)));
								}
								if(quota!=-12345){
									calling_thread.set_quota(the_file_path,quota);
								}
							}catch(Exception e){}
							deleter.delete();
						}
					}

					// Sets the server's default Mac type and creator before the file is created
					// below; a matching verifier entry overrides them.
					if(common_code.machine_is_mac()){
						MRJFileUtils.setDefaultFileType(new MRJOSType(calling_thread.server_status_frame.default_type));
						MRJFileUtils.setDefaultFileCreator(new MRJOSType(calling_thread.server_status_frame.default_creator));
					}

					boolean
					file_type_failed=false;

					String
					verify_content="",
					the_file_type="";

					String
					upper_path=item.getProperty("real_path").toUpperCase();

					Enumeration
					the_list=null;

					try{
						// Finds a file_verifier_ setting whose suffix matches the end of the
						// target path, ignoring case; its value holds a 4-character type, a
						// 4-character creator and, from index 8, a content prefix. With
						// force_file_ext_checking on, each non-matching key marks the type as
						// failed until a match clears it and stops the search.
						the_list=calling_thread.server_status_frame.server_settings.propertyNames();
						while(the_list.hasMoreElements()){
							String
							cur=the_list.nextElement().toString();
							if(cur.startsWith("file_verifier_") && upper_path.endsWith(cur.toUpperCase().substring("file_verifier_".length()))){
								String
								data=calling_thread.server_status_frame.SG(cur);
								verify_content=data.substring(8);
								the_file_type=data.substring(0,4);
								if(common_code.machine_is_mac()){
									MRJFileUtils.setDefaultFileType(new MRJOSType(data.substring(0,4)));
									MRJFileUtils.setDefaultFileCreator(new MRJOSType(data.substring(4,8)));
								}
								file_type_failed=false;
								break;
							}else{
								if(calling_thread.server_status_frame.BG("force_file_ext_checking")){
									file_type_failed=true;
								}
							}
						}
					}catch(Exception e){
					}

					File
					file_var=new File(item.getProperty("real_path"));

					// Opened read-write and positioned at the resume offset, so a resumed upload
					// continues where the earlier part stopped.
					of_stream=new RandomAccessFile(item.getProperty("real_path"),"rw");
					of_stream.seek(calling_thread.current_loc);
					// **************************************************************************
					// ******* code for receiving files
					// **************************************************************************

					byte
					buffer[]=new byte[packet_size];

					int
					f_length;

					calling_thread.file_length=0;

					// Both speed baselines start here, so the speeds measure only this upload.
					calling_thread.start_transfer_time=new Date().getTime();
					calling_thread.start_part_transfer_time=new Date().getTime();

					calling_thread.start_transfer_byte_amount=calling_thread.bytes_received;
					calling_thread.start_part_transfer_byte_amount=calling_thread.bytes_received;

					boolean
					file_content_failed=false;


					// Data is read only in BINARY mode when the extension check passed.
					if(calling_thread.file_transfer_mode.equals("BINARY") && file_type_failed==false){

						f_length=data_is.read(buffer,0,1);
						// readNBytes fills the buffer as far as the body length allows or until
						// the stream ends, so the content check below sees a full first chunk.
						f_length=data_is.readNBytes(buffer,0,(int)Math.min(packet_size,calling_thread.http_len_max-calling_thread.http_len));

						int max_server_upload_speed=calling_thread.server_status_frame.IG("max_server_upload_speed");
						String
						tester=new String(buffer,"ISO-8859-1");

						//////////////////////////////////////////////
						// ****** copy code
						//////////////////////////////////////////////

						file_content_failed=true;
						// The chunk passes if bytes 65 to 68 hold the expected type (where a
						// MacBinary header keeps its file type), or if it starts with the
						// verifier's content prefix, or if no prefix is set.
						if(tester.length()>=69 && tester.substring(65,69).equals(the_file_type)){
							file_content_failed=false;
						}else{
							if(tester.startsWith(verify_content) && verify_content.equals("")==false){
								file_content_failed=false;
							}else if(verify_content.equals("")){
								file_content_failed=false;
							}
						}
						if(file_content_failed==false){
							StringBuffer
							boundary_search=new StringBuffer();

							// Same copy loop as the relay path, but writing to the file; pause_now
							// also pauses it, so queueing can hold a transfer already under way.
							while(f_length>0 && quota_exceeded==false){
								if(pause_transfer==false){
									//check for boundary in the stream...
									boundary_search.append(new String(buffer,0,f_length,"ISO-8859-1"));
									if(boundary_search.length()>100000){
										boundary_search.replace(0,99000,"");
									}
									if(boundary_search.toString().indexOf("--"+calling_thread.http_boundary)>0){
										f_length=f_length+boundary_search.toString().indexOf("--"+calling_thread.http_boundary)-boundary_search.length()-2;
										calling_thread.http_len=calling_thread.http_len+calling_thread.http_len_max;
										// The delimiter began in an earlier read: take back the part of it already written.
										if(f_length<0){of_stream.setLength(of_stream.getFilePointer()+f_length);of_stream.seek(of_stream.length());calling_thread.file_length+=f_length;f_length=0;}
									}

									// After the negative-length rollback above, f_length is 0
									// here, so nothing more is checksummed or written for that
									// chunk.
									crc.update(buffer,0,f_length);

									of_stream.write(buffer,0,f_length);
									calling_thread.bytes_received=calling_thread.bytes_received+f_length;

									calling_thread.http_len=calling_thread.http_len+f_length;

									calling_thread.file_length=calling_thread.file_length+f_length;

									server_status_frame.total_server_bytes_received=server_status_frame.total_server_bytes_received+f_length;

									dir_size=dir_size+(f_length/(1024));

									if(dir_size>quota && quota!=-12345){quota_exceeded=true;}

									if(calling_thread.http_len<calling_thread.http_len_max){
										if(calling_thread.http_len_max-calling_thread.http_len<packet_size){
											packet_size=(int)calling_thread.http_len_max-(int)calling_thread.http_len;
										}
										f_length=data_is.read(buffer,0,packet_size);
									}else{
										f_length=-1;
									}
								}else{
									Thread.sleep(500);
								}

								try{
									calling_thread.overall_transfer_speed=(((calling_thread.bytes_received-calling_thread.start_transfer_byte_amount)/(((new Date().getTime()-calling_thread.start_transfer_time)/1000)))/1024);
								}catch(Exception ex){
									// Only failures whose text contains "Interrupted" are thrown
									// on, so an interrupt still stops the upload while a failed
									// speed calculation does not.
									if(String.valueOf(ex).indexOf("Interrupted")>=0){
										throw ex;
									}
								}
								try{
									calling_thread.current_transfer_speed=(((calling_thread.bytes_received-calling_thread.start_part_transfer_byte_amount)/(((new Date().getTime()-calling_thread.start_part_transfer_time)/1000)))/1024);
								}catch(Exception ex){
									if(String.valueOf(ex).indexOf("Interrupted")>=0){
										throw ex;
									}
								}

								if(max_server_upload_speed>0){
									int
									new_user_up_count=calling_thread.server_status_frame.count_users_up();

									if(user_up_count!=new_user_up_count){
										user_up_count=new_user_up_count;
										calling_thread.start_part_transfer_time=new Date().getTime();
										calling_thread.start_part_transfer_byte_amount=calling_thread.bytes_received;
									}
								}


								if( ((calling_thread.current_transfer_speed>=max_speed && max_speed>0) ) ||
								((calling_thread.server_status_frame.calc_server_up_speeds()>max_server_upload_speed) && max_server_upload_speed>0) ||
								(calling_thread.pause_now)){
									pause_transfer=true;
								}else{pause_transfer=false;}
							}
						}
					}

					// The session's sfv is the uppercase hexadecimal form of the CRC-32 over the
					// bytes written.
					calling_thread.sfv=(Long.toHexString(crc.getValue()).toUpperCase());

					// The file must be closed before decode_a_file opens it for MacBinary
					// sniffing.
					of_stream.close();

					String
					message_string=this.decode_a_file();

					// Outcomes are tested in order: quota exceeded, content mismatch, extension
					// mismatch, then success. Only the two mismatch cases delete the file; every
					// outcome but success records an incomplete stat at the resume offset.
					if(quota_exceeded){
						calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.current_loc,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),false,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
						calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR QUOTA EXCEEDED"+CRLF);
						calling_thread.not_done=calling_thread.write_command_http("<BR>226-Your quota has been exceeded.  Available: "+(quota-dir_size)+"k.");
						calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-quota exceeded% (\""+display_name+"\") STOR");
						calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
					}else if(file_content_failed){
						// remove the failed file

						calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.current_loc,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),false,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
						calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR FILE CONTENT FAILED"+CRLF);
						calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-content match failed% (\""+display_name+"\") STOR");
						calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
						try{
							file_var.delete();
						}catch(Exception e){}
					}else if(file_type_failed){
						// remove the failed file

						calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.current_loc,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),false,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
						calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR FILE TYPE FAILED"+CRLF);
						calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-content type failed% (\""+display_name+"\") STOR");
						calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
						try{
							file_var.delete();
						}catch(Exception e){}
					}else{

						if(quota!=-12345){calling_thread.not_done=calling_thread.write_command_http("<BR>226-Quota space available: "+(quota-dir_size)+"k.");}

						if(calling_thread.IG("ratio")!=0){
							calling_thread.not_done=calling_thread.write_command_http("<BR>226-Ratio is "+calling_thread.IG("ratio")+" to 1. Received:"+(calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024+"k Sent:"+(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024+"k.  Available:"+(((((calling_thread.bytes_received+calling_thread.ratio_bytes_received))*calling_thread.IG("ratio"))-((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)))/1024)+"k.");
						}

						if(message_string.equals("")==false){
							calling_thread.not_done=calling_thread.write_command_http("<BR>226-");
							calling_thread.not_done=calling_thread.write_command_http("<BR>226-"+html_escape(message_string));
							calling_thread.not_done=calling_thread.write_command_http("<BR>226-");
						}

						// A zero speed, as when the upload took under a second, is replaced by the
						// total kilobytes received, so such an upload is shown as taking one
						// second.
						if(calling_thread.overall_transfer_speed==0){
							calling_thread.overall_transfer_speed=((calling_thread.bytes_received-calling_thread.start_transfer_byte_amount)/(1024));
						}

						server_status_frame.put_in("uploaded_files",String.valueOf(server_status_frame.IG("uploaded_files")+1));

						calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.file_length,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),true,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
						calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR"+CRLF);
						// Success is the only outcome that fires the STOR events with the real
						// path.
						calling_thread.server_status_frame.run_events("STOR",calling_thread,the_file_path+the_file_name,item.getProperty("real_path"));
						calling_thread.not_done=calling_thread.write_command_http("<BR>226-%STOR-speed%");
						calling_thread.not_done=calling_thread.write_command_http("<BR>226 %STOR-end% (\""+display_name+"\") STOR");
						calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
					}


				}catch(Exception e){
					// Any failure while receiving ends here: speeds are zeroed, the file is
					// closed, the upload is recorded as aborted, and the browser gets stop_message
					// before it is set back to its default.
					try{
						calling_thread.receiving_file=false;
					}catch(Exception ex){
					}

					try{
						calling_thread.overall_transfer_speed=0;
					}catch(Exception ex){
					}
					try{
						calling_thread.current_transfer_speed=0;
					}catch(Exception ex){}

					try{of_stream.close();}catch(Exception ex){}

					calling_thread.server_status_frame.add_upload_stat(calling_thread.listen_ip_port,calling_thread.listen_ip+":"+calling_thread.user_port,calling_thread.current_user,calling_thread.current_loc,Integer.parseInt(calling_thread.server_status_frame.change_vars_to_values("%user_overall_transfer_speed%",calling_thread)),the_file_name,the_file_path,item.getProperty("root_dir"),false,calling_thread.sfv,calling_thread.SG("purge_partial_days"),calling_thread.SG("purge_days"),calling_thread.SG("purge_partial_move_to"),calling_thread.SG("purge_move_to"),calling_thread.BG("purge_partial_delete"),calling_thread.BG("purge_delete"),(item.getProperty("privs").indexOf("{")>=0),(item.getProperty("privs").indexOf("[")>=0));
					calling_thread.session_uploads+=(new Date()+calling_thread.server_status_frame.change_vars_to_values("  %STOR-end%",calling_thread)+" (\""+the_file_path+the_file_name+"\") STOR ABORTED"+CRLF);
					if(calling_thread.IG("ratio")!=0){
						calling_thread.not_done=calling_thread.write_command_http("<BR>226-Ratio is "+calling_thread.IG("ratio")+" to 1. Received:"+(calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024+"k Sent:"+(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024+"k.  Available:"+(((((calling_thread.bytes_received+calling_thread.ratio_bytes_received))*calling_thread.IG("ratio"))-((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)))/1024)+"k.");
					}
					calling_thread.not_done=calling_thread.write_command_http("<BR>226 "+stop_message+" (\""+display_name+"\") STOR");
					calling_thread.not_done=calling_thread.write_command_http("<BR><HR>"+server_status_frame.change_vars_to_values("%http_page_upload%",calling_thread));
					stop_message="Transfer failed!";
					calling_thread.stop_idle_timer();
				}


				// decrement the user's allotted quota
				if(quota!=-12345){
					// Runs after both success and failure, so the kilobytes written are charged
					// even when the upload was cut short.
					calling_thread.set_quota(the_file_path,(quota-dir_size));
				}

				calling_thread.rh.cache=new dir_cache(calling_thread.rh.caching_ok);


				try{idle_transfer_thread.interrupt();}catch(Exception e){}
				calling_thread.receiving_file=false;


				// Paths holding & or ; are skipped. Each command gets its arguments as an array,
				// so no shell parses them; the processes are started without waiting for them to
				// end, and any failure to start is ignored.
				if(item.getProperty("real_path").indexOf("&")<0 && item.getProperty("real_path").indexOf(";")<0){
					String
					p=item.getProperty("real_path");

					String [] c=null;
					try{c=new String[]{"chown",server_status_frame.SG("default_owner_command"),p};Runtime.getRuntime().exec(c);}catch(Exception e){}
					try{c=new String[]{"chown",calling_thread.current_user,p};Runtime.getRuntime().exec(c);}catch(Exception e){}
					try{c=new String[]{"chgrp",server_status_frame.SG("default_group_command"),p};Runtime.getRuntime().exec(c);}catch(Exception e){}
					try{c=new String[]{"chmod",server_status_frame.SG("default_privs_command"),p};Runtime.getRuntime().exec(c);}catch(Exception e){}
				}

				data_is.close();
				try{calling_thread.data_sock.close();}catch(Exception E){}
			}

			try{
				// Puts the Mac default type and creator back to the server defaults after any
				// verifier override.
				if(common_code.machine_is_mac()){
					MRJFileUtils.setDefaultFileType(new MRJOSType(calling_thread.server_status_frame.default_type));
					MRJFileUtils.setDefaultFileCreator(new MRJOSType(calling_thread.server_status_frame.default_creator));
				}
			}catch(Exception e){}

			try{
				calling_thread.overall_transfer_speed=0;
			}catch(Exception ex){
			}
			try{
				calling_thread.current_transfer_speed=0;
			}catch(Exception ex){}

			try{sock.close();
			}catch(Exception ex){}

			try{data_sock.close();
			}catch(Exception ex){

			}
			try{
				calling_thread.receiving_file=false;
			}catch(Exception ex){
			}
			active=false;

		}catch(Exception E){
			active=false;
			// Failures outside the local receive block end here, with a 226 line and a log entry
			// naming the target.
			calling_thread.not_done=calling_thread.write_command_http("<BR>226 "+stop_message+" STOR");
			server_status_frame.append_log("STOR: "+the_dir+" "+E,"STOR",calling_thread);
		}

		// Runs after success and failure alike, interrupting the idle timer and closing the file
		// stream if it is still open.
		kill(null);

	}
	/**
	 * Replaces the five HTML-special characters with entities and copies every other character:
	 * "a<b&'c" becomes "a&lt;b&amp;&#39;c".
	 */
	private static String html_escape(String s){
		StringBuffer out=new StringBuffer(s.length());
		for(int x=0;x<s.length();x++){
			char c=s.charAt(x);
			if(c=='<'){out.append("&lt;");}
			else if(c=='>'){out.append("&gt;");}
			else if(c=='&'){out.append("&amp;");}
			else if(c=='"'){out.append("&quot;");}
			else if(c=='\''){out.append("&#39;");}
			else{out.append(c);}
		}
		return out.toString();
	}

	/**
	 * Checks the finished file for MacBinary; if the sniff returns a positive result, the file is
	 * decoded into a new file named by NamingStrategyUnique and the original is deleted. The
	 * return is the text shown to the user: empty when the file is not MacBinary, a success note,
	 * or a failure note with the IOException.
	 */
	public String decode_a_file(){

		String
		resultMessage = "";

		if(common_code.machine_is_mac()){
			// The fork factory is chosen by platform before any decoding; when neither test
			// matches, no factory is set here.
			FileForker.SetFactory          ("glguerin.io.imp.mac.jd2.JD2Forker");									}else if(common_code.machine_is_x()){
				FileForker.SetFactory          ("glguerin.io.imp.mac.macosx.MacOSXForker");

			}


			MacBinaryReceiver
			receiving = new MacBinaryReceiver();

			// Acceptance comes from the system property app.macbinary.cmd.format.accept,
			// defaulting to 1 when the property is unset or is not a number.
			receiving.setAcceptance(false, Integer.getInteger("app.macbinary.cmd.format.accept",1) );

			receiving.setStrategy(new NamingStrategyUnique());

			// **************  TRANSFER BUFFERING, 0 = none
			receiving.setBuffering(0);


			MBFileDecoder
			fileDecoder = new MBFileDecoder(true, receiving, 32768);


			File
			inFile=new File(item.getProperty("real_path"));

			try{

				if ((fileDecoder.sniffFile(inFile, true)) > 0){
					fileDecoder.decodeFile(inFile, true);
					inFile.delete();
					resultMessage+="MacBinary Decoding Successful!";
				}

			}catch (IOException why){
				resultMessage+="MacBinary Decoding Failed! "+why;
			}


			return resultMessage;
		}

		/**
		 * Stops the upload from outside or at the end of run: the argument is not used, and each
		 * close or interrupt failure is ignored, so calling kill more than once or before run
		 * starts does no harm.
		 */
		public	void kill(Thread this_thread){
			die_now=true;
			try{of_stream.close();}catch(Exception E){}
			try{
				idle_transfer_thread.interrupt();
			}catch(Exception e){}
		}
	}
