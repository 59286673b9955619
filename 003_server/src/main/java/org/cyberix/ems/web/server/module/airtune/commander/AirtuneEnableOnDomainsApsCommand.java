/*
 * Starts AirTune enabling on domain access points as an AirtuneDomainApsEnableProcess registered
 * with AsyncProcessManager. The process is tagged with the requesting user and session id, which
 * AirtuneCommander takes from the Command.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.module.airtune.tasks.AirtuneDomainApsEnableProcess;

/**
 * Включить AirTune на точках на всех доменах с учетом шаблонов.
 */
public class AirtuneEnableOnDomainsApsCommand implements AirtuneCommand {
    
    /**
     * Set once in the constructor and only passed on to the process.
     */
    private User user;
    private String sessionId;
    
    /**
     * Конструктор.
     *
     * @param user      user
     * @param sessionId session id
     */
    public AirtuneEnableOnDomainsApsCommand(User user, String sessionId) {
        this.user = user;
        this.sessionId = sessionId;
    }

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        AirtuneDomainApsEnableProcess domainApsEnableProcess = new AirtuneDomainApsEnableProcess(
                user, sessionId, "AirTune autoconfiguration", function);
        // The Response gets no params here; the method returns once the process is handed to the
        // manager.
        AsyncProcessManager.getInstance().addProcess(domainApsEnableProcess, 4);
    }
}
