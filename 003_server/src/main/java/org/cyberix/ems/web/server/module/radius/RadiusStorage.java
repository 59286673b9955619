/*
 * Holds the RADIUS service state and reads and writes RADIUS clients in the NAS table through the
 * tree connection of ConnectionsDB. Every DB method takes a pooled connection and returns it in
 * finally. SQL errors are turned into CyberixException, or into MessageException for the table
 * check. The service name and the RADIUS DB directory are static and shared, and setRadiusService
 * changes them. The remote server list is built again from config.txt on each call.
 */
package org.cyberix.ems.web.server.module.radius;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DBPar;
import org.cyberix.ems.web.server.tools.config.ConfigManager;

/**
 * Storage of the RADIUS clients (the FreeRADIUS {@code radius.nas} table, reached through the main
 * DB server) and of the RADIUS service settings. Remote RADIUS servers are listed in config.txt as
 * {@code radius.remote1.host}, {@code radius.remote1.hostId}, {@code radius.remote1.ssh.login},
 * {@code .ssh.password}, {@code .ssh.port}, ... (the scan stops at the first gap).
 */
public class RadiusStorage {

    /**
     * Table name with its schema prefix; every statement here targets it.
     */
    private static final String NAS_TABLE = "radius.nas";
    /**
     * Service name in use until setRadiusService is given a pair with a non-null first value.
     */
    private static final String DEFAULT_SERVICE = "freeradius";

    private static final RadiusStorage INSTANCE = new RadiusStorage();

    /**
     * Static and volatile, so a change from setRadiusService is seen by every thread and by every
     * caller of the singleton.
     */
    private static volatile String radiusServiceName = DEFAULT_SERVICE;
    private static volatile String radDbDir = null;
    /**
     * Only initService and deleteService change this flag; it does not depend on the DB methods.
     */
    private volatile boolean serviceActive = false;

    private RadiusStorage() {
    }

    public static RadiusStorage getInstance() {
        return INSTANCE;
    }

    /** Marks the RADIUS service available to the storage users. */
    public void initService() {
        serviceActive = true;
        LogWriter.l.info("RadiusStorage: service '%s' initialised", radiusServiceName);
    }

    /** Releases the RADIUS service. */
    public void deleteService() {
        serviceActive = false;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    /**
     * @param service pair of the service name and the RADIUS DB directory
     */
    public static void setRadiusService(CyberixPair service) {
        // A null pair or a null first value leaves both the name and the directory unchanged. A
        // pair whose first value is set and whose second is null clears the directory.
        if (service != null && service.getParam1() != null) {
            radiusServiceName = String.valueOf(service.getParam1());
            radDbDir = service.getParam2() == null ? null : String.valueOf(service.getParam2());
        }
    }

    public static String getRadiusServiceName() {
        return radiusServiceName;
    }

    public static String getRadDbDir() {
        return radDbDir;
    }

    /**
     * @return the remote RADIUS servers from config.txt, empty for a single installation
     */
    public static List<DBPar> getRemoteRadiusList() {
        // A new list is built on each call, so config changes show up on the next call.
        List<DBPar> result = new ArrayList<>();
        ConfigManager cfg = Server.getInstance().getConfigTxt();
        if (cfg == null) {
            return result;
        }
        // Indices are read from 1 upward and the scan stops at the first missing or blank host.
        // With remote1 and remote3 set but remote2 missing, only remote1 is returned.
        for (int i = 1; ; i++) {
            String prefix = "radius.remote" + i + ".";
            String host = cfg.getProperty(prefix + "host");
            if (host == null || host.trim().isEmpty()) {
                break;
            }
            // The host goes in as the DB URL, the pool name is "radius" plus the index, and the
            // host id defaults to the index when it is not configured.
            DBPar par = DBPar.Builder.aDBPar()
                    .withDbURL(host.trim())
                    .withPoolName("radius" + i)
                    .withHostId(cfg.getInt(prefix + "hostId", i))
                    .withSshLogin(cfg.getProperty(prefix + "ssh.login"))
                    .withSshPassword(cfg.getProperty(prefix + "ssh.password"))
                    .withInUse(true)
                    .build();
            // The SSH port defaults to 22 when the key is absent.
            par.setSshPort(cfg.getInt(prefix + "ssh.port", 22));
            result.add(par);
        }
        return result;
    }

    /**
     * Checks that the NAS table is reachable.
     *
     * @throws CyberixException when the table is missing
     */
    public static void checkRadiusTables() throws CyberixException {
        Connection conn = null;
        try {
            // The connection is taken inside the try so that the finally block runs, and returns
            // it, on every path after the attempt.
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM " + NAS_TABLE);
                 ResultSet rs = ps.executeQuery()) {
                // Only that the query runs matters; the count is never read.
                rs.next();
            }
        } catch (SQLException e) {
            // Any SQL failure counts as "not available", whether it is a missing table or a
            // connection error, and only the message is kept.
            throw new MessageException("RADIUS table " + NAS_TABLE + " is not available: " + e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Adds RADIUS clients.
     *
     * @param nasList clients
     * @param replace replace a client with the same address
     * @throws CyberixException on a DB error
     */
    public static void addNasList(Collection<NasObj> nasList, boolean replace) throws CyberixException {
        // REPLACE overwrites a row that collides on a unique key, while INSERT IGNORE leaves the
        // existing row and skips the new one.
        String sql = (replace ? "REPLACE" : "INSERT IGNORE")
                + " INTO " + NAS_TABLE + " (nasname, shortname, type, secret, description) VALUES (?, ?, ?, ?, ?)";
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                for (NasObj nas : nasList) {
                    ps.setString(1, nas.getIpAddress());
                    ps.setString(2, nas.getName());
                    // Every client is stored with type "other"; the NAS address goes to nasname
                    // and its name to shortname.
                    ps.setString(3, "other");
                    ps.setString(4, nas.getSecret());
                    ps.setString(5, nas.getDescription());
                    ps.addBatch();
                }
                // All clients are sent in one batch on one statement.
                ps.executeBatch();
            }
        } catch (SQLException e) {
            throw new CyberixException(e);
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * @param ip client address
     * @return the RADIUS client with this address, or null
     * @throws CyberixException on a DB error
     */
    public static NasObj getNas(String ip) throws CyberixException {
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(
                    "SELECT nasname, shortname, secret, description FROM " + NAS_TABLE + " WHERE nasname = ?")) {
                ps.setString(1, ip);
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the first matching row is read; no row gives null.
                    if (!rs.next()) {
                        return null;
                    }
                    NasObj nas = new NasObj();
                    nas.setIpAddress(rs.getString(1));
                    nas.setName(rs.getString(2));
                    nas.setSecret(rs.getString(3));
                    nas.setDescription(rs.getString(4));
                    return nas;
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e);
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Deletes RADIUS clients by address.
     *
     * @param ips addresses
     * @param role role of the user who asks (null for the server itself)
     * @throws CyberixException on a DB error
     */
    public static void deleteNasByIp(Collection<String> ips, Role role) throws CyberixException {
        // A null or empty collection returns at once, before any connection is taken.
        if (ips == null || ips.isEmpty()) {
            return;
        }
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM " + NAS_TABLE + " WHERE nasname = ?")) {
                for (String ip : ips) {
                    ps.setString(1, ip);
                    ps.addBatch();
                }
                ps.executeBatch();
            }
            // Logged only after the batch succeeds; a null role is logged as "server".
            LogWriter.l.info("RADIUS clients %s deleted by %s", ips, role == null ? "server" : role.getName());
        } catch (SQLException e) {
            throw new CyberixException(e);
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }
}
