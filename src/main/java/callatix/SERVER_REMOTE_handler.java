/*
 * Serves one remote-administration client over a pair of object streams, running as its own
 * thread. run waits until another thread clears waiting_for_second_session and has set is and os,
 * then opens the streams and queues the current settings, log and reports. After that it loops:
 * while no input is ready it writes queued Properties messages from server_queue and refreshes the
 * settings every five seconds, and when input arrives it reads one Properties request and
 * dispatches on its "type" key. server_queue is shared with the ServerStatus frame and with any
 * watcher tools started here, and replies are queued rather than written, so every write happens
 * on this thread. get_local_list and get_list_data build the directory listings that some requests
 * return, and any exception ends the session and clears the frame's connection state.
 */
package callatix;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runnable for one remote-admin connection; is and os are not opened here and must be assigned
 * from outside before waiting_for_second_session is cleared.
 */
class SERVER_REMOTE_handler implements Runnable {
	ServerStatus server_status_frame = null;

	InputStream is = null;
	OutputStream os = null;
	ObjectOutputStream obj_writer = null;
	ObjectInputStream obj_reader = null;
	/**
	 * Same Vector object as the frame's server_queue at construction time; it is the outbound
	 * mailbox that the run loop drains in FIFO order.
	 */
	Vector server_queue = null;
	/**
	 * Each entry is a Properties holding "name" (the watched user) and "the_tool" (its
	 * UserActivityTools), so a later kill_watcher can find the thread to interrupt.
	 */
	Vector watcher_listing = new Vector();
	/**
	 * Time of the last settings push, in milliseconds, compared against a 5000 ms interval in the
	 * run loop.
	 */
	long server_props_timer = new java.util.Date().getTime();
	callatix.plugin plugin_obj = new callatix.plugin();
	/**
	 * Privilege tokens wrapped in asterisks; a request is allowed when the token with its stars,
	 * such as "*kick_user*", appears anywhere in this string, so "*kick_user*get_reports*" grants
	 * both kick_user and get_reports.
	 */
	String privs = "";
	ServerSession calling_thread = null;
	ServerSession calling_thread2 = null;
	common common_code = new common(false);
	/**
	 * Volatile because another thread clears it to release run; until then run polls it once a
	 * second.
	 */
	public volatile boolean waiting_for_second_session = true;

	public SERVER_REMOTE_handler(ServerStatus server_status_frame,
			String privs, ServerSession calling_thread) throws Exception {
		// The constructor only stores references and takes the frame's queue; no streams are
		// opened until run.
		this.calling_thread = calling_thread;
		this.server_status_frame = server_status_frame;
		server_queue = server_status_frame.server_queue;
		this.privs = privs;

	}

