/*
 * Returns the CPar.SERVER_VERSION constant as the single response parameter, ignoring everything
 * in the command.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;

public class GetServerVersionCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        response.addParam(CPar.SERVER_VERSION);
        log.debug("Finish.");
    }

}
