/*
 * Reads, counts and deletes ACS session journal rows on the INF pool. Callers pass SQL fragments
 * that already carry their leading space and keyword, which are appended to fixed statements. When
 * the WHERE fragment is null or blank, the list and count fall back to the rows of the given
 * hardware class. readJournal maps a row in the column order of COLUMNS, and the counter methods
 * turn numeric type and state codes into enum names.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.JournalInfo;
import org.cyberix.ems.web.common.module.acs.obj.JournalState;
import org.cyberix.ems.web.common.module.acs.info.inform.JournalType;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Journal of the ACS sessions ({@code acsjournal}) on the journal pool. The WHERE, ORDER BY and LIMIT parts
 * come from the field filters of the journal commanders; without a WHERE part the rows of the class are read.
 */
public final class JournalStorage {

    /**
     * readJournal reads by position, so this column order must match it.
     */
    private static final String COLUMNS = "SELECT id, SerialNumber, hwc_id, Type, state_info, time, info FROM acsjournal";

    private JournalStorage() {
    }

    /**
     * Null and whitespace-only fragments both count as absent.
     */
    private static boolean empty(String sql) {
        return sql == null || sql.isBlank();
    }

    /** Deletes the rows the filter selects (a DELETE takes no OFFSET). */
    public static void clear(String sqlWhere, Logger logger) throws CyberixException {
        // A trailing OFFSET n is cut before the filter is used in the DELETE. For example, " WHERE
        // Type = 2 LIMIT 50 OFFSET 100" becomes " WHERE Type = 2 LIMIT 50". With no filter the
        // whole table is cleared, not only one class.
        String where = empty(sqlWhere) ? "" : sqlWhere.replaceAll("\\s+OFFSET\\s+\\d+\\s*$", "");
        int n = AcsSql.update(Pool.INF, "journal clear", "DELETE FROM acsjournal" + where);
        logger.debug("journal: %d rows deleted", n);
    }

    public static int getCount(CpeHwClass cpeClass, String sqlWhere, Logger logger) throws CyberixException {
        // Without a filter the count is limited to the class, so cpeClass must then be non-null;
        // with a filter the filter alone decides. COUNT(*) yields exactly one row, which get(0)
        // reads.
        List<Integer> n = empty(sqlWhere)
                ? AcsSql.query(Pool.INF, "journal count", "SELECT COUNT(*) FROM acsjournal WHERE hwc_id = ?", rs -> rs.getInt(1),
                        cpeClass.getId())
                : AcsSql.query(Pool.INF, "journal count", "SELECT COUNT(*) FROM acsjournal" + sqlWhere, rs -> rs.getInt(1));
        return n.get(0);
    }

    private static JournalInfo readJournal(ResultSet rs) throws SQLException {
        JournalInfo info = new JournalInfo();
        info.setId(rs.getLong(1));
        info.setSerialNumber(rs.getString(2));
        info.setHwcId(rs.getInt(3));
        info.setType(JournalType.getByNumber(rs.getInt(4)));
        info.setState(JournalState.getByNumber(rs.getInt(5)));
        // A null time stays null; otherwise the Date keeps the Timestamp's millisecond value.
        Timestamp time = rs.getTimestamp(6);
        info.setTime(time == null ? null : new java.util.Date(time.getTime()));
        info.setInfo(rs.getString(7));
        return info;
    }

    /**
     * Rows of the journal through the caller's statement (which the caller may cancel); without a filter,
     * the rows of the class, newest first.
     */
    public static Collection<JournalInfo> getList(java.sql.Statement stat, CpeHwClass cpeClass, String sqlWhere, Object owner, Logger logger, String sqlLimit, String sqlOrderBy) throws CyberixException {
        List<JournalInfo> result = new ArrayList<>();
        try {
            // Only the filter path runs on stat itself. The class path binds the id through a
            // PreparedStatement opened on stat's connection.
            if (empty(sqlWhere)) {
                // A caller's ORDER BY replaces the default newest-first order, and the LIMIT
                // fragment is appended after it.
                try (PreparedStatement ps = stat.getConnection().prepareStatement(COLUMNS + " WHERE hwc_id = ?"
                        + (empty(sqlOrderBy) ? " ORDER BY time DESC" : sqlOrderBy) + (empty(sqlLimit) ? "" : sqlLimit))) {
                    ps.setInt(1, cpeClass.getId());
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            result.add(readJournal(rs));
                        }
                    }
                }
            } else {
                // With a filter, no default order is added.
                try (ResultSet rs = stat.executeQuery(COLUMNS + sqlWhere + (empty(sqlOrderBy) ? "" : sqlOrderBy)
                        + (empty(sqlLimit) ? "" : sqlLimit))) {
                    while (rs.next()) {
                        result.add(readJournal(rs));
                    }
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "ACS database: journal: ", e.getMessage());
        }
        return result;
    }

    /** Number of journal rows of the CPE for each session type. */
    public static Map<String, Integer> getTypeCounters(String serial) throws CyberixException {
        // TreeMap keeps the keys sorted. A code with no JournalType is keyed by its number as
        // text, so code 99 becomes "99".
        Map<String, Integer> result = new TreeMap<>();
        for (Object[] row : AcsSql.query(Pool.INF, "journal types", "SELECT Type, COUNT(*) FROM acsjournal WHERE SerialNumber = ?"
                + " GROUP BY Type", rs -> new Object[]{rs.getInt(1), rs.getInt(2)}, serial)) {
            JournalType type = JournalType.getByNumber((Integer) row[0]);
            result.put(type == null ? String.valueOf(row[0]) : type.name(), (Integer) row[1]);
        }
        return result;
    }

    /** Number of journal rows of the CPE for each state. */
    public static Map<String, Integer> getStateCounters(String serial) throws CyberixException {
        Map<String, Integer> result = new TreeMap<>();
        for (Object[] row : AcsSql.query(Pool.INF, "journal states", "SELECT state_info, COUNT(*) FROM acsjournal WHERE SerialNumber = ?"
                + " GROUP BY state_info", rs -> new Object[]{rs.getInt(1), rs.getInt(2)}, serial)) {
            // An unknown state code is likewise keyed by its number as text.
            JournalState state = JournalState.getByNumber((Integer) row[0]);
            result.put(state == null ? String.valueOf(row[0]) : state.name(), (Integer) row[1]);
        }
        return result;
    }
}
