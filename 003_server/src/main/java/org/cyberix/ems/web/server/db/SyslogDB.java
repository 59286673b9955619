/*
 * Reads, counts, exports and deletes rows of the syslog table SystemEvents. Most methods take a
 * pooled connection from ConnectionsDB, record their SQL with setSqlInfo, run it and release the
 * connection in finally or try-with-resources. getSyslog and hasSyslog instead work on a Statement
 * the caller owns and never close it. CyberixException raised inside a method passes through
 * unchanged; SQL failures become WrongDbException or CyberixException, and anything else becomes
 * SystemErrorException. deleteOldSyslog chooses between truncating daily partitions and a
 * timestamp-bounded DELETE.
 */
package org.cyberix.ems.web.server.db;

import com.opencsv.ResultSetHelperService;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.AlertsLanguageLabel;
import org.cyberix.ems.web.common.syslog.SyslogField;
import org.cyberix.ems.web.common.syslog.SyslogMessCyberix;
import org.cyberix.ems.web.common.syslog.SyslogPriority;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.tools.CyberixCSVWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Utilites for access to syslog db
 */
public class SyslogDB extends CyberixStorage {
    /**
     * This table name is used in every statement in this class.
     */
    public static final String CYBERIX_SYSLOG_TABLE_NAME = "SystemEvents";
    /**
     * This prefix is handed to DBTools to match and build daily partition names.
     */
    public static final String PART_NAME_PREFIX = "p";

    /**
     * clears all or selected syslog
     * @param sqlFilter - condition for selecting log messages
     * @return the number of cleans rows in the table SystemEvents
     * @throws CyberixException - errors during syslog cleaning
     */
    public static int clearSyslog(String sqlFilter) throws CyberixException {
        // sql is declared outside the try so the catch block can log the statement that failed.
        String sql = null;
        Connection conn = null;
        Statement stat = null;
        int rs = -1;
        try {
            conn = ConnectionsDB.getInstance().getSyslogConnection();
            // sqlFilter is appended verbatim after the table name, so it must be a complete clause
            // such as a WHERE condition; otherwise every row is deleted.
            sql = String.format("DELETE FROM %s %s;", CYBERIX_SYSLOG_TABLE_NAME, sqlFilter);
            setSqlInfo(conn, sql);

            stat = conn.createStatement();

            // executeUpdate returns the number of deleted rows, which becomes the result. Every
            // failure path throws, so -1 is never returned.
            rs = stat.executeUpdate(sql);
        } catch (CyberixException ee) {
            // A CyberixException from inside the try is rethrown without wrapping; only other
            // exceptions are logged and wrapped.
            throw ee;
        } catch (Exception e) {
            LogWriter.db.error(sql, e);
            throw new SystemErrorException(e, "System error while syslog cleaning:\n", e);
        } finally {
            Utils.closeSql(stat, null);
            // The connection goes back to the pool whether or not the delete succeeded.
            ConnectionsDB.getInstance().returnSyslogConnection(conn);
        }
        return rs;
    }

