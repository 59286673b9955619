/*
 * Reads and edits the services of a template on an LTP device through an SnmpLtp16n protocol
 * handler. GET_TEMPLATE_SERVICES returns a Vector of services for the template id given in the
 * function's object. The other actions cast the function to TemplateServiceFunction, then add,
 * delete or edit one service, and then call autoCommitConfigProfile. The action name and the
 * presence of a function are not validated up front.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceFunction;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик команды на получение списка услуг в шаблоне
 */
public class LtpTemplateServicesCommander extends Commander {

    @SuppressWarnings("unchecked")
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        TemplateServiceFunction serviceFunction;
        TemplateServiceInfo newServiceInfo;
        TemplateServiceInfo oldServiceInfo;

        // There is no hasFunction check here, so a command without a function fails on getObjId
        // with NullPointerException.
        Function function = command.getFunction();
        int objId = function.getObjId();
        String actionName = command.getAction();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        if (snmpParams == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

        // Comparing from the literal keeps a null action out of this branch; it goes to the else
        // branch instead.
        if ("GET_TEMPLATE_SERVICES".equals(actionName)) {
            int templateId = (Integer) function.getObject();
            // The device object must be an Ltp8xObj, otherwise this cast throws
            // ClassCastException.
            Vector<TemplateServiceInfo> services = handler.getTemplateServices((Ltp8xObj)snmpObj, snmpParams, templateId);

            response.addParam(services);
        } else {
            // The cast comes before the action is matched, so an unknown action with a
            // non-TemplateServiceFunction function throws ClassCastException rather than the
            // unsupported-action error.
            serviceFunction = (TemplateServiceFunction)function;
            newServiceInfo = serviceFunction.getNewItem();
            oldServiceInfo = serviceFunction.getOldItem();

            if ("ADD_TEMPLATE_SERVICE".equals(actionName)) {
                handler.addTemplateService(snmpParams, serviceFunction.getTemplateId(), newServiceInfo);
            } else if ("DELETE_TEMPLATE_SERVICE".equals(actionName)) {
                // Deletion is identified by the new item alone and passes no template id.
                handler.deleteTemplateService(snmpParams, newServiceInfo);
            } else if ("SET_TEMPLATE_SERVICE".equals(actionName)) {
                // Editing passes both the new and the old item along with the template id.
                handler.editTemplateService(snmpParams, serviceFunction.getTemplateId(), newServiceInfo, oldServiceInfo);
            } else {
                // This throws UnsupportedOperationException, not CyberixException, so the profile
                // commit below is skipped.
                throw new UnsupportedOperationException("Action " + actionName + " not supported.");
            }

            // The commit runs only after a write returns normally, and write actions add nothing
            // to the response.
            handler.autoCommitConfigProfile(snmpParams);
        }
    }

}
