/*
 * Stores and reads audit records of the LOGS table on the event connection, mapping each row to
 * and from LogsInfo. The enum fields mode, function and result flag are stored by name and read
 * back with valueOf; dates go through Timestamp. get takes a filter tail as is, and getLogInfo
 * takes one id. removeSelected takes an id list that is checked for allowed characters, and
 * removeFilter takes a WHERE tail as is. Every SQLException becomes WrongDbException, and a
 * missing record becomes MessageException.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Audit log of user and server actions (table LOGS, columns of LogsField and ERROR).
 */
public class LogsStorage extends CyberixStorage {

    /**
     * Shared by both reads; read() looks up each of these names, so a name dropped here makes read
     * fail.
     */
    private static final String COLUMNS = "ID, CREATE_DATE, LOGIN, USER_HOST, MODE, FUNCTION, NAME, FULL_TYPE, NODE_PATH, "
            + "SUB_NAME, SUB_INDEX, PARAM_NAME, OLD_VALUE, NEW_VALUE, INFO, RESULT_FLAG, RESULT_TEXT, ERROR";
    /** Rows read at most per request. */
    private static final int MAX_ROWS = 10000;

    private LogsStorage() {
    }

    /** Writes the records. */
    public static void insert(Collection<LogsInfo> logs) throws CyberixException {
        // ID is neither inserted nor read back, so the LogsInfo objects passed in keep their ids
        // unchanged.
        String sql = "INSERT INTO " + DBCons.LOGS_TABLE_NAME + " (CREATE_DATE, LOGIN, USER_HOST, MODE, FUNCTION, NAME, "
                + "FULL_TYPE, NODE_PATH, SUB_NAME, SUB_INDEX, PARAM_NAME, OLD_VALUE, NEW_VALUE, INFO, RESULT_FLAG, "
                + "RESULT_TEXT, ERROR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (LogsInfo l : logs) {
                int i = 1;
                // A missing create date is stored as the insert time; the LogsInfo itself stays
                // null.
                ps.setTimestamp(i++, new Timestamp(l.getCreateDate() == null ? System.currentTimeMillis() : l.getCreateDate().getTime()));
                ps.setString(i++, l.getLogin());
                ps.setString(i++, l.getUserHost());
                ps.setString(i++, l.getMode() == null ? null : l.getMode().name());
                ps.setString(i++, l.getFunction() == null ? null : l.getFunction().name());
                ps.setString(i++, l.getName());
                ps.setString(i++, l.getFullType());
                ps.setString(i++, l.getNodePath());
                ps.setString(i++, l.getSubName());
                ps.setString(i++, l.getSubIndex());
                ps.setString(i++, l.getParamName());
                ps.setString(i++, l.getOldValue());
                ps.setString(i++, l.getNewValue());
                ps.setString(i++, l.getInfo());
                ps.setString(i++, l.getResultFlag() == null ? null : l.getResultFlag().name());
                ps.setString(i++, l.getResultText());
                // No increment on the last bind: i is 17 here, matching the 17 placeholders.
                ps.setString(i, l.getError());
                ps.addBatch();
            }
            // The whole collection goes out as one batch after every record is bound.
            ps.executeBatch();
        } catch (SQLException e) {
            LogWriter.db.error("Store logs error: %s", e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /** Records that pass the filter (WHERE/ORDER/LIMIT tail of FieldFilterManager). */
    public static Vector<LogsInfo> get(String sqlWhere) throws CyberixException {
        // The tail is appended after one space, so it must carry its own keyword. A null tail
        // reads the whole table.
        String sql = "SELECT " + COLUMNS + " FROM " + DBCons.LOGS_TABLE_NAME + " " + (sqlWhere == null ? "" : sqlWhere);
        Vector<LogsInfo> result = new Vector<>();
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection(); Statement st = conn.createStatement()) {
            // Rows beyond 10000 are dropped without notice.
            st.setMaxRows(MAX_ROWS);
            try (ResultSet rs = st.executeQuery(sql)) {
                while (rs.next()) {
                    result.add(read(rs));
                }
            }
        } catch (SQLException e) {
            LogWriter.db.error("Get logs error. sql = %s: %s", sql, e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
        return result;
    }

    /** One record, or an error when there is none. */
    public static LogsInfo getLogInfo(long id, Logger logger) throws CyberixException {
        String sql = "SELECT " + COLUMNS + " FROM " + DBCons.LOGS_TABLE_NAME + " WHERE ID = ?";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return read(rs);
                }
            }
        } catch (SQLException e) {
            // The log line carries the requested id.
            logger.error("Get log %d error: %s", id, e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
        // Reached only when the query ran and found no row; a SQL failure has already thrown
        // WrongDbException.
        throw new MessageException("Log record " + id + " not found");
    }

    /** Deletes the records of an id list ("1,2,3" or "(1,2,3)"). */
    public static void removeSelected(String sqlIn) throws CyberixException {
        // The whole string must consist of digits, commas, whitespace and parentheses, or
        // MessageException is thrown before any connection is opened. An empty string fails the +
        // pattern.
        if (sqlIn == null || !sqlIn.matches("[\\d,\\s()]+")) {
            throw new MessageException("Wrong id list: " + sqlIn);
        }
        // Wraps the list in parentheses unless it already starts with one. Example: " 4, 5 "
        // becomes "(4, 5)", while "(4,5)" is used as it is.
        String ids = sqlIn.trim().startsWith("(") ? sqlIn.trim() : "(" + sqlIn.trim() + ")";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection()) {
            execQuery(conn, "DELETE FROM " + DBCons.LOGS_TABLE_NAME + " WHERE ID IN " + ids);
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /** Deletes the records that pass the filter (WHERE part of FieldFilterManager). */
    public static void removeFilter(String sqlWhereOnly) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection()) {
            // With a null filter the DELETE has no WHERE and removes every record.
            execQuery(conn, "DELETE FROM " + DBCons.LOGS_TABLE_NAME + " " + (sqlWhereOnly == null ? "" : sqlWhereOnly));
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /**
     * A stored enum name that matches no constant throws IllegalArgumentException out of get or
     * getLogInfo rather than WrongDbException. Null columns give null fields.
     */
    private static LogsInfo read(ResultSet rs) throws SQLException {
        LogsInfo l = new LogsInfo();
        l.setId(rs.getLong("ID"));
        Timestamp t = rs.getTimestamp("CREATE_DATE");
        l.setCreateDate(t == null ? null : new Date(t.getTime()));
        l.setLogin(rs.getString("LOGIN"));
        l.setUserHost(rs.getString("USER_HOST"));
        String mode = rs.getString("MODE");
        l.setMode(mode == null ? null : LogsMode.valueOf(mode));
        String function = rs.getString("FUNCTION");
        l.setFunction(function == null ? null : LogsFunction.valueOf(function));
        l.setName(rs.getString("NAME"));
        l.setFullType(rs.getString("FULL_TYPE"));
        l.setNodePath(rs.getString("NODE_PATH"));
        l.setSubName(rs.getString("SUB_NAME"));
        l.setSubIndex(rs.getString("SUB_INDEX"));
        l.setParamName(rs.getString("PARAM_NAME"));
        l.setOldValue(rs.getString("OLD_VALUE"));
        l.setNewValue(rs.getString("NEW_VALUE"));
        l.setInfo(rs.getString("INFO"));
        String flag = rs.getString("RESULT_FLAG");
        l.setResultFlag(flag == null ? null : LogsResultFlag.valueOf(flag));
        l.setResultText(rs.getString("RESULT_TEXT"));
        l.setErrorText(rs.getString("ERROR"));
        return l;
    }
}
