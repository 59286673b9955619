/*
 * Reads and writes name/value rows in the diagnosticsdata table, each tied to a command id.
 * getDataListForCmdId loads every row belonging to one command. saveDiagnosticsDataInfo inserts a
 * row, or overwrites its value when the insert hits an existing key. Both methods borrow a
 * connection from the ConnectionsDB command pool, return it in finally, and convert failures into
 * Cyberix exceptions.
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

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.DiagnosticsDataInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * The class is used for reading and writing diagnostics data in the DB.
 */
public class DiagnosticsDataStorage extends CyberixStorage {
    /**
     * Get list of DiagnosticsData for dcmdId from DB
     * @param dcmdId command ID
     * @return collection of data
     * @throws CyberixException 
     */
    public static Collection<DiagnosticsDataInfo> getDataListForCmdId(long dcmdId) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        DiagnosticsDataInfo data = null;
        // %d formats the long as plain digits, so the clause holds only the number; for example 42
        // gives " WHERE (dcmd_id = 42)".
        final String where = String.format(" WHERE (dcmd_id = %d)", dcmdId);
        final String sql = Convert.concatObj("SELECT dcmd_id, name, value FROM ", "diagnosticsdata", where);
        LogWriter.db.debug("load ", "diagnosticsdata", "; sql = ", sql, "\n");
        Collection<DiagnosticsDataInfo> results;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            results = new LinkedList<>();
            while (rs.next()) {
                // The name in column 2 goes to the constructor, and the command id and value are
                // set afterwards.
                data = new DiagnosticsDataInfo(rs.getString(2));
                data.setCmdId(rs.getLong(1));
                data.setValue(rs.getString(3));
                results.add(data);
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error(Convert.concatObj("error. sql = ", sql), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.getdatamodel", "diagnosticsdata"), se.toString());
        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("error. sql = ", sql), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.systemgetdatamodel", "diagnosticsdata"), e.toString());
        } finally {
            // Closing and returning the connection here runs whether or not the query succeeded.
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
        LogWriter.db.debug("Finish.");
        return results;
    }
    /**
     * Save entry DiagnosticsData in DB
     * if entry already exist - update it
     * @param data entry to save
     * @throws CyberixException 
     */
    public static void saveDiagnosticsDataInfo(DiagnosticsDataInfo data) throws CyberixException {
        Connection conn = null;
        PreparedStatement stat = null;
        // The value is bound twice, as parameter 3 for the insert and parameter 4 for the update
        // branch, because the statement uses it in both places.
        String sql =
                Convert.concatObj("INSERT INTO ", "diagnosticsdata",
                " ( dcmd_id, name, value ) VALUES ( ?, ?, ? ) ON DUPLICATE KEY UPDATE value = ?");
        LogWriter.db.debug("sql=", sql, "\n");
        try {
            conn = ConnectionsDB.getInstance().getConnectionCmds();
            stat = conn.prepareStatement(sql);
            stat.setLong(1, data.getCmdId());
            stat.setString(2, data.getName());
            // A null value is written as SQL NULL in both positions, so the insert and the update
            // branch behave the same.
            if (data.getValue() != null) {
                stat.setString(3, data.getValue());
                stat.setString(4, data.getValue());
            } else {
                stat.setNull(3, Types.VARCHAR);
                stat.setNull(4, Types.VARCHAR);
            }
            int rs = stat.executeUpdate();
            // A result of zero counted rows is reported as a failed save.
            if (rs <= 0) {
                throw new CyberixException("Saving DiagnosticsData item failed, no rows affected.");
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("SQL error: DiagnosticsData = ", data, "; sql = ", sql), e);
            throw new CyberixException(e, "SQL error: ", e.getMessage());
        } finally {
            // The one-argument closeSql form is used because this method opens no result set.
            Utils.closeSql(stat);
            ConnectionsDB.getInstance().returnConnectionCmds(conn);
        }
    }
}
