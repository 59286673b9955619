/*
 * Routes the two object-lock actions to the UserSessionManager singleton. A lock request hands
 * over the whole command, an unlock request passes only the object id from the command's function,
 * and any other action is refused with a MessageException before the finish message is logged.
 */
package org.cyberix.ems.web.server.command.system.commander.locks;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class LockObjectOnServerCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String cmd = command.getAction();
        logger.debug("Start with cmd %s", cmd);
        if (cmd.equals("LOCK_OBJ_ON_SERVER")) {
            UserSessionManager.getInstance().checkAndLockObjByCmd(command);
        } else if (cmd.equals("UNLOCK_OBJ_ON_SERVER")) {
            // Unlocking needs only the object id, so the function must carry it; the lock branch
            // leaves reading the command to the manager.
            UserSessionManager.getInstance().unlockObjById(command.getFunction().getObjId());
        } else {
            throw new MessageException("Неизвестная команда ", cmd, "!");
        }
        logger.debug("Finish for cmd %s", cmd);
    }
}
