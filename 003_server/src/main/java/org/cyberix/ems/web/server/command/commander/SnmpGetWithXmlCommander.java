/*
 * Runs an SNMP get and merges the answer with properties read from an XML template. Method, id,
 * container and template name come from a SnmpFunction or from positional parameters 0 to 3. The
 * name is normalised with the object subtype, and a fallback template comes from the element
 * definitions. Unless SnmpParams are given, a non-negative id of an existing tree object is
 * required. The merged collection is the only response parameter, and neither the action nor the
 * connect time is set.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;
import org.cyberix.ems.web.server.tools.FileTools;

@Deprecated
public class SnmpGetWithXmlCommander extends Commander {

    /**
     * Supplied by the constructor and used for the SNMP request of every call.
     */
    private final ObjectSnmpHandler objectSnmpEngine;

    public SnmpGetWithXmlCommander(ObjectSnmpHandler objectSnmpEngine) throws CyberixException {
        this.objectSnmpEngine = objectSnmpEngine;
    }

    @Override
    public void handle(Command commandIn, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        String methodName = null;
        SnmpParams snmpPars = null;
        Map<String, PropItem> container;
        FullNameObj type = null;
        Integer objId;
        String xmlFileName;
        SnmpObj snmpObj = null;

        try {
            type = commandIn.getObjectType();

            if (commandIn.hasFunction()) {
                SnmpFunction function = (SnmpFunction) commandIn.getFunction();
                methodName = function.getMethodName();
                objId = function.getObjId();
                container = function.getContainer();
                xmlFileName = function.getXmlFileName();
                snmpPars = function.getSnmpParams();
            } else {
                methodName = (String) commandIn.getParam(0);
                // Positional layout: 0 method name, 1 Integer id, 2 container, 3 template name. A
                // non-Integer in parameter 1 fails the cast and is wrapped by the catch below.
                objId = (Integer) commandIn.getParam(1);
                container = (Map<String, PropItem>) commandIn.getParam(2);
                xmlFileName = (String) commandIn.getParam(3);
            }
            
            // The subtype is passed along with the raw name, so type must be present even when a
            // template name was given.
            xmlFileName = CommonTools.parseFileName(xmlFileName, type.getSubtype());
            if (xmlFileName == null) {
                // Without a file of its own the command takes the template that elements.xml names
                // for the action (the subtype's first).
                Element element = CCons.ELEMENTS_MANAGER.getElementByType(type.getType());
                // Lookup chain: the subtype's template for this action, then the element's own,
                // else error 221. A subtype with no template for the action but an element that
                // has one gets the element's template.
                Element subElement = element == null ? null : element.getSubtype(type.getSubtype());
                xmlFileName = subElement == null ? null : subElement.getXmlFile(commandIn.getAction(), null);
                if (xmlFileName == null && element != null) {
                    xmlFileName = element.getXmlFile(commandIn.getAction(), null);
                }
                if (xmlFileName == null) {
                    throw new CyberixException(221, "Device type '", type, "'\n has no parameters template\n (action: '",
                            commandIn.getAction(), "').");
                }
            }

            logger.debug("type = %s", type);
            logger.debug("methodName = %s", methodName);
            logger.debug("objId = %d", objId);
            logger.debug("container = %s", container);
            logger.debug("xmlFileName = '%s'", xmlFileName);

            if (snmpPars == null) {
                // Only a negative id is refused, so id 0 is looked up like any other.
                if (objId < 0) {
                    logger.error("Id is wrong");
                    throw new CyberixException(300, "Неверный идентификатор объекта для метода '", methodName, "' и типа объекта '", type, "'");
                } else {
                    snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

                    if (snmpObj == null) {
                        throw new MsgException("system.server.error.none_device", objId);
                    }

                    snmpPars = snmpObj.getSnmpParams();

                    // Here a tree object without params is reported with code 3000 right after the
                    // lookup.
                    if (snmpPars == null) {
                        throw new CyberixException(3000, "Отсутствуют SnmpParams данные для объекта с ID '", objId, "'");
                    }
                }
            }

            // The SNMP request runs before the template is read, so a template failure still costs
            // a full device request.
            Map<String, ? extends PropItem> snmpRespParams
                    = objectSnmpEngine.handleSnmpGetRequest(type, methodName, snmpObj, snmpPars, container);

            // The template is read for the request type, and its properties are combined with the
            // SNMP answer by PropItemTools.mergeProps.
            Collection<PropItem> xmlContainer = FileTools.getProperties(xmlFileName, logger, type);
            Collection<PropItem> result = PropItemTools.mergeProps(snmpRespParams, xmlContainer);

            response.addParam(result);
        } catch (CyberixException ex) {
            // CyberixException propagates unchanged, and any other exception is logged and wrapped
            // with the method and type.
            throw ex;
        } catch (Exception e) {
            logger.error("err %s", e);
            throw new SystemErrorException(e, "\nSystem error for method = '", methodName, "' and object type '", type, "' :\n", e);
        }
        logger.debug("Finish");
    }
}
