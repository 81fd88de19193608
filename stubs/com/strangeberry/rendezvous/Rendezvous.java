/*
 * Stand-in written for this project for the outside package com.strangeberry.rendezvous
 * (the old name of what is now JmDNS). It is not the original library.
 *
 * Rendezvous advertises services over multicast DNS (Bonjour/Zeroconf). All work is handed
 * on to javax.jmdns.JmDNS from org.jmdns:jmdns.
 */
package com.strangeberry.rendezvous;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;

public class Rendezvous {

    private final JmDNS jmdns;

    /**
     * Starts a multicast DNS responder bound to the given address.
     *
     * @throws IOException if the multicast socket cannot be opened
     */
    public Rendezvous(InetAddress address) throws IOException {
        this.jmdns = JmDNS.create(address);
    }

    /** Announces the service on the network. */
    public void registerService(ServiceInfo info) throws IOException {
        jmdns.registerService(info.toJmDNS());
    }

    /** Withdraws all registered services and shuts the responder down (JmDNS.close does both). */
    public void close() {
        try {
            jmdns.close();
        } catch (IOException ignored) {
            // nothing more can be done while shutting down
        }
    }
}
