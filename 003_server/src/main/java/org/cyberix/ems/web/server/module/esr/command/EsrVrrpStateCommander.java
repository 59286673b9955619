/*
 * Handles the VRRP state request for an ESR device. The object id from the command's function is
 * resolved through the shared TreeContainer. The device's protocol object reads the VRRP state
 * list using the device's SNMP parameters and full type. The list is stored on the device object
 * and also returned in the response.
 */
package org.cyberix.ems.web.server.module.esr.command;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class EsrVrrpStateCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();
        String actionName = command.getAction();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        // A null lookup also fails instanceof, so an unknown id and an object of another type end
        // in the same exception.
        if (!(snmpObj instanceof EsrObj)) {
            throw new CyberixException("SnmpObj not found by id " + function.getObjId());
        }
        // valueOf throws IllegalArgumentException for a name outside EsrAction, so the default
        // branch only sees other constants of that enum.
        EsrAction action = EsrAction.valueOf(actionName);
        switch (action) {
            case GET_VRRP_STATE:
                EsrObj esrObj = (EsrObj) snmpObj;
                List<EsrVrrpStateInfo> result = esrObj.getEsrConfigurationProtocol().getVrrpState(esrObj.getSnmpParams(), esrObj.getFullObjType());
                esrObj.setVrrpInfoByState(result);
                response.addParam(result);
                break;
            default:
                throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"), " '", actionName);
        }

    }
}
