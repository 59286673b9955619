/*
 * Looks up the device named by the object id of the command's function and answers with the
 * summary text that the device's protocol handler builds for the user's role and session type.
 * handle turns a missing function or an unknown id into a MessageException. getSummaryInfo is
 * static, so other code can call it without a commander. It returns null when the device type has
 * no protocol handler. It passes a CyberixException through unchanged and wraps any other
 * exception with the device name.
 */
package org.cyberix.ems.web.server.command.system.commander.oltList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Summary text of a device (its protocol handler's summary).
 */
public class DeviceSummaryInfoCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // A command without a function is treated the same way as an id that is not in the tree.
        SnmpObj obj = command.getFunction() == null ? null
                : TreeContainer.getInstance().getSnmpObjectById(command.getFunction().getObjId());
        if (obj == null) {
            throw new MessageException("Device not found");
        }
        // A null summary, from a type without a handler, is set as the response parameter
        // unchanged.
        response.setParam(getSummaryInfo(obj, command.getUser().getRole(), getSessionType(command)));
    }

    /** Summary of the device, or null when its type has no protocol handler. */
    public static StringBuilder getSummaryInfo(SnmpObj snmpObj, Role role, EmsSessionType session) throws CyberixException {
        ProtocolHandler handler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        if (handler == null) {
            return null;
        }
        try {
            return handler.getCustomDeviceSummaryInfo(snmpObj, role, session);
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "Summary of " + snmpObj.getName() + " error: " + e.getMessage());
        }
    }
}
