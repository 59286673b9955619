/*
 * Loads alerts for the filter manager sent as the first command parameter and returns them as a
 * Vector, passing the filters' WHERE text straight to EventDB.getAlerts. Unlike
 * GetAlertsCommander, it rewrites no asterisk patterns, so a value such as "1.3.*" reaches the
 * query as given. A CyberixException passes through unlogged. Other exceptions, including a wrong
 * parameter type, are logged and wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;

public class GetAlertsGStatCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.info("Start");

        try {
            FieldFilterManager sqlFilter = (FieldFilterManager)command.getParam(0);
            Vector<AlertCyberix> result = EventDB.getAlerts(sqlFilter.getSqlWhere());
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex; // не логируем.
        } catch (Exception e) {
            log.error("loaded from database error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        log.info("Finish");
    }
}
