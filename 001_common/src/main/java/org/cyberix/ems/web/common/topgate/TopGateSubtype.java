/*
 * Maps a device to its TopGate hardware series. fromObj first uses a series already stored on a
 * TopGateObj. Failing that, it passes the real subtype and then the subtype to fromName, which
 * matches constant names, series suffixes and model numbers. getName and toString both give the
 * short series name.
 */
package org.cyberix.ems.web.common.topgate;

import java.util.Locale;

import org.cyberix.ems.web.common.module.topgate.TopGateObj;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Hardware series of TopGate gateways (their MIBs differ).
 */
public enum TopGateSubtype {
    HW_3XX("3xx"),
    HW_6XX("6xx");

    /**
     * Short series name ("3xx" or "6xx"); getName and toString return it, and fromName matches it
     * as a whole name or a suffix.
     */
    private final String name;

    TopGateSubtype(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Series of a subtype name: the constant or series name, or a model name such as "TG-610"
     * (its first digit gives the series); null when none fits.
     */
    public static TopGateSubtype fromName(String subtypeName) {
        if (subtypeName == null) {
            return null;
        }
        // Example: " TG-610 " becomes "tg-610". No constant name or suffix fits, so the regex
        // below finds "610", and its first digit 6 picks HW_6XX. Locale.ROOT keeps the lowercasing
        // the same under any default locale.
        String s = subtypeName.trim().toLowerCase(Locale.ROOT);
        for (TopGateSubtype t : values()) {
            // HW_3XX is tried first, so a name that fits the checks for both series returns
            // HW_3XX.
            if (t.name().equalsIgnoreCase(s) || s.equals(t.name) || s.endsWith(t.name)) {
                return t;
            }
        }
        // Only the first run of three digits starting with 3 or 6 counts; a name with no such run
        // falls through to null.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([36])\\d\\d").matcher(s);
        if (m.find()) {
            return m.group(1).equals("3") ? HW_3XX : HW_6XX;
        }
        return null;
    }

    /** Series of a device: its own setting, else from its subtype. */
    public static TopGateSubtype fromObj(SnmpObj obj) {
        if (obj instanceof TopGateObj && ((TopGateObj) obj).getHwSubtype() != null) {
            return ((TopGateObj) obj).getHwSubtype();
        }
        // getRealSubtype is tried first, and getSubtype is consulted only when the real subtype
        // gives no match.
        TopGateSubtype t = fromName(obj.getRealSubtype());
        return t != null ? t : fromName(obj.getSubtype());
    }

    @Override
    public String toString() {
        return name;
    }
}
