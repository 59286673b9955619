/*
 * Reports the power supply status of an LTP device. The command's action, function, device and
 * SNMP parameters are checked in turn. The SnmpLtp handler then reads the status, given the
 * session type of the command, and the result is merged with property descriptions from a fixed
 * XML file under the LTP-8X default-version configuration before it is added to the response.
 * GET_POWER_SUPPLY_STATUS is the only action served.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpPowerSupplyCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String actionName = command.getAction();
        final FullNameObj type = command.getObjectType();
        // Each guard throws CyberixException before the device is queried: null or empty action,
        // missing function, unknown device, missing SNMP parameters.
        if (actionName != null && !actionName.isEmpty()) {
            if (command.hasFunction()) {
                final Function function = command.getFunction();
                final Integer objId = function.getObjId();
                final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
                }
                final SnmpParams snmpPars = snmpObj.getSnmpParams();
                if (snmpPars == null) {
                    throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
                }

                // The session type comes from the command through the inherited getSessionType and
                // is only forwarded to the handler.
                final EmsSessionType session = getSessionType(command);
                final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
                // Action names are compared with the string form of the GPonAction constant, so
                // the client must send exactly that text.
                if (actionName.equals(GPonAction.GET_POWER_SUPPLY_STATUS.toString())) {
                    final Map<String, PropItem> container = handler.getPowerSupplyStatus(snmpPars, session, logger);
                    // The XML path is a constant, so every device reads the same property file
                    // here, unlike the per-device name the NTP commander builds.
                    final Collection<PropItem> xmlContainer =
                                    FileTools.getProperties("conf/module/pon/gpon/ltp8x/version-default/power_supply_status.xml", logger,
                                                    type);
                    final Object objResponse = PropItemTools.mergeProps(container, xmlContainer);
                    response.addParam(objResponse);
                } else {
                    // Any other action name is reported back in the exception text.
                    throw new CyberixException(null, "Unable to handle action '", actionName, "' : no method specifed.");
                }
            } else {
                throw new CyberixException("Function wasn't specified.");
            }
        } else {
            throw new CyberixException("Action wasn't specified.");
        }
    }
}
