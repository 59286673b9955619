/*
 * Kinds of requester, each with a display name that getName returns; toString is not overridden,
 * so it still gives the constant name.
 */
package org.cyberix.ems.web.common.session;

/**
 * Who makes a request: GUI users, NBI, TL1, monitors or internal handlers.
 */
public enum EmsSessionType {
    GUI_USERS("GUI users"),
    NORTHBOUND("Northbound"),
    TL1("TL1"),
    MONITORS("Monitors"),
    HANDLERS("Handlers");

    private final String name;

    EmsSessionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
