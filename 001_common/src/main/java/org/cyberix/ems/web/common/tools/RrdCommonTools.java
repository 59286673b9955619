package org.cyberix.ems.web.common.tools;

/**
 * Names of the RRD statistics files.
 */
public final class RrdCommonTools {

    private RrdCommonTools() {
    }

    /** File name of the ping statistics of an object: "ping_{subtype}_{objId}.rrd". */
    public static String createShortRrdPingFileName(String subtype, int objId) {
        return "ping_" + subtype + "_" + objId + ".rrd";
    }
}
