/*
 * Adds an IP address to tree objects; hasIpAddress is false for null or whitespace-only text, so
 * callers can test it before contacting the device.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A tree object reached over the network: it has an IP address.
 */
public abstract class NetObj extends CyberixObj {
    private static final long serialVersionUID = 1L;

    private String ipAddress;

    protected NetObj() {
    }

    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public boolean hasIpAddress() { return ipAddress != null && !ipAddress.trim().isEmpty(); }
}
