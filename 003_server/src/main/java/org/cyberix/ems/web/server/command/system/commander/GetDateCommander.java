/*
 * Adds the server's current time as the only response parameter, formatted with the pattern
 * yyyy-MM-dd HH:mm:ss (24-hour clock, zero-padded fields); nothing in the command is read.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;

public class GetDateCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start GetDateCommander");
        response.addParam(Convert.getDateAsStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        log.debug("Finish GetDateCommander");
    }

}
