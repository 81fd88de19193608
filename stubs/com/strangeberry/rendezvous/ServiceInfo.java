/*
 * Stand-in written for this project for the outside package com.strangeberry.rendezvous
 * (the old name of what is now JmDNS). It is not the original library.
 *
 * ServiceInfo describes one service to advertise over multicast DNS (Bonjour/Zeroconf).
 * It only keeps the values it is given; Rendezvous turns it into a javax.jmdns.ServiceInfo
 * (org.jmdns:jmdns) when the service is registered.
 */
package com.strangeberry.rendezvous;

import java.net.InetAddress;

public class ServiceInfo {

    private final String type;
    private final String name;
    private final InetAddress address;
    private final int port;
    private final int weight;
    private final int priority;
    private final String text;

    /**
     * @param type     fully qualified service type, e.g. "_ftp._tcp.local."
     * @param name     service instance name; may be fully qualified ("My Server._ftp._tcp.local.")
     * @param address  host address the service runs on (JmDNS advertises the address its own
     *                 instance is bound to, so this is kept for information only)
     * @param port     port the service listens on
     * @param weight   SRV weight
     * @param priority SRV priority
     * @param text     TXT record text
     */
    public ServiceInfo(String type, String name, InetAddress address, int port, int weight, int priority, String text) {
        this.type = type;
        this.name = name;
        this.address = address;
        this.port = port;
        this.weight = weight;
        this.priority = priority;
        this.text = text;
    }

    /** Builds the equivalent javax.jmdns.ServiceInfo. Used by Rendezvous. */
    javax.jmdns.ServiceInfo toJmDNS() {
        return javax.jmdns.ServiceInfo.create(type, instanceName(), port, weight, priority, text == null ? "" : text);
    }

    /**
     * JmDNS wants the bare instance name, while callers of the old API passed the fully
     * qualified name ("instance.type"); strip the type suffix when present.
     */
    private String instanceName() {
        String n = name == null ? "" : name;
        String t = type == null ? "" : type;
        if (!t.isEmpty()) {
            String tt = t.endsWith(".") ? t : t + ".";
            String nn = n.endsWith(".") ? n : n + ".";
            if (nn.length() > tt.length() && nn.toLowerCase().endsWith("." + tt.toLowerCase())) {
                return nn.substring(0, nn.length() - tt.length() - 1);
            }
        }
        return n;
    }

    public String toString() {
        return "ServiceInfo[" + name + " " + type + " " + address + ":" + port + "]";
    }
}