	public void run() {
		Properties receive_prop = null;
		try {
			// Blocks the handler until the second connection is ready, checking once per second.
			while (waiting_for_second_session) {
				Thread.sleep(1000);
			}
			try {
				// The output stream is built before the input stream because the ObjectInputStream
				// constructor blocks until it reads the peer's stream header, so opening input
				// first on both ends could wait forever.
				obj_writer = new ObjectOutputStream(os);
				obj_reader = new ObjectInputStream(is);
				// only the classes a remote-admin client sends: Properties and Vectors of Strings
				obj_reader.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Properties;java.util.Hashtable;java.util.Map$Entry;java.util.Vector;java.lang.String;java.lang.Object;!*"));
			} catch (Exception e) {
				throw e;
			}

			// Marks the frame as having a remote client before any data is queued, so the frame
			// knows a client is attached.
			server_status_frame.client_logged_in = true;
			// These three calls only queue messages; the loop below sends them in this order ahead
			// of anything queued later.
			send_server_props();
			send_initial_log();
			send_reports();

			while (true) {
				receive_prop = null;

				// Polls instead of blocking in readObject, so queued messages keep going out while
				// the client is idle.
				while (is.available() == 0) {

					// At most one queued message is sent per pass, which lets incoming requests be
					// checked between sends.
					if (server_queue.size() > 0) {
						Properties send_prop = (Properties) server_queue
								.elementAt(0);
						server_queue.removeElementAt(0);
						// each message is written whole and at once, never as a reference to an earlier one
						obj_writer.reset();
						// Log messages are dropped instead of sent when the client lacks the
						// add_log token; every other queued type is always written.
						if (send_prop.getProperty("type").equals("add_log")) {
							if (privs.indexOf("*add_log*") >= 0) {
								obj_writer.writeObject(send_prop);
							}
						} else {
							obj_writer.writeObject(send_prop);
						}
						obj_writer.flush();
					}

					// Every 5000 ms a fresh settings snapshot is queued, so the client's view of
					// servers and users refreshes without asking.
					if ((new java.util.Date().getTime() - server_props_timer) > 5000) {
						server_props_timer = new java.util.Date().getTime();
						send_server_props();
					}

					// Sleeps only when there is nothing to send and nothing to read, keeping the
					// idle loop from spinning.
					if (server_queue.size() == 0 && is.available() == 0) {
						Thread.sleep(100);
					}
				}
				// Reads exactly one request; a request without a "type" key throws when compared
				// below and ends the session through the catch block.
				receive_prop = (Properties) obj_reader.readObject();
				// Starts a watcher thread for the named user that reports through the shared
				// queue; repeated requests for the same user add another entry each time.
				if (receive_prop.getProperty("type").equals("user_activity")
						&& privs.indexOf("*user_activity*") >= 0) {

					UserActivityTools the_tool = new UserActivityTools(
							server_status_frame.get_user(receive_prop
									.getProperty("user")), server_status_frame,
							true, receive_prop.getProperty("user"),
							server_queue);
					Properties watch_item = new Properties();
					watch_item.put("name", receive_prop.getProperty("user"));
					watch_item.put("the_tool", the_tool);
					watcher_listing.addElement(watch_item);

					Thread starter = new Thread(the_tool);
					starter.setName(receive_prop.getProperty("user")
							+ "-watcher tools thread (for remote)");
					starter.start();
				}

				else if (receive_prop.getProperty("type").equals("kill_watcher")
						&& privs.indexOf("*kill_watcher*") >= 0) {

					UserActivityTools the_tool = null;
					// Removes only the first entry whose name matches, so each kill_watcher stops
					// one watcher for that user.
					for (int x = 0; x < watcher_listing.size(); x++) {
						Properties item = (Properties) watcher_listing
								.elementAt(x);
						if (item.getProperty("name").equals(
								receive_prop.getProperty("user"))) {
							watcher_listing.removeElementAt(x);
							the_tool = (UserActivityTools) item.get("the_tool");
							break;
						}
					}
					if (the_tool != null) {
						// Stops the watcher by interrupting its thread; nothing happens if no
						// entry matched.
						the_tool.watcher_thread.interrupt();
					}

				}

				else if (receive_prop.getProperty("type").equals("kick_user")
						&& privs.indexOf("*kick_user*") >= 0) {

					server_status_frame.kick(receive_prop
							.getProperty("user"));
				}

				else if (receive_prop.getProperty("type").equals(
						"delayed_kick_user")
						&& privs.indexOf("*passive_kick_user*") >= 0) {

					// Guarded by the passive_kick_user token, not delayed_kick_user as the type
					// name might suggest.
					server_status_frame.delayed_kick_user(receive_prop
							.getProperty("user"));
				}

				else if (receive_prop.getProperty("type").equals("pause_user")
						&& privs.indexOf("*pause_user*") >= 0) {

					server_status_frame.pause_a_user(receive_prop
							.getProperty("user"));
				}

				else if (receive_prop.getProperty("type").equals("ban_user")
						&& privs.indexOf("*ban_user*") >= 0) {

					server_status_frame.ban(receive_prop
							.getProperty("user"));
				}

				// MainFrame's Message User, sent by a remote-admin client
				else if (receive_prop.getProperty("type").equals("msg_user")
						&& privs.indexOf("*msg_user*") >= 0) {

					// The message goes out as command code 550 to the user's session, and a user
					// name with no live session is skipped.
					ServerSession the_user = server_status_frame.get_user(receive_prop
							.getProperty("user"));
					if (the_user != null) {
						the_user.write_command("550", receive_prop.getProperty("msg"));
					}
				}

				else if (receive_prop.getProperty("type")
						.equals("server_settings")
						&& privs.indexOf("*server_settings_write*") >= 0) {

					// Replaces the frame's settings with the client's Properties object and saves
					// it, with no reply; server_settings_write below does the same but also
					// reports the result.
					server_status_frame.server_settings = (Properties) receive_prop
							.get("data");
					server_status_frame.save_settings();
				} else if (receive_prop.getProperty("type").equals(
						"start_server")
						&& privs.indexOf("*start_server*") >= 0) {

					server_status_frame.start_server();
				} else if (receive_prop.getProperty("type").equals("stop_server")
						&& privs.indexOf("*stop_server*") >= 0) {

					server_status_frame.stop_all_servers();
				} else if (receive_prop.getProperty("type").equals(
						"stop_a_server")
						&& privs.indexOf("*stop_server*") >= 0) {

					// A "number" that is not an integer throws NumberFormatException, which ends
					// the session like any other failure.
					server_status_frame.stop_this_server(Integer
							.parseInt(receive_prop.getProperty("number")));
				} else if (receive_prop.getProperty("type").equals(
						"start_a_server")
						&& privs.indexOf("*start_server*") >= 0) {

					server_status_frame.start_this_server(Integer
							.parseInt(receive_prop.getProperty("number")));
				} else if (receive_prop.getProperty("type").equals(
						"stop_server_kick")
						&& privs.indexOf("*stop_server_kick*") >= 0) {

					// Servers are stopped before users are kicked, so no new logins arrive while
					// sessions are dropped.
					server_status_frame.stop_all_servers();
					server_status_frame.kick_all_users();
				} else if (receive_prop.getProperty("type").equals(
						"server_settings_write")) {
					// Unlike most branches, a missing privilege here still gets an answer, "ACCESS
					// DENIED", so the client is not left waiting.
					if (privs.indexOf("*server_settings_write*") >= 0) {

						server_status_frame.server_settings = (Properties) receive_prop
								.get("data");
						server_status_frame.save_settings();

						Properties send_prop = new Properties();
						send_prop.put("type", "settings_result");
						send_prop.put("result", "Settings saved");
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "settings_result");
						send_prop.put("result", "ACCESS DENIED");
						server_queue.addElement(send_prop);
					}

				}

				else if (receive_prop.getProperty("type").equals("get_reports")
						&& privs.indexOf("*get_reports*") >= 0) {

					send_reports();

				}

				else if (receive_prop.getProperty("type").equals(
						"rename_users_dir")
						&& privs.indexOf("*server_settings_write*") >= 0) {

					try {
						// Both names are joined straight onto server_path, so server_path is
						// expected to end in a separator.
						File renamer = new File(
								server_status_frame.server_path
										+ receive_prop
												.getProperty("original_name"));
						File renamed = new File(
								server_status_frame.server_path
										+ receive_prop
												.getProperty("new_name"));
						// both names stay inside the server path
						String root = new File(server_status_frame.server_path).getCanonicalPath() + File.separator;
						if (renamer.getCanonicalPath().startsWith(root)
								&& renamed.getCanonicalPath().startsWith(root)) {
							// The boolean result of renameTo is ignored, and any exception in this
							// branch is swallowed, so the client gets no feedback either way.
							renamer.renameTo(renamed);
						}
					} catch (Exception nullp) {
					}

				}

				else if (receive_prop.getProperty("type").equals(
						"get_user_list_and_inheritance")) {
					if (privs.indexOf("*get_user_list_and_inheritance*") >= 0) {

						Vector listing = new Vector();
						// Reads from the folder server_path + "users_" + server + "/", for example
						// "users_1/" for server "1".
						plugin_obj
								.get_user_group_list(listing,
										server_status_frame.server_path
												+ "users_"
												+ receive_prop
														.getProperty("server")
												+ "/");

						Properties send_prop = new Properties();
						send_prop.put("type", "user_list_and_inheritance");
						send_prop.put("listing", listing);
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "user_list_and_inheritance");
						send_prop.put("listing", new Vector());
						server_queue.addElement(send_prop);
					}
				}

				else if (receive_prop.getProperty("type").equals(
						"get_mirror_list")) {

					if (privs.indexOf("*modify_mirrors*") >= 0) {

						Vector listing = plugin_obj
								.get_mirror_list(server_status_frame.server_path);

						Properties send_prop = new Properties();
						send_prop.put("type", "mirror_list");
						send_prop.put("listing", listing);
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "mirror_list");
						send_prop.put("listing", new Vector());
						server_queue.addElement(send_prop);
					}
				}

