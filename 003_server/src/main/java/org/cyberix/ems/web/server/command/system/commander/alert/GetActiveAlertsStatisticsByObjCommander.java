/*
 * Fetches statistics of active alerts for the object whose id the command's function carries, and
 * adds the collection to the response. The passed logger goes on to EventDB, so the query logs
 * through it. A CyberixException passes through unlogged. Any other exception, including one
 * caused by a null function, is logged and wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertStatistic;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;

/**
 * Получает статистику активных алертов по объекту.
 */
public class GetActiveAlertsStatisticsByObjCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        try {
             Function function = command.getFunction();
            Collection<AlertStatistic> result = EventDB.getActiveAlertsStatisticsById(function.getObjId(), log);
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex; // не логируем.
        } catch (Exception e) {
            log.error("loaded from database error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        log.debug("Finish");
    }

}
