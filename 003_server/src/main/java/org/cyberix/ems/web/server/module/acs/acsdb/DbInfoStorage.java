/*
 * Builds a text report of row counts for four tables, counting each with SELECT COUNT(*) on the
 * connection pool that getConnection picks for that table. getRowCount walks the table list and,
 * for each table, appends a title followed by either the count or the error text that getInfo
 * wrote. Since getInfo catches its own query failures, one failing table does not stop the others
 * from being counted. The pool that receives a connection back in getInfo has to match the pool
 * getConnection took it from.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.FormattedMessage;
import org.apache.logging.log4j.message.Message;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс получения данных о размере таблиц БД
 *
 */
public class DbInfoStorage {

    private static final String TABLE_NAME_JOURNAL = "acsjournal";
    private static final String TABLE_NAME_HOSTS = "hostsbean";
    private static final String TABLE_NAME_COMMANDS = "acscommandq";
    private static final String TABLE_NAME_DIAGNOSTICS = "diagnosticscmd";

    public DbInfoStorage() {

    }

    /**
     * Получить информацию о размерах таблиц БД
     * @param logger
     * @return текст с количеством записей в таблицах
     * @throws CyberixException
     */
    public static String getRowCount(Logger logger)
            throws CyberixException {
        String sql = "";
        String name = "";
        // Parallel arrays: index i pairs a table with its title, so both must keep the same length
        // and order.
        String[] bases = { TABLE_NAME_JOURNAL, TABLE_NAME_HOSTS, TABLE_NAME_COMMANDS, TABLE_NAME_DIAGNOSTICS };
        String[] titls={"  log: ", "  hosts: ", "  command queue: ", "  diagnostics: "};

        AcsDbManager.prepareWork();
        int i;
        StringBuilder result = new StringBuilder();
        result.append(Msg.getMessage("acs.tab.panel.hostmonitoring.server.recordnumber"));
        try {
            for (i = 0; i < bases.length; i++) {
                name = bases[i];
                StringBuilder errText = new StringBuilder();
                int ic = getInfo(errText, name, logger);
                result.append(titls[i]);
                // An empty errText means getInfo succeeded; e.g. the report gets "  hosts: 1200"
                // or "  log: " followed by the error message.
                if (errText.length() == 0) {
                    result.append(ic);
                } else  {
                    result.append(errText);
                }
                result.append('\n');
            }

        } catch (Exception e) {
            Message logMsg = new FormattedMessage("error. sql = %s", sql, e);
            logger.error(logMsg, e);
            throw new SystemErrorException(e,
                    new Object[]{Msg.getMessage("acs.system.error.obtaintable"), e.toString()});
        }
        return result.toString();
    }

    /**
     * Возвращает количество записей в таблице; при ошибке пишет её текст в errText и возвращает -1
     * @param errText
     * @param dbTableName
     * @param logger
     * @return количество записей
     */
    private static int getInfo( StringBuilder errText, String dbTableName, Logger logger){
        String sql = "";
        Statement prepStat = null;
        ResultSet rs = null;
        Connection conn = null;
        int result = -1;

        try {
            conn = getConnection(dbTableName);
            prepStat =  conn.createStatement();

            sql = Convert.concatObj(new Object[]{"SELECT COUNT(*) FROM ", dbTableName});
            logger.debug("DbInfoStorage : %s", sql);
            CyberixStorage.setSqlInfo(conn, sql);

            rs = prepStat.executeQuery(sql);
            // COUNT(*) always returns exactly one row, so the single next() call is enough.
            rs.next();
            result = rs.getInt(1);

        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"error. sql = ", sql}), e);
            // StringBuilder appends the text "null" when the message is null, so errText is never
            // empty after a failure and the error branch in getRowCount is still taken.
            errText.append(e.getMessage());
            return result;
        } finally {
            Utils.closeSql(prepStat, rs);
            // Return routing must mirror getConnection: journal to the Inf pool, hosts to the CPE
            // pool, and every other name to the commands pool.
            if (dbTableName.equals(TABLE_NAME_JOURNAL)) {
                ConnectionsDB.getInstance().returnConnectionInf(conn);
            } else if (dbTableName.equals(TABLE_NAME_HOSTS)) {
                ConnectionsDB.getInstance().returnConnectionCpe(conn);
            } else {
                ConnectionsDB.getInstance().returnConnectionCmds(conn);
            }
        }

        return result;
    }

    /**
     * An unknown table name raises MessageException, which getInfo catches and turns into error
     * text for that report line.
     */
    private static Connection getConnection(String table) throws CyberixException {
        if ( table.equals(TABLE_NAME_JOURNAL)) {
            return ConnectionsDB.getInstance().getConnectionInf();
        } else if ( table.equals(TABLE_NAME_HOSTS)) {
            return ConnectionsDB.getInstance().getConnectionCpe();
        } else if ( table.equals(TABLE_NAME_COMMANDS) ||
                    table.equals(TABLE_NAME_DIAGNOSTICS) ) {
            return ConnectionsDB.getInstance().getConnectionCmds();
        } else {
            throw new MessageException(Msg.getMessage("acs.tab.panel.hostmonitoring.server.notablename",
                    new Object[]{table}));
        }
    }

}
