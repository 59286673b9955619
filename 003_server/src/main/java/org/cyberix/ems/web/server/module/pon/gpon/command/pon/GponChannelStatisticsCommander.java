/*
 * Runs GPON channel statistics actions on a device. It checks the object ID, finds the device, and
 * requires SNMP parameters read from that device object. When the device is an MA4000 chassis but
 * the request targets a different tree type, the handler is taken from the PLC board in the
 * requested slot. The handler is a protocol-specific SnmpGPonHandler. The command's action selects
 * a read of Ethernet counters, a read of utilization counters, or a counter reset. The two reads
 * put a string result into the response, and the reset returns nothing.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponChannelStatisticsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        try {
            // Casting through Object makes the compiler accept the cast whatever type getFunction
            // declares. A request whose function has another runtime type still fails with
            // ClassCastException, which is reported as a system error.
            PonChannelFunction function = (PonChannelFunction) (Object) command.getFunction();
            int objId = function.getObjId();
            log.info("objId = %d", objId);

            int slotNumber = function.getSlotNumber();
            log.info("slotNumber = %d", slotNumber);

            // A negative ID is rejected before any lookup. Code 300 is used for the later lookup
            // failures, while this one carries no code.
            if (objId < 0) {
                throw new CyberixException("No ID specified");
            }

            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObject == null) {
                throw new CyberixException(300,
                        Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }

            // The parameters are taken from the object found by ID, before any swap to a PLC
            // board. For an MA4000 they remain the chassis parameters even when the handler comes
            // from the board.
            SnmpParams snmpParams = snmpObject.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null",
                        snmpObject.getName(), objId));
            }

            String deviceType = function.getTreeObj().getType();
            String type = snmpObject.getType();
            // Writing "MA4000".equals(type) keeps a null device type from throwing. The swap
            // happens only when the chassis is found but the tree object's type differs from it.
            // For slot 2, the first PLCObj with slot index 2 becomes the target; if no board
            // matches, a CyberixException with code 300 is thrown.
            if ("MA4000".equals(type) && !type.equals(deviceType)) {
                    MA4000Obj device = (MA4000Obj) snmpObject;
                    snmpObject = device.getSlots().stream()
                            .filter(PLCObj.class::isInstance)
                            .map(PLCObj.class::cast)
                            .filter(plc -> plc.getSlotIndex() == function.getSlotNumber())
                            .findFirst()
                            .orElseThrow(() -> new CyberixException(300,
                                    Msg.getMessage("gpon.ma4000.server.error.nested_device_processing")));
            }

            // The handler comes from the object after any swap, so MA4000 requests are served by
            // the PLC board's protocol handler. A handler that is not an SnmpGPonHandler fails the
            // cast and becomes a system error.
            SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObject);
            String action = command.getAction();

            int channelIndex = function.getChannelIndex();
            log.info("channelIndex = %d", channelIndex);

            // A null action throws NullPointerException in the switch, reported as a system error.
            // An unknown action throws CyberixException.
            switch (action) {
                case "GET_CHANNEL_ETH_COUNTERS":
                    // The slot sent to the device is the function's slot, not an index of the
                    // resolved board, so it is the same value for chassis and standalone devices.
                    String result = handler.getGponChannelStatistics(snmpParams, function.getSlotNumber(), channelIndex, log);
                    response.setParam(result);
                    break;
                case "GET_CHANNEL_UTILIZATION_COUNTERS":
                    result = handler.getGponChannelUtilization(snmpParams, function.getSlotNumber(), channelIndex, log);
                    response.setParam(result);
                    break;

                case "RESET_CHANNEL_ETH_COUNTERS":
                    // A reset sets no response parameter, so the caller gets an empty result on
                    // success.
                    handler.resetGponChannelStatistics(snmpParams, function.getSlotNumber(), channelIndex, log);
                    break;
                default:
                    // This exception is rethrown unchanged by the CyberixException catch, so the
                    // client sees the unsupported-action text rather than a generic system error.
                    throw new CyberixException(null, new Object[]{"Action '", action, "' not supported."});
            }


        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            log.error("load counters error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n",
                    e.getMessage());
        }
        log.debug("Finish");
    }
}
