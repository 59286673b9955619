/*
 * Switches an LTP device to its alternative firmware image. Only the SWITCH_TO_ALTERNATIVE_IMAGE
 * action is accepted. The device is resolved from TreeContainer, its protocol handler is cast to
 * SnmpLtp16n, and selectActiveFirmware is called with the image id carried in the function's
 * object. Nothing is added to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик переключения активного образа
 *
 */
public class LtpSwitchImageCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("Action wasn't specified.");
        }
        // The action is checked before the function, so an unsupported action is reported even
        // when no function was sent.
        if (!SystemAction.SWITCH_TO_ALTERNATIVE_IMAGE.name().equals(actionName)) {
            throw new CyberixException(String.format("Action %s is not supported this commander", actionName));
        }
        if (!command.hasFunction()) {
            throw new CyberixException("Function wasn't specified.");
        }

        final Function function = command.getFunction();
        final int objId = function.getObjId();
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }
        final SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        // The cast throws ClassCastException when the device's handler is not an SnmpLtp16n.
        SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

        // The function object must be an Integer. A null object throws NullPointerException on
        // unboxing, and any other type throws ClassCastException before the device is touched.
        int imageId = (int) command.getFunction().getObject();
        handler.selectActiveFirmware(snmpPars, imageId);
    }
}
