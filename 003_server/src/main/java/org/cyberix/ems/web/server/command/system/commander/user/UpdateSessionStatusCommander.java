/*
 * Sets the caller's session status to WORK in the session manager when the action is
 * UPDATE_SESSION_STATUS_TO_WORK, and rejects any other action. Any exception raised inside the try
 * block leaves this method as a SystemErrorException, and that includes the rejection itself.
 */
package org.cyberix.ems.web.server.command.system.commander.user;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.session.UserSessionStatus;

/**
 * Выставляет статус сессии пользователя WORK 
 *
 */
public class UpdateSessionStatusCommander extends Commander {

    @Override
    public void handle( Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        try {
            String sesId = command.getSessionId();
            String actName = command.getAction();

            // A null action name makes equals throw a NullPointerException, which the catch below
            // also turns into a SystemErrorException.
            if ( actName.equals("UPDATE_SESSION_STATUS_TO_WORK") ) {
                UserSessionManager.getInstance().updateSessionStatus(sesId, UserSessionStatus.WORK);
            }
            else {
                // This throw sits inside the try, so the catch wraps it. The caller therefore
                // receives a SystemErrorException that carries this text, not the MessageException
                // itself.
                throw new MessageException(new Object[]{"Неизвестная команда '", command.getAction(), "'!"});
            }

        } catch (Exception ex) {
            logger.error("System error: ", ex);
            throw new SystemErrorException(ex, new Object[]{"System error:\n", ex.getMessage()});
        }

        logger.debug("Finish");
    }

}
