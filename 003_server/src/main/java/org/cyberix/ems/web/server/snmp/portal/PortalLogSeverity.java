package org.cyberix.ems.web.server.snmp.portal;

import org.cyberix.ems.web.common.alert.EventPriority;

public enum PortalLogSeverity {

    /**
     * Declaration order is the received encoding: fromInt maps values 0 to 3 by ordinal, so
     * reordering or inserting constants changes how incoming severities decode.
     */
    DEBUG(EventPriority.INFO),
    INFO(EventPriority.INFO),
    ERROR(EventPriority.MAJOR),
    FATAL(EventPriority.CRITICAL);

    private static final PortalLogSeverity[] VALUES = values();
    
    private final EventPriority eventPriority;

    private PortalLogSeverity(EventPriority eventPriority) {
        this.eventPriority = eventPriority;
    }

    /**
     * @return the severity with the given ordinal, or {@code null} if there is none
     */
    public static PortalLogSeverity fromInt(int value) {
        if (value < 0 || value >= VALUES.length) {
            return null;
        }
        return VALUES[value];
    }

    /**
     * @return the eventPriority
     */
    public EventPriority getEventPriority() {
        return eventPriority;
    }
}
