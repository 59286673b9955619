/*
 * Adds the owning device's tree object id, hostname and IP address to a channel data row, so rows
 * from many devices can stand in one list.
 */
package org.cyberix.ems.web.common.module.pon.common.ponList;

import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;

/**
 * A PON channel row of the all-devices PON list: the channel data and the device it belongs to.
 */
public class SfpDataAllInfo extends SfpDataInfo {

    private static final long serialVersionUID = 1L;

    /**
     * A value of -1 means the row is not yet tied to a tree object; hostname and IP address stay
     * null until they are set.
     */
    private int treeObjId = -1;
    private String hostname;
    private String ipAddress;

    public SfpDataAllInfo() {
    }

    public int getTreeObjId() {
        return treeObjId;
    }

    public void setTreeObjId(final int treeObjId) {
        this.treeObjId = treeObjId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
