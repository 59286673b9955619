/*
 * Saves configuration parameters for one ONT, located by serial number, slot, channel and config
 * id, onto a device. After checking the object id and serial, it finds the device and its SNMP
 * parameters and picks a device-level or slot-level OntConfigVersionHandler. It then builds an
 * OntLocation and calls setOntConfig with the client's parameter map. Next it casts the handler's
 * SNMP handler to PonSyncEngine and commits the whole configuration. The commit is therefore
 * reached only when setOntConfig returns without throwing.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class SetOntConfigCommander extends PonVersionCommander<OntConfigVersionHandler> {

    public SetOntConfigCommander() {
        super("PON");
    }

    @Override
    public void handle(final Command command, final Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            OntFunction function = command.getFunction();
            int objId = function.getObjId();
            int slotNumber = function.getSlotNumber();
            // The session type is not used here except to be forwarded to setOntConfig.
            EmsSessionType session = getSessionType(command);
            logger.debug("Save ONT. objId = %d; slotNumber = %d; serial = %s", objId, slotNumber, function.getSerialNumber());
            // Both checks run before the tree lookup, so a request without a device or without a
            // serial never reaches the device. Each raises a MessageException with localized text.
            if (objId < 0) {
                throw new MessageException(Msg.getMessage("system.gui.error.ont.setconfig.nodevice"));
            }
            String ontSerial = function.getSerialNumber();
            if (ontSerial == null) {
                throw new MessageException(Msg.getMessage("system.gui.error.ont.setconfig.noserial"));
            }
            SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (device != null) {
                SnmpParams params = ServerSnmpTools.getSnmpParams(device.getId(), logger);
                // This map is the one passed to setOntConfig, after the slot entry below is added
                // when it applies.
                Map<String, PropItem> container = function.getContainer();
                logger.debug("params for save = %s", container);

                OntConfigVersionHandler versionHandler;
                // A negative slot targets the device itself, so no "Slot" entry is added and the
                // device-level handler is used.
                if (slotNumber < 0) {
                    versionHandler = getVersionHandler(device, logger);
                } else {
                    // As in ADD_ONT_CONFIG, the slot goes into the container: the card's short
                    // parameters are written to the row of that slot.
                    container.put("Slot", new PropItem("Slot", Integer.toString(slotNumber)));
                    versionHandler = getVersionHandler(device, slotNumber, logger);
                }

                // OntLocation receives the raw slot number as well. For example, slot -1, channel
                // 3 and config 5 give OntLocation(serial, -1, 3, 5).
                OntLocation ontLocation = new OntLocation(ontSerial, slotNumber, function.getChannelId(), function.getCfgId());

                // сохраняем параметры на устройство
                versionHandler.setOntConfig(device, device.getFullObjType(), params, container, ontLocation, true, logger, session);
                // сохраняем конфигурацию в память
                ((PonSyncEngine) versionHandler.getSnmpHandler()).autoCommitConfigAll(params);

            } else {
                // Reached when the object id is non-negative but absent from the tree.
                throw new MsgException("system.server.error.none_device", objId);
            }
        } catch (CyberixException ex) {
            // CyberixException and its subtypes pass through as they are. Other failures are logged
            // and wrapped with the "data.set" message.
            throw ex;
        } catch (Exception e) {
            // This also covers a ClassCastException raised when the SNMP handler is not a
            // PonSyncEngine. The exception object itself, not its message, follows the localized
            // "data.set" text and " :\n".
            logger.error("save list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.set"), " :\n", e);
        }
        // Only reached when both the write and the commit have succeeded.
        logger.debug("Finish");
    }

}
