/*
 * Keeps a bounded set of JDBC connections split between a free deque and a used set, so the pool
 * size is the sum of the two. getConnection takes the most recently returned idle connection,
 * opens a new one while under getMaxPoolSize, or waits up to ten seconds for one. It then checks
 * that the connection is valid and stamps the time it was taken. The wrapper's close() calls
 * returnConnection, which rolls back and pushes the connection back onto the front of the deque.
 * checkAll drops broken idle connections, checkVerySleepConnections closes ones held longer than
 * ten minutes, and close() empties the deque and sets a flag so that later returns are closed
 * instead of pooled.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.db.DbStatisticInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.TooManyConnectionsException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Own pool of JDBC connections (Par.DBCONN_POOL_TYPE = CYBERIX). Connections are handed out as
 * CyberixConnection, which records the process and SQL that use them.
 */
public class ConnectionPool extends AConnectionPool {

    /** Time to wait for a free connection, ms. */
    private static final long WAIT_MS = 10000;
    /** A connection held longer than this is reported as sleeping, ms. */
    private static final long SLEEP_MS = 10 * 60 * 1000L;
    /** Timeout of the validity check, s. */
    private static final int VALID_TIMEOUT_S = 5;

    /**
     * Idle connections, used as a stack: returns go in with offerFirst and takes come out with
     * pollFirst, so the connection returned last is reused first and the least used ones sink to
     * the back.
     */
    private final LinkedBlockingDeque<CyberixConnection> free = new LinkedBlockingDeque<>();
    /**
     * Connections lent out and not yet returned. It is a concurrent set so monitor code can
     * iterate it while other threads add and remove entries.
     */
    private final Set<CyberixConnection> used = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so that getConnection and returnConnection see the flag set by close() without
     * taking the lock.
     */
    private volatile boolean closed;

    public ConnectionPool(DBPar dbPar) throws Exception {
        super(dbPar);
    }

    /**
     * Opens a physical connection with the pool's URL and credentials and wraps it with a
     * reference back to this pool, so the wrapper's close() returns here. Any driver failure
     * becomes a CyberixException that names the pool.
     */
    private CyberixConnection create() throws CyberixException {
        try {
            Connection c = DriverManager.getConnection(getDbURL(), getUser(), getPassword());
            return new CyberixConnection(c, this);
        } catch (Exception e) {
            throw new CyberixException(e, "Can not connect to " + this + ": " + e.getMessage());
        }
    }

