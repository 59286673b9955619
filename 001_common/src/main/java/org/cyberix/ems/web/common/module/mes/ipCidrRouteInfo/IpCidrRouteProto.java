/*
 * Maps each routing protocol number a device reports, 1 to 16, to a constant whose label equals
 * its Java name. toString returns that label, and getByNumber turns a reported number back into a
 * constant.
 */
package org.cyberix.ems.web.common.module.mes.ipCidrRouteInfo;

/**
 * Routing protocol that learnt a route (ipCidrRouteProto of the IP-FORWARD MIB).
 */
public enum IpCidrRouteProto {
    other(1, "other"),
    local(2, "local"),
    netmgmt(3, "netmgmt"),
    icmp(4, "icmp"),
    egp(5, "egp"),
    ggp(6, "ggp"),
    hello(7, "hello"),
    rip(8, "rip"),
    isIs(9, "isIs"),
    esIs(10, "esIs"),
    ciscoIgrp(11, "ciscoIgrp"),
    bbnSpfIgp(12, "bbnSpfIgp"),
    ospf(13, "ospf"),
    bgp(14, "bgp"),
    idpr(15, "idpr"),
    ciscoEigrp(16, "ciscoEigrp");

    private final int number;
    private final String label;

    IpCidrRouteProto(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The constant with this number, or null. */
    public static IpCidrRouteProto getByNumber(int number) {
        // Linear scan over all sixteen constants. A number outside 1 to 16, such as 0 or 17, falls
        // through to null, so callers must handle null.
        for (IpCidrRouteProto v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
