/*
 * Carries one interface's row from ifXTable as plain serializable data. index ties the row to its
 * interface, and the other fields hold the name, the 64-bit octet counters, the speed and the
 * alias. All fields are filled through setters and start at zero or null.
 */
package org.cyberix.ems.web.common.module.system.field;

import java.io.Serializable;

/**
 * Values of one interface from the IF-MIB extension table.
 */
public class IfMibXTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ifXTable rows are indexed by ifIndex, so this value matches the ifIndex of the same
     * interface's ifTable row.
     */
    private int index;
    private String ifName;
    /**
     * The HC counters are 64-bit in the MIB, which is why they are held as long.
     */
    private long ifHCInOctets;
    private long ifHCOutOctets;
    /**
     * By the IF-MIB definition, ifHighSpeed counts in units of 1,000,000 bits per second, so 1000
     * means 1 Gbit/s.
     */
    private long ifHighSpeed;
    private String ifAlias;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIfName() {
        return ifName;
    }

    public void setIfName(String ifName) {
        this.ifName = ifName;
    }

    public long getIfHCInOctets() {
        return ifHCInOctets;
    }

    public void setIfHCInOctets(long ifHCInOctets) {
        this.ifHCInOctets = ifHCInOctets;
    }

    public long getIfHCOutOctets() {
        return ifHCOutOctets;
    }

    public void setIfHCOutOctets(long ifHCOutOctets) {
        this.ifHCOutOctets = ifHCOutOctets;
    }

    public long getIfHighSpeed() {
        return ifHighSpeed;
    }

    public void setIfHighSpeed(long ifHighSpeed) {
        this.ifHighSpeed = ifHighSpeed;
    }

    public String getIfAlias() {
        return ifAlias;
    }

    public void setIfAlias(String ifAlias) {
        this.ifAlias = ifAlias;
    }

    @Override
    public String toString() {
        return "IfMibXTableInfo{"
                + "index=" + index
                + ", ifName=" + ifName
                + ", ifHCInOctets=" + ifHCInOctets
                + ", ifHCOutOctets=" + ifHCOutOctets
                + ", ifHighSpeed=" + ifHighSpeed
                + ", ifAlias=" + ifAlias + "}";
    }
}
