/*
 * Builds SNMP OID maps for the groups named entSensor, ciscoEnvMonFanStatus,
 * ciscoEnvMonSupplyStatus, ciscoEnvMonTemperatureStatus, ciscoFlashDevice and ciscoClogHist. The
 * static block fills them once, when the class is initialized. Each map is a TreeMap keyed by
 * column name, so iteration follows alphabetical key order rather than the trailing arc. The
 * fields are public, static and not final, so any code can replace a map or edit its entries after
 * initialization.
 */
package org.cyberix.ems.web.server.module.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

public class CiscoOids
{
    /**
     * Created at its declaration rather than in the static block, so it already exists when the
     * block calls put on it; its keys iterate as entSensorThresholdValue then entSensorValue.
     */
    public static TreeMap<String, OID> entSensor = new TreeMap<String, OID>();
    public static TreeMap<String, OID> ciscoEnvMonFanStatus;
    public static TreeMap<String, OID> ciscoEnvMonSupplyStatus;
    public static TreeMap<String, OID> ciscoEnvMonTemperatureStatus;
    public static TreeMap<String, OID> ciscoFlashDevice;
    public static TreeMap<String, OID> ciscoClogHist;
    public static boolean inited;
    
    static
    {
        entSensor.put("entSensorThresholdValue", new OID("1.3.6.1.4.1.9.9.91.1.2.1.1.4"));
        entSensor.put("entSensorValue", new OID("1.3.6.1.4.1.9.9.91.1.1.1.1.4"));
               
        ciscoEnvMonFanStatus = new TreeMap<String, OID>();
        // ciscoEnvMonFanState sorts before ciscoEnvMonFanStatusDescr because 'e' comes before 'u',
        // so iteration gives arc 3 then arc 2. The supply map follows the same rule, and the
        // temperature map yields arcs 6, 2, 3.
        ciscoEnvMonFanStatus.put("ciscoEnvMonFanState", new OID("1.3.6.1.4.1.9.9.13.1.4.1.3"));
        ciscoEnvMonFanStatus.put("ciscoEnvMonFanStatusDescr", new OID("1.3.6.1.4.1.9.9.13.1.4.1.2"));
        
        ciscoEnvMonSupplyStatus = new TreeMap<String, OID>();
        ciscoEnvMonSupplyStatus.put("ciscoEnvMonSupplyStatusDescr", new OID("1.3.6.1.4.1.9.9.13.1.5.1.2"));
        ciscoEnvMonSupplyStatus.put("ciscoEnvMonSupplyState", new OID("1.3.6.1.4.1.9.9.13.1.5.1.3"));
        
        ciscoEnvMonTemperatureStatus = new TreeMap<String, OID>();
        ciscoEnvMonTemperatureStatus.put("ciscoEnvMonTemperatureStatusDescr", new OID("1.3.6.1.4.1.9.9.13.1.3.1.2"));
        ciscoEnvMonTemperatureStatus.put("ciscoEnvMonTemperatureStatusValue", new OID("1.3.6.1.4.1.9.9.13.1.3.1.3"));
        ciscoEnvMonTemperatureStatus.put("ciscoEnvMonTemperatureState", new OID("1.3.6.1.4.1.9.9.13.1.3.1.6"));
        
        ciscoFlashDevice = new TreeMap<String, OID>();
        ciscoFlashDevice.put("ciscoFlashDeviceName", new OID("1.3.6.1.4.1.9.9.10.1.1.2.1.7"));
        ciscoFlashDevice.put("ciscoFlashDeviceMinPartitionSize", new OID("1.3.6.1.4.1.9.9.10.1.1.2.1.3"));
        
        ciscoClogHist = new TreeMap<String, OID>();                
        // Iteration yields arcs 2, 4, 5, 3, 6, in the key order Facility, MsgName, MsgText,
        // Severity, Timestamp.
        ciscoClogHist.put("clogHistFacility", new OID("1.3.6.1.4.1.9.9.41.1.2.3.1.2"));
        ciscoClogHist.put("clogHistSeverity", new OID("1.3.6.1.4.1.9.9.41.1.2.3.1.3"));
        ciscoClogHist.put("clogHistMsgName", new OID("1.3.6.1.4.1.9.9.41.1.2.3.1.4"));
        ciscoClogHist.put("clogHistMsgText", new OID("1.3.6.1.4.1.9.9.41.1.2.3.1.5"));
        ciscoClogHist.put("clogHistTimestamp", new OID("1.3.6.1.4.1.9.9.41.1.2.3.1.6"));
                       
        inited = true;
    }
}
