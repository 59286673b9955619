/*
 * Handles VLAN commands on a GPON device. After validating the action name, the function and the
 * device, it picks a protocol handler and runs one VlanAction. Set, add and delete change a VLAN
 * on the function's slot, then commit that slot and then the whole device. The list and
 * single-VLAN queries return data as the response parameter, which is null for the write actions.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.VlanFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.vlan.VlanAction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponVlanCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.info("Started");
        String action = command.getAction();
        logger.info(action);

        FullNameObj type = command.getObjectType();

        if (action == null || action.isEmpty()) {
            throw new CyberixException("No action specified.");
        }

        VlanAction vAction;

        try {
            vAction = VlanAction.valueOf(action);
        } catch (IllegalArgumentException ex) {
            throw new CyberixException(ex, "Wrong action name '", action, "'");
        }

        if (!command.hasFunction()) {
            throw new CyberixException("No function specified");
        }

        Function function = command.getFunction();

        // The cast happens before the device lookup, so a function that is not a VlanFunction
        // raises ClassCastException even when the device is missing.
        VlanFunction vlanFunction = (VlanFunction) function;

        int objectId = function.getObjId();

        SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objectId);
        if (device == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objectId));
        }
        SnmpParams snmpPars = device.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", device, "' doesn't have SNMP parameters.");
        }

        //что делать с slot_number?
        int slotId = vlanFunction.getSlotNumber();

        // A non-negative slot number replaces the device with its real device for that slot. For
        // example, slot 2 uses getRealDevice(2), while slot -1 keeps the addressed device.
        // snmpPars was already taken from the original device, so every SNMP call still uses those
        // parameters.
        if (slotId > -1)
            device = device.getRealDevice(slotId);

        // Only the three write actions use the session type, for their slot commit.
        EmsSessionType sessionType = getSessionType(command);

        // The handler is chosen from the device as it stands after the slot replacement above.
        SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(device);

        Object objResponse = null;

        switch (vAction) {
            case SET_VLAN -> {
                // The order is: write the VLAN, commit the slot, then commit everything. Each
                // handler call gets the raw slot number from the function, not the replaced
                // device.
                handler.setVlanConfig(snmpPars, vlanFunction.getContainer(), vlanFunction.getVlanNumber(), vlanFunction.getSlotNumber(), logger);
                handler.autoCommitConfig(snmpPars, vlanFunction.getSlotNumber(), logger, sessionType);
                handler.autoCommitConfigAll(snmpPars);
                break;
            }
            case ADD_VLAN -> {
                // Adds the VLAN numbered by the function on its slot, then runs the same two
                // commits as a set.
                handler.setAddVlan(snmpPars, vlanFunction.getVlanNumber(), vlanFunction.getSlotNumber(), logger);
                handler.autoCommitConfig(snmpPars, vlanFunction.getSlotNumber(), logger, sessionType);
                handler.autoCommitConfigAll(snmpPars);
                break;
            }
            case DELETE_VLAN -> {
                // Deletes the VLAN numbered by the function, followed by the same slot commit and
                // full commit.
                handler.setDeleteVlan(snmpPars, vlanFunction.getVlanNumber(), vlanFunction.getSlotNumber(), logger);
                handler.autoCommitConfig(snmpPars, vlanFunction.getSlotNumber(), logger, sessionType);
                handler.autoCommitConfigAll(snmpPars);
                break;
            }
            case GET_VLAN_LIST -> {
                // Only reads the VLAN list for the function's slot. No commit runs.
                objResponse = handler.getVLANList(snmpPars, vlanFunction.getSlotNumber());
            }
            case GET_VLAN -> {
                // Tested against the device after any slot replacement, so the real slot device
                // must itself be a PonDeviceObj.
                if (!(device instanceof PonDeviceObj)) {
                    throw new SystemErrorException(null, "Attempt to perform operation on non-PON object");
                }

                PonDeviceObj<?> realDevice;

                if (device instanceof MA4000Obj ma) {
                    // MA4000 slots are fetched with the slot number plus one. For example, slot
                    // number 0 reads getSlot(1).
                    realDevice = (PonDeviceObj<?>) ma.getSlot(vlanFunction.getSlotNumber() + 1);
                } else {
                    realDevice = (PonDeviceObj<?>) device;
                }
                // The expected properties come from the XML description for the selected device
                // and the action name, filtered by the full object type, not its subtype.
                Collection<PropItem> expectedProperties = FileTools.getProperties(
                        ServerElementTools.createXmlFileName(realDevice, action, logger), logger, type
                );
                // The VLAN info query still receives the raw slot number, not the plus-one value
                // used for getSlot.
                objResponse = handler.getVlanInfo(snmpPars,expectedProperties,vlanFunction.getVlanNumber(), vlanFunction.getSlotNumber());
            }
            default -> {
                // Reached by VlanAction constants not handled above.
                throw new CyberixException(null,"Unable to handle action '", action, "' : no method specifed.");
            }
        }

        response.addParam(objResponse);
    }
}
