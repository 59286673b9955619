/*
 * Removes the user named in the command's function object from the in-memory user container and
 * from multi-user storage. It then reloads the email alert sender's user list if that sender is
 * running and announces the deletion to the cluster. Finally it publishes an audit log record
 * describing the deleted user. The record is published only after all earlier steps return, so an
 * exception in any of them leaves no OK record.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

public class DeleteUserCommander extends Commander{

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        User user = (User)command.getFunction().getObject();
        // The user's name is the key for both removals: the in-memory container is cleared first,
        // then storage.
        UsersContainer.getInstance().deleteUser(user.getName());
        MultiUserStorage.deleteMultiUser(user.getName(), log);
        // The reload happens only when the sender has started, so a stopped sender is not given a
        // user list.
        if (EmailAlertSender.getInstance().isStarted()) EmailAlertSender.getInstance().loadUsers();
        Server.getInstance().getClusterEventsService().publishEvent(SystemAction.DELETE_USER.toString());

        // The record names who acted (the current user's name and interface) and from which
        // address; the setters below fill in the deleted user's name, description, role name and
        // formatted expiry date.
        LogsInfo logs = new LogsInfo(command.getUser().getNameAndInterface(), command.getClientInetAddress(), LogsMode.USER, LogsFunction.DELETE);
        logs.setName(user.getName());
        logs.setSubName(user.getDescription());
        logs.setNodePath(user.getRole().getName());
        logs.setSubIndex(Convert.getRussianDateTime(user.getExpireDate()));
        logs.setResultFlag(LogsResultFlag.OK);
        LogsDispatcher.getInstance().publish(logs);

        log.debug("Finish");
    }

}
