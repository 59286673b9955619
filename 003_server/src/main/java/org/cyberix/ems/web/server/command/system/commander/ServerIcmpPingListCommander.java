/*
 * Answers an ICMP ping list request. It looks up the stored ping answers for the tree object whose
 * id is carried in the command's function and attaches them to the response. The response gets a
 * parameter only when answers exist; every other path returns silently.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ping.PingStorage;

/**
 * Серверный класс обработки команды icmpPingList
 */
public class ServerIcmpPingListCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response,
            final Logger logger) throws CyberixException {
        logger.debug("Start");
        final Collection<PingAnswer> pingAnswer;
        try {
            final Function function = command.getFunction();
            if (function == null) {
                return;
            }

            final Integer objId = function.getObjId();

            // Получение данных стораджа.
            pingAnswer = PingStorage.getInstance().getIcmp(objId);
        } catch (Exception e) {
            // Any failure while reading the function or the ping storage ends the handler quietly.
            // The response is left without a parameter and the End log line is skipped.
            return;
        }

        if (pingAnswer == null
                || pingAnswer.isEmpty()) {
            return;
        }

        response.setParam(pingAnswer);
        logger.debug("End");
    }
}
