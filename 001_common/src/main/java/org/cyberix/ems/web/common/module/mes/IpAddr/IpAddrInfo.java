/*
 * Holds one address row read from a switch as a plain serializable bean: address, mask, interface
 * index and admin MTU, plus the device model and interface name. The interface index can be set
 * alone or, through the three-argument setter, together with the model and name. Only that setter
 * writes type and ifName, so both stay null when the one-argument index setter is used.
 */
package org.cyberix.ems.web.common.module.mes.IpAddr;

import org.cyberix.ems.web.common.IpAddress;
import java.io.Serializable;
import org.cyberix.ems.web.common.FullNameObj;

/**
 * One row of the IP address table (ipAddrTable) of a switch.
 */
public class IpAddrInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private IpAddress ipAddress;
    private IpAddress netMask;
    private int ipIfIndex;
    private int eltIfAdminMtu;
    /**
     * Null until the three-argument setIpIfIndex is called; no separate setter exists for it or
     * for ifName.
     */
    private FullNameObj type;
    private String ifName;

    public IpAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(IpAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public IpAddress getNetMask() {
        return netMask;
    }

    public void setNetMask(IpAddress netMask) {
        this.netMask = netMask;
    }

    public int getIpIfIndex() {
        return ipIfIndex;
    }

    public void setIpIfIndex(int ipIfIndex) {
        this.ipIfIndex = ipIfIndex;
    }

    public int getEltIfAdminMtu() {
        return eltIfAdminMtu;
    }

    public void setEltIfAdminMtu(int eltIfAdminMtu) {
        this.eltIfAdminMtu = eltIfAdminMtu;
    }

    /** Sets the interface index and its name on the device (type tells the device model). */
    public void setIpIfIndex(int index, FullNameObj type, String name) {
        this.ipIfIndex = index;
        this.type = type;
        this.ifName = name;
    }

    public FullNameObj getType() {
        return type;
    }

    public String getIfName() {
        return ifName;
    }

    @Override
    public String toString() {
        // Only the address, mask, index and MTU are printed; type and ifName are left out.
        return "IpAddrInfo{"
                + "ipAddress=" + ipAddress
                + ", netMask=" + netMask
                + ", ipIfIndex=" + ipIfIndex
                + ", eltIfAdminMtu=" + eltIfAdminMtu + "}";
    }
}
