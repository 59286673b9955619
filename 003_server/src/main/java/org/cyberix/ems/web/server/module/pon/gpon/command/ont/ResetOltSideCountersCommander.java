/*
 * Resets the OLT-side counters of a single ONT synchronously. handle reads the object id, slot,
 * serial, channel and config id from the OntFunction, then resolves the device and its SNMP
 * parameters. It then passes the reset to the slot protocol handler. Nothing is written to the
 * response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Reset selected ONT OLT Interface Counters
 *
 */
public class ResetOltSideCountersCommander extends Commander {

    /**
     * Resets the OLT-side counters of one ONT. A missing device or missing SNMP parameters raise
     * CyberixException with code 300.
     */
    @Override
    public void handle(Command command, Response response, Logger l) throws CyberixException {
        l.debug("Start");
        try {
            OntFunction func = (OntFunction) command.getFunction();
            int objId = func.getObjId();
            l.info("objId = {}", objId);

            int slotId = func.getSlotNumber();
            l.info("slotNumber = {}", slotId);

            // The serial is only logged; it is not passed to the handler.
            String serial = func.getSerialNumber();
            l.info("ontSerial = {}", serial);

            SnmpObj data = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (data == null) {
                throw new CyberixException(300,
                                         Msg.getMessage("ems.monitoring.error.device.not_found",
                                                        objId));
            }

            SnmpParams sp = data.getSnmpParams();
            if (sp == null) {
                throw new CyberixException(300,
                                         Msg.getMessage("system.tree.device.error.snmpparams_null",
                                                        data.getName(),
                                                        objId));
            }
            // The slot protocol handler is cast to SnmpGPonHandler. A handler of another type
            // causes ClassCastException, which is wrapped as SystemErrorException below.
            SnmpGPonHandler spg = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(data);

            spg.ontResetOltSideCounters(sp, slotId, func.getChannelId(), func.getCfgId(), l);

        } catch (CyberixException ex) {
            // The error is rethrown as is, so the code-300 errors above reach the caller
            // unwrapped.
            throw ex;
        } catch (Exception ex) {
            l.error("error", ex);
            // Any other exception is logged and wrapped with the generic system error message.
            throw new SystemErrorException(ex, Msg.getMessage("system.server.error.system"), " :\n", ex);
        }
        // This is logged only when the reset finishes without an exception.
        l.debug("Finish");
    }

}
