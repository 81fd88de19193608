package callatix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The IRC bot against a small IRC server played by the test on loopback.
public class IrcBotTest {
    ServerSocket listener;
    Socket peer;
    BufferedReader from_bot;
    Writer to_bot;
    ServerStatus status;

    @Before
    public void setup() throws Exception {
        new File("prefs.XML").delete();
        listener = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        status = new ServerStatus(false, false);
        status.put_in("irc_server", "127.0.0.1");
        status.put_in("irc_port", String.valueOf(listener.getLocalPort()));
        status.put_in("irc_nick", "ftpbot");
        Properties channel = new Properties();
        channel.put("channel", "#files");
        channel.put("irc_recent_uploads", "true");
        ((Vector) status.server_settings.get("irc_channel_list")).addElement(channel);
        command("!up", "Latest: %recent_uploads%");
        command("!top", "%top_downloads%");
        command("!a", "%auth%");
    }

    @After
    public void close() throws Exception {
        status.setup_irc_session(false);
        status.stop_all_servers();
        listener.close();
        if (peer != null) {
            peer.close();
        }
    }

    void command(String name, String response) {
        Properties item = new Properties();
        item.put("command", name);
        item.put("response", response);
        ((Vector) status.server_settings.get("irc_command_list")).addElement(item);
    }

    String expect(String start) throws Exception {
        String line;
        while ((line = from_bot.readLine()) != null) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        fail("the bot hung up before sending " + start);
        return null;
    }

    void say(String line) throws Exception {
        to_bot.write(line + "\r\n");
        to_bot.flush();
    }

    // The next n lines said to target, sorted: listings come in the folder's own order.
    String replies(String target, int n) throws Exception {
        Vector lines = new Vector();
        for (int x = 0; x < n; x++) {
            lines.addElement(expect("PRIVMSG " + target + " :").substring(10 + target.length()));
        }
        java.util.Collections.sort(lines);
        return String.join("|", lines);
    }

    // Starts the bot, takes it in and lets it join #files.
    void connect() throws Exception {
        status.setup_irc_session(true);
        peer = listener.accept();
        peer.setSoTimeout(10000);
        from_bot = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF8"));
        to_bot = new OutputStreamWriter(peer.getOutputStream(), "UTF8");
        expect("NICK ftpbot");
        assertEquals("USER ftpbot 0 * :FTP Server Bot", expect("USER "));
        say(":irc.test 001 ftpbot :Welcome");
        assertEquals("JOIN #files", expect("JOIN "));
        say(":ftpbot!ftpbot@127.0.0.1 JOIN :#files");
        say("PING :irc.test");
        assertEquals("PONG :irc.test", expect("PONG "));
        assertEquals("#files", status.irc_chan_list_model.elementAt(0));
    }

    @Test
    public void joins_answers_from_the_stats_and_sends_the_queue() throws Exception {
        status.add_upload_stat("127.0.0.1_2121", "127.0.0.1:2121", "bob", 2048, 40, "song.mp3", "/music/", "/", true, "", "", "", "", "", false, false, false, false);
        connect();
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!up");
        String reply = expect("PRIVMSG #files :");
        assertTrue(reply, reply.startsWith("PRIVMSG #files :Latest: song.mp3 (2.0K) by bob"));
        // top downloads is not a report this channel gives: nothing comes back for it.
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!top");
        Properties typed = new Properties();
        typed.put("channel", "");
        typed.put("data", "PRIVMSG #files :hello from the log tab");
        status.irc_message_queue.insertElementAt(typed, 0);
        assertEquals("PRIVMSG #files :hello from the log tab", expect("PRIVMSG "));
        status.setup_irc_session(false);
        expect("QUIT ");
        peer.close();
        for (int x = 0; x < 50 && status.irc_chan_list_model.size() > 0; x++) {
            Thread.sleep(100);
        }
        assertEquals(0, status.irc_chan_list_model.size());
        String log = status.irc_log_file.toString();
        // Newest first: what the bot sent last stands above what it got first.
        assertTrue(log, log.indexOf("> PRIVMSG #files :hello from the log tab") >= 0 && log.indexOf("> PRIVMSG #files :hello") < log.indexOf("< :irc.test 001 ftpbot"));
    }

    @Test
    public void a_channel_naming_an_ftp_user_answers_only_logged_in_nicks() throws Exception {
        File dir = Files.createTempDirectory("irc_users").toFile();
        status.server_path = dir.getPath() + "/";
        new File(dir, "users_lookup_21").mkdirs();
        Properties user = new Properties();
        user.put("password", status.common_code.encode_pass("secret"));
        user.put("version", "1.0");
        new plugin().write_user("lookup_21", "bob", 0, user, status.server_path);
        Properties channel = (Properties) ((Vector) status.server_settings.get("irc_channel_list")).elementAt(0);
        channel.put("irc_ftp_user", "bob");
        connect();
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!up");
        assertEquals("PRIVMSG #files :alice: please log in first.", expect("PRIVMSG "));
        say(":alice!alice@127.0.0.1 PRIVMSG ftpbot :!a \"bob\" \"wrong\"");
        assertEquals("PRIVMSG alice :alice: login failed.", expect("PRIVMSG "));
        say(":alice!alice@127.0.0.1 PRIVMSG ftpbot :!a \"bob\" \"secret\"");
        assertEquals("PRIVMSG alice :alice logged in as bob.", expect("PRIVMSG "));
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!up");
        assertEquals("PRIVMSG #files :Latest: (none)", expect("PRIVMSG "));
    }

