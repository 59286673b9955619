package org.cyberix.ems.web.server.module.wireless.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.fbt.FbtContainerFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiAlienContainer;
import org.cyberix.ems.web.server.module.wireless.common.fbt.FbtManagerProcess;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Wireless system commands on an AP or a node (the object id of the function): foreign networks
 * seen by the AP, FBT key holders, AP summary and the AP/client counts of a node. The client
 * list operations need the client tables of the APs, which the server does not describe.
 */
public class WirelessSystemCommander extends Commander {

    private final SnmpWireless snmpWireless;

    public WirelessSystemCommander(SnmpWireless snmpWireless) {
        this.snmpWireless = snmpWireless;
    }

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        int objId = cmd.getFunction() == null ? -1 : cmd.getFunction().getObjId();
        switch (action) {
            case "GET_SURROUND_ALIEN":
                response.addParam(new ArrayList<>(WifiAlienContainer.getAliens(objId).values()));
                break;
            case "CLEAR_SURROUND":
                WifiAlienContainer.clear(objId);
                break;
            case "FBT_MANAGER":
                AsyncProcessManager.getInstance().addProcess(new FbtManagerProcess(cmd.getUser(), cmd.getSessionId(),
                        "FBT manager", (FbtContainerFunction) cmd.getFunction(), snmpWireless), 1);
                break;
            case "GET_AP_SUMMARY": {
                SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (ap == null) {
                    throw new CyberixException("Object not found by ID " + objId);
                }
                ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(ap);
                ProtocolHandler protocolHandler = handler == null ? null : handler.getProtocolHandler(ap);
                if (protocolHandler == null) {
                    throw new MessageException("No protocol handler for " + ap.getName());
                }
                try {
                    StringBuilder summary = protocolHandler.getCustomDeviceSummaryInfo(ap,
                            cmd.getUser() == null ? null : cmd.getUser().getRole(), EmsSessionType.GUI_USERS);
                    response.addParam(summary == null ? "" : summary.toString());
                } catch (CyberixException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CyberixException(e, "Summary of ", ap.getName(), " failed: ", e.getMessage());
                }
                break;
            }
            case "WIFI_NETWORK_INFO": {
                TreeObj node = TreeContainer.getInstance().getObjectById(objId);
                int[] counts = new int[2];
                count(node, counts);
                List<Integer> result = new ArrayList<>();
                result.add(counts[0]);
                result.add(counts[1]);
                response.addParam(result);
                break;
            }
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }

    /** counts[0] = access points, counts[1] = associated clients. */
    private static void count(TreeObj obj, int[] counts) {
        if (obj == null) {
            return;
        }
        if (obj instanceof WirelessPointObj wp) {
            counts[0]++;
            counts[1] += Math.max(0, wp.getClientSize());
        }
        if (obj.getChildrens() != null) {
            for (TreeObj child : obj.getChildrens()) {
                count(child, counts);
            }
        }
    }
}
