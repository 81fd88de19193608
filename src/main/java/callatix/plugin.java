/*
 * Stores user records and mirror records as indented, XML-style UTF-8 text files under a
 * preferences folder, and reads them back into nested Properties and Vector trees. On the write
 * side, write_vector and process_object walk a tree recursively and escape each leaf value, with
 * indentation tracked in indent, last_indent and last_tab. On the read side, read_vector loads the
 * whole file into user_info, and get_stuff, peek_next_tag, get_next_tag, tree_tag and get_val scan
 * that text by moving loc. User folders sit in nested group folders below "users_" plus root_dir
 * and are found by a depth-first directory search. One shared Properties cache memoizes records
 * and path lookups, so each read or write relies on the fields it resets before starting.
 */
package callatix;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

class plugin
{
	/**
	 * Line ending for every written line and for every line read back; a full pair inside a value
	 * is escaped as %0D.
	 */
	String CRLF = "\r\n";
	/**
	 * One indent unit, a tab character; add_tab repeats it indent times and tabit repeats it
	 * tab_depth times.
	 */
	String TAB = "	";
	/**
	 * Current nesting depth while writing; write_vector resets it to 0 so the root tag starts at
	 * the left margin.
	 */
	int indent = 0;
	/**
	 * Memo for add_tab: the depth last_tab was built for, so the tab prefix is rebuilt only when
	 * the depth changes.
	 */
	int last_indent = 0;
	String last_tab = "";
	/**
	 * Name of the tag most recently consumed by get_next_tag; get_val searches for its closing
	 * tag.
	 */
	String last_tag = "";
	/**
	 * Whole text of the file being parsed, whatever kind of file it is; the scanner methods index
	 * into it.
	 */
	String user_info = "";
	/**
	 * Scan position in user_info, just past the '>' of the last tag consumed.
	 */
	int loc = 0;
	int tab_depth = 0;
	/**
	 * One table for several memos, told apart by key prefix: "-" marks a cached record, "_" a real
	 * user path, "=" a relative user path, "{" a folder search, and "+" a group. The matching
	 * values are stored under separate keys.
	 */
	Properties cache = new Properties();
	long last_read_time = 0L;

	/**
	 * Writes each Properties in write_from as a base_tag_setting element inside a base_tag root
	 * element, after an XML declaration. The buffer is flushed to the file after each setting, so
	 * sb holds at most one setting at a time.
	 */
	public void write_vector(String write_to, Vector write_from, String base_tag)
	{
		// On Mac OS, the default file type and creator are set before the stream creates the file,
		// and are changed again right after it is opened.
		if(machine_is_mac())
		{
			try
			{
				MRJFileUtils.setDefaultFileType(new MRJOSType("TEXT"));
				MRJFileUtils.setDefaultFileCreator(new MRJOSType("R*ch"));
			} catch(Exception e)
			{
			}
		}
		indent = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>" + CRLF);
		sb.append("<" + base_tag + ">" + CRLF);
		indent++;
		BufferedWriter out = null;
		try
		{
			File f = new File(write_to);
			if(f.exists())
				f.delete();
			// If the stream cannot be opened, out stays null; the first out.write then throws, the
			// catches swallow it, and no file content is written.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(write_to), "UTF8"));
		} catch(Exception e)
		{
		}
		if(machine_is_mac())
		{
			try
			{
				MRJFileUtils.setDefaultFileType(new MRJOSType("????"));
				MRJFileUtils.setDefaultFileCreator(new MRJOSType("mdos"));
			} catch(Exception e)
			{
			}
		}
		try
		{
			for(int loop = 0; loop < write_from.size(); loop++)
			{
				Properties data_set = (Properties) write_from.elementAt(loop);
				Enumeration keys = data_set.propertyNames();
				try
				{
					sb.append(add_tab("<" + base_tag + "_setting>" + CRLF));
				} catch(Exception e)
				{
				}
				// The keys of a setting are nested one level below the setting's own tag.
				indent++;
				while(keys.hasMoreElements())
				{
					Object key = keys.nextElement();
					process_object(data_set.get(key), sb, key.toString());
				}
				indent--;
				try
				{
					sb.append(add_tab("</" + base_tag + "_setting>" + CRLF));
				} catch(Exception e)
				{
				}
				out.write(sb.toString());
				sb.setLength(0);
			}

		} catch(Exception e)
		{
		}
		// Back to depth 0, so add_tab emits the closing root tag with no tab and resets last_tab
		// to empty.
		indent--;
		sb.append(add_tab("</" + base_tag + ">") + CRLF);
		try
		{
			out.write(sb.toString());
			out.close();
		} catch(Exception e)
		{
		}
	}

