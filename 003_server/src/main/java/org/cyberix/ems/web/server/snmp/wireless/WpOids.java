/*
 * Collects fixed object identifiers and value codes for managing wireless access points over SNMP.
 * They cover status scalars, command scalars that act when 1 is written, file transfer scalars
 * with their action codes, and columns of the WDS, client, radio, scan, VAP, Airtune and fast BSS
 * transition tables. Scalar instances end in .0 and are used as they are, while table columns need
 * a row index appended. A transfer needs its server, port and file written first, because writing
 * an action code to apFileTransferAction is what starts it. The class holds no state.
 */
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

    /**
     * Kept as text so that each constant is built by string concatenation. The resulting OID
     * objects are shared and mutable, so a caller that appends an index must copy first, because
     * append changes the OID in place. For example, VAP 1 on apVapSsid is AP_ROOT + ".12.1.1.2.1".
     * Client rows are indexed by the client MAC, and TRUTH_TRUE or TRUTH_FALSE are the values for
     * apVapEnabled and apAirtuneEnabled.
     */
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

    /** Writing 1 restarts the access point (scalar instance). */
    public static final OID i802SystemReboot = new OID(AP_ROOT + ".2.3.0");
    /** Writing 1 saves the running configuration to flash (scalar instance). */
    public static final OID i802SystemSaveConfig = new OID(AP_ROOT + ".2.4.0");

    /** File transfer server of the next transfer: address or host name (scalar instance). */
    public static final OID apFileTransferServer = new OID(AP_ROOT + ".6.1.0");
    /** File transfer server port (scalar instance). */
    public static final OID apFileTransferPort = new OID(AP_ROOT + ".6.2.0");
    /** File path on the TFTP server, or the URL of an HTTP transfer (scalar instance). */
    public static final OID apFileTransferFile = new OID(AP_ROOT + ".6.3.0");
    /** Writing an action value starts the transfer (scalar instance). */
    public static final OID apFileTransferAction = new OID(AP_ROOT + ".6.4.0");
    /** apFileTransferAction: upload the running configuration to the TFTP server. */
    public static final int FILE_TRANSFER_UPLOAD_CONFIG = 1;
    /** apFileTransferAction: download a configuration from the TFTP server and apply it. */
    public static final int FILE_TRANSFER_DOWNLOAD_CONFIG = 2;
    /** apFileTransferAction: download a firmware image over TFTP and install it. */
    public static final int FILE_TRANSFER_FIRMWARE_TFTP = 3;
    /** apFileTransferAction: download a firmware image over HTTP and install it. */
    public static final int FILE_TRANSFER_FIRMWARE_HTTP = 4;

    /** WDS link table, indexed by the link number: remote MAC (writable). */
    public static final OID apWdsRemoteMac = new OID(AP_ROOT + ".7.1.1.2");
    /** WDS link table: SSID of the link (writable). */
    public static final OID apWdsSsid = new OID(AP_ROOT + ".7.1.1.3");
    /** WDS link table: link status. */
    public static final OID apWdsStatus = new OID(AP_ROOT + ".7.1.1.4");
    /** WDS link table: RSSI, dBm. */
    public static final OID apWdsRssi = new OID(AP_ROOT + ".7.1.1.5");
    /** WDS link table: transmit rate, Mbit/s. */
    public static final OID apWdsTxRate = new OID(AP_ROOT + ".7.1.1.6");
    /** WDS link table: receive rate, Mbit/s. */
    public static final OID apWdsRxRate = new OID(AP_ROOT + ".7.1.1.7");
    /** WDS remote address table, indexed by the link number: the remote MAC configured. */
    public static final OID apWdsRemoteAddress = new OID(AP_ROOT + ".7.2.1.2");

    /** Associated client table, indexed by the client MAC: the client MAC. */
    public static final OID apClientMac = new OID(AP_ROOT + ".9.1.1.2");
    /** Associated client table: the client's host name. */
    public static final OID apClientHostname = new OID(AP_ROOT + ".9.1.1.3");

    // The radio, neighbour scan, VAP and Airtune objects below are not taken from device
    // documentation either: they are placed in free branches of the same tree.

    /** Radio table, indexed by the radio number: channel in use. */
    public static final OID apRadioChannel = new OID(AP_ROOT + ".10.1.1.2");

    /** Neighbour scan table, indexed by the entry number: BSSID of the network. */
    public static final OID apScanMac = new OID(AP_ROOT + ".11.1.1.2");
    /** Neighbour scan table: SSID. */
    public static final OID apScanSsid = new OID(AP_ROOT + ".11.1.1.3");
    /** Neighbour scan table: channel. */
    public static final OID apScanChannel = new OID(AP_ROOT + ".11.1.1.4");
    /** Neighbour scan table: band ("2.4GHz", "5GHz"). */
    public static final OID apScanBand = new OID(AP_ROOT + ".11.1.1.5");
    /** Neighbour scan table: signal, dBm. */
    public static final OID apScanSignal = new OID(AP_ROOT + ".11.1.1.6");
    /** Neighbour scan table: privacy (security mode). */
    public static final OID apScanPrivacy = new OID(AP_ROOT + ".11.1.1.7");
    /** Neighbour scan table: network type. */
    public static final OID apScanType = new OID(AP_ROOT + ".11.1.1.8");
    /** Neighbour scan table: time since the last beacon. */
    public static final OID apScanLastBeacon = new OID(AP_ROOT + ".11.1.1.9");

    /** VAP table, indexed by the VAP number: SSID (writable). */
    public static final OID apVapSsid = new OID(AP_ROOT + ".12.1.1.2");
    /** VAP table: VAP on (1) or off (2) (writable). */
    public static final OID apVapEnabled = new OID(AP_ROOT + ".12.1.1.3");
    /** VAP table: row status (createAndGo makes a VAP). */
    public static final OID apVapRowStatus = new OID(AP_ROOT + ".12.1.1.4");

    /** Airtune on (1) or off (2) (scalar instance, writable). */
    public static final OID apAirtuneEnabled = new OID(AP_ROOT + ".13.1.0");
    /** URL of the Airtune server (scalar instance, writable). */
    public static final OID apAirtuneUrl = new OID(AP_ROOT + ".13.2.0");

    /** TruthValue true. */
    public static final int TRUTH_TRUE = 1;
    /** TruthValue false. */
    public static final int TRUTH_FALSE = 2;

    /**
     * Columns of the fast BSS transition key holder table. The row index is the VAP name as an
     * OID string, the key holder kind (1 = R0, 2 = R1) and the six bytes of the remote MAC.
     */
    public static final OID apFbtKhRowStatus = new OID(AP_ROOT + ".5.2.1.2");
    /** Key holder table: key holder ID. */
    public static final OID apFbtKhKeyHolderID = new OID(AP_ROOT + ".5.2.1.3");
    /** Key holder table: remote MAC address. */
    public static final OID apFbtKhMacAddress = new OID(AP_ROOT + ".5.2.1.4");
    /** Key holder table: RRB key. */
    public static final OID apFbtKhRrbKey = new OID(AP_ROOT + ".5.2.1.5");

    /**
     * Columns of the fast BSS transition (802.11r) table of a VAP, by name. The row index is the
     * VAP name as an OID string (for example "wlan0ftvap1").
     */
    public static final Map<String, OID> fbtconfig;

    static {
        // LinkedHashMap keeps insertion order, so iterating fbtconfig visits columns 2 through 7
        // in column order.
        Map<String, OID> m = new LinkedHashMap<>();
        // The trailing dot lets each put add only the column number; for example, "2" gives
        // AP_ROOT + ".5.1.1.2".
        String fbtEntry = AP_ROOT + ".5.1.1.";
        // Every value in this map is a column, not an instance, so the VAP name index must be
        // appended before a GET or SET.
        m.put("apFbtEnabled", new OID(fbtEntry + "2"));
        m.put("apFbtOverDSEnabled", new OID(fbtEntry + "3"));
        // The R0 and R1 key holder IDs are columns 4 and 5. The key holder table under .5.2.1 uses
        // the same two kinds, 1 = R0 and 2 = R1, in its row index.
        m.put("apFbtR0KeyHolderID", new OID(fbtEntry + "4"));
        m.put("apFbtR1KeyHolderID", new OID(fbtEntry + "5"));
        m.put("apFbtMobilityDomainID", new OID(fbtEntry + "6"));
        m.put("apFbtReassociationDeadline", new OID(fbtEntry + "7"));
        // Wrapped as unmodifiable, so put or remove on fbtconfig throws
        // UnsupportedOperationException. The OID values inside can still be changed by append.
        fbtconfig = Collections.unmodifiableMap(m);
    }

    /**
     * Private constructor, so no instances exist beyond the static constants.
     */
    private WpOids() {
    }
}
