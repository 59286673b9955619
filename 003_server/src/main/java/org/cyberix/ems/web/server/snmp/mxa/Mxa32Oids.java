/*
 * Fills the same MxaOids collections as Mxa24Oids for a second device variant, whose
 * device-specific objects sit under 1.3.6.1.4.1.35265.1.28. The key names match wherever both
 * variants define a key, so callers can switch variants by choosing the subclass. The profile set
 * and the uplink counters differ from Mxa24Oids, so a caller looking up a key that only one
 * variant registers needs to handle its absence. SerialNumber, ActiveAlarms and sysDescr are the
 * same OIDs in both variants.
 */
package org.cyberix.ems.web.server.snmp.mxa;

import org.snmp4j.smi.OID;

/**
 * Apart from the 1.28 branch, this class departs from Mxa24Oids only in the profile columns and
 * the uplink entries.
 */
public class Mxa32Oids extends MxaOids{
    /**
     * Scalars ending in .0, such as SystemName, Uptime and FirmwareVersion, can be read directly.
     * Column OIDs without a suffix need a row index appended or must be walked.
     */
    @Override
    public void init() {
        GeneralParameters.put("SystemName",             new OID("1.3.6.1.4.1.35265.1.28.1.0"));
        GeneralParameters.put("Uptime",                 new OID("1.3.6.1.4.1.35265.1.28.6.0"));
        // As in Mxa24Oids, FreeRam is row 1, the load averages are rows 4 to 6 of one column, and
        // the temperatures are rows 1 and 2.
        GeneralParameters.put("FreeRam",                new OID("1.3.6.1.4.1.35265.1.28.9.2.1.3.1"));
        GeneralParameters.put("LoadAverage1Minute",     new OID("1.3.6.1.4.1.35265.1.28.7.2.1.3.4"));
        GeneralParameters.put("LoadAverage5Minutes",    new OID("1.3.6.1.4.1.35265.1.28.7.2.1.3.5"));
        GeneralParameters.put("LoadAverage15Minutes",   new OID("1.3.6.1.4.1.35265.1.28.7.2.1.3.6"));
        GeneralParameters.put("FirmwareVersion",        new OID("1.3.6.1.4.1.35265.1.28.16.0"));
        GeneralParameters.put("sysDescr",               new OID("1.3.6.1.2.1.1.1.0"));
        GeneralParameters.put("SerialNumber",           new OID("1.3.6.1.4.1.35265.4.3.0"));
        GeneralParameters.put("ActiveAlarms",           new OID("1.3.6.1.4.1.35265.4.4.0"));
        GeneralParameters.put("Temperature1",           new OID("1.3.6.1.4.1.35265.1.28.4.2.1.3.1"));
        GeneralParameters.put("Temperature2",           new OID("1.3.6.1.4.1.35265.1.28.4.2.1.3.2"));

        //таблица с информацией по портам
        PortParameters.put("Name",                      new OID("1.3.6.1.4.1.35265.1.28.10.2.1.2"));
        PortParameters.put("OperationalStatus",         new OID("1.3.6.1.4.1.35265.1.28.10.2.1.3"));
        PortParameters.put("AdminStatus",               new OID("1.3.6.1.4.1.35265.1.28.10.2.1.4"));
        // The rates live in table 10.3, unlike the other port columns in 10.2. Downstream is row
        // .2 and upstream is row .1.
        PortParameters.put("DownstreamRate",            new OID("1.3.6.1.4.1.35265.1.28.10.3.1.3.2"));
        PortParameters.put("UpstreamRate",              new OID("1.3.6.1.4.1.35265.1.28.10.3.1.3.1"));
        PortParameters.put("ADSLStandart",              new OID("1.3.6.1.4.1.35265.1.28.10.2.1.5"));
        PortParameters.put("Profile",                   new OID("1.3.6.1.4.1.35265.1.28.10.2.1.6"));

        //DSL-profile
        Profiles.put("Name",                            new OID("1.3.6.1.4.1.35265.1.28.10.4.1.2"));
        Profiles.put("MinDownstreamBitRate",            new OID("1.3.6.1.4.1.35265.1.28.10.4.1.3"));
        Profiles.put("MaxDownstreamBitRate",            new OID("1.3.6.1.4.1.35265.1.28.10.4.1.4"));
        Profiles.put("MinUpstreamBitRate",              new OID("1.3.6.1.4.1.35265.1.28.10.4.1.5"));
        Profiles.put("MaxUpstreamBitRate",              new OID("1.3.6.1.4.1.35265.1.28.10.4.1.6"));
        Profiles.put("MaxDownstreamInterleaveDelay",    new OID("1.3.6.1.4.1.35265.1.28.10.4.1.7"));
        Profiles.put("MaxUpstreamInterleaveDelay",      new OID("1.3.6.1.4.1.35265.1.28.10.4.1.8"));
        // Only the target noise margins (columns 10 and 13) are registered. Columns 9, 11, 12 and
        // 14, which Mxa24Oids maps to min and max margins, have no key here.
        Profiles.put("TargetDownstreamNoiseMargin",     new OID("1.3.6.1.4.1.35265.1.28.10.4.1.10"));
        Profiles.put("TargetUpstreamNoiseMargin",       new OID("1.3.6.1.4.1.35265.1.28.10.4.1.13"));
        Profiles.put("ADSLStandart",                    new OID("1.3.6.1.4.1.35265.1.28.10.4.1.15"));
        // Columns 16 to 21 exist only in this variant; Mxa24Oids registers no INP interval, bit
        // swap or RA mode keys.
        Profiles.put("MinDownstreamINPInterval",        new OID("1.3.6.1.4.1.35265.1.28.10.4.1.16"));
        Profiles.put("MinUpstreamINPInterval",          new OID("1.3.6.1.4.1.35265.1.28.10.4.1.17"));
        Profiles.put("DownstreamBitSwap",               new OID("1.3.6.1.4.1.35265.1.28.10.4.1.18"));
        Profiles.put("UpstreamBitSwap",                 new OID("1.3.6.1.4.1.35265.1.28.10.4.1.19"));
        Profiles.put("DownstreamRAMode",                new OID("1.3.6.1.4.1.35265.1.28.10.4.1.20"));
        Profiles.put("UpstreamRAMode",                  new OID("1.3.6.1.4.1.35265.1.28.10.4.1.21"));


        //Unicast
        UnicastTable.put("Port",                        new OID("1.3.6.1.4.1.35265.1.28.13.2.1.1"));
        // The unicast table has the same column layout, 1 to 10, as in Mxa24Oids.
        UnicastTable.put("VPI",                         new OID("1.3.6.1.4.1.35265.1.28.13.2.1.2"));
        UnicastTable.put("VCI",                         new OID("1.3.6.1.4.1.35265.1.28.13.2.1.3"));
        UnicastTable.put("Mode",                        new OID("1.3.6.1.4.1.35265.1.28.13.2.1.4"));
        UnicastTable.put("Priority",                    new OID("1.3.6.1.4.1.35265.1.28.13.2.1.5"));
        UnicastTable.put("ClientVID",                   new OID("1.3.6.1.4.1.35265.1.28.13.2.1.6"));
        UnicastTable.put("ProviderVID",                 new OID("1.3.6.1.4.1.35265.1.28.13.2.1.7"));
        UnicastTable.put("ServiceVID",                  new OID("1.3.6.1.4.1.35265.1.28.13.2.1.8"));
        UnicastTable.put("Spec",                        new OID("1.3.6.1.4.1.35265.1.28.13.2.1.9"));
        UnicastTable.put("RowStatus",                   new OID("1.3.6.1.4.1.35265.1.28.13.2.1.10"));

        //uplink
        UplinkPort.put("Alias",                         new OID("1.3.6.1.2.1.31.1.1.1.18"));
        UplinkPort.put("ifAdminStatus",                 new OID("1.3.6.1.2.1.2.2.1.7"));
        UplinkPort.put("ifOperStatus",                  new OID("1.3.6.1.2.1.2.2.1.8"));
        // These are the 32-bit ifInOctets and ifOutOctets of ifTable, not the 64-bit ifXTable
        // counters used by Mxa24Oids. They wrap after 2^32 octets, so byte-rate math must allow
        // for the wrap.
        UplinkPort.put("InOctets",                      new OID("1.3.6.1.2.1.2.2.1.10"));
        UplinkPort.put("OutOctets",                     new OID("1.3.6.1.2.1.2.2.1.16"));
        // ifSpeed is registered only in this variant. Code that reads it must handle its absence
        // for Mxa24Oids.
        UplinkPort.put("ifSpeed",                       new OID("1.3.6.1.2.1.2.2.1.5"));

        //traffic
        DslPortStatTable.put("Port",                    new OID("1.3.6.1.4.1.35265.1.28.13.1.1.1"));
        // Port, Vpi and Vci are columns 1 to 3, and RxOctets and TxOctets are columns 14 and 24,
        // the same layout as Mxa24Oids.
        DslPortStatTable.put("Vpi",                     new OID("1.3.6.1.4.1.35265.1.28.13.1.1.2"));
        DslPortStatTable.put("Vci",                     new OID("1.3.6.1.4.1.35265.1.28.13.1.1.3"));
        DslPortStatTable.put("RxOctets",                new OID("1.3.6.1.4.1.35265.1.28.13.1.1.14"));
        DslPortStatTable.put("TxOctets",                new OID("1.3.6.1.4.1.35265.1.28.13.1.1.24"));

        //configuration
        saveConfig       = new OID("1.3.6.1.4.1.35265.1.28.12.0");
        // saveConfig and shutdownControl are scalar OIDs in the 1.28 branch, assigned to fields
        // rather than put into any keyed collection.
        shutdownControl  = new OID("1.3.6.1.4.1.35265.1.28.17.0");
    }
}
