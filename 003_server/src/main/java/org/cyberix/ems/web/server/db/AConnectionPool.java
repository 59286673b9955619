/*
 * Serves as the base for database connection pools. The constructor keeps the DBPar settings and
 * loads the JDBC driver class named there, so no pool object exists when the driver cannot be
 * loaded. Subclasses supply connection handout and return, sizing, health checks, statistics and
 * closing, while the concrete getters here only read DBPar.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.util.Collection;

import org.cyberix.ems.web.common.db.DbStatisticInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.monitor.MonitorReport;

public abstract class AConnectionPool {

    public enum Type {
        CYBERIX, HIKARI;
    }

    private DBPar dbPar;

    public AConnectionPool(DBPar dbPar) throws Exception {
        LogWriter.l.info("Start. dbPar = %s", dbPar);
        this.dbPar = dbPar;

        String driverClassName = dbPar.getDriverClassName();

        try {
            // Class.forName runs the driver's static initialiser, which under JDBC convention
            // registers it with DriverManager. A missing class and any other failure are reported
            // with separate messages.
            Class.forName(driverClassName).getDeclaredConstructor().newInstance();

        } catch (ClassNotFoundException e) {
            throw new CyberixException(e,
                Msg.getMessage("server.db.connection_pool.error.driver_not_found", driverClassName)
            );
        } catch (Exception e) {
            throw new CyberixException(e,
                Msg.getMessage("server.db.connection_pool.error.driver_install", driverClassName, e)
            );
        }


        LogWriter.l.info("Created Connection pool %s", dbPar.getPoolName());
    }

    /**
     * Implementations add the results of their connection checks to the given report.
     */
    protected abstract void checkAll(MonitorReport report) throws CyberixException;

    public abstract Connection getConnection() throws CyberixException;

    public abstract void returnConnection(Connection connection);

    public abstract int getSize();

    public abstract int getFreeSize();

    public abstract void close();

    public abstract StringBuilder getInfo();

    public abstract Collection<DbStatisticInfo> getStatisticsInfo();

    public abstract String getConnectionsInfo();

    public abstract boolean checkVerySleepConnections();

    @Override
    public String toString() {
        // Only the URL and user name are included; the password is left out.
        StringBuilder result = new StringBuilder(64);
        result.append(dbPar.getDbURL());
        result.append(" [");
        result.append(dbPar.getUser());
        result.append(" ]");
        return result.toString();
    }

    public String getName() { return dbPar.getPoolName(); }

    public int getMaxPoolSize() { return dbPar.getMaxPoolSize(); }

    public String getUser() { return dbPar.getUser(); }

    public String getPassword() { return dbPar.getPassword(); }

    public String getDbURL() {
        return dbPar.getDbURL();
    }

    public String getSshLogin() {
        return dbPar.getSshLogin();
    }

    public String getSshPassword() {
        return dbPar.getSshPassword();
    }

    public int getSshPort() {
        return dbPar.getSshPort();
    }

    public String getDriverClassName() {
        return dbPar.getDriverClassName();
    }
}
