/*
 * Fixed set of sounds the GUI can play for an alert notification, each with a number and a
 * lower-case name that toString returns.
 */
package org.cyberix.ems.web.common.alert;

/**
 * Sounds of the alert notification in the GUI.
 */
public enum AlertSoundType {
    none(0, "none"),
    beep(1, "beep"),
    alarm(2, "alarm"),
    siren(3, "siren"),
    /**
     * unknown has number -1, so for it the number does not match the ordinal.
     */
    unknown(-1, "unknown");

    private final int number;
    private final String name;

    AlertSoundType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
