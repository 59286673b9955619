/*
 * Returns the asynchronous process manager's maximum queue size statistic as the single response
 * parameter, with no logging and no checks on the command.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Команда получения статистики размера очереди асинхронных сообщений.
 * 
 */
public class GetAsyncMessagesInfoCommander extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
            response.setParam(AsyncProcessManager.getInstance().getStatisticMaxSize());
    }

}
