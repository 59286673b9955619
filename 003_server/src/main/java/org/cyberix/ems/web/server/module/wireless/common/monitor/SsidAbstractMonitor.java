/*
 * Gives the SSID monitors two shared pre-checks for a device. Each one, when it applies, adds a
 * skip line with the device name and IP to the report and returns true, so the caller can stop
 * handling that device.
 */
package org.cyberix.ems.web.server.module.wireless.common.monitor;

import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;

/**
 * Base of the monitors that check the SSIDs of the access points: device checks shared by them.
 */
public abstract class SsidAbstractMonitor extends Monitor {

    /**
     * Access points without a MAC address can't be matched with their SSID links and are
     * skipped.
     *
     * @return true (and reported) when the device is skipped
     */
    protected boolean checkMacScanner(SnmpObj snmpObj, MonitorReport report) {
        // Null is tested first so that isEmpty is never called on a missing MAC, and a null MAC
        // and an empty one are treated the same.
        if (snmpObj.getMacAddress() == null || snmpObj.getMacAddress().isEmpty()) {
            report.addMsg("Skip (no MAC address): ", snmpObj.toNameWithIp());
            return true;
        }
        return false;
    }

    /**
     * @return true (and reported) when the device does not answer
     */
    protected boolean isUnreachable(SnmpObj snmpObj, MonitorReport report) {
        // WirelessTools decides whether the device is reachable; this method only adds the report
        // line and returns the result.
        if (WirelessTools.isUnreachable(snmpObj)) {
            report.addMsg("Skip (unreachable): ", snmpObj.toNameWithIp());
            return true;
        }
        return false;
    }
}
