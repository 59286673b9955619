/*
 * Acts as the single process-wide entry point to the MultiConnectionPool. Callers ask for a
 * connection by role; a role without its own pool is served by its fallback pool, and the same
 * choice is made on return so the connection goes back to the pool that lent it. init must run
 * before any get method, which otherwise throws. After destroy the get methods throw again, while
 * the return methods close the connection directly. Helpers read MySQL's last insert id and test
 * whether a table exists.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Access to the server's databases. Each role has a pool of config.txt (poolName&lt;N&gt;):
 * <ul>
 * <li>{@value #TREE_POOL}: main EMS DB (tree, users, alerts, params)</li>
 * <li>{@value #ONT_POOL}: ONT DB; without it the main pool serves it</li>
 * <li>{@value #WIRELESS_POOL}: SSID tables; without it the main pool serves them</li>
 * <li>{@value #EVENT_POOL}: alerts and logs; without it the main pool serves them</li>
 * <li>{@value #SYSLOG_POOL}: syslog DB (SystemEvents)</li>
 * <li>{@value #CPE_POOL}, {@value #CMDS_POOL}, {@value #INF_POOL}: ACS main DB, command queue
 * and journal; the last two fall back to the ACS main pool</li>
 * </ul>
 * Connections are given back with the matching return method or with close().
 */
public class ConnectionsDB {

    /**
     * Pool names, used as keys of MultiConnectionPool.getPools(). A role has its own pool only
     * when its key is present there.
     */
    public static final String TREE_POOL = "cyberix_ems";
    public static final String ONT_POOL = "cyberix_ont";
    public static final String WIRELESS_POOL = "cyberix_wireless";
    public static final String EVENT_POOL = "cyberix_events";
    public static final String SYSLOG_POOL = "syslog";
    public static final String CPE_POOL = "acs";
    public static final String CMDS_POOL = "acs_cmds";
    public static final String INF_POOL = "acs_journal";

    private static final ConnectionsDB INSTANCE = new ConnectionsDB();

    /**
     * Null before init and after destroy. It is volatile so the unsynchronised getters see what
     * the synchronized init and destroy publish.
     */
    private volatile MultiConnectionPool pools;

    private ConnectionsDB() {
    }

    public static ConnectionsDB getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the pools whose inUse flag is set; a second call adds the new ones only.
     */
    public synchronized void init(List<DBPar> params) throws CyberixException {
        // A CyberixException passes through unchanged; any other failure is wrapped so callers
        // handle one type.
        try {
            if (pools == null) {
                pools = new MultiConnectionPool(params);
            } else {
                pools.addPools(params);
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "DB pools error: " + e.getMessage());
        }
        LogWriter.db.info("DB pools: %s", pools.getPools().keySet());
    }

    /** Closes all pools. */
    public synchronized void destroy() {
        // A second destroy, or one before init, does nothing.
        if (pools != null) {
            pools.destroy();
            pools = null;
        }
    }

    public MultiConnectionPool getPools() {
        return pools;
    }

    private MultiConnectionPool pools() throws CyberixException {
        // Reads the field once into a local so a concurrent destroy cannot null it between the
        // check and the use.
        MultiConnectionPool p = pools;
        if (p == null) {
            throw new CyberixException("DB pools are not initialised");
        }
        return p;
    }

    /** Name of the pool that serves a role: the role's own or the fallback. */
    private String resolve(String poolName, String fallback) throws CyberixException {
        MultiConnectionPool p = pools();
        // Example: with no cyberix_ont key, resolve(ONT_POOL, TREE_POOL) returns cyberix_ems. With
        // the key present, or with a null fallback, the role's own name is returned and a missing
        // pool is left for getConnection to report.
        if (fallback != null && !p.getPools().containsKey(poolName)) {
            return fallback;
        }
        return poolName;
    }

    private Connection get(String poolName) throws CyberixException {
        // MultiConnectionPool reports failure as a Result; the error is rethrown so callers get a
        // checked exception like everywhere else.
        Result<Connection, CyberixException> r = pools().getConnection(poolName);
        if (r.isErr()) {
            throw r.getErr();
        }
        return r.unwrap();
    }

