/*
 * Carries one neighbour entry of a switch as a serializable bean. Unlike the ARP bean, every
 * column except the interface index is held as text, so address type, addresses, last-updated
 * time, type, state and row status are stored exactly as the caller formats them and are not
 * parsed or checked here. The device model can be set on its own through setType or together with
 * the index through the two-argument setIpNetToPhysicalIfIndex; there is no interface name field.
 */
package org.cyberix.ems.web.common.module.mes.IpNetToPhysical;

import java.io.Serializable;
import org.cyberix.ems.web.common.FullNameObj;

/**
 * One neighbour entry (ipNetToPhysicalTable) of a switch.
 */
public class IpNetToPhysicalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ipNetToPhysicalIfIndex;
    /**
     * Device model that the interface index belongs to; null until setType or the two-argument
     * index setter is called.
     */
    private FullNameObj type;
    /**
     * Stored as text alongside the address; nothing in this class checks that the two agree.
     */
    private String ipNetToPhysicalNetAddressType;
    private String ipNetToPhysicalNetAddress;
    private String ipNetToPhysicalPhysAddress;
    /**
     * Held as a string, not a number, so no arithmetic or ordering on it is done here.
     */
    private String ipNetToPhysicalLastUpdated;
    private String ipNetToPhysicalType;
    private String ipNetToPhysicalState;
    /**
     * Row status text as given; no state transition is enforced.
     */
    private String ipNetToPhysicalRowStatus;

    public int getIpNetToPhysicalIfIndex() {
        return ipNetToPhysicalIfIndex;
    }

    public void setIpNetToPhysicalIfIndex(int ipNetToPhysicalIfIndex) {
        this.ipNetToPhysicalIfIndex = ipNetToPhysicalIfIndex;
    }

    public FullNameObj getType() {
        return type;
    }

    public void setType(FullNameObj type) {
        this.type = type;
    }

    public String getIpNetToPhysicalNetAddressType() {
        return ipNetToPhysicalNetAddressType;
    }

    public void setIpNetToPhysicalNetAddressType(String ipNetToPhysicalNetAddressType) {
        this.ipNetToPhysicalNetAddressType = ipNetToPhysicalNetAddressType;
    }

    public String getIpNetToPhysicalNetAddress() {
        return ipNetToPhysicalNetAddress;
    }

    public void setIpNetToPhysicalNetAddress(String ipNetToPhysicalNetAddress) {
        this.ipNetToPhysicalNetAddress = ipNetToPhysicalNetAddress;
    }

    public String getIpNetToPhysicalPhysAddress() {
        return ipNetToPhysicalPhysAddress;
    }

    public void setIpNetToPhysicalPhysAddress(String ipNetToPhysicalPhysAddress) {
        this.ipNetToPhysicalPhysAddress = ipNetToPhysicalPhysAddress;
    }

    public String getIpNetToPhysicalLastUpdated() {
        return ipNetToPhysicalLastUpdated;
    }

    public void setIpNetToPhysicalLastUpdated(String ipNetToPhysicalLastUpdated) {
        this.ipNetToPhysicalLastUpdated = ipNetToPhysicalLastUpdated;
    }

    public String getIpNetToPhysicalType() {
        return ipNetToPhysicalType;
    }

    public void setIpNetToPhysicalType(String ipNetToPhysicalType) {
        this.ipNetToPhysicalType = ipNetToPhysicalType;
    }

    public String getIpNetToPhysicalState() {
        return ipNetToPhysicalState;
    }

    public void setIpNetToPhysicalState(String ipNetToPhysicalState) {
        this.ipNetToPhysicalState = ipNetToPhysicalState;
    }

    public String getIpNetToPhysicalRowStatus() {
        return ipNetToPhysicalRowStatus;
    }

    public void setIpNetToPhysicalRowStatus(String ipNetToPhysicalRowStatus) {
        this.ipNetToPhysicalRowStatus = ipNetToPhysicalRowStatus;
    }

    /**
     * Sets index and model in one call; a null type clears a model set earlier by setType.
     */
    public void setIpNetToPhysicalIfIndex(int index, FullNameObj type) {
        this.ipNetToPhysicalIfIndex = index;
        this.type = type;
    }

    @Override
    public String toString() {
        // Unlike the address and ARP beans, this also prints the model, through its own toString.
        return "IpNetToPhysicalInfo{"
                + "ipNetToPhysicalIfIndex=" + ipNetToPhysicalIfIndex
                + ", type=" + type
                + ", ipNetToPhysicalNetAddressType=" + ipNetToPhysicalNetAddressType
                + ", ipNetToPhysicalNetAddress=" + ipNetToPhysicalNetAddress
                + ", ipNetToPhysicalPhysAddress=" + ipNetToPhysicalPhysAddress
                + ", ipNetToPhysicalLastUpdated=" + ipNetToPhysicalLastUpdated
                + ", ipNetToPhysicalType=" + ipNetToPhysicalType
                + ", ipNetToPhysicalState=" + ipNetToPhysicalState
                + ", ipNetToPhysicalRowStatus=" + ipNetToPhysicalRowStatus + "}";
    }
}
