/*
 * Stores named string settings in the acssettingsbean table, one value per name. getParameter
 * reads the value for a name and expects at most one matching row. setParameter is the only public
 * writer: a null value deletes the name; otherwise it reads first, then inserts when no row exists
 * or updates when one does. Each helper borrows a pooled CPE connection for one statement and
 * returns it in finally, so that read and the following write are separate database calls.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс, представляющий общий объект для работы с настройками на уровне БД
 *
 */
public class SettingStorage {

    /**
     * Чтение параметра по его имени из бд
     *
     * @param paramName - имя параметра
     * @param logger - log4j lgger
     * @return параметр имя/значение
     * @throws CyberixException Generic exception
     */
    public static ParamPair getParameter(String paramName, Logger logger) throws CyberixException {
        logger.debug("Start");

        // The name is bound as a parameter; only the table name is part of the text.
        String sql = Convert.concatObj("SELECT value FROM ", "acssettingsbean", " WHERE name = ?");
        logger.debug("sql=%s", sql);

        PreparedStatement stat = null;
        ResultSet rs = null;
        Connection conn = null;
        // Stays null when no row has this name, which is how callers and setParameter learn that
        // the setting is absent.
        ParamPair result = null;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            CyberixStorage.setSqlInfo(conn, sql);
            stat = conn.prepareStatement(sql);
            stat.setString(1, paramName);
            rs = stat.executeQuery();
            int ic = 0;
            // Counts the rows while keeping the value of the last one.
            while (rs.next()) {
                result = new ParamPair(paramName, rs.getString(1));
                ic++;
            }
            // Example: two rows named timeout give ic = 2 and a MessageException naming both the
            // setting and the count; no value is returned.
            if (ic > 1) {
                throw new MessageException(Msg.getMessage("acs.database.error.ippingstorage.optionsvalues", paramName, ic));
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error. sql = ", sql, "; paramName = ", paramName), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.ippingstorage.getvaluesql", paramName),
                    se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error. sql = ", sql, "; paramName = ", paramName), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.ippingstorage.getvaluesystem", paramName),
                    e);
        } finally {
            Utils.closeSql(stat, rs);
            // Closes the statement and result set, then returns the connection, also after a
            // failure.
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        logger.debug("Finish");
        return result;
    }

    /**
     * Сохранение настройки по имени
     *
     * @param paramName имя настройки
     * @param paramValue значение настройки
     * @param logger - log4j lgger
     * @throws CyberixException Generic exception
     */
    public static void setParameter(String paramName, String paramValue, Logger logger) throws CyberixException {

        // A null name is ignored without error or database access.
        if (paramName == null) {
            return;
        }

        // Example: (a, null) deletes every row named a; (a, 5) inserts when getParameter returns
        // null and updates otherwise.
        if (paramValue == null) {
            deleteParameter(paramName, logger);
        } else {
            // Throws when several rows share the name, so neither the insert nor the update runs
            // then.
            ParamPair param = getParameter(paramName, logger);
            if (param == null) {
                addParameter(paramName, paramValue, logger);
            } else {
                updateParameter(paramName, paramValue, logger);
            }
        }

    }

    /**
     * Обновление значения настройки в бд
     *
     * @param paramName имя настройки
     * @param paramValue значение
     * @param logger - log4j lgger
     * @throws CyberixException Generic exception
     */
    private static void updateParameter(String paramName, String paramValue, Logger logger) throws CyberixException {

        String sql = null;
        PreparedStatement prepStat = null;

        // Borrowed before the try, so a failure to get a connection is neither logged nor wrapped
        // here.
        Connection conn = ConnectionsDB.getInstance().getConnectionCpe();
        try {

            // Changes every row with this name. The update count is not read, so matching zero
            // rows raises no error.
            sql = Convert.concatObj("UPDATE ", "acssettingsbean", " SET value = ?  WHERE name = ?");

            prepStat = conn.prepareStatement(sql);
            prepStat.setString(1, paramValue);
            prepStat.setString(2, paramName);
            prepStat.executeUpdate();
        } catch (Exception e) {
            logger.error(Convert.concatObj("updateParameter error. sql = ", sql, "; paramName = ", paramName,
                    "; paramValue = ", paramValue), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.ippingstorage.updateoption", paramName),
                    e);
        } finally {
            Utils.closeSql(prepStat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }

    /**
     * Добавление параметра в бд
     *
     * @param paramName имя
     * @param paramValue значение
     * @param logger - log4j lgger
     * @throws CyberixException Generic exception
     */
    private static void addParameter(String paramName, String paramValue, Logger logger) throws CyberixException {
        String sql = null;
        PreparedStatement prepStat = null;
        Connection conn = ConnectionsDB.getInstance().getConnectionCpe();
        try {
            // Called from setParameter only when getParameter found no row with this name.
            sql = Convert.concatObj("INSERT INTO ", "acssettingsbean", " ( name, value ) VALUES ( ?, ? )");
            prepStat = conn.prepareStatement(sql);
            prepStat.setString(1, paramName);
            prepStat.setString(2, paramValue);
            prepStat.executeUpdate();
        } catch (Exception e) {
            logger.error(Convert.concatObj("addParameter error. sql = ", sql, "; paramName = ", paramName, "; paramValue = ",
                    paramValue), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.ippingstorage.addoption", paramName),
                    e);
        } finally {
            Utils.closeSql(prepStat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }

    /**
     * Удаление параметра
     *
     * @param paramName исходное имя параметра, который будет удален
     * @param logger - log4j lgger
     * @throws CyberixException Generic exception
     */
    private static void deleteParameter(String paramName, Logger logger) throws CyberixException {
        String sql = null;
        PreparedStatement prepStat = null;
        Connection conn = ConnectionsDB.getInstance().getConnectionCpe();
        try {
            sql = Convert.concatObj("DELETE FROM ", "acssettingsbean", " WHERE name = ?");
            prepStat = conn.prepareStatement(sql);
            prepStat.setString(1, paramName);
            // Deleting a name that has no row affects nothing and raises no error.
            prepStat.executeUpdate();
        } catch (Exception e) {
            logger.error(Convert.concatObj("deleteParameter error. sql = ", sql, "; paramName = ", paramName), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.ippingstorage.deleteoption", paramName),
                    e);
        } finally {
            Utils.closeSql(prepStat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }
}
