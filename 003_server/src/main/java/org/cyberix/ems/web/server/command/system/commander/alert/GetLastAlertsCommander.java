/*
 * Reads stored alerts from the event database for a device or a DbObj, using the client's field
 * filters. For a NetObj the query is limited to that device's source id, while a DbObj adds no
 * source limit. Before querying, filters are rewritten: MESSAGE_OID wildcards become LIKE
 * commands, a valid IP forces an exact match, and MESSAGE values pass through WpUtils.wpFormatMac.
 * The statement is handed to setStat for the query and cleared in finally. The row count is
 * fetched separately only when the client asks for it.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.IpAddress;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertField;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.wireless.common.WpUtils;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.SqlInterruprtCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.EventDB;

public class GetLastAlertsCommander extends SqlInterruprtCommander {

    /**
     * The name given here is what setName stores for this commander.
     */
    public GetLastAlertsCommander() {
        setName("GetLastAlertsCommander");
    }

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
    throws CyberixException {
        logger.debug("Start");
        // Stays true unless the first-page existence check below finds no alerts.
        boolean notEmpty = true;

        try {
            final Function function = command.getFunction();
            if (function == null) {
                throw new MessageException("Can't get Function.");
            }

            final FieldFilterFunction filterFunction;
            if (function instanceof FieldFilterFunction) {
                filterFunction = (FieldFilterFunction) function;
            }
            else {
                throw new MessageException("Function is not FieldFilterFunction.");
            }
            final int objId = function.getObjId();
            logger.debug("Obj ID = %d", objId);
            final TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
            final boolean itsDevice;
            // A NetObj counts as a device and gets a source filter; a DbObj is queried without
            // one.
            if (treeObj instanceof NetObj) {
                itsDevice = true;
            } else if (treeObj instanceof DbObj) {
                itsDevice = false;
            } else {
                throw new MessageException(new Object[]{
                        "Unsupported for type ",
                        treeObj.getType()
                });
            }

            final FieldFilterManager sqlFilter = filterFunction.getFiltersManager();
            logger.debug("SQL filter = %s", sqlFilter);

            // Only a device's first page (limit start 0) runs the quick EventDB.hasAlerts check.
            // If it finds nothing, the query is skipped and an empty result with row count 0 is
            // returned.
            if (itsDevice && sqlFilter.getLimitStart() == 0) {
                notEmpty = EventDB.hasAlerts(treeObj.getId());
                logger.debug("notEmpty = %b", notEmpty);
            }

            final Vector<AlertCyberix> result;
            if (notEmpty) {
                for (FieldFilter filter : sqlFilter.getFilters()) {
                    if (filter.getDbField().equals(AlertField.MESSAGE_OID.name())) {
                        // Leading and trailing asterisks choose the match type. Example: "*abc*"
                        // gives LIKE_ALL with "abc", "*abc" gives LIKE_LEFT with "abc", "abc*"
                        // gives LIKE_RIGHT with "abc", and "abc" stays as is with EQ. A lone "*"
                        // fails the length test and becomes LIKE_LEFT with an empty value.
                        final String original = filter.getValue().toString();
                        String temp;
                        if (filter.getValue().toString().startsWith("*") && filter.getValue().toString().endsWith("*") && filter.getValue().toString().length() > 1) {
                            filter.setCmd(FieldCmd.LIKE_ALL);
                            temp = original.substring(1, original.length() - 1);
                            filter.setValue(temp);
                        } else if (filter.getValue().toString().startsWith("*")) {
                            filter.setCmd(FieldCmd.LIKE_LEFT);
                            temp = original.substring(1);
                            filter.setValue(temp);
                        } else if (filter.getValue().toString().endsWith("*")) {
                            filter.setCmd(FieldCmd.LIKE_RIGHT);
                            temp = original.substring(0, original.length() - 1);
                            filter.setValue(temp);
                        } else {
                            filter.setCmd(FieldCmd.EQ);
                        }
                    } else if (filter.getDbField().equals(AlertField.SOURCE_IP.name()) && filter.getValue() != null) {
                        //Чтобы не был задействован like -- только eq
                        try {
                            // If the value parses as an IpAddress the command becomes EQ;
                            // otherwise the client's command is kept and only a debug line is
                            // logged.
                            final IpAddress ipAddress = new IpAddress(filter.getValue().toString());
                            logger.debug("It's valid IP addr = %s", ipAddress);
                            filter.setCmd(FieldCmd.EQ);
                        } catch (Exception exc) {
                            logger.debug("Can't build IP addr from = %s", filter.getValue().toString());
                        }
                        } else if (filter.getDbField().equals(AlertField.MESSAGE.name()) && filter.getValue() != null) {
                            // The MESSAGE text is passed through WpUtils.wpFormatMac before it
                            // goes into the SQL filter.
                            filter.setValue(WpUtils.wpFormatMac(filter.getValue().toString()));
                    }
                } //цикл по всем фильтрам

                if (itsDevice) {
                    // Inserted at position 0 of the filter list, so the source condition comes
                    // before the client's filters.
                    sqlFilter.addFilter(new FieldFilter(
                            AlertField.SOURCE_ID.name(),
                            FieldCmd.EQ,
                            treeObj.getId()), 0);
                }

                logger.debug("Summary SQL filter = %s", sqlFilter);

                final Connection conn = ConnectionsDB.getInstance().getEventConnection();
                final Statement stat = conn.createStatement();
                // The statement is registered while the query runs and reset to null in the
                // finally block.
                setStat(stat);

                String processId = function.getProcessId();
                // Without a process id from the client, one is built from the filter text.
                if (processId == null) {
                    processId = Convert.concatObj(new Object[] {
                            "EventDB.getAlerts. filter=",
                            sqlFilter
                    });
                }

                result = EventDB.getAlerts(conn,
                        stat,
                        processId,
                        sqlFilter.getSqlWhere());

                if (filterFunction.isAcquireCount()) {
                    // The count query uses getSqlWhereOnly against ALERT_TABLE, while the row
                    // query uses getSqlWhere.
                    final Integer count = EventDB.getRowCount(sqlFilter.getSqlWhereOnly(), "ALERT_TABLE");
                    response.setRowCount(count);
                }
            } else {
                result = new Vector<AlertCyberix>(0);
                if (filterFunction.isAcquireCount()) {
                    response.setRowCount(0);
                }
            }
            response.addParam(result);
        }
        catch (CyberixException ex) {
            // Domain exceptions pass through without logging; everything else is logged and
            // wrapped below.
            throw ex;
        }
        catch (Exception e) {
            logger.error("loaded from database error: ", e);
            throw new SystemErrorException(e, new Object[] {
                    "System error while getting events log: ",
                    e.getMessage()
            });
        }
        finally {
            // Clears the registered statement on every exit path, including failures.
            Statement stat = null;
            setStat(stat);

            logger.debug("--- ccc - FINISH ---");
        }
    }
}
