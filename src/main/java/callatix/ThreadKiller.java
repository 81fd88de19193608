package callatix;

/**
 * Interrupts a thread after a time unless it is interrupted first.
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
            victim.interrupt();
        } catch (InterruptedException e) {
        }
    }
}