	/**
	 * Serializes one value under the tag base_tag. A Properties becomes a nested element with one
	 * child per key, a Vector becomes one element per item, all under the same tag, and any other
	 * value becomes an escaped leaf on a single line. The type is found by trying both casts; a
	 * failed cast throws and is caught, leaving its flag false.
	 */
	public void process_object(Object o, StringBuffer sb, String base_tag)
	{
		boolean is_properties = false;
		boolean is_vector = false;
		Properties d = null;
		Vector v = null;
		String base_tag2 = base_tag.toString();
		try
		{
			d = (Properties )o;
			is_properties = true;
		} catch(Exception e)
		{
		}
		try
		{
			v = (Vector )o;
			is_vector = true;
		} catch(Exception e)
		{
		}
		if(is_properties)
		{
			try
			{
				sb.append(add_tab("<" + base_tag2 + ">" + CRLF));
			} catch(Exception e)
			{
			}
			indent++;
			Enumeration keys = d.propertyNames();
			while(keys.hasMoreElements()) 
			{
				Object obj = keys.nextElement();
				process_object(d.get(obj.toString()), sb, obj.toString());
			}
			indent--;
			try
			{
				sb.append(add_tab("</" + base_tag2 + ">" + CRLF));
			} catch(Exception e)
			{
			}
			return;
		}
		if(is_vector)
		{
			for(int loop = 0; loop < v.size(); loop++)
				process_object(v.elementAt(loop), sb, base_tag);

			// A one-item Vector gets an extra empty element with the same tag. When get_stuff
			// reads it back, that second element has no keys and is dropped, but its presence
			// still turns the entry into a one-element Vector rather than a bare Properties.
			if(v.size() == 1)
			{
				try
				{
					sb.append(add_tab("<" + base_tag + ">" + CRLF));
				} catch(Exception e)
				{
				}
				try
				{
					sb.append(add_tab("</" + base_tag + ">" + CRLF));
				} catch(Exception e)
				{
				}
			}
			return;
		}
		// A %name% key cannot be a tag name as written, so it is stored as var_name; get_stuff
		// turns it back.
		if(base_tag2.startsWith("%") && base_tag2.endsWith("%"))
			base_tag2 = "var_" + base_tag2.substring(1, base_tag2.length() - 1);
		// A static cache's key, "cache_" and a folder's path (see Preferences), is written with the
		// path in hex, which a tag can hold; get_stuff takes the key back from the value, the path.
		if(base_tag2.startsWith("cache_"))
			base_tag2 = "cache_" + java.util.HexFormat.of().formatHex(base_tag2.substring(6).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		if(o == null)
			o = "";
		// Each '%' is first turned into the noncharacter U+FFFF and then into "%%", so a literal
		// percent is stored doubled and url_decode can tell it apart from a "%XX" escape. The
		// replacement order matters: '%' must be escaped before any "%20"-style sequences are
		// added, or those would be doubled too.
		String st = replace_str(o.toString(), "%", "\uFFFF");
		st = replace_str(st, "\uFFFF", "%%");
		st = replace_str(st, " ", "%20");
		// A full CRLF pair is escaped as "%0D", and then a bare line feed as "%0A". get_val turns
		// "%0D" back into CRLF before any url_decode, and url_decode turns "%0A" back into a line
		// feed, so line breaks survive the round trip.
		st = replace_str(st, CRLF, "%0D");
		st = replace_str(st, "\n", "%0A");
		// Angle brackets and slashes are escaped so value text can never look like a tag to the
		// scanner, which searches for '<', '>' and "</tag>". For example, "a/b" is stored as
		// "a%2Fb".
		st = replace_str(st, "<", "%3C");
		st = replace_str(st, ">", "%3E");
		st = replace_str(st, "/", "%2F");
		try
		{
			// The leaf has no CRLF between its open and close tags, which is how tree_tag tells a
			// leaf from a nested element.
			sb.append(add_tab("<" + base_tag2 + ">" + st + "</" + base_tag2 + ">") + CRLF);
		} catch(Exception e)
		{
		}
	}

	/**
	 * Returns null when the file is missing or empty, because the exception or empty read leaves
	 * user_info as "". Otherwise it returns the records parsed below the base_tag root.
	 */
	public Vector read_vector(String read_from, String base_tag, boolean fix_newlines)
	{
		loc = 0;
		user_info = "";
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(read_from), "UTF8"));
			while(!in.ready() && (new File(read_from)).length() > 0) 
				Thread.sleep(100L);
			// The whole file is read into user_info with CRLF line endings, and the tag scanner
			// works on that buffer through loc. ready() also returns false on a file that exists
			// but is empty, so the wait loop above ends at once for an empty file.
			for(; in.ready(); user_info += in.readLine() + CRLF);
			in.close();
		} catch(Exception e)
		{
		}
		if(user_info.equals(""))
			return null;
		Vector entries = new Vector();
		try
		{
			// Skips every tag before the root, such as the "?xml ... ?" declaration.
			for(; !peek_next_tag().equals(base_tag); get_next_tag());
			get_next_tag();
			// The first get_stuff call consumes everything up to and including the closing root
			// tag. The next peek then runs past the end of the text and throws, which ends the
			// loop. The result therefore normally holds one Properties whose base_tag_setting key
			// carries the records.
			for(; !peek_next_tag().equals("/" + base_tag); entries.addElement(get_stuff(base_tag, fix_newlines)));
		} catch(Exception e)
		{
		}
		return entries;
	}

	/**
	 * Writes one user record to users_root/group path/username/version.XML. It also caches the
	 * info object itself under that version, so a later read_user returns it without reading the
	 * file. For example, with prefs "/p/", root "main", user "bob" in group folder "staff" and
	 * version 0, the file is "/p/users_main/staff/bob/0.XML". A user who is not found yet goes
	 * straight under users_main/.
	 */
	public void write_user(String root_dir, String username, int version, Properties info, String user_prefs_dir)
	{
		info.put("version", "1.0");
		cache.put(root_dir + "/" + username + version, info);
		cache.put("-" + root_dir + "/" + username + version, "in cache");
		String full_dir = user_prefs_dir + "users_" + root_dir + "/";
		full_dir = full_dir + get_user_path(root_dir, username, user_prefs_dir) + username + "/" + version + ".XML";
		indent = 0;
		// Each directory under the users_ root along full_dir is created in turn, one component
		// per pass (the first pass also makes a missing users_ root), so the final write_vector
		// finds the parent directories already there.
		for(String dirs = user_prefs_dir + "users_" + root_dir + "/"; full_dir.indexOf("/", dirs.length() + 1) > 0; (new File(dirs)).mkdirs())
			dirs = dirs + full_dir.substring(dirs.length(), full_dir.indexOf("/", dirs.length() + 1) + 1);

		// At this point every parent folder exists from the loop above; for the example, it
		// created users_main/, then staff/, then bob/.
		Vector out = new Vector();
		out.addElement(info);
		write_vector(full_dir, out, "userfile");
	}

	/**
	 * Same as the other write_user, but the user folder is placed inside the folder named dir,
	 * which is itself located by the group search. The cache key still uses only root_dir,
	 * username and version.
	 */
	public void write_user(String root_dir, String username, int version, Properties info, String user_prefs_dir, String dir)
	{
		info.put("version", "1.0");
		cache.put(root_dir + "/" + username + version, info);
		cache.put("-" + root_dir + "/" + username + version, "in cache");
		String full_dir = user_prefs_dir + "users_" + root_dir + "/";
		full_dir = full_dir + get_user_path(root_dir, dir, user_prefs_dir) + dir + "/" + username + "/" + version + ".XML";
		indent = 0;
		for(String dirs = user_prefs_dir + "users_" + root_dir + "/"; full_dir.indexOf("/", dirs.length() + 1) > 0; (new File(dirs)).mkdirs())
			dirs = dirs + full_dir.substring(dirs.length(), full_dir.indexOf("/", dirs.length() + 1) + 1);

		Vector out = new Vector();
		out.addElement(info);
		write_vector(full_dir, out, "userfile");
	}

	/**
	 * Parses a user record like read_user, but never reads from or stores into the cache.
	 */
	public Properties read_user_no_cache(String root_dir, String username, int version, String user_prefs_dir)
	{
		Properties info = new Properties();
		tab_depth = 0;
		loc = 0;
		last_indent = 0;
		last_tab = "";
		user_info = "";
		String full_dir = "";
		do
		{
			// Counts version down until a file exists. If none exists, the loop stops with the
			// 0.XML path and read_vector then returns null.
			full_dir = get_real_path_to_user(root_dir, username, user_prefs_dir) + version + ".XML";
		} while((new File(full_dir)).exists() == false && --version >= 0);
		Vector infoz = read_vector(full_dir, "userfile", true);
		if(infoz == null)
			return null;
		info = (Properties)infoz.elementAt(0);
		// Records come wrapped under the setting key that write_vector adds; this unwraps them.
		if(info.get("userfile_setting") != null)
			info = (Properties)info.get("userfile_setting");
		if(info.get("dirs") == null)
			info.put("dirs", new Vector());
		fix_dirs((Vector)info.get("dirs"));
		// A record with no version key is read a second time without url_decode, and the raw text
		// of that second read is kept. It is then marked 1.0, but only in memory.
		if(info.getProperty("version", "0.0").equals("0.0"))
		{
			infoz = read_vector(full_dir, "userfile", false);
			info = (Properties)infoz.elementAt(0);
			if(info.get("userfile_setting") != null)
				info = (Properties)info.get("userfile_setting");
			if(info.get("dirs") == null)
				info.put("dirs", new Vector());
			info.put("username", username);
			info.put("version", "1.0");
			fix_dirs((Vector)info.get("dirs"));
		}
		return info;
	}

	/**
	 * Cached form of read_user_no_cache; this one also always sets username from the argument.
	 */
	public Properties read_user(String root_dir, String username, int version, String user_prefs_dir)
	{
		Properties info = new Properties();
		// Cache entries are keyed by root_dir, username and version. The "-" prefix marks an entry as
		// present, so that an entry holding a stored value can be told apart from a missing one.
		if(cache.getProperty("-" + root_dir + "/" + username + version, "not in cache").equals("not in cache"))
		{
			// Scanner state is reset before parsing so that positions left over from an earlier
			// parse are not reused.
			tab_depth = 0;
			loc = 0;
			last_indent = 0;
			last_tab = "";
			user_info = "";
			String full_dir = "";
			do
			{
				full_dir = get_real_path_to_user(root_dir, username, user_prefs_dir) + version + ".XML";
			} while((new File(full_dir)).exists() == false && --version >= 0);
			Vector infoz = read_vector(full_dir, "userfile", true);
			if(infoz == null)
				return null;
			info = (Properties)infoz.elementAt(0);
			if(info.get("userfile_setting") != null)
				info = (Properties)info.get("userfile_setting");
			if(info.get("dirs") == null)
				info.put("dirs", new Vector());
			info.put("username", username);
			fix_dirs((Vector)info.get("dirs"));
			if(info.getProperty("version", "0.0").equals("0.0"))
			{
				infoz = read_vector(full_dir, "userfile", false);
				info = (Properties)infoz.elementAt(0);
				if(info.get("userfile_setting") != null)
					info = (Properties)info.get("userfile_setting");
				if(info.get("dirs") == null)
					info.put("dirs", new Vector());
				info.put("username", username);
				info.put("version", "1.0");
				fix_dirs((Vector)info.get("dirs"));
			}
			// Stored under the version of the file actually found, which after a fallback is lower
			// than the one asked for.
			cache.put(root_dir + "/" + username + version, info);
			cache.put("-" + root_dir + "/" + username + version, "in cache");
		} else
		{
			// Returns the cached object itself, so edits by the caller change the cached record;
			// user_time_clone makes a separate copy.
			info = (Properties)cache.get(root_dir + "/" + username + version);
		}
		return info;
	}

	/**
	 * For each entry of type "RD", a more_items held as a single Properties, which is how a
	 * one-item list can read back, is wrapped into a one-element Vector. If more_items is already
	 * a Vector, the cast throws and the catch leaves it unchanged.
	 */
	public void fix_dirs(Vector dirs)
	{
		for(int loop = 0; loop < dirs.size(); loop++)
		{
			Properties info = (Properties)dirs.elementAt(loop);
			if(info.getProperty("type").equals("RD"))
				try
				{
					Properties info2 = (Properties)info.get("more_items");
					Vector tmp = new Vector();
					tmp.addElement(info2);
					info.put("more_items", tmp);
				} catch(Exception e) { }
		}

	}

	/**
	 * Removes the user's folder, found by the depth-first search, together with everything in it.
	 * It returns quietly when the user is not found.
	 */
	public void delete_user(String root_dir, String username, String default_dir)
	{
		String full_dir = get_path_to_user(default_dir + "users_" + root_dir + "/", username);
		if(full_dir == null)
			return;
		try
		{
			File f = new File(full_dir);
			String list[] = f.list();
			if(list != null)
			{
				for(int loop = 0; loop < list.length; loop++)
				{
					// Files.walk includes f2 itself, and reverse path order puts children before
					// their parents, so each folder is already empty when its turn to be deleted
					// comes.
					File f2 = new File(full_dir + list[loop]);
					// A member's folder is removed by its path, not looked up again by name.
					if(f2.isDirectory())
						java.nio.file.Files.walk(f2.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					try
					{
						f2.delete();
					} catch(Exception e)
					{
					}
				}

			}
			// The user folder can be deleted only once all of its contents are gone.
			f.delete();
		} catch(Exception e)
		{
		}
	}

	/**
	 * Deletes a mirror's 0.XML and then its folder. File.delete removes a folder only when it is
	 * empty, so any other files keep the folder in place.
	 */
	public void delete_mirror(String mirror_name, String default_dir)
	{
		try
		{
			String full_dir = default_dir + "mirrors/" + mirror_name + "/";
			File ff = new File(default_dir + "mirrors/");
			ff.mkdir();
			ff = new File(full_dir + "0.XML");
			try
			{
				ff.delete();
			} catch(Exception e) { }
			ff = new File(full_dir);
			ff.delete();
		} catch(Exception e) { }
	}

	/**
	 * Deletes the files start_part.XML up to finish_part-1.XML directly under
	 * users_root/username/, with no group-folder search; for example, 1 and 3 delete 1.XML and
	 * 2.XML.
	 */
	public void delete_user_parts(String root_dir, String username, int start_part, int finish_part, String default_dir)
	{
		for(int loop = start_part; loop < finish_part; loop++)
		{
			File f = new File(default_dir + "users_" + root_dir + "/" + username + "/" + loop + ".XML");
			try
			{
				f.delete();
			} catch(Exception e) { }
		}
	}

	/**
	 * Moves the folder found for oldusername into the folder found for newusername, keeping its
	 * old name. Clearing the cache again after the two lookups drops the paths they just memoized,
	 * since those go stale once the folder moves.
	 */
	public void rename_user(String root_dir, String oldusername, String newusername, String default_dir)
	{
		cache = new Properties();
		File f = new File(get_real_path_to_user(root_dir, oldusername, default_dir));
		File f2 = new File(get_real_path_to_user(root_dir, newusername, default_dir) + oldusername + "/");
		cache = new Properties();
		f.renameTo(f2);
	}

	/**
	 * Renames the user's folder in place. For example, "/p/users_main/staff/bob/" becomes
	 * "/p/users_main/staff/alice/".
	 */
	public void change_name(String root_dir, String oldusername, String newusername, String default_dir)
	{
		cache = new Properties();
		if(get_path_to_user(default_dir + "users_" + root_dir + "/", oldusername) == null)
			return;
		File f = new File(get_real_path_to_user(root_dir, oldusername, default_dir));
		File f2 = new File(all_but_last(get_real_path_to_user(root_dir, oldusername, default_dir)) + newusername + "/");
		cache = new Properties();
		f.renameTo(f2);
	}

	/**
	 * Memoized folder of the user, or the users_root folder itself when no folder matches. That
	 * fallback is cached too, and callers append version + ".XML" to the result.
	 */
	public String get_real_path_to_user(String root_dir, String username, String default_dir)
	{
		if(cache.getProperty("_" + root_dir + "/" + username, "not in cache").equals("not in cache"))
		{
			String dir_path = get_path_to_user(default_dir + "users_" + root_dir + "/", username);
			if(dir_path == null)
				dir_path = default_dir + "users_" + root_dir + "/";
			cache.put("get_real_path_to_user" + root_dir + "/" + username, dir_path);
			cache.put("_" + root_dir + "/" + username, "in cache");
			return dir_path;
		} else
		{
			return cache.getProperty("get_real_path_to_user" + root_dir + "/" + username);
		}
	}

	/**
	 * Memoized path of the user's parent folder, relative to users_root. For example,
	 * "/p/users_main/staff/bob/" gives "staff/". When the user is not found, substring on null
	 * throws and "" is cached.
	 */
	public String get_user_path(String root_dir, String username, String default_dir)
	{
		if(cache.getProperty("=" + root_dir + "/" + username, "not in cache").equals("not in cache"))
		{
			String dir_path = get_path_to_user(default_dir + "users_" + root_dir + "/", username);
			String dir_path2 = "";
			try
			{
				dir_path2 = all_but_last(dir_path.substring((default_dir + "users_" + root_dir + "/").length()));
			} catch(Exception e) { }
			cache.put("get_user_path" + root_dir + "/" + username, dir_path2);
			cache.put("=" + root_dir + "/" + username, "in cache");
			return dir_path2;
		} else
		{
			return cache.getProperty("get_user_path" + root_dir + "/" + username);
		}
	}

	/**
	 * Only successful lookups are memoized, so a missing user is searched for again on every call.
	 */
	public String get_path_to_user(String dir_path, String username)
	{
		if(cache.getProperty("{" + dir_path + username, "not in cache").equals("not in cache"))
		{
			File f = new File(dir_path);
			String list[] = f.list();
			// The search is depth-first. The first directory whose name matches username, at any
			// depth, wins. A null list, for example when dir_path is missing, finds no user.
			if(list == null)
				return null;
			for(int loop = 0; loop < list.length; loop++)
			{
				File f2 = new File(dir_path + list[loop]);
				if(list[loop].equals(username) && f2.isDirectory())
				{
					// Each level of the recursion caches the result under its own dir_path, so
					// later lookups that start from any of those folders hit the cache.
					cache.put("get_path_to_user" + dir_path + username, dir_path + list[loop] + "/");
					cache.put("{" + dir_path + username, "in cache");
					return dir_path + list[loop] + "/";
				}
				if(f2.isDirectory())
				{
					String path = get_path_to_user(dir_path + list[loop] + "/", username);
					if(path != null)
					{
						cache.put("get_path_to_user" + dir_path + username, path);
						cache.put("{" + dir_path + username, "in cache");
						return path;
					}
				}
			}

			return null;
		} else
		{
			return cache.getProperty("get_path_to_user" + dir_path + username);
		}
	}

	/**
	 * Name of the folder that directly holds the user's folder. Trace: "/p/users_main/staff/bob/"
	 * is cut to "/staff/", then trimmed to "staff". For a user at the top level, the cut leaves
	 * "/", lastIndexOf gives -1, substring throws and the method returns "", which is not cached.
	 */
	public String get_group(String root_dir, String username, String base_dir)
	{
		if(cache.getProperty("+" + root_dir + "/" + username, "not in cache").equals("not in cache"))
		{
			try
			{
				String result = all_but_last(get_path_to_user(base_dir + "users_" + root_dir + "/", username)).substring((base_dir + "users_" + root_dir + "/").length() - 1);
				String group_string = result.substring(result.lastIndexOf("/", result.length() - 2));
				group_string = group_string.substring(1, group_string.length() - 1);
				cache.put(root_dir + "/" + username, group_string);
				cache.put("+" + root_dir + "/" + username, "in cache");
				return group_string;
			} catch(Exception e)
			{
				return "";
			}
		} else
		{
			return cache.getProperty(root_dir + "/" + username);
		}
	}

	/**
	 * Writes the mirror record to mirrors/mirror_name/0.XML. mkdir creates one level per call, so
	 * default_dir itself must already exist.
	 */
	public void write_mirror(String mirror_name, Properties mirror_info, String default_dir)
	{
		String full_dir = default_dir + "mirrors/" + mirror_name + "/0.XML";
		File ff = new File(default_dir + "mirrors/");
		ff.mkdir();
		ff = new File(default_dir + "mirrors/" + mirror_name + "/");
		ff.mkdir();
		Vector mirror_vector = new Vector();
		mirror_vector.addElement(mirror_info);
		write_vector(full_dir, mirror_vector, "mirrorfile");
	}

	/**
	 * Reads a mirror record without using the cache and sets mirrorname from the argument.
	 */
	public Properties read_mirror(String mirror_name, String default_dir)
	{
		Properties info = new Properties();
		String full_dir = "";
		full_dir = default_dir + "mirrors/" + mirror_name + "/0.XML";
		File ff = new File(default_dir + "mirrors/");
		ff.mkdir();
		Vector infoz = read_vector(full_dir, "mirrorfile", true);
		if(infoz == null)
			return null;
		info = (Properties)infoz.elementAt(0);
		if(info.get("mirrorfile_setting") != null)
			info = (Properties)info.get("mirrorfile_setting");
		if(info.get("dirs") == null)
			info.put("dirs", new Vector());
		info.put("mirrorname", mirror_name);
		fix_dirs((Vector)info.get("dirs"));
		return info;
	}

	/**
	 * Copies a record one level deeper than Properties.clone, which is shallow. The dirs Vector
	 * and each of its entries are copied, and so are the items of an RD entry's more_items. Values
	 * below that level are still shared with the original, and a missing dirs becomes an empty
	 * Vector in the copy.
	 */
	public Properties user_time_clone(Properties user_info)
	{
		Properties clone = (Properties)user_info.clone();
		Vector dirs = (Vector)clone.get("dirs");
		if(dirs == null)
			dirs = new Vector();
		Vector dirz = (Vector)dirs.clone();
		for(int loop = 0; loop < dirz.size(); loop++)
		{
			Properties info = (Properties)dirz.elementAt(loop);
			Properties info_clone = (Properties)info.clone();
			String type = info_clone.getProperty("type");
			if(type.equals("RD"))
				clone_all_more_items(info_clone);
			dirz.setElementAt(info_clone, loop);
		}

		clone.put("dirs", dirz);
		return clone;
	}

	/**
	 * Expects more_items to be a Vector, the shape that fix_dirs gives it.
	 */
	public void clone_all_more_items(Properties info)
	{
		Vector more_items = (Vector)info.get("more_items");
		Vector more_items_b = (Vector)more_items.clone();
		for(int loop = 0; loop < more_items_b.size(); loop++)
		{
			Properties item = (Properties)more_items_b.elementAt(loop);
			Properties clone_item = (Properties)item.clone();
			more_items_b.setElementAt(clone_item, loop);
		}

		info.put("more_items", more_items_b);
	}

	/**
	 * Lists every name directly under users_root, files included, except inheritance.XML and
	 * revert.
	 */
	public Vector get_list(String root_dir, String default_dir)
	{
		Vector list = new Vector();
		File f = new File(default_dir + "users_" + root_dir + "/");
		String list2[] = f.list();
		if(list2 == null)
			return list;
		for(int loop = 0; loop < list2.length; loop++)
			if(!list2[loop].equals("inheritance.XML") && !list2[loop].equals("revert"))
				list.addElement(list2[loop]);

		return list;
	}

	/**
	 * Adds every folder name at any depth in pre-order, user folders as well as groups, because
	 * the recursion does not tell the two apart.
	 */
	public void get_user_group_list(Vector groups, String dir)
	{
		File f = new File(dir);
		String list[] = f.list();
		if(list == null)
			return;
		for(int loop = 0; loop < list.length; loop++)
		{
			File dir_test = new File(dir + list[loop]);
			if(dir_test.isDirectory())
			{
				groups.addElement(list[loop]);
				get_user_group_list(groups, dir + list[loop] + "/");
			}
		}

	}

	/**
	 * Lists only folder names, so loose files under mirrors/ are left out.
	 */
	public Vector get_mirror_list(String default_dir)
	{
		Vector list = new Vector();
		File f = new File(default_dir + "mirrors/");
		String list2[] = f.list();
		if(list2 == null)
			return list;
		for(int loop = 0; loop < list2.length; loop++)
			if((new File(default_dir + "mirrors/" + list2[loop])).isDirectory())
				list.addElement(list2[loop]);

		return list;
	}

	/**
	 * Drops the last path component but keeps the trailing separator. If the text contains any
	 * backslash, backslashes are used; for example, "C:\a\b\" gives "C:\a\" and "/a/b/" gives
	 * "/a/".
	 */
	public String chop(String s)
	{
		if(s.indexOf("\\") >= 0)
		{
			if(s.equals("\\"))
				return "";
			else
				return s.substring(0, s.lastIndexOf("\\", s.length() - 2)) + "\\";
		}
		if(s.equals("/"))
			return "";
		else
			return s.substring(0, s.lastIndexOf("/", s.length() - 2)) + "/";
	}

	/**
	 * Consumes the next tag and returns the text between '<' and '>'; for example, a closing tag
	 * returns "/userfile". It then moves loc just past the '>'.
	 */
	public String get_next_tag()
	{
		int new_loc = loc;
		for(; String.valueOf(user_info.charAt(new_loc + 1)).trim().equals(""); new_loc++);
		int tab = user_info.indexOf("<", new_loc);
		loc = user_info.indexOf(">", tab) + 1;
		String s = user_info.substring(tab + 1, user_info.indexOf(">", tab));
		last_tag = s;
		return s;
	}

	/**
	 * Looks ahead without moving loc. A tag is nested when the text up to its matching close
	 * contains CRLF: "<dirs>" followed by a line break gives true, and "<type>RD</type>" gives
	 * false. A closing tag has no matching "<//name>", so substring throws and the result is
	 * false.
	 */
	public boolean tree_tag()
	{
		int the_loc = loc;
		try
		{
			int new_loc = the_loc;
			for(; String.valueOf(user_info.charAt(new_loc + 1)).trim().equals(""); new_loc++);
			int the_tab = user_info.indexOf("<", new_loc);
			String base_tag = user_info.substring(the_tab + 1, user_info.indexOf(">", the_tab));
			String stuff = user_info.substring(the_tab + 1, user_info.indexOf("</" + base_tag + ">", the_tab));
			if(stuff.indexOf(CRLF) >= 0 && !stuff.startsWith("/"))
				return true;
		} catch(Exception e) { }
		return false;
	}

	/**
	 * Like get_next_tag, but leaves loc and last_tag unchanged. It throws once only whitespace is
	 * left, which read_vector uses to stop.
	 */
	public String peek_next_tag()
	{
		int new_loc = loc;
		for(; String.valueOf(user_info.charAt(new_loc + 1)).trim().equals(""); new_loc++);
		int the_tab = user_info.indexOf("<", new_loc);
		return user_info.substring(the_tab + 1, user_info.indexOf(">", the_tab));
	}

	/**
	 * Valid only right after get_next_tag has consumed a leaf's opening tag: it returns the text
	 * from loc up to that tag's close. Without fix_newlines, only %0D is decoded and the other
	 * escapes stay as written.
	 */
	public String get_val(boolean fix_newlines)
	{
		int the_tab = user_info.indexOf("</" + last_tag + ">", loc);
		if(the_tab < 0)
			return "";
		String s = replace_str(user_info.substring(loc, the_tab), "%0D", CRLF);
		if(fix_newlines)
			s = url_decode(s);
		return s;
	}

	public String tabit()
	{
		String tab_string = "";
		String tab2 = TAB;
		for(int loop = 0; loop < tab_depth; loop++)
			tab_string = tab_string + tab2;

		return tab_string;
	}

	/**
	 * Example: at indent 2 this returns "\t\t" + s and remembers "\t\t" in last_tab for the next
	 * lines at the same depth.
	 */
	public String add_tab(String s)
	{
		String tab = "";
		if(last_indent != indent)
		{
			for(int loop = 0; loop < indent; loop++)
				tab = tab + TAB;

			tab = tab + s;
			last_tab = tab.substring(0, tab.length() - s.length());
			last_indent = indent;
		} else
		{
			tab = last_tab + s;
		}
		return tab;
	}

	/**
	 * Builds a Properties from the children of the current element until its closing tag is
	 * consumed. Nested children recurse, leaf children become strings through get_val, and closing
	 * tags of leaves are skipped.
	 */
	public Properties get_stuff(String base_tag, boolean fix_newlines)
	{
		String stuff = "";
		Properties info = new Properties();
		try
		{
			String next_tag = peek_next_tag();
			// the loop ends once the consumed tag is the closing tag of base_tag
			while(!next_tag.equals("/" + base_tag)) 
			{
				boolean istree = tree_tag();
				next_tag = get_next_tag();
				if(istree)
				{
					Properties infox = get_stuff(next_tag, fix_newlines);
					try
					{
						// The first copy of a tag is stored as is. A second copy turns the entry
						// into a Vector. From the third copy on, the cast of the existing Vector
						// to Properties throws, and the catch appends to that Vector. For example,
						// three item elements give a Vector of three.
						if(info.get(next_tag) == null)
							info.put(next_tag, infox);
						else
						{
							Vector v = new Vector();
							v.addElement((Properties)info.get(next_tag));
							try
							{
								// An element with no keys, such as the marker that process_object
								// adds after a one-item list, is not added to the Vector.
								if(infox.propertyNames().hasMoreElements())
									v.addElement(infox);
							} catch(Exception e)
							{
								v.addElement(infox);
							}
							info.put(next_tag, v);
						}
					} catch(Exception e)
					{
						Vector v = (Vector)info.get(next_tag);
						v.addElement(infox);
						info.put(next_tag, v);
					}
				} else
				if(!next_tag.startsWith("/"))
				{
					String nextz = next_tag;
					if(nextz.startsWith("var_"))
						nextz = "%" + nextz.substring(4) + "%";
					if(nextz.startsWith("cache_"))
						nextz = "cache_" + get_val(fix_newlines);
					// get_val does not move loc, so the next get_next_tag consumes this leaf's
					// closing tag, which the loop then ignores.
					info.put(nextz, get_val(fix_newlines));
				}
			}
			return info;
		} catch(Exception e) { }
		return info;
	}

	/**
	 * Replaces every occurrence from left to right. Each new search starts where the replacement
	 * was inserted, so a replacement that contains the searched text would be found again without
	 * end. process_object and url_decode route text through U+FFFF to avoid this.
	 */
	public String replace_str(String replace, String occur, String with)
	{
		int pos = 0;
		int pos2 = 0;
		try
		{
			pos = replace.indexOf(occur);
			while(pos >= 0) 
			{
				pos2 = pos + occur.length();
				replace = replace.substring(0, pos) + with + replace.substring(pos2);
				pos = replace.indexOf(occur, pos);
			}
			return replace;
		} catch(Exception e) { }
		return replace;
	}

	public String url_decode(String replace)
	{
		// "%%" is parked as U+FFFF before the hex pass so that doubled percents are not read as
		// escapes, and is turned back into a single '%' at the end. For example, "50%%%20off"
		// decodes to "50% off".
		replace = replace_str(replace, "%%", "\uFFFF");
		int pos = 0;
		try
		{
			// Each escape found is replaced everywhere at once, and the search resumes one
			// character on. A '%' with fewer than two characters after it throws and ends
			// decoding, but the restore below still runs.
			for(pos = replace.indexOf("%"); pos >= 0; pos = replace.indexOf("%", pos + 1))
			{
				String st = replace.substring(pos + 1, pos + 3);
				// Hex digits are read by subtracting '0' and then 7 more for letters, which works
				// for uppercase A-F. For example, "%3C" gives 3*16+12 = 60, which is '<'.
				int i1 = st.charAt(0) - 48;
				if(i1 > 9)
					i1 -= 7;
				int i2 = st.charAt(1) - 48;
				if(i2 > 9)
					i2 -= 7;
				replace = replace_str(replace, "%" + st, String.valueOf((char)(i1 * 16 + i2)));
			}

		} catch(Exception e) { }
		replace = replace_str(replace, "\uFFFF", "%");
		return replace;
	}

	/**
	 * Matches only when os.name, uppercased, is exactly "MAC OS". A missing property throws and
	 * gives false.
	 */
	public boolean machine_is_mac()
	{
		try
		{
			if(System.getProperties().getProperty("os.name").toUpperCase().equals("MAC OS"))
				return true;
		} catch(Exception e) { }
		return false;
	}

	/**
	 * Starts the search at length-2 to skip a trailing slash. For example, "/p/a/b/" gives
	 * "/p/a/".
	 */
	public String all_but_last(String path)
	{
		return path.substring(0, path.lastIndexOf("/", path.length() - 2) + 1);
	}
}
