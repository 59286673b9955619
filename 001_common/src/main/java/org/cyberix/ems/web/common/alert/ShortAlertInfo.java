package org.cyberix.ems.web.common.alert;

import java.io.Serializable;

/**
 * Short form of an active alert: priority, id and device.
 */
public class ShortAlertInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final EventPriority priority;
    private final long id;
    private final int deviceId;

    public ShortAlertInfo(EventPriority priority, long id, int deviceId) {
        this.priority = priority;
        this.id = id;
        this.deviceId = deviceId;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
