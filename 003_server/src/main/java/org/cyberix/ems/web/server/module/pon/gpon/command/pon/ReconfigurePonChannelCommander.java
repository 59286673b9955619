/*
 * Handles a request to reconfigure one PON channel on a device. It finds the device in the tree by
 * object id and fetches its SNMP parameters by device id. It then picks a version handler, for the
 * whole device or for one slot, and passes the parameters, slot and channel index to that
 * handler's reconfigurePonChannel. Nothing is added to the response, and a missing id or device
 * ends in an exception.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.olt.ReconfigurePonChannelVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class ReconfigurePonChannelCommander extends PonVersionCommander<ReconfigurePonChannelVersionHandler> {

    public ReconfigurePonChannelCommander() {
        // "PON_CHANNEL" is handed to the PonVersionCommander constructor.
        super("PON_CHANNEL");
    }

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            PonChannelFunction function = command.getFunction();

            int objId = function.getObjId();
            logger.info("objId = %d", objId);
            int slotNumber = function.getSlotNumber();
            logger.info("slotNumber = %d", slotNumber);
            ReconfigurePonChannelVersionHandler versionHandler;

            // A negative object id means no device was chosen; it fails with a plain, unlocalized
            // CyberixException rather than a message key.
            if (objId >= 0) {
                SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (device != null) {
                    // Parameters are fetched through ServerSnmpTools by the device id, not read
                    // from the device object itself.
                    SnmpParams params = ServerSnmpTools.getSnmpParams(device.getId(), logger);
                    // A negative slot number selects the device-level handler, and zero or more
                    // selects the handler for that slot. The raw slotNumber, even a negative one,
                    // is still passed on to reconfigurePonChannel.
                    if (slotNumber < 0) {
                        versionHandler = getVersionHandler(device, logger);
                    } else {
                        versionHandler = getVersionHandler(device, slotNumber, logger);
                    }
                    int channelIndex = function.getChannelIndex();
                    logger.info("channelIndex = %d", channelIndex);
                    // The handler performs the actual device write, and its exceptions reach the
                    // catch blocks below.
                    versionHandler.reconfigurePonChannel(params, slotNumber, channelIndex, logger);
                } else {
                    // The message key is localized with the id as its argument; for example, id 17
                    // absent from the tree yields "none_device" formatted with 17.
                    throw new MsgException("system.server.error.none_device", objId);
                }
            } else {
                throw new CyberixException("No ID specified");
            }
        } catch (CyberixException ex) {
            // CyberixException and its subtypes pass through unchanged so their messages reach the
            // caller. Anything else is logged and wrapped in a SystemErrorException.
            throw ex;
        } catch (Exception e) {
            // Any other failure, for example a runtime exception from an SNMP call, is logged with
            // its stack trace. It is rethrown as a SystemErrorException that joins the localized
            // "data.retrieve" text, " :\n" and the original message.
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }
        logger.debug("Finish");
    }
}
