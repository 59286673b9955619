/*
 * Holds one mutable static port, volatile so that a change is seen by every thread.
 */
package org.cyberix.ems.web.common;

/**
 * Settings of the console (CLI) sessions.
 */
public class SessionConsts {
    /** Port of the server socket the console clients attach to. */
    public static volatile int cliPort = 9345;

    private SessionConsts() {
    }

}
