package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

import oracle.jdbc.OraclePreparedStatement;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.module.acs.responce.ResponceObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * The type Acs db utils.
 */
public class AcsDbUtils {

    /**
     * Проверка конфигурации и структуры таблиц в MAIN БД
     *
     * @throws CyberixException the cyberix exception
     */
    public static void checkAcsMainTables() throws CyberixException {
        // The CPE connection is always handed back in the finally block, even when it is null or a
        // check failed. CyberixException and its subclasses reach the caller unchanged; any other
        // exception is wrapped with the "check failed" message.
        LogWriter.db.debug("Start");
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();

            if (conn == null) {
                LogWriter.db.error("conn not init, error exit.");
                throw new CyberixException("Connection is null");
            }
            checkTablesMainDb(conn);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.db.error("can not checkAcsMainTables, error exit.", e);
            throw new CyberixException(e,
                    new Object[]{Msg.getMessage("acs.database.error.acsdbutils.chechfailed"), e});
        } finally {
            // This runs on every path, so the return call may receive null when the pool gave no
            // connection.
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        LogWriter.db.debug("Finish");
    }

    /**
     * Проверка конфигурации и структуры таблиц в CMDS БД
     *
     * @throws CyberixException the cyberix exception
     */
    public static void checkAcsCmdsTables() throws CyberixException {
        // Same pattern as the MAIN check, but on the CMDS pool. getConnectionCmds must be paired
        // with returnConnectionCmds, not the CPE variant.
        LogWriter.db.debug("Start");
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();

            if (conn == null) {
                LogWriter.db.error("conn not init, error exit.");
                throw new CyberixException("Connection is null");
            }
            checkTablesCmdsDb(conn);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.db.error("can not checkAcsCmdsTables, error exit.", e);
            throw new CyberixException(e,
                    new Object[]{Msg.getMessage("acs.database.error.acsdbutils.chechfailed"), e});
        } finally {
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
        LogWriter.db.debug("Finish");
    }

    /**
     * Проверка по имени, что таблица существует в БД
     *
     * @param conn      the conn
     * @param tableName the table name
     * @throws CyberixException the cyberix exception
     */
    private static void checkTable(Connection conn, String tableName) throws CyberixException {
        if (conn == null) {
            LogWriter.db.error("Bad SQL connection\n");
            throw new CyberixException("Bad SQL connection");
        }

        // A missing table becomes a MessageException that names the table, so the caller sees
        // which one failed.
        boolean table_presented = ConnectionsDB.checkTablePresented(conn, tableName);

        if (!table_presented) {
            LogWriter.db.error(String.format("Table '%s' not found\n", tableName));
            throw new MessageException(new Object[]{"Table not found: ", tableName});
        }

        LogWriter.db.debug("Table '%s' is presented\n", tableName);
    }

    /**
     * Проверка конфигурации и структуры таблиц в БД MAIN
     *
     * @param conn the conn
     * @throws CyberixException the cyberix exception
     */
    private static void checkTablesMainDb(Connection conn) throws CyberixException {
        LogWriter.db.debug("\n-- Check database MAIN tables start -- \n");

        if (conn == null) {
            LogWriter.db.error("Bad SQL connection\n");
            throw new CyberixException("Bad SQL connection");
        }

        // Checks stop at the first missing table, so the order of these calls decides which name
        // gets reported.
        checkTable(conn, "hostsbean");
        checkTable(conn, "hostinfobean");
        checkTable(conn, "hardwaremodelbean");
        checkTable(conn, "hostpropertybean");
        checkTable(conn, "hardwarenamesbean");
        checkTable(conn, "datamodelbean");
        checkTable(conn, "hardwareclassbean");
        checkTable(conn, "deviceprofilebean");
        checkTable(conn, "privateprofilebean");
        checkTable(conn, "servicebean");
        checkTable(conn, "host2servicebean");
        checkTable(conn, "acsbaseinfobean");
        checkTable(conn, "profilepropertybean");

        LogWriter.db.debug("\n-- Check database MAIN tables finish -- \n");
    }

    /**
     * Проверка конфигурации и структуры таблиц в БД CMDS
     *
     * @param conn the conn
     * @throws CyberixException the cyberix exception
     */
    private static void checkTablesCmdsDb(Connection conn) throws CyberixException {
        LogWriter.db.debug("\n-- Check database CMDS tables start -- \n");

        if (conn == null) {
            LogWriter.db.error("Bad SQL connection\n");
            throw new CyberixException("Bad SQL connection");
        }

        // The CMDS database only needs the command queue table.
        checkTable(conn, "acscommandq");

        LogWriter.db.debug("\n-- Check database CMDS tables finish -- \n");
    }

