/*
 * Asks role storage which users are assigned the role given as the first command parameter and
 * returns that list. A null list from storage marks failure: the response gets an error message
 * and the null is still added as a parameter. Otherwise the error message is explicitly set to
 * null.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.RoleStorage;

public class GetRoleAssigningCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        Role role = (Role)command.getParam(0);
        List<String> users = RoleStorage.checkRoleAssigning(role);
        response.setErrorMsg(users == null ? "Ошибка" : null);
        response.addParam(users);
        log.debug("Finish");
    }

}
