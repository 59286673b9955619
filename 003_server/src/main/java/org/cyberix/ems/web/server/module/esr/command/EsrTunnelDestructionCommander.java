/*
 * Queues ESR tunnel removal as an asynchronous process. DESTROY_CLIENT_ESR_TUNNEL builds an
 * EsrClientTunnelDestructionProcess and DESTROY_ALL_ESR_TUNNELS builds an
 * EsrAllTunnelsDestructionProcess, each from the command's user, session and function. Problems
 * are reported through the response's error code instead of being thrown: an empty action, an
 * unknown action or a CyberixException each set a code and return.
 */
package org.cyberix.ems.web.server.module.esr.command;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.snmp.esr.tunnels.EsrAllTunnelsDestructionProcess;
import org.cyberix.ems.web.server.snmp.esr.tunnels.EsrClientTunnelDestructionProcess;
import org.cyberix.ems.web.server.snmp.esr.tunnels.EsrTunnelDestructionAsyncProcess;

/**
 * Обработчик для команд удаления туннелей ESR
 *
 */
public class EsrTunnelDestructionCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        // StringUtils.isEmpty is true for both null and "", so either one sets ACTION_NOT_SET and
        // returns without throwing.
        if (StringUtils.isEmpty(actionName)) {
            response.setErrorCode(CyberixCode.ACTION_NOT_SET);
            return;
        }
        try {
            EsrTunnelDestructionAsyncProcess process;
            switch (actionName) {
                case "DESTROY_CLIENT_ESR_TUNNEL":
                    process = new EsrClientTunnelDestructionProcess(command.getUser(), command.getSessionId(), command.getFunction());
                    break;
                case "DESTROY_ALL_ESR_TUNNELS":
                    process = new EsrAllTunnelsDestructionProcess(command.getUser(), command.getSessionId(), command.getFunction());
                    break;
                default:
                    // An unknown name sets ACTION_UNKNOWN and returns before anything is queued.
                    response.setErrorCode(CyberixCode.ACTION_UNKNOWN);
                    return;

            }
            // Both process classes share the EsrTunnelDestructionAsyncProcess type, so one queue
            // call serves both actions.
            AsyncProcessManager.getInstance().addProcess(process, 4);
        } catch (CyberixException e) {
            // An CyberixException from building or queuing the process becomes an ERROR code with
            // its message and is logged, not rethrown.
            response.setErrorCode(CyberixCode.ERROR, e.getMessage());
            logger.error("ESR tunnel destruction error", e);
        }
    }
}
