/*
 * Handles VLAN commands for a PP4X device. It turns the action name into a VlanAction, finds the
 * device by the function's object id in TreeContainer, and passes the device's SNMP parameters to
 * the shared SnmpPP4X handler. Set, add and delete are each followed by setAutoCommitPP4xConfig
 * with the session type. The list and get actions return data instead. For a single VLAN, device
 * values are merged with properties from an XML file, and rows matched by trunk membership are
 * locked. On success exactly one parameter is added to the response, and it is null for the write
 * actions.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.VlanFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.common.vlan.VlanAction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

/**
 * Commander to work with VLAN.
 */
public class Pp4xVlanCommander extends Commander {

    /**
     * Every device read and write in handle goes through this handler; it is fixed at
     * construction.
     */
    private SnmpPP4X handler;

    public Pp4xVlanCommander(SnmpPP4X handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
        VlanAction action;

        // A null name would make valueOf throw NullPointerException, which the catch below does
        // not handle, so null and empty names are rejected here first.
        if (actionName == null || actionName.isEmpty())
            throw new CyberixException("No action specified.");

        try {
            // valueOf matches the enum constant name exactly, case included. An unknown name is
            // rethrown as CyberixException so callers only see CyberixException.
            action = VlanAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e, "Wrong action name '", actionName, "'");
        }

        // The object id comes from the function, so a command without one cannot be resolved to a
        // device.
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        // Looks up the device in the shared tree; a null result means no device has this id.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }

        // Get snmp parameters of device.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        // A device without SNMP parameters cannot be addressed, so the command stops before any
        // action runs.
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        // The session type is needed only for the auto-commit calls after the write actions.
        EmsSessionType sessionType = getSessionType(command);

        // Stays null for SET_VLAN, ADD_VLAN and DELETE_VLAN, so those add a null parameter to the
        // response.
        Object objResponse = null;
        switch (action) {
            case SET_VLAN:
                // The cast assumes the command carries a VlanFunction for this action; any other
                // function type throws ClassCastException, and this method does not catch it.
                VlanFunction vlanFunction = (VlanFunction) function;
                handler.setVlanConfig(snmpPars, vlanFunction.getContainer(), vlanFunction.getVlanNumber(), logger);
                // The commit runs only if the write returns normally; an exception from
                // setVlanConfig skips it.
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                break;
            case ADD_VLAN:
                vlanFunction = (VlanFunction) function;
                handler.setAddVlan(snmpPars, vlanFunction.getVlanNumber(), logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                break;
            case DELETE_VLAN:
                vlanFunction = (VlanFunction) function;
                handler.setDeleteVlan(snmpPars, vlanFunction.getVlanNumber(), logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                break;
            case GET_VLAN_LIST:
                // Only the object id is needed here, so the function is not cast to VlanFunction.
                objResponse = handler.getVlanList(snmpPars);
                break;
            case GET_VLAN:
                vlanFunction = (VlanFunction) function;
                Map<String, PropItem> bufferMap = handler.getVlanInfo(snmpPars, vlanFunction.getVlanNumber());
                // The XML file name is built from the device and the action name, which is
                // "GET_VLAN" here; the device must be a PonDeviceObj or the cast fails.
                Collection<PropItem> xmlContainer = FileTools.getProperties(
                        ServerElementTools.createXmlFileName((PonDeviceObj) snmpObj, actionName, logger),
                        logger,
                        type
                );
                // Device values from bufferMap are combined with the XML property descriptions
                // into the collection that is returned.
                Collection<PropItem> resultContainer = PropItemTools.mergeProps(bufferMap, xmlContainer);
                Collection<PropItem> trunkMembership = handler.getTrunkMembershipConfig(snmpPars, logger);
                // Properties that belong to a trunk become read-only.
                for (PropItem trunkProp : trunkMembership) {
                    // A value of "n/a" means the entry is not in a trunk; any other value locks
                    // every result property with the same name, and each trunk entry is checked
                    // against the whole result list.
                    if (!trunkProp.getValue().equals("n/a")) {
                        for (PropItem resultProp : resultContainer) {
                            if (resultProp.getName().equals(trunkProp.getName())) {
                                resultProp.setIsWrited(0);
                                resultProp.setDescr(Msg.getMessage("module.pon.ma4000.pp4x.vlan.trunkMembership"));
                            }
                        }
                    }
                }

                objResponse = resultContainer;
                break;
            default:
                // Reached only for a VlanAction constant that has no case above.
                throw new CyberixException(null, "No processing method for action '", actionName, "'.");
        }

        response.addParam(objResponse);
    }

}
