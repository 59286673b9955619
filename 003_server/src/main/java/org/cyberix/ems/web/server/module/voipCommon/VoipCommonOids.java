/*
 * Holds SNMP OIDs in static fields: a name-keyed map of trap table columns, the first key and its
 * OID length, plus the scalar OIDs smgUpdateMainFw, Reboot and Save.
 */
package org.cyberix.ems.web.server.module.voipCommon;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Ссылки на OID SNMP обслуживания оборудования
 */
public class VoipCommonOids {

    /**
     * Sorted by column name; public and mutable.
     */
    public static TreeMap<String, OID> Traps = new TreeMap<>();

    public static String FIRST_Traps;

    public static int LEN_Traps;
    
    static {
        // The static block runs after the Traps initializer, so the map already exists when it is
        // filled.
        Traps.put("trapType", new OID("1.3.6.1.4.1.35265.1.9.32.1.2"));
        Traps.put("trapHost", new OID("1.3.6.1.4.1.35265.1.9.32.1.3"));
        Traps.put("trapComm", new OID("1.3.6.1.4.1.35265.1.9.32.1.4"));
        Traps.put("trapPort", new OID("1.3.6.1.4.1.35265.1.9.32.1.5"));
        Traps.put("trapRowStatus", new OID("1.3.6.1.4.1.35265.1.9.32.1.6"));

        VoipCommonOids.FIRST_Traps = "trapType";
        // Number of sub-identifiers in the trapType OID: 1.3.6.1.4.1.35265.1.9.32.1.2 has 12.
        VoipCommonOids.LEN_Traps = Traps.get(FIRST_Traps).size();
    }

    public static OID smgUpdateMainFw = new OID("1.3.6.1.4.1.35265.1.29.25.0");

    public static OID Reboot = new OID("1.3.6.1.4.1.35265.1.29.27.0");

    public static OID Save = new OID("1.3.6.1.4.1.35265.1.29.29.0");

}
