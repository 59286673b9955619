/*
 * Holds SNMP object identifiers for Keepalived as static fields, all built when the class is first
 * loaded. Two name-keyed maps group column OIDs for virtual server group members and for virtual
 * and real server state. The trap_ fields are the varbind prefixes that TrapHandlerKeepalived
 * matches with startsWith when it parses incoming traps. Static initializers and field
 * initializers run in textual order, so the maps, the length fields, the trap OIDs and finally the
 * inited flag are set one after another.
 */
package org.cyberix.ems.web.server.snmp.keepalived;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/*
 * OIDs of the Keepalived MIB.
 */

public final class OidsKeepalived {
    /**
     * Set to true by the last static block; since that block runs after all the others, a true
     * value means every map and OID in the class has been assigned.
     */
    public static boolean inited = false;

    /**
     * Column OIDs keyed by column name; TreeMap keeps keys sorted, so iteration goes
     * alphabetically by name, not by OID order.
     */
    public static TreeMap<String, OID> virtualServerGroupMember = null;

    /**
     * Mixes virtual and real server columns in one map; with TreeMap ordering, the realServer keys
     * iterate before the virtualServer keys.
     */
    public static TreeMap<String, OID> serverState = null;

    /**
     * Number of subidentifiers in the virtualServerAddress column OID, taken in the static block;
     * for the OID given that count is 13.
     */
    public static int virtualServerLen;

    /**
     * Number of subidentifiers in the realServerAddress column OID; for the OID given that count
     * is also 13.
     */
    public static int realServerLen;


    static {
        virtualServerGroupMember = new TreeMap<String, OID>();
        virtualServerGroupMember.put("virtualServerGroupName",      new OID("1.3.6.1.4.1.9586.100.5.3.1.1.2"));
        virtualServerGroupMember.put("virtServerGroupMemberIndex",  new OID("1.3.6.1.4.1.9586.100.5.3.2.1.1"));
        virtualServerGroupMember.put("virtServerGroupMemberType",   new OID("1.3.6.1.4.1.9586.100.5.3.2.1.2"));
        virtualServerGroupMember.put("virtServerGroupMemberFwMark", new OID("1.3.6.1.4.1.9586.100.5.3.2.1.3"));
        virtualServerGroupMember.put("virtServerGroupMemberAddrType", new OID("1.3.6.1.4.1.9586.100.5.3.2.1.4"));
        virtualServerGroupMember.put("virtServerGroupMemberAddress", new OID("1.3.6.1.4.1.9586.100.5.3.2.1.5"));
        virtualServerGroupMember.put("virtServerGroupMemberAddr1",  new OID("1.3.6.1.4.1.9586.100.5.3.2.1.6"));
        virtualServerGroupMember.put("virtServerGroupMemberAddr2",  new OID("1.3.6.1.4.1.9586.100.5.3.2.1.7"));
        virtualServerGroupMember.put("virtServerGroupMemberPort",   new OID("1.3.6.1.4.1.9586.100.5.3.2.1.8"));

        serverState = new TreeMap<String, OID>();

        serverState.put("virtualServerAddress", new OID("1.3.6.1.4.1.9586.100.5.3.3.1.6"));
        serverState.put("virtualServerPort",    new OID("1.3.6.1.4.1.9586.100.5.3.3.1.7"));
        serverState.put("virtualServerStatus",  new OID("1.3.6.1.4.1.9586.100.5.3.3.1.11"));
        // Reads the entry put just above, so the lookup cannot return null; this line has to stay
        // after that put or it throws NullPointerException.
        virtualServerLen = serverState.get("virtualServerAddress").size();

        serverState.put("realServerAddress",    new OID("1.3.6.1.4.1.9586.100.5.3.4.1.4"));
        serverState.put("realServerPort",       new OID("1.3.6.1.4.1.9586.100.5.3.4.1.5"));
        serverState.put("realServerStatus",     new OID("1.3.6.1.4.1.9586.100.5.3.4.1.6"));
        serverState.put("realServerWeight",     new OID("1.3.6.1.4.1.9586.100.5.3.4.1.7"));
        realServerLen = serverState.get("realServerAddress").size();
    }

    /**
     * A field initializer, so it runs between the first and second static blocks in textual order;
     * the trailing .0 marks a scalar instance.
     */
    public static OID trap_sysUpTime =                                  new OID("1.3.6.1.2.1.1.3.0");
    public static OID trap_realServerAddrType;
    public static OID trap_realServerAddress;
    public static OID trap_realServerPort;
    public static OID trap_realServerStatus;

    public static OID trap_virtualServerType;
    public static OID trap_virtualServerAddrType;
    public static OID trap_virtualServerAddress;
    public static OID trap_virtualServerPort;
    public static OID trap_virtualServerProtocol;
    public static OID trap_virtualServerRealServersUp;
    public static OID trap_virtualServerRealServersTotal;
    public static OID trap_virtualServerQuorumStatus;
    public static OID trap_virtualServerQuorum;

    public static OID trap_vrrpInstanceName;
    public static OID trap_vrrpInstanceState;
    public static OID trap_vrrpInstanceInitialState;

    public static OID trap_routeId;

    static {
        // The real server address, port and status prefixes equal the serverState entries put
        // earlier, but they are separate OID objects, not the map's instances.
        trap_realServerAddrType =                                new OID("1.3.6.1.4.1.9586.100.5.3.4.1.3");
        trap_realServerAddress =                                 new OID("1.3.6.1.4.1.9586.100.5.3.4.1.4");
        trap_realServerPort =                                    new OID("1.3.6.1.4.1.9586.100.5.3.4.1.5");
        trap_realServerStatus =                                  new OID("1.3.6.1.4.1.9586.100.5.3.4.1.6");

        trap_virtualServerType =                                 new OID("1.3.6.1.4.1.9586.100.5.3.3.1.2");
        trap_virtualServerAddrType =                             new OID("1.3.6.1.4.1.9586.100.5.3.3.1.5");
        trap_virtualServerAddress =                              new OID("1.3.6.1.4.1.9586.100.5.3.3.1.6");
        trap_virtualServerPort =                                 new OID("1.3.6.1.4.1.9586.100.5.3.3.1.7");
        trap_virtualServerProtocol =                             new OID("1.3.6.1.4.1.9586.100.5.3.3.1.8");
        // Up and total end in 21 and 20; snmp4j's OID.startsWith compares whole subidentifiers, so
        // the type prefix ending in 2 does not match these bindings.
        trap_virtualServerRealServersUp =                        new OID("1.3.6.1.4.1.9586.100.5.3.3.1.21");
        trap_virtualServerRealServersTotal =                     new OID("1.3.6.1.4.1.9586.100.5.3.3.1.20");
        trap_virtualServerQuorumStatus =                         new OID("1.3.6.1.4.1.9586.100.5.3.3.1.23");
        trap_virtualServerQuorum =                               new OID("1.3.6.1.4.1.9586.100.5.3.3.1.22");
    }

    static {
        trap_vrrpInstanceName =                         new OID("1.3.6.1.4.1.9586.100.5.2.3.1.2");
        trap_vrrpInstanceState =                        new OID("1.3.6.1.4.1.9586.100.5.2.3.1.4");
        trap_vrrpInstanceInitialState =                 new OID("1.3.6.1.4.1.9586.100.5.2.3.1.5");
        // Unlike the table column prefixes above, the router id OID ends in .0, so it names a
        // scalar value.
        trap_routeId =                                  new OID("1.3.6.1.4.1.9586.100.5.1.2.0");
    }

    static {
        inited = true;
    }
}
