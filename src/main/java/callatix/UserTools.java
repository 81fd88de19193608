package callatix;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * User helpers shared by the user manager, the FTP session and the remote admin server side:
 * reading a user together with what it inherits from its group, listing a local folder, sorting.
 *
 * A user's group is named in users_<server>/inheritance.XML (plugin's XML, base tag "inheritance",
 * one setting per line of it: {user, group} puts a user in a group, {group} alone declares a group
 * that has no members yet). A user not named there takes the group folder it sits in
 * (plugin.get_group), as users written into a group folder do. A group is itself a user record:
 * its members get its settings for every key they do not set themselves, and its directories
 * under their own (an own entry of the same type, dir and name wins).
 */
public class UserTools {
    // The folder that holds the users_<server>/ folders; ServerStatus.server_path.
    public String server_path = "./";

    /**
     * Reads under this object's server_path; the package-level overload lets a caller name a
     * different settings folder.
     */
    public Properties get_user_inherits(String server, String user, int index) {
        return get_user_inherits(server, user, index, server_path);
    }

    // The user as stored, with its group's settings laid under it; null when there is no such user.
    // Read fresh from disk on every call, so a change saved in the user manager applies at once.
    Properties get_user_inherits(String server, String user, int index, String server_path) {
        return read_inherits(server, user, index, server_path, new Vector());
    }

    /**
     * seen holds every name already read on this chain, and the same Vector is passed up it, so A
     * -> B -> A stops at B instead of recursing without end.
     */
    private Properties read_inherits(String server, String user, int index, String server_path, Vector seen) {
        Properties own = null;
        try {
            // Any exception from the read counts as "no such user", the same as a null result.
            own = new plugin().read_user(server, user, index, server_path);
        } catch (Exception e) {
        }
        if (own == null) {
            return null;
        }
        // The stored record is copied before the group is merged in, so inherit() and merge_dirs()
        // never change the Properties that read_user returned.
        Properties result = copy_user(own);
        seen.addElement(user);
        // The group is looked up by the name as given, not the username inside the record.
        String group = get_group(server, user, server_path);
        // A group that names one of its own members (directly or further up) is not followed again.
        if (!group.equals("") && seen.indexOf(group) < 0) {
            // A group is always read at index 0, whatever index the member was read with; its own
            // group is followed in turn, so settings pass down a whole chain.
            Properties group_info = read_inherits(server, group, 0, server_path, seen);
            // A group that can't be read is skipped, and the user comes back with only its own
            // settings.
            if (group_info != null) {
                inherit(result, group_info);
            }
        }
        return result;
    }

