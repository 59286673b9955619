/*
 * Reads and writes owner/name/value rows of PARAMS, and each call takes its own tree-DB connection
 * and binds every value as a parameter. All writes go through update, which binds each argument as
 * a string and returns the affected row count. The bulk methods addedParamsValues, setParams and
 * deleteParamsByPar1 loop over the single-row methods, so each row is a separate statement. An
 * error part-way through stops the loop after the earlier rows have already been executed. SQL
 * errors are logged with the statement text and rethrown as WrongDbException.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Named parameters stored in PARAMS (par1 = owner: module, monitor, rule...; par2 = name;
 * value). Its changes are counted in CHANGE_COUNTERS('PARAMS') by the DB.
 */
public class ParamsStorage extends CyberixStorage {

    public static final String TABLE = "PARAMS";

    private ParamsStorage() {
    }

    /**
     * Logs the failing SQL with the exception text and returns the wrapped exception rather than
     * throwing it, so every caller writes throw dbError(...) and the compiler sees the branch end.
     */
    private static WrongDbException dbError(String sql, SQLException e) {
        LogWriter.db.error("PARAMS error. sql = %s: %s", sql, e.toString());
        return new WrongDbException(e, "SQL error: ", e.getMessage());
    }

    /**
     * Binds the values to the ? placeholders in order, each through toString(), so an Integer name
     * 7 is sent as "7" and a null stays SQL NULL. The affected row count is returned, and
     * updateParamsValue and deleteParamsValue test it for zero.
     */
    private static int update(String sql, Object... values) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i] == null ? null : values[i].toString());
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** All parameters of the owner. */
    public static CyberixParams getParams(String par1) throws CyberixException {
        // An owner with no rows gives an empty CyberixParams, never null.
        String sql = "SELECT par2, value FROM " + TABLE + " WHERE par1 = ?";
        CyberixParams result = new CyberixParams();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, par1);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A NULL value is turned into "", so every stored name is present in the
                    // result with a non-null string.
                    result.setProperty(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2));
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /** One value, or null. */
    public static String getParamValue(String par1, Object par2) throws CyberixException {
        String sql = "SELECT value FROM " + TABLE + " WHERE par1 = ? AND par2 = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, par1);
            // String.valueOf turns a null par2 into the text "null", unlike update, which binds
            // null as SQL NULL.
            ps.setString(2, String.valueOf(par2));
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is read. Both a missing row and a stored NULL value
                // give null, so callers cannot tell them apart.
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    public static void addParamValue(String par1, Object par2, String value) throws CyberixException {
        // Plain INSERT: a clash with an existing owner/name fails or duplicates according to the
        // table's keys. simpleUpdateParam is the form that replaces.
        update("INSERT INTO " + TABLE + " (par1, par2, value) VALUES (?, ?, ?)", par1, par2, value);
    }

    /** Adds or replaces each of the properties. */
    public static void addedParamsValues(String par1, Properties props) throws CyberixException {
        // stringPropertyNames also returns names that exist only in props' defaults, and skips
        // entries whose key or value is not a String.
        for (String name : props.stringPropertyNames()) {
            simpleUpdateParam(par1, name, props.getProperty(name));
        }
    }

    /** Adds the value, or replaces it when the name exists. */
    public static void simpleUpdateParam(String par1, Object par2, String value) throws CyberixException {
        // MySQL upsert: when the row clashes on a unique key, only value is overwritten. Without
        // such a key on par1/par2, every call inserts a new row.
        update("INSERT INTO " + TABLE + " (par1, par2, value) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE value = VALUES(value)",
                par1, par2, value);
    }

    /**
     * Changes a value.
     *
     * @param mustExist true to fail when the name is not stored
     */
    public static void updateParamsValue(String par1, Object par2, String value, boolean mustExist) throws CyberixException {
        // The value comes first in the bind list because the SET placeholder precedes the two
        // WHERE placeholders.
        int n = update("UPDATE " + TABLE + " SET value = ? WHERE par1 = ? AND par2 = ?", value, par1, par2);
        if (n == 0 && mustExist) {
            throw new CyberixException("Parameter " + par1 + "." + par2 + " not found");
        }
    }

    /** Saves the changed parameters of the owner. */
    public static void setParams(String par1, Collection<EditParam<String>> params) throws CyberixException {
        for (EditParam<String> p : params) {
            // Each edited name is upserted with its new value. Names not in the collection keep
            // their stored rows.
            simpleUpdateParam(par1, p.getParamName(), p.getNewValue());
        }
    }

    /**
     * Deletes a value.
     *
     * @param mustExist true to fail when the name is not stored
     */
    public static void deleteParamsValue(String par1, Object par2, boolean mustExist) throws CyberixException {
        // n is the number of deleted rows. With mustExist false, a missing name is silently
        // ignored.
        int n = update("DELETE FROM " + TABLE + " WHERE par1 = ? AND par2 = ?", par1, par2);
        if (n == 0 && mustExist) {
            throw new CyberixException("Parameter " + par1 + "." + par2 + " not found");
        }
    }

    /** Deletes the names that match the LIKE pattern. */
    public static void deleteParamsLike(String par1, String par2Pattern) throws CyberixException {
        // The pattern is passed to LIKE unchanged, so % and _ in it are wildcards. For example,
        // "mon_%" deletes every name that starts with "mon" followed by at least one character.
        update("DELETE FROM " + TABLE + " WHERE par1 = ? AND par2 LIKE ?", par1, par2Pattern);
    }

    /** Deletes all parameters of the owner. */
    public static void deleteAllParam1(String par1) throws CyberixException {
        update("DELETE FROM " + TABLE + " WHERE par1 = ?", par1);
    }

    /** Deletes all parameters of the owners. */
    public static void deleteParamsByPar1(Collection<String> par1List) throws CyberixException {
        // Each owner is a separate DELETE. A failure stops the loop after the earlier owners are
        // already deleted.
        for (String par1 : par1List) {
            deleteAllParam1(par1);
        }
    }
}
