/*
 * Applies a user's manual change of state to a list of alerts. It first calls AlertReporter, then
 * updates the database with EventFinishedMode.MANUAL and the user's name. The function must be an
 * AlertFunction with a non-empty alert list and a new state; otherwise a MessageException is
 * raised. A database failure is only logged, so the reporter-side change stands even if storing
 * fails.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.command.AlertFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;

public class ChangeStatusCurrentAlertsCommander extends Commander {
    
    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        try {
            if ((command.getFunction() == null) || !(command.getFunction() instanceof AlertFunction)) {
                throw new MessageException("Can't get AlertFunction");
            }
            AlertFunction function = (AlertFunction) command.getFunction();

            if (function.getAlerts() == null || function.getAlerts().isEmpty()) {
                throw new MessageException("Can't get alerts list!");
            }

            List<AlertCyberix> alerts = function.getAlerts();

            if (function.getNewAlertState() == null) {
                throw new MessageException("Can't get new alert state");
            }
            // The reporter is called before the database write; an exception here aborts the
            // command, while one from the write below does not.
            AlertReporter.getInstance().changeAlertsStatusAndNotifyAll(
                    alerts,
                    function.getNewAlertState(), command.getUser().getName());
            //Если произошло изменение статуса, сохраним бд его изменение. 
            // !!!Внимание: исключение сгенерированное тут не будет
            // восприниматся как ошибка, 
            //а просто промлогировано
            try {
                // здесь пользователь вручную изменил состояние алертов, поэтому обновляем состояние в БД
                EventDB.updateAlertsStatus(
                        alerts, 
                        function.getNewAlertState(), 
                        command.getUser().getName(), 
                        EventFinishedMode.MANUAL);
            } catch (Exception exc) {
                log.error("Error while change alerts status at DB", exc);
            }
        } catch (Exception e) {
            log.error("System error: ", e);
            throw new SystemErrorException(e, "System error:\n", e.getMessage());
        }
        log.debug("Finish");
    }

}