    /**
     * Проверка два параметра на наличие запрещенных символов
     *
     * @param first  the first
     * @param second the second
     * @return response obj
     */
    public static ResponceObj validateParams( String first, String second){
        // Returns null when both values pass. Otherwise it returns a response carrying
        // ILLEGAL_PROPERTY_SYMBOL. A null or empty value counts as passing.
        ResponceObj msg = null;
        if(validateValue(first) && validateValue(second)) {
            return msg;
        } else {
            msg = new ResponceObj(ResponceErrorCode.ILLEGAL_PROPERTY_SYMBOL);
            return msg;
        }
    }

    /**
     * Проверка массива параметров на наличие запрещенных символов
     *
     * @param values the values
     * @throws CyberixException the cyberix exception
     */
    public static void validateStrings(String... values) throws CyberixException {
        // An empty argument list never throws. Only the first rejected value is named in the
        // exception.
        for(String value : values) {
            if(!validateValue(value)) {
                throw new CyberixException(ResponceErrorCode.ILLEGAL_PROPERTY_SYMBOL.getCode(),
                        new Object[] {Msg.getMessage("acs.database.error.acsdbutils.validate"), value});
            }
        }
    }

/**
 * Проверяет, не истек ли таймаут для операции
 *
 *
 * */
public static boolean checkTimeExpired(Date date) {

    // A null date is always treated as expired.
    if(date == null) {
        LogWriter.db.debug("Date is null. Cache is invalid");
        return true;
    } else {
        Calendar currentcal = Calendar.getInstance();
        // The moment 60 seconds ago is the cut-off. A date 30 s old is not expired, one exactly 60
        // s old is expired, and a future date never expires.
        currentcal.add(Calendar.SECOND, -60);
        // The clone only serves as a second calendar with the same settings. setTime replaces its
        // time with the date under test.
        Calendar cldr = (Calendar) currentcal.clone();
        cldr.setTime(date);

        boolean expired;
        if (currentcal.before(cldr)) {
            expired = false;
        } else {
            expired = true;
        }

        return expired;
    }
}

    /**
     * Получение hwc_id по продуктовому коду
     *
     * @param productClass the product class
     * @return the int
     */
    public static int getHwcIdByProductClass(String productClass) {
        int hwc_id = -1;

        // These are exact string comparisons, so the asterisk is part of the expected text and is
        // not a wildcard. Any other code gives -1, and a null argument throws
        // NullPointerException.
        if (productClass.equals("NTP*")) {
            hwc_id = 1;
        } else if (productClass.equals("NTE*")) {
            hwc_id = 2;
        } else if (productClass.equals("TAU*")) {
            hwc_id = 3;
        }

        return hwc_id;
    }

    /**
     * Validate value boolean.
     *
     * @param value the value
     * @return the boolean
     */
    public static boolean validateValue(String value) {
        // Null and empty strings pass. Only a backslash or a single quote makes a value fail.
        if(value != null && !value.isEmpty()) {
            // "\" - служебный символ обратного слеша
            // "'" - одинарная кавычка
            if(value.contains("\\") || value.contains("'")) {
                /*Если в строке есть служебные символы*/
                return false;
            } else {
                return true;
            }

        } else {
            /*Если на вход пришла пустая строка или null*/
            return true;
        }
    }

    /**
     * Exec query no connect int.
     *
     * @param sql the sql
     * @return the int
     * @throws CyberixException the cyberix exception
     */
    public static int execQueryNoConnect(String sql) throws CyberixException {
        // The connection comes from the CPE pool and is returned in finally, even when execQuery
        // throws.
        Connection conn = null;
        int result;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            /*Код ошибки не проставляет*/
            result = execQuery(conn, sql);
        } catch (CyberixException ee) {
            /*Код ошибки проставлен в execQuery*/
            throw ee;
        } finally {
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        return result;
    }

