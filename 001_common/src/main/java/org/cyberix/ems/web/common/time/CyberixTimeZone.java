/*
 * Immutable UTC offset split into signed hours and unsigned minutes; the sign of the hours sets
 * the direction for both parts.
 */
package org.cyberix.ems.web.common.time;

import java.io.Serializable;

/**
 * Time zone offset from UTC in hours and minutes (as in SNMP DateAndTime).
 */
public class CyberixTimeZone implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int hours;
    private final int minutes;

    public CyberixTimeZone(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    /** Offset in minutes (negative west of UTC). */
    public int getOffsetMinutes() {
        // Minutes follow the sign of the hours: hours -3 with minutes 30 give -210, and hours 5
        // with minutes 30 give 330.
        return hours < 0 ? hours * 60 - minutes : hours * 60 + minutes;
    }

    @Override
    public String toString() {
        // The same two values print as "UTC-03:30" and "UTC+05:30".
        return String.format("UTC%s%02d:%02d", hours < 0 ? "-" : "+", Math.abs(hours), minutes);
    }
}
