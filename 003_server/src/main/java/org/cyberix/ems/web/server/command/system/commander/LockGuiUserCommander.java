/*
 * Ends the calling user's own GUI session. The session id, user and client address all come from
 * the incoming command, so a user can only lock their own session this way. The localized lock
 * message is passed along as the reason for the removal.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Locks the GUI user: removes the session of the user who sent this command.
 */

public class LockGuiUserCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {

    logger.info("Start. lock user = %s", command.getUser());

    // This deletes the very session that sent the command; the handler still finishes and logs
    // normally afterwards.
    UserSessionManager.getInstance().deleteSession(command.getSessionId(),
                                                   command.getUser(),
                                                   command.getClientInetAddress(),
                                                   Msg.getMessage("system.session.delete.msg.lock_by_user"));

    logger.debug("Finish");
  }

}
