/*
 * Serves the log-table actions. GET_LAST_LOGS reads the rows that match the client's field filters
 * and, if asked, the total row count. The two REMOVE actions delete rows either by an id list or
 * by the filter's condition. Each branch checks the function's runtime type with a pattern match
 * before using it, so a wrong type becomes a MessageException. Cyberix exceptions are rethrown,
 * and anything else is logged and wrapped in a SystemErrorException that carries the original
 * message.
 */
package org.cyberix.ems.web.server.command.system.commander.logs;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.logs.DbInfoFunction;
import org.cyberix.ems.web.common.logs.LogsField;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;
import org.cyberix.ems.web.server.db.LogsStorage;

public class LastLogsCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String cmd = command.getAction();
        logger.debug("Start");
        try {
            Function function = command.getFunction();
            // A missing function is refused up front, so every branch below can rely on it being
            // non-null.
            if (function == null) {
                throw new MessageException("Can't get Function");
            }

            switch (cmd) {
                case "GET_LAST_LOGS" -> {
                    if (!(function instanceof FieldFilterFunction filterFunction)) {
                        throw new MessageException("Function is not FieldFilterFunction");
                    }

                    FieldFilterManager sqlFilter = filterFunction.getFiltersManager();
                    logger.debug("SQL filter = %s", sqlFilter);

                    // The result-flag filter holds the flag's local name. It is replaced in place
                    // with the name from LogsResultFlag.getNameByLocalName before getSqlWhere is
                    // called, so the generated clause sees the converted value.
                    FieldFilter ff = sqlFilter.getFilter(LogsField.RESULT_FLAG.name());
                    if (ff != null) {
                        ff.setValue(LogsResultFlag.getNameByLocalName(ff.getValue().toString()));
                    }

                    // The rows come from getSqlWhere. The count is taken separately from the LOGS
                    // table with getSqlWhereOnly, and only when the client sets isAcquireCount.
                    Vector<LogsInfo> result = LogsStorage.get(sqlFilter.getSqlWhere());
                    if (filterFunction.isAcquireCount()) {
                        Integer count = EventDB.getRowCount(sqlFilter.getSqlWhereOnly(), "LOGS");
                        response.setRowCount(count);
                    }

                    response.addParam(result);
                }
                case "REMOVE_SELECTED_LAST_LOGS" -> {
                    if (!(function instanceof DbInfoFunction dbInfoFunction)) {
                        throw new MessageException("Function is not DbInfoFunction");
                    }

                    // Deletes the rows named by the function's SQL IN list; no filter is consulted
                    // in this branch.
                    LogsStorage.removeSelected(dbInfoFunction.getSqlIn());
                }
                case "REMOVE_FILTERED_LAST_LOGS" -> {
                    if (!(function instanceof DbInfoFunction dbInfoFunction)) {
                        throw new MessageException("Function is not DbInfoFunction");
                    }
                    FieldFilterManager sqlFilter = dbInfoFunction.getFiltersManager();
                    // Deletes every row that matches the filter condition, built with the same
                    // getSqlWhereOnly form that the count above uses.
                    LogsStorage.removeFilter(sqlFilter.getSqlWhereOnly());
                }
                default ->
                        throw new MessageException("Unknown command '", cmd, "'");
            }

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("Logs processing error: ", e);
            throw new SystemErrorException(e, "System error while processing logs: ", e.getMessage());
        }
        logger.info("Finish");
    }
}
