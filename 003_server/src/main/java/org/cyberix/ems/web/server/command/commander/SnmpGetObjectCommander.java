/*
 * Fetches one object over SNMP. Method name, object id, container and optional SnmpParams come
 * from a SnmpFunction or from positional parameters, and missing params are resolved from the
 * TreeContainer object. The request is sent under the object's real type when it asks for one. The
 * engine's answer is added to the response as it is, without conversion. A positive id has its
 * connect time refreshed after success.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * SNMP параметры обновляются из TreeContainer в режиме автоматического
 * определения параметров. Если клиент передал клиенту SnmpParams, то будут
 * поняты именно эти параметры.
 *
 */
@Deprecated
public class SnmpGetObjectCommander extends Commander {

    /**
     * Given at construction and shared by all requests handled here.
     */
    private final ObjectSnmpHandler objectSnmpEngine;

    public SnmpGetObjectCommander(ObjectSnmpHandler objectSnmpEngine) throws CyberixException {
        this.objectSnmpEngine = objectSnmpEngine;
    }

    @Override
    public void handle(Command commandIn, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        String methodName = null;
        SnmpParams snmpPars = null;
        Map<String, PropItem> container;
        FullNameObj type = null;
        // -1 means "no id"; positional requests never set it and therefore always read parameter
        // 1.
        Integer objId = -1;
        SnmpObj snmpObj = null;

        try {
            type = commandIn.getObjectType();

            if (commandIn.hasFunction()) {
                SnmpFunction function = (SnmpFunction) commandIn.getFunction();
                methodName = function.getMethodName();
                objId = function.getObjId();
                container = function.getContainer();
                snmpPars = function.getSnmpParams();
            } else {
                // Positional layout: parameter 0 is the method name, 1 the id or SnmpParams, and 2
                // the container.
                methodName = (String) commandIn.getParam(0);
                container = (Map<String, PropItem>) commandIn.getParam(2);
            }

            logger.debug("type = {}", type);
            logger.debug("methodName = {}", methodName);
            logger.debug("objId = {}", objId);
            logger.debug("container = {}", container);

            // Order of resolution: explicit params first, then the function's id, then parameter 1
            // as an Integer id or as SnmpParams.
            if (snmpPars == null) {
                if (objId < 0) {
                    Object obj = commandIn.getParam(1);

                    if (obj instanceof Integer) {
                        objId = (Integer) obj;
                        logger.debug("detected obj. id = {}", objId);

                        snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

                        if (snmpObj == null) {
                            throw new MsgException("system.server.error.none_device", objId);
                        }

                        logger.debug("found obj, replace snmp params from: {}", snmpObj);
                        snmpPars = snmpObj.getSnmpParams();
                    } else if (obj instanceof SnmpParams) {
                        // Params taken straight from the request leave snmpObj null, so the
                        // request type is used below and no connect time is touched.
                        snmpPars = (SnmpParams) obj;
                    } else {
                        throw new CyberixException("Отсутствует ID объекта");
                    }
                } else {
                    snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

                    if (snmpObj == null) {
                        throw new MsgException("system.server.error.none_device", objId);
                    }

                    snmpPars = snmpObj.getSnmpParams();
                }
            }

            logger.debug("snmpPars = {}", snmpPars);

            // Covers a tree object that exists but has no SnmpParams.
            if (snmpPars == null) {
                throw new CyberixException(300, "Не найден snmpPars для объекта с ID : ", objId);
            }

            FullNameObj realType;
            // The object's own full type is cloned so the stored type is not altered. For an
            // object of type T/s1 with real subtype s2 the request goes out as T/s2, and with no
            // real subtype defined as T/s1.
            if (snmpObj != null && snmpObj.useRealSubtype()) {
                realType = snmpObj.getFullObjType().clone();

                if (snmpObj.isRealSubtypeDefined()) {
                    realType.setSubtype(snmpObj.getRealSubtype());
                }
            } else {
                // Without a tree object, or when it does not ask for its real subtype, the
                // request's type is used.
                realType = type;
            }

            // The engine's result is added as one raw object, and unlike SnmpGetCommander the
            // response action is not set here.
            Object resp = objectSnmpEngine.handleSnmpGetObjRequest(realType, methodName, snmpObj, snmpPars, container);
            logger.debug("resp = {}", resp);
            
            response.addParam(resp);

            // Only ids above 0 refresh the connect time.
            if (objId > 0) {
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } catch (CyberixException ex) {
            // Domain exceptions are rethrown as they are, and everything else is wrapped in
            // SystemErrorException.
            throw ex;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "System error. '", methodName, "' type '", type, "' :\n", e);
        }
        logger.debug("Finish");
    }
}
