package org.cyberix.ems.web.server.snmp.wireless;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.snmp4j.smi.OID;

/**
 * OIDs of the wireless access points (vendor tree 1.3.6.1.4.1.35265.1.60).
 * <p>
 * Only the 1.3.6.1.4.1.35265.1.60 branch is known from the other wireless OIDs of the project;
 * the sub-identifiers below are chosen here and are not taken from device documentation.
 */
public final class WpOids {

    private static final String AP_ROOT = "1.3.6.1.4.1.35265.1.60.1";

    /** Firmware version of the running image (scalar instance). */
    public static final OID apSysConfVersion = new OID(AP_ROOT + ".1.1.0");
    /** Firmware version of the backup image (scalar instance). */
    public static final OID apSysConfAlternativeVersion = new OID(AP_ROOT + ".1.2.0");
    /** Serial number of the access point (scalar instance). */
    public static final OID apSysConfSerialNumber = new OID(AP_ROOT + ".1.3.0");

    /** Writing 1 resets the access point to factory defaults (scalar instance). */
    public static final OID i802SystemFactoryReset = new OID(AP_ROOT + ".2.1.0");
    /** Writing 1 makes the backup image the active one (scalar instance). */
    public static final OID i802SystemActivateBackupImage = new OID(AP_ROOT + ".2.2.0");

    /**
     * Columns of the fast BSS transition (802.11r) table of a VAP, by name. The row index is the
     * VAP name as an OID string (for example "wlan0ftvap1").
     */
    public static final Map<String, OID> fbtconfig;

    static {
        Map<String, OID> m = new LinkedHashMap<>();
        String fbtEntry = AP_ROOT + ".5.1.1.";
        m.put("apFbtEnabled", new OID(fbtEntry + "2"));
        m.put("apFbtOverDSEnabled", new OID(fbtEntry + "3"));
        m.put("apFbtR0KeyHolderID", new OID(fbtEntry + "4"));
        m.put("apFbtR1KeyHolderID", new OID(fbtEntry + "5"));
        m.put("apFbtMobilityDomainID", new OID(fbtEntry + "6"));
        m.put("apFbtReassociationDeadline", new OID(fbtEntry + "7"));
        fbtconfig = Collections.unmodifiableMap(m);
    }

    private WpOids() {
    }
}
