/*
 * Gives static access to the ONT table of the ONT database and read access to PON_ONT, on
 * connections from ConnectionsDB.getOntConnection that are opened and closed for each call.
 * createFwOntObject turns each row into an FwOntInfo, using the lookup helpers at the end to map
 * stored numbers to NteTypes and FwOntStatus. The firmware-update flow walks candidates by
 * ascending ID with getNext and sets their status with changeFlag. resetErrorUpdateCounters and
 * updateStatuses recompute status in bulk. Every SQLException is logged with its SQL and rethrown
 * as SystemErrorException built by error().
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.OntSimpleObj;
import org.cyberix.ems.web.common.module.pon.common.OntTypeStateFilter;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.ont.NteRgGeneration;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;

/**
 * Reads the ONT table of the cyberix_ont database (ONTs seen by DHCP and their firmware update
 * state) and the PON_ONT table (ONTs seen on the OLTs, see {@link OntStorageInsert}).
 * Column mapping of ONT: MAC = FwOntInfo.realMac (the MAC of the DHCP request), FACTORY_MAC = mac
 * (the factory MAC of option 60), PON_MAC = ponMac (serial of
 * the PON side), STATUS = FwOntStatus number, ONT_TYPE = NteTypes number, VERSION_NUM1..4 the
 * firmware version (VERSION_NUM1 = -1 when unknown).
 */
public final class OntStorage {

    static final String TABLE = "ONT";

    private OntStorage() {
    }

    /** Builds the info of one ONT row. */
    public static FwOntInfo createFwOntObject(ResultSet rs, Logger logger) throws SQLException {
        FwOntInfo info = new FwOntInfo();
        info.setId(rs.getInt("ID"));
        info.setMac(rs.getString("FACTORY_MAC"));
        info.setRealMac(rs.getString("MAC"));
        info.setPonMac(rs.getString("PON_MAC"));
        info.setSerialNumber(rs.getString("SERIAL_NUMBER"));
        info.setIp(rs.getString("IP_ADDRESS"));
        info.setVlan(rs.getInt("VLAN"));
        // wasNull must be checked right after each getInt, because getInt turns SQL NULL into 0. A
        // NULL ONT_TYPE gives a null type, while a number that no NteTypes constant has gives
        // NTE_UNKNOWN.
        int type = rs.getInt("ONT_TYPE");
        info.setOntType(rs.wasNull() ? null : typeByNumber(type));
        info.setPonTechnology(rs.getString("PON_TECHNOLOGY"));
        // The version is unknown when VERSION_NUM1 is NULL or negative; the other three parts are
        // still read before setToUnknown. Example: -1, 0, 0, 0 gives an unknown version, while 2,
        // 1, 0, 5 keeps its four parts.
        int v1 = rs.getInt("VERSION_NUM1");
        boolean noVersion = rs.wasNull();
        Version version = new Version(v1, rs.getInt("VERSION_NUM2"), rs.getInt("VERSION_NUM3"), rs.getInt("VERSION_NUM4"));
        if (noVersion || v1 < 0) {
            version.setToUnknown();
        }
        info.setVersion(version);
        info.setVersionStr(rs.getString("VERSION_STR"));
        // Both a NULL STATUS and a number that no FwOntStatus has give a null status.
        int status = rs.getInt("STATUS");
        info.setStatus(rs.wasNull() ? null : statusByNumber(status));
        info.setCountErrors(rs.getInt("COUNT_ERRORS"));
        info.setCountUpdates(rs.getInt("COUNT_UPDATES"));
        info.setMessage(rs.getString("MESSAGE"));
        info.setCreateDate(date(rs.getTimestamp("CREATE_DATE")));
        info.setInfoDate(date(rs.getTimestamp("INFO_DATE")));
        info.setUpdateDate(date(rs.getTimestamp("UPDATE_DATE")));
        return info;
    }

