/*
 * Connects to FTP servers and lists directories for a virtual tree of Properties items, whose keys
 * include dir, name, type, ip, port, user, pass and root_dir, merging remote listings, local disk
 * listings and listings answered through a queue. The parallel vectors connections and
 * connection_streams hold, at the same index, a cloned item and its map of control reader and
 * writer. check_for and check_for_add find that index by user, ip and port, and do_connection logs
 * in and appends a new pair. get_listing walks all items for a path, applies hides, renames and
 * get_privs, and hands each directory to do_listing, which uses local_list or a PASV LIST
 * exchange. Results are cached in dir_cache, and next_in_list rotates a group's servers through
 * shared counters, replacing the cache whenever it moves.
 */
package callatix;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// remote server connection and control routines


public class mirror_remote_handler
{
    /**
     * Cloned items of the open connections; entry i belongs to entry i of connection_streams, so
     * both vectors must grow and shrink together, as do_connection and remove_stream do.
     */
    public Vector connections = new Vector();
    /**
     * Per-connection maps holding the control reader under "is", the writer under "os",
     * "connected" as "false" or "true" and, once logged in, "server_type" taken from the SYST
     * reply.
     */
    public Vector connection_streams = new Vector();
    /**
     * Reader and writer of whichever connection was used last; do_connection, send_data,
     * send_data_raw and do_listing each reload them from a stream map before use, so they point at
     * different sockets over time.
     */
    public BufferedReader is = null;
    public BufferedOutputStream os = null;
    String CRLF = "\r\n";
    common common_code = new common(false);

    /**
     * Thread that last ran do_connection; kill interrupts it after closing every connection.
     */
    public Thread this_thread = null;

    /**
     * Lets get_listing advance the round robin only once per handler: the first RD item it meets
     * calls next_in_list and clears this flag, and nothing in this class sets it back to true.
     */
    public boolean ok_to_do_next_in_list=true;


    /**
     * Passed to every new dir_cache; turn_off_caching clears it, so caches made later, including
     * those made by next_in_list, are built with false too.
     */
    public boolean caching_ok=true;
    dir_cache cache = new dir_cache(caching_ok);
    /**
     * Shared log buffer; write_str and read_str insert each line at position 0, so the newest line
     * comes first. Null turns logging off.
     */
    StringBuffer remote_log = null;


    /**
     * When true, local listings are requested by adding a request to client_queue and waiting for
     * the reply in mirror_manager_incoming_queue instead of reading the disk here.
     */
    public boolean fake_server = false;
    /**
     * Reply channel for the fake_server listings: local_list polls its "real_local_listing_ready"
     * flag and takes the "real_list" vector from it.
     */
    public Properties mirror_manager_incoming_queue=null;
    public Vector client_queue=null;


    Properties server_settings=new Properties();


    /**
     * Used when local listings may come from another component; the queue and the client vector
     * are only read when fake_server is true.
     */
    public mirror_remote_handler(StringBuffer remote_log,boolean fake_server,Properties mirror_manager_incoming_queue,Vector client_queue)
    {
    	this.remote_log = remote_log;
    	this.fake_server=fake_server;
    	this.mirror_manager_incoming_queue=mirror_manager_incoming_queue;
    	this.client_queue=client_queue;
    	
    	if (server_settings!=null)
    		this.server_settings=server_settings;
    	
    }
    /**
     * Leaves fake_server false and both queues null, so local listings always read the disk
     * directly.
     */
    public mirror_remote_handler(StringBuffer remote_log)
    {
        this.remote_log = remote_log;
    }

    /**
     * Builds a new cache so every entry stored before the switch is dropped.
     */
    public void turn_off_caching()
    {
        caching_ok=false;
        cache = new dir_cache(caching_ok);
    }

    /**
     * Closes connections from the last index down, so the removals in remove_stream do not shift
     * indexes still to be visited; any failure, such as this_thread still being null, is
     * swallowed.
     */
    public void kill()
    {
        try
        {
            for (int i = connections.size() - 1; i >= 0; i--)
            {
                remove_stream(i);
            }

            this_thread.interrupt();
        }
        catch (Exception e)
        {
        }


    }


    /**
     * Opens a control connection to the item's ip and port, logs in with USER and PASS, stores the
     * upper-cased SYST reply and returns true on success. A new stream map and a clone of the item
     * are appended before connecting, so on false the caller has to remove the last entry, as
     * check_for_add does. Exceptions whose text contains "Interrupted" are rethrown so a killed
     * thread stops; other failures give false. The parameters after item are not used here.
     */
    public boolean do_connection(Properties item, String path, Vector all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        this_thread = Thread.currentThread();

        // A Properties is used as the map so later code can cast it back to Properties and call
        // getProperty on it.
        Hashtable stream_map = new Properties();
        connection_streams.addElement(stream_map);
        // Cloned so later changes to the caller's item do not alter the stored user, ip and port
        // that check_for compares.
        connections.addElement(item.clone());
        // The killer thread interrupts this thread after the item's timeout in seconds, e.g. "30"
        // gives 30000 ms; every exit path below interrupts it so a finished login is not cut off
        // later. An interrupt does not end a blocked socket read, so the socket's reads time out
        // after the same seconds, and a silent server fails the login.
        Thread timeout_thread = new Thread(new ThreadKiller(null, (Integer.parseInt(item.getProperty("timeout")) * 1000), Thread.currentThread()));
        timeout_thread.start();

        try
        {
            // Any failure to open the socket, including a port value that does not parse, is
            // caught below and turns into false.
            Socket hostSocket = new Socket(item.getProperty("ip"), Integer.parseInt(item.getProperty("port")));
            hostSocket.setSoTimeout(Integer.parseInt(item.getProperty("timeout")) * 1000);
            stream_map.put("is", new BufferedReader(new InputStreamReader(hostSocket.getInputStream())));
            stream_map.put("os", new BufferedOutputStream(hostSocket.getOutputStream()));
            // "connected" false marks that the login below still has to run on this stream.
            stream_map.put("connected", "false");

        }
        catch (Exception e)
        {
        	timeout_thread.interrupt();
            // Interrupts are recognised by the exception text, so an interrupt from the killer
            // thread propagates instead of being reported as an ordinary connect failure.
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
            return false;
        }


        try
        {
            String reply = "";
            // The map appended above is the last element, so pos addresses it.
            int pos = connection_streams.size() - 1;

            Properties stream_map2 = (Properties) connection_streams.elementAt(pos);
            is = (BufferedReader) stream_map2.get("is");
            os = (BufferedOutputStream) stream_map2.get("os");

            // A fresh map always holds "false" here, so the login below always runs for a new
            // connection.
            if (stream_map2.getProperty("connected").equals("false"))
            {
                // Lines before the first "220 " reply, such as greeting lines starting "220-", are
                // read and dropped; a silent server is ended by the read timeout, and a closed
                // stream by the exception that follows a null line.
                while (true)
                {
                    reply = read_str(is);

                    if (reply.startsWith("220 "))
                    {
                        break;
                    }
                }

                write_str ("USER " + item.getProperty("user") + CRLF,os);

                // Only a "331 " reply ends this wait; any other line is skipped, and a server that
                // never sends one leaves the read timeout to end it.
                while (true)
                {
                    reply = read_str(is);

                    if (reply.startsWith("331 "))
                    {
                        break;
                    }
                }

                // The stored password goes through common_code.decode_pass before it is sent;
                // write_str logs this line as "PASS ***".
                write_str ("PASS " + common_code.decode_pass(item.getProperty("pass")) + CRLF,os);

                while (true)
                {
                    reply = read_str(is);

                    // After 230 the SYST reply line is read once and upper-cased, e.g. "215 UNIX
                    // Type: L8" becomes "215 UNIX TYPE: L8"; do_listing picks its LIST parser by
                    // searching this string for VMS, NETWARE or MACOS.
                    if (reply.startsWith("230 "))
                    {
                        write_str ("SYST" + CRLF,os);
                        String server_type = read_str(is);
                        server_type = server_type.toUpperCase();

                        stream_map2.put("server_type", server_type);
                        stream_map2.put("connected", "true");
                        break;
                    }

                    // Any 4xx or 5xx reply to PASS closes both streams and reports failure; the
                    // map and clone stay appended for the caller to remove.
                    if (reply.startsWith("5") || reply.startsWith("4"))
                    {
                        os.flush();
                        os.close();
                        is.close();
                        timeout_thread.interrupt();
                        return false;
                    }
                }
            }
        }
        catch (Exception e)
        {
        	timeout_thread.interrupt();
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
            return false;
        }

        timeout_thread.interrupt();
        return true;

    }


