/*
 * Carries one route of a switch as a serializable bean. Destination, next hop, mask and an extra
 * info column are text, while interface index, the five metrics, route type, protocol and age are
 * ints that stay 0 until set. The device model can be set on its own or together with the
 * interface index through the two-argument setIpRouteIfIndex, and toString prints every field,
 * model included.
 */
package org.cyberix.ems.web.common.module.mes.IpRoute;

import java.io.Serializable;
import org.cyberix.ems.web.common.FullNameObj;

/**
 * One route (ipRouteTable) of a switch.
 */
public class IpRouteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Destination as text; with ipRouteMask it names the network, but no parsing or combining of
     * the two happens here.
     */
    private String ipRouteDest;
    private int ipRouteIfIndex;
    private FullNameObj type;
    /**
     * Five separate metric slots; each stays 0 when its setter is never called, so 0 can't be told
     * apart from an unset metric.
     */
    private int ipRouteMetric1;
    private int ipRouteMetric2;
    private int ipRouteMetric3;
    private int ipRouteMetric4;
    private int ipRouteMetric5;
    /**
     * Next hop kept as text, not as IpAddress as in the address and ARP beans.
     */
    private String ipRouteNextHop;
    /**
     * Route type and protocol are raw numeric codes; no enum decodes them in this class.
     */
    private int ipRouteType;
    private int ipRouteProto;
    /**
     * Age is a plain int; no unit conversion happens here.
     */
    private int ipRouteAge;
    private String ipRouteMask;
    /**
     * Free text; whatever the caller stores, nothing is derived from the other fields.
     */
    private String ipRouteInfo;

    public String getIpRouteDest() {
        return ipRouteDest;
    }

    public void setIpRouteDest(String ipRouteDest) {
        this.ipRouteDest = ipRouteDest;
    }

    public int getIpRouteIfIndex() {
        return ipRouteIfIndex;
    }

    public void setIpRouteIfIndex(int ipRouteIfIndex) {
        this.ipRouteIfIndex = ipRouteIfIndex;
    }

    public FullNameObj getType() {
        return type;
    }

    public void setType(FullNameObj type) {
        this.type = type;
    }

    public int getIpRouteMetric1() {
        return ipRouteMetric1;
    }

    public void setIpRouteMetric1(int ipRouteMetric1) {
        this.ipRouteMetric1 = ipRouteMetric1;
    }

    public int getIpRouteMetric2() {
        return ipRouteMetric2;
    }

    public void setIpRouteMetric2(int ipRouteMetric2) {
        this.ipRouteMetric2 = ipRouteMetric2;
    }

    public int getIpRouteMetric3() {
        return ipRouteMetric3;
    }

    public void setIpRouteMetric3(int ipRouteMetric3) {
        this.ipRouteMetric3 = ipRouteMetric3;
    }

    public int getIpRouteMetric4() {
        return ipRouteMetric4;
    }

    public void setIpRouteMetric4(int ipRouteMetric4) {
        this.ipRouteMetric4 = ipRouteMetric4;
    }

    public int getIpRouteMetric5() {
        return ipRouteMetric5;
    }

    public void setIpRouteMetric5(int ipRouteMetric5) {
        this.ipRouteMetric5 = ipRouteMetric5;
    }

    public String getIpRouteNextHop() {
        return ipRouteNextHop;
    }

    public void setIpRouteNextHop(String ipRouteNextHop) {
        this.ipRouteNextHop = ipRouteNextHop;
    }

    public int getIpRouteType() {
        return ipRouteType;
    }

    public void setIpRouteType(int ipRouteType) {
        this.ipRouteType = ipRouteType;
    }

    public int getIpRouteProto() {
        return ipRouteProto;
    }

    public void setIpRouteProto(int ipRouteProto) {
        this.ipRouteProto = ipRouteProto;
    }

    public int getIpRouteAge() {
        return ipRouteAge;
    }

    public void setIpRouteAge(int ipRouteAge) {
        this.ipRouteAge = ipRouteAge;
    }

    public String getIpRouteMask() {
        return ipRouteMask;
    }

    public void setIpRouteMask(String ipRouteMask) {
        this.ipRouteMask = ipRouteMask;
    }

    public String getIpRouteInfo() {
        return ipRouteInfo;
    }

    public void setIpRouteInfo(String ipRouteInfo) {
        this.ipRouteInfo = ipRouteInfo;
    }

    /**
     * Writes index and model together; passing null for type clears a model set earlier through
     * setType.
     */
    public void setIpRouteIfIndex(int index, FullNameObj type) {
        this.ipRouteIfIndex = index;
        this.type = type;
    }

    @Override
    public String toString() {
        // Includes all fourteen fields in declaration order.
        return "IpRouteInfo{"
                + "ipRouteDest=" + ipRouteDest
                + ", ipRouteIfIndex=" + ipRouteIfIndex
                + ", type=" + type
                + ", ipRouteMetric1=" + ipRouteMetric1
                + ", ipRouteMetric2=" + ipRouteMetric2
                + ", ipRouteMetric3=" + ipRouteMetric3
                + ", ipRouteMetric4=" + ipRouteMetric4
                + ", ipRouteMetric5=" + ipRouteMetric5
                + ", ipRouteNextHop=" + ipRouteNextHop
                + ", ipRouteType=" + ipRouteType
                + ", ipRouteProto=" + ipRouteProto
                + ", ipRouteAge=" + ipRouteAge
                + ", ipRouteMask=" + ipRouteMask
                + ", ipRouteInfo=" + ipRouteInfo + "}";
    }
}
