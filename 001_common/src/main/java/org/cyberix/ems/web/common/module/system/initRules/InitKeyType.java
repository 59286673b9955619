/*
 * Each key carries a display label apart from its constant name.
 */
package org.cyberix.ems.web.common.module.system.initRules;

/**
 * What an initialisation rule is looked up by.
 */
public enum InitKeyType {
    MAC("MAC"),
    SERIAL("Serial number"),
    IP("IP address"),
    LOCATION("Location");

    private final String name;

    InitKeyType(String name) {
        this.name = name;
    }

    /**
     * Returns the label, which can differ from name(): SERIAL gives "Serial number".
     */
    public String getName() {
        return name;
    }
}