    /**
     * Lists a local directory for item: an empty name lists every entry of root_dir+cwd, a
     * non-empty name gives one entry for root_dir+cwd+name. Entries come from the cache, from the
     * fake_server queue or from the disk through set_extra_list_data, and a fresh result is cached
     * under ip+user+root_dir+cwd+name. Entries are appended to list, so earlier contents are kept
     * and, when a fresh result is cached, copied into the cache as well. Unlike do_listing,
     * entries are not cloned here.
     */
    public void local_list(Vector list, Properties item, String cwd, Vector all_items, String path) throws Exception
    {
        boolean from_actual = true;
        boolean cache_it = false;

        // Paths are joined by plain concatenation, e.g. "/data/" and "sub/" give "/data/sub/";
        // file names are later appended to this path the same way, with no separator added.
        String root_dir = (item.getProperty("root_dir")) + cwd;

        if (cache.contains(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name")))
        {
            Vector cached_list = cache.get(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name"));

            for (int x = 0; x < cached_list.size(); x++)
            {
                list.addElement(cached_list.elementAt(x));
            }

            from_actual = false;
        }
        else
        {
            cache_it = true;
        }

        if (from_actual)
        {
        	
            // An empty name means the item stands for a whole directory; a non-empty name lists
            // only that one entry.
            if ((item.getProperty("name")).equals(""))
            {
            	if (fake_server)
            	{
                    // The request carries the directory path and the item so the receiver can
                    // build the entries; single_file "false" asks for the whole directory.
                    Properties request=new Properties();
                    request.put("type", "get_mirror_real_local_listing");
                    request.put("path",root_dir);
                    request.put("remote_item",item);
                    request.put("single_file", "false");
                    
                    // The flag is set to "false" before the request is queued, so a reply that
                    // sets it to ready at once is not overwritten.
                    mirror_manager_incoming_queue.put("real_local_listing_ready", "false");
                    client_queue.addElement(request);
                    
                    // Polls every 100 ms with no time limit; an interrupt during sleep is
                    // swallowed, so the loop only ends once the flag holds something other than
                    // "false".
                    while (mirror_manager_incoming_queue.getProperty("real_local_listing_ready").equals("false"))
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch(Exception e){}
                        
                    }
                    
                    // The listing is taken and removed and the flag is reset to "false", so the
                    // next request starts from the same state.
                    Vector real_list=(Vector)mirror_manager_incoming_queue.get("real_list");
                    mirror_manager_incoming_queue.remove("real_list");
                    mirror_manager_incoming_queue.put("real_local_listing_ready", "false");
                    
                    for (int i=0;i<real_list.size();i++)
                    {
                 	   list.addElement(real_list.elementAt(i)); 
                    }
            	}
            	else
            	{
                    // File.list returns null when root_dir is not a directory or cannot be read;
                    // then nothing is added and an empty result is cached.
                    String[] real_local_list=new File(root_dir).list();
                    if (real_local_list!=null)
                    {
                     	for (int xx=0;xx<real_local_list.length;xx++)
                     	{
 	                      // Each name is joined to root_dir without a separator and turned into a
 	                      // listing entry with the bare name as its listed name.
 	                      list.addElement(set_extra_list_data(new File(root_dir + real_local_list[xx]),item, real_local_list[xx], all_items, path));
                     	}
                    }
            	}
            }
            else
            {
            	if (fake_server)
            	{
                    Properties request=new Properties();
                    request.put("type", "get_mirror_real_local_listing");
                    request.put("path",root_dir);
                    request.put("single_file", "true");
                    request.put("remote_item",item);
                    
                    mirror_manager_incoming_queue.put("real_local_listing_ready", "false");
                    client_queue.addElement(request);
                    
                    while (mirror_manager_incoming_queue.getProperty("real_local_listing_ready").equals("false"))
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch(Exception e){}
                        
                    }
                    
                    Vector real_list=(Vector)mirror_manager_incoming_queue.get("real_list");
                    mirror_manager_incoming_queue.remove("real_list");
                    mirror_manager_incoming_queue.put("real_local_listing_ready", "false");
                    
                    for (int i=0;i<real_list.size();i++)
                    {
                 	   list.addElement(real_list.elementAt(i)); 
                    }
            	}
            	else
            	{
            		// The item's own name is both appended to root_dir for the disk lookup and
            		// used as the listed name.
            		list.addElement(set_extra_list_data(new File(root_dir + item.getProperty("name")), item, item.getProperty("name"), all_items, path));
            	}
            }
        }

        if (cache_it)
        {
            Vector cached_list = new Vector();

            for (int x = 0; x < list.size(); x++)
            {
                cached_list.addElement(list.elementAt(x));
            }

            cache.add(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name"), cached_list);
        }
    }


    /**
     * Finds the entry for the last segment of path by listing the parent with get_listing and
     * comparing names with any trailing slash removed, e.g. "/pub/docs/" lists "/pub/" and looks
     * for "docs". Returns the first match, or null when none matches. Because the listing goes
     * through get_listing, the cache, renames, hides and round robin rules all apply.
     */
    public Properties get_item(Vector all_items, String path, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        Vector list = new Vector();
        get_listing(list, all_items, all_but_last(path), counters, force, reset, reset_value, group);
        Properties item = null;
        String name = last(path);

        for (int x = 0; x < list.size(); x++)
        {
            item = (Properties)list.elementAt(x);

            if (item.getProperty("name").equals(smart_cut(name)))
            {
                return item;
            }
        }

        return null;
    }


    /**
     * Resolves path against the RD items of user_info and returns a clone extended with privs,
     * root_dir, local and, for items whose ip is "local", real_path. An RD item whose dir equals
     * path exactly is preferred; only when none exists is the first RD item whose dir is a prefix
     * of path used. Returns null when neither is found; the items in user_info are never changed.
     */
    public Properties get_item_parent(Vector user_info, String path)
    {
        for (int i = 0; i < user_info.size(); i++)
        {
            Properties item = (Properties)((Properties)user_info.elementAt(i)).clone();

            if ((item.getProperty("dir").equals(path)) && (item.getProperty("type").equals("RD")))
            {
                String privs = get_privs(path, path, user_info);
                item.put("privs", privs);

                // For the exact match the part of path after dir is empty, so this gives the
                // parent of root_dir, e.g. "/data/pub/" becomes "/data/".
                item.put("root_dir", all_but_last(item.getProperty("root_dir") + path.substring((item.getProperty("dir")).length())));

                if (item.getProperty("ip").equals("local"))
                {
                    item.put("local", "true");
                    // real_path is the parent root_dir plus the last segment of path, e.g.
                    // "/data/" and path "/pub/" give "/data/pub/".
                    item.put("real_path", item.getProperty("root_dir") + last(path));
                }
                else
                {
                    item.put("local", "false");
                }

                return item;
            }
        }

        for (int i = 0; i < user_info.size(); i++)
        {
            Properties item = (Properties)((Properties)user_info.elementAt(i)).clone();

            if ((path.startsWith(item.getProperty("dir"))) && (item.getProperty("type").equals("RD")))
            {
                String privs = get_privs(path, path, user_info);

                item.put("privs", privs);

                // Appends the part of path below dir, e.g. dir "/pub/", root_dir "/data/" and path
                // "/pub/a/b/" give "/data/a/b/".
                item.put("root_dir", item.getProperty("root_dir") + path.substring((item.getProperty("dir")).length()));

                if (item.getProperty("ip").equals("local"))
                {
                    item.put("local", "true");
                    // Here real_path is the extended root_dir itself, not its parent.
                    item.put("real_path", item.getProperty("root_dir"));
                }
                else
                {
                    item.put("local", "false");
                }

                return item;
            }
        }

        return null;
    }


    /**
     * Builds the entries of the virtual directory path into return_list from all items. Items
     * whose dir equals path contribute: H names to hide, R renames, RD directories listed through
     * do_listing, and DD entries shown as directories. RD items with an empty name whose dir is a
     * prefix of path are listed from the sub-path below dir. Renames, hides and privileges are
     * then applied and clones cached under path; a cached path returns clones and skips all of
     * this.
     */
    public void get_listing(Vector return_list, Vector _all_items, String path,
                            Vector counters, boolean force, boolean reset,
                            int reset_value, String group) throws Exception
    {
        boolean do_actual = true;
        Vector hides = new Vector();
        Vector renames = new Vector();

        if (cache.contains(path))
        {
            Vector cached_list = cache.get(path);

            for (int x = 0; x < cached_list.size(); x++)
            {
                return_list.addElement(((Properties)cached_list.elementAt(x)).clone());
            }

            do_actual = false;
        }

        if (do_actual)
        {
            for (int i = 0; i < _all_items.size(); i++)
            {
                Properties item = (Properties)_all_items.elementAt(i);

                if ((item.getProperty("dir").equals(path)))
                {
                    if ((item.getProperty("type").equals("H")))
                    {
                        hides.addElement(item.getProperty("name"));
                    }
                    else
                    {
                        if ((item.getProperty("type").equals("R")))
                        {
                            renames.addElement(item);
                        }
                        else
                        {
                            if ((item.getProperty("type").equals("RD")))
                            {
                                // Only the first RD item of the first call advances the round
                                // robin; later RD items and later calls on this handler skip it
                                // because the flag stays false.
                                if (ok_to_do_next_in_list)
                                {
                                    next_in_list(path, _all_items, counters, force, reset, reset_value, group);
                                    ok_to_do_next_in_list = false;
                                }

                                do_listing(return_list, item, "", _all_items, path, counters, force, reset, reset_value, group);
                            }
                            else
                            if ((item.getProperty("type").equals("DD")))
                            {
                                // DD entries need no file on disk: set_extra_list_data sees type
                                // DD and builds a directory entry stamped with the current time.
                                return_list.addElement(set_extra_list_data(new File(""), item, item.getProperty("name"), _all_items, path));
                            }
                        }
                    }
                }
                else
                {
                    // Handles paths below a mounted directory: for dir "/pub/" and path "/pub/a/",
                    // the RD item is listed with cwd "a/".
                    if ((path.startsWith(item.getProperty("dir"))) && ((item.getProperty("name", "")).equals("")) && (((item.getProperty("type")).equals("RD"))))
                    {

                        do_listing(return_list, item, path.substring((item.getProperty("dir")).length()), _all_items, path, counters, force, reset, reset_value, group);
                    }
                }
            }

            String prop_string = "";

            // Walks backwards so removing a hidden entry does not shift the entries still to be
            // visited.
            for (int rr = return_list.size() - 1; rr >= 0; rr--)
            {
                Properties return_item = ((Properties)return_list.elementAt(rr));
                // A rename whose name matches the listed name replaces it with the rename's data
                // value; the hide check below then compares against the new name.
                for (int tt = 0; tt < renames.size(); tt++)
                {
                    Properties r_item = ((Properties)renames.elementAt(tt));

                    if ((return_item.getProperty("name")).equals((r_item.getProperty("name"))))
                    {
                        return_item.put("name", r_item.getProperty("data"));
                        return_list.setElementAt(return_item,rr);
                        break;
                    }
                }

                for (int h = 0; h < hides.size(); h++)
                {
                    String hidden = (String)hides.elementAt(h);

                    if ((return_item.getProperty("name")).equals(hidden))
                    {
                        return_list.removeElementAt(rr);
                        break;
                    }
                }

                // Directories get a trailing slash so get_privs matches them as directory paths,
                // e.g. path "/pub/" and name "docs" give "/pub/docs/".
                String dir_flag = "";
                if ((return_item.getProperty("type").equals("DIR")))
                {
                    dir_flag = "/";
                }

                prop_string = path + return_item.getProperty("name") + dir_flag;
                prop_string = get_privs(prop_string, prop_string, _all_items);
                return_item.put("privs", prop_string);
            }


            // Clones are cached, so later changes to the returned entries do not reach the cached
            // ones.
            Vector cached_list = new Vector();

            for (int x = 0; x < return_list.size(); x++)
            {
                cached_list.addElement(((Properties)return_list.elementAt(x)).clone());
            }


            cache.add(path, cached_list);
        }


    }


    /**
     * Sends one command on the connection matching item, connecting through check_for_add when
     * none exists, and changes to cwd first when cwd2 is true. Returns true once a line starting
     * with code and a space arrives, and false on any 5xx line or on a failure other than an
     * interrupt. 4xx lines and other replies are skipped while waiting, so those end only through
     * the read timeout.
     */
    public boolean send_data(String action, String code, String cwd, Properties item, boolean cwd2, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        // When check_for_add returns -1, elementAt throws here, before the try below, so the
        // caller gets that exception rather than false.
        Hashtable stream_map2 = (Properties) connection_streams.elementAt(check_for_add(item, cwd,_all_items, counters, force, reset, reset_value, group));
        is = (BufferedReader) stream_map2.get("is");
        os = (BufferedOutputStream) stream_map2.get("os");

        // The command is trimmed and given exactly one CRLF, so callers may pass it with or
        // without a line ending.
        action = action.trim();
        action += CRLF;
        String reply = "";


        try
        {
            if (cwd2)
            {
                write_str("CWD " + cwd + CRLF,os);

                // Only "250 " ends the CWD wait; every other line, errors included, is skipped
                // until the read timeout ends it.
                while (true)
                {
                    reply = read_str(is);

                    if (reply.startsWith("250 "))
                    {
                        break;
                    }
                }
                reply = "";
            }

            write_str(action,os);

            while (true)
            {
                // Reply is cleared after the CWD, so the command's own reply is always read.
                if (reply.startsWith(code + " "))
                {
                    return true;
                }

                reply = read_str(is);

                if (reply.startsWith("5"))
                {
                    return false;
                }
            }


        }
        catch (Exception e)
        {
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
            return false;
        }
    }



    /**
     * Same exchange as send_data, but returns the matching reply line itself, e.g. the whole "213
     * ..." line for code "213", and "" on a 5xx line or on a failure other than an interrupt.
     */
    public String send_data_raw(String action, String code, String cwd, Properties item, boolean cwd2, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        Properties stream_map2 = (Properties) connection_streams.elementAt(check_for_add(item, cwd,_all_items, counters, force, reset, reset_value, group));
        is = (BufferedReader) stream_map2.get("is");
        os = (BufferedOutputStream) stream_map2.get("os");

        action = action.trim();
        action += CRLF;
        String reply = "";


        try
        {
            if (cwd2)
            {
                write_str("CWD " + cwd + CRLF,os);

                while (true)
                {
                    reply = read_str(is);

                    if (reply.startsWith("250 "))
                    {
                        break;
                    }
                }
                reply = "";
            }

            write_str(action,os);

            while (true)
            {
                if (reply.startsWith(code + " "))
                {
                    return reply;
                }

                reply = read_str(is);

                if (reply.startsWith("5"))
                {
                    return "";
                }
            }


        }
        catch (Exception e)
        {
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
            return "";
        }
    }




    /**
     * Returns the control reader for item's connection, connecting first when none matches.
     */
    public BufferedReader get_is(Properties item, String path, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        Hashtable stream_map2 = (Properties) connection_streams.elementAt(check_for_add(item, path,_all_items, counters, force, reset, reset_value, group));
        return (BufferedReader) stream_map2.get("is");
    }


    /**
     * Counterpart of get_is for the control writer; both come from the same stream map.
     */
    public BufferedOutputStream get_os(Properties item, String path, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        Hashtable stream_map2 = (Properties) connection_streams.elementAt(check_for_add(item, path,_all_items,  counters, force, reset, reset_value, group));
        return (BufferedOutputStream) stream_map2.get("os");
    }


    /**
     * Returns the index of the first connection whose stored user, ip and port all equal item's,
     * or -1; the other parameters are not used.
     */
    public int check_for(Properties item, String path, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        for (int i = 0; i < connections.size(); i++)
        {
            Properties s_item = (Properties)connections.elementAt(i);

            if (((s_item.getProperty("user")).equals(item.getProperty("user"))) &&
                    ((s_item.getProperty("ip")).equals(item.getProperty("ip"))) &&
                        (((s_item.getProperty("port")).equals(item.getProperty("port")))))
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * Returns the index of a connection matching item's user, ip and port; when none matches it
     * connects through do_connection and returns the index of the new last entry.
     */
    public int check_for_add(Properties item, String path, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        for (int i = 0; i < connections.size(); i++)
        {
            Properties s_item = (Properties)connections.elementAt(i);

            if (((s_item.getProperty("user")).equals(item.getProperty("user"))) &&
                    ((s_item.getProperty("ip")).equals(item.getProperty("ip"))) &&
                        (((s_item.getProperty("port")).equals(item.getProperty("port")))))
            {
                return i;
            }
        }


        try
        {
            // A failed connect drops the just-added entry and advances the round robin with force
            // set, so the next try goes to the next server in the group; this repeats until one
            // connects, the thread is interrupted, or each server of the group has failed once,
            // which returns -1.
            Vector servers = (Vector)item.get("more_items");
            int tries = 0;
            while (!do_connection(item, path, _all_items, counters, force, reset, reset_value, group))
            {
                try
                {
                    remove_stream(connections.size() - 1);
        }catch(Exception e){}

                // With three servers in more_items, failures one and two advance to the next
                // server and the third returns -1; a null more_items gives up after the first
                // failure.
                if (servers == null || ++tries >= servers.size())
                {
                    return -1;
                }

                // force true makes next_in_list advance the counter even when the load flag is not
                // "true"; it rewrites the ip, user, pass, port and root_dir of the RD item in
                // _all_items whose dir+name equals path.
                next_in_list(path, _all_items, counters, true, reset, reset_value, group);
            }
        }
        catch (Exception e)
        {
            try
            {
                remove_stream(connections.size() - 1);
            }catch(Exception ee){}

            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
        }

        return connections.size() - 1;
    }


    /**
     * Lists one item: ip "local" goes to local_list; otherwise the listing comes from the cache or
     * is fetched over the item's FTP connection with CWD, PASV, TYPE A and LIST, and each data
     * line is parsed by the server type stored at login. Entries carry the item's ip, port, user,
     * the entry path and dir. Fresh results, including entries already in list, are cached as
     * clones under ip+user+root_dir+cwd+name. Failures other than interrupts end the listing
     * without an exception.
     */
    public void do_listing(Vector list, Properties item, String cwd, Vector _all_items, String path, Vector counters, boolean force, boolean reset, int reset_value, String group) throws Exception
    {
        BufferedReader is2 = null;
        boolean from_actual = true;
        boolean cache_it = false;

        if ((item.getProperty("ip")).equals("local"))
        {
            local_list(list, item, cwd, _all_items, path);
        }
        else
        {
            if (cache.contains(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name")))
            {
                Vector cached_list = cache.get(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name"));

                for (int x = 0; x < cached_list.size(); x++)
                {
                    list.addElement(((Properties)cached_list.elementAt(x)).clone());
                }

                from_actual = false;
            }
            else
            {
                cache_it = true;
            }

            if (from_actual)
            {
                try
                {
                    String reply = "";
                    // Opens or reuses the connection; its stream map supplies server_type for the
                    // choice of parser below.
                    Properties stream_entry = (Properties) connection_streams.elementAt(check_for_add(item, path,_all_items, counters, force, reset, reset_value, group));
                    is = (BufferedReader) stream_entry.get("is");
                    os = (BufferedOutputStream) stream_entry.get("os");
                    String entry_path = (item.getProperty("root_dir")) + cwd;

                    // On VMS the root "/" is not sent as a CWD; other VMS paths lose their slashes
                    // and then every "][" join, e.g. "[A]/[.B]" becomes "[A][.B]" and then
                    // "[A.B]".
                    if (stream_entry.getProperty("server_type").indexOf("VMS") < 0 || !entry_path.equals("/"))
                    {
                        if (stream_entry.getProperty("server_type").indexOf("VMS") >= 0)
                        {
                            entry_path = replace_str(replace_str(entry_path, "/", ""), "][", "");
                        }

                        write_str ("CWD " + entry_path + CRLF,os);

                        // reply starts as "", so at least one line is read; a 5xx reply to CWD
                        // ends the listing with nothing added and nothing cached.
                        while (true)
                        {
                            if (reply.startsWith("250 "))
                            {
                                break;
                            }

                            reply = read_str(is);

                            if (reply.startsWith("5"))
                            {
                                return;
                            }
                        }
                    }

                    write_str ("PASV" + CRLF,os);

                    // Reply may still be the 250 from CWD, so lines are read until the 227
                    // arrives; an error reply leaves as a refused CWD does.
                    while (true)
                    {
                        if (reply.startsWith("227 "))
                        {
                            break;
                        }

                        reply = read_str(is);

                        if (reply.startsWith("5") || reply.startsWith("4"))
                        {
                            return;
                        }
                    }

                    // Parses a reply ending "(h1,h2,h3,h4,19,137)": ip keeps the text before the
                    // last two commas, "h1,h2,h3,h4", and the port is 19*256+137 = 5001.
                    String pasv_string = reply.substring(reply.indexOf("(") + 1);

                    String ip = pasv_string.substring(0, pasv_string.lastIndexOf(",", pasv_string.length() - 1));
                    ip = ip.substring(0, ip.lastIndexOf(",", ip.length() - 1));

                    int p_1 = Integer.parseInt(pasv_string.substring(ip.length() + 1, pasv_string.indexOf(",", ip.length() + 1)));
                    int p_2 = Integer.parseInt(pasv_string.substring(pasv_string.lastIndexOf(",", pasv_string.length()) + 1, pasv_string.lastIndexOf(")", pasv_string.length())));
                    int port = p_1 * 256 + p_2;

                    // Commas become dots to form the host string, and the data socket is opened
                    // before LIST is sent.
                    Socket hostSocket = new Socket(ip.replace(',', '.'), port);
                    is2 = new BufferedReader(new InputStreamReader(hostSocket.getInputStream()));
                    // The reply to TYPE A is read and dropped without checking its code.
                    write_str ("TYPE A" + CRLF,os);

                    read_str(is);

                    // An empty name lists the current directory; otherwise LIST is given the
                    // item's name.
                    if ((item.getProperty("name")).equals(""))
                    {
                        write_str ("LIST" + CRLF,os);
                    }
                    else
                    {
                        write_str ("LIST " + item.getProperty("name") + CRLF,os);
                    }

                    // Reply here is still the 227 line, so lines are read until the LIST's
                    // preliminary reply, e.g. "150 "; a refused LIST closes the data connection
                    // and leaves as a refused CWD does.
                    while (!reply.startsWith("1"))
                    {
                        reply = read_str(is);

                        if (reply.startsWith("5") || reply.startsWith("4"))
                        {
                            hostSocket.close();
                            return;
                        }
                    }

                    try
                    {
                        // Reads data lines until the server closes the data connection; each line
                        // is parsed on its own, and a line that fails to parse, for example one
                        // with too few columns, is skipped by the inner catch.
                        while (reply != null)
                        {
                            reply = is2.readLine();

                            if (reply != null)
                            {
                                try
                                {
                                    Properties list_item = new Properties();
                                    list_item.put("ip", item.getProperty("ip"));
                                    list_item.put("port", item.getProperty("port"));
                                    list_item.put("user", item.getProperty("user"));
                                    list_item.put("root_dir", entry_path);

                                    // NetWare lines: type comes from a leading D, the first two
                                    // columns are skipped, then owner, size, month, day and
                                    // time_or_year follow and the rest is the name; permissions
                                    // are fixed strings and group copies owner.
                                    if (stream_entry.getProperty("server_type").indexOf("NETWARE") >= 0)
                                    {
                                        if (!reply.toUpperCase().startsWith("TOTAL "))
                                        {
                                            if (reply.toUpperCase().startsWith("D"))
                                            {
                                                list_item.put("type", "DIR");
                                            }
                                            else
                                            {
                                                list_item.put("type", "FILE");
                                            }

                                            StringTokenizer st1 = new StringTokenizer(reply, " ");

                                            // first two columns are skipped
                                            st1.nextToken().trim();
                                            st1.nextToken().trim();

                                            if (list_item.getProperty("type").equals("DIR"))
                                            {
                                                list_item.put("permissions", "drwx------");
                                            }
                                            else
                                            {
                                                list_item.put("permissions", "-rwx------");
                                            }

                                            list_item.put("num_items", "1");
                                            String owner = st1.nextToken().trim();
                                            list_item.put("owner", owner);
                                            list_item.put("group", owner);

                                            list_item.put("size", st1.nextToken().trim());
                                            list_item.put("month", st1.nextToken().trim());
                                            list_item.put("day", st1.nextToken().trim());
                                            list_item.put("time_or_year", st1.nextToken().trim());

                                            String full_name = "";

                                            while (st1.hasMoreTokens())
                                            {
                                                // Tokens after the date are rejoined with single
                                                // spaces and the final space is cut, so names
                                                // containing spaces are kept, with runs of spaces
                                                // reduced to one.
                                                full_name += st1.nextToken() + " ";
                                            }

                                            list_item.put("name", full_name.substring(0, full_name.length() - 1));
                                            list_item.put("local", "false");
                                            list_item.put("dir", item.getProperty("dir"));

                                            list.addElement(list_item);
                                        }
                                    }
                                    else
                                    if (stream_entry.getProperty("server_type").indexOf("VMS") >= 0)
                                    {
                                        // VMS lines: a "DIRECTORY " header sets the item's
                                        // root_dir when it is "/", and every other line is parsed
                                        // as an entry. Because root_dir changes here, the cache
                                        // key built after the loop uses the new value, not the one
                                        // looked up before the fetch.
                                        if (!reply.toUpperCase().startsWith("TOTAL "))
                                        {
                                            if (reply.toUpperCase().startsWith("DIRECTORY "))
                                            {
                                                if (item.getProperty("root_dir").equals("/"))
                                                {
                                                    item.put("root_dir", reply.substring(reply.indexOf(" ") + 1));
                                                }
                                            }
                                            else
                                            {
                                                StringTokenizer st1 = new StringTokenizer(reply, " ");
                                                String name = st1.nextToken().trim();
                                                // The suffix from ";" on is dropped, and names
                                                // ending in .DIR become bracketed subdirectories,
                                                // e.g. "DOCS.DIR;1" gives "[.DOCS]"; a name with no
                                                // ";" throws and the line is skipped.
                                                name = name.substring(0, name.indexOf(";"));

                                                if (name.toUpperCase().endsWith(".DIR"))
                                                {
                                                    list_item.put("type", "DIR");
                                                    name = name.substring(0, name.toUpperCase().indexOf(".DIR"));
                                                    name = "[." + name + "]";
                                                }
                                                else
                                                {
                                                    list_item.put("type", "FILE");
                                                }

                                                list_item.put("name", name);

                                                String block = st1.nextToken().trim();
                                                // Size is the number before "/" halved with integer
                                                // division, e.g. "10/12" gives "5".
                                                list_item.put("size", String.valueOf(Integer.parseInt(block.substring(0, block.indexOf("/"))) / 2));

                                                String month = st1.nextToken().trim();

                                                // The date token is split at its first dash: the
                                                // text before it is the day, and the three
                                                // characters after it are the month.
                                                String day = month.substring(0, month.indexOf("-"));
                                                list_item.put("month", month.substring(month.indexOf("-") + 1, month.indexOf("-") + 4));
                                                list_item.put("day", day);

                                                String time = st1.nextToken().trim();
                                                // The time keeps everything before its last colon,
                                                // e.g. "12:30:45" gives "12:30".
                                                list_item.put("time_or_year", time.substring(0, time.lastIndexOf(":", time.length() - 2)));
                                                String owner = st1.nextToken().trim();
                                                // The owner is the text inside the brackets, e.g.
                                                // "[OWNER]" gives "OWNER", and the column after it
                                                // is skipped.
                                                owner = owner.substring(1, owner.indexOf("]"));
                                                st1.nextToken().trim();

                                                list_item.put("owner", owner);
                                                list_item.put("group", owner);
                                                if (list_item.getProperty("type").equals("DIR"))
                                                {
                                                    list_item.put("permissions", "drwx------");
                                                }
                                                else
                                                {
                                                    list_item.put("permissions", "-rwx------");
                                                }

                                                list_item.put("num_items", "1");
                                                list_item.put("local", "false");
                                                list_item.put("dir", item.getProperty("dir"));

                                                list.addElement(list_item);
                                            }
                                        }
                                    }
                                    else
                                    if (stream_entry.getProperty("server_type").indexOf("MACOS") >= 0)
                                    {
                                        // MACOS lines differ when the second column reads
                                        // "folder": that form carries an item count and no
                                        // separate group or size, so size is "0"; otherwise
                                        // num_items is "0" and group and size follow.
                                        if (!reply.toUpperCase().startsWith("TOTAL "))
                                        {
                                            if (reply.toUpperCase().startsWith("D"))
                                            {
                                                list_item.put("type", "DIR");
                                            }
                                            else
                                            {
                                                list_item.put("type", "FILE");
                                            }

                                            StringTokenizer st1 = new StringTokenizer(reply, " ");
                                            list_item.put("permissions", st1.nextToken().trim());
                                            list_item.put("owner", st1.nextToken().trim());
                                            if (list_item.getProperty("owner").toUpperCase().equals("FOLDER"))
                                            {
                                                list_item.put("num_items", st1.nextToken().trim());
                                                list_item.put("group", list_item.getProperty("owner"));
                                                list_item.put("size", "0");
                                            }
                                            else
                                            {
                                                list_item.put("num_items", "0");
                                                list_item.put("group", st1.nextToken().trim());
                                                list_item.put("size", st1.nextToken().trim());
                                            }


                                            list_item.put("month", st1.nextToken().trim());
                                            list_item.put("day", st1.nextToken().trim());
                                            list_item.put("time_or_year", st1.nextToken().trim());

                                            String full_name = "";

                                            while (st1.hasMoreTokens())
                                            {
                                                full_name += st1.nextToken() + " ";
                                            }

                                            list_item.put("name", full_name.substring(0, full_name.length() - 1));
                                            list_item.put("local", "false");
                                            list_item.put("dir", item.getProperty("dir"));

                                            list.addElement(list_item);
                                        }
                                    }
                                    else
                                    {
                                        // Default Unix-style columns: permissions, link count
                                        // stored as num_items, owner, group, size, month, day,
                                        // time_or_year, then the name.
                                        if (!reply.toUpperCase().startsWith("TOTAL "))
                                        {
                                            if (reply.toUpperCase().startsWith("D"))
                                            {
                                                list_item.put("type", "DIR");
                                            }
                                            else
                                            {
                                                list_item.put("type", "FILE");
                                            }

                                            StringTokenizer st1 = new StringTokenizer(reply, " ");
                                            list_item.put("permissions", st1.nextToken().trim());
                                            list_item.put("num_items", st1.nextToken().trim());
                                            list_item.put("owner", st1.nextToken().trim());
                                            list_item.put("group", st1.nextToken().trim());
                                            list_item.put("size", st1.nextToken().trim());
                                            list_item.put("month", st1.nextToken().trim());
                                            list_item.put("day", st1.nextToken().trim());
                                            list_item.put("time_or_year", st1.nextToken().trim());

                                            String full_name = "";

                                            while (st1.hasMoreTokens())
                                            {
                                                full_name += st1.nextToken() + " ";
                                            }

                                            list_item.put("name", full_name.substring(0, full_name.length() - 1));
                                            list_item.put("local", "false");
                                            list_item.put("dir", item.getProperty("dir"));

                                            list.addElement(list_item);
                                        }
                                    }



                                }
                                catch (Exception e)
                                {
                                    if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
                                }
                            }
                        }

                        // The data socket is closed once the server ends the stream, before the
                        // cache is filled and the 226 is awaited.
                        hostSocket.close();


                        if (cache_it)
                        {
                            Vector cached_list = new Vector();

                            for (int x = 0; x < list.size(); x++)
                            {
                                cached_list.addElement(((Properties)list.elementAt(x)).clone());
                            }

                            cache.add(item.getProperty("ip") + item.getProperty("user") + item.getProperty("root_dir") + cwd + item.getProperty("name"), cached_list);
                        }

                        // Clearing the reply makes the loop read fresh control lines until the
                        // transfer-complete 226.
                        reply = "";

                        // Waits with no 5xx exit; a refused LIST has already left above.
                        while (true)
                        {
                            if (reply.startsWith("226 "))
                            {
                                break;
                            }

                            reply = read_str(is);
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure while reading data closes the data socket and keeps the
                        // control connection; nothing is cached when it happens before the cache
                        // step.
                        hostSocket.close();
                        if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
                    }
                }
                catch (Exception e)
                {
                    // Failures before the data transfer drop this item's connection so the next
                    // call reconnects; when no connection matches, the removal of index -1 fails
                    // and is ignored.
                    remove_stream(check_for(item, path,_all_items,  counters, force, reset, reset_value, group));

                    if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
                }
            }
        }
    }


    /**
     * Closes and removes the pair at pos from both parallel vectors. Close errors are ignored so
     * the entries are removed anyway; an invalid pos such as -1 fails the lookup and is ignored
     * unless its text contains "Interrupted".
     */
    public void remove_stream(int pos) throws Exception
    {
        try
        {
            Properties stream_map2 = (Properties) connection_streams.elementAt(pos);
            BufferedReader is2 = (BufferedReader) stream_map2.get("is");
            BufferedOutputStream os2 = (BufferedOutputStream) stream_map2.get("os");

            try
            {
                os2.flush();
                os2.close();
                is2.close();
        }catch(Exception e){}

            connection_streams.removeElementAt(pos);
            connections.removeElementAt(pos);
        }
        catch (Exception e)
        {
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
        }
    }


    /**
     * Builds a listing entry for a local file or a DD item in the shape of the parsed FTP lines:
     * type, fixed permissions, size, real_path, owner "user", group "group", and month, day and
     * time_or_year from the modification time or, for DD, the current time. list_of_dirs and path
     * are not used.
     */
    public Properties set_extra_list_data(File f1, Properties item, String name,
                                          Vector list_of_dirs, String path) throws Exception
    {
        // Index 0 stays unused so Calendar.MONTH, which counts from 0, maps to a name by adding 1.
        String[] months = new String[13];
        months[1] = "Jan";
        months[2] = "Feb";
        months[3] = "Mar";
        months[4] = "Apr";
        months[5] = "May";
        months[6] = "Jun";
        months[7] = "Jul";
        months[8] = "Aug";
        months[9] = "Sep";
        months[10] = "Oct";
        months[11] = "Nov";
        months[12] = "Dec";

        Properties list_item = new Properties();

        list_item.put("name", name);

        if (f1.isDirectory() || item.getProperty("type").equals("DD"))
        {
            list_item.put("type", "DIR");
            list_item.put("permissions", "drwx------");
            list_item.put("size", "0");
            list_item.put("real_path", f1.getAbsolutePath());
        }
        else
        {
            list_item.put("type", "FILE");
            list_item.put("permissions", "-rwx------");

            try
            {
                // When the size lookup fails, the entry has no size key at all.
                list_item.put("size", String.valueOf(common_code.get_file_size(f1.getAbsolutePath())));
            }
            catch (Exception e)
            {
                if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
            }

            list_item.put("real_path", f1.getAbsolutePath());
        }

        list_item.put("num_items", "1");
        list_item.put("dir", item.getProperty("dir"));
        list_item.put("owner", "user");
        list_item.put("group", "group");

        String day = "";

        Calendar cal1 = new GregorianCalendar();

        if (item.getProperty("type").equals("DD"))
        {
            cal1.setTime(new Date());
        }
        else
        {
            cal1.setTime(new Date(f1.lastModified()));
        }

        list_item.put("month", months[cal1.get(Calendar.MONTH) + 1]);

        // The day is zero-padded and followed by a space, e.g. 7 gives "07 ".
        if (cal1.get(Calendar.DAY_OF_MONTH) < 10)
        {
            day = "0";
        }

        day += cal1.get(Calendar.DAY_OF_MONTH) + " ";
        list_item.put("day", day);

        String hour = "";

        // The time is built as HH:MM with zero padding, e.g. hour 9 and minute 5 give "09:05".
        if (cal1.get(Calendar.HOUR_OF_DAY) < 10)
        {
            hour = "0";
        }

        hour += cal1.get(Calendar.HOUR_OF_DAY) + ":";

        if (cal1.get(Calendar.MINUTE) < 10)
        {
            hour += "0";
        }

        hour += cal1.get(Calendar.MINUTE);

        list_item.put("time_or_year", hour);
        list_item.put("local", "true");

        return list_item;
    }


    /**
     * Replaces every occurrence of find with with, resuming the search at the position of the last
     * replacement, e.g. "a/b/c" with "/" and "" gives "abc". Both callers pass a non-empty find
     * and an empty replacement.
     */
    public String replace_str(String sb, String find, String with) throws Exception
    {
        int pos = 0;
        int pos2 = 0;

        try
        {
            pos = sb.indexOf(find);

            while (pos >= 0)
            {
                pos2 = pos + find.length();
                sb = sb.substring(0, pos) + with + sb.substring(pos2);

                pos = sb.indexOf(find, pos);
            }
        }
        catch (Exception e)
        {
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
        }

        return sb;
    }



    public String get_privs(String def_path, String path, Vector _all_items)
    {
        int count = 0;

        for (int i = _all_items.size() - 1; i >= 0; i--)
        {
            Properties item = (Properties)_all_items.elementAt(i);
            String real_path = "";

            if ((item.getProperty("type").equals("R")))
            {
                real_path = item.getProperty("dir") + item.getProperty("data");

                if (def_path.endsWith("/"))
                {
                    real_path += "/";
                }

                if (((real_path.equals(def_path)) ||
                        (real_path.equals(def_path + "*/"))) && !item.getProperty("privs").equals(""))
                {
                    if (path.equals(def_path))
                    {
                        return item.getProperty("privs");
                    }
                    else
                    {
                        return "*" + item.getProperty("privs");
                    }
                }
            }
        }

        if (!def_path.equals("/"))
        {
            return get_privs(chop(def_path), path, _all_items);
        }

        return "";
    }


    /**
     * Returns the parent of path with a trailing slash, e.g. "/pub/docs/" gives "/pub/" and
     * "/pub/" gives "/"; "/" gives "", which ends the recursion in get_privs. The search starts
     * two characters from the end so a trailing slash is ignored.
     */
    public String chop(String path)
    {
        String int_path = "";

        if (path.equals("/"))
        {
            return "";
        }

        int_path = path.substring(0, path.lastIndexOf("/", path.length() - 2));
        int_path += "/";

        return int_path;
    }


    /**
     * Final segment including any trailing slash, e.g. "/pub/docs/" gives "docs/".
     */
    public String last(String path)
    {
        return path.substring(path.lastIndexOf("/", path.length() - 2) + 1);
    }

    /**
     * Everything up to and including the slash before the final segment, e.g. "/pub/docs/" gives
     * "/pub/".
     */
    public String all_but_last(String path)
    {
        return path.substring(0, path.lastIndexOf("/", path.length() - 2) + 1);
    }

    /**
     * Drops the last character; an empty path throws.
     */
    public String cut(String path)
    {
        return path.substring(0, path.length() - 1);
    }

    public String smart_cut(String path)
    {
        if (path.endsWith("/"))
        {
            return cut(path);
        }

        return path;
    }


    /**
     * Writes the command in the platform default charset and flushes at once so the server sees it
     * before the caller reads the reply. Write errors are ignored unless interrupted, and the line
     * is logged either way, with PASS commands masked.
     */
    public void write_str(String str, BufferedOutputStream os) throws Exception
    {
        try
        {
            os.write(str.getBytes());
            os.flush();
        }
        catch (Exception e)
        {
            if((String.valueOf(e)).indexOf("Interrupted")>=0)throw e;
        }

        String str2 = str;

        if (str2.startsWith("PASS"))
        {
            str2 = "PASS ***";
        }

        if (remote_log != null)
        {
            remote_log.insert(0, "WROTE:" + str2.trim() + CRLF);
        }
    }

    /**
     * At end of stream readLine returns null; with logging on, trim throws here, and without
     * logging the callers' startsWith checks throw, so the reply loops end with an exception
     * rather than spinning on null.
     */
    public String read_str(BufferedReader br) throws Exception
    {
        String line = br.readLine();

        if (remote_log != null)
        {
            remote_log.insert(0, "READ:" + line.trim() + CRLF);
        }

        return line;
    }


    // rounding robin through each server
    public void next_in_list(String path, Vector _all_items, Vector counters, boolean force, boolean reset, int reset_value, String group)
    {
        // Advances the round robin for the first RD item whose dir+name equals path: a counter
        // named group:path in counters holds the index into its more_items, and the chosen
        // server's root_dir, user, pass, ip and port are copied into the item. The index moves
        // only when load is "true", force or reset is set, and wraps to 0 at the end, e.g. with
        // three servers a forced move from 2 gives 0. A missing counter is created at 0.
        int local_reset_value = 0;

        for (int z = 0; z < _all_items.size(); z++)
        {
            Properties item = (Properties)_all_items.elementAt(z);

            if (path.equals(item.getProperty("dir") + item.getProperty("name")))
            {
                if ((item.getProperty("type")).equals("RD"))
                {
                    Vector more_items = (Vector)item.get("more_items");
                    boolean found = false;

                    for (int i = 0; i < counters.size(); i++)
                    {
                        Properties counter = (Properties)counters.elementAt(i);

                        if (counter.getProperty("name").equals(group + ":" + path))
                        {
                            local_reset_value = Integer.parseInt(counter.getProperty("value"));


                            if (item.getProperty("load").equals("true") || force || reset)
                            {
                                local_reset_value++;

                                if (reset)
                                    local_reset_value = reset_value;

                                // Replacing the cache drops every listing fetched from the
                                // previous server.
                                cache = new dir_cache(caching_ok);
                            }

                            if (local_reset_value >= more_items.size())
                            {
                                local_reset_value = 0;
                            }

                            counter.put("value", String.valueOf(local_reset_value));
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                    {
                        Hashtable counter = new Properties();
                        counter.put("name", group + ":" + path);
                        counter.put("value", "0");
                        counters.addElement(counter);
                        local_reset_value = 0;
                    }

                    Properties count_item = (Properties)more_items.elementAt(local_reset_value);
                    item.put("root_dir", count_item.getProperty("root_dir"));
                    item.put("user", count_item.getProperty("user", ""));
                    item.put("pass", count_item.getProperty("pass", ""));
                    item.put("ip", count_item.getProperty("ip", ""));
                    item.put("port", count_item.getProperty("port", ""));
                    break;
                }
            }
        }
    }
}
