/*
 * Keeps service policies in EsrStorage without contacting the device. GET returns the stored list
 * for the function's object id. ADD stores the function's policy under that id, while EDIT and DEL
 * pass only the policy. Action names are matched exactly, and anything else raises a
 * MessageException.
 */
package org.cyberix.ems.web.server.module.esr.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.servicepolicies.EsrServicePoliciesFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EsrStorage;

/**
 * ServicePolicies
 */
@Deprecated
public class EsrServicePoliciesCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String action = command.getAction();
        Function function = command.getFunction();

        logger.debug("EsrServicePoliciesCommander: action = %s; function = %s", action, function);
        // equals is called on the action itself, so a null action raises NullPointerException
        // before any branch runs.
        if (action.equals("GET_SERVICE_POLICIES")) {
            function = command.getFunction();
            Object result = EsrStorage.getServicePoliciesList(function.getObjId());
            response.addParam(result);
        } else if (action.equals("ADD_SERVICE_POLICY")) {
            // The write actions require the command's function to be an
            // EsrServicePoliciesFunction; otherwise the cast fails with ClassCastException.
            EsrServicePoliciesFunction spFunction = (EsrServicePoliciesFunction) command.getFunction();
            EsrStorage.addServicePolicy(spFunction.getObjId(), spFunction.getPolicy());
        } else if (action.equals("EDIT_SERVICE_POLICY")) {
            EsrServicePoliciesFunction spFunction = (EsrServicePoliciesFunction) command.getFunction();
            EsrStorage.editServicePolicy(spFunction.getPolicy());
        } else if (action.equals("DEL_SERVICE_POLICY")) {
            EsrServicePoliciesFunction spFunction = (EsrServicePoliciesFunction) command.getFunction();
            EsrStorage.deleteServicePolicy(spFunction.getPolicy());
        } else {
            throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"), " '", action);
        }
    }

}
