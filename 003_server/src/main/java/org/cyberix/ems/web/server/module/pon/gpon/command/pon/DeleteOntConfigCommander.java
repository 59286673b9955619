/*
 * Handles a command that deletes one ONT configuration. It resolves the device and its SNMP
 * parameters, takes the slot-level version handler for the function's slot, and builds an
 * OntLocation from the function. It then removes the configuration from the device, from the
 * handler's container, and from storage, in that order. If the device delete throws, nothing else
 * is removed. A container failure is only logged, so storage is still cleaned. This path calls no
 * auto-commit after deleting.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class DeleteOntConfigCommander extends PonVersionCommander<OntConfigVersionHandler> {

    public DeleteOntConfigCommander() {
        super("PON");
    }

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");

        try {
            OntFunction function = (OntFunction) command.getFunction();
            int objId = function.getObjId();
            // The slot number is passed unchanged to the slot-level handler lookup. Unlike the add
            // command, a negative slot does not switch to the device-level handler, and there is
            // no check for a negative object ID.
            log.info("objId = ", objId);

            int slotNumber = function.getSlotNumber();
            log.info("slotNumber = ", slotNumber);

            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObject == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }
            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(snmpObject.getId(), log);
            EmsSessionType sessionType = getSessionType(command);
            OntConfigVersionHandler handler = getVersionHandler(snmpObject, slotNumber, log);
            OntLocation ontLocation = createOntLocationByFunction(function);

            handler.deleteOntConfig(snmpParams, ontLocation, log, sessionType);

            try {
                // Failures here are caught on their own, so a stale container entry does not keep
                // the ONT record from being deleted from storage below.
                handler.deleteOntConfigFromContainer(objId, function.getSerialNumber(), slotNumber, log);
            } catch (Exception ex) {
                log.error("ContainerFailure on delete_ont_config. ", ex);
            }
            // Storage is keyed by the function's serial number, the device object ID and the
            // original slot number.
            OntStorageInsert.deletePonByOltAndSerial(function.getSerialNumber(), objId, slotNumber, log);


        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            log.error("delete list error: ", e);
            // This path reports the generic system error message with the exception itself
            // appended, unlike the add command's data-retrieve message.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        log.debug("Finish");

    }

    /**
     * Copies the serial number, slot, channel ID and config ID from the function, so the device
     * delete works on the same identifiers the request carried.
     */
    private OntLocation createOntLocationByFunction(OntFunction function) {
        return new OntLocation(function.getSerialNumber(), function.getSlotNumber(), function.getChannelId(),
                function.getCfgId());
    }
}
