/*
 * Handles one SNMP SET request for a device object identified by the command's function. It reads
 * the method name, object id and optional property container from the function, and finds the
 * SnmpObj in the TreeContainer singleton. It then chooses the object type to send and passes
 * everything to the ObjectSnmpHandler given to the constructor. After a successful SET, it
 * refreshes the connect time for positive ids. Exceptions that are not CyberixException are logged
 * and wrapped.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * Выполняет SNMP-запрос SET для объекта.
 *
 * @deprecated
 */
@Deprecated
public class SnmpSetCommander extends Commander {

    /**
     * Обработчик SNMP запросов;
     */
    private final ObjectSnmpHandler objectSnmpEngine;


    /**
     * инициализация загрузчика.
     *
     * @param objectSnmpEngine - обработчик snmp запросов.
     * @throws CyberixException - исключение системы
     */
    public SnmpSetCommander(final ObjectSnmpHandler objectSnmpEngine) throws CyberixException {
        this.objectSnmpEngine = objectSnmpEngine;
    }

    /**
     * Resolves the target SNMP object by the function's object id, chooses the type to send, and
     * issues the SET. An CyberixException passes through unchanged; any other exception is logged
     * and wrapped in a SystemErrorException.
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        logger.debug("Start");
        // These three are declared outside the try block so the generic catch can still report the
        // method name and type. Whichever were not reached stay null in that message.
        String methodName = null;
        Map<String, PropItem> container = null;
        FullNameObj type = null;
        try {
            type = command.getObjectType();
            if (!command.hasFunction()) {
                throw new MessageException("ContainerFunction is absent. Object type:",
                        type, "; Action:", command.getAction());
            }
            final Function function = command.getFunction();
            methodName = function.getMethodName();
            final int objId = function.getObjId();
            // Only a ContainerFunction carries property values. For any other Function the
            // container stays null and is passed to the SET handler as null.
            if(function instanceof ContainerFunction) {
                final ContainerFunction snmpFunction = (ContainerFunction) function;
                container = snmpFunction.getContainer();
            }
            logger.debug("type = %s", type);
            logger.debug("methodName = %s", methodName);
            logger.debug("objId = %d", objId);
            logger.debug("container = %s", container);
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            
            if (snmpObj == null) {
                // An id with no object in the tree stops here, before any SNMP traffic.
                throw new MsgException("system.server.error.none_device", objId);
            }
            
            SnmpParams snmpPars = snmpObj.getSnmpParams();
            
            if (snmpPars == null) {
                // Error code 300 is raised when the device exists but has no SNMP connection
                // parameters, so no request can be built.
                throw new CyberixException(300, "Отсутствуют SnmpParams данные для "
                        + "объекта с ID '", objId, "'");
            }
            
            // With useRealSubtype, the type comes from the object itself rather than from the
            // command. setSubtype is applied to the result of clone(), not to getFullObjType()
            // directly. Without useRealSubtype, the command's own type is sent unchanged.
            FullNameObj realType;
            if (snmpObj.useRealSubtype()) {
                realType = snmpObj.getFullObjType().clone();
                if (snmpObj.isRealSubtypeDefined()) {
                    realType.setSubtype(snmpObj.getRealSubtype());
                }
            } else {
                realType = type;
            }
            objectSnmpEngine.handleSnmpSetRequest(realType, methodName, snmpObj,
                    container, command);
            // The connect time is refreshed only after handleSnmpSetRequest returns normally and
            // only for positive ids. An id of 0 or a negative id skips the update.
            if (objId > 0) {
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("err", e);
            // The message embeds the method name and type captured so far, for example "System
            // error. 'null' type 'null'" when getObjectType itself failed.
            throw new SystemErrorException(e,
                "\nSystem error. '", methodName, "' type '", type, "' :\n", e);
        }
        logger.debug("Finish");
    }
}
