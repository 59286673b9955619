/*
 * Answers client monitoring requests for Linux server objects over SNMP. handle first validates
 * the action, the function, that the object exists and that it has SNMP parameters. It then either
 * reads a state list whose property set comes from XML descriptions found through
 * getSystemContainer and getXmlFileName, or reads one of four sensor tables whose column OIDs come
 * from getOids. The result goes into the response and, for positive object ids, the object's
 * connect time is refreshed; all SNMP traffic goes through the one handler instance held by the
 * commander.
 */
package org.cyberix.ems.web.server.module.linuxServerCommon.commander;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.TempValueRequest;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.linuxServerCommon.handler.SnmpLinuxServerCommonHandler;
import org.cyberix.ems.web.server.tools.FileTools;

public class LinuxServerCommonCommander  extends Commander {
    
    /**
     * One handler instance serves every call made on this commander.
     */
    private SnmpLinuxServerCommonHandler handler = new SnmpLinuxServerCommonHandler();

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
        // The checks run in this order so each failure names its own cause: action, then function,
        // then the object, then its SNMP parameters; none of them contacts the device.
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        Function function = command.getFunction();
        Integer objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        Object objResponse;
        if (snmpObj == null) {
            throw new CyberixException(null, Msg.getMessage("system.server.error.none_device", objId));
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, Msg.getMessage("ems.monitoring.error.device.snmpparams.null", snmpObj));
        }
        if (actionName.equals("GET_STATE_LIST")) {            
            //get objects
            Collection<PropItem> snmpContainer = getSystemContainer(actionName, type, logger);         
            // The XML properties are keyed into a map, and that same map object is what goes into
            // the response; the handler's return value is not used.
            Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
            handler.getScalarsXmlParams(snmpPars, mapContainer, logger, -1, false);
            objResponse = mapContainer;
        } else if (actionName.equals("GET_TempSensors")
                || actionName.equals("GET_FanSensors")
                || actionName.equals("GET_VoltSensors")
                || actionName.equals("GET_MiscSensors")) {
            // Only these four action names reach getOids, so its empty-map case is never used from
            // here.
            objResponse = handler.getTableToPropItem(snmpPars, getOids(actionName));
        } else {
            throw new MessageException(Msg.getMessage("system.server.command.error.handler_not_found", actionName));
        }
        response.addParam(objResponse);
        // Ids of zero or below skip the connect-time update.
        if (objId > 0) {
            // Update connect time
            TreeContainer.getInstance().updateConnectTime(objId);
        }
    }

    /**
     * Maps an action to the XML file describing its properties; GET_CYBERIX_OMS is not an action
     * handle accepts, but getSystemContainer asks for it for SSW types.
     */
    private String getXmlFileName(String action) throws CyberixException {
        if (action.equals("GET_STATE_LIST")) {
            return "conf/module/linuxServerCommon/host_state.xml";
        } else if (action.equals("GET_CYBERIX_OMS")) {
            return "conf/module/linuxServerCommon/cyberix-oms-mib.xml";
        }
        // Only GET_STATE_LIST and GET_CYBERIX_OMS have XML files. Any other action fails with code
        // 301.
        throw new CyberixException(301,
                Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", action));
    }

    /**
     * Builds the column requests for one sensor table, keyed by OID string in insertion order.
     * Column .1 carries only a flag, and column .2 adds a unit where one applies (°C, RPM, V, none
     * for misc). Column .3 carries a number and value type: 1000 with FLOAT for temperature and
     * voltage, 1 with INT_32 for fans and misc. For example, GET_FanSensors yields the three keys
     * ending 13.16.3.1.1, .2 and .3, and an unmatched name returns an empty map.
     */
    private LinkedHashMap<String, TempValueRequest> getOids(String actionName) {
        LinkedHashMap<String, TempValueRequest> result = new LinkedHashMap<String, TempValueRequest>();
        if (actionName.equals("GET_TempSensors")) {
            result.put("1.3.6.1.4.1.2021.13.16.2.1.1", new TempValueRequest("1.3.6.1.4.1.2021.13.16.2.1.1", true));
            result.put("1.3.6.1.4.1.2021.13.16.2.1.2", new TempValueRequest("1.3.6.1.4.1.2021.13.16.2.1.2", "\u00b0C", true));
            result.put("1.3.6.1.4.1.2021.13.16.2.1.3", new TempValueRequest("1.3.6.1.4.1.2021.13.16.2.1.3", 1000, false, true, EmsConst.PropTypes.FLOAT));
        } else if (actionName.equals("GET_FanSensors")) {
            result.put("1.3.6.1.4.1.2021.13.16.3.1.1", new TempValueRequest("1.3.6.1.4.1.2021.13.16.3.1.1", true));
            result.put("1.3.6.1.4.1.2021.13.16.3.1.2", new TempValueRequest("1.3.6.1.4.1.2021.13.16.3.1.2", "RPM", true));
            result.put("1.3.6.1.4.1.2021.13.16.3.1.3", new TempValueRequest("1.3.6.1.4.1.2021.13.16.3.1.3", 1, false, true, EmsConst.PropTypes.INT_32));
        } else if (actionName.equals("GET_VoltSensors")) {
            result.put("1.3.6.1.4.1.2021.13.16.4.1.1", new TempValueRequest("1.3.6.1.4.1.2021.13.16.4.1.1", true));
            result.put("1.3.6.1.4.1.2021.13.16.4.1.2", new TempValueRequest("1.3.6.1.4.1.2021.13.16.4.1.2", "V", true));
            result.put("1.3.6.1.4.1.2021.13.16.4.1.3", new TempValueRequest("1.3.6.1.4.1.2021.13.16.4.1.3", 1000, false, true, EmsConst.PropTypes.FLOAT));
        } else if (actionName.equals("GET_MiscSensors")) {
            result.put("1.3.6.1.4.1.2021.13.16.5.1.1", new TempValueRequest("1.3.6.1.4.1.2021.13.16.5.1.1", true));
            result.put("1.3.6.1.4.1.2021.13.16.5.1.2", new TempValueRequest("1.3.6.1.4.1.2021.13.16.5.1.2", true));
            result.put("1.3.6.1.4.1.2021.13.16.5.1.3", new TempValueRequest("1.3.6.1.4.1.2021.13.16.5.1.3", 1, false, true, EmsConst.PropTypes.INT_32));
        }
        return result;
    }

    /**
     * Loads the property descriptions for actionName; type.getType() must not be null, since
     * equals is called on it.
     */
    private Collection<PropItem> getSystemContainer(String actionName, FullNameObj type, Logger logger) throws CyberixException {
        Collection<PropItem> snmpContainer;
        // For type "SSW" the Cyberix OMS properties come first, followed by the host state ones. The
        // addAll needs the collection returned by getProperties to be modifiable.
        if (type.getType().equals("SSW")) {
            snmpContainer = FileTools.getProperties(getXmlFileName("GET_CYBERIX_OMS"), logger, type);
            snmpContainer.addAll(FileTools.getProperties(getXmlFileName(actionName), logger, type));
        } else {
            snmpContainer = FileTools.getProperties(getXmlFileName(actionName), logger, type);
        }
        return snmpContainer;
    }
}
