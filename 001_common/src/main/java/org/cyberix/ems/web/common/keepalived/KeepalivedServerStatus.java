/*
 * Holds the two real-server states that keepalived reports, coded 1 and 2. getByNumber turns a
 * reported code into a constant, toString gives the lowercase name, and getRusName gives the text
 * shown in the GUI.
 */
package org.cyberix.ems.web.common.keepalived;

/**
 * State of a keepalived real server.
 */
public enum KeepalivedServerStatus {
    alive(1, "alive"),
    dead(2, "dead");

    private final int number;
    private final String name;

    KeepalivedServerStatus(int number, String name) {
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
    public static KeepalivedServerStatus getByNumber(int number) {
        // Any code other than 1 or 2, including 0, yields null.
        for (KeepalivedServerStatus v : values()) {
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

    /** Russian name for the GUI. */
    public String getRusName() {
        // Only alive gets the first text; every other value gets the second.
        return this == alive ? "\u0420\u0430\u0431\u043e\u0442\u0430\u0435\u0442" : "\u041d\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442";
    }
}
