/*
 * Puts a HikariCP data source behind the AConnectionPool interface. The constructor builds the
 * pool from DBPar settings, getConnection borrows from it, returnConnection closes the borrowed
 * connection, and the monitoring methods read live counts from Hikari's pool MXBean. That bean can
 * be null, so each reader falls back to 0, an empty string or no action.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.db.DbStatisticInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.TooManyConnectionsException;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.Utils;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.HikariPoolMXBean;

/**
 * Connection pool on HikariCP (Par.DBCONN_POOL_TYPE = HIKARI). Closing a connection given out
 * by it returns the connection to the pool.
 */
public class HikariConnectionPool extends AConnectionPool {

    /** Time to wait for a free connection, ms. */
    private static final long WAIT_MS = 10000;

    /**
     * Owned by this pool and shut down only by close(); every operation delegates to it.
     */
    private final HikariDataSource dataSource;

    public HikariConnectionPool(DBPar dbPar) throws Exception {
        super(dbPar);
        HikariConfig config = new HikariConfig();
        config.setPoolName(dbPar.getPoolName());
        config.setJdbcUrl(dbPar.getDbURL());
        config.setDriverClassName(dbPar.getDriverClassName());
        config.setUsername(dbPar.getUser());
        config.setPassword(dbPar.getPassword());
        // A configured maximum of 0 or less is raised to 1, and one idle connection is kept ready.
        config.setMaximumPoolSize(Math.max(1, dbPar.getMaxPoolSize()));
        config.setMinimumIdle(1);
        // A caller waits up to WAIT_MS (10 s) for a free connection before getConnection fails.
        config.setConnectionTimeout(WAIT_MS);
        // The pool starts even when the DB is down; connections are made on demand.
        config.setInitializationFailTimeout(-1);
        dataSource = new HikariDataSource(config);
    }

    @Override
    public Connection getConnection() throws CyberixException {
        try {
            return dataSource.getConnection();
        } catch (java.sql.SQLTransientConnectionException e) {
            HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
            // A wait timeout is reported as TooManyConnectionsException only when the active count
            // has reached getMaxPoolSize(). Example: max 10 with 10 active gives
            // TooManyConnections, while 3 active means another cause and gives the generic
            // CyberixException.
            if (bean != null && bean.getActiveConnections() >= getMaxPoolSize()) {
                throw new TooManyConnectionsException(getName(), getMaxPoolSize());
            }
            throw new CyberixException(e, "Can not connect to " + this + ": " + e.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, "Can not connect to " + this + ": " + e.getMessage());
        }
    }

    @Override
    public void returnConnection(Connection connection) {
        // A Hikari connection is handed back by closing it.
        Utils.closeDbConnect(connection);
    }

    @Override
    protected void checkAll(MonitorReport report) throws CyberixException {
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        if (bean != null) {
            // Soft eviction closes idle connections now and busy ones when they are returned, so
            // each monitor run renews the pool.
            bean.softEvictConnections();
            report.getLogger().info("Pool %s: active=%d, idle=%d", getName(), bean.getActiveConnections(),
                    bean.getIdleConnections());
        }
    }

    @Override
    public int getSize() {
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        return bean == null ? 0 : bean.getTotalConnections();
    }

    @Override
    public int getFreeSize() {
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        return bean == null ? 0 : bean.getIdleConnections();
    }

    @Override
    public void close() {
        dataSource.close();
    }

    @Override
    public StringBuilder getInfo() {
        return new StringBuilder("Pool ").append(getName()).append(" ").append(this).append(": size=").append(getSize())
                .append(", free=").append(getFreeSize()).append(", max=").append(getMaxPoolSize()).append('\n');
    }

    @Override
    public Collection<DbStatisticInfo> getStatisticsInfo() {
        Collection<DbStatisticInfo> result = new ArrayList<>();
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        int active = bean == null ? 0 : bean.getActiveConnections();
        // Size, free and active are read by separate calls, so they may come from slightly
        // different moments.
        result.add(new DbStatisticInfo(getName(), getDbURL(), getMaxPoolSize(), getSize(), active, getFreeSize()));
        return result;
    }

    @Override
    public String getConnectionsInfo() {
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        // Empty text while the bean is not available.
        return bean == null ? "" : "active=" + bean.getActiveConnections() + ", waiting=" + bean.getThreadsAwaitingConnection();
    }

    /**
     * Hikari retires idle and old connections itself; here the idle ones are evicted.
     */
    @Override
    public boolean checkVerySleepConnections() {
        // Returns true only when there were idle connections to evict.
        HikariPoolMXBean bean = dataSource.getHikariPoolMXBean();
        if (bean != null && bean.getIdleConnections() > 0) {
            bean.softEvictConnections();
            return true;
        }
        return false;
    }
}
