/*
 * Reads and writes diagnostics command rows in the diagnosticscmd table, one statement per call.
 * Each public method borrows a connection from the ConnectionsDB command pool, runs its SQL, and
 * in finally closes the statement and returns the connection. Listing filters by diagnostics type
 * and, optionally, by device. Ordering is applied only when both the requested column and the
 * direction match whitelisted values through matchColumn and matchDirection. Inserting reads back
 * the new id, through a RETURNING clause on Oracle or through generated keys otherwise, and writes
 * it into the command; update, delete and reset each fail unless at least one row changed.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.LinkedList;

import oracle.jdbc.OraclePreparedStatement;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.ACSDiagState;
import org.cyberix.ems.web.common.module.acs.info.ACSDiagType;
import org.cyberix.ems.web.common.module.acs.info.DiagnosticsCommandInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * The class is used for reading and writing diagnostics commands in the DB.
 */
public class DiagnosticsCommandStorage extends CyberixStorage {
    
    /**
     * Get list of DiagnosticsCommandInfo from DB for cpeId.
     * 
     * @param cpeId device ID, -1 for all devices
     * @param dType Diagnostics type
     * @param orderField order field
     * @param orderType order type
     * @return collection of data
     * @throws CyberixException 
     */
    public static Collection<DiagnosticsCommandInfo> getCommandListByCpeId(
            long cpeId, ACSDiagType dType, String orderField, String orderType)
            throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        String where;
        // A cpeId of -1 drops the device filter; for example cpeId 5 yields " WHERE (dtype = <type
        // number>) AND (hostid = 5)", while -1 yields only the dtype condition.
        if (cpeId != -1) {
            where = Convert.concatObj(
                " WHERE (dtype = ", dType.getNumber(), ") AND (hostid = ", cpeId, ")");
        } else {
            where = Convert.concatObj(" WHERE (dtype = ", dType.getNumber(), ")");
        }
        // This list serves both as the SELECT column list and as the whitelist for ORDER BY, and
        // the positional reads 1 to 8 below depend on its order.
        final String cols = "id, hostid, owner, user_name, dtype, dstate, time_start, time_end";
        final String order;
        // Caller-supplied ordering text is never inserted as given; it is mapped to an exact entry
        // of cols or to ASC/DESC, or to null when nothing matches.
        String orderColumn = orderField != null ? matchColumn(cols, orderField) : null;
        String orderDirection = orderType != null ? matchDirection(orderType) : null;
        // ORDER BY is added only when both values matched; for example orderField " TIME_START "
        // with orderType "desc" gives " ORDER BY time_start DESC", and any unmatched value leaves
        // the order to the database.
        if(orderColumn != null && orderDirection != null){
            order = Convert.concatObj(" ORDER BY ", orderColumn, " ", orderDirection);
        }else{
            order = "";
        }
        
