/*
 * Serves the BRAS service query for an ESR device. It looks up the device in the shared
 * TreeContainer by the function's object id. For GET_BRAS_SERVICES it asks that device's client
 * adapter for BRAS service statistics and adds the collection to the response as one parameter.
 * Any other action name raises a MessageException.
 */
package org.cyberix.ems.web.server.module.esr.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.esr.bras.BrasServiceInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class EsrBrasCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

        // The instanceof test is also false for null, so an unknown id and a non-ESR object both
        // end in the CyberixException below.
        if (snmpObj instanceof EsrObj) {
            String actionName = command.getAction();
            // Switching on a String dereferences it, so a null action raises NullPointerException
            // here rather than the unknown-action message.
            switch (actionName) {
                case "GET_BRAS_SERVICES":
                    // The statistics come from the device object's own client adapter; this
                    // commander holds no handler and reads no template file.
                    Collection<BrasServiceInfo> result = ((EsrObj) snmpObj).getClientAdapter().getBrasServiceStats();
                    response.addParam(result);
                    break;

                default:
                    throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"), " '", actionName);
            }
        } else {
            throw new CyberixException("SnmpObj not found by id " + function.getObjId());
        }
    }
}
