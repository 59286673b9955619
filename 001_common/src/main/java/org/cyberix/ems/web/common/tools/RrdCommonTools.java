/*
 * Builds the relative path of an object's ping statistics file by joining strings only, with no
 * file access.
 */
package org.cyberix.ems.web.common.tools;

/**
 * Names of the RRD statistics files.
 */
public final class RrdCommonTools {

    private RrdCommonTools() {
    }

    /**
     * Path of the ping statistics of an object below the var dir: "/rrd/ping/{subtype}/{objId}.rrd"
     * (the directories that the ping step change clears, the name GetMonitoringData reads the id from).
     */
    public static String createShortRrdPingFileName(String subtype, int objId) {
        // For example, subtype "olt" and id 12 give "/rrd/ping/olt/12.rrd", and a null subtype
        // becomes the text "null".
        return "/rrd/ping/" + subtype + "/" + objId + ".rrd";
    }
}