    @Test
    public void kicks_bans_lists_and_searches_for_a_logged_in_nick() throws Exception {
        File root = Files.createTempDirectory("irc_ftp").toFile();
        new File(root, "files/games/old").mkdirs();
        new File(root, "files/games/tetris_saves").mkdirs();
        for (String name : new String[] {"tetris.txt", "games/tetris.zip", "games/old/tetris2.zip"}) {
            Files.write(new File(root, "files/" + name).toPath(), new byte[1]);
        }
        FtpSessionTest ftp = new FtpSessionTest();
        ftp.port = FtpSessionTest.free_port();
        status.server_path = root.getPath() + "/";
        status.server_settings.put("server_list", FtpSessionTest.server_status(status.server_path, ftp.port).server_settings.get("server_list"));
        FtpSessionTest.write_user(status, "127.0.0.1_" + ftp.port, "ann", "secret", FtpSessionTest.pub_dirs(new File(root, "files")));
        FtpSessionTest.start_listening(status);
        command("!kick", "%kick%");
        command("!ban", "%ban%");
        command("!list", "%list%");
        command("!search", "%search%");
        connect();
        say(":alice!alice@127.0.0.1 PRIVMSG ftpbot :!kick \"ann\"");
        assertEquals("PRIVMSG alice :alice: please log in first.", expect("PRIVMSG "));
        say(":alice!alice@127.0.0.1 PRIVMSG ftpbot :!a \"ann\" \"secret\"");
        assertEquals("PRIVMSG alice :alice logged in as ann.", expect("PRIVMSG "));
        FtpSessionTest.Client ann = ftp.new Client().login();
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!kick \"ann\"");
        assertEquals("PRIVMSG #files :alice kicked ann.", expect("PRIVMSG "));
        assertNull(ann.in.readLine());
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!ban \"ann\"");
        assertEquals("PRIVMSG #files :alice: ann is not connected.", expect("PRIVMSG "));
        ann = ftp.new Client().login();
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!ban \"ann\"");
        assertEquals("PRIVMSG #files :alice banned ann.", expect("PRIVMSG "));
        assertNull(ann.in.readLine());
        assertTrue(ftp.new Client().reply().startsWith("421"));
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!list /pub/");
        assertEquals("games/|tetris.txt", replies("#files", 2));
        say(":alice!alice@127.0.0.1 PRIVMSG ftpbot :!search \"TETRIS\" depth=2 dir=/pub/");
        assertEquals("/pub/games/tetris.zip|/pub/games/tetris_saves/|/pub/tetris.txt", replies("alice", 3));
        say(":alice!alice@127.0.0.1 PRIVMSG #files :!search \"tetris\" type=FILE");
        assertEquals("/pub/games/old/tetris2.zip|/pub/games/tetris.zip|/pub/tetris.txt", replies("#files", 3));
    }

    @Test
    public void broadcasts_the_message_and_ticked_reports_with_links() throws Exception {
        status.add_upload_stat("127.0.0.1_2121", "127.0.0.1:2121", "bob", 2048, 40, "song.mp3", "/music/", "/", true, "", "", "", "", "", false, false, false, false);
        ServerSession session = new ServerSession();
        session.current_user = "bob";
        status.add_download_stat(session, "song.mp3", "/music/song.mp3", 2048, 40, true);
        status.server_path = Files.createTempDirectory("irc_users").toFile().getPath() + "/";
        FtpSessionTest.write_user(status, "lookup_21", "bob", "secret", new Vector());
        Properties channel = (Properties) ((Vector) status.server_settings.get("irc_channel_list")).elementAt(0);
        channel.put("irc_ftp_user", "bob");
        channel.put("irc_message", "Files for all");
        channel.put("irc_refresh_minutes", "0.02");
        channel.put("irc_top_downloads", "true");
        channel.put("irc_recent_uploads_pass", "true");
        connect();
        assertEquals("PRIVMSG #files :Files for all", expect("PRIVMSG "));
        assertEquals("PRIVMSG #files :1. song.mp3: 1 downloads ftp://bob@127.0.0.1:21/music/song.mp3", expect("PRIVMSG "));
        assertEquals("PRIVMSG #files :song.mp3 (2.0K) by bob ftp://bob:secret@127.0.0.1:21/music/song.mp3", expect("PRIVMSG "));
        channel.put("irc_top_download_pass", "true");
        channel.put("irc_recent_uploads_pass", "false");
        assertEquals("PRIVMSG #files :Files for all", expect("PRIVMSG "));
        assertEquals("PRIVMSG #files :1. song.mp3: 1 downloads ftp://bob:secret@127.0.0.1:21/music/song.mp3", expect("PRIVMSG "));
        assertEquals("PRIVMSG #files :song.mp3 (2.0K) by bob ftp://bob@127.0.0.1:21/music/song.mp3", expect("PRIVMSG "));
    }

    @Test
    public void a_refused_connection_is_logged() throws Exception {
        listener.close();
        status.setup_irc_session(true);
        for (int x = 0; x < 50 && status.irc_log_file.indexOf("Could not connect") < 0; x++) {
            Thread.sleep(100);
        }
        assertTrue(status.irc_log_file.toString(), status.irc_log_file.toString().startsWith("Could not connect to 127.0.0.1:" + status.IG("irc_port")));
    }
}
