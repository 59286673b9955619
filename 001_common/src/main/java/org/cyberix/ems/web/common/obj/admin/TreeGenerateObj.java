/*
 * Carries the inputs for generating a test tree as a plain serializable bean: the node id, the
 * device type, the first IP address and how many devices to make. Nothing here checks or defaults
 * a field, so an unset type or address stays null and the counts stay zero.
 */
package org.cyberix.ems.web.common.obj.admin;

/**
 * Parameters of a generated test tree: node, device type, first IP and number of devices.
 */
public class TreeGenerateObj implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int nodeId;
    private org.cyberix.ems.web.common.FullNameObj type;
    private String ipAddress;
    private int sizeDevice;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public org.cyberix.ems.web.common.FullNameObj getType() {
        return type;
    }

    public void setType(org.cyberix.ems.web.common.FullNameObj type) {
        this.type = type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getSizeDevice() {
        return sizeDevice;
    }

    public void setSizeDevice(int sizeDevice) {
        this.sizeDevice = sizeDevice;
    }

}
