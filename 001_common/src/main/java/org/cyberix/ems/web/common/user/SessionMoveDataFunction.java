/*
 * Holds one piece of data for a console session, together with the device address and protocol
 * name of that session. The three strings are only stored and returned.
 */
package org.cyberix.ems.web.common.user;

/**
 * Data typed into a console session.
 */
public class SessionMoveDataFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    private String deviceIP;
    /**
     * Free text; nothing here limits it to a set of protocols.
     */
    private String protocol;
    private String data;

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
