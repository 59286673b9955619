/*
 * Holds what a console session to a device needs: the device address, the port, and the login name
 * and password. Each value is set and read through plain accessors.
 */
package org.cyberix.ems.web.common.user;

/**
 * Opens a console (SSH/Telnet) session to a device.
 */
public class SessionAutorizeFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String deviceIP;
    /**
     * A plain int, so an unset port reads as 0; no range is checked here.
     */
    private int port;
    private String user;
    private String passwd;

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

}
