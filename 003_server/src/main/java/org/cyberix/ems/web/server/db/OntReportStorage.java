/*
 * Writes and reads ONT operation reports in the REPORT table of the ONT database. Reads join each
 * report with its ONT row so the device MAC can be shown and filtered on. Callers pass a ready SQL
 * tail (WHERE/ORDER part) that is appended after that join, and the count uses the same join so
 * its total matches the listed rows. Methods take a connection from ConnectionsDB and hand it back
 * in finally, except the CSV export, which closes it through try-with-resources. SQL errors become
 * WrongDbException and other failures SystemErrorException or CyberixException, while a
 * CyberixException raised inside is rethrown unchanged.
 */
package org.cyberix.ems.web.server.db;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.OperState;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.ICsvFormatter;
import org.cyberix.ems.web.common.ont.FwOntOperation;
import org.cyberix.ems.web.common.ont.fw.FwOntField;
import org.cyberix.ems.web.common.ont.report.FwOntReportField;
import org.cyberix.ems.web.common.ont.report.FwOntReportInfo;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

public class OntReportStorage extends CyberixStorage {

    /**
     * Count of reports matching the filter
     */
    public static Integer getSize(String sqlFilter, Logger logger) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        Integer result;
        try {
            conn = ConnectionsDB.getInstance().getOntConnection();
            // The same join as the list, so filters on ONT columns (MAC, version) count the listed rows
            String sql = String.format("select count(*) from %s LEFT JOIN (%s) ON (%s.ONT_ID = %s.ID) %s", "REPORT", "ONT",
                "REPORT", "ONT", sqlFilter);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            // count(*) always yields exactly one row, so next() is not checked before reading
            // column 1.
            rs.next();
            result = rs.getInt(1);
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error("err", se);
            throw new WrongDbException(null, "SQL error :\n", se);
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "System error :\n", e);
        } finally {
            Utils.closeSql(stat, rs);
            // Runs even when getOntConnection itself failed, so conn may still be null at this
            // point.
            ConnectionsDB.getInstance().returnOntConnection(conn);
        }
        return result;
    }

    /**
     * Выбираем объекты пачками и сразу записываем в файл.
     */
    public static void getAndSaveToFile(FieldFilterManager sqlFilterManager, String fileName, Vector headerFields) throws CyberixException {
        // The version filter is rewritten before getSqlWhere is called, so the WHERE text built
        // below already holds the reformatted form.
        DBTools.reformatStrVersionFilter(sqlFilterManager);
        String sqlFilter = sqlFilterManager.getSqlWhere();
        sqlFilter = sqlFilter.replace(" BY ID ", " BY REPORT.ID "); // без префикса неоднозначно, т.к. есть
                                                                    // поле такое же и в ONT
        sqlFilter = sqlFilter.replace(", ID ", ", REPORT.ID ");
        String sql = String.format("select * from %s LEFT JOIN (%s) ON (%s.ONT_ID = %s.ID) %s;", "REPORT", "ONT", "REPORT", "ONT", sqlFilter);
        File tmp = new File(fileName);
        // The file is created or overwritten. Writer and connection are closed automatically in
        // reverse order, also when an exception leaves the block.
        try (FileWriter writer = new FileWriter(tmp);
                Connection conn = ConnectionsDB.getInstance().getOntConnection()) {
            FwOntReportInfo result;
            // The same headerFields list drives the header and every row, so the columns line up;
            // ';' is the separator in both.
            writer.append(CommonTools.createCsvHeader(headerFields, ';'));
            writer.append('\n');
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            // Asks for a forward-only, read-only cursor, which is all the single pass below needs.
            try(Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
                stat.setFetchDirection(ResultSet.FETCH_FORWARD);
                try (ResultSet rs = stat.executeQuery(sql)) {
                    // Each call moves the cursor one row and returns null once rows run out, which
                    // ends the loop; an empty result leaves a file with only the header line.
                    while ((result = createOneOntReportObject(rs)) != null) {
                        ICsvFormatter infoObj = result;
                        writer.append(infoObj.getCsvReport(headerFields, ';'));
                        writer.append('\n');
                    }
                }
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error("err", se);
            throw new WrongDbException(null, "SQL error :\n", se);
        } catch (Exception e) {
            // The SQL text is logged so a failing filter can be seen in the log.
            LogWriter.db.error("sql: "+sql, e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
    }

    /**
     * Removes every report row with no filter and returns the number of deleted rows reported by
     * executeUpdate.
     */
    public static int deleteAll(Logger logger) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        int size = 0;
        try {
            conn = ConnectionsDB.getInstance().getOntConnection();
            String sql = String.format("delete from %s", "REPORT");
            stat = conn.createStatement();
            size = stat.executeUpdate(sql);
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error("err", se);
            throw new WrongDbException(null, "SQL error :\n", se);
        } catch (Exception e) {
            logger.error("Delete lines error: ", e);
            // Failures other than SQL errors are reported with the message for deleting old
            // entries.
            throw new CyberixException(e, Msg.getMessage("pon.fw.ont.update.delete_old.error", e));
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnOntConnection(conn);
        }
        return size;
    }

    /**
     * Loads every report matching the SQL tail into memory at once; for large exports
     * getAndSaveToFile writes rows one by one instead.
     */
    public static Vector<FwOntReportInfo> get(String sqlFilter, Logger logger) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        String sql = null;
        Vector<FwOntReportInfo> result;
        try {
            conn = ConnectionsDB.getInstance().getOntConnection();
            // без префикса неоднозначно, т.к. есть поле такое же и в ONT
            sqlFilter = sqlFilter.replace(" BY ID ", " BY REPORT.ID ");
            sqlFilter = sqlFilter.replace(", ID ", ", REPORT.ID ");
            // нужно смотреть в таблице MAC из ONT
            sql = String.format("select * from %s LEFT JOIN (%s) ON (%s.ONT_ID = %s.ID) %s;", "REPORT", "ONT",
                "REPORT", "ONT", sqlFilter);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            // Reads the whole cursor here, before finally closes the statement and returns the
            // connection.
            result = createOntReportObject(rs);
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error("sql: "+sql, se);
            // Only the message text of the SQL exception is passed on here, while the other
            // methods pass the exception itself.
            throw new WrongDbException(null, "SQL error :\n", se.getMessage());
        } catch (Exception e) {
            logger.error("sql: "+sql, e);
            throw new SystemErrorException(e, "System error :\n", e);
        } finally {
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnOntConnection(conn);
        }
        return result;
    }

    /**
     * Create object for ONT report
     * 
     * @param rs    ResultSet
     * @return Object of ONT report
     * @throws CyberixException 
     */
    private static FwOntReportInfo createOneOntReportObject(ResultSet rs) throws CyberixException {
        FwOntReportInfo ontReportInfo = null;
        if (rs == null) {
            return null;
        }
        try {
            // Consumes at most one row per call; when no row is left, ontReportInfo stays null and
            // null is returned.
            if (rs.next()) {
                ontReportInfo = new FwOntReportInfo();
                ontReportInfo.setId(rs.getInt(FwOntReportField.ID.toString()));
                ontReportInfo.setDate(rs.getTimestamp(FwOntReportField.DATE.toString()));
                ontReportInfo.setOntId(rs.getInt(FwOntReportField.ONT_ID.toString()));
                // MAC comes from the ONT side of the LEFT JOIN, so it is null when the report's
                // ONT_ID has no matching ONT row.
                ontReportInfo.setOntMac(rs.getString(FwOntField.MAC.toString()));
                ontReportInfo.setErrorMsg(rs.getString(FwOntReportField.ERROR_MESSAGE.toString()));
                int operationCode = rs.getInt(FwOntReportField.OPERATION.toString());
                // Stored numeric codes are turned into enum values through getByNumber; the result
                // code below is handled the same way with OperState.
                ontReportInfo.setOperation(FwOntOperation.getByNumber(operationCode));
                int resultCode = rs.getInt(FwOntReportField.RESULT_CODE.toString());
                ontReportInfo.setCode(OperState.getByNumber(resultCode));
            }
        } catch (Exception ex) {
            // Any failure, SQL errors included, is wrapped with only its message, so the original
            // stack trace is not kept.
            throw new CyberixException(ex.getMessage());
        }
        return ontReportInfo;
    }

    /**
     * Create objects for ONT report
     * 
     * @param rs    ResultSet
     * @return Objects of ONT report
     * @throws CyberixException 
     */
    private static Vector<FwOntReportInfo> createOntReportObject(ResultSet rs) throws CyberixException {
        // A null ResultSet gives null, while a ResultSet with no rows gives an empty Vector.
        if (rs == null) {
            return null;
        }
        Vector<FwOntReportInfo> list = new Vector<FwOntReportInfo>();
        try {
            while (rs.next()) {
                // Same column mapping as createOneOntReportObject; a change to one should be made
                // in both.
                FwOntReportInfo ontReportInfo = new FwOntReportInfo();
                ontReportInfo.setId(rs.getInt(FwOntReportField.ID.toString()));
                ontReportInfo.setDate(rs.getTimestamp(FwOntReportField.DATE.toString()));
                ontReportInfo.setOntId(rs.getInt(FwOntReportField.ONT_ID.toString()));
                ontReportInfo.setOntMac(rs.getString(FwOntField.MAC.toString()));
                ontReportInfo.setErrorMsg(rs.getString(FwOntReportField.ERROR_MESSAGE.toString()));
                int operationCode = rs.getInt(FwOntReportField.OPERATION.toString());
                ontReportInfo.setOperation(FwOntOperation.getByNumber(operationCode));
                int resultCode = rs.getInt(FwOntReportField.RESULT_CODE.toString());
                ontReportInfo.setCode(OperState.getByNumber(resultCode));
                list.add(ontReportInfo);
            }
        } catch (Exception ex) {
            throw new CyberixException(ex.getMessage());
        }
        return list;
    }

    /**
     * Inserts one new report row. ID is not in the column list, so its value is left to the table.
     * A null argument is ignored without error.
     */
    public static void set(FwOntReportInfo ontReportInfo, Logger logger) throws CyberixException {
        if (ontReportInfo == null) {
            return;
        }
        // new report
        PreparedStatement prepStat = null;
        // Taken before the try, so a failure here propagates directly, without the wrapping and
        // connection return below.
        Connection conn = ConnectionsDB.getInstance().getOntConnection();
        String sql = String.format(
            "INSERT INTO %s ( DATE, ERROR_MESSAGE, ONT_ID, OPERATION, RESULT_CODE ) "
            + " VALUES ( ?, ?, ?, ?, ? )", "REPORT");
        try {
            prepStat = conn.prepareStatement(sql);
            Date date = ontReportInfo.getDate();
            if (date == null) { // no date given - use current time
                date = new Date();
            }
            // The java.util.Date is converted through epoch milliseconds.
            prepStat.setTimestamp(1, new Timestamp(date.getTime()));
            String errorMsg = ontReportInfo.getErrorMsg();
            if (errorMsg == null) {
                prepStat.setNull(2, java.sql.Types.VARCHAR);
            } else {
                // Text is passed through checkStr with the size of the ERROR_MESSAGE column.
                prepStat.setString(2, checkStr(errorMsg, FwOntReportField.ERROR_MESSAGE.getStrFieldSize()));
            }
            long ontId = ontReportInfo.getOntId();
            // Negative ids are rejected with code 3000 before anything is written; 0 is still
            // accepted.
            if(ontId < 0) {
                throw new CyberixException(3000, Msg.getMessage("pon.fw.ont.update.add.error.wrong_ont_id", ontId));
            }
            prepStat.setLong(3, ontId);
            // Operation and code must be set; a null there throws a NullPointerException, which
            // the generic catch turns into SystemErrorException.
            prepStat.setInt(4, ontReportInfo.getOperation().getNumber());
            prepStat.setInt(5, ontReportInfo.getCode().getNumber());
            prepStat.executeUpdate();
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error("err", se);
            throw new WrongDbException(null, "SQL error :\n", se);
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "System error : ", e);
        } finally {
            Utils.closeSql(prepStat, null);
            ConnectionsDB.getInstance().returnOntConnection(conn);
        }
    }
}
