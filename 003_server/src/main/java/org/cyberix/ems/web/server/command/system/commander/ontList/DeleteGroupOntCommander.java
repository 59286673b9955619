/*
 * Starts deleting a group of ONTs in the background. handle casts the request's function to
 * GroupOntFunction, wraps it with the user and session id in a DeleteOntGroupProcess and queues it
 * with AsyncProcessManager. No deletion happens on this thread and nothing is written to the
 * response.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.DeleteOntGroupProcess;

/**
 * 
 * handler group delete command for list onts
 * 
 *
 */
public class DeleteGroupOntCommander
    extends Commander {

    /**
     * processing delete onts
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                        throws CyberixException {
        logger.debug("Start"); //$NON-NLS-1$
        
        // The cast fails with ClassCastException if the command carries any other function type.
        GroupOntFunction function = (GroupOntFunction) command.getFunction();
        
        DeleteOntGroupProcess process = new DeleteOntGroupProcess(command.getUser(),
                                                                  command.getSessionId(),
                                                                  function);
        // Returns right after queuing, so errors raised by the deletion itself are not thrown from
        // handle.
        AsyncProcessManager.getInstance().addProcess(process);
        logger.debug("Finish"); //$NON-NLS-1$
    }
}
