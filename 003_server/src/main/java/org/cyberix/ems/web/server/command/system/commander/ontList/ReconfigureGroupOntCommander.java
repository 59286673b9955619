/*
 * Starts reconfiguring a group of ONTs in the background. handle casts the request's function to
 * GroupOntFunction, wraps it with the user and session id in a ReconfigureOntGroupProcess and
 * queues it with AsyncProcessManager. Nothing is written to the response.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.ReconfigureOntGroupProcess;

/**
 * 
 * handler group reconfigure command for list onts
 * 
 *
 */
public class ReconfigureGroupOntCommander
    extends Commander {

    /**
     * processing reconfigure onts
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                        throws CyberixException {
        logger.debug("Start"); //$NON-NLS-1$
        
        // The cast fails with ClassCastException if the command carries any other function type.
        GroupOntFunction function = (GroupOntFunction) command.getFunction();
        
        ReconfigureOntGroupProcess process = new ReconfigureOntGroupProcess(command.getUser(),
                                                                            command.getSessionId(),
                                                                            function);
        // Uses the two-argument addProcess with 4, unlike the delete and set-config commanders in
        // this package, which call the one-argument form.
        AsyncProcessManager.getInstance().addProcess(process, 4);
        logger.debug("Finish"); //$NON-NLS-1$
    }
}
