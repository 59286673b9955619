package org.cyberix.ems.web.server.monitor.monitors.station_fw;

public interface FwStationUpdateConst {
    /** Prefix of the firmware property name; the object type follows it. */
    final static String FW_XML_PAR = "fw_";
    /**
     * Default for an absent fw_ property; seeing it ends the device scan in initProps.
     */
    final static String FW_UNDEFINED = "FW_UNDEFINED";
    /** If the object has been synchronized more than [TIMEOUT] seconds ago then we have to synchronize it again. */
    final static int SYNC_TIMEOUT = 600;
    
    /**
     * Device type suffix; with FW_XML_PAR it forms the property key fw_MA4000.
     */
    final static String FW_MA4000 = "MA4000";
}
