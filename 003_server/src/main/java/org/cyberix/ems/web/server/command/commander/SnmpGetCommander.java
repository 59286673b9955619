/*
 * Answers an SNMP get for one object. Method name, object id, property container and optional
 * SnmpParams come either from a SnmpFunction or from positional parameters. When no SnmpParams are
 * given they are taken from the TreeContainer object. ObjectSnmpHandler performs the request, its
 * map is converted to a PropItem list, and that list is added to the response along with the
 * command's action. A positive id also has its connect time refreshed.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.List;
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
import org.cyberix.ems.web.common.tools.PropItemTools;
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
public class SnmpGetCommander extends Commander {

    /**
     * Supplied by the constructor and used for every request this commander handles.
     */
    private final ObjectSnmpHandler objectSnmpEngine;

    public SnmpGetCommander(ObjectSnmpHandler objectSnmpEngine) throws CyberixException {
        this.objectSnmpEngine = objectSnmpEngine;
    }

    @Override
    public void handle(Command commandIn, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        String methodName = null;
        SnmpParams snmpPars = null;
        Map<String, PropItem> container;
        FullNameObj type = null;
        // -1 marks "no id given"; the positional path never sets it, so positional requests always
        // take the id or params from parameter 1.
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

            // Explicit SnmpParams win; otherwise the function's id is used, and with no usable id
            // parameter 1 is read.
            if (snmpPars == null) {

                // A function carrying objId -1 and no params also lands here and falls back to
                // parameter 1.
                if (objId < 0) {
                    Object obj = commandIn.getParam(1);

                    if (obj instanceof Integer) {
                        objId = (Integer) obj;
                        logger.debug("detected obj. id = " + objId);

                        snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

                        if (snmpObj == null) {
                            throw new MsgException("system.server.error.none_device", objId);
                        }
                        logger.debug("found obj, replace snmp params from: {}", snmpObj);
                        snmpPars = snmpObj.getSnmpParams();
                    } else if (obj instanceof SnmpParams) {
                        // With params passed directly, snmpObj stays null and objId stays -1, so
                        // the engine gets no object and no connect time is updated.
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

            // Reached when the tree object exists but holds no SnmpParams.
            if (snmpPars == null) {
                throw new CyberixException(300, "Не найден snmpPars для объекта с ID : ", objId);
            }

            Map<String, ? extends PropItem> snmpRespParams
                    = objectSnmpEngine.handleSnmpGetRequest(type, methodName, snmpObj, snmpPars, container);
            logger.debug("snmpRespParams = {}", snmpRespParams);

            List<PropItem> result = PropItemTools.convert(snmpRespParams);

            response.setAction(commandIn.getAction());
            response.addParam(result);

            // Id 0 can resolve an object but never updates its connect time.
            if (objId > 0) {
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "\nSystem error. method '", methodName, "' type '", type, "' :\n ", e);
        }
        logger.debug("Finish");
    }
}
