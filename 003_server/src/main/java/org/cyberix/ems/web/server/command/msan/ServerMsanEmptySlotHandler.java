/*
 * Handler for an MSAN slot with no module in it. It claims no action and builds no object, and any
 * command sent to it fails with a message naming the requested action.
 */
package org.cyberix.ems.web.server.command.msan;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;

/**
 * Обработчик пустого слота
 */
public class ServerMsanEmptySlotHandler extends ObjectHandler {

    public ServerMsanEmptySlotHandler() {
        super("ServerMsanEmptySlot");
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        // Never claims any action, so action routing doesn't pick this handler.
        return false;
    }

    @Override
    public void handleCommand(Command command, Response response) throws CyberixException {
        // Delegates with the shared LogWriter.l logger, so both overloads end in the same
        // exception.
        handleCommand(command, response, LogWriter.l);

    }

    @Override
    public void handleCommand(Command command, Response response, Logger log) throws CyberixException {
        String action = command.getAction();
        // Every command ends here with the "slot empty" message, whatever the action.
        throw new MsgException("server.msan.handler.slotempty", new Object[]{action});
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return null;
    }
}
