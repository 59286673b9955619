/*
 * Fills the OID collections inherited from MxaOids for one device variant, so that callers can
 * look up an OID by a string key instead of hard-coding it. init puts named OIDs into the general,
 * port, DSL profile, unicast, uplink and traffic collections, then assigns the save and shutdown
 * OIDs. Device-specific objects sit under the 1.3.6.1.4.1.35265.1.6 branch. sysDescr and the
 * uplink keys use standard MIB-II and IF-MIB objects, and SerialNumber and ActiveAlarms use a
 * branch also used by Mxa32Oids.
 */
package org.cyberix.ems.web.server.snmp.mxa;

import org.snmp4j.smi.OID;

/**
 * Mxa32Oids registers mostly the same keys with 1.28 in place of 1.6. Code that serves both
 * variants must cope with the keys that only one of them defines.
 */
public class Mxa24Oids extends MxaOids {
    /**
     * OIDs ending in .0 are scalar instances and can be fetched as given. Table columns, such as
     * those in PortParameters, carry no instance suffix, so a row index has to be appended, or the
     * column walked, to reach a value.
     */
    @Override
    public void init() {
        GeneralParameters.put("SystemName",             new OID("1.3.6.1.4.1.35265.1.6.1.0"));
        GeneralParameters.put("Uptime",                 new OID("1.3.6.1.4.1.35265.1.6.6.0"));
        // FreeRam, the three load averages and the two temperatures already include a row number.
        // The load averages are rows 4, 5 and 6 of one column, and the temperatures are rows 1 and
        // 2 of another.
        GeneralParameters.put("FreeRam",                new OID("1.3.6.1.4.1.35265.1.6.9.2.1.3.1"));
        GeneralParameters.put("LoadAverage1Minute",     new OID("1.3.6.1.4.1.35265.1.6.7.2.1.3.4"));
        GeneralParameters.put("LoadAverage5Minutes",    new OID("1.3.6.1.4.1.35265.1.6.7.2.1.3.5"));
        GeneralParameters.put("LoadAverage15Minutes",   new OID("1.3.6.1.4.1.35265.1.6.7.2.1.3.6"));
        GeneralParameters.put("FirmwareVersion",        new OID("1.3.6.1.4.1.35265.1.6.16.0"));
        GeneralParameters.put("sysDescr",               new OID("1.3.6.1.2.1.1.1.0"));
        GeneralParameters.put("SerialNumber",           new OID("1.3.6.1.4.1.35265.4.3.0"));
        GeneralParameters.put("ActiveAlarms",           new OID("1.3.6.1.4.1.35265.4.4.0"));
        GeneralParameters.put("Temperature1",           new OID("1.3.6.1.4.1.35265.1.6.4.2.1.3.1"));
        GeneralParameters.put("Temperature2",           new OID("1.3.6.1.4.1.35265.1.6.4.2.1.3.2"));

        //таблица с информацией по портам
        PortParameters.put("Name",                      new OID("1.3.6.1.4.1.35265.1.6.10.2.1.2"));
        PortParameters.put("OperationalStatus",         new OID("1.3.6.1.4.1.35265.1.6.10.2.1.3"));
        PortParameters.put("AdminStatus",               new OID("1.3.6.1.4.1.35265.1.6.10.2.1.4"));
        // The two rates come from a different table (10.3) than the other port columns (10.2).
        // Downstream uses row .2 and upstream uses row .1.
        PortParameters.put("DownstreamRate",            new OID("1.3.6.1.4.1.35265.1.6.10.3.1.3.2"));
        PortParameters.put("UpstreamRate",              new OID("1.3.6.1.4.1.35265.1.6.10.3.1.3.1"));
        PortParameters.put("ADSLStandart",              new OID("1.3.6.1.4.1.35265.1.6.10.2.1.5"));
        PortParameters.put("Profile",                   new OID("1.3.6.1.4.1.35265.1.6.10.2.1.6"));

        //DSL-profile
        Profiles.put("Name",                            new OID("1.3.6.1.4.1.35265.1.6.10.4.1.2"));
        // This variant registers profile columns 2 through 15, including the min and max noise
        // margins (columns 9, 11, 12, 14) that Mxa32Oids does not register.
        Profiles.put("MinDownstreamBitRate",            new OID("1.3.6.1.4.1.35265.1.6.10.4.1.3"));
        Profiles.put("MaxDownstreamBitRate",            new OID("1.3.6.1.4.1.35265.1.6.10.4.1.4"));
        Profiles.put("MinUpstreamBitRate",              new OID("1.3.6.1.4.1.35265.1.6.10.4.1.5"));
        Profiles.put("MaxUpstreamBitRate",              new OID("1.3.6.1.4.1.35265.1.6.10.4.1.6"));
        Profiles.put("MaxDownstreamInterleaveDelay",    new OID("1.3.6.1.4.1.35265.1.6.10.4.1.7"));
        Profiles.put("MaxUpstreamInterleaveDelay",      new OID("1.3.6.1.4.1.35265.1.6.10.4.1.8"));
        Profiles.put("MaxDownstreamNoiseMargin",        new OID("1.3.6.1.4.1.35265.1.6.10.4.1.9"));
        Profiles.put("TargetDownstreamNoiseMargin",     new OID("1.3.6.1.4.1.35265.1.6.10.4.1.10"));
        Profiles.put("MinDownstreamNoiseMargin",        new OID("1.3.6.1.4.1.35265.1.6.10.4.1.11"));
        Profiles.put("MaxUpstreamNoiseMargin",          new OID("1.3.6.1.4.1.35265.1.6.10.4.1.12"));
        Profiles.put("TargetUpstreamNoiseMargin",       new OID("1.3.6.1.4.1.35265.1.6.10.4.1.13"));
        Profiles.put("MinUpstreamNoiseMargin",          new OID("1.3.6.1.4.1.35265.1.6.10.4.1.14"));
        Profiles.put("ADSLStandart",                    new OID("1.3.6.1.4.1.35265.1.6.10.4.1.15"));

        //Unicast
        UnicastTable.put("Port",                        new OID("1.3.6.1.4.1.35265.1.6.13.2.1.1"));
        // Unicast columns run 1 to 10 in order, with Port as column 1 and RowStatus as column 10.
        UnicastTable.put("VPI",                         new OID("1.3.6.1.4.1.35265.1.6.13.2.1.2"));
        UnicastTable.put("VCI",                         new OID("1.3.6.1.4.1.35265.1.6.13.2.1.3"));
        UnicastTable.put("Mode",                        new OID("1.3.6.1.4.1.35265.1.6.13.2.1.4"));
        UnicastTable.put("Priority",                    new OID("1.3.6.1.4.1.35265.1.6.13.2.1.5"));
        UnicastTable.put("ClientVID",                   new OID("1.3.6.1.4.1.35265.1.6.13.2.1.6"));
        UnicastTable.put("ProviderVID",                 new OID("1.3.6.1.4.1.35265.1.6.13.2.1.7"));
        UnicastTable.put("ServiceVID",                  new OID("1.3.6.1.4.1.35265.1.6.13.2.1.8"));
        UnicastTable.put("Spec",                        new OID("1.3.6.1.4.1.35265.1.6.13.2.1.9"));
        UnicastTable.put("RowStatus",                   new OID("1.3.6.1.4.1.35265.1.6.13.2.1.10"));

        //uplink
        UplinkPort.put("Alias",                         new OID("1.3.6.1.2.1.31.1.1.1.18"));
        // The octet counters are the 64-bit ifHCInOctets and ifHCOutOctets of ifXTable, while
        // Mxa32Oids uses the 32-bit ifTable counters. No ifSpeed key is registered here.
        UplinkPort.put("ifAdminStatus",                 new OID("1.3.6.1.2.1.2.2.1.7"));
        UplinkPort.put("ifOperStatus",                  new OID("1.3.6.1.2.1.2.2.1.8"));
        UplinkPort.put("InOctets",                      new OID("1.3.6.1.2.1.31.1.1.1.6"));
        UplinkPort.put("OutOctets",                     new OID("1.3.6.1.2.1.31.1.1.1.10"));

        //traffic
        DslPortStatTable.put("Port",                    new OID("1.3.6.1.4.1.35265.1.6.13.1.1.1"));
        // RxOctets and TxOctets are columns 14 and 24 of the per-port statistics table; Port, Vpi
        // and Vci are columns 1 to 3.
        DslPortStatTable.put("Vpi",                     new OID("1.3.6.1.4.1.35265.1.6.13.1.1.2"));
        DslPortStatTable.put("Vci",                     new OID("1.3.6.1.4.1.35265.1.6.13.1.1.3"));
        DslPortStatTable.put("RxOctets",                new OID("1.3.6.1.4.1.35265.1.6.13.1.1.14"));
        DslPortStatTable.put("TxOctets",                new OID("1.3.6.1.4.1.35265.1.6.13.1.1.24"));

        //configuration
        saveConfig       = new OID("1.3.6.1.4.1.35265.1.6.12.0");
        // These two are scalar OIDs held in fields, not entries in any of the keyed collections.
        shutdownControl  = new OID("1.3.6.1.4.1.35265.1.6.17.0");
    }
}
