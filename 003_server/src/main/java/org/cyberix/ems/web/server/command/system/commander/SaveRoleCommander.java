/*
 * Saves an edited user role. The role is written to RoleStorage along with the editing user's
 * name, then the users tree is reloaded from the database for the caller's session with an 'Edit
 * role' note. Last, a SAVE_ROLE event is published through the cluster events service.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.RoleFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.RoleStorage;

/**
 * Класс обрабатывающий команды сохранение роли пользователей.
 */
public class SaveRoleCommander extends Commander {


  /**
   * Конструктор класса.
   */
  public SaveRoleCommander() {
  }

  public void handle(Command command, Response resp, Logger logger) throws CyberixException {
    logger.debug("Start");
    RoleFunction function = (RoleFunction) command.getFunction();
    // Storage is updated first so that the reload which follows reads the edited role.
    RoleStorage.updateRole(function.getRole(), command.getUser().getName());
    UsersContainer.getInstance().reloadTreeFromDatabase(command.getSessionId(), "Edit role : "+function.getRole().getName());
    Server.getInstance().getClusterEventsService().publishEvent(SystemAction.SAVE_ROLE.toString());
    logger.debug("Finish");
  }
}
