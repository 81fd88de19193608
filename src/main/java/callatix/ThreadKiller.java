package callatix;

/**
 * A connection timeout: run on its own thread, it interrupts the victim thread after ms
 * milliseconds, unless its own thread is interrupted first (mirror_remote_handler.do_connection
 * interrupts it on every way out of a login).
 */
public class ThreadKiller implements Runnable {
    Object caller = null;
    int ms = 0;
    Thread victim = null;

    public ThreadKiller(Object caller, int ms, Thread victim) {
        this.caller = caller;
        this.ms = ms;
        this.victim = victim;
    }

    public void run() {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // stopped in time: the victim is left alone
            return;
        }
        // interrupt only sets the victim's flag or breaks a blocking wait; the victim itself
        // decides how to stop.
        victim.interrupt();
    }
}
