/*
 * Stores two per-object ESR tables on a connection from the main tree pool. Each public method
 * validates its input and runs one statement. A unique-key clash becomes a readable
 * MessageException, while other SQL errors are logged and become a SystemErrorException.
 * connection() runs the CREATE TABLE statements once per JVM before handing out the first
 * connection, so the tables exist before any query. Add methods write the generated ID and the
 * object ID back into the passed info object; edit and delete find the row by ID alone and fail
 * with "Record not found" when nothing matched.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.esr.servicepolicies.EsrServicePolicyInfo;
import org.cyberix.ems.web.common.module.esr.ssidif.EsrSSIDIFMappingInfo;
import org.cyberix.ems.web.server.LogWriter;

/**
 * ESR settings kept by EMS in the cyberix_ems database: SSID to interface mappings and service
 * policies of each ESR tree object. The tables are created on first use when missing:
 * <pre>
 * CREATE TABLE IF NOT EXISTS ESR_SSID_IF_MAPPING (ID BIGINT NOT NULL AUTO_INCREMENT,
 *   OBJ_ID INT NOT NULL, SSID VARCHAR(64) NOT NULL, IFACE VARCHAR(64) NOT NULL,
 *   PRIMARY KEY (ID), UNIQUE KEY uq_esr_ssid (OBJ_ID, SSID))
 * CREATE TABLE IF NOT EXISTS ESR_SERVICE_POLICY (ID BIGINT NOT NULL AUTO_INCREMENT,
 *   OBJ_ID INT NOT NULL, NAME VARCHAR(64) NOT NULL, DESCRIPTION VARCHAR(255) NULL,
 *   PRIMARY KEY (ID), UNIQUE KEY uq_esr_policy (OBJ_ID, NAME))
 * </pre>
 */
public final class EsrStorage {

    /**
     * Run in order by connection(); IF NOT EXISTS makes a rerun harmless. The duplicate messages
     * rely on the unique keys on (OBJ_ID, SSID) and (OBJ_ID, NAME).
     */
    private static final String[] DDL = {
        "CREATE TABLE IF NOT EXISTS ESR_SSID_IF_MAPPING (ID BIGINT NOT NULL AUTO_INCREMENT,"
            + " OBJ_ID INT NOT NULL, SSID VARCHAR(64) NOT NULL, IFACE VARCHAR(64) NOT NULL,"
            + " PRIMARY KEY (ID), UNIQUE KEY uq_esr_ssid (OBJ_ID, SSID))",
        "CREATE TABLE IF NOT EXISTS ESR_SERVICE_POLICY (ID BIGINT NOT NULL AUTO_INCREMENT,"
            + " OBJ_ID INT NOT NULL, NAME VARCHAR(64) NOT NULL, DESCRIPTION VARCHAR(255) NULL,"
            + " PRIMARY KEY (ID), UNIQUE KEY uq_esr_policy (OBJ_ID, NAME))"
    };

    /**
     * Set only after all DDL succeeded; volatile for the double-checked lock in connection().
     */
    private static volatile boolean tablesChecked;

    private EsrStorage() {
    }

    // ------------------------------------------------------------------ SSID mappings

