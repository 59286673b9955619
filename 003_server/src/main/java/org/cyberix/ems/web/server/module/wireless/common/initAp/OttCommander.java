/*
 * Rejects every action routed to it: handle logs the action and throws a MessageException that
 * names it, so the command fails with that message and nothing else runs.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.command.Commander;

/**
 * OTT (tunnels of the access points to the OTT stations) commands of the wireless system and of
 * the ESR stations. The OTT link storage belongs to the external OTT service, which this server
 * does not reach: the commands answer that the service is not available.
 */
public class OttCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        logger.info("OTT command %s: OTT service is not available", cmd.getAction());
        throw new MessageException("OTT service is not available (" + cmd.getAction() + ")");
    }
}