    /**
     * Finds the total number of records in the table SystemEvents
     * @return count of number of records.
     * @throws CyberixException - errors during requests.
     */
    public static Integer getRowCount(String sqlFilter, String tableName) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        try {
            conn = ConnectionsDB.getInstance().getSyslogConnection();
            // Only the filter and table name are recorded here; the count itself comes from
            // CyberixStorage.getRowCount using the statement created below.
            setSqlInfo(conn, sqlFilter + "/" + tableName);
            stat = conn.createStatement();
            // The value is returned from inside the try, but the finally block still closes the
            // statement and returns the connection first.
            return CyberixStorage.getRowCount(sqlFilter, tableName, stat);
        } catch (CyberixException ee) {
            throw ee;
        } catch(Exception e) {
            throw new SystemErrorException(e, "System error while syslog size getting: \n", e);
        } finally {
            Utils.closeSql(stat);
            ConnectionsDB.getInstance().returnSyslogConnection(conn);
        }
    }

    /**
     * returns all syslog from Database
     * @param sqlFilter         - part of SQL request with fields and values used as filter
     * @return array of vectors with whole SystemEvents table
     * @throws CyberixException - errors during messages list creating
     */
    public static Vector<SyslogMessCyberix> getSyslog(String sqlFilter,
                                                    Statement stat,
                                                    Logger logger) throws CyberixException {
        String sql = null;
        ResultSet rs = null;
        try {
            // sqlFilter is appended verbatim, so the caller supplies any WHERE, ORDER or LIMIT
            // text.
            sql = String.format("select * from %s %s;",
                    CYBERIX_SYSLOG_TABLE_NAME, sqlFilter);
            rs = stat.executeQuery(sql);
            // Rows are converted by createSyslogs. Only the result set is closed below; the
            // caller's statement stays open.
            return createSyslogs(rs);
        } catch (SQLException se) {
            logger.error(sql, se);
            // JDBC errors are reported as WrongDbException, and anything else, including
            // conversion failures, as SystemErrorException.
            throw new WrongDbException(null, "SQL error while syslog size getting: \n", se);
        } catch(Exception e) {
            logger.error(sql, e);
            throw new SystemErrorException(e, "System error while syslog size getting: \n", e);
        } finally {
            Utils.closeSql(null, rs);
        }
    }

    /**
     * This method checks a communication channel with given IP
     * based on the presence of records in the table SystemEvents
     * @param hostIp - DNS or IP address from which you want to download syslog
     * @return true - if table has records with the specified value of FromHostIp
     * @throws CyberixException - errors during receipt of syslog
     */
    public static boolean hasSyslog(String hostIp, Statement stat, Logger logger) throws CyberixException {
        String sql = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The query selects the ID of at most one row whose FromHostIp equals MySQL's
            // INET_ATON of the bound address; limit 0,1 stops after the first match.
            sql = String.format("select %s from %s where %s=INET_ATON(?) limit 0,1;",
                    SyslogField.ID.name(), CYBERIX_SYSLOG_TABLE_NAME, SyslogField.FromHostIp);
            // host address is bound as a parameter, not inserted into the SQL text
            ps = stat.getConnection().prepareStatement(sql);
            ps.setString(1, hostIp);
            rs = ps.executeQuery();
            // The result is true exactly when at least one matching row exists.
            return rs.next();
        } catch (SQLException se) {
            logger.error(sql, se);
            throw new WrongDbException(null, "SQL error while syslog checking: \n", se);
        } catch(Exception e) {
            logger.error(sql, e);
            throw new SystemErrorException(e, "System error while syslog checking: \n", e);
        } finally {
            // The prepared statement and its result set are closed here, but the caller's
            // statement and connection stay open.
            Utils.closeSql(ps, rs);
        }
    }

    /**
     * returns  syslog from Database to file and writes all the data from
     *
     * @param sqlFilter         - part of SQL request with fields and values used as filter
     * @param fileName          - full name of file to saving CSV
     * @throws CyberixException   (subclasses of {@link CyberixException})
     */
    public static void getSyslogAndSaveToFile(FieldFilterManager sqlFilter, String fileName) throws CyberixException {
        // delete previous version of file
        File myFile = new File(fileName);
        // Any old file is removed first, even if the export is refused below. The return value of
        // delete is not checked.
        if(myFile.exists()) {
            try {
                myFile.delete();
            } catch (Exception ex) {
                LogWriter.file.error("Can't delete file " + fileName, ex);
            }
        }

        // When reading syslog from SQL is disabled in the configuration, the export is refused
        // with a language label; by this point the old file is already gone.
        if(!Server.getInstance().getConfig().getCommonConfig().isUseSyslogFromSQLdb()) {
            throw new CyberixException(AlertsLanguageLabel.SYSLOG_NOT_USED.getName());
        }

        // Create fields for SQL request
        ArrayList<SyslogField> cols = SyslogField.getCsvFields();
        // The fields are joined into a comma-separated select list; for example, three fields give
        // "a,b,c". The same cols list later builds the header, so header and columns stay in the
        // same order.
        StringBuilder fields = new StringBuilder();
        for (SyslogField f : cols) {
            if(fields.length() > 0) {
                fields.append(",");
            }
            fields.append(f.getSql());
        }

        //convert display character strings to SQL character strings
        for (FieldFilter filter : sqlFilter.getFilters()) {
            // The caller's filters are changed in place: a priority filter's display name is
            // replaced by the SyslogPriority found by getByName.
            if (filter.getDbField().endsWith(SyslogField.Priority.toString())) {
                String tempValue = filter.getValue().toString();
                filter.setValue(SyslogPriority.getByName(tempValue));
            }
            if (filter.getDbField().endsWith(SyslogField.Message.toString())) {
                // Message and host-IP filters always get these commands, whatever command the
                // caller set.
                filter.setCmd(FieldCmd.LIKE_ALL);
            }
            if (filter.getDbField().endsWith(SyslogField.FromHostIp.toString())) {
                filter.setCmd(FieldCmd.EQ_IP_AS_INT);
            }
        }

        // The order is set before getSqlWhere is read below, so the generated clause is built
        // after it.
        sqlFilter.setOrder("ID", SortOrder.UNSORTED);

        //prepare request
        String sqlPattern = "select %s from %s %s";
        String sqlRequest = String.format(sqlPattern, fields, CYBERIX_SYSLOG_TABLE_NAME, sqlFilter.getSqlWhere());
        ResultSetHelperService helper = new ResultSetHelperService();
        // Date and time columns are written to the CSV in this pattern.
        helper.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");

        // This connection is closed by try-with-resources rather than handed to
        // returnSyslogConnection.
        try (Connection conn = ConnectionsDB.getInstance().getSyslogConnection();){
            // get save request in log file
            setSqlInfo(conn, sqlRequest);

            //create forward-only, read-only statement with minimal fetch size
            // to stream rows instead of preloading all data in memory
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            try (Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);) {
                stat.setFetchDirection(ResultSet.FETCH_FORWARD);
                // With a forward-only, read-only statement, MySQL Connector/J treats a fetch size
                // of Integer.MIN_VALUE as a request to stream rows one at a time.
                stat.setFetchSize(Integer.MIN_VALUE);

                // execute request
                try (ResultSet rs = stat.executeQuery(sqlRequest);
                     FileWriter fileWriter = new FileWriter(fileName);
                     CyberixCSVWriter csvWriter = new CyberixCSVWriter(fileWriter, ';', '"', '"', "\n");) {
                    // The helper configured above controls how each column value, including dates,
                    // is turned into text.
                    csvWriter.setResultService(helper);

                    //write header line to file
                    String[] headerLines = CommonTools.createCsvHeaderArray(cols);
                    // The header line is written before any data row.
                    csvWriter.writeHeadLines(headerLines, false);

                    //write other data to file
                    csvWriter.writeAll(rs, false, true, false);
                } // autoclose
            } // autoclose
        } // autoclose
        catch (SQLException se) {
            LogWriter.db.error("err", se);
            // SQL errors become a plain CyberixException here, unlike WrongDbException elsewhere.
            // I/O errors from FileWriter fall to the next catch.
            throw new CyberixException(null, "SQL error while syslog saving: \n", se);
        }
        catch (Exception e) {
            LogWriter.db.error("err", e);
            throw new SystemErrorException(e, "System error while syslog saving:\n", e);
        }
    }

    /**
     * Creates vector of {@link SyslogMessCyberix} based on data in ResultSet
     * @param rs data container to be parsed
     * @return ready for storage of data in vector elements
     * @throws CyberixException
     */
    private static Vector<SyslogMessCyberix> createSyslogs(ResultSet rs) throws CyberixException {
        // A null result set yields null, not an empty vector.
        if(rs == null) {
            return null;
        }
        Vector<SyslogMessCyberix> list = new Vector<>();
        try {
            while (rs.next()) {
                SyslogMessCyberix syslogMessCyberix = new SyslogMessCyberix();
                syslogMessCyberix.setId(rs.getLong("ID"));
                syslogMessCyberix.setReceivedAt(rs.getTimestamp("ReceivedAt"));
                syslogMessCyberix.setDeviceReportedTime(rs.getTimestamp("DeviceReportedTime"));
                syslogMessCyberix.setFacility(rs.getInt("Facility"));

                try {
                    // If getByNumber fails for a stored priority, the message falls back to
                    // LOG_DEBUG instead of aborting the whole list.
                    syslogMessCyberix.setPriority(SyslogPriority.getByNumber(rs.getInt("Priority")));
                } catch (Exception ex) {
                    syslogMessCyberix.setPriority(SyslogPriority.LOG_DEBUG);
                }

                syslogMessCyberix.setFromHost(rs.getString("FromHost"));
                syslogMessCyberix.setMessage(rs.getString("Message"));
                syslogMessCyberix.setSysLogTag(rs.getString("SysLogTag"));
                // InetAddress.getByName parses a literal address without a lookup but may resolve
                // a host name through DNS; the stored value is the resulting textual address.
                syslogMessCyberix.setFromHostIp(InetAddress.getByName(rs.getString("FromHostIp")).getHostAddress());
                list.add(syslogMessCyberix);
            }
            return list;
        } catch (Exception ex) {
            // A failure on any single row discards the whole list, and only the original message
            // text is kept.
            throw new CyberixException(ex.getMessage());
        }
    }

    /**
     * Removes messages that were sent before the min data.
     * Partitions are truncated when the table is partitioned and MySQL is not 5.1
     *
     * @param minDate   - messages earlier which will be removed from table SystemEvents
     * @param logger      - target to debug
     */
    public static int deleteOldSyslog(Date minDate, Logger logger) throws CyberixException {

        // updateSize stays 0 on the partition path because the result of the truncate is not read.
        int updateSize = 0; // result
        String sql  = null; // var for error message
        boolean is_parted;  // parts are used or not
        boolean useDelete = true; // if partition can't be used then use delete
        String version;     // actual MySQL version

        // This first connection is used only to get the version and check for partitions. It is
        // closed before the deletion, which opens a second connection.
        try (Connection conn = ConnectionsDB.getInstance().getSyslogConnection()){
            version = DBTools.getMysqlVersion(conn, logger);
            is_parted = DBTools.checkDaylyPartitions(PART_NAME_PREFIX, CYBERIX_SYSLOG_TABLE_NAME, conn, logger);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, AlertsLanguageLabel.GET_MYSQL_VERS_ERROR.getName(), ":\n", e);
        }

        // check version
        if(is_parted && !version.startsWith("5.1")) {
            //check borders for partitioning
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // The cutoff is now minus 28 days minus one minute. If it is 12:00 now, the cutoff is
            // 11:59 twenty-eight days ago, and any earlier minDate returns 0 with nothing removed.
            cal.add(Calendar.DAY_OF_MONTH, -28);
            cal.add(Calendar.MINUTE, -1);
            if (minDate.before(cal.getTime())) {
                return 0;
            }

            // make list of partitions for deleting
            String parted_list = DBTools.getDayListBeforeDate(minDate, PART_NAME_PREFIX, logger);
            // If no partition list could be built, the method logs the problem and deletes
            // nothing.
            if (parted_list == null) {
                logger.error("Can't get list of partitions to removing. Exit.");
                return 0;
            }
            // make valid sql for partitions using
            sql = Convert.concatObj("ALTER TABLE ", CYBERIX_SYSLOG_TABLE_NAME, " TRUNCATE PARTITION ", parted_list);
            useDelete = false;
        }

        try (Connection conn = ConnectionsDB.getInstance().getSyslogConnection()) {
            if (useDelete) {
                // Rows with ReceivedAt strictly before minDate are removed; minDate is bound as a
                // parameter, not inserted into the text.
                sql = Convert.concatObj("DELETE FROM ", CYBERIX_SYSLOG_TABLE_NAME, " where ( ReceivedAt < ? )");
                setSqlInfo(conn, sql);
                try (PreparedStatement stat = conn.prepareStatement(sql)) {
                    stat.setTimestamp(1, new java.sql.Timestamp(minDate.getTime()));
                    // The number of affected rows becomes the method's result.
                    updateSize = stat.executeUpdate();
                }
            }
            else {
                setSqlInfo(conn, sql);
                try (Statement stat = conn.createStatement();) {
                    // The result of execute is ignored, so the partition path returns 0 even when
                    // rows were truncated.
                    stat.execute(sql);
                }
            }
        } catch (CyberixException se) {
            throw se;
        } catch (SQLException se) {
            logger.error("SQL error. sql = " + sql, se);
            // SQL failures are logged together with the statement text and rethrown as
            // WrongDbException.
            throw new WrongDbException(null, "SQL error while syslog cleaning:\n", se);
        } catch (Exception e) {
            logger.error("error. sql = " + sql, e);
            throw new SystemErrorException(e, "System error while syslog cleaning:\n", e);
        }

        return updateSize;
    }
}
