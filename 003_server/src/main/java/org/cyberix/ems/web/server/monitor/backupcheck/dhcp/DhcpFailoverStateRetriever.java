/*
 * Reads a device's DHCP failover state over an OMAPI connection authenticated with keys from its
 * SNMP parameters. Every failure is rethrown as CyberixException, and the connection is closed
 * whether the query succeeds or not.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.dhcp;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.monitor.backupcheck.NodeBackupStateRetriever;
import org.talamonso.omapi.Connection;
import org.talamonso.omapi.exceptions.OmapiConnectionException;
import org.talamonso.omapi.exceptions.OmapiInitException;
import org.talamonso.omapi.objects.FailoverState;

public class DhcpFailoverStateRetriever implements NodeBackupStateRetriever<FailoverState> {

    private static final int DHCP_TIMEOUT = 10_000;
    private static final int DHCP_PORT = 7911;

    @Override
    public FailoverState retrieveBackupState(NetObj device) throws CyberixException {
        // The checker iterates SnmpObj values, so the device passed in is an SnmpObj.
        SnmpObj snmpObj = (SnmpObj) device;
        String ip = snmpObj.getIpAddress();
        SnmpParams snmpParams = snmpObj.getSnmpParams();

        Connection conn = null;
        try {
            conn = new Connection(ip, DHCP_PORT, DHCP_TIMEOUT);
            conn.setAuth(snmpParams.getOmapiKeyName(), snmpParams.getOmapiKey());
            FailoverState query = new FailoverState(conn);
            // The failover peer name from the device's parameters picks which failover state is
            // queried.
            query.setName(snmpObj.getSnmpParams().getFailoverPeerName());

            return query.send(1);
        } catch (OmapiConnectionException e) {
            throw new CyberixException("Connection failed: " + e.getMessage());
        } catch (OmapiInitException e) {
            throw new CyberixException("OMAPI init failed: " + e.getMessage());
        } catch (Exception e) {
            throw new CyberixException("Unexpected exception occurred: " + e.getMessage());
        } finally {
            // conn stays null when the constructor throws, so there is nothing to close.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignored) {
                    // The state has already been read or an error is being reported.
                }
            }
        }
    }

    @Override
    public String getDeviceType() {
        // Compared with each device's type to choose which devices are checked.
        return "DHCP";
    }
}
