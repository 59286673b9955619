/*
 * Handles the command that sets the PON type of one port. It checks the function and its new item,
 * finds the device by object id in the TreeContainer, and calls the device's LTP protocol handler
 * to write the type and then to auto-commit. Every failed check throws CyberixException before
 * anything is sent to the device.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.function.PonPortTypeFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * SET_PON_PORT_TYPE of the LTX PON-port editor: writes the PON type (GPON, XGS-PON) of the port of
 * the new item and commits it when the module commits after each change.
 */
public class LtpPonPortTypeCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // getFunction is generic, so the type is checked before the assignment below; otherwise a
        // wrong function would fail with a ClassCastException there.
        if (!(command.getFunction() instanceof PonPortTypeFunction)) {
            throw new CyberixException("Wrong function type for " + command.getAction());
        }
        PonPortTypeFunction function = command.getFunction();
        // Port 0 is accepted; only negative numbers are rejected.
        if (function.getNewItem() == null || function.getNewItem().getPonType() == null || function.getNewItem().getPort() < 0) {
            throw new CyberixException("No PON port or type specified.");
        }
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", function.getObjId()));
        }
        // The cast assumes the device's handler is an SnmpLtp; any other handler type ends in a
        // ClassCastException.
        SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        logger.debug("Set PON port %d of %s to %s", function.getNewItem().getPort(), snmpObj.getName(), function.getNewItem().getPonType());
        handler.setPonPortType(snmpObj.getSnmpParams(), function.getNewItem());
        // The commit runs only when setPonPortType did not throw.
        handler.setAutoCommitConfig(snmpObj.getSnmpParams());
    }
}
