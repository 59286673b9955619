/*
 * Persists ONT data into two tables: the ONT table (a DHCP request's data and the firmware update
 * state) and PON_ONT (per-OLT state of each ONT). Every public method opens its own connection
 * from ConnectionsDB. The one exception is clearOntSwitchCounter, which runs on the caller's
 * connection. Every PON_ONT method first calls ensurePonOntTable, so the table exists before any
 * statement runs. The upserts rely on the unique key (OLT_ID, SLOT, PON_MAC), so each insert
 * either creates a row or updates the row with the same key. SQLExceptions are rethrown as
 * CyberixException through OntStorage.error, which receives the statement text.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;

/**
 * Writes the ONT table (DHCP view and firmware update state, see {@link OntStorage}) and the
 * PON_ONT table: ONTs seen on the OLTs, one row per (OLT_ID, SLOT, PON_MAC), with their state,
 * last link-up, note and switch counter. PON_ONT is created on first use when missing:
 * <pre>
 * CREATE TABLE IF NOT EXISTS PON_ONT (
 *   ID INT NOT NULL AUTO_INCREMENT, OLT_ID INT NOT NULL, SLOT INT NOT NULL DEFAULT 0,
 *   PON_MAC VARCHAR(64) NOT NULL, PON_TYPE VARCHAR(16) NULL, OLT_NAME VARCHAR(128) NULL,
 *   ONT_ID INT NULL, DESCRIPTION VARCHAR(255) NULL, STATE VARCHAR(32) NULL,
 *   CONFIGURED TINYINT NOT NULL DEFAULT 0, LAST_LINKUP DATETIME NULL, LAST_OK DATETIME NULL,
 *   LAST_ACTIVITY DATETIME NULL, SWITCH_COUNTER INT NOT NULL DEFAULT 0, NOTE TEXT NULL,
 *   NOTE_DATE DATETIME NULL, PRIMARY KEY (ID), UNIQUE KEY uq_pon_ont (OLT_ID, SLOT, PON_MAC))
 * </pre>
 */
public final class OntStorageInsert {

    /**
     * Table name shared by the DDL and by every PON_ONT statement below.
     */
    static final String PON_TABLE = "PON_ONT";

    /**
     * The unique key uq_pon_ont is what makes ON DUPLICATE KEY UPDATE fire in the upserts; without
     * it every call would insert a new row.
     */
    static final String PON_TABLE_DDL = "CREATE TABLE IF NOT EXISTS " + PON_TABLE + " ("
            + "ID INT NOT NULL AUTO_INCREMENT, OLT_ID INT NOT NULL, SLOT INT NOT NULL DEFAULT 0,"
            + " PON_MAC VARCHAR(64) NOT NULL, PON_TYPE VARCHAR(16) NULL, OLT_NAME VARCHAR(128) NULL,"
            + " ONT_ID INT NULL, DESCRIPTION VARCHAR(255) NULL, STATE VARCHAR(32) NULL,"
            + " CONFIGURED TINYINT NOT NULL DEFAULT 0, LAST_LINKUP DATETIME NULL, LAST_OK DATETIME NULL,"
            + " LAST_ACTIVITY DATETIME NULL, SWITCH_COUNTER INT NOT NULL DEFAULT 0, NOTE TEXT NULL,"
            + " NOTE_DATE DATETIME NULL, PRIMARY KEY (ID), UNIQUE KEY uq_pon_ont (OLT_ID, SLOT, PON_MAC))";

    /**
     * Volatile so a thread reading it outside the lock sees the value set by another thread. It is
     * only set after the DDL has succeeded.
     */
    private static volatile boolean ponTableChecked;

    private OntStorageInsert() {
    }

