/*
 * A serializable bean holding one receiver's table index, IP address, port, community and trap
 * type. The setters store values as given, with no checks on address or port range. The index
 * starts at 0 and the text fields start at null.
 */
package org.cyberix.ems.web.common.module.voipCommon;

import java.io.Serializable;

/**
 * One trap receiver configured on a device.
 */
public class VoipCommonTrapsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private String ipAddress;
    /**
     * 162 is the standard SNMP trap port, used until setPort is called.
     */
    private int port = 162;
    private String community;
    private String trapType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getTrapType() {
        return trapType;
    }

    public void setTrapType(String trapType) {
        this.trapType = trapType;
    }

    /**
     * Prints all five fields, the community included, and shows unset text fields as "null".
     */
    @Override
    public String toString() {
        return "VoipCommonTrapsInfo{"
                + "index=" + index
                + ", ipAddress=" + ipAddress
                + ", port=" + port
                + ", community=" + community
                + ", trapType=" + trapType + "}";
    }
}
