/*
 * Static helpers that write JDBC diagnostics to the log: a current-time timestamp, the column
 * labels and row values of a result set, chains of warnings and exceptions, and connection
 * metadata. Each method walks the JDBC object it is given and writes to LogWriter.db or to a
 * logger the caller passes in. Nothing is kept between calls. displayResultSet uses up the cursor
 * it receives, so after the call the result set is positioned past its last row.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.server.LogWriter;

public class SQLUtil {

    /**
     * @return a timestamp of the current date
     */
    public static Timestamp getCurrentTimeStamp() {
        Date today = new Date();
        // The timestamp is built from epoch milliseconds, so it carries millisecond precision and
        // nothing finer.
        return new Timestamp(today.getTime());
    }

    /**
     * Displays all rows in a ResultSet object
     */
    public static void displayResultSet(ResultSet rs) throws SQLException {
        int i;

        // the order of the rows in a cursor
        // are implementation dependent unless you use the SQL ORDER statement
        ResultSetMetaData rsmd = rs.getMetaData();
        // JDBC columns are numbered from 1, so both loops run from 1 to numCols inclusive.
        int numCols = rsmd.getColumnCount();
        for (i = 1; i <= numCols; i++) {
            // Each label becomes its own debug entry rather than one header line.
            LogWriter.db.debug(rsmd.getColumnLabel(i));
        }

        // This advances the caller's cursor to its end, so a forward-only result set has no rows
        // left to read after this call.
        while (rs.next()) {
            for (i = 1; i <= numCols; i++) {
                // Each value is logged as a separate debug entry, so one row spans numCols
                // entries.
                LogWriter.db.debug(rs.getString(i));
            }
        }
    }


    /**
     * Displays the warnings chained to a SQLWarning object returned by a method
     * such as ResultSet.getWarnings()
     */
    public static boolean printSQLWarnings(SQLWarning warn) throws SQLException {
        // The method returns true only when at least one warning was present, so callers can
        // branch on it.
        boolean rc = false;

        if (warn != null) {
            rc = true;
            while (warn != null) {
                LogWriter.db.warn("SQLState: " + warn.getSQLState() + "; Message: "
                        + warn.getMessage() + "; Vendor: " + warn.getErrorCode());
                // The loop follows the chain until getNextWarning returns null, logging every
                // link.
                warn = warn.getNextWarning();
            }
        }
        return rc;
    }


    /**
     * Displays the chained exceptions (thrown as SQLExceptions) contained
     * in an SQLException object.
     */
    public static boolean printSQLExceptions(Exception e, Logger logger) {
        boolean rc = false;

        // A null exception or a non-SQL exception is ignored: nothing is logged and the result is
        // false.
        if ((e != null) && (e instanceof SQLException)) {
            SQLException ex = (SQLException) e;

            // The whole chain is gathered into one string so it appears as a single error entry.
            StringBuilder sb = new StringBuilder();
            sb.append("\n*** SQLException caught ***\n");

            rc = true;
            while (ex != null) {
                sb.append("SQLState: ").append(ex.getSQLState());
                sb.append("; Message: ").append(ex.getMessage());
                sb.append("; ErrorCode: ").append(ex.getErrorCode());
                sb.append("\n");
                ex = ex.getNextException();
            }

            // logger must not be null whenever e is an SQLException, because it is dereferenced
            // here.
            logger.error(sb.toString());
        }

        return rc;
    }


    /**
     * Displays the chained exceptions (thrown as SQLExceptions) contained
     * in an SQLException object.
     */
    public static boolean printSQLExceptions(String method, SQLException ex) {
        boolean rc = false;

        if (ex != null) {
            // Unlike the other overload, the header and each chained exception are written as
            // separate error entries on LogWriter.db.
            LogWriter.db.error("\n*** SQLException caught in " + method + " ***\n");

            rc = true;
            while (ex != null) {
                LogWriter.db.error("SQLState: " + ex.getSQLState()
                        + "; Message: " + ex.getMessage()
                        + "; Vendor: " + ex.getErrorCode());
                ex = ex.getNextException();
            }
        }

        return rc;
    }


    /**
     * Displays relevant Database Information
     */
    public static void printDriverInfo(Connection con) throws SQLException {
        DatabaseMetaData dma;

        dma = con.getMetaData();
        // All four metadata values go into one debug line; only tab labels separate them, with no
        // line breaks.
        LogWriter.db.debug(
                "Database\t" + dma.getDatabaseProductVersion() +
                        "Driver\t\t" + dma.getDriverVersion() +
                        "URL\t\t" + dma.getURL() +
                        ", user '" + dma.getUserName() + "'");
    }

}
