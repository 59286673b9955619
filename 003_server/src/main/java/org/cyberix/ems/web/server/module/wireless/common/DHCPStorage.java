/*
 * Removes DHCP host reservations by IP address from the wireless database in one JDBC batch, as a
 * static utility with no state; every failure is caught and logged, so callers never see an
 * exception.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * DHCP host reservations of the access points (table {@code DHCP_HOSTS (ip, mac, name)} of the
 * wireless DB).
 */
public final class DHCPStorage {

    private DHCPStorage() {
    }

    /**
     * Deletes the reservations of the addresses. A failure is logged: the removal of an AP goes on
     * without it.
     *
     * @param ips addresses
     * @param logger logger
     */
    public static void deleteFromDHCP(Collection<String> ips, Logger logger) {
        // Null or empty input returns before a connection is taken from ConnectionsDB.
        if (ips == null || ips.isEmpty()) {
            return;
        }
        // Try-with-resources closes the statement and then the connection, also when the batch
        // fails.
        try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
             PreparedStatement ps = connection.prepareStatement("DELETE FROM DHCP_HOSTS WHERE ip = ?")) {
            // One batched DELETE per address; an address with no row, or a repeated one, simply
            // deletes nothing.
            for (String ip : ips) {
                ps.setString(1, ip);
                ps.addBatch();
            }
            ps.executeBatch();
            logger.debug("DHCP reservations deleted: %s", ips);
        } catch (SQLException e) {
            logger.error("DHCP reservations of " + ips + " were not deleted", e);
        } catch (Exception e) {
            // Other failures, such as a runtime error while getting the connection, are logged as
            // well and not rethrown.
            logger.error("DHCP storage error for " + ips, e);
        }
    }
}
