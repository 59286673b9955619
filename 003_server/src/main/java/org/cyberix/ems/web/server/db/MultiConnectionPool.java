/*
 * Keeps one connection pool per named database and routes every request to the right one. Pools
 * are built only from DBPar entries marked in use and stored in a concurrent map keyed by pool
 * name. Par.DBCONN_POOL_TYPE decides which pool implementation is created. Callers get connections
 * through getConnection, which returns a Result instead of throwing, and must give each one back
 * through returnConnection under the same pool name. The credential and SSH getters, checkAll,
 * getStatisticsInfo and destroy all look up or walk this same map.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.db.DbStatisticInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.TooManyConnectionsException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Class for work with pool of connection
 * 
 */
public class MultiConnectionPool {

    /**
     * Keyed by DBPar pool name; the concurrent map lets addPools insert while other threads look
     * up pools, and it accepts no null keys or values.
     */
    private final Map<String, AConnectionPool> pools = new ConcurrentHashMap<>();

    /**
     * Constructor
     */
    MultiConnectionPool(List<DBPar> params) throws Exception {
        for (DBPar dbPar : params) {
            // Entries not in use get no pool, so later lookups by their name take the lack-of-pool
            // path; if two in-use entries share a name, the later one replaces the earlier.
            if (dbPar.getInUse()) {
                AConnectionPool pool = createPool(dbPar);
                pools.put(dbPar.getPoolName(), pool);
            }
        }
    }

    /**
     * Check list of new DBPars and add new pool if it is necessary
     * @param params
     * @throws Exception
     */
    void addPools(List<DBPar> params) throws Exception {
        for (DBPar dbPar : params) {
            // A name already present is left as is even if its parameters differ, so repeated
            // calls or duplicate names never rebuild an existing pool.
            if (dbPar.getInUse() && !pools.containsKey(dbPar.getPoolName())) {
                AConnectionPool pool = createPool(dbPar);
                pools.put(dbPar.getPoolName(), pool);
            }
        }
    }

    private AConnectionPool createPool(DBPar dbPar) throws Exception {
        // The setting is read on each call, so pools added later follow its current value; CYBERIX
        // gives ConnectionPool and any other value gives HikariConnectionPool.
        switch (Par.DBCONN_POOL_TYPE) {
        case CYBERIX:
            return new ConnectionPool(dbPar);
        default:
            return new HikariConnectionPool(dbPar);
        }
    }

    /**
     * Returns the live map, not a copy, so any change a caller makes alters the set of pools this
     * class serves.
     */
    public Map<String, AConnectionPool> getPools() {
        return this.pools;
    }

    /**
     * Get Connection
     * 
     * @param poolName
     * @return
     */
    Result<Connection, CyberixException> getConnection(String poolName) {
        // Failures become Result.Err rather than exceptions: CyberixException is passed on as is,
        // and any other exception is logged and wrapped with the pool name.
        if (pools.containsKey(poolName)) {
            AConnectionPool pool =null;
            Connection con;
            try{
                pool = pools.get(poolName);
                con = pool.getConnection();
            } catch (TooManyConnectionsException mec) {
                // When the pool reports too many connections, idle connections across all pools
                // are checked once. Only if that check reports true is this pool asked again, and
                // only once; otherwise the original exception is returned.
                if (!checkVerySleepConnections()) {
                    return new Result.Err<>(mec);
                }
                try {
                    pool = pools.get(poolName);
                    con = pool.getConnection();
                } catch (CyberixException elExc) {
                    return new Result.Err<>(elExc);
                } catch (Exception e) {
                    LogWriter.db.error(() -> "Get Connection error. dbName = " + poolName, e);
                    return new Result.Err<>(
                        new CyberixException(e, Msg.getMessage("system.server.multicon.noconnection", poolName, pool, e.getMessage())));
                }
            } catch (CyberixException elExc) {
                return new Result.Err<>(elExc);
            } catch (Exception e) {
                LogWriter.db.error(() -> "Get Connection error. dbName = " + poolName, e);
                return new Result.Err<>(new CyberixException(e, Msg.getMessage("system.server.multicon.noconnection", poolName, pool, e.getMessage())));
            }
            // A pool may return null without throwing, which is reported as error 3000 instead of
            // handing a null inside Ok.
            if (con == null) {
                LogWriter.db.error(() -> "Get Connection error. dbName = " + poolName);
                return new Result.Err<>(new CyberixException(3000, Msg.getMessage("system.server.multicon.noconnection2", poolName, pool)));
            }
            return new Result.Ok<>(con);
        } else {
            // An unknown name is logged and returned as Err, while the getters below throw
            // CyberixException for the same case.
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            return new Result.Err<>(new CyberixException(message));
        }
    }

