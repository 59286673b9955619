/*
 * Wraps one physical JDBC connection for ConnectionPool. Every JDBC call is forwarded unchanged,
 * except close(), which hands the wrapper back to its pool instead of closing the physical
 * connection. Each time the pool lends the wrapper it stamps takeTime and clears processId and
 * sqlInfo. Holders may set those two fields, and the pool prints them through toString in its
 * reports of held and sleeping connections. The pool reaches the physical connection through
 * getRealConnection for validity checks, rollback and final closing.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;

/**
 * Connection of ConnectionPool: it delegates to the JDBC connection and remembers the process
 * and the SQL that use it, for the pool's logs. close() gives it back to the pool.
 */
public class CyberixConnection implements Connection {

    /**
     * The physical connection is shared by every holder the wrapper is lent to, so session state
     * set through the wrapper outlives a single holder.
     */
    private final Connection con;
    /**
     * The pool that close() returns to; fixed at creation.
     */
    private final ConnectionPool pool;
    /**
     * These fields are volatile because the holder writes them while monitor threads read them for
     * reports.
     */
    private volatile String processId;
    private volatile String sqlInfo;
    private volatile long takeTime;

    /**
     * Package-private, so only the pool creates wrappers and each one is tracked in its free deque
     * or used set.
     */
    CyberixConnection(Connection con, ConnectionPool pool) {
        this.con = con;
        this.pool = pool;
    }

    /** The JDBC connection underneath. */
    Connection getRealConnection() {
        // Calls on the returned object skip the wrapper, so closing it does not give anything back
        // to the pool.
        return con;
    }

    public String getProcessId() {
        return processId;
    }

    /**
     * Cleared by the pool on every getConnection; a holder sets it after taking the connection so
     * reports can name it.
     */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getSqlInfo() {
        return sqlInfo;
    }

    public void setSqlInfo(String sqlInfo) {
        this.sqlInfo = sqlInfo;
    }

    long getTakeTime() {
        return takeTime;
    }

    /**
     * Milliseconds from System.currentTimeMillis; the pool subtracts it from the current time to
     * get how long the connection has been held.
     */
    void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    @Override
    public String toString() {
        // Shows only holder data, no URL or credentials; unset fields print as null.
        return "CyberixConnection[process=" + processId + ", sql=" + sqlInfo + "]";
    }

    @Override
    public java.sql.Statement createStatement() throws java.sql.SQLException {
        // Statements come from the physical connection, so Statement.getConnection() returns that
        // connection, not this wrapper. Closing it that way skips the pool.
        return con.createStatement();
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql) throws java.sql.SQLException {
        return con.prepareStatement(sql);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String sql) throws java.sql.SQLException {
        return con.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws java.sql.SQLException {
        return con.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException {
        // Auto-commit set here stays on the physical connection until the pool resets it on
        // return.
        con.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws java.sql.SQLException {
        return con.getAutoCommit();
    }

    @Override
    public void commit() throws java.sql.SQLException {
        // Work not committed before close() is rolled back by the pool on return.
        con.commit();
    }

    @Override
    public void rollback() throws java.sql.SQLException {
        con.rollback();
    }

    @Override
    public void close() throws java.sql.SQLException {
        // Does not close the physical connection. The pool rolls back and keeps it for reuse, or
        // closes it if the pool is closed. A second close finds the wrapper no longer in use, so
        // the pool passes it to Utils.closeDbConnect instead of pooling it.
        pool.returnConnection(this);
    }

    @Override
    public boolean isClosed() throws java.sql.SQLException {
        // Reports the physical connection, so a wrapper already returned with close() still
        // answers false while the pool keeps the connection open.
        return con.isClosed();
    }

    @Override
    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return con.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws java.sql.SQLException {
        // Read-only, catalog, isolation, schema, holdability, client info and network timeout are
        // not reset on return, so a value set here carries over to the next holder.
        con.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws java.sql.SQLException {
        return con.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws java.sql.SQLException {
        con.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws java.sql.SQLException {
        return con.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws java.sql.SQLException {
        con.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws java.sql.SQLException {
        return con.getTransactionIsolation();
    }

    @Override
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        return con.getWarnings();
    }

    @Override
    public void clearWarnings() throws java.sql.SQLException {
        con.clearWarnings();
    }

    @Override
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return con.createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public java.util.Map<String, Class<?>> getTypeMap() throws java.sql.SQLException {
        return con.getTypeMap();
    }

    @Override
    public void setTypeMap(java.util.Map<String, Class<?>> map) throws java.sql.SQLException {
        con.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws java.sql.SQLException {
        con.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws java.sql.SQLException {
        return con.getHoldability();
    }

    @Override
    public java.sql.Savepoint setSavepoint() throws java.sql.SQLException {
        return con.setSavepoint();
    }

    @Override
    public java.sql.Savepoint setSavepoint(String name) throws java.sql.SQLException {
        return con.setSavepoint(name);
    }

    @Override
    public void rollback(java.sql.Savepoint savepoint) throws java.sql.SQLException {
        con.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(java.sql.Savepoint savepoint) throws java.sql.SQLException {
        con.releaseSavepoint(savepoint);
    }

    @Override
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException {
        return con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException {
        return con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException {
        return con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
        return con.prepareStatement(sql, autoGeneratedKeys);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws java.sql.SQLException {
        return con.prepareStatement(sql, columnIndexes);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws java.sql.SQLException {
        return con.prepareStatement(sql, columnNames);
    }

    @Override
    public java.sql.Clob createClob() throws java.sql.SQLException {
        return con.createClob();
    }

    @Override
    public java.sql.Blob createBlob() throws java.sql.SQLException {
        return con.createBlob();
    }

    @Override
    public java.sql.NClob createNClob() throws java.sql.SQLException {
        return con.createNClob();
    }

    @Override
    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        return con.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws java.sql.SQLException {
        // The pool's own checks call the physical connection directly; this method serves holders.
        return con.isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        con.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
        con.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws java.sql.SQLException {
        return con.getClientInfo(name);
    }

    @Override
    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        return con.getClientInfo();
    }

    @Override
    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws java.sql.SQLException {
        return con.createArrayOf(typeName, elements);
    }

    @Override
    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws java.sql.SQLException {
        return con.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws java.sql.SQLException {
        con.setSchema(schema);
    }

    @Override
    public String getSchema() throws java.sql.SQLException {
        return con.getSchema();
    }

    @Override
    public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException {
        // Aborts the physical connection without telling the pool; the wrapper stays in the pool's
        // used set until it is returned.
        con.abort(executor);
    }

    @Override
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException {
        con.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws java.sql.SQLException {
        return con.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        // Asking for Connection.class, or any interface the physical connection implements, yields
        // the physical connection itself. The driver's unwrap is used only for other interfaces.
        return iface.isInstance(con) ? iface.cast(con) : con.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        // True for any type the physical connection implements; otherwise the driver decides.
        return iface.isInstance(con) || con.isWrapperFor(iface);
    }
}
