/*
 * Returns the server's user mode to an admin client. The value comes from the UserSessionManager
 * singleton and is set as the response parameter. Only the requesting user is read from the
 * command, and only for the start log line.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin.userMode;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class GetServerUserModeCommander extends Commander {

    @Override
    public void handle(Command cmd, Response ret, Logger log) throws CyberixException {

        log.info( "Start. user : ", cmd.getUser());
        ret.setParam(UserSessionManager.getInstance().getServerUserMode());
        log.info("Finish");

    }
}
