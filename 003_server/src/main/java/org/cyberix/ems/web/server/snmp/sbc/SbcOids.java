/*
 * Central table of the SNMP OIDs used for the SBC device. It holds two name-to-OID maps, one for
 * general device information and one for CPU monitoring, plus single OIDs for trap parameters, an
 * older firmware revision and control actions (reboot, save, firmware update). Every field is
 * public, static and non-final, and all of them are filled in at class load. Any code that touches
 * the class therefore sees them populated, and any code can also replace or change them. Because
 * the maps are TreeMaps, they iterate in case-sensitive key order. For sbcGeneral that means
 * "FirmwareVersion" and "MacAddress" come before "serialNumber", and "temperature2" comes last.
 */
package org.cyberix.ems.web.server.snmp.sbc;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class SbcOids {

    public static TreeMap<String, OID> sbcGeneral = new TreeMap<>();
    public static TreeMap<String, OID> sbcMonitoring;
    
    public static OID mcTrapExState;
    public static OID mcTrapLParam1;
    public static OID mcTrapLParam2;
    public static OID mcTrapLParam3;
    public static OID mcTrapDescr;
    
    public static OID oldFirmwareRevision;
    
    public static OID sbcReboot;
    public static OID sbcSave;
    public static OID sbcUpdateFw;
    

    static {
        sbcGeneral.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        sbcGeneral.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        
        // This sysUptime entry shares the 1.3.6.1.4.1.35265.1.49 prefix with the smg entries,
        // unlike sysDescr, sysName and sysOID. A repeated key passed to put would silently replace
        // the earlier OID.
        sbcGeneral.put("sysUptime", new OID("1.3.6.1.4.1.35265.1.49.5.0"));
        sbcGeneral.put("sysOID", new OID("1.3.6.1.2.1.1.2.0"));
        sbcGeneral.put("smgDevName", new OID("1.3.6.1.4.1.35265.1.49.1.0"));
        sbcGeneral.put("smgDevType", new OID("1.3.6.1.4.1.35265.1.49.2.0"));
        sbcGeneral.put("FirmwareVersion", new OID("1.3.6.1.4.1.35265.1.49.3.0"));
        sbcGeneral.put("smgEth0", new OID("1.3.6.1.4.1.35265.1.49.4.0"));
        sbcGeneral.put("temperature1", new OID("1.3.6.1.4.1.35265.1.49.35.1.0"));
        sbcGeneral.put("temperature2", new OID("1.3.6.1.4.1.35265.1.49.35.2.0"));
        sbcGeneral.put("serialNumber", new OID("1.3.6.1.4.1.35265.4.3.0"));
        sbcGeneral.put("MacAddress", new OID("1.3.6.1.2.1.2.2.1.6.1"));
   
        // This map is created in the static block, whereas sbcGeneral is created at its
        // declaration. Both exist before any other code can read them.
        sbcMonitoring = new TreeMap<>();
        sbcMonitoring.put("smgTopCpuUsr", new OID("1.3.6.1.4.1.35265.1.49.17.1.0"));
        sbcMonitoring.put("smgTopCpuSys", new OID("1.3.6.1.4.1.35265.1.49.17.2.0"));
        sbcMonitoring.put("smgTopCpuNic", new OID("1.3.6.1.4.1.35265.1.49.17.3.0"));
        sbcMonitoring.put("smgTopCpuIdle", new OID("1.3.6.1.4.1.35265.1.49.17.4.0"));
        sbcMonitoring.put("smgTopCpuIo", new OID("1.3.6.1.4.1.35265.1.49.17.5.0"));
        sbcMonitoring.put("smgTopCpuIrq", new OID("1.3.6.1.4.1.35265.1.49.17.6.0"));
        sbcMonitoring.put("smgTopCpuSirq", new OID("1.3.6.1.4.1.35265.1.49.17.7.0"));

        // These trap-field OIDs end in .0, so they name scalar instances. A handler would compare
        // them directly with a binding's OID.
        mcTrapExState = new OID("1.3.6.1.4.1.35265.3.5.1.0");
        mcTrapLParam1 = new OID("1.3.6.1.4.1.35265.3.5.2.0");
        mcTrapLParam2 = new OID("1.3.6.1.4.1.35265.3.5.3.0");
        mcTrapLParam3 = new OID("1.3.6.1.4.1.35265.3.5.4.0");
        mcTrapDescr = new OID("1.3.6.1.4.1.35265.3.5.6.0");
        
        oldFirmwareRevision = new OID("1.3.6.1.4.1.35265.1.29.3.0");
        
        // The assignment order here does not matter, since nothing reads these fields until the
        // static initializer has finished.
        sbcUpdateFw = new OID("1.3.6.1.4.1.35265.1.49.25.0");
        sbcReboot = new OID("1.3.6.1.4.1.35265.1.49.27.0");
        sbcSave = new OID("1.3.6.1.4.1.35265.1.49.29.0");
    }
  

}