    public static ArrayList<EsrSSIDIFMappingInfo> getSSIDMappingsList(int objId) throws CyberixException {
        String sql = "SELECT ID, OBJ_ID, SSID, IFACE FROM ESR_SSID_IF_MAPPING WHERE OBJ_ID = ? ORDER BY SSID";
        ArrayList<EsrSSIDIFMappingInfo> result = new ArrayList<>();
        // Closing the connection in try-with-resources hands it back to the pool through its
        // close().
        try (Connection conn = connection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, objId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // One info object per row, sorted by SSID; an object with no mappings gives an
                    // empty list, not null.
                    EsrSSIDIFMappingInfo m = new EsrSSIDIFMappingInfo();
                    m.setId(rs.getLong(1));
                    m.setObjId(rs.getInt(2));
                    m.setSsid(rs.getString(3));
                    m.setIface(rs.getString(4));
                    result.add(m);
                }
            }
        } catch (SQLException e) {
            throw error(sql, e);
        }
        return result;
    }

    public static void addSSIDMapping(int objId, EsrSSIDIFMappingInfo mapping) throws CyberixException {
        // A null mapping fails here, before the catch below uses mapping.getSsid(). Blank or
        // whitespace-only values are rejected too.
        check(mapping != null && notEmpty(mapping.getSsid()) && notEmpty(mapping.getIface()), "SSID and interface are required");
        String sql = "INSERT INTO ESR_SSID_IF_MAPPING (OBJ_ID, SSID, IFACE) VALUES (?, ?, ?)";
        try (Connection conn = connection();
                PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, objId);
            ps.setString(2, mapping.getSsid());
            ps.setString(3, mapping.getIface());
            ps.executeUpdate();
            // The generated ID is copied back only when the driver returns a key row; otherwise
            // the mapping keeps its previous ID.
            try (ResultSet rs = ps.getGeneratedKeys()) {
                if (rs.next()) {
                    mapping.setId(rs.getLong(1));
                }
            }
            mapping.setObjId(objId);
        } catch (java.sql.SQLIntegrityConstraintViolationException e) {
            throw new MessageException("SSID '" + mapping.getSsid() + "' is already mapped");
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    public static void editSSIDMapping(EsrSSIDIFMappingInfo mapping) throws CyberixException {
        check(mapping != null && notEmpty(mapping.getSsid()) && notEmpty(mapping.getIface()), "SSID and interface are required");
        // The row is found by ID only, so OBJ_ID is neither checked nor changed. Renaming to an
        // SSID the same object already uses hits the unique key, and update() reports it as a
        // duplicate.
        update("UPDATE ESR_SSID_IF_MAPPING SET SSID = ?, IFACE = ? WHERE ID = ?",
                mapping.getSsid(), mapping.getIface(), mapping.getId());
    }

    public static void deleteSSIDMapping(EsrSSIDIFMappingInfo mapping) throws CyberixException {
        check(mapping != null, "No mapping");
        // Only the ID is used; an ID with no row gives "Record not found".
        update("DELETE FROM ESR_SSID_IF_MAPPING WHERE ID = ?", mapping.getId());
    }

    // ------------------------------------------------------------------ service policies

    public static ArrayList<EsrServicePolicyInfo> getServicePoliciesList(int objId) throws CyberixException {
        String sql = "SELECT ID, OBJ_ID, NAME, DESCRIPTION FROM ESR_SERVICE_POLICY WHERE OBJ_ID = ? ORDER BY NAME";
        ArrayList<EsrServicePolicyInfo> result = new ArrayList<>();
        try (Connection conn = connection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, objId);
            try (ResultSet rs = ps.executeQuery()) {
                // One info object per row, sorted by policy name; an unknown object gives an empty
                // list.
                while (rs.next()) {
                    EsrServicePolicyInfo p = new EsrServicePolicyInfo();
                    p.setId(rs.getLong(1));
                    p.setObjId(rs.getInt(2));
                    p.setName(rs.getString(3));
                    p.setDescription(rs.getString(4));
                    result.add(p);
                }
            }
        } catch (SQLException e) {
            throw error(sql, e);
        }
        return result;
    }

    public static void addServicePolicy(int objId, EsrServicePolicyInfo policy) throws CyberixException {
        // The description is optional; only a non-blank name is required.
        check(policy != null && notEmpty(policy.getName()), "Policy name is required");
        String sql = "INSERT INTO ESR_SERVICE_POLICY (OBJ_ID, NAME, DESCRIPTION) VALUES (?, ?, ?)";
        try (Connection conn = connection();
                PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, objId);
            ps.setString(2, policy.getName());
            ps.setString(3, policy.getDescription());
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                if (rs.next()) {
                    policy.setId(rs.getLong(1));
                }
            }
            policy.setObjId(objId);
        } catch (java.sql.SQLIntegrityConstraintViolationException e) {
            throw new MessageException("Policy '" + policy.getName() + "' already exists");
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    public static void editServicePolicy(EsrServicePolicyInfo policy) throws CyberixException {
        check(policy != null && notEmpty(policy.getName()), "Policy name is required");
        // Like editSSIDMapping, the row is matched by ID alone and a name clash within the object
        // is reported by update().
        update("UPDATE ESR_SERVICE_POLICY SET NAME = ?, DESCRIPTION = ? WHERE ID = ?",
                policy.getName(), policy.getDescription(), policy.getId());
    }

    public static void deleteServicePolicy(EsrServicePolicyInfo policy) throws CyberixException {
        check(policy != null, "No policy");
        update("DELETE FROM ESR_SERVICE_POLICY WHERE ID = ?", policy.getId());
    }

    // ------------------------------------------------------------------ helpers

    private static Connection connection() throws CyberixException {
        // The connection is taken before the lock. If table creation fails it is closed and the
        // flag stays false, so the next call tries the DDL again.
        Connection conn = ConnectionsDB.getInstance().getTreeConnection();
        if (!tablesChecked) {
            // Double-checked: only the first caller runs the DDL, and later callers wait and then
            // skip it.
            synchronized (EsrStorage.class) {
                if (!tablesChecked) {
                    try (Statement st = conn.createStatement()) {
                        for (String ddl : DDL) {
                            st.execute(ddl);
                        }
                        tablesChecked = true;
                    } catch (SQLException e) {
                        try {
                            conn.close();
                        } catch (SQLException ignore) {
                            // returned to the pool anyway
                        }
                        throw error("create ESR tables", e);
                    }
                }
            }
        }
        return conn;
    }

    private static void update(String sql, Object... params) throws CyberixException {
        try (Connection conn = connection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            // Parameters bind by position in the order given, e.g. editSSIDMapping passes SSID,
            // interface and ID for the three placeholders. setObject chooses the SQL type from the
            // Java type.
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            int n = ps.executeUpdate();
            // Zero affected rows means no row had that ID.
            if (n == 0) {
                throw new MessageException("Record not found");
            }
        } catch (java.sql.SQLIntegrityConstraintViolationException e) {
            throw new MessageException("Duplicate record: " + e.getMessage());
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    private static void check(boolean ok, String msg) throws MessageException {
        if (!ok) {
            throw new MessageException(msg);
        }
    }

    private static boolean notEmpty(String s) {
        // Whitespace-only strings count as empty.
        return s != null && !s.trim().isEmpty();
    }

    private static SystemErrorException error(String sql, Exception e) {
        // Returns instead of throwing so callers write throw error(...) and the compiler sees the
        // branch end. The SQL text goes to the log but not into the exception.
        LogWriter.db.error("SQL error: %s", sql, e);
        return new SystemErrorException(e, "ESR storage error: ", e.getMessage());
    }
}
