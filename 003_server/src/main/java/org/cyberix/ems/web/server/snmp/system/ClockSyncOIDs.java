/*
 * Holds the SNMP OIDs for the device clock, time zone and NTP settings. Names ending in .0 are
 * scalar instances, while the three server entries address rows 1 to 3 of one table column.
 */
package org.cyberix.ems.web.server.snmp.system;

import org.snmp4j.smi.OID;

public class ClockSyncOIDs {

    public static OID clockSyncValue = new OID("1.3.6.1.4.1.35265.6.1.0");

    public static OID clockSyncControl = new OID("1.3.6.1.4.1.35265.6.2.0");

    public static OID timeZoneControl = new OID("1.3.6.1.4.1.35265.6.3.0");

    public static OID clockSyncNTPEnabled = new OID("1.3.6.1.4.1.35265.6.10.1.0");

    public static OID clockSyncNTPPollPeriod = new OID("1.3.6.1.4.1.35265.6.10.2.0");
    public static OID clockSyncNTPServerEntry1 = new OID("1.3.6.1.4.1.35265.6.10.3.1.2.1");
    public static OID clockSyncNTPServerEntry2 = new OID("1.3.6.1.4.1.35265.6.10.3.1.2.2");
    public static OID clockSyncNTPServerEntry3 = new OID("1.3.6.1.4.1.35265.6.10.3.1.2.3");

}
