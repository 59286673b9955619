/*
 * Concurrent map of one device's active alerts keyed by AlertKey, tagged with the device id and
 * IP. Both tags are fixed at construction, while entries change through the inherited map methods.
 */
package org.cyberix.ems.web.common.alert;

import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.AlertCyberix;

/**
 * Active alerts of one device, by alert key.
 */
public class AlertCollectionObj extends ConcurrentHashMap<AlertKey, AlertCyberix> {
    private static final long serialVersionUID = 1L;

    private final int deviceId;
    private final String ip;

    public AlertCollectionObj(int deviceId, String ip) {
        this.deviceId = deviceId;
        this.ip = ip;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getIp() {
        return ip;
    }
}
