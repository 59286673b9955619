/*
 * Checks that the element descriptions file exists and hands it to the shared elements manager. A
 * missing file, a read failure or a file that yields no element each becomes a CyberixException,
 * so the server start stops on any of them. On success, the count that was read is logged.
 */
package org.cyberix.ems.web.server;

import java.io.File;
import java.io.IOException;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Fills {@link CCons#ELEMENTS_MANAGER} with the element (device type) descriptions of the server:
 * object class, server handler class, subtypes, netconf flag and parameter templates of each type
 * (format: see {@link org.cyberix.ems.web.common.ElementsManager}).
 */
public final class ElementsLoader {

    private ElementsLoader() {
    }

    /**
     * Reads the element descriptions file.
     *
     * @param fileName path of the XML file (conf/elements.xml under the module home)
     * @throws CyberixException when the file is missing, unreadable or describes no element
     */
    public static void load(String fileName) throws CyberixException {
        File file = new File(fileName);
        // isFile also rejects a directory or special file at that path, so only a regular file
        // reaches the manager.
        if (!file.isFile()) {
            throw new CyberixException(null, "Element descriptions file not found: ", fileName);
        }
        int count;
        try {
            count = CCons.ELEMENTS_MANAGER.load(file);
        } catch (IOException e) {
            // The full stack trace goes to the log. The thrown exception keeps the IOException as
            // its cause and repeats its message after the file name.
            LogWriter.l.error("Element descriptions read error. file = " + fileName, e);
            throw new CyberixException(e, "Element descriptions read error: ", fileName, ": ", e.getMessage());
        }
        // A file that parses but describes nothing still fails here, so a start never goes on with
        // an empty element table.
        if (count == 0) {
            throw new CyberixException(null, "No element described in ", fileName);
        }
        LogWriter.l.info("Element descriptions loaded: %d from '%s'", count, fileName);
    }
}
