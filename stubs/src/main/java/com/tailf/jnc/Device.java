// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;

import java.io.IOException;

/**
 * A NETCONF device reached over SSH (subsystem "netconf").
 */
public class Device {
    private final String name;
    private final DeviceUser user;
    private final String host;
    private final int port;

    public Device(String name, DeviceUser user, String host, int port) {
        this.name = name;
        this.user = user;
        this.host = host;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    /**
     * Logs in and opens a NETCONF session; closing the session closes the SSH connection.
     *
     * @param timeoutMs connect and key exchange timeout
     */
    public NetconfSession connect(int timeoutMs) throws IOException, JNCException {
        Connection conn = new Connection(host, port);
        try {
            conn.connect(null, timeoutMs, timeoutMs);
            if (!conn.authenticateWithPassword(user.getName(), user.getPassword())) {
                throw new JNCException(JNCException.AUTH_FAILED, "Authentication failed for " + user.getName() + "@" + host);
            }
            Session session = conn.openSession();
            session.startSubSystem("netconf");
            return new NetconfSession(session.getStdout(), session.getStdin(), () -> {
                session.close();
                conn.close();
            });
        } catch (IOException | RuntimeException e) {
            conn.close();
            throw e;
        }
    }

    @Override
    public String toString() {
        return name + "(" + host + ":" + port + ")";
    }
}
