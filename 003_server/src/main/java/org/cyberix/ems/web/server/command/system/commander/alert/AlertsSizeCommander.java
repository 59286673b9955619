/*
 * Counts the events in ALERT_TABLE that match the filters sent by the client. Before counting,
 * each filter on the message OID or source IP field is rewritten from a simple asterisk pattern
 * into one of the LIKE commands or EQ, and the asterisks are stripped from its value. The filter
 * manager is changed in place. Its ordering is then cleared, and its WHERE text is passed to
 * EventDB.getRowCount, whose integer result is the only response parameter.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertField;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EventDB;

/**
 * Данная комманда позволяет оперделить сколько событий на сервере (в базе
 * данных) попадет в выборку при условиях(фильтрах) заданных через входной
 * параметр {@link FieldFilterManager}.
 */
public class AlertsSizeCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        try {
            FieldFilterManager sqlFilter = (FieldFilterManager) command.getParam(0);
            // Fields are matched with endsWith, so a qualified column name that ends in the
            // AlertField name also matches. Tracing the branches, "*1.3.6*" becomes LIKE_ALL with
            // "1.3.6", "*.5" becomes LIKE_LEFT with ".5", "1.3.*" becomes LIKE_RIGHT with "1.3.",
            // and a value without asterisks gets EQ and stays unchanged. Only the outer asterisks
            // are removed, so inner ones stay in the value. A lone "*" both starts and ends with
            // an asterisk, so substring(1, 0) throws and the request ends as SystemErrorException.
            for (FieldFilter f : sqlFilter.getFilters()) {
                if (f.getDbField().endsWith(AlertField.MESSAGE_OID.toString())) {
                    String str = f.getValue().toString();
                    if (f.getValue().toString().startsWith("*")
                            && f.getValue().toString().endsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_ALL);
                        String str2 = str.substring(1, str.length() - 1);
                        f.setValue(str2);
                    } else if (f.getValue().toString().startsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_LEFT);
                        String str2 = str.substring(1);
                        f.setValue(str2);
                    } else if (f.getValue().toString().endsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_RIGHT);
                        String str2 = str.substring(0, str.length() - 1);
                        f.setValue(str2);
                    } else {
                        f.setCmd(FieldCmd.EQ);
                    }
                }
                // The same rewrite is applied to the source IP filter, so a value like "abc*"
                // becomes LIKE_RIGHT with "abc".
                if (f.getDbField().endsWith(AlertField.SOURCE_IP.toString())) {
                    String str = f.getValue().toString();
                    if (f.getValue().toString().startsWith("*")
                            && f.getValue().toString().endsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_ALL);
                        String str2 = str.substring(1, str.length() - 1);
                        f.setValue(str2);
                    } else if (f.getValue().toString().startsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_LEFT);
                        String str2 = str.substring(1);
                        f.setValue(str2);
                    } else if (f.getValue().toString().endsWith("*")) {
                        f.setCmd(FieldCmd.LIKE_RIGHT);
                        String str2 = str.substring(0, str.length() - 1);
                        f.setValue(str2);
                    } else {
                        f.setCmd(FieldCmd.EQ);
                    }
                }
            }
            // A row count does not depend on order, so the sort is reset to UNSORTED before the
            // WHERE text is built.
            sqlFilter.setOrder(null, SortOrder.UNSORTED);
            Integer result = EventDB.getRowCount(sqlFilter.getSqlWhere(), "ALERT_TABLE");
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            log.error("StoreAlertCommander: load list from datbase error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        log.debug("Finish");
    }
}
