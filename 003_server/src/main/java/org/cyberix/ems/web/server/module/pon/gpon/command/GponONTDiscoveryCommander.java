/*
 * Reads or writes ONT discovery settings of a device, addressed by object id and an optional slot.
 * The handler validates the action and the function, looks the device up in the TreeContainer and
 * requires SNMP parameters. It then takes the GPON protocol handler either of the device or of the
 * device returned for the given slot. A GET loads a parameter list from an XML file chosen by
 * device and action, fills in its values over SNMP and returns the map. An EDIT writes the
 * function's container to the device and returns null.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponONTDiscoveryCommander extends Commander {

    @Override
    public void handle(
            final Command command,
            final Response response,
            final Logger logger
    ) throws CyberixException {

        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();

        // A null or empty action is rejected before the function is read.
        if ((actionName == null) || actionName.isEmpty()) {
            throw new CyberixException("Action wasn't specified.");
        }
        if (!command.hasFunction()) {
            throw new CyberixException("Function wasn't specified.");
        }
        // A function that is not a SlotFunction fails here with a ClassCastException that is not
        // wrapped.
        SlotFunction function = (SlotFunction) command.getFunction();
        int objId = function.getObjId();
        int slot = function.getSlotNumber();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(
                Msg.getMessage(
                    "system.server.error.none_device",
                    objId
                )
            );
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(
                null,
                "Object '",
                snmpObj,
                "' doesn't have SNMP parameters."
            );
        }
        SnmpObj realObj = snmpObj;
        // A negative slot, such as -1, keeps the device itself, while slot 0 or above switches to
        // the device returned for that slot. Only the choice of protocol handler changes, because
        // SNMP parameters and the XML file name still come from the top device.
        if (slot > -1) {
            realObj = snmpObj.getRealDevice(slot);
        }
        // The cast assumes a GPON handler, and any other handler type throws ClassCastException.
        SnmpGPonHandler handler = (SnmpGPonHandler)
            ProtocolHandlerUtils.getProtocolHandler(realObj);
        Object objResponse = null;
        if (actionName.equals("ONT_DISCOVERY_GET")) {
            //Получение значений по читаемым параметрам.
            Collection<PropItem> xmlContainer = FileTools.getXmlProperties(
                ServerElementTools.createXmlFileName(
                    (PonDeviceObj) snmpObj,
                    actionName, 
                    logger
                ),
                logger,
                type.getSubtype()
            );
            // меняем на мап
            Map<String, PropItem> container = PropItemTools.convert(xmlContainer);
            // The handler fills the map entries in place, which is why the same map object becomes
            // the response below. The slot is passed again and the trailing true is passed as
            // given.
            handler.getScalarsXmlParams(
                snmpPars,
                container,
                logger,
                slot,
                true
            );
            objResponse = container;
        } else {
            // An edit also needs the function to be a SnmpFunction, and it is then read as a
            // ContainerFunction, so one object must be all three types. The detour through Object
            // lets the compiler accept a check and cast between these types.
            if (actionName.equals("ONT_DISCOVERY_EDIT")) {
                //Установка значений записываемых параметров.
                if (!((Object) function instanceof SnmpFunction)) {
                    throw new SystemErrorException(
                        null,
                        "Wrong function type : "
                            + ((Object) function).getClass().toString()
                    );
                }
                // Nothing is read back, so objResponse stays null and an edit puts null in the
                // response.
                handler.setScalarsXmlParams(
                    snmpPars,
                    ((ContainerFunction) (Object) function).getContainer(),
                    logger,
                    slot
                );
            } else {
                throw new CyberixException(
                    null,
                    "Unable to handle action '",
                    actionName,
                    "' : no method specified."
                );
            }
        }
        // Reached only after a successful GET or EDIT, because every failure above throws before a
        // parameter is added.
        response.addParam(objResponse);
    }
}
