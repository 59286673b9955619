/*
 * Answers its command by reloading all user alert rules through UserAlertHandler.init; the command
 * and the response are not read.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;

public class UserAlertCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        UserAlertHandler.init();
    }
    
}
