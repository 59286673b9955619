/*
 * Returns the NETCONF engine's information text as one string response parameter, with a newline
 * appended.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;

/**
 * Команда получения информации о netconf
 * 
 */
public class GetNetconfInfoCommander  extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // The capacity of 1024 is only an initial buffer size, so longer text still fits.
        StringBuilder result = new StringBuilder(1024);
        String text = Netconf.engine().getInfo();
        // A null info text yields an empty string rather than null, so the parameter is still a
        // string in that case.
        if (text != null) {
            result.append(text).append('\n');
        }
        
        response.setParam(result.toString());
        logger.debug("Finish");
    }
}
