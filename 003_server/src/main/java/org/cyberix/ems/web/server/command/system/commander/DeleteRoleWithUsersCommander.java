/*
 * Deletes each named role together with every user that has it, removing each user from the user
 * container and from the multi-user storage before the role itself is deleted. When all roles are
 * done, the e-mail alert recipients are reloaded and one DELETE_ROLE cluster event is published
 * for the whole batch.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;

/**
 * Deletes EMS roles together with their users (DELETE_ROLE_WITH_USERS). The function's object is
 * the collection of role names; RoleDomainDependencyCommander sends it for the roles that a
 * deleted domain leaves without domains.
 */
public class DeleteRoleWithUsersCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        Collection<String> roles = command.getFunction().getObject();
        for (String role : roles) {
            // The users are looked up while the role still exists, so they must be handled before
            // deleteRole.
            for (String user : RoleStorage.findRoleUsers(role)) {
                UsersContainer.getInstance().deleteUser(user);
                MultiUserStorage.deleteMultiUser(user, log);
            }
            RoleStorage.deleteRole(role);
            log.info("Role '%s' deleted with its users", role);
        }
        // An empty collection changes nothing, so the reload and the event are skipped.
        if (!roles.isEmpty()) {
            if (EmailAlertSender.getInstance().isStarted()) EmailAlertSender.getInstance().loadUsers();
            Server.getInstance().getClusterEventsService().publishEvent(SystemAction.DELETE_ROLE.toString());
        }
    }

}
