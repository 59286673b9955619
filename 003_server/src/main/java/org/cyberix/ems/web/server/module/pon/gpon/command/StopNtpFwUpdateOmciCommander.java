/*
 * Stops an OMCI firmware update on an ONT. The OLT is resolved from the command's object id and
 * its SNMP parameters are checked. The slot, channel and ONT config id are then passed to the GPON
 * SNMP handler. There is no try block or Start/Finish logging, so any runtime exception leaves
 * handle unwrapped.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class StopNtpFwUpdateOmciCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final OntFunction onuF = (OntFunction) command.getFunction();
        final int olt_id = onuF.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
        if (snmpObj == null) {
            // A missing device uses the message-only constructor with the none_device key and no
            // code, while missing SNMP parameters below use code 300.
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", olt_id));
        }

        SnmpParams snmp = snmpObj.getSnmpParams();

        if (snmp == null) {
            throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), olt_id));
        }

        // A handler that is not an SnmpGPonHandler fails this cast with a ClassCastException,
        // which propagates directly to the caller.
        SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

        ponHandler.stopUpdateONTFirmwareViaOMCI(snmp, onuF.getSlotNumber(), onuF.getChannelId(), onuF.getCfgId());
    }
}