    @Override
    public Connection getConnection() throws CyberixException {
        // Fails fast once the pool is closed. Connections still lent out are closed when they come
        // back.
        if (closed) {
            throw new CyberixException("Connection pool " + getName() + " is closed");
        }
        CyberixConnection c;
        // Taking from the deque and counting used connections happen under one lock. Otherwise two
        // threads could both see room and create past the limit. Example: with max 5, used 4 and
        // free empty, the first thread creates the fifth connection and a second thread finds 5
        // used and falls through to wait.
        synchronized (this) {
            c = free.pollFirst();
            if (c == null && used.size() < getMaxPoolSize()) {
                c = create();
            }
            if (c != null) {
                used.add(c);
            }
        }
        // The pool is full, so this waits outside the lock and returning threads can still offer
        // to the deque. An interrupt restores the thread's flag and ends the wait with no
        // connection, which is reported as too many connections.
        if (c == null) {
            try {
                c = free.pollFirst(WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (c == null) {
                throw new TooManyConnectionsException(getName(), getMaxPoolSize());
            }
        }
        // A dead connection is removed from used, closed and replaced by a fresh one. An exception
        // from the check itself is handled the same way, and a failure of create() here reaches
        // the caller.
        try {
            if (!c.getRealConnection().isValid(VALID_TIMEOUT_S)) {
                used.remove(c);
                Utils.closeDbConnect(c.getRealConnection());
                c = create();
            }
        } catch (Exception e) {
            used.remove(c);
            Utils.closeDbConnect(c.getRealConnection());
            c = create();
        }
        // Resets the bookkeeping for the new holder: the take time drives the age in
        // getConnectionsInfo and in the sleep check, and the previous holder's process and SQL are
        // cleared. The add is repeated here because a connection obtained by waiting, or a
        // replacement, is not in used yet.
        c.setTakeTime(System.currentTimeMillis());
        c.setProcessId(null);
        c.setSqlInfo(null);
        used.add(c);
        return c;
    }

    @Override
    public void returnConnection(Connection connection) {
        // A connection that is not this pool's wrapper, or is no longer in used (already returned,
        // or closed by checkVerySleepConnections), is closed rather than pooled, so it never
        // enters the free deque twice.
        if (!(connection instanceof CyberixConnection) || !used.remove(connection)) {
            Utils.closeDbConnect(connection);
            return;
        }
        CyberixConnection c = (CyberixConnection) connection;
        Connection real = c.getRealConnection();
        // Rolls back any unfinished transaction and resets auto-commit so the next holder starts
        // from there. Other session settings stay on the physical connection.
        Utils.dbRollback(real);
        Utils.setAutoCommit(real);
        // After close() the pool keeps nothing, so late returns are closed here.
        if (closed) {
            Utils.closeDbConnect(real);
        } else {
            free.offerFirst(c);
        }
    }

    @Override
    protected void checkAll(MonitorReport report) throws CyberixException {
        // Checks a snapshot of the idle connections. The result of free.remove keeps a connection
        // that getConnection took in the meantime from being closed here.
        for (CyberixConnection c : new ArrayList<>(free)) {
            try {
                if (!c.getRealConnection().isValid(VALID_TIMEOUT_S) && free.remove(c)) {
                    Utils.closeDbConnect(c.getRealConnection());
                    report.getLogger().info("Removed broken connection of %s", getName());
                }
            } catch (Exception e) {
                free.remove(c);
                Utils.closeDbConnect(c.getRealConnection());
            }
        }
    }

    @Override
    public int getSize() {
        // The two collections are read without the lock, so under concurrent use the sum is only a
        // momentary figure.
        return free.size() + used.size();
    }

    @Override
    public int getFreeSize() {
        return free.size();
    }

    @Override
    public void close() {
        // Only idle connections are closed here. Connections still lent out are closed by
        // returnConnection once the flag is set.
        closed = true;
        CyberixConnection c;
        while ((c = free.pollFirst()) != null) {
            Utils.closeDbConnect(c.getRealConnection());
        }
    }

    @Override
    public StringBuilder getInfo() {
        return new StringBuilder("Pool ").append(getName()).append(" ").append(this).append(": size=").append(getSize())
                .append(", free=").append(getFreeSize()).append(", max=").append(getMaxPoolSize()).append('\n')
                .append(getConnectionsInfo());
    }

    @Override
    public Collection<DbStatisticInfo> getStatisticsInfo() {
        Collection<DbStatisticInfo> result = new ArrayList<>();
        // The pool reports a single statistics entry: name, URL, max, total, used and free.
        result.add(new DbStatisticInfo(getName(), getDbURL(), getMaxPoolSize(), getSize(), used.size(), getFreeSize()));
        return result;
    }

    @Override
    public String getConnectionsInfo() {
        StringBuilder sb = new StringBuilder();
        long now = System.currentTimeMillis();
        // Writes one line per lent connection with the seconds it has been held, e.g. a take 75000
        // ms ago gives a tab, "75 s: " and the wrapper's process and SQL.
        for (CyberixConnection c : used) {
            sb.append('\t').append((now - c.getTakeTime()) / 1000).append(" s: ").append(c).append('\n');
        }
        return sb.toString();
    }

    /**
     * Closes the connections that were held too long.
     *
     * @return true when some were closed
     */
    @Override
    public boolean checkVerySleepConnections() {
        boolean result = false;
        long now = System.currentTimeMillis();
        for (CyberixConnection c : new ArrayList<>(used)) {
            // SLEEP_MS is 600000 ms, so a connection taken at t and checked at t+600001 is closed.
            // The used.remove guard skips one returned concurrently. The holder is not told; when
            // it later returns the wrapper, it is missing from used and is closed.
            if (now - c.getTakeTime() > SLEEP_MS && used.remove(c)) {
                LogWriter.db.error("Close sleeping connection of %s: %s", getName(), c);
                Utils.closeDbConnect(c.getRealConnection());
                result = true;
            }
        }
        return result;
    }
}
