/*
 * Lists the host's network interfaces with their IPv4 address and formats the non-loopback ones as
 * a single line. getInfo walks the interfaces reported by the JDK, and getStrInfo builds its text
 * from that list.
 */
package org.cyberix.ems.web.server.tools;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.NetInfo;

/**
 * Get network parameters.
 */
public class NetInfoGetter {

    /**
     * Get networks info.
     * @return get collection network parameters.
     */
    public static Collection<NetInfo> getInfo() {
        final Collection<NetInfo> result = new ArrayList<>();
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetInfo info = new NetInfo();
                // The entry is added before it is filled, so an interface without IPv4 addresses
                // still appears with only its name set, and an exception midway returns the
                // entries gathered so far.
                result.add(info);
                final NetworkInterface nif = interfaces.nextElement();
                info.setName(nif.getDisplayName());
                final Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    final InetAddress inetAddr = inetAddresses.nextElement();
                    if (inetAddr instanceof Inet4Address) {
                        // Each IPv4 address overwrites the previous one, so when there are
                        // several, the last one enumerated is kept.
                        info.setIp(inetAddr.getHostAddress());
                        info.setLoopback(inetAddr.isLoopbackAddress());
                    }
                    else {
                        if (inetAddr instanceof Inet6Address) {
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LogWriter.l.error("error", e);
        }
        return result;
    }

    /**
     * Get string with network parameters.
     * @return string with network parameters.
     */
    public static String getStrInfo() {
        final StringBuilder result = new StringBuilder(128);
        final Collection<NetInfo> infoList = getInfo();
        for (NetInfo ni : infoList) {
            if (!ni.isLoopback()) {
                result.append(ni.getName());
                result.append(':');
                result.append(ni.getIp());
                result.append(' ');
            }
        }
        return result.toString();
    }

}
