package org.cyberix.ems.web.server.db;

import java.sql.Connection;

/**
 * Connection of ConnectionPool: it delegates to the JDBC connection and remembers the process
 * and the SQL that use it, for the pool's logs. close() gives it back to the pool.
 */
public class CyberixConnection implements Connection {

    private final Connection con;
    private final ConnectionPool pool;
    private volatile String processId;
    private volatile String sqlInfo;
    private volatile long takeTime;

    CyberixConnection(Connection con, ConnectionPool pool) {
        this.con = con;
        this.pool = pool;
    }

    /** The JDBC connection underneath. */
    Connection getRealConnection() {
        return con;
    }

    public String getProcessId() {
        return processId;
    }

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

    void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    @Override
    public String toString() {
        return "CyberixConnection[process=" + processId + ", sql=" + sqlInfo + "]";
    }

    @Override
    public java.sql.Statement createStatement() throws java.sql.SQLException {
        return con.createStatement();
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0) throws java.sql.SQLException {
        return con.prepareStatement(a0);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String a0) throws java.sql.SQLException {
        return con.prepareCall(a0);
    }

    @Override
    public String nativeSQL(String a0) throws java.sql.SQLException {
        return con.nativeSQL(a0);
    }

    @Override
    public void setAutoCommit(boolean a0) throws java.sql.SQLException {
        con.setAutoCommit(a0);
    }

    @Override
    public boolean getAutoCommit() throws java.sql.SQLException {
        return con.getAutoCommit();
    }

    @Override
    public void commit() throws java.sql.SQLException {
        con.commit();
    }

    @Override
    public void rollback() throws java.sql.SQLException {
        con.rollback();
    }

    @Override
    public void close() throws java.sql.SQLException {
        pool.returnConnection(this);
    }

    @Override
    public boolean isClosed() throws java.sql.SQLException {
        return con.isClosed();
    }

    @Override
    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return con.getMetaData();
    }

    @Override
    public void setReadOnly(boolean a0) throws java.sql.SQLException {
        con.setReadOnly(a0);
    }

    @Override
    public boolean isReadOnly() throws java.sql.SQLException {
        return con.isReadOnly();
    }

    @Override
    public void setCatalog(String a0) throws java.sql.SQLException {
        con.setCatalog(a0);
    }

    @Override
    public String getCatalog() throws java.sql.SQLException {
        return con.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int a0) throws java.sql.SQLException {
        con.setTransactionIsolation(a0);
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
    public java.sql.Statement createStatement(int a0, int a1) throws java.sql.SQLException {
        return con.createStatement(a0, a1);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2) throws java.sql.SQLException {
        return con.prepareStatement(a0, a1, a2);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String a0, int a1, int a2) throws java.sql.SQLException {
        return con.prepareCall(a0, a1, a2);
    }

    @Override
    public java.util.Map<String, Class<?>> getTypeMap() throws java.sql.SQLException {
        return con.getTypeMap();
    }

    @Override
    public void setTypeMap(java.util.Map<String, Class<?>> a0) throws java.sql.SQLException {
        con.setTypeMap(a0);
    }

    @Override
    public void setHoldability(int a0) throws java.sql.SQLException {
        con.setHoldability(a0);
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
    public java.sql.Savepoint setSavepoint(String a0) throws java.sql.SQLException {
        return con.setSavepoint(a0);
    }

    @Override
    public void rollback(java.sql.Savepoint a0) throws java.sql.SQLException {
        con.rollback(a0);
    }

    @Override
    public void releaseSavepoint(java.sql.Savepoint a0) throws java.sql.SQLException {
        con.releaseSavepoint(a0);
    }

    @Override
    public java.sql.Statement createStatement(int a0, int a1, int a2) throws java.sql.SQLException {
        return con.createStatement(a0, a1, a2);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        return con.prepareStatement(a0, a1, a2, a3);
    }

    @Override
    public java.sql.CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws java.sql.SQLException {
        return con.prepareCall(a0, a1, a2, a3);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0, int a1) throws java.sql.SQLException {
        return con.prepareStatement(a0, a1);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0, int[] a1) throws java.sql.SQLException {
        return con.prepareStatement(a0, a1);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String a0, String[] a1) throws java.sql.SQLException {
        return con.prepareStatement(a0, a1);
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
    public boolean isValid(int a0) throws java.sql.SQLException {
        return con.isValid(a0);
    }

    @Override
    public void setClientInfo(String a0, String a1) throws java.sql.SQLClientInfoException {
        con.setClientInfo(a0, a1);
    }

    @Override
    public void setClientInfo(java.util.Properties a0) throws java.sql.SQLClientInfoException {
        con.setClientInfo(a0);
    }

    @Override
    public String getClientInfo(String a0) throws java.sql.SQLException {
        return con.getClientInfo(a0);
    }

    @Override
    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        return con.getClientInfo();
    }

    @Override
    public java.sql.Array createArrayOf(String a0, Object[] a1) throws java.sql.SQLException {
        return con.createArrayOf(a0, a1);
    }

    @Override
    public java.sql.Struct createStruct(String a0, Object[] a1) throws java.sql.SQLException {
        return con.createStruct(a0, a1);
    }

    @Override
    public void setSchema(String a0) throws java.sql.SQLException {
        con.setSchema(a0);
    }

    @Override
    public String getSchema() throws java.sql.SQLException {
        return con.getSchema();
    }

    @Override
    public void abort(java.util.concurrent.Executor a0) throws java.sql.SQLException {
        con.abort(a0);
    }

    @Override
    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws java.sql.SQLException {
        con.setNetworkTimeout(a0, a1);
    }

    @Override
    public int getNetworkTimeout() throws java.sql.SQLException {
        return con.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        return iface.isInstance(con) ? iface.cast(con) : con.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        return iface.isInstance(con) || con.isWrapperFor(iface);
    }
}
