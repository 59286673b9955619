/*
 * Finds the EMS roles bound to a domain. It either reports what deleting that domain would affect,
 * or removes those bindings and deletes the roles left with no domains. Both actions fetch the
 * role-to-domains map from RoleStorage and strip the domain and every subdomain from each list. A
 * list that ends up empty marks a role that loses all its domains. The report lists such roles
 * with their users, while the delete path writes the trimmed map back and hands the emptied roles
 * to a DELETE_ROLE_WITH_USERS command.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.DomainFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.RoleStorage;

public class RoleDomainDependencyCommander extends Commander {
  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    // valueOf throws IllegalArgumentException for an action that is not a SystemAction constant.
    // Constants other than the two cases below fall through and do nothing.
    SystemAction action = SystemAction.valueOf(command.getAction());
    DomainFunction function = (DomainFunction) command.getFunction();
    String fullName = function.getFullName();
    // The domain is looked up by full name first, then by tree id. If both lookups fail, fullName
    // becomes null and is still passed on.
    DomainObj domainObj = CCons.DOMAIN_MANAGER.getObjectByFullName(fullName);
    if (domainObj == null) {
      int id = function.getTreeId();
      domainObj = CCons.DOMAIN_MANAGER.getDomainById(id);
      fullName = Optional.ofNullable(domainObj).map(DomainObj::getFullName).orElse(null);
    }

    User user = command.getUser();
    String sessionId = command.getSessionId();
    switch (action) {
      case DELETE_DOMAIN_DEPENDENCIES_IN_ROLE:
        deleteDomainDependencies(fullName, user, sessionId, logger);
        break;
      case IS_DOMAIN_USED_IN_ROLE:
        getDomainDependencies(response, fullName);
        break;
    }
  }

  private void getDomainDependencies(Response response, String domain) throws CyberixException {
    List<String> result = new ArrayList<>();
    for (Map.Entry<String, List<String>> entry : RoleStorage.checkDomainNameUsed(domain).entrySet()) {
      String role = entry.getKey();
      List<String> domains = entry.getValue();
      // Removes the domain itself and any name ending in a dot plus the domain. For domain 'lab',
      // ['lab', 'a.lab', 'core'] becomes ['core'], so that role only loses its binding.
      domains.removeIf(d -> d.equals(domain) || d.endsWith("." + domain));
      if (domains.isEmpty()) {
        RoleStorage.findRoleUsers(role).forEach(user -> result.add("EMS user '" + user + "'"));
        result.add("EMS Role '" + role + "'");
      } else {
        result.add("All bindings to the '" + domain + "' and its subdomains will be deleted for the EMS Role '" + role + "'");
      }
    }
    response.setParam(result);
  }

  private void deleteDomainDependencies(String domain, User user, String sessionId, Logger logger) throws CyberixException {
    Map<String, List<String>> entry = RoleStorage.checkDomainNameUsed(domain);
    entry.forEach((role, domains) -> domains.removeIf(d -> d.equals(domain) || d.endsWith("." + domain)));
    RoleStorage.replaceDomainDependencies(entry);

    // Roles whose lists were emptied are deleted together with their users. This is done by a
    // nested command that carries the caller's user and session id and is dispatched through the
    // server's object handler manager.
    List<String> rolesToDelete = entry.keySet().stream().filter(f -> entry.get(f).isEmpty()).collect(Collectors.toList());

    Function function = new Function();
    function.setMethodName(SystemAction.DELETE_ROLE_WITH_USERS.toString());
    function.setObject(rolesToDelete);
    Command command = new Command(SystemAction.DELETE_ROLE_WITH_USERS.toString(), EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, sessionId);
    command.setFunction(function);
    Server.getInstance().getObjectHandlerManager().handleCommand(command, logger);
  }


}
