/*
 * Holds server-wide constants only, and the private constructor keeps the holder from being
 * instantiated.
 */
package org.cyberix.ems.web.server;

/**
 * Server-wide constants.
 */
public final class Cons {

    /** Value of an object id that an event does not carry. */
    public static final int OBJECT_ID_DEFAULT_VALUE = -1;

    private Cons() {
    }
}
