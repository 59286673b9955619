/*
 * Answers session queries by comparing the command's action with five SystemAction names. Two of
 * them return the list of active sessions as strings, either in full or without NBI sessions. Two
 * return only the size of those same lists, and the GUI variant returns UserSessionInfo objects.
 * Any other action raises a MessageException naming it.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.session.UserSessionInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Команда получения списка активных подключений на сервере.
 * 
 */
public class GetActiveUsersCommander extends Commander {
    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        logger.debug("Start. user : %s", command.getUser());
        String action = command.getAction();
        Collection<String> users;
        // The action must be non-null, since equals is called on it directly and there is no catch
        // here.
        if (action.equals(SystemAction.GET_ACTIVE_SESSION_LIST.name())) {
            // The command's language flag is passed to the session manager with each string list
            // request.
            users = UserSessionManager.getInstance().getActiveSessionList(EmsConst.UsersListMode.ALL, command.isUseEnLang());
            response.setParam(users);

            logger.debug("Finish. %s - create user list = %s", action, users);
            return;
        } else if (action.equals(SystemAction.GET_ACTIVE_SESSION_LIST_SIZE.name())) {
            // The size variants build the whole list and send only its size as the parameter, so
            // they cost as much as the list query.
            users = UserSessionManager.getInstance().getActiveSessionList(EmsConst.UsersListMode.ALL, command.isUseEnLang());
            response.setParam(users.size());

            logger.debug("Finish. %s - create user list size = %s", action, users.size());
            return;
        } else if (action.equals(SystemAction.GET_ACTIVE_SESSION_LIST_WO_NBI.name())) {
            users = UserSessionManager.getInstance().getActiveSessionListWoNBI(command.isUseEnLang());
            response.setParam(users);

            logger.debug("Finish. %s - create user list without NBI = %s", action, users);
            return;
        } else if (action.equals(SystemAction.GET_ACTIVE_SESSION_LIST_SIZE_WO_NBI.name())) {
            users = UserSessionManager.getInstance().getActiveSessionListWoNBI(command.isUseEnLang());
            response.setParam(users.size());
            
            logger.debug("Finish. %s - create user list size without NBI = %s", action, users.size());
            return;
        } else if (action.equals(SystemAction.GET_ACTIVE_GUI_SESSION_LIST.name())) {
            Collection<UserSessionInfo> usersInfo = UserSessionManager.getInstance().getActiveGuiSessionList();
            response.setParam(usersInfo);
            // Only this branch calls setAddToResponse(false) on the command, and only this branch
            // returns UserSessionInfo objects instead of strings.
            command.setAddToResponse(false);
            logger.debug("Finish. %s - create GUI user info list = %s", action, usersInfo);
            return;

        }
        // Reached only when no branch matched, since every branch returns.
        throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
    }

}
