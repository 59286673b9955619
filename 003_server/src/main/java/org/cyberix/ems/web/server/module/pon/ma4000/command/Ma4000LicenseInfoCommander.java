/*
 * Answers a single device request, license information from an MA4000, through SnmpPP4X. handle
 * first checks that an action name and a function are present. It then checks that the function's
 * object id names a tree object with SNMP parameters, and that the action is GET_LICENSE_INFO. Any
 * failed check throws CyberixException. The license data returned by the handler becomes the one
 * parameter added to the response.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

public class Ma4000LicenseInfoCommander extends Commander {

    /**
     * Performs the SNMP read. It is supplied by the caller and fixed for the commander's lifetime.
     */
    private final SnmpPP4X handler;

    public Ma4000LicenseInfoCommander(SnmpPP4X handler) {
        this.handler = handler;
    }

    @Override
    public void handle(final Command command, final Response response, Logger currentLog)
            throws CyberixException {
        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("Action wasn't specified.");
        }

        if (!command.hasFunction()) {
            throw new CyberixException("Function wasn't specified.");
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(
                    Msg.getMessage("system.server.error.none_device", objId));
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null,
                    "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        Object objResponse = null;
        // The session type comes from the command and is passed to the handler along with the SNMP
        // parameters.
        EmsSessionType session = getSessionType(command);

        // The action is matched against the enum constant's string name, so the comparison is
        // exact and case-sensitive. Any other name throws before anything is added to the
        // response.
        if (actionName.equals(GPonAction.GET_LICENSE_INFO.toString())) {
            // get license info
            objResponse = handler.getLicenseInfo(snmpPars,
                    session, currentLog);
        } else {
            throw new CyberixException(null,
                    "Unable to handle action '", actionName, "' : no method specifed.");
        }

        response.addParam(objResponse);
    }
}
