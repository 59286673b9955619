/*
 * Runs parameterised SQL for the ACS storages on one of three connection pools. run borrows a
 * connection from the chosen pool, hands it to a Work callback and gives it back in every case.
 * The Connection overloads execute one statement on a connection that is already borrowed, while
 * the Pool overloads wrap a single statement in its own run. Row callbacks turn each result row
 * into an object.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * Parameterised SQL on the three ACS pools (hosts, command queue, journal) for the ACS storages.
 */
public final class AcsSql {

    /** The ACS connection pool a statement runs on. */
    public enum Pool { CPE, CMDS, INF }

    /**
     * Callback that receives a borrowed connection; several statements may run on it during one
     * borrow.
     */
    public interface Work<T> {
        T run(Connection conn) throws SQLException, CyberixException;
    }

    /**
     * Maps only the current row; the caller advances the cursor.
     */
    public interface Row<T> {
        T map(ResultSet rs) throws SQLException;
    }

    private AcsSql() {
    }

    public static <T> T run(Pool pool, String what, Work<T> work) throws CyberixException {
        ConnectionsDB db = ConnectionsDB.getInstance();
        Connection conn = null;
        try {
            // The pool chosen here and the pool the connection goes back to in finally both come
            // from the same pool value, so the two branch chains must stay aligned.
            conn = pool == Pool.CPE ? db.getConnectionCpe() : pool == Pool.CMDS ? db.getConnectionCmds() : db.getConnectionInf();
            return work.run(conn);
        } catch (SQLException e) {
            // Only SQLException is wrapped, with the what label in the message; a CyberixException
            // thrown by the work passes through unchanged.
            throw new CyberixException(e, "ACS database: ", what, ": ", e.getMessage());
        } finally {
            if (pool == Pool.CPE) {
                db.returnConnectionCpe(conn);
            } else if (pool == Pool.CMDS) {
                db.returnConnectionCmds(conn);
            } else {
                db.returnConnectionInf(conn);
            }
        }
    }

    /**
     * JDBC parameters are 1-based, hence i + 1. A java.util.Date that is not a java.sql.Date is
     * bound as a Timestamp so that its time of day is kept, and an enum is bound by its constant
     * name. keys asks the driver to return generated keys.
     */
    public static PreparedStatement prepare(Connection conn, String sql, boolean keys, Object... args) throws SQLException {
        PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v instanceof java.util.Date d && !(v instanceof java.sql.Date)) {
                v = new Timestamp(d.getTime());
            } else if (v instanceof Enum<?> e) {
                v = e.name();
            }
            ps.setObject(i + 1, v);
        }
        return ps;
    }

    public static int update(Connection conn, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, false, args)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and answers the generated key (0 when there is none). */
    public static long insert(Connection conn, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, true, args)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // Only the first generated key is read, so an insert of several rows still answers
                // a single value.
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    public static <T> List<T> query(Connection conn, String sql, Row<T> row, Object... args) throws SQLException {
        List<T> result = new ArrayList<>();
        // The whole result is read into the list before the statement and result set close.
        try (PreparedStatement ps = prepare(conn, sql, false, args); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                result.add(row.map(rs));
            }
        }
        return result;
    }

    public static <T> T first(Connection conn, String sql, Row<T> row, Object... args) throws SQLException {
        // Reads every matching row and keeps the first; answers null when there are none.
        List<T> list = query(conn, sql, row, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int update(Pool pool, String what, String sql, Object... args) throws CyberixException {
        return run(pool, what, c -> update(c, sql, args));
    }

    public static <T> List<T> query(Pool pool, String what, String sql, Row<T> row, Object... args) throws CyberixException {
        return run(pool, what, c -> query(c, sql, row, args));
    }

    /** "?, ?, ?" for an IN list of the given size (at least one place). */
    public static String places(Collection<?> values) {
        // Starts with one mark and adds one for each further value: size 3 gives "?, ?, ?", and
        // size 0 or 1 gives "?".
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < values.size(); i++) {
            sb.append(", ?");
        }
        return sb.toString();
    }
}