    /**
     * Exec query int.
     *
     * @param conn the conn
     * @param sql  the sql
     * @return the int
     * @throws CyberixException the cyberix exception
     */
    public static int execQuery(Connection conn, String sql) throws CyberixException {
        // A missing connection is reported as WrongDbException before any SQL is sent.
        if (conn == null) {
            throw new WrongDbException(null,
                    new Object[]{Msg.getMessage("acs.database.error.cpequeuestorage.nobdconnect")});
        }

        LogWriter.db.debug("sql =\n\t%s", sql);

        Statement stat = null;
        int result;

        try {

            CyberixStorage.setSqlInfo(conn, sql);

            stat = conn.createStatement();
            // Returns the number of rows affected by the update.
            result = stat.executeUpdate(sql);

        } catch (SQLException sex) {
            LogWriter.db.error(Convert.concatObj("SQL exec query error. sql = ", sql), sex);
            // The driver text is matched case-insensitively. A unique-key conflict becomes a plain
            // CyberixException with the driver message, and every other SQL error becomes
            // WrongDbException, so callers can tell the two apart.
            if (sex.toString().toLowerCase().contains("duplicate entry")) {
                /*Запись с таким уникальным идентификатором уже существует*/
                throw new CyberixException(sex.getMessage());
            } else {
                throw new WrongDbException(
                        null,
                        new Object[]{Msg.getMessage("acs.database.error.acsdbutils.perfsqlrequest", new Object[]{sex.toString()})});
            }

        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("System exec query error. sql = ", sql), e);
            // Failures that are not SQLException are reported as SystemErrorException.
            throw new SystemErrorException(
                    e,
                    new Object[]{Msg.getMessage("acs.database.error.acsdbutils.perfrequest", new Object[]{e.toString()})});
        } finally {
            Utils.closeSql(stat, null);
        }
        return result;
    }

    /**
     * Exec insert query int.
     *
     * @param conn   the conn
     * @param sql    the sql
     * @param column the column
     * @return the int
     * @throws CyberixException the cyberix exception
     */
    public static int execInsertQuery(Connection conn, String sql, String column)
            throws CyberixException {
        // Returns the integer value of the given column for the inserted row. It stays 0 only if
        // no branch sets it.
        int result = 0;

        if (conn == null) {
            throw new WrongDbException(null,
                    new Object[]{Msg.getMessage("acs.database.error.cpequeuestorage.nobdconnect")});
        }

        Statement stat = null;
        OraclePreparedStatement ostat = null;
        try {

            // In the Oracle branch the SQL is extended with a returning clause. For example,
            // "INSERT INTO t (a) VALUES (1)" with column "id" becomes "INSERT INTO t (a) VALUES
            // (1) RETURNING id INTO ?". The column name is inserted unquoted.
            if (Par.DB_ACS_TYPE_ORACLE) {
                /* Для Oracle значение столбца возвращается через RETURNING ... INTO ? */
                sql = sql.concat(String.format(" RETURNING %s INTO ?", column));
                ostat = (OraclePreparedStatement) conn.prepareStatement(sql);
                // Placeholder 1 is bound as the return value and nothing else is bound before
                // execute, so the caller's SQL must not contain any other '?'.
                ostat.registerReturnParameter(1, Types.INTEGER);

                LogWriter.db.debug("sql = %s", sql);
                ostat.execute();

                ResultSet rs = ostat.getReturnResultSet();
                rs.next();
                result = rs.getInt(1);
            } else {
                stat = conn.createStatement();
                stat.executeUpdate(sql);

                LogWriter.db.debug("sql = %s", sql);
                // In the other branch the new id is read with getLastInsertId on the same
                // connection, so the insert and this read must share it.
                result = ConnectionsDB.getInstance().getLastInsertId(conn);
            }

        } catch (SQLException sex) {
            LogWriter.db.error(Convert.concatObj("SQL exec query error. sql = ", sql), sex);
            if (sex.toString().toLowerCase().contains("duplicate entry")) {
                /*Запись с таким уникальным идентификатором уже существует*/
                throw new CyberixException(sex.getMessage());
            } else {
                throw new WrongDbException(
                        null,
                        new Object[]{Msg.getMessage("acs.database.error.acsdbutils.perfsqlrequest", new Object[]{sex.toString()})});
            }

        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("System exec query error. sql = ", sql), e);
            throw new SystemErrorException(
                    e,
                    new Object[]{Msg.getMessage("acs.database.error.acsdbutils.perfrequest", new Object[]{e.toString()})});
        } finally {
            // Only one of the two statements is non-null, depending on the branch; both are passed
            // so either gets closed.
            Utils.closeSql(stat, null);
            Utils.closeSql(ostat, null);
        }

        LogWriter.db.debug("result = %d", result);
        return result;
    }

}