    private void giveBack(String poolName, Connection con) {
        MultiConnectionPool p = pools;
        // Null is ignored so callers can return in a finally block even when get failed. Once
        // destroyed there is no pool to take the connection back, so it is closed.
        if (con == null) {
            return;
        }
        if (p == null) {
            Utils.closeDbConnect(con);
        } else {
            p.returnConnection(poolName, con);
        }
    }

    public Connection getTreeConnection() throws CyberixException {
        return get(TREE_POOL);
    }

    public void returnTreeConnection(Connection con) {
        giveBack(TREE_POOL, con);
    }

    public Connection getOntConnection() throws CyberixException {
        return get(resolve(ONT_POOL, TREE_POOL));
    }

    public void returnOntConnection(Connection con) {
        // Uses safeResolve so returning after destroy does not throw.
        giveBack(safeResolve(ONT_POOL, TREE_POOL), con);
    }

    public Connection getWirelessConnection() throws CyberixException {
        return get(resolve(WIRELESS_POOL, TREE_POOL));
    }

    public Connection getEventConnection() throws CyberixException {
        return get(resolve(EVENT_POOL, TREE_POOL));
    }

    /**
     * The syslog and ACS main pools have no fallback, so a missing pool fails in getConnection.
     */
    public Connection getSyslogConnection() throws CyberixException {
        return get(SYSLOG_POOL);
    }

    public void returnSyslogConnection(Connection con) {
        giveBack(SYSLOG_POOL, con);
    }

    public Connection getConnectionCpe() throws CyberixException {
        return get(CPE_POOL);
    }

    public void returnConnectionCpe(Connection con) {
        giveBack(CPE_POOL, con);
    }

    public Connection getConnectionCmds() throws CyberixException {
        return get(resolve(CMDS_POOL, CPE_POOL));
    }

    public void returnConnectionCmds(Connection con) {
        giveBack(safeResolve(CMDS_POOL, CPE_POOL), con);
    }

    public Connection getConnectionInf() throws CyberixException {
        return get(resolve(INF_POOL, CPE_POOL));
    }

    public void returnConnectionInf(Connection con) {
        giveBack(safeResolve(INF_POOL, CPE_POOL), con);
    }

    /**
     * Makes the same choice as resolve but never throws. With no pools it keeps the role's name,
     * which giveBack then ignores by closing the connection.
     */
    private String safeResolve(String poolName, String fallback) {
        MultiConnectionPool p = pools;
        return p != null && !p.getPools().containsKey(poolName) ? fallback : poolName;
    }

    /**
     * Id made by the last INSERT on this connection (MySQL LAST_INSERT_ID()).
     */
    public int getLastInsertId(Connection conn) throws CyberixException {
        // Narrows the long id to int, so ids above Integer.MAX_VALUE wrap; -1 still means no row.
        return (int) getLastInsertIdLong(conn);
    }

    public long getLastInsertIdLong(Connection conn) throws CyberixException {
        // LAST_INSERT_ID() is per session, so conn must be the connection that ran the INSERT and
        // must not have been handed back in between.
        try (PreparedStatement ps = conn.prepareStatement("SELECT LAST_INSERT_ID()");
                ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getLong(1) : -1;
        } catch (SQLException e) {
            LogWriter.db.error("Get last insert id error: %s", e.toString());
            throw new CyberixException(e, "SQL error: " + e.getMessage());
        }
    }

    /**
     * @return true when the table exists in the connection's database
     */
    public static boolean checkTablePresented(Connection conn, String table) {
        // The table name is a JDBC pattern, so _ and % in it act as wildcards. The search is
        // limited to the connection's current catalog and to plain tables, not views, and an SQL
        // error is logged and reported as absent.
        try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, table, new String[] {"TABLE"})) {
            return rs.next();
        } catch (SQLException e) {
            LogWriter.db.error("Check table %s error: %s", table, e.toString());
            return false;
        }
    }

    public StringBuilder getInfo() {
        StringBuilder sb = new StringBuilder("ConnectionsDB:\n");
        MultiConnectionPool p = pools;
        // Without pools the report is just the heading and one "not initialised" line.
        if (p == null) {
            return sb.append("\tnot initialised\n");
        }
        for (AConnectionPool pool : p.getPools().values()) {
            sb.append('\t').append(pool.getInfo());
        }
        return sb;
    }
}
