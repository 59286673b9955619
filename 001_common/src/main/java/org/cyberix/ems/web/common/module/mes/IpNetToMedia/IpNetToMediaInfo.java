/*
 * Carries one ARP entry of a switch as a serializable bean: interface index, IP address, physical
 * address, a name, and the entry type as an IpNetToMediaType. As in the other table beans, the
 * three-argument setIpNetToMediaIfIndex sets the index together with the device model and
 * interface name, and it is the only way to fill type and ifName. The physical address is kept as
 * text in whatever form the caller supplies.
 */
package org.cyberix.ems.web.common.module.mes.IpNetToMedia;

import org.cyberix.ems.web.common.IpAddress;
import java.io.Serializable;
import org.cyberix.ems.web.common.FullNameObj;

/**
 * One ARP entry (ipNetToMediaTable) of a switch.
 */
public class IpNetToMediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ipNetToMediaIfIndex;
    private IpAddress ipNetToMediaNetAddress;
    /**
     * Stored as given; no format is checked or normalised here.
     */
    private String ipNetToMediaPhysAddress;
    private String ipNetToMediaName;
    private IpNetToMediaType ipNetToMediaType;
    private FullNameObj type;
    private String ifName;

    public int getIpNetToMediaIfIndex() {
        return ipNetToMediaIfIndex;
    }

    public void setIpNetToMediaIfIndex(int ipNetToMediaIfIndex) {
        this.ipNetToMediaIfIndex = ipNetToMediaIfIndex;
    }

    public IpAddress getIpNetToMediaNetAddress() {
        return ipNetToMediaNetAddress;
    }

    public void setIpNetToMediaNetAddress(IpAddress ipNetToMediaNetAddress) {
        this.ipNetToMediaNetAddress = ipNetToMediaNetAddress;
    }

    public String getIpNetToMediaPhysAddress() {
        return ipNetToMediaPhysAddress;
    }

    public void setIpNetToMediaPhysAddress(String ipNetToMediaPhysAddress) {
        this.ipNetToMediaPhysAddress = ipNetToMediaPhysAddress;
    }

    public String getIpNetToMediaName() {
        return ipNetToMediaName;
    }

    public void setIpNetToMediaName(String ipNetToMediaName) {
        this.ipNetToMediaName = ipNetToMediaName;
    }

    public IpNetToMediaType getIpNetToMediaType() {
        return ipNetToMediaType;
    }

    public void setIpNetToMediaType(IpNetToMediaType ipNetToMediaType) {
        this.ipNetToMediaType = ipNetToMediaType;
    }

    /** Sets the interface index and its name on the device (type tells the device model). */
    public void setIpNetToMediaIfIndex(int index, FullNameObj type, String name) {
        this.ipNetToMediaIfIndex = index;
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
        // The type prints through IpNetToMediaType.toString, so static entries read static rather
        // than static_; type and ifName are not printed.
        return "IpNetToMediaInfo{"
                + "ipNetToMediaIfIndex=" + ipNetToMediaIfIndex
                + ", ipNetToMediaNetAddress=" + ipNetToMediaNetAddress
                + ", ipNetToMediaPhysAddress=" + ipNetToMediaPhysAddress
                + ", ipNetToMediaName=" + ipNetToMediaName
                + ", ipNetToMediaType=" + ipNetToMediaType + "}";
    }
}