    /** Creates PON_ONT when it does not exist yet (once per run). */
    static void ensurePonOntTable(Logger logger) throws CyberixException {
        // Fast path once the table is known to exist, with no locking.
        if (ponTableChecked) {
            return;
        }
        synchronized (OntStorageInsert.class) {
            // Checked again under the lock, because another thread may have run the DDL while this
            // one waited.
            if (ponTableChecked) {
                return;
            }
            try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                    Statement st = conn.createStatement()) {
                st.execute(PON_TABLE_DDL);
                // Reached only when execute did not throw. After a failure the flag stays false
                // and the next call tries the DDL again.
                ponTableChecked = true;
            } catch (SQLException e) {
                throw OntStorage.error(logger, PON_TABLE_DDL, e);
            }
        }
    }

    // ------------------------------------------------------------------ ONT (DHCP side)

    /** Writes the firmware update state of an ONT (status, counters, message, version) by ID. */
    public static void updateDhcp(FwOntInfo info, Logger logger) throws CyberixException {
        // setStatus binds NULL when the info has no status, and COALESCE then keeps the stored
        // STATUS. Every other column is always overwritten.
        String sql = "UPDATE " + OntStorage.TABLE + " SET STATUS = COALESCE(?, STATUS), COUNT_ERRORS = ?, COUNT_UPDATES = ?,"
                + " MESSAGE = ?, VERSION_NUM1 = ?, VERSION_NUM2 = ?, VERSION_NUM3 = ?, VERSION_NUM4 = ?,"
                + " VERSION_STR = ?, UPDATE_DATE = ? WHERE ID = ?";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            setStatus(ps, i++, info);
            ps.setInt(i++, info.getCountErrors());
            ps.setInt(i++, info.getCountUpdates());
            ps.setString(i++, cut(info.getMessage(), 255));
            // setVersion binds four parameters and returns the next index. Here it takes 5 and
            // returns 9, so VERSION_STR is 9, UPDATE_DATE 10 and ID 11, which matches the 11
            // placeholders.
            i = setVersion(ps, i, info.getVersion());
            ps.setString(i++, info.getVersionStr());
            // Falls back to the current time when the info carries no update date.
            ps.setTimestamp(i++, ts(info.getUpdateDate() != null ? info.getUpdateDate() : new Date()));
            ps.setInt(i, info.getId());
            // n is 0 when no row has this ID; no row is inserted in that case.
            int n = ps.executeUpdate();
            logger.debug("updateDhcp id=%d: %d rows", info.getId(), n);
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    /**
     * Stores the data of a DHCP request of an ONT: updates the row of its MAC (or PON MAC when the
     * MAC is unknown) or inserts a new one. Counters are kept unless the info resets them to 0.
     */
    public static void updateOntDataByDhcpRequest(FwOntInfo info, Logger logger) throws CyberixException {
        // The row is looked up by MAC only when the real MAC is non-null and non-empty; otherwise
        // the PON MAC is the key.
        boolean byMac = info.getRealMac() != null && !info.getRealMac().isEmpty();
        String key = byMac ? info.getRealMac() : info.getPonMac();
        // Only one ID is read. The query has no ORDER BY, so when several rows share the key,
        // which one is updated is not fixed.
        String find = "SELECT ID FROM " + OntStorage.TABLE + " WHERE " + (byMac ? "MAC" : "PON_MAC") + " = ? LIMIT 1";
        // Each counter CASE compares its bound value with 0. For example, binding 3 keeps the
        // stored count, while binding 0 sets it to 0. The MAC column is not in the SET list, so an
        // update never changes the key it was found by.
        String update = "UPDATE " + OntStorage.TABLE + " SET FACTORY_MAC = ?, PON_MAC = ?, SERIAL_NUMBER = ?,"
                + " IP_ADDRESS = ?, VLAN = ?, ONT_TYPE = ?, ONT_TYPE_STR = ?, PON_TECHNOLOGY = ?,"
                + " VERSION_NUM1 = ?, VERSION_NUM2 = ?, VERSION_NUM3 = ?, VERSION_NUM4 = ?, VERSION_STR = ?,"
                + " STATUS = COALESCE(?, STATUS), MESSAGE = COALESCE(?, MESSAGE),"
                + " COUNT_ERRORS = CASE WHEN ? = 0 THEN 0 ELSE COUNT_ERRORS END,"
                + " COUNT_UPDATES = CASE WHEN ? = 0 THEN 0 ELSE COUNT_UPDATES END, INFO_DATE = ? WHERE ID = ?";
        // The insert has 20 placeholders. MAC gets the real MAC, FACTORY_MAC gets getMac, and the
        // counters are stored as given.
        String insert = "INSERT INTO " + OntStorage.TABLE + " (MAC, FACTORY_MAC, PON_MAC, SERIAL_NUMBER, IP_ADDRESS,"
                + " VLAN, ONT_TYPE, ONT_TYPE_STR, PON_TECHNOLOGY, VERSION_NUM1, VERSION_NUM2, VERSION_NUM3,"
                + " VERSION_NUM4, VERSION_STR, STATUS, MESSAGE, COUNT_ERRORS, COUNT_UPDATES, CREATE_DATE, INFO_DATE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The lookup and the write run as two separate statements on the same connection.
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection()) {
            Integer id = null;
            try (PreparedStatement ps = conn.prepareStatement(find)) {
                ps.setString(1, key);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        id = rs.getInt(1);
                    }
                }
            }
            // A single timestamp serves as the default for both CREATE_DATE and INFO_DATE, so a
            // new row without dates gets equal values.
            Date now = new Date();
            if (id != null) {
                try (PreparedStatement ps = conn.prepareStatement(update)) {
                    int i = 1;
                    // getMac fills FACTORY_MAC, the same mapping the insert uses.
                    ps.setString(i++, info.getMac());
                    ps.setString(i++, info.getPonMac());
                    ps.setString(i++, info.getSerialNumber());
                    ps.setString(i++, info.getIp());
                    ps.setInt(i++, info.getVlan());
                    // setType binds two parameters (type number and name, or two NULLs), so the
                    // index moves from 6 to 8.
                    i = setType(ps, i, info);
                    ps.setString(i++, info.getPonTechnology());
                    i = setVersion(ps, i, info.getVersion());
                    ps.setString(i++, info.getVersionStr());
                    // setStatus binds exactly one parameter and does not return an index, so i++
                    // advances it here.
                    setStatus(ps, i++, info);
                    ps.setString(i++, cut(info.getMessage(), 255));
                    // These values only reach the CASE tests, so a non-zero count never overwrites
                    // the stored one.
                    ps.setInt(i++, info.getCountErrors());
                    ps.setInt(i++, info.getCountUpdates());
                    ps.setTimestamp(i++, ts(info.getInfoDate() != null ? info.getInfoDate() : now));
                    // The ID is parameter 19: the type takes 6–7, the version takes 9–12, the
                    // status is 14 and INFO_DATE is 18.
                    ps.setInt(i, id);
                    ps.executeUpdate();
                }
                // The found row ID is written back into the info, so the caller can address the
                // row afterwards.
                info.setId(id);
            } else {
                // The generated key is requested so that the new row ID can be read back into the
                // info.
                try (PreparedStatement ps = conn.prepareStatement(insert, Statement.RETURN_GENERATED_KEYS)) {
                    int i = 1;
                    ps.setString(i++, info.getRealMac());
                    ps.setString(i++, info.getMac());
                    ps.setString(i++, info.getPonMac());
                    ps.setString(i++, info.getSerialNumber());
                    ps.setString(i++, info.getIp());
                    ps.setInt(i++, info.getVlan());
                    i = setType(ps, i, info);
                    ps.setString(i++, info.getPonTechnology());
                    i = setVersion(ps, i, info.getVersion());
                    ps.setString(i++, info.getVersionStr());
                    setStatus(ps, i++, info);
                    ps.setString(i++, cut(info.getMessage(), 255));
                    ps.setInt(i++, info.getCountErrors());
                    ps.setInt(i++, info.getCountUpdates());
                    ps.setTimestamp(i++, ts(info.getCreateDate() != null ? info.getCreateDate() : now));
                    ps.setTimestamp(i, ts(info.getInfoDate() != null ? info.getInfoDate() : now));
                    ps.executeUpdate();
                    try (ResultSet rs = ps.getGeneratedKeys()) {
                        // When no key is returned, the info keeps whatever ID it had before.
                        if (rs.next()) {
                            info.setId(rs.getInt(1));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw OntStorage.error(logger, update, e);
        }
    }

    // ------------------------------------------------------------------ PON_ONT (OLT side)

    /** Deletes the stored record of an ONT of an OLT slot. */
    public static void deletePonByOltAndSerial(String serial, int oltId, int slot, Logger logger)
            throws CyberixException {
        ensurePonOntTable(logger);
        String sql = "DELETE FROM " + PON_TABLE + " WHERE OLT_ID = ? AND SLOT = ? AND PON_MAC = ?";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, oltId);
            ps.setInt(2, slot);
            // The serial is matched against PON_MAC. Because of the unique key, at most one row is
            // deleted.
            ps.setString(3, serial);
            int n = ps.executeUpdate();
            logger.debug("deletePonByOltAndSerial(%s, %d, %d): %d rows", serial, oltId, slot, n);
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    /** Stores the note of an ONT (the row is created when missing). */
    public static void updateOntNote(int oltId, String ponMac, int slot, String note, Date noteDate,
            String description, Logger logger) throws CyberixException {
        ensurePonOntTable(logger);
        // A new row gets only the key columns plus NOTE and NOTE_DATE; the other columns take
        // their defaults, for example CONFIGURED 0 and SWITCH_COUNTER 0. On an existing row only
        // NOTE and NOTE_DATE change, and a null note clears the stored one.
        String sql = "INSERT INTO " + PON_TABLE + " (OLT_ID, SLOT, PON_MAC, NOTE, NOTE_DATE) VALUES (?, ?, ?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE NOTE = VALUES(NOTE), NOTE_DATE = VALUES(NOTE_DATE)";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, oltId);
            ps.setInt(2, slot);
            ps.setString(3, ponMac);
            ps.setString(4, note);
            // The current time is used when no note date is given.
            ps.setTimestamp(5, ts(noteDate != null ? noteDate : new Date()));
            ps.executeUpdate();
            // The description is only used in this log line.
            logger.info("%s: done", description);
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    /** Clears the switch counters of the given ONTs of one OLT, on the caller's connection. */
    public static void clearOntSwitchCounter(Connection conn, int oltId, Vector<NodeOntLiteInfo> data, Logger logger)
            throws CyberixException {
        ensurePonOntTable(logger);
        String sql = "UPDATE " + PON_TABLE + " SET SWITCH_COUNTER = 0 WHERE OLT_ID = ? AND SLOT = ? AND PON_MAC = ?";
        // Only the statement is closed here. The connection belongs to the caller, which must open
        // it and close it.
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            // All items share the OLT ID; only the slot and the PON MAC vary per batch entry.
            for (NodeOntLiteInfo item : data) {
                ps.setInt(1, oltId);
                ps.setInt(2, item.getSlot());
                ps.setString(3, item.getPonMac());
                ps.addBatch();
            }
            int[] n = ps.executeBatch();
            // n.length counts the batched statements, not the rows changed. Items with no matching
            // row change nothing and no row is created for them.
            logger.debug("clearOntSwitchCounter(%d): %d ONTs", oltId, n.length);
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    /** Clears the switch counters of all ONTs of the OLTs; returns the number of rows changed. */
    public static int clearAllOntSwitchCounter(Logger logger, Collection<Integer> oltIds) throws CyberixException {
        // With no OLT IDs, 0 is returned without touching the database or running the DDL.
        if (oltIds == null || oltIds.isEmpty()) {
            return 0;
        }
        ensurePonOntTable(logger);
        // SWITCH_COUNTER <> 0 means only rows that actually change are counted. For example, with
        // counters 3, 0 and 5 on the listed OLTs, the method returns 2. The loop below binds one
        // int per ID, so the IN list needs oltIds.size() placeholders.
        String sql = "UPDATE " + PON_TABLE + " SET SWITCH_COUNTER = 0 WHERE SWITCH_COUNTER <> 0 AND OLT_ID IN ("
                + OntStorage.placeholders(oltIds.size()) + ")";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            for (Integer id : oltIds) {
                ps.setInt(i++, id);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    /**
     * Stores link-up (or configuration OK) events of ONTs: the row is created or updated with the
     * state, description and link-up time, and its switch counter grows by one. A configuration OK
     * marks the row configured; a link-up keeps the mark the row has.
     */
    public static void storeLinkupBatch(List<OntInsertPack> packs, String title, Logger logger) throws CyberixException {
        ensurePonOntTable(logger);
        // A new row starts with SWITCH_COUNTER 1 and each later event adds 1. GREATEST means that
        // once CONFIGURED is 1 it stays 1, even if a later event binds 0. The tenth parameter
        // fills LAST_LINKUP.
        String sql = "INSERT INTO " + PON_TABLE + " (OLT_ID, SLOT, PON_MAC, PON_TYPE, OLT_NAME, ONT_ID, DESCRIPTION,"
                + " STATE, CONFIGURED, LAST_LINKUP, LAST_ACTIVITY, SWITCH_COUNTER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)"
                + " ON DUPLICATE KEY UPDATE PON_TYPE = VALUES(PON_TYPE), OLT_NAME = VALUES(OLT_NAME),"
                + " ONT_ID = VALUES(ONT_ID), DESCRIPTION = VALUES(DESCRIPTION), STATE = VALUES(STATE),"
                + " CONFIGURED = GREATEST(CONFIGURED, VALUES(CONFIGURED)), LAST_LINKUP = VALUES(LAST_LINKUP),"
                + " LAST_ACTIVITY = VALUES(LAST_ACTIVITY), SWITCH_COUNTER = SWITCH_COUNTER + 1";
        runPackBatch(sql, packs, title, logger);
    }

    /** Stores that the ONTs are in the OK state now. */
    public static void updateOntOkStateBatch(List<OntInsertPack> packs, String title, Logger logger)
            throws CyberixException {
        ensurePonOntTable(logger);
        // Unlike the link-up upsert, CONFIGURED is overwritten here and can drop back to 0, and
        // SWITCH_COUNTER is left unchanged (0 on a new row). The tenth parameter fills LAST_OK.
        String sql = "INSERT INTO " + PON_TABLE + " (OLT_ID, SLOT, PON_MAC, PON_TYPE, OLT_NAME, ONT_ID, DESCRIPTION,"
                + " STATE, CONFIGURED, LAST_OK, LAST_ACTIVITY, SWITCH_COUNTER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)"
                + " ON DUPLICATE KEY UPDATE PON_TYPE = VALUES(PON_TYPE), OLT_NAME = VALUES(OLT_NAME),"
                + " ONT_ID = VALUES(ONT_ID), DESCRIPTION = VALUES(DESCRIPTION), STATE = VALUES(STATE),"
                + " CONFIGURED = VALUES(CONFIGURED), LAST_OK = VALUES(LAST_OK), LAST_ACTIVITY = VALUES(LAST_ACTIVITY)";
        runPackBatch(sql, packs, title, logger);
    }

    /**
     * Binds the eleven parameters shared by both upserts in the same column order. Only the
     * meaning of the tenth column differs between them, and SWITCH_COUNTER is written as a literal
     * in the SQL.
     */
    private static void runPackBatch(String sql, List<OntInsertPack> packs, String title, Logger logger)
            throws CyberixException {
        // A null or empty list returns before any connection is opened; the callers have already
        // run ensurePonOntTable by then.
        if (packs == null || packs.isEmpty()) {
            return;
        }
        // One timestamp for the whole batch, so every row gets the same time in both the tenth and
        // the eleventh column.
        Timestamp now = ts(new Date());
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (OntInsertPack p : packs) {
                OntCommonObj ont = p.getOnt();
                int i = 1;
                // The pack's object ID goes to OLT_ID and its slot number to SLOT.
                ps.setInt(i++, p.getObjId());
                ps.setInt(i++, p.getSlotNumber());
                // The serial number is the fallback key when the ONT has no PON MAC. The same ONT
                // may therefore be stored under a different key once its PON MAC becomes known.
                ps.setString(i++, ont.getPonMac() != null ? ont.getPonMac() : ont.getSerialNumber());
                ps.setString(i++, p.getPonType());
                ps.setString(i++, cut(p.getObjName(), 128));
                // getCfgId is stored in the ONT_ID column.
                ps.setInt(i++, ont.getCfgId());
                ps.setString(i++, cut(ont.getDescription(), 255));
                ps.setString(i++, ont.getState() == null ? null : ont.getState().getName());
                // The || is evaluated before ?:, so the value is 1 when the ONT has a
                // configuration or the pack is CONFIG_OK, and 0 otherwise.
                ps.setInt(i++, ont.isHaveConfig() || p.getType() == OntInsertPack.Type.CONFIG_OK ? 1 : 0);
                ps.setTimestamp(i++, now);
                ps.setTimestamp(i, now);
                ps.addBatch();
            }
            // All rows are sent in one batch; the log line reports the number of packs, not the
            // number of rows affected.
            ps.executeBatch();
            logger.debug("%s: %d ONT rows stored", title, packs.size());
        } catch (SQLException e) {
            throw OntStorage.error(logger, sql, e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static int setVersion(PreparedStatement ps, int i, Version v) throws SQLException {
        // An unknown version is stored as -1, 0, 0, 0. In a known version, each missing build part
        // is stored as 0; for example, number 2 with a null sub-build gives 2, build, 0, ssBuild.
        boolean unknown = v == null || v.isUnknow() || v.getVersionNumber() == null;
        ps.setInt(i++, unknown ? -1 : v.getVersionNumber());
        ps.setInt(i++, unknown || v.getBuild() == null ? 0 : v.getBuild());
        ps.setInt(i++, unknown || v.getSubBuild() == null ? 0 : v.getSubBuild());
        ps.setInt(i++, unknown || v.getSsBuild() == null ? 0 : v.getSsBuild());
        // Returns the index after the four version columns, i.e. the given i plus 4.
        return i;
    }

    /**
     * Always binds two parameters and returns i plus 2, so the caller's index stays aligned either
     * way.
     */
    private static int setType(PreparedStatement ps, int i, FwOntInfo info) throws SQLException {
        if (info.getOntType() == null) {
            ps.setNull(i++, Types.INTEGER);
            ps.setNull(i++, Types.VARCHAR);
        } else {
            ps.setInt(i++, info.getOntType().getNumber());
            ps.setString(i++, info.getOntType().getName());
        }
        return i;
    }

    /**
     * Binds NULL when there is no status; the UPDATE statements turn that NULL into "keep the
     * stored value" via COALESCE.
     */
    private static void setStatus(PreparedStatement ps, int i, FwOntInfo info) throws SQLException {
        if (info.getStatus() == null) {
            ps.setNull(i, Types.INTEGER);
        } else {
            ps.setInt(i, info.getStatus().getNumber());
        }
    }

    /**
     * A null date becomes a null Timestamp, which setTimestamp stores as SQL NULL.
     */
    private static Timestamp ts(Date d) {
        return d == null ? null : new Timestamp(d.getTime());
    }

    /**
     * Truncates to at most max chars, matching the column sizes; for example, a 300-character
     * message keeps its first 255. Null and short strings are returned unchanged.
     */
    private static String cut(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }
}
