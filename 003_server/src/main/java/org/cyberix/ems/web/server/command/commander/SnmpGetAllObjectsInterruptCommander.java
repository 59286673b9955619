/*
 * Cancels a running discovery by command ID. The ID comes from the function's object, and the loop
 * walks every socket handler in the GUI listener pool. For each ArmHandler whose current object
 * handler has an SNMP_GET_ALL_OBJ commander whose current command carries that ID, it calls
 * setCancel(true). The response is left untouched.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.v2.ArmHandler;

public class SnmpGetAllObjectsInterruptCommander extends Commander {

    @Override
    public void handle(Command clientCom, Response response, Logger log) throws CyberixException {
        String commandID = (String) clientCom.getFunction().getObject();
        for (ISocketHandler handler : Server.getInstance().getGuiListener().getPool().getPool()) {
            if (handler instanceof ArmHandler) {
                ObjectHandler objectHandler = ((ArmHandler) handler).getCommandManager().getCurrentHandler();
                // Handlers with no current object handler, no such commander, or no current
                // command are skipped.
                if (objectHandler == null) continue;
                
                Commander c = objectHandler.getCommander(SystemAction.SNMP_GET_ALL_OBJ.toString());
                if (c == null) continue;
                
                Command cmd = c.getCommand();
                if (cmd == null) continue;
                
                // The loop never breaks, so every matching commander across all connections is
                // cancelled.
                if (commandID.equals(cmd.getCommandId())) {
                    c.setCancel(true);
                }
            }
        }
    }
}
