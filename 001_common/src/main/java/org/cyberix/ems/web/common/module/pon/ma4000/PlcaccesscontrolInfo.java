/*
 * Carries one PLC access list between layers: its index and name, its filter rules, and the ports
 * it is bound to, as a plain list and as a sorted map. Nothing keeps the port list and the port
 * map in step; each is set on its own. The lowercase setl… methods do the same as the standard
 * setters.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.LtpAclFiltersInfo;

/**
 * One access list of a PLC: its filter rules and the switch ports it is bound to.
 */
public class PlcaccesscontrolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 marks an access list with no index yet. The no-argument constructor leaves it at -1.
     */
    private int index = -1;
    private String name;
    /**
     * Starts empty rather than null, so a fresh object can be iterated without a null check.
     */
    private List<LtpAclFiltersInfo> listFilters = new ArrayList<>();
    private List<Integer> listPorts = new ArrayList<>();
    /**
     * The TreeMap keeps entries sorted by port key, so they iterate in ascending port order.
     */
    private Map<Integer, String> portMap = new TreeMap<>();

    public PlcaccesscontrolInfo() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public List<LtpAclFiltersInfo> getListFilters() {
        return listFilters;
    }

    public void setListFilters(final List<LtpAclFiltersInfo> listFilters) {
        // Keeps the caller's list object itself, not a copy, so later changes by the caller show
        // up here. Null is also stored as given.
        this.listFilters = listFilters;
    }

    public List<Integer> getListPorts() {
        return listPorts;
    }

    public void setListPorts(final List<Integer> listPorts) {
        this.listPorts = listPorts;
    }

    public Map<Integer, String> getPortMap() {
        return portMap;
    }

    public void setPortMap(final Map<Integer, String> portMap) {
        this.portMap = portMap;
    }

    public PlcaccesscontrolInfo(final int index, final String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Alias with a lowercase l; it goes through setListFilters and so behaves the same.
     */
    public void setlistFilters(final List<LtpAclFiltersInfo> filters) {
        setListFilters(filters);
    }

    public void setlistPorts(final List<Integer> ports) {
        setListPorts(ports);
    }
}
