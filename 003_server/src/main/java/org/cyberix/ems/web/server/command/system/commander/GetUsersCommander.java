/*
 * Serves two user queries, chosen by the command's action: GET_USERS_LIST returns all users with
 * their role domains, and GET_USER returns one user by login. When access is divided by domain and
 * the requester is not a super user, both paths go through checkDomains, so only users within the
 * requester's domains are visible. Any other action raises an unknown-command message.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Collection;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.domains.DomainCommonTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;

public class GetUsersCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("GetUsersCommander.handle Start");
        // valueOf throws IllegalArgumentException for an action name that is not a SystemAction
        // constant, before the switch is reached.
        SystemAction action = SystemAction.valueOf(command.getAction());
        switch (action) {
            case GET_USERS_LIST: {
                Collection<User> users = UsersContainer.getInstance().getUserListWithRoleDomains();
                // A null list ends this case with an error message and no parameter added.
                if ( users == null ){
                    response.setErrorMsg(Msg.getMessage("system.gui.dialog.userseditaction.error.emptylist"));
                    break;
                }
                if ( CPar.isUserAccessTypeByDomain() && !command.getUser().isSuperUser() ) {
                    Collection<DomainObj> userDomains = command.getUser().getRole().getDomains();
                    log.debug("GetUsersCommander: users domains = %s", userDomains);
                    users = checkDomains(users, userDomains, log);
                }
                response.addParam(users);
                break;
            }
            case GET_USER: {
                Function func = command.getFunction();
                if ( func == null )
                    throw new MessageException("Function not found");
                Object object = func.getObject();
                if ( object == null )
                    throw new MessageException("Parameter object not found");

                String username = object.toString();
                User user = UsersContainer.getInstance().getUserByLogin(username, false);
                // A user who fails the domain filter is replaced by null, so the client gets the
                // same answer as for a login that does not exist.
                if ( user != null && CPar.isUserAccessTypeByDomain() && !command.getUser().isSuperUser() ) {
                    Collection<User> users = UsersContainer.getInstance().getUserListWithRoleDomains();
                    // Membership is tested on the TreeSet that checkDomains builds, so it uses
                    // User's natural ordering rather than equals.
                    if ( users == null || !checkDomains(users, command.getUser().getRole().getDomains(), log).contains(user) )
                        user = null;
                }
                response.addParam(user);
                break;
            }
            default: throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
        }
        log.debug("GetUsersCommander.handle Finish");
    }


    /**
     * Tests each user's role domains against the requester's domains and collects the users that
     * pass into a TreeSet. The result is therefore sorted by User's natural ordering, and users
     * that compare as equal collapse into one entry.
     */
    private Collection<User> checkDomains(Collection<User> users, Collection<DomainObj> currentUserDomains, Logger log) {
        log.debug("GetUsersCommander.checkDomains. userDomains = %s", currentUserDomains);
        Collection<User> result = new TreeSet<User>();
        for (User user : users) {
            Collection<DomainObj> userDomains = user.getRole().getDomains();
            log.debug("-- GetUsersCommander.checkDomains. userDomains = %s", userDomains);
            boolean con = DomainCommonTools.contains(userDomains, currentUserDomains);
            log.debug("---- GetUsersCommander.checkDomains. contains = %b", con);
            if (con)
                result.add(user);
        }
        return result;
    }

}
