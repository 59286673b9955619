package org.cyberix.ems.web.server.data;

import java.io.Serializable;

/**
 * Address of one network interface of the server.
 */
public class NetInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ip;
    private boolean loopback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public void setLoopback(boolean loopback) {
        this.loopback = loopback;
    }

    @Override
    public String toString() {
        // A null name or ip is printed as "null".
        return name + "=" + ip + (loopback ? " (loopback)" : "");
    }
}