        final String sql = Convert.concatObj("SELECT ", cols, " FROM ", "diagnosticscmd", where, order);
        LogWriter.db.debug("load ", "diagnosticscmd", "; sql = ", sql, "\n");
        Collection<DiagnosticsCommandInfo> results;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            // The list is created only after the query succeeds, so a failure exits through an
            // exception and no partial list is returned.
            results = new LinkedList<>();
            while (rs.next()) {
                // The type comes from the dType parameter instead of column 5, which the WHERE
                // clause already restricts to that same type number; column 5 is never read.
                DiagnosticsCommandInfo cmd = new DiagnosticsCommandInfo(dType);
                cmd.setId(rs.getLong(1));
                cmd.setCpeId(rs.getLong(2));
                cmd.setOwner(rs.getInt(3));
                cmd.setUser(getStringTrimmed(rs, 4, true));
                cmd.setDState(rs.getInt(6));
                cmd.setTimeStart(getDate(rs, 7));
                cmd.setTimeEnd(getDate(rs, 8));
                results.add(cmd);
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error(Convert.concatObj("error. sql = ", sql), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.getdatamodel", "diagnosticscmd"), se.toString());
        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("error. sql = ", sql), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.systemgetdatamodel", "diagnosticscmd"), e.toString());
        } finally {
            // Runs on success and failure alike, so the statement, the result set and the pooled
            // connection are released even when the query throws.
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
        LogWriter.db.debug("Finish.");
        return results;
    }

    /**
     * Splits cols on commas and compares trimmed names case-insensitively, returning the spelling
     * from cols; for example "HostId" returns "hostid" and "foo" returns null.
     */
    private static String matchColumn(String cols, String name) {
        String wanted = name.trim();
        for (String col : cols.split(",")) {
            if (col.trim().equalsIgnoreCase(wanted)) {
                return col.trim();
            }
        }
        return null;
    }

    /**
     * Accepts only ASC or DESC in any letter case, ignoring surrounding whitespace, and returns
     * the upper-case keyword, or null for anything else.
     */
    private static String matchDirection(String type) {
        String wanted = type.trim();
        if ("ASC".equalsIgnoreCase(wanted)) {
            return "ASC";
        }
        if ("DESC".equalsIgnoreCase(wanted)) {
            return "DESC";
        }
        return null;
    }

    /**
     * Add to DB new DiagnosticsCommandInfo
     * @param cmd entry to add
     * @return DiagnosticsCommandInfo id in DB
     * @throws CyberixException 
     */
    public static long addNewCommand(DiagnosticsCommandInfo cmd) throws CyberixException {
        Connection conn = null;
        PreparedStatement stat = null;
        ResultSet generatedKeys = null;
        OraclePreparedStatement ostat = null;
        String sql =
                Convert.concatObj("INSERT INTO ", "diagnosticscmd", " ( hostid, owner, user_name, dtype, dstate ) VALUES ( ?, ?, ?, ?, ? )");
        // On Oracle, the RETURNING clause adds a sixth bind parameter that receives the new id; it
        // is registered further down.
        if (Par.DB_ACS_TYPE_ORACLE) {
            sql = sql.concat(" RETURNING id INTO ?");
        }
        LogWriter.db.debug("sql=", sql, "\n");
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            if (Par.DB_ACS_TYPE_ORACLE) {
                stat = conn.prepareStatement(sql);
            } else {
                // Other databases are asked to report the generated key instead of using a
                // RETURNING clause.
                stat = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            }
            stat.setLong(1, cmd.getCpeId());
            // A missing owner is stored as 0.
            if (cmd.getOwner() == null) {
                stat.setInt(2, 0);
            } else {
                stat.setInt(2, cmd.getOwner().getNumber());
            }
            if (cmd.getUser() != null) {
                // The user name is passed through checkStr with 64 as the limit; a null user is
                // stored as SQL NULL.
                stat.setString(3, checkStr(cmd.getUser(), 64));
            } else {
                stat.setNull(3, Types.VARCHAR);
            }
            stat.setInt(4, cmd.getDType().getNumber());
            // A new command always starts in ACSDiagState_none, whatever state the cmd object
            // holds.
            stat.setInt(5, ACSDiagState.ACSDiagState_none.getNumber());
            if (Par.DB_ACS_TYPE_ORACLE) {
                ostat = (OraclePreparedStatement) stat;
                // The return parameter is numbered 6 because the five inserted values occupy
                // positions 1 to 5.
                ostat.registerReturnParameter(6, Types.INTEGER);
            }
            int rs = stat.executeUpdate();
            // If no row was inserted, a CyberixException is raised, and the catch below rethrows
            // it unchanged.
            if (rs <= 0) {
                throw new CyberixException ("Creating DiagnosticsCommand item failed, no rows affected.");
            }
            if (Par.DB_ACS_TYPE_ORACLE) {
                generatedKeys = ostat.getReturnResultSet();
            } else {
                generatedKeys = stat.getGeneratedKeys();
            }
            // The first column of the key result set is taken as the id and stored into cmd, so
            // the caller's object carries the id as well as the return value.
            if (generatedKeys.next()) {
                long cmdId = generatedKeys.getLong(1);
                cmd.setId(cmdId);
            } else {
                throw new CyberixException ("Creating DiagnosticsCommand failed, no generated key obtained.");
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            // Non-Cyberix failures are logged with the command and the SQL, then wrapped in a
            // CyberixException that carries the original message.
            LogWriter.db.error(Convert.concatObj("SQL error: DiagnosticsCommand = ", cmd, "; sql = ", sql), e);
            throw new CyberixException(e, "SQL error: ", e.getMessage());
        } finally {
            Utils.closeSql(stat, generatedKeys);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
        return cmd.getId();
    }
    /**
     * Update CpeId of command in DB 
     * @param cmd command to update
     * @throws CyberixException 
     */
    public static void updateCommandCpeId(DiagnosticsCommandInfo cmd) throws CyberixException {
        Connection conn = null;
        PreparedStatement stat = null;
        // Only hostid changes; the state, the times and the other columns keep their values.
        String sql = Convert.concatObj("UPDATE ", "diagnosticscmd", " SET hostid = ? WHERE id = ? ");
        LogWriter.db.debug("sql=", sql, "\n");
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.prepareStatement(sql);
            stat.setLong(1, cmd.getCpeId());
            stat.setLong(2, cmd.getId());
            int rs = stat.executeUpdate();
            if (rs <= 0) {
                // When no row has this id, the update counts zero rows and raises a
                // CyberixException with code 300.
                throw new CyberixException (300, Msg.getMessage("acs.database.error.ippingstorage.datanotchanged", cmd.getId()));
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            LogWriter.db.error("SQL error: ", e);
            throw new CyberixException(e, "SQL error: ", e.getMessage());
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
    }
    /**
     * Delete DiagnosticCommand from DB
     * @param cmd command to delete
     * @throws CyberixException 
     */
    public static void deleteCommand(DiagnosticsCommandInfo cmd) throws CyberixException {
        Connection conn = null;
        PreparedStatement stat = null;
        // The id is a long written into the SQL text rather than bound, so this statement has no
        // parameters to set.
        String sql = Convert.concatObj("DELETE FROM ", "diagnosticscmd", " WHERE id = ", cmd.getId());
        LogWriter.db.debug("sql=", sql, "\n");
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.prepareStatement(sql);
            int rs = stat.executeUpdate();
            // Deleting an id that does not exist counts as a failure.
            if (rs <= 0) {
                throw new CyberixException("Delete DiagnosticsCommand item failed, no rows affected.");
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            LogWriter.db.error("SQL error: ", e);
            throw new CyberixException(e, "SQL error: ", e.getMessage());
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
        
    }

    /**
     * Reset DiagnosticsState to ACSDiagState_none in DB
     * @param cmd command to reset
     * @throws CyberixException 
     */
    public static void resetCommandDState(DiagnosticsCommandInfo cmd) throws CyberixException {
        Connection conn = null;
        PreparedStatement stat = null;
        // Only dstate is rewritten, leaving hostid, user and times intact.
        String sql = Convert.concatObj("UPDATE ", "diagnosticscmd", " SET dstate = ? "
                + " WHERE id = ? ");
        LogWriter.db.debug("sql=", sql, "\n");
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.prepareStatement(sql);
            // This is the same state that addNewCommand writes for a fresh command.
            stat.setInt(1, ACSDiagState.ACSDiagState_none.getNumber());
            stat.setLong(2, cmd.getId());
            int rs = stat.executeUpdate();
            if (rs <= 0) {
                throw new CyberixException (300, Msg.getMessage("acs.database.error.ippingstorage.datanotchanged", cmd.getId()));
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            LogWriter.db.error("SQL error: ", e);
            throw new CyberixException(e, "SQL error: ", e.getMessage());
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
    }
}
