package org.cyberix.ems.web.common.console;

/**
 * Markers that the server's CLI proxy puts into the console stream for the GUI.
 */
public final class CliConstants {
    /** Start of text that the GUI types in by itself (auto input). */
    public static final String begAutoInp = "\u0001AUTOINP_BEGIN\u0002";
    /** End of auto input. */
    public static final String endAutoInp = "\u0001AUTOINP_END\u0002";
    /** The connection to the device was closed. */
    public static final String connectionClosed = "\u0001CONNECTION_CLOSED\u0002";

    private CliConstants() {
    }
}
