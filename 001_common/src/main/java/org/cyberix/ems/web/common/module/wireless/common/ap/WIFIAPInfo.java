/*
 * Reports one access point for (re)initialization: its unique id, IP, MAC and location strings
 * plus the ids of tree objects with the same MAC. No field is checked or normalized here.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An access point reported for (re)initialization: unique id, IP, MAC, location (domain) and the
 * ids of tree objects that have this MAC.
 */
public class WIFIAPInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long unique;
    private String ip;
    private String mac;
    private String location;
    /**
     * Starts empty, so an AP with no MAC matches has an empty list, not null; setLinkedByMac keeps
     * the caller's list itself.
     */
    private List<Integer> linkedByMac = new ArrayList<>();

    public long getUnique() {
        return unique;
    }

    public void setUnique(long unique) {
        this.unique = unique;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Integer> getLinkedByMac() {
        return linkedByMac;
    }

    public void setLinkedByMac(List<Integer> linkedByMac) {
        this.linkedByMac = linkedByMac;
    }
}
