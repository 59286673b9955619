/*
 * Keeps CYBERIX_OBJ_ASSOCIATED pointing objects at this instance's CPar.EMS_SERVICE_ID and answers
 * ownership lookups. createIfDuplicateUpdate reads the current owner first. It then updates the
 * row only when the owner differs, or inserts one when none exists, and counts each write in
 * TreeObjectMetrics. Its connection rules match the overloads: a borrowed connection is returned,
 * a passed-in one stays open. getAllObjectIdsByCurrentEmsId lists the ids owned here, and both
 * filter methods narrow collections against that list.
 */
package org.cyberix.ems.web.server.db.cluster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.propitem.DbAction;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.lang.ServerLanguageLabel;
import org.cyberix.ems.web.server.prometheus.metrics.TreeObjectMetrics;

/**
 * Static helpers over CYBERIX_OBJ_ASSOCIATED, which records the service id of the EMS instance that
 * owns each object_id.
 */
public class TreeObjectAssociatedStorage {

    private TreeObjectAssociatedStorage() {
    }

    /**
     * Placeholders are the SQL text and the object id; the service id is appended separately where
     * it is logged.
     */
    private static final String SQL_ERROR_LOG = "SQL error: query = '%s', object_id = %d";

    public static void createIfDuplicateUpdate(int objectId) throws CyberixException {
        // Borrows a pooled connection; false tells the worker to give it back when done.
        createIfDuplicateUpdate(ConnectionsDB.getInstance().getTreeConnection(), objectId, false);
    }

    public static void createIfDuplicateUpdate(Connection existedConnection,
                                               int objectId) throws CyberixException {
        // The caller keeps ownership, so true prevents the worker from returning this connection.
        createIfDuplicateUpdate(existedConnection, objectId, true);
    }

    public static void createIfDuplicateUpdate(Connection connection,
                                               int objectId,
                                               boolean isExistedConnection) throws CyberixException {
        // The early rejection happens before the try/finally, so a borrowed connection has to be
        // returned explicitly here.
        if (objectId <= 0) {
            if (!isExistedConnection) {
                ConnectionsDB.getInstance().returnTreeConnection(connection);
            }
            throw new CyberixException(5001, Msg.getMessage("system.error.device.wrong_id", "object_id", objectId));
        }

        final String select = Convert.concatObj("SELECT service_id FROM ", "CYBERIX_OBJ_ASSOCIATED", " WHERE object_id=?");
        final String update = Convert.concatObj("UPDATE ", "CYBERIX_OBJ_ASSOCIATED", " SET service_id=? WHERE object_id=?");
        final String insert = Convert.concatObj("INSERT INTO ",
                "CYBERIX_OBJ_ASSOCIATED", " (object_id, service_id) VALUES (?, ?)");
        // Tracks which of the three statements is running, so an SQL error log names the query
        // that actually failed.
        String sql = select;

        try (PreparedStatement statSelect = connection.prepareStatement(select)) {
            statSelect.setInt(1, objectId);
            try (ResultSet rs = statSelect.executeQuery()) {
                if (rs.next()) {
                    String existingServiceId = rs.getString(1);
                    // An existing row that already names this service is left alone, with no write
                    // and no metric. For example, if the stored value is "emsA" and the current id
                    // is "emsA", nothing happens; if the stored value is "emsB", ownership moves
                    // to "emsA" and the update is counted.
                    if (CommonTools.compareToWithNull(existingServiceId, CPar.EMS_SERVICE_ID) != 0) {
                        sql = update;
                        // UPDATE
                        try (PreparedStatement stat = connection.prepareStatement(update)) {
                            stat.setString(1, CPar.EMS_SERVICE_ID);
                            stat.setInt(2, objectId);
                            stat.executeUpdate();
                            TreeObjectMetrics.incrementAssociations(DbAction.updated);
                        }
                    }
                } else {
                    // INSERT
                    sql = insert;
                    try (PreparedStatement stat = connection.prepareStatement(insert)) {
                        stat.setInt(1, objectId);
                        stat.setString(2, CPar.EMS_SERVICE_ID);
                        stat.executeUpdate();
                        TreeObjectMetrics.incrementAssociations(DbAction.created);
                        LogWriter.db.debug(() -> "EMS instance value for object ID " +
                                objectId + " has been updated successfully");
                    }
                }
            }
        } catch (SQLException se) {
            // The log and the exception both carry the object id and service id so the failing
            // association can be found.
            String formattedError = String.format(SQL_ERROR_LOG, sql, objectId);
            LogWriter.db.error(formattedError + ", service_id = '" + CPar.EMS_SERVICE_ID + "'", se);
            String msg = ServerLanguageLabel.CREATE_UPDATE_DUPLICATE_ASSOCIATED_ERROR.getNameFormat(objectId, CPar.EMS_SERVICE_ID);
            throw new WrongDbException(se, msg);
        } catch (Exception e) {
            // Any non-SQL failure, including one from the metrics or logging calls, is wrapped as
            // SystemErrorException with the same message.
            String msg = ServerLanguageLabel.CREATE_UPDATE_DUPLICATE_ASSOCIATED_ERROR.getNameFormat(objectId, CPar.EMS_SERVICE_ID);
            LogWriter.db.error(msg, e);
            throw new SystemErrorException(e, msg);
        } finally {
            // Only a connection borrowed by the single-argument overload is returned here.
            if (!isExistedConnection) {
                ConnectionsDB.getInstance().returnTreeConnection(connection);
            }
        }
    }

