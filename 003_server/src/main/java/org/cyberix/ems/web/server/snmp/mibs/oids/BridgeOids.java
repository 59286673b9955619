/*
 * Builds SNMP OIDs under the bridge MIB root 1.3.6.1.2.1.17 as static constants in nested classes.
 * Each one copies a parent OID and appends sub-identifiers, so changing a parent moves all the
 * children built from it. VLANStatic maps column names to the static VLAN table columns.
 */
package org.cyberix.ems.web.server.snmp.mibs.oids;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class BridgeOids {

    public static final OID BRIDGE = new OID("1.3.6.1.2.1.17");

    public static class Base {
        /**
         * The copy constructor comes before append because append changes the OID it is called on
         * and returns it, so appending to BRIDGE directly would alter the shared root.
         */
        public static final OID BASE = new OID(BRIDGE).append(1);

        public static final OID BRIDGE_ADDRESS = new OID(BASE).append(1);

        public static class Vlan {
            /**
             * Built from BRIDGE rather than BASE, so despite the nesting this is
             * 1.3.6.1.2.1.17.7.1.4, which is QBridge.Objects.OBJECTS followed by 4.
             */
            public static final OID VLAN = new OID(BRIDGE).append(7).append(1).append(4);

            public static class Current {
                public static final OID CURRENT = new OID(VLAN).append(2);

                public static final OID CURRENT_ENTRY = new OID(CURRENT).append(1);

                /**
                 * The Current OIDs end in .0, so VLAN_ID is 1.3.6.1.2.1.17.7.1.4.2.1.3.0, while
                 * the Static columns carry no index suffix.
                 */
                public static final OID VLAN_ID = new OID(CURRENT_ENTRY).append(3).append(0);

                public static final OID EGRESS_PORTS = new OID(CURRENT_ENTRY).append(4).append(0);

                public static final OID UNTAGGED_PORTS = new OID(CURRENT_ENTRY).append(5).append(0);
            }

            public static class Static {
                public static final OID STATIC = new OID(VLAN).append(3);

                public static final OID STATIC_ENTRY = new OID(STATIC).append(1);

                public static final OID NAME = new OID(STATIC_ENTRY).append(1);

                public static final OID EGRESS_PORTS = new OID(STATIC_ENTRY).append(2);

                public static final OID FORBIDDEN_EGRESS_PORTS = new OID(STATIC_ENTRY).append(3);

                public static final OID UNTAGGED_PORTS = new OID(STATIC_ENTRY).append(4);

                public static final OID ROW_STATUS = new OID(STATIC_ENTRY).append(5);
            }
        }
    }

    public static class Stp {
        public static final OID STP = new OID(BRIDGE).append(2);

        public static final OID DESIGNATED_ROOT = new OID(STP).append(5);
    }

    public static class QBridge {
        public static final OID QBRIDGE = new OID(BRIDGE).append(7);

        public static class Objects {
            public static final OID OBJECTS = new OID(QBRIDGE).append(1);

            /**
             * Resolves to 1.3.6.1.2.1.17.7.1.4.5.1.1.
             */
            public static final OID PVID = new OID(OBJECTS).append(4).append(5).append(1).append(1);
        }
    }

    /**
     * A TreeMap iterates its keys alphabetically, so it yields EgressPorts, ForbiddenEgressPorts,
     * Name, RowStatus, UntaggedPorts, not insertion order.
     */
    public static TreeMap<String, OID> VLANStatic = new TreeMap<String, OID>();
    static {
        VLANStatic.put("Name", BridgeOids.Base.Vlan.Static.NAME);
        VLANStatic.put("EgressPorts", BridgeOids.Base.Vlan.Static.EGRESS_PORTS);
        VLANStatic.put("ForbiddenEgressPorts", BridgeOids.Base.Vlan.Static.FORBIDDEN_EGRESS_PORTS);
        VLANStatic.put("UntaggedPorts", BridgeOids.Base.Vlan.Static.UNTAGGED_PORTS);
        VLANStatic.put("RowStatus", BridgeOids.Base.Vlan.Static.ROW_STATUS);
    }

}