    /**
     * ONT rows selected by a WHERE clause built by FieldFilterManager (with the keyword, order and
     * limit), or by the caller.
     */
    public static Vector<FwOntInfo> get(String sqlWhere, Logger logger) throws CyberixException {
        // The clause is appended after one space, so it carries its own keywords. A null clause
        // selects all rows, and no row cap is set here.
        String sql = "SELECT * FROM " + TABLE + " " + (sqlWhere == null ? "" : sqlWhere);
        logger.debug("sql = %s", sql);
        Vector<FwOntInfo> result = new Vector<>();
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                result.add(createFwOntObject(rs, logger));
            }
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
        return result;
    }

    /** Number of ONT rows matching a WHERE clause (with the keyword, or empty). */
    public static Integer getSize(String sqlWhereOnly, Logger logger) throws CyberixException {
        String sql = "SELECT COUNT(*) FROM " + TABLE + " " + (sqlWhereOnly == null ? "" : sqlWhereOnly);
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            // COUNT(*) gives one row; the 0 covers a result with none.
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
    }

    /**
     * Next ONT after lastId (by ID) that is a candidate for a firmware update: one of the types,
     * version below the given one (or unknown), not already at the limit of errors, and with a DHCP
     * request not older than expiredSeconds. Null when there is none.
     */
    public static FwOntInfo getNext(long lastId, Version version, Collection<Integer> types, Logger logger,
            int expiredSeconds) throws CyberixException {
        // SQL keeps rows after lastId that have an IP and a DHCP request within expiredSeconds,
        // with status NULL, NEED_UPDATE or ERROR_UPDATE. The version test is done in Java on the
        // rows that come back.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + TABLE + " WHERE ID > ? AND IP_ADDRESS IS NOT NULL"
                + " AND INFO_DATE >= (NOW() - INTERVAL ? SECOND) AND (STATUS IS NULL OR STATUS IN (?, ?))");
        // Adds one placeholder per type. A null or empty list leaves types unfiltered.
        if (types != null && !types.isEmpty()) {
            sql.append(" AND ONT_TYPE IN (").append(placeholders(types.size())).append(')');
        }
        // Ascending ID lets a caller pass the last returned id as lastId and walk the table once.
        // Example: lastId 0 returns, say, id 12; lastId 12 then continues after it.
        sql.append(" ORDER BY ID");
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            // Binding follows placeholder order: lastId, seconds, the two status numbers, then the
            // types.
            int i = 1;
            ps.setLong(i++, lastId);
            ps.setInt(i++, expiredSeconds);
            ps.setInt(i++, FwOntStatus.NEED_UPDATE.getNumber());
            ps.setInt(i++, FwOntStatus.ERROR_UPDATE.getNumber());
            // An empty collection binds nothing here, matching the SQL, which then has no IN list.
            if (types != null) {
                for (Integer t : types) {
                    ps.setInt(i++, t);
                }
            }
            // Hints 100 rows per fetch, since the loop may stop at the first match.
            ps.setFetchSize(100);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    FwOntInfo info = createFwOntObject(rs, logger);
                    Version v = info.getVersion();
                    // Returns the first row whose version is missing, unknown or lower than the
                    // target by compareTo. With a null target, the first row wins whatever its
                    // version. Rows at or above the target are skipped and reading continues.
                    if (version == null || v == null || v.isUnknow() || v.compareTo(version) < 0) {
                        return info;
                    }
                }
            }
            // The rows ran out without a candidate.
            return null;
        } catch (SQLException e) {
            throw error(logger, sql.toString(), e);
        }
    }

    /** ONT found by its RG MAC (MAC or factory MAC), or null. */
    public static FwOntInfo getOntInfo_ByRgMac(String mac, Logger logger) throws CyberixException {
        // The same value is tried against both MAC columns; when several rows match, the one with
        // the latest DHCP request is returned.
        String sql = "SELECT * FROM " + TABLE + " WHERE MAC = ? OR FACTORY_MAC = ? ORDER BY INFO_DATE DESC LIMIT 1";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, mac);
            ps.setString(2, mac);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? createFwOntObject(rs, logger) : null;
            }
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
    }

    /** Sets the firmware update status (FwOntStatus number) of one ONT. */
    public static void changeFlag(int ontId, int flag, Logger logger) throws CyberixException {
        String sql = "UPDATE " + TABLE + " SET STATUS = ? WHERE ID = ?";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, flag);
            ps.setInt(2, ontId);
            // The row count is only logged, so an unknown id changes nothing and does not throw.
            int n = ps.executeUpdate();
            logger.debug("changeFlag(%d, %d): %d rows", ontId, flag, n);
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
    }

    /** Deletes the ONTs with no DHCP request for the given number of days; returns the row count. */
    public static int deleteOldRecordsByDays(int days, Logger logger) throws CyberixException {
        // Rows that never had a DHCP request (NULL INFO_DATE) are deleted whatever days is.
        // Example: days 30 also deletes rows whose last request is more than 30 days before the
        // database's NOW().
        String sql = "DELETE FROM " + TABLE + " WHERE INFO_DATE IS NULL OR INFO_DATE < (NOW() - INTERVAL ? DAY)";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, days);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
    }

    /** Clears the update and error counters (and the max-retries state); returns the row count. */
    public static int resetErrorUpdateCounters(Logger logger) throws CyberixException {
        // Touches each row with a non-zero counter or status ERROR_MAX_RETRIES. Both counters go
        // to 0, and ERROR_MAX_RETRIES becomes NEED_UPDATE while other statuses stay. Example: 3
        // errors with ERROR_UPDATE keeps ERROR_UPDATE, with counters 0.
        String sql = "UPDATE " + TABLE + " SET COUNT_ERRORS = 0, COUNT_UPDATES = 0,"
                + " STATUS = CASE WHEN STATUS = ? THEN ? ELSE STATUS END"
                + " WHERE COUNT_ERRORS <> 0 OR COUNT_UPDATES <> 0 OR STATUS = ?";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, FwOntStatus.ERROR_MAX_RETRIES.getNumber());
            ps.setInt(2, FwOntStatus.NEED_UPDATE.getNumber());
            ps.setInt(3, FwOntStatus.ERROR_MAX_RETRIES.getNumber());
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
    }

    /**
     * Recomputes the update status of the NTE-RG ONTs against the minimal versions of their types.
     *
     * @return [number of rows changed for the rev.b (rg24) types, for the other (rg14) types]
     */
    public static int[] updateStatuses(Logger logger) throws CyberixException {
        // Both type lists are merged into one IN list; the rev.b/other split is redone for each
        // row from its type's generation.
        List<Integer> rgTypes = new ArrayList<>(OntRgTools.createNteRg24TypeList());
        rgTypes.addAll(OntRgTools.createNteRg14TypeList());
        int[] result = new int[2];
        // No types means no query, and the result stays [0, 0].
        if (rgTypes.isEmpty()) {
            return result;
        }
        // Rows in UPDATING or WAIT_CHECK are left out, so their status is never changed here. Rows
        // with NULL status are included.
        String select = "SELECT * FROM " + TABLE + " WHERE ONT_TYPE IN (" + placeholders(rgTypes.size())
                + ") AND (STATUS IS NULL OR STATUS NOT IN (?, ?))";
        String update = "UPDATE " + TABLE + " SET STATUS = ? WHERE ID = ?";
        // Both statements share one connection. The select is read row by row while changes are
        // queued in the update batch, which is sent after the cursor closes.
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(select);
                PreparedStatement up = conn.prepareStatement(update)) {
            int i = 1;
            for (Integer t : rgTypes) {
                ps.setInt(i++, t);
            }
            ps.setInt(i++, FwOntStatus.UPDATING.getNumber());
            ps.setInt(i, FwOntStatus.WAIT_CHECK.getNumber());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    FwOntInfo info = createFwOntObject(rs, logger);
                    // At or above the type's minimal version gives NOT_REQUIRED, below it
                    // NEED_UPDATE. A row whose stored status already equals that result is neither
                    // changed nor counted.
                    FwOntStatus status = OntRgTools.compareMinVersion(info, logger) >= 0
                            ? FwOntStatus.NOT_REQUIRED : FwOntStatus.NEED_UPDATE;
                    if (status == info.getStatus()) {
                        continue;
                    }
                    up.setInt(1, status.getNumber());
                    up.setInt(2, info.getId());
                    up.addBatch();
                    NteTypes type = info.getOntType();
                    // Slot 0 counts only rg24 types; a null type or any other generation goes to
                    // slot 1. Example: two rg24 changes and one rg14 change return [2, 1].
                    result[type != null && type.getGeneration() == NteRgGeneration.rg24 ? 0 : 1]++;
                }
            }
            // The counts reflect the queued changes, not what executeBatch reports.
            up.executeBatch();
        } catch (SQLException e) {
            // The select text is logged even when the batch update was what failed.
            throw error(logger, select, e);
        }
        return result;
    }

    /**
     * Adds what the DHCP side knows about a GPON ONT (IP, MAC, firmware, last request) to a state
     * map, as items of the group "DHCP".
     *
     * @param slot slot of the OLT, or -1 for any
     */
    public static void AddOntInfoByPonMacIntoResultGPON(String ponMac, int oltId, int slot,
            Map<String, PropItem> result, Logger logger) throws CyberixException {
        Vector<FwOntInfo> list;
        // Only the latest DHCP row for this PON MAC on this OLT is read; the slot appears only in
        // the debug message.
        String sql = "SELECT * FROM " + TABLE + " WHERE PON_MAC = ? AND PON_OLT_ID = ? ORDER BY INFO_DATE DESC LIMIT 1";
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, ponMac);
            ps.setInt(2, oltId);
            list = new Vector<>();
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    list.add(createFwOntObject(rs, logger));
                }
            }
        } catch (SQLException e) {
            throw error(logger, sql, e);
        }
        // With no row, the map is left unchanged.
        if (list.isEmpty()) {
            logger.debug("No DHCP info for ONT %s of OLT %d (slot %d)", ponMac, oltId, slot);
            return;
        }
        FwOntInfo info = list.get(0);
        // put skips null values, so an unknown IP, date or status adds no item. DhcpMacAddress
        // carries the factory MAC, and a NULL VLAN shows as 0.
        put(result, "DhcpIpAddress", "IP address (DHCP)", info.getIp());
        put(result, "DhcpMacAddress", "MAC address (DHCP)", info.getMac());
        put(result, "DhcpVlan", "VLAN (DHCP)", String.valueOf(info.getVlan()));
        put(result, "DhcpFwVersion", "Firmware (DHCP)",
                info.getVersionStr() != null ? info.getVersionStr() : String.valueOf(info.getVersion()));
        put(result, "DhcpLastRequest", "Last DHCP request",
                info.getInfoDate() == null ? null : String.valueOf(info.getInfoDate()));
        put(result, "DhcpFwStatus", "Firmware update status",
                info.getStatus() == null ? null : info.getStatus().getName());
    }

    /**
     * ONTs of an OLT (PON_ONT) that are not active now (state other than OK), filtered by
     * configured/unconfigured state and slot.
     *
     * @param treeNumber tree of the OLT view the list is for (kept in the tree id of the items)
     * @param slotNumber slot, or a negative value for all slots
     */
    public static Collection<OntSimpleObj> getNotActiveOntList(int objId, int treeNumber,
            OntTypeStateFilter filter, int slotNumber, PonType ponType, Logger logger) throws CyberixException {
        OntStorageInsert.ensurePonOntTable(logger);
        StringBuilder sql = new StringBuilder("SELECT * FROM " + OntStorageInsert.PON_TABLE
                + " WHERE OLT_ID = ? AND (STATE IS NULL OR STATE <> ?)");
        // A null ponType drops this filter; otherwise rows of that type or with no type match.
        if (ponType != null) {
            sql.append(" AND (PON_TYPE IS NULL OR PON_TYPE = ?)");
        }
        if (slotNumber >= 0) {
            sql.append(" AND SLOT = ?");
        }
        // Any other filter value, null included, adds no CONFIGURED condition.
        if (filter == OntTypeStateFilter.CONFIGURED) {
            sql.append(" AND CONFIGURED = 1");
        } else if (filter == OntTypeStateFilter.UNCONFIGURED) {
            sql.append(" AND CONFIGURED = 0");
        }
        sql.append(" ORDER BY SLOT, ONT_ID, PON_MAC");
        Collection<OntSimpleObj> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getOntConnection();
                PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            // Binds in the order the clauses were appended; the slot, when present, is last, so it
            // uses i without increment.
            int i = 1;
            ps.setInt(i++, objId);
            ps.setString(i++, NtpStates.OK.getName());
            if (ponType != null) {
                ps.setString(i++, ponType.name());
            }
            if (slotNumber >= 0) {
                ps.setInt(i, slotNumber);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    OntSimpleObj o = new OntSimpleObj();
                    // The tree number comes from the argument, not from the row, so every item
                    // gets the same one.
                    o.setTreeId(treeNumber);
                    o.setSlotNumber(rs.getInt("SLOT"));
                    o.setOntId(rs.getInt("ONT_ID"));
                    o.setPonMac(rs.getString("PON_MAC"));
                    o.setDescription(rs.getString("DESCRIPTION"));
                    o.setState(rs.getString("STATE"));
                    Timestamp last = rs.getTimestamp("LAST_ACTIVITY");
                    o.setLastActive(date(last));
                    result.add(o);
                }
            }
        } catch (SQLException e) {
            throw error(logger, sql.toString(), e);
        }
        return result;
    }

    // ------------------------------------------------------------------ helpers

    private static void put(Map<String, PropItem> map, String name, String label, String value) {
        // Null values are skipped; an item of the same name already in the map is replaced.
        if (value == null) {
            return;
        }
        PropItem p = new PropItem(name, label, EmsConst.PropTypes.STR_255, value);
        p.setLabel(label);
        p.setGroup("DHCP");
        map.put(name, p);
    }

    /**
     * Builds n comma-separated markers for an IN list. Example: 3 gives "?, ?, ?", and 0 gives an
     * empty string, so callers check for an empty list first.
     */
    static String placeholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /**
     * Keeps null as null instead of failing on a NULL column.
     */
    static Date date(Timestamp ts) {
        return ts == null ? null : new Date(ts.getTime());
    }

    /**
     * Linear search by stored number. Unlike statusByNumber, an unmatched number maps to
     * NTE_UNKNOWN rather than null.
     */
    static NteTypes typeByNumber(int n) {
        for (NteTypes t : NteTypes.values()) {
            if (t.getNumber() == n) {
                return t;
            }
        }
        return NteTypes.NTE_UNKNOWN;
    }

    /**
     * An unmatched number gives null, the same result createFwOntObject stores for a NULL STATUS.
     */
    static FwOntStatus statusByNumber(int n) {
        for (FwOntStatus s : FwOntStatus.values()) {
            if (s.getNumber() == n) {
                return s;
            }
        }
        return null;
    }

    /**
     * Logs the failing SQL and returns the exception rather than throwing it, so callers write
     * throw error(...).
     */
    static SystemErrorException error(Logger logger, String sql, Exception e) {
        logger.error("SQL error: %s", sql, e);
        return new SystemErrorException(e, "ONT storage error: ", e.getMessage());
    }
}
