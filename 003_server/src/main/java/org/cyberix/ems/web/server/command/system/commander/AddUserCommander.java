/*
 * Adds a user: stores the new user, refreshes the e-mail alert recipients, records a multi-user
 * mode when one is set, publishes the ADD_USER cluster event and returns the new user's id as a
 * response parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.user.EditUserFunction;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;

/**
 * Добавляет нового пользователя (новый пользователь функции, запись многопользовательского режима,
 * событие кластера ADD_USER).
 */
public class AddUserCommander extends Commander {

  public void handle(Command command, Response resp, Logger logger) throws CyberixException {
    logger.debug("Start");
    User newUser = ((EditUserFunction) command.getFunction()).getNewUser();
    // A false result from addUser ends the command with an error, so none of the later steps run
    // for a rejected user.
    if (!UsersContainer.getInstance().addUser(newUser)) {
      throw new CyberixException(null, "User not added: " + newUser.getName());
    }
    // Recipients are reloaded only while the sender is running.
    if (EmailAlertSender.getInstance().isStarted()) {
      EmailAlertSender.getInstance().loadUsers();
    }
    if (newUser.getMultiUserMode() != null) {
      // A user without a multi-user mode gets no multi-user storage record.
      MultiUserStorage.addMultiUser(newUser.getName(), newUser.getMultiUserMode(), logger);
    }
    // The event is published only after all local changes are done.
    Server.getInstance().getClusterEventsService().publishEvent(SystemAction.ADD_USER.toString());
    resp.addParam(newUser.getId());
    logger.debug("Finish. id = %d", newUser.getId());
  }
}
