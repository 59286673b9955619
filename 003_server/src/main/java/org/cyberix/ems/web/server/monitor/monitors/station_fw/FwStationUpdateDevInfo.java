/*
 * Holds one firmware target taken from the monitor's setup: the object type it applies to, the
 * parsed target version and the full firmware file path. The monitor fills it through the setters
 * and finds it again by type. toShortString gives the one-line form used in log and report
 * messages, and toString gives a multi-line dump.
 */
package org.cyberix.ems.web.server.monitor.monitors.station_fw;

import java.io.Serializable;

import org.cyberix.ems.web.common.Version;

public class FwStationUpdateDevInfo implements Serializable {
    private String type;
    private Version version;
    private String file_name;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(256);
        result.append("FwStationUpdateDevInfo ");
        result.append("\n type = ");
        result.append(type);
        result.append("\n version = ");
        result.append(version);
        result.append("\n file_name = ");
        result.append(file_name);
        result.append("\n]");
        return result.toString();
    }

    /**
     * Joins type, version and file name with single spaces, and a null field prints as "null".
     */
    public String toShortString() {
        StringBuilder result = new StringBuilder(256);
        result.append(type);
        result.append(" ");
        result.append(version);
        result.append(" ");
        result.append(file_name);
        return result.toString();
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version value) {
        version = value;
    }

    public String getFileName() {
        return file_name;
    }

    public void setFileName(String value) {
        file_name = value;
    }
}
