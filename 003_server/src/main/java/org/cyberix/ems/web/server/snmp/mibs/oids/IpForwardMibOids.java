/*
 * Holds the column OIDs of two route tables under the IP-FORWARD-MIB prefix, with one nested class
 * per table and an enum in each whose constants wrap a fully built SNMP4J OID. Each OID is made by
 * string concatenation: the shared prefix, then the table number, then entry 1, then the column
 * number. Callers read a single constant through getOid or the whole column set through the enum's
 * getOids.
 */
package org.cyberix.ems.web.server.snmp.mibs.oids;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.snmp4j.smi.OID;

/**
 * IP-FORWARD-MIB OID
 */
public class IpForwardMibOids {

    /**
     * The trailing dot lets table numbers be appended directly as integers; without it the digits
     * would fuse, e.g. prefix + 7 would read ...4.247.
     */
    private static final String IP_FORWARD_MIB_OID = "1.3.6.1.2.1.4.24.";


    public static class inetCidrRouteTable {

        private static final String INET_CIDR_ROUTE_TABLE_OID = IP_FORWARD_MIB_OID + 7;
        /**
         * The entry prefix is 1.3.6.1.2.1.4.24.7.1., so CidrRouteDest below becomes
         * 1.3.6.1.2.1.4.24.7.1.2; column numbers with no constant, such as 4, 5 and 8, are
         * skipped.
         */
        private static final String INET_CIDR_ROUTE_ENTRY_OID = INET_CIDR_ROUTE_TABLE_OID + ".1.";

        public enum inetCidrRoute {
            CidrRouteDest(new OID(INET_CIDR_ROUTE_ENTRY_OID + 2)),
            CidrRoutePfxLen(new OID(INET_CIDR_ROUTE_ENTRY_OID + 3)),
            CidrRouteNextHop(new OID(INET_CIDR_ROUTE_ENTRY_OID + 6)),
            CidrRouteIfIndex(new OID(INET_CIDR_ROUTE_ENTRY_OID + 7)),
            CidrRouteProto(new OID(INET_CIDR_ROUTE_ENTRY_OID + 9)),
            CidrRouteAge(new OID(INET_CIDR_ROUTE_ENTRY_OID + 10)),
            CidrRouteNextHopAS(new OID(INET_CIDR_ROUTE_ENTRY_OID + 11)),
            CidrRouteMetric1(new OID(INET_CIDR_ROUTE_ENTRY_OID + 12)),
            CidrRouteStatus(new OID(INET_CIDR_ROUTE_ENTRY_OID + 17));

            private final OID oid;

            inetCidrRoute(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

            /**
             * Builds a list from values(), so the nine OIDs come in declaration order, from
             * CidrRouteDest to CidrRouteStatus.
             */
            public static Collection<OID> getOids() {
                return Arrays.stream(values()).map(inetCidrRoute::getOid).collect(Collectors.toList());
            }
        }

    }
    public static class ipCidrRouteTable {
        private static final String IP_CIDR_ROUTE_TABLE_OID = IP_FORWARD_MIB_OID + 4;
        /**
         * Follows the same pattern as the table above but with table number 4: CidrRouteDest is
         * 1.3.6.1.2.1.4.24.4.1.1 and CidrRouteStatus ends in .16.
         */
        private static final String IP_CIDR_ROUTE_ENTRY_OID = IP_CIDR_ROUTE_TABLE_OID + ".1.";

        public enum ipCidrRoute {
            CidrRouteDest(new OID(IP_CIDR_ROUTE_ENTRY_OID + 1)),
            CidrRouteMask(new OID(IP_CIDR_ROUTE_ENTRY_OID + 2)),
            CidrRouteTos(new OID(IP_CIDR_ROUTE_ENTRY_OID + 3)),
            CidrRouteNextHop(new OID(IP_CIDR_ROUTE_ENTRY_OID + 4)),
            CidrRouteifIndex(new OID(IP_CIDR_ROUTE_ENTRY_OID + 5)),
            CidrRouteProto(new OID(IP_CIDR_ROUTE_ENTRY_OID + 7)),
            CidrRouteAge(new OID(IP_CIDR_ROUTE_ENTRY_OID + 8)),
            CidrRouteNextHopeAs(new OID(IP_CIDR_ROUTE_ENTRY_OID + 10)),
            CidrRouteMetric1(new OID(IP_CIDR_ROUTE_ENTRY_OID + 11)),
            CidrRouteStatus(new OID(IP_CIDR_ROUTE_ENTRY_OID + 16));

            private final OID oid;

            ipCidrRoute(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

            /**
             * Returns the ten column OIDs in declaration order.
             */
            public static Collection<OID> getOids() {
                return Arrays.stream(values()).map(ipCidrRoute::getOid).collect(Collectors.toList());
            }
        }


    }
}
