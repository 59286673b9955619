/*
 * Stores and reads each object's ping status per EMS service in the CLUSTER_PING_STATUS table. All
 * three short createIfDuplicateUpdate overloads funnel into the four-argument form, which upserts
 * a 1/0 alive flag for the current CPar.EMS_SERVICE_ID. Overloads that take no connection borrow a
 * tree connection that the worker must return to the pool. Overloads that receive a connection
 * leave it open for the caller. updatePingStatusesAnotherEms only reads: it collects the statuses
 * that every other service id has recorded.
 */
package org.cyberix.ems.web.server.db.cluster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.lang.ServerLanguageLabel;

public class ClusterPingObjStatusStorage {

    private ClusterPingObjStatusStorage() {
    }

    /**
     * Placeholders are, in order, the SQL text, the object id and the service id.
     */
    private static final String SQL_ERROR_LOG = "SQL error: query = '%s', object_id = %d, service_id = '%s'";

    /**
     * Records the UNKNOWN status on a pooled connection that the worker hands back.
     */
    public static void createIfDuplicateUpdate(int objectId) throws CyberixException {
        createIfDuplicateUpdate(objectId, AvailableStatus.UNKNOWN);
    }

    public static void createIfDuplicateUpdate(int objectId, AvailableStatus status) throws CyberixException {
        // Passing false makes the worker return this borrowed connection to the pool on every exit
        // path.
        createIfDuplicateUpdate(ConnectionsDB.getInstance().getTreeConnection(), objectId, status, false);
    }

    public static void createIfDuplicateUpdate(Connection existedConnection,
                                               int objectId) throws CyberixException {
        // The caller owns this connection, so true keeps it open after the write; the status
        // defaults to UNKNOWN.
        createIfDuplicateUpdate(existedConnection, objectId, AvailableStatus.UNKNOWN, true);
    }

    public static void createIfDuplicateUpdate(Connection connection,
                                               int objectId,
                                               AvailableStatus status,
                                               boolean isExistedConnection) throws CyberixException {
        // Non-positive ids are rejected before any SQL runs, so a borrowed connection must be
        // returned here because the try/finally below is never entered.
        if (objectId <= 0) {
            if (!isExistedConnection) {
                ConnectionsDB.getInstance().returnTreeConnection(connection);
            }
            throw new CyberixException(5001, Msg.getMessage("system.error.device.wrong_id", "object_id", objectId));
        }

        // Upsert: a new row is inserted, and if it collides with an existing unique key only
        // ping_status is overwritten, so repeating the call with the same status leaves the row
        // unchanged.
        final String insertOnUpdate = Convert.concatObj(
                "INSERT INTO ", "CLUSTER_PING_STATUS",
                " (object_id, service_id, ping_status)",
                " VALUES (?, ?, ?)",
                " ON DUPLICATE KEY UPDATE ping_status=?"
        );

        try (PreparedStatement stat = connection.prepareStatement(insertOnUpdate)) {
            stat.setInt(1, objectId);
            stat.setString(2, CPar.EMS_SERVICE_ID);
            // The same flag is bound twice, once for the VALUES clause and once for the UPDATE
            // clause; an alive status gives 1 in both, anything else gives 0.
            stat.setInt(3, status.isAlive() ? 1 : 0);
            stat.setInt(4, status.isAlive() ? 1 : 0);
            stat.executeUpdate();
        } catch (SQLException se) {
            LogWriter.db.error(String.format(SQL_ERROR_LOG, insertOnUpdate, objectId, CPar.EMS_SERVICE_ID)
                    + " Error: " + se);
            throw new WrongDbException(se, ServerLanguageLabel.CREATE_UPDATE_DUPLICATE_CLUSTER_PING_ERROR.getNameFormat(objectId, CPar.EMS_SERVICE_ID));
        } catch (Exception e) {
            LogWriter.db.error(ServerLanguageLabel.CREATE_UPDATE_DUPLICATE_CLUSTER_PING_ERROR.getNameFormat(objectId, CPar.EMS_SERVICE_ID), e);
            throw new SystemErrorException(e, ServerLanguageLabel.CREATE_UPDATE_DUPLICATE_CLUSTER_PING_ERROR.getNameFormat(objectId, CPar.EMS_SERVICE_ID));
        } finally {
            // Only a connection this method borrowed itself is returned; a caller's connection is
            // left for the caller to manage.
            if (!isExistedConnection) {
                ConnectionsDB.getInstance().returnTreeConnection(connection);
            }
        }
    }

    /**
     * Maps object_id to ping_status for rows written by any service other than this one; if two
     * other services both hold a row for one object, the row read later replaces the earlier one
     * in the map.
     */
    public static Map<Integer, Integer> updatePingStatusesAnotherEms() throws CyberixException {
        final String sql = Convert.concatObj("select object_id, ping_status from ", "CLUSTER_PING_STATUS", " where service_id != ?");

        // The connection and statement are both closed automatically when this block exits,
        // whether it returns or throws.
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, CPar.EMS_SERVICE_ID);

            Map<Integer, Integer> anotherEmsPingStatuses = new HashMap<>();
            try (ResultSet resultSet = stat.executeQuery()) {
                while (resultSet.next()) {
                    final int objectId = resultSet.getInt(1);
                    final int pingStatus = resultSet.getInt(2);
                    anotherEmsPingStatuses.put(objectId, pingStatus);
                }
                return anotherEmsPingStatuses;
            }
        } catch (CyberixException ee) {
            LogWriter.db.error(ServerLanguageLabel.ALL_STATUSES_GET_ERROR.getNameFormat("CLUSTER_PING_STATUS"));
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error(ServerLanguageLabel.SQL_ERROR_LOG.getNameFormat(sql), se);
            throw new WrongDbException(se, ServerLanguageLabel.ALL_STATUSES_GET_ERROR.getNameFormat("CLUSTER_PING_STATUS"));
        }
    }
}
