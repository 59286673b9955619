/*
 * Holds the name-to-OID table for the seven scalars of the standard MIB-II system group, each OID
 * ending in the instance suffix .0 so it can be fetched with a plain GET.
 */
package org.cyberix.ems.web.server.module.linuxServerCommon;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class LSCommonOids {

    public static TreeMap<String, OID> sysMib = null;

    static {
        sysMib = new TreeMap<String, OID>();
        sysMib.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        sysMib.put("sysObjectID", new OID("1.3.6.1.2.1.1.2.0"));
        sysMib.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        sysMib.put("sysContact", new OID("1.3.6.1.2.1.1.4.0"));
        sysMib.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        sysMib.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
        sysMib.put("sysServices", new OID("1.3.6.1.2.1.1.7.0"));
    }
}
