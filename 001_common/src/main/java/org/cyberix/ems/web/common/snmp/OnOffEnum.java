/*
 * On/off values with helpers between device integers and names; getByNumber is strict and returns
 * null, while getByIdx and getSnmpValue turn every unmatched input into off.
 */
package org.cyberix.ems.web.common.snmp;

/**
 * On/off value of a device parameter (device value 1 is on).
 */
public enum OnOffEnum {
    off(0, "off"),
    on(1, "on");

    private final int number;
    private final String name;

    OnOffEnum(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static OnOffEnum getByNumber(int number) {
        for (OnOffEnum v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Value of a device index: 1 is on, anything else off. */
    public static OnOffEnum getByIdx(int idx) {
        // Example: 1 gives on, while 0, 2 and -1 all give off; the result is never null.
        return idx == 1 ? on : off;
    }

    public static String getStrByIdx(int idx) {
        return getByIdx(idx).getName();
    }

    /** Same as {@link #getStrByIdx(int)}. */
    public static String fromInt(int idx) {
        return getStrByIdx(idx);
    }

    /** Device value of a name: 1 for on, 0 otherwise. */
    public static int getSnmpValue(String value) {
        // "ON" or "1" gives 1; "true", "0" and null all give 0, since neither compare matches
        // them.
        return on.name.equalsIgnoreCase(value) || "1".equals(value) ? on.number : off.number;
    }
}
