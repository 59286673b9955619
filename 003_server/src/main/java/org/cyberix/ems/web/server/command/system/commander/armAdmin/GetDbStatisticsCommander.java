/*
 * Returns the database connection pool statistics, the Vector of DbStatisticInfo produced by
 * ConnectionsDB's pools, as the single response parameter; the command itself is not read.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.DbStatisticInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * Команда получения статистики базы данных (пулы соединений с БД).
 * 
 */
public class GetDbStatisticsCommander extends Commander {

    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // The vector is passed on as returned, with no copying or filtering here.
        Vector<DbStatisticInfo> result = ConnectionsDB.getInstance()
                .getPools().getStatisticsInfo();
        response.setParam(result);
        logger.debug("Finish");
    }

}
