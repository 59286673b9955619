package org.cyberix.ems.web.common;

/**
 * Interface through which a user works with the server.
 */
public enum UserInterface {
    GUI,
    WEB,
    TL1,
    NBI,
    NORTHBOUND,
    SYSTEM
}
