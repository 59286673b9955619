/*
 * Blocks the handling thread for the number of seconds given as an Integer in the function's
 * object, then returns without touching the response.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Класс серверной обработки комманды sleep для тестов
 */
public class SleepCommander extends Commander {
    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        // Получение данных
        final Function function = command.getFunction();
        // The delay is read as whole seconds and multiplied by 1000 for milliseconds, so 5 becomes
        // 5000. An interruption ends the wait early and is not reported.
        final Integer delay = (Integer) function.getObject();
        try {
            Thread.currentThread().sleep(delay * 1000);
        } catch (InterruptedException ignored) {
        }
    }
}
