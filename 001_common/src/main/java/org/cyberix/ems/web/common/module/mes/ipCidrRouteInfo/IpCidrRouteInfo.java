/*
 * Holds one row of a device route table as a plain bean: destination, mask, type of service, next
 * hop, interface index, learning protocol, age, next-hop AS, first metric and row status. Callers
 * fill it through the setters and read it back through the getters. No field is checked or
 * derived, so any of the object fields may stay null. The three-argument interface setter is the
 * only way to set type and ifName, and toString prints the route fields but not those two.
 */
package org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo;

import org.cyberix.ems.web.common.IpAddress;
import java.io.Serializable;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.obj.WorkTime;

/**
 * One route of the IP CIDR route table of a switch.
 */
public class IpCidrRouteInfo implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable across compatible field changes. Changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private IpAddress ipCidrRouteDest;
    private IpAddress ipCidrRouteMask;
    private int ipCidrRouteTos;
    private IpAddress ipCidrRouteNextHop;
    private int ipCidrRouteifIndex;
    /**
     * Stays null until set. IpCidrRouteProto.getByNumber returns null for an unknown number, so a
     * value mapped through it may be null here.
     */
    private IpCidrRouteProto ipCidrRouteProto;
    /**
     * Route age held as a WorkTime object, null until set.
     */
    private WorkTime ipCidrRouteAge;
    private int ipCidrRouteNextHopeAs;
    private int ipCidrRouteMetric1;
    /**
     * Null until set, and RowStatus.getByNumber also yields null for numbers outside 1 to 6.
     */
    private RowStatus ipCidrRouteStatus;
    private FullNameObj type;
    private String ifName;

    public IpAddress getIpCidrRouteDest() {
        return ipCidrRouteDest;
    }

    public void setIpCidrRouteDest(IpAddress ipCidrRouteDest) {
        this.ipCidrRouteDest = ipCidrRouteDest;
    }

    public IpAddress getIpCidrRouteMask() {
        return ipCidrRouteMask;
    }

    public void setIpCidrRouteMask(IpAddress ipCidrRouteMask) {
        this.ipCidrRouteMask = ipCidrRouteMask;
    }

    public int getIpCidrRouteTos() {
        return ipCidrRouteTos;
    }

    public void setIpCidrRouteTos(int ipCidrRouteTos) {
        this.ipCidrRouteTos = ipCidrRouteTos;
    }

    public IpAddress getIpCidrRouteNextHop() {
        return ipCidrRouteNextHop;
    }

    public void setIpCidrRouteNextHop(IpAddress ipCidrRouteNextHop) {
        this.ipCidrRouteNextHop = ipCidrRouteNextHop;
    }

    public int getIpCidrRouteifIndex() {
        return ipCidrRouteifIndex;
    }

    /**
     * Sets only the index. type and ifName keep whatever the three-argument overload last stored,
     * so they can end up describing another interface.
     */
    public void setIpCidrRouteifIndex(int ipCidrRouteifIndex) {
        this.ipCidrRouteifIndex = ipCidrRouteifIndex;
    }

    public IpCidrRouteProto getIpCidrRouteProto() {
        return ipCidrRouteProto;
    }

    public void setIpCidrRouteProto(IpCidrRouteProto ipCidrRouteProto) {
        this.ipCidrRouteProto = ipCidrRouteProto;
    }

    public WorkTime getIpCidrRouteAge() {
        return ipCidrRouteAge;
    }

    public void setIpCidrRouteAge(WorkTime ipCidrRouteAge) {
        this.ipCidrRouteAge = ipCidrRouteAge;
    }

    public int getIpCidrRouteNextHopeAs() {
        return ipCidrRouteNextHopeAs;
    }

    public void setIpCidrRouteNextHopeAs(int ipCidrRouteNextHopeAs) {
        this.ipCidrRouteNextHopeAs = ipCidrRouteNextHopeAs;
    }

    public int getIpCidrRouteMetric1() {
        return ipCidrRouteMetric1;
    }

    public void setIpCidrRouteMetric1(int ipCidrRouteMetric1) {
        this.ipCidrRouteMetric1 = ipCidrRouteMetric1;
    }

    public RowStatus getIpCidrRouteStatus() {
        return ipCidrRouteStatus;
    }

    public void setIpCidrRouteStatus(RowStatus ipCidrRouteStatus) {
        this.ipCidrRouteStatus = ipCidrRouteStatus;
    }

    /** Sets the interface index and its name on the device (type tells the device model). */
    public void setIpCidrRouteifIndex(int index, FullNameObj type, String name) {
        // All three are written together, so the name and type always match the index they were
        // given with.
        this.ipCidrRouteifIndex = index;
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
        // type and ifName are not part of this text, so two routes that differ only in them print
        // the same.
        return "IpCidrRouteInfo{"
                + "ipCidrRouteDest=" + ipCidrRouteDest
                + ", ipCidrRouteMask=" + ipCidrRouteMask
                + ", ipCidrRouteTos=" + ipCidrRouteTos
                + ", ipCidrRouteNextHop=" + ipCidrRouteNextHop
                + ", ipCidrRouteifIndex=" + ipCidrRouteifIndex
                + ", ipCidrRouteProto=" + ipCidrRouteProto
                + ", ipCidrRouteAge=" + ipCidrRouteAge
                + ", ipCidrRouteNextHopeAs=" + ipCidrRouteNextHopeAs
                + ", ipCidrRouteMetric1=" + ipCidrRouteMetric1
                + ", ipCidrRouteStatus=" + ipCidrRouteStatus + "}";
    }
}
