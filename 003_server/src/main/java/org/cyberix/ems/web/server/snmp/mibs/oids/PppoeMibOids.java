/*
 * Defines two fixed SNMP4J OIDs, each built by copying a shared enterprise prefix and appending a
 * dotted suffix.
 */
package org.cyberix.ems.web.server.snmp.mibs.oids;

import org.snmp4j.smi.OID;

public class PppoeMibOids {

    private static final OID FUTURE_SOFTWARE = new OID("1.3.6.1.4.1.2076");

    public static final OID IF_MAIN_MTU = new OID(FUTURE_SOFTWARE).append("27.1.4.1.3.1");
    public static final OID ISS_SWITCH_BASE_MAC_ADDRESS = new OID(FUTURE_SOFTWARE).append("81.1.32.0");

}