    // Lays the group's settings under the user's: keys the user lacks, and the group's directories.
    Properties inherit(Properties user, Properties group_info) {
        Enumeration keys = group_info.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();
            // username and version always stay the user's own, and dirs is merged below instead of
            // copied; any other key the user already has, even with an empty value, wins.
            if (!key.equals("username") && !key.equals("version") && !key.equals("dirs") && !user.containsKey(key)) {
                user.put(key, group_info.get(key));
            }
        }
        // Runs even when neither side has dirs, so the result always holds a dirs Vector, possibly
        // empty.
        user.put("dirs", merge_dirs((Vector) group_info.get("dirs"), (Vector) user.get("dirs")));
        return user;
    }

    /**
     * Entries match on type, dir and name together, an absent key counting as "": e.g. a group
     * {type R, dir /, name pub} is dropped when the user has its own R entry for /pub.
     */
    Vector merge_dirs(Vector group_dirs, Vector own_dirs) {
        Vector merged = new Vector();
        if (own_dirs == null) {
            own_dirs = new Vector();
        }
        // A null group_dirs gives just the user's own entries.
        for (int x = 0; group_dirs != null && x < group_dirs.size(); x++) {
            Properties item = (Properties) group_dirs.elementAt(x);
            boolean overridden = false;
            for (int xx = 0; xx < own_dirs.size(); xx++) {
                Properties own = (Properties) own_dirs.elementAt(xx);
                if (own.getProperty("type", "").equals(item.getProperty("type", "")) && own.getProperty("dir", "").equals(item.getProperty("dir", "")) && own.getProperty("name", "").equals(item.getProperty("name", ""))) {
                    overridden = true;
                }
            }
            if (!overridden) {
                merged.addElement(item);
            }
        }
        // Own entries come last: privileges are looked up from the end of the list.
        merged.addAll(own_dirs);
        return merged;
    }

    // A copy whose dirs (and each RD entry's more_items) can be changed without touching the original.
    Properties copy_user(Properties user) {
        // Properties.clone copies only the table, so dirs, each item and more_items would still be
        // shared without the copies below.
        Properties copy = (Properties) user.clone();
        Vector dirs = (Vector) user.get("dirs");
        Vector dirs_copy = new Vector();
        for (int x = 0; dirs != null && x < dirs.size(); x++) {
            Properties item = (Properties) ((Properties) dirs.elementAt(x)).clone();
            // Only a more_items that is a Vector is copied deeper, one level; any other value
            // stays shared with the original.
            if (item.get("more_items") instanceof Vector) {
                Vector more_items = new Vector();
                Vector original = (Vector) item.get("more_items");
                for (int xx = 0; xx < original.size(); xx++) {
                    more_items.addElement(((Properties) original.elementAt(xx)).clone());
                }
                item.put("more_items", more_items);
            }
            dirs_copy.addElement(item);
        }
        copy.put("dirs", dirs_copy);
        return copy;
    }

    // The group a user inherits from: its inheritance.XML entry, else the group folder it sits in.
    String get_group(String server, String user, String server_path) {
        Vector entries = read_inheritance(server, server_path);
        for (int x = 0; x < entries.size(); x++) {
            Properties entry = (Properties) entries.elementAt(x);
            // The first entry naming the user decides, even one with no group: that gives "" (no
            // group), and the folder is then not consulted.
            if (entry.getProperty("user", "").equals(user)) {
                return entry.getProperty("group", "");
            }
        }
        return new plugin().get_group(server, user, server_path);
    }

    Vector read_inheritance(String server, String server_path) {
        Vector entries = new Vector();
        try {
            // A missing or unreadable file, or one with no settings in it, gives an empty list
            // through the catch below.
            Vector read = new plugin().read_vector(server_path + "users_" + server + "/inheritance.XML", "inheritance", true);
            // The settings come back gathered under one "inheritance_setting" key: a Properties
            // for a single entry, a Vector for several.
            Object settings = ((Properties) read.elementAt(0)).get("inheritance_setting");
            if (settings instanceof Vector) {
                entries.addAll((Vector) settings);
            } else if (settings instanceof Properties) {
                entries.addElement(settings);
            }
        } catch (Exception e) {
        }
        return entries;
    }

    void write_inheritance(String server, String server_path, Vector entries) {
        // Made first so the first save for a server that has no users folder yet doesn't fail.
        new File(server_path + "users_" + server + "/").mkdirs();
        new plugin().write_vector(server_path + "users_" + server + "/inheritance.XML", entries, "inheritance");
    }

    /**
     * A local folder's items, sorted by name: name, type (DIR or FILE), size, real_path (ending in
     * "/" for a folder) and modified. real_path is the folder listed; path is the one shown, and at
     * "/" the roots are listed as SERVER_REMOTE_handler does: the drives on Windows ("c:\"), and
     * localhost plus the other volumes on Mac OS X. server, user and index are not used.
     */
    public Vector get_local_list(String server, String path, String user, int index, String real_path) {
        Vector the_list = new Vector();
        common common_code = new common(false);
        String[] item_list = null;
        boolean roots = false;
        // Only a path of exactly "/" lists roots; every other path lists real_path's contents.
        if (path.equals("/") && common_code.machine_is_windows()) {
            Vector drives = new Vector();
            // Drive letters a and b are never offered.
            for (char letter = 'c'; letter <= 'z'; letter++) {
                // The "/c:\/" form is the one MainFrame uses for Windows paths.
                if (new File("/" + letter + ":\\/").exists()) {
                    drives.addElement(letter + ":\\");
                }
            }
            item_list = (String[]) drives.toArray(new String[0]);
            roots = true;
        } else if (path.equals("/") && common_code.machine_is_x()) {
            String[] volumes = new File("/Volumes/").list();
            if (volumes == null) {
                volumes = new String[0];
            }
            item_list = new String[volumes.length + 1];
            item_list[0] = "localhost";
            System.arraycopy(volumes, 0, item_list, 1, volumes.length);
            roots = true;
        } else {
            // real_path must end in "/": names are appended to it directly. A folder that can't be
            // read gives null, and so an empty list.
            item_list = new File(real_path).list();
        }
        for (int x = 0; item_list != null && x < item_list.length; x++) {
            // Skipped whatever its case.
            if (item_list[x].toUpperCase().equals(".DS_STORE")) {
                continue;
            }
            File test = new File(real_path + item_list[x]);
            Properties item = new Properties();
            item.put("name", item_list[x]);
            // Roots are always shown as folders, even when real_path + name does not exist on
            // disk.
            if (roots || test.isDirectory()) {
                item.put("type", "DIR");
                item.put("size", "0");
                item.put("real_path", real_path + item_list[x] + "/");
            } else {
                item.put("type", "FILE");
                item.put("size", String.valueOf(test.length()));
                item.put("real_path", real_path + item_list[x]);
            }
            // File.lastModified gives 0 for a path that does not exist, as can happen for the
            // roots.
            item.put("modified", String.valueOf(test.lastModified()));
            the_list.addElement(item);
        }
        do_sort(the_list, "name");
        return the_list;
    }

    // Sorts a Vector of Properties in place by one key: as numbers when both values are numbers,
    // otherwise as text ignoring case.
    public void do_sort(Vector list, final String key) {
        Collections.sort(list, new Comparator() {
            public int compare(Object a, Object b) {
                String value_a = ((Properties) a).getProperty(key, "");
                String value_b = ((Properties) b).getProperty(key, "");
                try {
                    // Both must parse as longs: "10" sorts after "9", while "" or "a1" falls back
                    // to text.
                    return Long.compare(Long.parseLong(value_a), Long.parseLong(value_b));
                } catch (NumberFormatException e) {
                }
                int result = value_a.compareToIgnoreCase(value_b);
                // Names equal but for case are ordered case-sensitively, so "a" and "A" always
                // come out in the same order.
                return result != 0 ? result : value_a.compareTo(value_b);
            }
        });
    }
}
