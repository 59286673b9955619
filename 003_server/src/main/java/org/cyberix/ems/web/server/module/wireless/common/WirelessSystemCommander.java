/*
 * Dispatches the wireless system actions of the GUI, most of them on the tree object whose id the
 * command's function carries. Scan results and AP/client counts come from state already held in
 * memory. Client lists are read live: loadClients walks the MAC and host name columns of each AP's
 * client table through the shared SnmpWireless and stores the result on the AP, and the list and
 * search actions then collect it. The FBT manager and SSID link repair only queue asynchronous
 * processes and answer at once; the repair first reads the stored links from the wireless
 * database.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientField;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.fbt.FbtContainerFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiAlienContainer;
import org.cyberix.ems.web.server.module.wireless.common.fbt.FbtManagerProcess;
import org.cyberix.ems.web.server.module.wireless.common.sort.WiFiClientSourceData;
import org.cyberix.ems.web.server.module.wireless.common.ssid.DisableVapMode;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidCompareAndFixProcess;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Wireless system commands on an AP or a node (the object id of the function): foreign networks
 * seen by the AP, FBT key holders, AP summary, the AP/client counts of a node, the associated
 * clients of the APs (read from their client tables, searched by MAC or name) and the repair of
 * the SSID links of an AP.
 */
public class WirelessSystemCommander extends Commander {

    /**
     * SNMP access shared by the client table reads and the FBT manager process.
     */
    private final SnmpWireless snmpWireless;

