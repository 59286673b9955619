/*
 * Starts applying configurations to a group of ONTs in the background. handle casts the request's
 * function to GroupOntFunction, wraps it with the user and session id in a
 * SetConfigOntGroupProcess and queues it with AsyncProcessManager. No configuration is sent on
 * this thread and nothing is written to the response.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.SetConfigOntGroupProcess;

/**
 * 
 * handler group command set configs for list onts
 * 
 *
 */
public class SetConfigGroupOntCommander
    extends Commander {

    /**
     * processing set configs onts
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                        throws CyberixException {
        logger.debug("Start"); //$NON-NLS-1$
        
        // The cast fails with ClassCastException if the command carries any other function type.
        GroupOntFunction function = (GroupOntFunction) command.getFunction();
        
        SetConfigOntGroupProcess process = new SetConfigOntGroupProcess(command.getUser(),
                                                                        command.getSessionId(),
                                                                        function);
        // Queued with the one-argument addProcess, and handle returns without waiting, so errors
        // from applying configs are not thrown here.
        AsyncProcessManager.getInstance().addProcess(process);
        logger.debug("Finish"); //$NON-NLS-1$
    }
}
