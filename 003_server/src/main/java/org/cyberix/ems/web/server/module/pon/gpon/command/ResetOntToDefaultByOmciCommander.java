/*
 * Resets one ONT on an OLT to its default settings by calling the GPON SNMP handler's OMCI reset.
 * The command's OntFunction supplies the OLT object id, slot, channel, ONT config id and serial
 * number. The OLT is looked up in the tree container and its SNMP parameters are checked. The four
 * ONT identifiers are then packed into a name-keyed PropItem map, which the handler receives
 * together with the SNMP log writer and the caller's session type. A missing device or missing
 * SNMP parameters raise CyberixException with code 300; any other exception is wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class ResetOntToDefaultByOmciCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            final OntFunction onuF = (OntFunction) command.getFunction();
            final int olt_id = onuF.getObjId();
            logger.info("objId = ", olt_id);
            final int slot = onuF.getSlotNumber();
            logger.info("slotNumber = ", slot);
            final String serial = onuF.getSerialNumber();
            logger.info("ontSerial = ", serial);

            // The session type is taken from the incoming command and passed through unchanged to
            // the handler call at the end.
            final EmsSessionType sessionType = this.getSessionType(command);

            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
            // An unknown object id stops the command with code 300 before any handler is obtained,
            // and the id is placed in the message.
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", olt_id));
            }
            final SnmpParams snmp = snmpObj.getSnmpParams();
            if (snmp == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), olt_id));
            }
            // The cast requires the protocol handler registered for this object to be an
            // SnmpGPonHandler. If it is not, the resulting ClassCastException is caught below and
            // reported as a SystemErrorException.
            final SnmpGPonHandler ponHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // The map is new and each key is added once, so putIfAbsent stores every entry here.
            // Each key equals the name given to its PropItem.
            Map<String, PropItem> channelParams = new HashMap<String, PropItem>();

            channelParams.putIfAbsent("Channel", new PropItem("Channel", onuF.getChannelId()));
            channelParams.putIfAbsent("OntID", new PropItem("OntID", onuF.getCfgId()));
            channelParams.putIfAbsent("Slot", new PropItem("Slot", slot));
            channelParams.putIfAbsent("SerialNumber", new PropItem("SerialNumber", serial));

            ponHandler.resetOntToDefaultByOmci(snmp, channelParams, LogWriter.snmp, sessionType);
        } catch (final CyberixException e) {
            throw e;
        } catch (final Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e,
                    Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        logger.debug("Finish");
    }
}
