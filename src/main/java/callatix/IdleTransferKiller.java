/*
 * Watches a ServerSession for stalled transfers. Every sleep_interval milliseconds it compares the
 * session's total bytes sent and received with the previous check. If nothing changed, it marks
 * the session done with termination message IDLE TIMEOUT, interrupts the session's thread and
 * stops. Any exception, including an interrupt during sleep, ends the watcher silently.
 */
package callatix;

class IdleTransferKiller implements Runnable
{

    int sleep_interval=5000;
    ServerSession calling_session=null;
    public boolean time_to_die = false;

    public IdleTransferKiller(ServerSession calling_session, int sleep_interval)
    {
        this.calling_session=calling_session;
        this.sleep_interval=sleep_interval;
    }


    public void run(){
        try
        {
            boolean not_done=true;
            long last_bytes_transferred=calling_session.bytes_sent+calling_session.bytes_received;

            while(not_done)
            {
                Thread.currentThread().sleep(sleep_interval);
                // With a 5000 ms interval, a total unchanged across one sleep ends the session.
                if(calling_session.bytes_sent+calling_session.bytes_received == last_bytes_transferred)
                {
                    calling_session.not_done=false;
                    not_done=false;
                    calling_session.termination_message="IDLE TIMEOUT";
                    try
                    {
                        calling_session.this_thread.interrupt();
                    }catch(Exception e){}
                }else
                     last_bytes_transferred=calling_session.bytes_sent+calling_session.bytes_received;
            }

        }catch(Exception e){}

    }

}
