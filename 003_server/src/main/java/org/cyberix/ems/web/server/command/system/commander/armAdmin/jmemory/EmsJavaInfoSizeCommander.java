/*
 * Answers an admin request for the number of Java statistics entries. It reads that size from the
 * JavaServerManager singleton and adds it to the response parameters as an Integer, with debug
 * logs around the call. The command itself is not read.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin.jmemory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.stat.JavaServerManager;

public class EmsJavaInfoSizeCommander extends Commander {

    @Override
    public void handle(final Command cmd,  final Response ret, final Logger log) throws CyberixException {
        log.debug("EmsJavaInfoSizeCommander: Start");

        Integer result = JavaServerManager.getInstance().getInfoSize();

        ret.addParam(result);

        log.debug("EmsJavaInfoSizeCommander: Finish");
    }
}
