/*
 * Reads and writes per-user settings in USER_PROFILE, with one row per value, so a name with
 * several rows is a list. loadUserProfile folds a user's rows into a UserProfileObj.
 * saveProfileValues writes back only the params that report a change: it deletes every row of the
 * name and then inserts the new values. Every method opens its own connection from ConnectionsDB,
 * so a save of several rows is a series of separate statements. An SQLException is logged with its
 * statement through dbError and rethrown as WrongDbException.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.userProfile.ListUserProfileParam;
import org.cyberix.ems.web.common.userProfile.StringUserProfileParam;
import org.cyberix.ems.web.common.userProfile.UserProfileObj;
import org.cyberix.ems.web.common.userProfile.UserProfileParam;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Per-user settings (table USER_PROFILE: user_id, param_name, param_value). A name may hold
 * several values (lists).
 */
public class UserProfileStorage extends CyberixStorage {

    /**
     * The table name is concatenated into every statement below.
     */
    public static final String TABLE = "USER_PROFILE";

    /**
     * The constructor is private because the class is used only through its static methods.
     */
    private UserProfileStorage() {
    }

    /**
     * Logs the failing statement and returns the exception rather than throwing it, so each method
     * ends with throw dbError(...).
     */
    private static WrongDbException dbError(String sql, SQLException e, Logger logger) {
        logger.error("USER_PROFILE error. sql = %s: %s", sql, e.toString());
        return new WrongDbException(e, "SQL error: ", e.getMessage());
    }

    /** All settings of the user; a name with several rows gives a list of its values. */
    public static UserProfileObj loadUserProfile(int userId, Logger logger) throws CyberixException {
        // Sorting by id fixes the order in which the values of a list are collected.
        String sql = "SELECT param_name, param_value FROM " + TABLE + " WHERE user_id = ? ORDER BY id";
        UserProfileObj result = new UserProfileObj();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, userId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // This is the param already read under the same name, if any; finding one is
                    // what turns the name into a list.
                    UserProfileParam<?> prev = result.getParam(rs.getString(1));
                    if (prev != null) {
                        // A repeated name is a list: its values are kept in their order.
                        ArrayList<String> values = new ArrayList<>();
                        // Example: rows (c, a), (c, b), (c, c) give the string "a", then the list
                        // [a, b], then, with that list as prev, [a, b, c].
                        if (prev instanceof ListUserProfileParam) {
                            values.addAll(((ListUserProfileParam) prev).getValue());
                        } else {
                            values.add((String) prev.getValue());
                        }
                        values.add(rs.getString(2));
                        // The new list holds every earlier value plus this row's value and is
                        // added under the same name as prev.
                        ListUserProfileParam list = new ListUserProfileParam(rs.getString(1), rs.getString(1), null);
                        // The stored and current values are set to the same list, so a freshly
                        // loaded param's current value matches what is in the table.
                        list.setDbValue(values);
                        list.setValue(values);
                        result.addParam(list);
                        continue;
                    }
                    // The first row of a name becomes a plain string param until a second row with
                    // the same name appears.
                    StringUserProfileParam p = new StringUserProfileParam(rs.getString(1), rs.getString(1), null);
                    p.setDbValue(rs.getString(2));
                    p.setValue(rs.getString(2));
                    result.addParam(p);
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e, logger);
        }
        return result;
    }

    /** The (first) value of the setting, or null. */
    public static String loadProfileValue(int userId, String name, Logger logger) throws CyberixException {
        // ORDER BY id with LIMIT 1 returns the first stored row, so for a list only its first
        // value comes back. The result is null when the user has no row of that name.
        String sql = "SELECT param_value FROM " + TABLE + " WHERE user_id = ? AND param_name = ? ORDER BY id LIMIT 1";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, userId);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw dbError(sql, e, logger);
        }
    }

    /**
     * Always inserts a new row without checking for an existing one, so adding to a name that
     * already has a row makes it a list on the next load.
     */
    public static void addProfileValue(int userId, String name, String value, Logger logger) throws CyberixException {
        String sql = "INSERT INTO " + TABLE + " (user_id, param_name, param_value) VALUES (?, ?, ?)";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, userId);
            ps.setString(2, name);
            ps.setString(3, value);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e, logger);
        }
    }

    /**
     * Runs one insert per value, in the collection's iteration order and each on its own
     * connection. An empty collection writes nothing. An error stops the loop with the earlier
     * values already stored.
     */
    public static void addProfileListValues(int userId, String name, Collection<String> values, Logger logger)
            throws CyberixException {
        for (String v : values) {
            addProfileValue(userId, name, v, logger);
        }
    }

    /**
     * Sets every row of the name to the value, so all entries of a list become equal. When the
     * name has no row, nothing is inserted and no error is raised.
     */
    public static void updateProfileValue(int userId, String name, String value, Logger logger) throws CyberixException {
        String sql = "UPDATE " + TABLE + " SET param_value = ? WHERE user_id = ? AND param_name = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, value);
            ps.setInt(2, userId);
            ps.setString(3, name);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e, logger);
        }
    }

    /**
     * Removes every row of the name, whether it holds a single value or a whole list.
     */
    public static void deleteUserProfile(int userId, String name, Logger logger) throws CyberixException {
        String sql = "DELETE FROM " + TABLE + " WHERE user_id = ? AND param_name = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, userId);
            ps.setString(2, name);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e, logger);
        }
    }

    /** Saves the changed settings of the profile. */
    public static void saveProfileValues(int userId, UserProfileObj profile, Logger logger) throws CyberixException {
        // Delegates with all params of the profile; the loop below skips those that report no
        // change.
        saveProfileValues(userId, profile.getParams(), logger);
    }

    @SuppressWarnings("rawtypes")
    public static void saveProfileValues(int userId, Collection<? extends UserProfileParam> params) throws CyberixException {
        // Performs the same save, logging to LogWriter.db.
        saveProfileValues(userId, params, LogWriter.db);
    }

    /**
     * Saves the settings: the values replace the stored ones; an empty value removes them.
     */
    @SuppressWarnings("rawtypes")
    public static void saveProfileValues(int userId, Collection<? extends UserProfileParam> params, Logger logger)
            throws CyberixException {
        // Each changed name is rewritten as a whole: all its rows are deleted, then the new values
        // are inserted. Example: a list changed to [x, y] runs one DELETE and two INSERTs; a
        // string changed to "" runs only the DELETE.
        for (UserProfileParam p : params) {
            // A param that does not report a change issues no statement at all.
            if (!p.isChanged()) {
                continue;
            }
            deleteUserProfile(userId, p.getName(), logger);
            // A list whose value is null is only deleted; an empty list likewise inserts nothing
            // after the delete.
            if (p instanceof ListUserProfileParam) {
                if (((ListUserProfileParam) p).getValue() != null) {
                    addProfileListValues(userId, p.getName(), ((ListUserProfileParam) p).getValue(), logger);
                }
                continue;
            }
            // A null or empty string removes the setting, because the delete above stands and no
            // row is added.
            String value = p.getValueAsString();
            if (value != null && !value.isEmpty()) {
                addProfileValue(userId, p.getName(), value, logger);
            }
        }
    }
}
