/*
 * Queues a command pack for a group of ONTs as a background process instead of running it inside
 * the request. The pack is fixed when the commander is constructed, so one instance always applies
 * the same pack. handle combines the pack with the request's user, session id, session type and
 * ONT group into a CmdPackOntGroupProcess and hands it to AsyncProcessManager.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.command.OntCmdPack;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.CmdPackOntGroupProcess;

/**
 * 
 * handler group command pack for list onts
 * 
 *
 */
public class CmdPackGroupOntCommander
    extends Commander {

    /**
     * command pack instance
     */
    private OntCmdPack cmdPack;

    /**
     * create handler
     * 
     * @param cmdPack
     */
    public CmdPackGroupOntCommander(OntCmdPack cmdPack) {
        super();
        this.cmdPack = cmdPack;
    }

    /**
     * processing command pack for onts
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                        throws CyberixException {
        logger.debug("Start"); //$NON-NLS-1$
        
        GroupOntFunction function = (GroupOntFunction) command.getFunction();

        // getSessionType is inherited from Commander, and its result is passed unchanged to the
        // process.
        EmsSessionType sessionType = getSessionType(command);
        
        CmdPackOntGroupProcess process = new CmdPackOntGroupProcess(command.getUser(),
                                                                    command.getSessionId(), function, cmdPack, sessionType);
        // handle returns once the process is queued, without waiting for it and without writing
        // anything to the response.
        AsyncProcessManager.getInstance().addProcess(process);
        logger.debug("Finish"); //$NON-NLS-1$
    }
    
}
