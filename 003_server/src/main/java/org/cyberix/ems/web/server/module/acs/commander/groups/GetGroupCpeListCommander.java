package org.cyberix.ems.web.server.module.acs.commander.groups;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Lists the CPEs of a static group. The CPE group tables belong to the external ACS server, whose layout the server does not
 * describe: the command answers {@link NotImplementedException}.
 */
public class GetGroupCpeListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"ACS database: CPE group members"});
    }
}
