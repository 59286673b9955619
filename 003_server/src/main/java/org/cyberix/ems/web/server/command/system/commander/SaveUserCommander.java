/*
 * Saves a new or edited user. The user is updated without the password, and the e-mail alert
 * sender reloads its users if it is running. The password is stored only when the edit asks for
 * it, then multi-user entries are synced and a SAVE_USER cluster event is published.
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
 * Класс обрабатывающий команды редактирования пользователей.
 */
public class SaveUserCommander extends Commander {

  /**
   * Конструктор класса.
   */
  public SaveUserCommander() {
  }

  public void handle(Command command, Response resp, Logger logger) throws CyberixException {
    logger.debug("Start");
    EditUserFunction function = (EditUserFunction) command.getFunction();
    User newUser = function.getNewUser();
    User oldUser = function.getOldUser();
    boolean savePasswordFlag = function.isSavePasswordFlag();

    UsersContainer.getInstance().updateUserWOPassword(newUser);
    // Only a started sender reloads its user list, which lets it pick up the changed user.
    if (EmailAlertSender.getInstance().isStarted()) {
      EmailAlertSender.getInstance().loadUsers();
    }
    if (savePasswordFlag) {
      UsersContainer.getInstance().updateUserPassword(newUser);
    }
    handleMultiuser(oldUser, newUser, logger);

    Server.getInstance().getClusterEventsService().publishEvent(SystemAction.SAVE_USER.toString());

    logger.debug("Finish");
  }

  /**
   * Syncs MultiUserStorage with the user's multi-user IP list. A null oldUser means a new user,
   * which gets an entry only if it has a list.
   */
  private void handleMultiuser(User oldUser, User newUser, Logger logger) throws CyberixException {
    logger.debug("Start. oldUser = %s; newUser = %s", oldUser, newUser);

    String newIpList = newUser.getMultiUserMode();
    logger.debug("newIpList = %s", newIpList);
    if (oldUser == null) {
      if (newIpList != null) {
        MultiUserStorage.addMultiUser(newUser.getName(), newIpList, logger);
      }
    } else {
      // The rename runs first so that the add, edit or delete below all address the entry under
      // the new name.
      if (!oldUser.getName().equals(newUser.getName())) {
        MultiUserStorage.renameMultiUser(oldUser.getName(), newUser.getName(), logger);
      }
      String oldIpList = oldUser.getMultiUserMode();
      logger.debug("oldIpList = %s", oldIpList);
      // The cases are: no old list and a new one adds an entry; both lists set and different edits
      // it, while equal lists change nothing; an old list with no new one deletes the entry.
      if (oldIpList == null) {
        if (newIpList != null) {
          MultiUserStorage.addMultiUser(newUser.getName(), newIpList, logger);
        }
      } else {
        if (newIpList != null) {
          if (!oldIpList.equals(newIpList)) {
            MultiUserStorage.editMultiUser(newUser.getName(), newIpList, logger);
          }
        } else {
          MultiUserStorage.deleteMultiUser(newUser.getName(), logger);
        }
      }
    }
  }
}
