/*
 * Handles a command that adds an ONT configuration to a PON device. It reads the object ID and
 * slot from the OntFunction, finds the device in TreeContainer, and gets that device's SNMP
 * parameters. It then puts the serial number, and the slot when one is given, into the caller's
 * property map. It picks a device-level or slot-level version handler and has it add the
 * configuration. Finally it commits through the handler's SNMP handler, which it casts to
 * PonSyncEngine. CyberixException passes through unchanged, and any other failure is logged and
 * wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class AddOntConfigCommander extends PonVersionCommander<OntConfigVersionHandler> {

    public AddOntConfigCommander() {
        super("PON");
    }

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        // The variable is declared outside the try block so the generic catch can log it; it is
        // still null there if the cast on the next statement failed.
        OntFunction function = null;
        log.debug("Start");

        try {
            function = (OntFunction) command.getFunction();

            int objId = function.getObjId();
            log.debug("objId = %d", objId);

            int slotNumber = function.getSlotNumber();
            log.debug("slotNumber = %d", slotNumber);

            // A negative ID is rejected before the lookup, so TreeContainer is never queried with
            // it.
            if (objId < 0) {
                throw new CyberixException("No object ID specified.");
            }
            EmsSessionType sessionType = getSessionType(command);
            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObject == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(snmpObject.getId(), log);

            Map<String, PropItem> container = function.getContainer();
            log.debug("LTP/PLC AddOntConfig. slotNumber = %d; container = %s", slotNumber, container);
            // putIfAbsent keeps a serial number the caller already placed in the container and
            // adds the function's serial only when none is present.
            container.putIfAbsent("SerialNumber", new PropItem("SerialNumber", function.getSerialNumber()));
            OntConfigVersionHandler handler;
            // A negative slot selects the device-level handler and adds no Slot entry. For slot 3,
            // the container gets Slot "3", replacing any existing value, and the handler for slot
            // 3 is used.
            if (slotNumber < 0) {
                handler = getVersionHandler(snmpObject, log);
            } else {
                container.put("Slot", new PropItem("Slot", Integer.toString(slotNumber)));
                handler = getVersionHandler(snmpObject, slotNumber, log);
            }
            log.debug("versionHandler = %s", handler);
            handler.addOntConfigAll(snmpObject, snmpParams, function, container, sessionType, log);

            // The commit runs only after addOntConfigAll returns normally, so a failed add is
            // never committed. The cast assumes the handler's SNMP handler is a PonSyncEngine; a
            // ClassCastException here is reported as a system error.
            PonSyncEngine engine = (PonSyncEngine) handler.getSnmpHandler();
            engine.autoCommitConfigAll(snmpParams);

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            log.error(Convert.concatObj("load list error: function = ", function), e);
            // The client-facing text joins the localized data-retrieve message with the original
            // exception message.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }

        log.debug("Finish");
    }
}
