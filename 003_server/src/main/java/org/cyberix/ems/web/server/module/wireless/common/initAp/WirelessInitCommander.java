/*
 * Dispatches the AP init commands by action name. INIT_AP and RECONFIGURE_AP run at once through
 * the AP's object handler (autoConfig or autoReInit), while the IP update, delete and tunnel
 * actions are queued as async processes. getAp resolves the function's object id in the tree and
 * fails when the object is absent.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Initialization of the access points: configuration by the init rules (INIT_AP), re-init
 * (RECONFIGURE_AP), IP update by MAC, removal from the tree and the data tunnels. The AP is the
 * object id of the function; UPDATE_AP_IP_BY_MAC and the delete actions may carry the AP info
 * ({@link WIFIAPInfo}) as the object of the function.
 */
public class WirelessInitCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        // The function's object is null when the command has no function; only the IP update and
        // delete actions read it.
        Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
        switch (action) {
            case "INIT_AP":
            case "RECONFIGURE_AP": {
                SnmpObj ap = getAp(cmd);
                ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(ap);
                if (handler == null) {
                    throw new MessageException("No handler for " + ap.getName());
                }
                // Both actions use the same context: GUI users as the session type and Reconnect
                // as the cause.
                ProcessContext context = new ProcessContext(EmsSessionType.GUI_USERS, CauseEnum.Reconnect);
                if (action.equals("INIT_AP")) {
                    handler.autoConfig(ap, cmd.getUser(), cmd.getSessionId(), context, logger);
                } else {
                    handler.autoReInit(ap, cmd.getUser(), cmd.getSessionId(), context, logger);
                }
                break;
            }
            case "UPDATE_AP_IP_BY_MAC":
                // The function object is cast to WIFIAPInfo, so this action needs that type or
                // null there.
                AsyncProcessManager.getInstance().addProcess(
                        new ApMultiUpdateProcess(cmd.getUser(), cmd.getSessionId(), (WIFIAPInfo) object), 1);
                break;
            case "DELETE_AP":
            case "FORCE_DELETE_AP": {
                SnmpObj ap = getAp(cmd);
                // Without AP info in the function, an empty WIFIAPInfo is used.
                WIFIAPInfo info = object instanceof WIFIAPInfo i ? i : new WIFIAPInfo();
                // When the info has no IP, the IP and MAC are taken from the tree object; an empty
                // info thus takes both from the AP.
                if (info.getIp() == null) {
                    info.setIp(ap.getIpAddress());
                    info.setMac(ap.getMacAddress());
                }
                // DELETE_AP and FORCE_DELETE_AP queue the same process here, with the tree
                // object's id, IP and name.
                AsyncProcessManager.getInstance().addProcess(
                        new ApDeleteProcess(cmd.getUser(), cmd.getSessionId(), ap.getId(), ap.getIpAddress(), ap.getName(), info), 1);
                break;
            }
            case "CREATE_DATA_TUNNEL":
                // The whole command goes to the tunnel process, which takes its target from it.
                AsyncProcessManager.getInstance().addProcess(new CreateTunnelProcess(cmd), 1);
                break;
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }

    private static SnmpObj getAp(Command cmd) throws CyberixException {
        // Needs a function on the command; an id that is not in the tree fails the command.
        SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(cmd.getFunction().getObjId());
        if (ap == null) {
            throw new CyberixException("Object not found by ID " + cmd.getFunction().getObjId());
        }
        return ap;
    }
}