    /**
     * Every pool is scanned, not only the one that ran out, and pools of size 2 or less are
     * skipped: with sizes 1, 5 and 8 only the last two are checked. The loop does not stop at the
     * first true, so every eligible pool gets its check.
     */
    private boolean checkVerySleepConnections() {
        boolean result = false;
        for (AConnectionPool pool : pools.values()) {
            if (pool.getSize()<=2) {
                continue;
            }
            if(pool.checkVerySleepConnections()) {
                result= true;
            }
        }
        return result;
    }

    /**
     * Get DB URL
     * 
     * @param poolName
     * @return
     */
    String getDBUrl(String poolName) throws CyberixException {
        // Same lookup-or-throw pattern as the credential and SSH getters below; the pool itself
        // supplies the value.
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            String url = pool.getDbURL();
            return url;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    /**
     * Get username (DBUser) by pool name
     * 
     * @param poolName
     * @return
     * @throws CyberixException
     */
    String getUsername(String poolName) throws CyberixException {
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            String username = pool.getUser();
            return username;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    /**
     * Get password (DBPasswd) by pool name
     * 
     * @param poolName
     * @return
     * @throws CyberixException
     */
    public String getPassword(String poolName) throws CyberixException {
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            String password = pool.getPassword();
            return password;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    String getSshLogin(String poolName) throws CyberixException {
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            String username = pool.getSshLogin();
            return username;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    String getSshPassword(String poolName) throws CyberixException {
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            String password = pool.getSshPassword();
            return password;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    int getSshPort(String poolName) throws CyberixException {
        if (pools.containsKey(poolName)) {
            AConnectionPool pool = pools.get(poolName);
            int port = pool.getSshPort();
            return port;
        } else {
            String message = Msg.getMessage("system.server.multicon.lackofpool", poolName);
            LogWriter.db.error(message);
            throw new CyberixException(message);
        }
    }

    /**
     * Return connection to pool
     * 
     * @param poolName
     * @param con
     */
    void returnConnection(String poolName, Connection con) {
        try {
            // A connection whose pool name is unknown is closed directly so it is not left open.
            // Any exception here is logged and swallowed, so callers never see a failed return.
            if (pools.containsKey(poolName)) {
                AConnectionPool pool = pools.get(poolName);
                pool.returnConnection(con);
            } else {// тут не обрабатываем несуществующий пул соединений, а закрываем соединение с БД
                LogWriter.db.error(() -> "Unknown poolName for " + ConnectionPool.class.getSimpleName() + " = '" + poolName
                    + "'. Close unknown connection '" + con + "'.");
                Utils.closeDbConnect(con);
            }
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error." + " pool = " + pools + "; Connection = " + con, e);
        }
    }

    /**
     * Close all pools
     */
    public void destroy() {
        LogWriter.db.debug("Start");
        // Each pool is closed in turn, but the map keeps its entries after destroy.
        for (AConnectionPool pool : pools.values()) {
            LogWriter.db.info("--- Close DB = " + pool.getName() + ", Size = " + pool.getSize());
            pool.close();
        }
        LogWriter.db.debug("Finish");
    }

    /**
     * Check connections in all pools
     */
    void checkAll(MonitorReport report) throws CyberixException {
        report.getLogger().debug("Start");
        // Progress goes to the report's own logger; a CyberixException from one pool stops the
        // checks of the pools after it.
        for (AConnectionPool pool : pools.values()) {
            report.getLogger().info("--- checkAll DB = " + pool.getName() + ", Size = " + pool.getSize());
            pool.checkAll(report);
        }
        report.getLogger().debug("Finish");
    }

    /**
     * @return Copy of Statistics Info
     */
    public Vector<DbStatisticInfo> getStatisticsInfo() {
        // A new Vector is built on every call, so callers may change it without touching the
        // pools; a pool that returns null statistics adds nothing.
        final Vector<DbStatisticInfo> result = new Vector<DbStatisticInfo>();
        for (AConnectionPool pool : pools.values()) {
            LogWriter.db.info("--- DB = " + pool.getName() + ", Size = " + pool.getSize());
            final Collection<DbStatisticInfo> list = pool.getStatisticsInfo();
            if (list != null) {
                result.addAll(list);
            }
        }
        return result;
    }

}