				else if (receive_prop.getProperty("type")
						.equals("write_user")
						&& privs.indexOf("*write_user*") >= 0) {

					plugin_obj.write_user(receive_prop
							.getProperty("server"), receive_prop
							.getProperty("user"), Integer
							.parseInt(receive_prop.getProperty("index")),
							(Properties) receive_prop.get("data"),
							server_status_frame.server_path);

				}

				else if (receive_prop.getProperty("type").equals(
						"write_new_user")
						&& privs.indexOf("*write_user*") >= 0) {

					// The "Users & Groups" group name selects the write_user call without a group
					// argument; any other group name is passed on as the last argument.
					if (receive_prop.getProperty("group", "").equals(
							"Users & Groups")) {
						plugin_obj.write_user(
								receive_prop.getProperty("server"),
								receive_prop.getProperty("user"), Integer
										.parseInt(receive_prop
												.getProperty("index")),
								(Properties) receive_prop.get("data"),
								server_status_frame.server_path);
					} else {
						plugin_obj.write_user(
								receive_prop.getProperty("server"),
								receive_prop.getProperty("user"), Integer
										.parseInt(receive_prop
												.getProperty("index")),
								(Properties) receive_prop.get("data"),
								server_status_frame.server_path, receive_prop
										.getProperty("group"));
					}

				}