    /**
     * Returns the owning service id, or the literal "UNKNOWN_EMS_SERVICE_ID" rather than null when
     * no row exists; non-positive ids throw before any connection is taken.
     */
    public static String getEmsServiceIdByObjectId(int objectId) throws CyberixException {
        if (objectId <= 0) {
            throw new CyberixException(5001, Msg.getMessage("system.error.device.wrong_id", "object_id", objectId));
        }
        // Only the table name is formatted into the text; the object id is bound as a parameter.
        final String sql = String.format("SELECT service_id FROM %s WHERE object_id=?", "CYBERIX_OBJ_ASSOCIATED");

        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            try (PreparedStatement stat = conn.prepareStatement(sql)) {
                stat.setInt(1, objectId);
                try (ResultSet rs = stat.executeQuery()) {
                    if (rs.next()) {
                        return rs.getString(1);
                    }
                }
            }
            return "UNKNOWN_EMS_SERVICE_ID";
        } catch (CyberixException ee) {
            LogWriter.db.error(ServerLanguageLabel.ACQUIRE_ASSOCIATED_ERROR.getNameFormat(objectId) +
                    ", table = 'CYBERIX_OBJ_ASSOCIATED'", ee);
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error(String.format(SQL_ERROR_LOG, sql, objectId), se);
            throw new WrongDbException(se, ServerLanguageLabel.ACQUIRE_ASSOCIATED_ERROR.getNameFormat(objectId));
        } catch (Exception e) {
            LogWriter.db.error("Error while getting service_id by object_id = " + objectId +
                    " from CYBERIX_OBJ_ASSOCIATED", e);
            throw new SystemErrorException(e, ServerLanguageLabel.ACQUIRE_ASSOCIATED_ERROR.getNameFormat(objectId));
        }
    }

    /**
     * Collects every object_id whose service_id equals this instance's; the list is empty when
     * nothing is owned here.
     */
    public static List<Integer> getAllObjectIdsByCurrentEmsId() throws CyberixException {
        final String sql = String.format("SELECT object_id FROM %s WHERE service_id=?", "CYBERIX_OBJ_ASSOCIATED");
        List<Integer> objectIdsByCurrentEmsId = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, CPar.EMS_SERVICE_ID);
            try (ResultSet rs = stat.executeQuery()) {
                while (rs.next()) {
                    objectIdsByCurrentEmsId.add(rs.getInt(1));
                }
            }
        } catch (CyberixException ee) {
            LogWriter.db.error("Error while getting object ids for EMS id: " + CPar.EMS_SERVICE_ID +
                    " from CYBERIX_OBJ_ASSOCIATED", ee);
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error("Processing sql query error from CYBERIX_OBJ_ASSOCIATED", se);
            // The message is formatted with whatever ids had been gathered before the failure,
            // which may be an empty list.
            throw new WrongDbException(se, ServerLanguageLabel.ACQUIRE_ASSOCIATED_ERROR.getNameFormat(objectIdsByCurrentEmsId));
        } catch (Exception e) {
            LogWriter.db.error("Error while getting object ids for EMS id: " + CPar.EMS_SERVICE_ID +
                    " from CYBERIX_OBJ_ASSOCIATED", e);
            throw new SystemErrorException(e, ServerLanguageLabel.ACQUIRE_ASSOCIATED_ERROR.getNameFormat(objectIdsByCurrentEmsId));
        }
        return objectIdsByCurrentEmsId;
    }

    /**
     * Without the Cluster module the input collection itself is returned unfiltered. With it, a
     * new ArrayList keeps the original order but holds only devices owned here. For example,
     * devices with ids 3, 8 and 9, where 8 is owned, yield only the device with id 8.
     */
    public static <T extends TreeObj> Collection<T> filterDevicesByCurrentEmsId(Collection<T> devices)
            throws CyberixException {
        if (!CCons.MODULE_MANAGER.contain("Cluster")) {
            return devices;
        }
        List<Integer> validIds = getAllObjectIdsByCurrentEmsId();
        return devices.stream()
                .filter(child -> validIds.contains(child.getId()))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Unlike the device filter, this one always queries, even without the Cluster module. It
     * returns a Set, so duplicates collapse and order is not kept: ids [5, 5, 7] with only 5 owned
     * give {5}.
     */
    public static Collection<Integer> filterDeviceIdsByCurrentEmsId(Collection<Integer> ids) throws CyberixException {
        List<Integer> validIds = getAllObjectIdsByCurrentEmsId();
        return ids.stream()
                .filter(validIds::contains)
                .collect(Collectors.toSet());
    }
}
