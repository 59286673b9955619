/*
 * Reads, counts, inserts and updates rows of the alert table on connections from the event pool of
 * ConnectionsDB, and turns each row into an SnmpAlert. The one-argument getAlerts and getRowCount
 * open and close their own connection and statement. The four-argument getAlerts works on the
 * caller's connection and statement instead: it tags the connection with a process id and the SQL
 * text while the query runs, then clears the SQL text. Every SQLException is rethrown as
 * WrongDbException carrying the driver message. insertAlerts writes each generated ID back into
 * its alert, and updateAlertsStatus later uses that ID as the row key.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertStatistic;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.command.OntConfigureFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Stored alerts (ALERT_TABLE) and the row counts of the event tables.
 */
public class EventDB extends CyberixStorage {

    public static final String ALERT_TABLE = "ALERT_TABLE";
    /** Columns read for an alert. */
    static final String ALERT_COLUMNS = "ID, CODE, SUBCODE, ALERT_TYPE, PRIORITY, STATUS, CREATE_DATE, MESSAGE, "
            + "MESSAGE_OID, MESSAGE_DESCRIPTION, PARAM_TEXT, SOURCE_ID, SOURCE_IP, SOURCE_NAME, SOURCE_TYPE, ALARM_FLAG, "
            + "PARAM1, PARAM2, PARAM3, EX_STATE, FINISHED_DATE, FINISHED_MODE, FINISHED_SOURCE";
    /** Alerts read at most per request. */
    private static final int MAX_ROWS = 10000;

    /**
     * Only static methods exist, so the class is never instantiated.
     */
    private EventDB() {
    }

