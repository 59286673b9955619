/*
 * Quiet cleanup for JDBC objects and sockets. Each helper accepts null, catches any exception from
 * the close or transaction call and only logs it as a warning. Callers can therefore use them in
 * cleanup paths without a second exception replacing the first.
 */
package org.cyberix.ems.web.server.tools;

import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.cyberix.ems.web.server.LogWriter;

/**
 * Quiet close and transaction helpers for JDBC objects and sockets.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Closes the statement and the result set, ignoring nulls and errors.
     */
    public static void closeSql(Statement stat, ResultSet rs) {
        // The result set is closed before the statement it came from.
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
                LogWriter.db.warn("Close ResultSet error: %s", e.toString());
            }
        }
        closeSql(stat);
    }

    /**
     * Closes the statement, ignoring null and errors.
     */
    public static void closeSql(Statement stat) {
        if (stat != null) {
            try {
                stat.close();
            } catch (Exception e) {
                LogWriter.db.warn("Close Statement error: %s", e.toString());
            }
        }
    }

    /**
     * Closes a connection that is not held by a pool.
     */
    public static void closeDbConnect(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (Exception e) {
                LogWriter.db.warn("Close Connection error: %s", e.toString());
            }
        }
    }

    /**
     * Rolls the current transaction back, ignoring errors.
     */
    public static void dbRollback(Connection con) {
        if (con != null) {
            try {
                // Rollback is only attempted outside auto-commit, because JDBC throws for a
                // rollback while auto-commit is on.
                if (!con.getAutoCommit()) {
                    con.rollback();
                }
            } catch (Exception e) {
                LogWriter.db.warn("Rollback error: %s", e.toString());
            }
        }
    }

    /**
     * Puts the connection back into auto-commit mode, ignoring errors.
     */
    public static void setAutoCommit(Connection con) {
        if (con != null) {
            try {
                // Under JDBC, switching back to auto-commit in the middle of a transaction commits
                // it, so dbRollback must run first when the changes are to be discarded.
                con.setAutoCommit(true);
            } catch (Exception e) {
                LogWriter.db.warn("Set auto commit error: %s", e.toString());
            }
        }
    }

    /**
     * Closes the socket, ignoring null and errors.
     */
    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // Socket errors go to the general log LogWriter.l, not to the database log used by
                // the other helpers.
                LogWriter.l.warn("Close socket error: %s", e.toString());
            }
        }
    }
}
