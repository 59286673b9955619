/*
 * Groups the OIDs for configuration actions and their two outcomes with per-area maps for CPU,
 * fan, memory, power supply, temperature and port columns under the 35265.38.40 branch. The map
 * keys are Strings, so iteration follows String order and can differ from arc order, as the
 * comments in the static block show. The null-initialized declarations come before the static
 * block, and Java runs static initializers in textual order, so the block's assignments are the
 * ones that remain. inited turns true only after every map is filled.
 */
package org.cyberix.ems.web.server.module.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Shared Cyberix SNMP OIDs: three single OIDs and several name-keyed maps, filled once at class
 * initialization.
 */
public class GenericOids
{
    
    /** Признак завершения инициализации */
    public static boolean inited = false;
        // основные уникальные OID 
    public static OID cyberixConfigAction = null;
    public static OID cyberixConfigActionSuccess = null;
    public static OID cyberixConfigActionFailed = null;
    public static TreeMap<String, OID> cyberixEnvMemoryTraps = null;
    public static TreeMap<String, OID> cyberixEnvTemp = null;
    public static TreeMap<String, OID> cyberixEnvCpu = null;
    public static TreeMap<String, OID> cyberixEnvFan = null;
    public static TreeMap<String, OID> cyberixEnvPowerSupply = null;
    /**
     * All map fields are public, static and not final, so any class can replace a map or change
     * its entries after initialization.
     */
    public static TreeMap<String, OID> cyberixPortCounters = null;
    static
    {   
        // основные уникальные OID 
        cyberixConfigAction = new OID("1.3.6.1.4.1.35265.38.30.1.1.2");
        // The success and failed OIDs sit under 35265.3.200.30, a different subtree from
        // cyberixConfigAction under 35265.38.30.
        cyberixConfigActionSuccess = new OID("1.3.6.1.4.1.35265.3.200.30.1");
        // The two outcome OIDs differ only in their last arc, 1 for success and 2 for failure.
        cyberixConfigActionFailed = new OID("1.3.6.1.4.1.35265.3.200.30.2");
        
        // Iteration follows key names, not arcs. cyberixEnvFanSpeedHighThresholdHigh (arc 40) comes
        // before cyberixEnvFanSpeedLastPercent (arc 37), and cyberixEnvFanSpeedMeasurementUnits (arc
        // 33) comes after both.
        cyberixEnvFan  = new TreeMap<String, OID>(); 
        // The fan columns occupy arcs 30 to 43 under 38.40.30, with one entry each and no gaps.
        cyberixEnvFan.put("cyberixEnvFanGroup", new OID("1.3.6.1.4.1.35265.38.40.30.30"));
        cyberixEnvFan.put("cyberixEnvFanIndex", new OID("1.3.6.1.4.1.35265.38.40.30.31"));
        cyberixEnvFan.put("cyberixEnvFanType", new OID("1.3.6.1.4.1.35265.38.40.30.32"));
        cyberixEnvFan.put("cyberixEnvFanSpeedMeasurementUnits", new OID("1.3.6.1.4.1.35265.38.40.30.33"));
        cyberixEnvFan.put("cyberixEnvFanSpeedUnits", new OID("1.3.6.1.4.1.35265.38.40.30.34"));
        cyberixEnvFan.put("cyberixEnvFanSpeedPercent", new OID("1.3.6.1.4.1.35265.38.40.30.35"));
        cyberixEnvFan.put("cyberixEnvFanSpeedLastUnits", new OID("1.3.6.1.4.1.35265.38.40.30.36"));
        cyberixEnvFan.put("cyberixEnvFanSpeedLastPercent", new OID("1.3.6.1.4.1.35265.38.40.30.37"));
        cyberixEnvFan.put("cyberixEnvFanSpeedNewUnits", new OID("1.3.6.1.4.1.35265.38.40.30.38"));
        cyberixEnvFan.put("cyberixEnvFanSpeedNewPercent", new OID("1.3.6.1.4.1.35265.38.40.30.39"));
        cyberixEnvFan.put("cyberixEnvFanSpeedHighThresholdHigh", new OID("1.3.6.1.4.1.35265.38.40.30.40"));
        cyberixEnvFan.put("cyberixEnvFanSpeedHighThresholdHighUnits", new OID("1.3.6.1.4.1.35265.38.40.30.41"));
        cyberixEnvFan.put("cyberixEnvFanSpeedHighThresholdLow", new OID("1.3.6.1.4.1.35265.38.40.30.42"));
        cyberixEnvFan.put("cyberixEnvFanSpeedHighThresholdLowUnits", new OID("1.3.6.1.4.1.35265.38.40.30.43"));
                
        cyberixEnvPowerSupply  = new TreeMap<String, OID>();     
        // Holds only the index column at arc 2, so TreeMap.get returns null for any other
        // power-supply name.
        cyberixEnvPowerSupply.put("cyberixEnvPowerSupplyIndex", new OID("1.3.6.1.4.1.35265.38.40.50.2"));
        
        cyberixEnvMemoryTraps  = new TreeMap<String, OID>();
        // Columns start at arc 3 under 38.40.40. Iteration yields arcs 6, 5, 4, 7, 8, 9, 10, 3,
        // because FreePercent sorts before FreeUnits, MeasurementUnits comes next, and the four
        // Threshold keys follow in prefix order. Type comes last because 'h' precedes 'y'.
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryType", new OID("1.3.6.1.4.1.35265.38.40.40.3"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryMeasurementUnits", new OID("1.3.6.1.4.1.35265.38.40.40.4"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryFreeUnits", new OID("1.3.6.1.4.1.35265.38.40.40.5"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryFreePercent", new OID("1.3.6.1.4.1.35265.38.40.40.6"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryThresholdHigh", new OID("1.3.6.1.4.1.35265.38.40.40.7"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryThresholdHighUnits", new OID("1.3.6.1.4.1.35265.38.40.40.8"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryThresholdLow", new OID("1.3.6.1.4.1.35265.38.40.40.9"));
        cyberixEnvMemoryTraps.put("cyberixEnvMemoryThresholdLowUnits", new OID("1.3.6.1.4.1.35265.38.40.40.10"));

        cyberixEnvTemp  = new TreeMap<String, OID>(); 
        // Iteration yields arcs 4, 1, 2, 3, 6, 7, 5, because MeasurementUnits sorts before the
        // Sensor keys and Units sorts after the Threshold keys.
        cyberixEnvTemp.put("cyberixEnvTempSensorGroup", new OID("1.3.6.1.4.1.35265.38.40.60.1"));
        cyberixEnvTemp.put("cyberixEnvTempSensorIndex", new OID("1.3.6.1.4.1.35265.38.40.60.2"));
        cyberixEnvTemp.put("cyberixEnvTempSensorType", new OID("1.3.6.1.4.1.35265.38.40.60.3"));
        cyberixEnvTemp.put("cyberixEnvTempMeasurementUnits", new OID("1.3.6.1.4.1.35265.38.40.60.4"));
        cyberixEnvTemp.put("cyberixEnvTempUnits", new OID("1.3.6.1.4.1.35265.38.40.60.5"));
        cyberixEnvTemp.put("cyberixEnvTempThresholdHighUnits", new OID("1.3.6.1.4.1.35265.38.40.60.6"));
        cyberixEnvTemp.put("cyberixEnvTempThresholdLowUnits", new OID("1.3.6.1.4.1.35265.38.40.60.7"));

        // Iteration yields arcs 1, 2, 4, 5, 6, 3, because cyberixEnvCpuType sorts after every
        // cyberixEnvCpuLoad key.
        cyberixEnvCpu  = new TreeMap<String, OID>(); 
        cyberixEnvCpu.put("cyberixEnvCpuGroup", new OID("1.3.6.1.4.1.35265.38.40.10.1"));
        cyberixEnvCpu.put("cyberixEnvCpuIndex", new OID("1.3.6.1.4.1.35265.38.40.10.2"));
        cyberixEnvCpu.put("cyberixEnvCpuType", new OID("1.3.6.1.4.1.35265.38.40.10.3"));
        cyberixEnvCpu.put("cyberixEnvCpuLoad", new OID("1.3.6.1.4.1.35265.38.40.10.4"));
        cyberixEnvCpu.put("cyberixEnvCpuLoadHighThresholdHigh", new OID("1.3.6.1.4.1.35265.38.40.10.5"));
        cyberixEnvCpu.put("cyberixEnvCpuLoadHighThresholdLow", new OID("1.3.6.1.4.1.35265.38.40.10.6"));

 
        cyberixPortCounters  = new TreeMap<String, OID>();
        // Iteration yields arcs 1, 6, 2, 5, 7, 3, 4: IfIndex sorts before Index because 'f' comes
        // before 'n', and Slot sorts before State.
        cyberixPortCounters.put("cyberixPortsPortGroup", new OID("1.3.6.1.4.1.35265.38.40.75.1"));
        cyberixPortCounters.put("cyberixPortsPortIndex", new OID("1.3.6.1.4.1.35265.38.40.75.2"));
        cyberixPortCounters.put("cyberixPortsPortType", new OID("1.3.6.1.4.1.35265.38.40.75.3"));
        cyberixPortCounters.put("cyberixPortsPortUnit", new OID("1.3.6.1.4.1.35265.38.40.75.4"));
        cyberixPortCounters.put("cyberixPortsPortSlot", new OID("1.3.6.1.4.1.35265.38.40.75.5"));
        cyberixPortCounters.put("cyberixPortsPortIfIndex", new OID("1.3.6.1.4.1.35265.38.40.75.6"));
        cyberixPortCounters.put("cyberixPortsPortState", new OID("1.3.6.1.4.1.35265.38.40.75.7"));

        // Assigned last in the block, after all six maps and the three single OIDs are set.
        inited = true;
    }
}
