/*
 * Loads every role and returns them all. When access is divided by domain and the requester is not
 * a super user, the result is trimmed to roles whose domains pass the check against the
 * requester's own role domains. The filtered list keeps the order of the loaded collection.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.domains.DomainCommonTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.RoleStorage;

public class GetRoleListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("GetRoleList.Start");
        Collection<Role> roles = RoleStorage.loadAllRoles();
        // Super users, and setups without domain-based access, see every role unfiltered.
        if ( CPar.isUserAccessTypeByDomain() && !command.getUser().isSuperUser() ) {
            Collection<DomainObj> userDomains = command.getUser().getRole().getDomains();
            log.debug("GetRoleList: users domains = %s", userDomains);
            roles = checkDomains(roles, userDomains, log);
        }
        response.addParam(roles);
        log.debug("GetRoleList.Finish. result = %s", roles);
    }

    /**
     * Each role is tested on its own with DomainCommonTools.contains, passing the role's domains
     * first and the user's domains second. Roles that pass are copied into a new ArrayList, so the
     * loaded collection is never changed.
     */
    private Collection<Role> checkDomains(Collection<Role> roles, Collection<DomainObj> userDomains, Logger log) {
        log.debug("GetRoleList.checkDomains. userDomains = %s", userDomains);
        Collection<Role> result = new ArrayList<Role>();
        for (Role role : roles) {
            Collection<DomainObj> roleDomains = role.getDomains();
            log.debug("-- GetRoleList.checkDomains. roleDomains = %s", roleDomains);
            boolean con = DomainCommonTools.contains(roleDomains, userDomains);
            log.debug("---- GetRoleList.checkDomains. contains = %b", con);
            if (con)
                result.add(role);
        }
        return result;
    }

}