    public WirelessSystemCommander(SnmpWireless snmpWireless) {
        this.snmpWireless = snmpWireless;
    }

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        // A command without a function gets -1. The scan actions use it as a plain map key, and
        // the tree lookups treat it like any other id.
        int objId = cmd.getFunction() == null ? -1 : cmd.getFunction().getObjId();
        switch (action) {
            case "GET_SURROUND_ALIEN":
                // Copies the values so the response does not share the container's live map.
                response.addParam(new ArrayList<>(WifiAlienContainer.getAliens(objId).values()));
                break;
            case "CLEAR_SURROUND":
                WifiAlienContainer.clear(objId);
                break;
            case "FBT_MANAGER":
                // The cast requires the function of this action to be an FbtContainerFunction; any
                // other type fails with ClassCastException before the process is queued.
                AsyncProcessManager.getInstance().addProcess(new FbtManagerProcess(cmd.getUser(), cmd.getSessionId(),
                        "FBT manager", (FbtContainerFunction) cmd.getFunction(), snmpWireless), 1);
                break;
            case "GET_AP_SUMMARY": {
                SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (ap == null) {
                    throw new CyberixException("Object not found by ID " + objId);
                }
                ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(ap);
                // A missing object handler and a handler without a protocol handler for this AP
                // end in the same error.
                ProtocolHandler protocolHandler = handler == null ? null : handler.getProtocolHandler(ap);
                if (protocolHandler == null) {
                    throw new MessageException("No protocol handler for " + ap.getName());
                }
                try {
                    StringBuilder summary = protocolHandler.getCustomDeviceSummaryInfo(ap,
                            cmd.getUser() == null ? null : cmd.getUser().getRole(), EmsSessionType.GUI_USERS);
                    // A null summary becomes an empty string, so the response always carries one
                    // text parameter.
                    response.addParam(summary == null ? "" : summary.toString());
                } catch (CyberixException e) {
                    // The module's own exceptions pass unchanged; any other failure is wrapped
                    // with the AP name and the cause message.
                    throw e;
                } catch (Exception e) {
                    throw new CyberixException(e, "Summary of ", ap.getName(), " failed: ", e.getMessage());
                }
                break;
            }
            case "WIFI_NETWORK_INFO": {
                // There is no null check here because count ignores a null node, so an unknown id
                // answers [0, 0].
                TreeObj node = TreeContainer.getInstance().getObjectById(objId);
                int[] counts = new int[2];
                count(node, counts);
                List<Integer> result = new ArrayList<>();
                result.add(counts[0]);
                result.add(counts[1]);
                // The answer is [access points, associated clients], both counted over the whole
                // subtree including the node itself.
                response.addParam(result);
                break;
            }
            case "GET_CLIENT_LIST_FOR_AP":
            case "GET_CLIENT_LIST_FOR_NODE": {
                TreeObj obj = TreeContainer.getInstance().getObjectById(objId);
                if (obj == null) {
                    throw new CyberixException("Object not found by ID " + objId);
                }
                List<WirelessPointObj> aps = new ArrayList<>();
                // An AP object yields itself plus any APs below it, and a node yields every AP in
                // its subtree, in depth-first order.
                collectAps(obj, aps);
                List<WIFIClientInfo> clients = new ArrayList<>();
                for (WirelessPointObj wp : aps) {
                    try {
                        loadClients(wp);
                    } catch (CyberixException e) {
                        // With a single AP the read error reaches the caller. With several, a
                        // failed AP is only logged so the others still answer.
                        if (aps.size() == 1) {
                            throw e;
                        }
                        logger.info("Clients of %s not read: %s", wp.getName(), e.getMessage());
                    }
                    // This runs after a failed read too. loadClients replaces the AP's clients
                    // only once both columns are read, so such an AP adds the clients it already
                    // held.
                    clients.addAll(wp.getClientsMapValues());
                }
                response.addParam(clients);
                break;
            }
            case "SEARCH_CLIENT_BY_MAC":
            case "SEARCH_CLIENT_BY_NAME": {
                Object regex = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
                // Only a non-empty String is accepted; any other object type, or a missing
                // function, is rejected.
                if (!(regex instanceof String) || ((String) regex).isEmpty()) {
                    throw new MessageException("No search expression given");
                }
                // A search by MAC matches the mac field only; a search by name matches either the
                // host name or the user name.
                List<String> fields = action.endsWith("MAC") ? List.of(WIFIClientField.mac.name())
                        : List.of(WIFIClientField.hostname.name(), WIFIClientField.username.name());
                // the clients associated now: the client tables of the APs the user may see are read
                List<TreeObj> aps = new ArrayList<>();
                // Unlike the list actions, the search covers every AP of the current instance that
                // the user may access, not a subtree.
                for (SnmpObj obj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
                    if (obj instanceof WirelessPointObj wp && CRoleTools.checkTreeObjectAccess(cmd.getUser(), wp)) {
                        try {
                            loadClients(wp);
                            // Only APs whose table was read are passed on, so a failed AP
                            // contributes nothing rather than its older clients.
                            aps.add(wp);
                        } catch (CyberixException e) {
                            logger.info("Clients of %s not read: %s", wp.getName(), e.getMessage());
                        }
                    }
                }
                // The expression is wrapped as a case-insensitive regular expression that matches
                // anywhere in the field, e.g. 'ab:cd' becomes '(?i).*ab:cd.*'. It is not quoted,
                // so regex characters in it keep their meaning.
                response.addParam(new WiFiClientSourceData(aps, "(?i).*" + regex + ".*", fields, cmd.getUser())
                        .getNewWifiClientInfoStream().collect(Collectors.toList()));
                break;
            }
            case "REPAIR_SSID_LINK": {
                SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(objId);
                // The pattern both checks the type and binds wp, so a missing object and a non-AP
                // object give the same error.
                if (!(ap instanceof WirelessPointObj wp)) {
                    throw new CyberixException("Access point not found by ID " + objId);
                }
                Collection<SsidLinkInfo> links;
                // Try-with-resources closes the connection before the repair process is queued;
                // SQL errors are wrapped with the AP name.
                try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
                    links = WirelessStorage.getInstance().getSsidLinks(wp, connection, logger);
                } catch (SQLException e) {
                    throw new CyberixException(e, "SSID links of ", ap.getName(), ": ", e.getMessage());
                }
                // The links read above travel inside the function, tagged as an SNMP set in device
                // log mode and carrying the AP's object id.
                SsidLinkFunction function = new SsidLinkFunction(LogsMode.DEVICE, LogsFunction.SNMP_SET, links);
                function.setObjId(objId);
                AsyncProcessManager.getInstance().addProcess(new SsidCompareAndFixProcess(cmd.getUser(), cmd.getSessionId(),
                        action, ap.getName() + " (" + ap.getIpAddress() + ")", function, wp.getWirelessAdapter(), logger,
                        DisableVapMode.FULL, true), 1);
                // The answer is only the number of links handed to the queued process, not the
                // outcome of the repair.
                response.addParam(links.size());
                break;
            }
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }

    /** Reads the associated client table of the AP (client MACs and host names) into its client map. */
    private void loadClients(WirelessPointObj wp) throws CyberixException {
        // Keyed by row index so that the host name column can be joined to the MAC rows. Insertion
        // order keeps the walk order of the MAC column.
        Map<OID, WIFIClientInfo> clients = new LinkedHashMap<>();
        for (VariableBinding vb : snmpWireless.getBulkList(wp.getSnmpParams(), WpOids.apClientMac)) {
            WIFIClientInfo client = new WIFIClientInfo();
            client.setMac(vb.getVariable().toString());
            clients.put(index(vb, WpOids.apClientMac), client);
        }
        for (VariableBinding vb : snmpWireless.getBulkList(wp.getSnmpParams(), WpOids.apClientHostname)) {
            // A host name whose row has no MAC is dropped, and a MAC row without a host name row
            // keeps no host name.
            WIFIClientInfo client = clients.get(index(vb, WpOids.apClientHostname));
            if (client != null) {
                client.setHostname(vb.getVariable().toString());
            }
        }
        // Reached only when both walks succeed, so a failing read leaves the AP's previous clients
        // in place.
        wp.setClients(clients.values());
    }

    /** The row index of a table column's value (the sub-identifiers after the column). */
    private static OID index(VariableBinding vb, OID column) {
        // Uses the snmp4j OID(int[], offset, length) constructor to copy the sub-identifiers after
        // the column prefix. For example, a column of 12 sub-identifiers and a value OID of 18
        // give the last 6 as the index. It assumes the value OID begins with the column.
        return new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size());
    }

    /**
     * Pre-order walk that adds the object itself before its children; obj must not be null.
     */
    private static void collectAps(TreeObj obj, List<WirelessPointObj> aps) {
        if (obj instanceof WirelessPointObj wp) {
            aps.add(wp);
        }
        if (obj.getChildrens() != null) {
            for (TreeObj child : obj.getChildrens()) {
                collectAps(child, aps);
            }
        }
    }

    /** counts[0] = access points, counts[1] = associated clients. */
    private static void count(TreeObj obj, int[] counts) {
        // Lets WIFI_NETWORK_INFO pass an unknown node without checking it first.
        if (obj == null) {
            return;
        }
        if (obj instanceof WirelessPointObj wp) {
            counts[0]++;
            // A negative client size counts as zero, so two APs with sizes 3 and -1 give counts
            // [2, 3].
            counts[1] += Math.max(0, wp.getClientSize());
        }
        if (obj.getChildrens() != null) {
            for (TreeObj child : obj.getChildrens()) {
                count(child, counts);
            }
        }
    }
}