    public static Integer getRowCount(String sqlFilter, String table) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection(); Statement stat = conn.createStatement()) {
            // A null filter becomes an empty string before it reaches the three-argument
            // getRowCount. Try-with-resources closes the statement and connection whether the
            // count succeeds or throws.
            return getRowCount(sqlFilter == null ? "" : sqlFilter, table, stat);
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    public static Vector<AlertCyberix> getAlerts(String sqlWhere) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection(); Statement stat = conn.createStatement()) {
            // Passes a null process id. The connection and statement are closed when the
            // four-argument overload returns or throws.
            return getAlerts(conn, stat, null, sqlWhere);
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /**
     * Alerts that pass the filter (a WHERE/ORDER/LIMIT tail made by FieldFilterManager).
     */
    public static Vector<AlertCyberix> getAlerts(Connection conn, Statement stat, String processId, String sqlWhere)
            throws CyberixException {
        // sqlWhere is appended as is after one space, so it must carry its own keyword (WHERE,
        // ORDER BY, LIMIT). A null filter selects every alert.
        String sql = "SELECT " + ALERT_COLUMNS + " FROM " + ALERT_TABLE + " " + (sqlWhere == null ? "" : sqlWhere);
        // Both tags are set before the query runs, so they cover its whole run; the finally block
        // below clears only the SQL text.
        setProcessId(conn, processId);
        setSqlInfo(conn, sql);
        Vector<AlertCyberix> result = new Vector<>();
        ResultSet rs = null;
        try {
            // Caps the read at MAX_ROWS. For example, a filter matching 12000 alerts returns the
            // first 10000 in query order, with no sign that rows were cut.
            stat.setMaxRows(MAX_ROWS);
            rs = stat.executeQuery(sql);
            while (rs.next()) {
                result.add(readAlert(rs));
            }
        } catch (SQLException e) {
            LogWriter.db.error("Get alerts error. sql = %s: %s", sql, e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        } finally {
            // Only the result set is closed here; the statement and connection belong to the
            // caller.
            Utils.closeSql(null, rs);
            setSqlInfo(conn, null);
        }
        return result;
    }

    /**
     * Reads every column by name, so the select must include all of ALERT_COLUMNS. Enum columns go
     * through valueOf, so a stored name that matches no constant throws IllegalArgumentException
     * instead of WrongDbException. Null enum and date columns are simply not set here, and getInt
     * turns SQL NULL into 0 for the integer columns.
     */
    static SnmpAlert readAlert(ResultSet rs) throws SQLException {
        SnmpAlert a = new SnmpAlert(rs.getString("MESSAGE"));
        a.setId(rs.getLong("ID"));
        a.setCode(rs.getString("CODE"));
        a.setSubcode(rs.getString("SUBCODE"));
        String type = rs.getString("ALERT_TYPE");
        if (type != null) {
            a.setAlertType(AlertType.valueOf(type));
        }
        String prio = rs.getString("PRIORITY");
        if (prio != null) {
            a.setPriority(EventPriority.valueOf(prio));
        }
        String status = rs.getString("STATUS");
        if (status != null) {
            a.setStatus(AlertState.valueOf(status));
        }
        Timestamp created = rs.getTimestamp("CREATE_DATE");
        if (created != null) {
            a.setCreateDate(new Date(created.getTime()));
        }
        a.setMessageOID(rs.getString("MESSAGE_OID"));
        a.setMessageDescription(rs.getString("MESSAGE_DESCRIPTION"));
        a.setParamText(rs.getString("PARAM_TEXT"));
        a.setSourceId(rs.getInt("SOURCE_ID"));
        a.setSourceIp(rs.getString("SOURCE_IP"));
        a.setSourceName(rs.getString("SOURCE_NAME"));
        a.setSourceType(rs.getString("SOURCE_TYPE"));
        a.setAlarmFlag(rs.getInt("ALARM_FLAG"));
        a.setMessageParam1(rs.getInt("PARAM1"));
        a.setMessageParam2(rs.getInt("PARAM2"));
        a.setMessageParam3(rs.getInt("PARAM3"));
        a.setMessageExState(rs.getInt("EX_STATE"));
        Timestamp finished = rs.getTimestamp("FINISHED_DATE");
        if (finished != null) {
            a.setFinishedDate(new Date(finished.getTime()));
        }
        String mode = rs.getString("FINISHED_MODE");
        if (mode != null) {
            a.setFinishedMode(EventFinishedMode.valueOf(mode));
        }
        a.setFinishedSource(rs.getString("FINISHED_SOURCE"));
        return a;
    }

    /** True when the object has active (not finished) alerts. */
    public static boolean hasAlerts(int objId) throws CyberixException {
        // STATUS <> FINISHED treats every other status as active, but a row with NULL STATUS does
        // not match, because SQL compares NULL as unknown. LIMIT 1 stops at the first hit, so the
        // answer is whether any row came back.
        String sql = "SELECT 1 FROM " + ALERT_TABLE + " WHERE SOURCE_ID = ? AND STATUS <> ? LIMIT 1";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, objId);
            ps.setString(2, AlertState.FINISHED.name());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /**
     * Sets the status of stored alerts; FINISHED also records when, how and by whom.
     */
    public static void updateAlertsStatus(Collection<AlertCyberix> alerts, AlertState state, String source,
            EventFinishedMode mode) throws CyberixException {
        // A null or empty collection returns before a connection is opened.
        if (alerts == null || alerts.isEmpty()) {
            return;
        }
        String sql = "UPDATE " + ALERT_TABLE
                + " SET STATUS = ?, FINISHED_DATE = ?, FINISHED_MODE = ?, FINISHED_SOURCE = ? WHERE ID = ?";
        // The finish columns are filled only when the new state is FINISHED; for any other state
        // they are written as NULL, so moving an alert out of FINISHED clears them. Example:
        // FINISHED with mode null and source "admin" stores the current time, NULL and "admin".
        boolean finished = state == AlertState.FINISHED;
        // Taken once before the loop, so every alert in the call gets the same finish time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (AlertCyberix a : alerts) {
                ps.setString(1, state.name());
                ps.setTimestamp(2, finished ? now : null);
                ps.setString(3, finished && mode != null ? mode.name() : null);
                ps.setString(4, finished ? source : null);
                // Rows are matched by ID, so each alert needs an id from insertAlerts or from a
                // read. An id with no row updates nothing and raises no error.
                ps.setLong(5, a.getId());
                ps.addBatch();
            }
            // All updates are sent as one batch after every alert is bound.
            ps.executeBatch();
        } catch (SQLException e) {
            LogWriter.db.error("Update alerts status error: %s", e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /** Active alerts of the object by priority. */
    public static Collection<AlertStatistic> getActiveAlertsStatisticsById(int objId, Logger logger) throws CyberixException {
        // FINISHED and NULL statuses are left out. The result holds one AlertStatistic per
        // distinct PRIORITY text, a NULL priority included. Example: two active alerts of one
        // priority and one of another give two entries, with counts 2 and 1.
        String sql = "SELECT PRIORITY, COUNT(*) FROM " + ALERT_TABLE + " WHERE SOURCE_ID = ? AND STATUS <> ? GROUP BY PRIORITY";
        Collection<AlertStatistic> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, objId);
            ps.setString(2, AlertState.FINISHED.name());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(new AlertStatistic(rs.getString(1), rs.getInt(2)));
                }
            }
        } catch (SQLException e) {
            // Errors go to the caller's logger, not to LogWriter.db.
            logger.error("Alert statistics error: %s", e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
        return result;
    }

    /** Number of stored alerts about the ONT (its serial in the message) with the function's OID. */
    public static Long countByMessageAndOid(OntConfigureFunction function, Logger logger) throws CyberixException {
        String sql = "SELECT COUNT(*) FROM " + ALERT_TABLE + " WHERE MESSAGE LIKE ? AND SOURCE_ID = ?";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            // The serial is wrapped in % wildcards, so it may appear anywhere in MESSAGE. Only
            // alerts whose SOURCE_ID equals the function's object id are counted. Example: serial
            // ABC123 and object 7 count rows with SOURCE_ID 7 whose message contains ABC123.
            ps.setString(1, "%" + function.getSerialNumber() + "%");
            ps.setInt(2, function.getObjId());
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT(*) returns one row; the 0 covers a result with none.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        } catch (SQLException e) {
            logger.error("Count alerts error: %s", e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /** Writes alerts (AlertStoreHandler). */
    public static void insertAlerts(Collection<AlertCyberix> alerts) throws CyberixException {
        // ID and the FINISHED_* columns are not inserted; the ID is read back as a generated key.
        String sql = "INSERT INTO " + ALERT_TABLE + " (CODE, SUBCODE, ALERT_TYPE, PRIORITY, STATUS, CREATE_DATE, MESSAGE, "
                + "MESSAGE_OID, MESSAGE_DESCRIPTION, PARAM_TEXT, SOURCE_ID, SOURCE_IP, SOURCE_NAME, SOURCE_TYPE, ALARM_FLAG, "
                + "PARAM1, PARAM2, PARAM3, EX_STATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
                PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            // Each alert is executed on its own so that its generated key can be read right after.
            // If one alert fails, the alerts before it have already been executed and already hold
            // their ids.
            for (AlertCyberix a : alerts) {
                int i = 1;
                ps.setString(i++, a.getCode());
                ps.setString(i++, a.getSubcode());
                ps.setString(i++, a.getAlertType() == null ? null : a.getAlertType().name());
                ps.setString(i++, a.getPriority() == null ? null : a.getPriority().name());
                // A missing status is stored as NEW and a missing create date as the insert time;
                // the alert object itself keeps its null values.
                ps.setString(i++, a.getStatus() == null ? AlertState.NEW.name() : a.getStatus().name());
                ps.setTimestamp(i++, new Timestamp(a.getCreateDate() == null ? System.currentTimeMillis() : a.getCreateDate().getTime()));
                ps.setString(i++, a.getMessage());
                // Columns beyond the base alert come from the subtype. OidAlert supplies the OID,
                // description, parameter text, source type and alarm flag; SnmpAlert supplies the
                // three parameters and the extended state. An alert of neither type writes NULL
                // strings and 0 integers.
                OidAlert o = a instanceof OidAlert ? (OidAlert) a : null;
                SnmpAlert s = a instanceof SnmpAlert ? (SnmpAlert) a : null;
                ps.setString(i++, o == null ? null : o.getMessageOID());
                ps.setString(i++, o == null ? null : o.getMessageDescription());
                ps.setString(i++, o == null ? null : o.getParamText());
                ps.setInt(i++, a.getSourceId());
                ps.setString(i++, a.getSourceIp());
                ps.setString(i++, a.getSourceName());
                ps.setString(i++, o == null ? null : o.getSourceType());
                ps.setInt(i++, o == null ? 0 : o.getAlarmFlag());
                ps.setInt(i++, s == null ? 0 : s.getMessageParam1());
                ps.setInt(i++, s == null ? 0 : s.getMessageParam2());
                ps.setInt(i++, s == null ? 0 : s.getMessageParam3());
                // No increment on the last bind: i is 19 here, matching the 19 placeholders.
                ps.setInt(i, s == null ? 0 : s.getMessageExState());
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    // If the driver returns no key, the alert's id stays as it was.
                    if (keys.next()) {
                        a.setId(keys.getLong(1));
                    }
                }
            }
        } catch (SQLException e) {
            LogWriter.db.error("Store alerts error: %s", e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }
}