				else if (receive_prop.getProperty("type").equals(
						"delete_user_parts")
						&& privs.indexOf("*delete_user_parts*") >= 0) {

					// "start" and "stop" must both parse as integers or the session ends.
					plugin_obj.delete_user_parts(receive_prop
							.getProperty("server"), receive_prop
							.getProperty("user"), Integer
							.parseInt(receive_prop.getProperty("start")),
							Integer.parseInt(receive_prop.getProperty("stop")),
							server_status_frame.server_path);
				}

				else if (receive_prop.getProperty("type").equals("delete_user")
						&& privs.indexOf("*delete_user*") >= 0) {

					plugin_obj
							.delete_user(receive_prop.getProperty("server"),
									receive_prop.getProperty("user"),
									server_status_frame.server_path);
				}

				else if (receive_prop.getProperty("type").equals("get_user")) {
					if (privs.indexOf("*get_user*") >= 0) {

						// Looks the user up through the frame's user manager, which resolves
						// inherited settings, rather than through plugin_obj.
						Properties user = server_status_frame.user_manager_obj.get_user_inherits(
								receive_prop.getProperty("server"),
								receive_prop.getProperty("user"), Integer
										.parseInt(receive_prop
												.getProperty("index")));

						Properties send_prop = new Properties();
						send_prop.put("type", "return_user");
						send_prop.put("user", receive_prop
								.getProperty("user"));
						send_prop.put("data", user.clone());
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "return_user");
						// The denied reply puts an empty Properties under "user" and sends no
						// "data" key.
						send_prop.put("user", new Properties());
						server_queue.addElement(send_prop);
					}
				}

				else if (receive_prop.getProperty("type").equals("get_group")) {
					if (privs.indexOf("*get_user*") >= 0) {

						// The plugin's group result is wrapped in a DefaultMutableTreeNode before
						// it is queued for the object stream.
						DefaultMutableTreeNode group = new DefaultMutableTreeNode(
								plugin_obj.get_group(receive_prop
										.getProperty("server"), receive_prop
										.getProperty("name"),
										server_status_frame.server_path));

						Properties send_prop = new Properties();
						send_prop.put("type", "return_group");
						send_prop.put("user", receive_prop
								.getProperty("name"));
						send_prop.put("group", group);
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "return_group");
						send_prop.put("user", receive_prop
								.getProperty("name"));
						// The denied reply uses an empty string under "group" where a tree node
						// would otherwise be.
						send_prop.put("group", "");
						server_queue.addElement(send_prop);
					}
				}

				else if (receive_prop.getProperty("type").equals("rename_user")
						&& privs.indexOf("*write_user*") >= 0) {
					// Failures while renaming are swallowed, so a failed rename sends nothing and
					// keeps the session open.
					try {
						plugin_obj.rename_user(receive_prop
								.getProperty("server"), receive_prop
								.getProperty("original"), receive_prop
								.getProperty("new"),
								server_status_frame.server_path);
					} catch (Exception e) {
					}

				}

				else if (receive_prop.getProperty("type").equals("change_name")
						&& privs.indexOf("*change_name*") >= 0) {

					plugin_obj.change_name(receive_prop
							.getProperty("server"), receive_prop
							.getProperty("original"), receive_prop
							.getProperty("new"), server_status_frame.server_path);
				}

				else if (receive_prop.getProperty("type").equals("write_mirror")
						&& privs.indexOf("*modify_mirrors*") >= 0) {

					plugin_obj.write_mirror(receive_prop
							.getProperty("mirror"), (Properties) receive_prop
							.get("data"), server_status_frame.server_path);
				}

				else if (receive_prop.getProperty("type").equals(
						"delete_mirror")
						&& privs.indexOf("*modify_mirrors*") >= 0) {

					plugin_obj.delete_mirror(receive_prop
							.getProperty("mirror"), server_status_frame.server_path);
				}

				else if (receive_prop.getProperty("type").equals("get_mirror")) {
					if (privs.indexOf("*modify_mirrors*") >= 0) {

						Properties mirror = plugin_obj.read_mirror(receive_prop
								.getProperty("mirror"),
								server_status_frame.server_path);

						Properties send_prop = new Properties();
						send_prop.put("type", "return_mirror");
						send_prop.put("mirror", mirror.clone());
						server_queue.addElement(send_prop);
					} else {
						Properties send_prop = new Properties();
						send_prop.put("type", "return_mirror");
						send_prop.put("mirror", new Properties());
						server_queue.addElement(send_prop);
					}
				}

				else if (receive_prop.getProperty("type").equals(
						"get_local_listing")
						&& privs.indexOf("*get_local_listing*") >= 0) {

					String path = receive_prop.getProperty("path");
					// on Mac OS X, map the virtual "/localhost/" root to the boot volume and other paths under /Volumes
					if (common_code.machine_is_x() && !path.equals("/")) {
						if (path.startsWith("/localhost/")) {
							path = common_code.replace_str(path,
									"/localhost/", "/./");
						} else {
							path = "/Volumes" + path;
						}
					}
					// The mapped path is passed twice, in the second and fifth argument positions
					// of get_local_list.
					Vector the_list = server_status_frame.user_manager_obj.get_local_list(
							receive_prop.getProperty("server"), path,
							receive_prop.getProperty("user"), Integer
									.parseInt(receive_prop.getProperty("index")),
							path);

					Properties send_prop = new Properties();
					send_prop.put("type", "return_local_listing");
					send_prop.put("list", the_list.clone());
					server_queue.addElement(send_prop);
				}

				else if (receive_prop.getProperty("type").equals(
						"get_real_local_listing")
						&& privs.indexOf("*get_real_local_listing*") >= 0) {

					Vector the_list = new Vector();

					// "single_file" must be present, as a missing value throws here; "false" lists
					// a whole directory and any other value describes one entry.
					if (receive_prop.getProperty("single_file").equals("false")) {
						File dir = new File(receive_prop.getProperty("path"));
						String[] item_list = dir.list();
						if (item_list != null) {
							for (int xx = 0; xx < item_list.length; xx++) {
								// Entry names are appended directly to "path", so the path must
								// end in a separator for the File to point inside the directory.
								File test = new File(receive_prop
										.getProperty("path")
										+ item_list[xx]);
								// remote_item supplies the "type" and "dir" values that
								// get_list_data copies or tests for every entry.
								Properties dir_item = get_list_data(test,
										item_list[xx], (Properties) receive_prop
												.get("remote_item"));
								the_list.addElement(dir_item);
							}
						}
					} else {
						// The single entry's file name comes from remote_item's "name", joined
						// onto the given path.
						File test = new File(receive_prop.getProperty("path")
								+ ((Properties) receive_prop.get("remote_item"))
										.getProperty("name"));
						Properties dir_item = get_list_data(test,
								((Properties) receive_prop.get("remote_item"))
										.getProperty("name"),
								(Properties) receive_prop.get("remote_item"));
						the_list.addElement(dir_item);
					}

					Properties send_prop = new Properties();
					send_prop.put("type", "return_real_local_listing");
					send_prop.put("real_list", the_list.clone());
					server_queue.addElement(send_prop);
				}

				else if (receive_prop.getProperty("type").equals(
						"get_mirror_local_listing")
						&& privs.indexOf("*modify_mirrors*") >= 0) {

					// Uses this class's own get_local_list, which handles the Windows and Mac
					// roots, instead of the user manager's listing.
					Vector the_list = get_local_list(
							server_status_frame.user_manager_obj,
							receive_prop.getProperty("path"));

					Properties send_prop = new Properties();
					send_prop.put("type", "return_mirror_local_listing");
					send_prop.put("list", the_list.clone());
					server_queue.addElement(send_prop);
				}

				else if (receive_prop.getProperty("type").equals(
						"get_mirror_real_local_listing")
						&& privs.indexOf("*modify_mirrors*") >= 0) {

					Vector the_list = new Vector();

					// Same listing steps as get_real_local_listing, but guarded by modify_mirrors
					// and answered with a mirror-specific reply type.
					if (receive_prop.getProperty("single_file").equals("false")) {
						File dir = new File(receive_prop.getProperty("path"));
						String[] item_list = dir.list();
						if (item_list != null) {
							for (int xx = 0; xx < item_list.length; xx++) {
								File test = new File(receive_prop
										.getProperty("path")
										+ item_list[xx]);
								Properties dir_item = get_list_data(test,
										item_list[xx], (Properties) receive_prop
												.get("remote_item"));
								the_list.addElement(dir_item);
							}
						}
					} else {
						File test = new File(receive_prop.getProperty("path")
								+ ((Properties) receive_prop.get("remote_item"))
										.getProperty("name"));
						Properties dir_item = get_list_data(test,
								((Properties) receive_prop.get("remote_item"))
										.getProperty("name"),
								(Properties) receive_prop.get("remote_item"));
						the_list.addElement(dir_item);
					}

					Properties send_prop = new Properties();
					send_prop.put("type", "return_mirror_real_local_listing");
					send_prop.put("real_list", the_list.clone());
					server_queue.addElement(send_prop);
				}

			}

		} catch (Exception e) {
			// Every failure, including the client closing the stream, ends up here and is logged
			// as a disconnect.
			server_status_frame.append_log("REMOTE ADMIN DISCONNECT:" + e, "ERROR", null);
			try {
				// Logs the last request read; if none was read receive_prop is null and the inner
				// catch swallows the resulting exception.
				server_status_frame.append_log("REMOTE ADMIN DISCONNECT(DATA):"
						+ receive_prop.toString(), "ERROR", null);
			} catch (Exception e4) {
			}
			is = null;
			os = null;
			// Stops the owning session and drops its data sockets so it finishes alongside this
			// handler.
			calling_thread.not_done = false;
			calling_thread.data_sock = null;
			calling_thread2.data_sock = null;
			calling_thread.this_thread.interrupt();
			// The frame gets a new empty queue and is marked as having no client, while this
			// handler keeps its reference to the old one.
			server_status_frame.server_queue = new Vector();
			server_status_frame.client_logged_in = false;
			// Each watcher started for this client is interrupted, and a failure on one entry does
			// not stop the others.
			for (int x = 0; x < watcher_listing.size(); x++) {
				try {
					Properties item = (Properties) watcher_listing.elementAt(x);
					UserActivityTools the_tool = (UserActivityTools) item
							.get("the_tool");
					the_tool.watcher_thread.interrupt();
				} catch (Exception exx) {
				}
			}
		}

	}

	/**
	 * Lists a local directory as Properties with "name" and "type" ("DIR" or "FILE"), sorted by
	 * name through the given UserTools; any exception, such as list() returning null for a missing
	 * directory, returns whatever was collected so far, unsorted.
	 */
	public Vector get_local_list(UserTools ut, String path) {
		Vector the_list = new Vector();
		try {
			File dir = new File(path);
			String[] item_list = dir.list();
			// Room for up to 26 drive names found at the Windows root.
			String[] temp_dir_list = new String[26];
			if (path.equals("/") && common_code.machine_is_windows()) {
				// the root on Windows lists the existing drive letters
				int dir_list_len = 0;
				File test_drive = null;
				// Probes drive letters by character code, starting at x=2, which gives 'c' (2 + 97
				// = 99), and keeps only paths that exist.
				for (int x = 2; x <= 26; x++) {
					test_drive = new File("/" + (char) (x + 97) + ":\\/");
					if (test_drive.exists()) {
						temp_dir_list[dir_list_len] = (char) (x + 97) + ":\\";
						dir_list_len++;
					}
				}
				// Copies the found drive names into an array of exactly that length, so no empty
				// slots reach the loop below.
				item_list = new String[dir_list_len];
				for (int x = 0; x < dir_list_len; x++) {
					item_list[x] = temp_dir_list[x];
				}
			} else if (path.equals("/") && common_code.machine_is_x()) {
				// At the Mac root, "localhost" stands for the boot volume and comes first,
				// followed by each entry of /Volumes.
				File test_drive = new File("/Volumes/");
				String[] other_volumes = test_drive.list();
				item_list = new String[other_volumes.length + 1];
				item_list[0] = "localhost";
				for (int x = 0; x < other_volumes.length; x++) {
					item_list[x + 1] = other_volumes[x];
				}
			} else if (common_code.machine_is_x() && !path.equals("/")) {
				// Reverses the virtual root naming so the real directory is listed, with the same
				// mapping as the get_local_listing request.
				if (path.startsWith("/localhost/")) {
					path = common_code.replace_str(path, "/localhost/", "/./");
				} else {
					path = "/Volumes" + path;
				}
				dir = new File(path);
				item_list = dir.list();
			}

			for (int x = 0; x < item_list.length; x++) {
				Properties item = new Properties();
				File test = new File(path + item_list[x]);
				// ".DS_Store" entries are skipped, matched case-insensitively.
				if (item_list[x].toUpperCase().equals(".DS_STORE")) {

				} else {
					item.put("name", item_list[x]);
					item.put("type", "FILE");
					// At the root every entry, such as a drive or volume name, is marked DIR even
					// if isDirectory would say otherwise.
					if (test.isDirectory() || path.equals("/")) {
						item.put("type", "DIR");
					}
					the_list.addElement(item);
				}
			}

			ut.do_sort(the_list, "name");

		} catch (Exception e) {
		}
		return the_list;

	}

	/**
	 * Queues a snapshot of the settings, server list and user session lists; clone keeps later
	 * changes in the frame out of the message already queued.
	 */
	public void send_server_props() throws Exception {
		Properties send_prop = new Properties();
		send_prop.put("type", "server_settings");

		send_prop.put("data", server_status_frame.server_settings.clone());
		send_prop
				.put("server_list", server_status_frame.server_list_model.clone());
		send_prop.put("user_list", server_status_frame.user_session_list_names
				.clone());
		send_prop.put("user_list_names",
				server_status_frame.user_session_list_display_names.clone());

		server_queue.addElement(send_prop);
	}

	/**
	 * Sends the whole server log as one string under the add_log type, so it only reaches clients
	 * holding the add_log token.
	 */
	public void send_initial_log() {
		Properties send_prop = new Properties();
		send_prop.put("type", "add_log");
		send_prop.put("log_data", server_status_frame.server_log_file
				.toString());

		server_queue.addElement(send_prop);
	}

	/**
	 * Queues seven stats messages, overall and weekly transfers, failed downloads and logins, and
	 * only when privs holds get_reports; otherwise nothing is sent.
	 */
	public void send_reports() {
		if (privs.indexOf("*get_reports*") >= 0) {

			Properties send_prop = new Properties();
			send_prop.put("type", "overall_download_stats");
			send_prop.put("data", server_status_frame.overall_download_stats);
			server_queue.addElement(send_prop.clone());

			send_prop = new Properties();
			send_prop.put("type", "overall_upload_stats");
			send_prop.put("data", server_status_frame.overall_upload_stats);
			server_queue.addElement(send_prop.clone());

			send_prop = new Properties();
			send_prop.put("type", "weekly_download_stats");
			send_prop.put("data", server_status_frame.weekly_download_stats);
			server_queue.addElement(send_prop.clone());


			send_prop = new Properties();
			send_prop.put("type", "weekly_upload_stats");
			send_prop.put("data", server_status_frame.weekly_upload_stats);
			server_queue.addElement(send_prop.clone());


			send_prop = new Properties();
			send_prop.put("type", "overall_failed_down_stats");
			send_prop.put("data",
					server_status_frame.overall_failed_down_stats);
			server_queue.addElement(send_prop.clone());

			send_prop = new Properties();
			send_prop.put("type", "overall_login_stats");
			send_prop.put("data", server_status_frame.overall_login_stats);
			server_queue.addElement(send_prop.clone());

			send_prop = new Properties();
			send_prop.put("type", "overall_unique_login_stats");
			send_prop.put("data",
					server_status_frame.overall_unique_login_stats);
			server_queue.addElement(send_prop.clone());
		}

	}

	/**
	 * Builds one FTP-style listing entry for a local file with fixed permissions, owner and group,
	 * a month name, a zero-padded day and a time. item must have a "type" value, and its "dir" is
	 * copied into the entry.
	 */
	public Properties get_list_data(File test, String item_name, Properties item) {
		// Index 0 is unused because Calendar.MONTH is zero-based and gets one added below, so
		// January (0) maps to month_list[1].
		String[] month_list = new String[13];
		month_list[1] = "Jan";
		month_list[2] = "Feb";
		month_list[3] = "Mar";
		month_list[4] = "Apr";
		month_list[5] = "May";
		month_list[6] = "Jun";
		month_list[7] = "Jul";
		month_list[8] = "Aug";
		month_list[9] = "Sep";
		month_list[10] = "Oct";
		month_list[11] = "Nov";
		month_list[12] = "Dec";
		Properties dir_item = new Properties();

		dir_item.put("name", item_name);

		// An item typed "DD" is treated as a directory even when no such directory exists locally.
		if (test.isDirectory() || item.getProperty("type").equals("DD")) {
			dir_item.put("type", "DIR");
			dir_item.put("permissions", "drwx------");
			dir_item.put("size", "0");
			dir_item.put("real_path", test.getAbsolutePath());
		} else {
			dir_item.put("type", "FILE");
			dir_item.put("permissions", "-rwx------");

			try {
				// If the size lookup throws, the entry has no "size" key at all.
				dir_item.put("size",
						String.valueOf(server_status_frame.common_code
								.get_file_size(test.getAbsolutePath())));
			} catch (Exception ex_1) {
			}

			dir_item.put("real_path", test.getAbsolutePath());
		}

		dir_item.put("num_items", "1");
		dir_item.put("dir", item.getProperty("dir"));

		dir_item.put("owner", "user");
		dir_item.put("group", "group");

		String date_string = "";
		Calendar file_date = new GregorianCalendar();

		// "DD" items carry the current time, since there may be no file whose modification time
		// could be read.
		if (item.getProperty("type").equals("DD")) {
			file_date.setTime(new java.util.Date());
		} else {
			file_date.setTime(new java.util.Date(test.lastModified()));
		}

		dir_item.put("month", month_list[file_date.get(Calendar.MONTH) + 1]);

		date_string = "";
		// Days are zero-padded with a trailing space, so the 5th becomes "05 ".
		if (file_date.get(Calendar.DAY_OF_MONTH) < 10) {
			date_string = "0";
		}

		date_string += "" + file_date.get(Calendar.DAY_OF_MONTH) + " ";
		dir_item.put("day", date_string);

		date_string = "";
		// Hours and minutes are each padded to two digits, so 9:05 becomes "09:05" rather than
		// "9:5".
		if (file_date.get(Calendar.HOUR_OF_DAY) < 10) {
			date_string = "0";
		}
		date_string += "" + file_date.get(Calendar.HOUR_OF_DAY) + ":";
		if (file_date.get(Calendar.MINUTE) < 10) {
			date_string += "0";
		}
		date_string += "" + file_date.get(Calendar.MINUTE);
		dir_item.put("time_or_year", date_string);
		dir_item.put("local", "true");

		return dir_item;
	}

}
