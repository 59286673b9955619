/*
 * Gives the two states of a stored firmware file; create maps true to EXISTS and false to MISSING.
 */
package org.cyberix.ems.web.common.fw.file;

/**
 * Whether the file of a firmware record is present on the server.
 */
public enum FileExistence {
    EXISTS,
    MISSING;

    public static FileExistence create(boolean exists) {
        return exists ? EXISTS : MISSING;
    }
}
