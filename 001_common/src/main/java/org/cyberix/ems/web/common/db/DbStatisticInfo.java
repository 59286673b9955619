/*
 * Immutable snapshot of one connection pool: name, DB URL, maximum size, current size, and active
 * and free connection counts. Nothing checks that active and free add up to size. toString renders
 * it as one line for display.
 */
package org.cyberix.ems.web.common.db;

/**
 * Usage of one DB connection pool.
 */
public class DbStatisticInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String poolName;
    private String dbUrl;
    private int maxSize;
    private int size;
    private int active;
    private int free;

    public DbStatisticInfo(String poolName, String dbUrl, int maxSize, int size, int active, int free) {
        this.poolName = poolName;
        this.dbUrl = dbUrl;
        this.maxSize = maxSize;
        this.size = size;
        this.active = active;
        this.free = free;
    }

    @Override
    public String toString() {
        // e.g. a pool named main gives "main (<url>): size=8/20, active=5, free=3".
        return poolName + " (" + dbUrl + "): size=" + size + "/" + maxSize + ", active=" + active + ", free=" + free;
    }

    public String getPoolName() {
        return poolName;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getSize() {
        return size;
    }

    public int getActive() {
        return active;
    }

    public int getFree() {
        return free;
    }

}
