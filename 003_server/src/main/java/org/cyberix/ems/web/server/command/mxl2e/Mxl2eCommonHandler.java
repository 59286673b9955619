/*
 * Runs one MXL2E command against one device and puts the result into the response. handle first
 * resolves the action name to an Mxl2eAction. It then finds the device by the function's object id
 * in TreeContainer and checks that the device has SNMP parameters. After that it dispatches:
 * scalar GETs load a property set from an XML file, pass it to SnmpMxl2eGet and return the map,
 * table GETs return whatever SnmpMxl2eGet builds, and SETs hand their data to SnmpMxl2eSet. The
 * SNMP helpers are injected, and ServerMxl2eHandler shares its GET helper with its XML commander.
 */
package org.cyberix.ems.web.server.command.mxl2e;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mxl2e.Mxl2eAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eGet;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eGetObj;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eSet;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * The helpers are set once in the constructor and kept for the object's lifetime. No per-request
 * data is stored in fields, so one instance can serve every action registered to it.
 */
public class Mxl2eCommonHandler extends Commander {
    
    /** Обработчик get-запросов */
    private SnmpMxl2eGet getHandler;
    
    /** Обработчик получения одного объекта */
    private SnmpMxl2eGetObj getObjHandler;
    
    /** Обработчик set-запросов */
    private SnmpMxl2eSet setHandler;

    /**
     * The helpers are taken as arguments rather than created here, so ServerMxl2eHandler can give
     * this class the same SnmpMxl2eGet instance it gives its XML commander.
     */
    public Mxl2eCommonHandler(SnmpMxl2eGet getHandler, SnmpMxl2eGetObj getObjHandler,
            SnmpMxl2eSet setHandler) {
        this.getHandler = getHandler;
        this.getObjHandler = getObjHandler;
        this.setHandler = setHandler;
    }
    
    /**
     * Возвращает имя xml-файла, соответствующего действию.
     * @param action Mxl2eAction
     * @return String
     * @throws CyberixException
     */
    private String getXmlFileName(Mxl2eAction action) throws CyberixException {
        // Only the three scalar GET actions have a property file, and this mapping must stay in
        // step with the first group of cases in handle, because any other action reaching here
        // throws. Example: GET_mvlPriority yields "conf/module/mxl2e/mvlPriority.xml".
        switch (action) {
            case GET_monitoringGeneral:
                return "conf/module/mxl2e/monitoringGeneral.xml";
            case GET_settingsGeneral:
                return "conf/module/mxl2e/settingsGeneral.xml";
            case GET_mvlPriority:
                return "conf/module/mxl2e/mvlPriority.xml";
            default:
                throw new CyberixException(301,
                        Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", new Object[]{action}));
        }
    }
    
    @Override
    public void handle(Command cmd, Response response, final Logger logger) throws CyberixException {
        // The result stays null for actions that only write or save, and that null is still passed
        // to response.addParam at the end.
        Object objResponse = null;
        String actionName = cmd.getAction();
        FullNameObj type = cmd.getObjectType();
        
        //start selecting of the action
        if (actionName != null && !actionName.isEmpty()) {
            Mxl2eAction action;
            try {
                // valueOf needs the exact, case-sensitive enum constant name. Any other name
                // becomes an CyberixException that keeps the original cause.
                action = Mxl2eAction.valueOf(actionName);
            } catch (IllegalArgumentException ex) {
                throw new CyberixException(ex,
                        new Object[]{Msg.getMessage("ems.monitoring.error.action.wrong", new Object[]{actionName})});
            }
            
            // The checks run in this order: action name, then function, then device, then SNMP
            // parameters. Each failure throws before any SNMP call is made. Because the action is
            // parsed first, an unknown action sent without a function reports the action error,
            // not the missing function.
            if (cmd.hasFunction()) {
                Function function = cmd.getFunction();
                // The id only selects the device. Example: an id that is not in the tree makes the
                // lookup return null, and the MsgException below names that id.
                Integer objId = function.getObjId();
                
                //The data for the selected device
                SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new MsgException("system.server.error.none_device", new Object[]{objId});
                } else {
                    SnmpParams snmpPars = snmpObj.getSnmpParams();
                    if (snmpPars == null) {
                        throw new CyberixException(null,
                                Msg.getMessage("ems.monitoring.error.device.snmpparams.null", new Object[]{snmpObj}));
                    }

                    //Go through the list of actions GET-type, SET-type and function
                    switch (action) {
                        // Scalar GETs follow a fixed sequence. They load the PropItem collection
                        // from the action's XML file, convert it into a String-keyed map and pass
                        // that map with the SNMP parameters to getScalarsParams. The same map
                        // object then becomes the result, so whatever the getter writes into it
                        // reaches the response.
                        case GET_monitoringGeneral:
                        case GET_settingsGeneral:
                        case GET_mvlPriority:
                            //getting GET-parameters separately
                            Collection<PropItem> snmpContainer =
                                    FileTools.getProperties(getXmlFileName(action), logger, type);
                            logger.debug("snmpContainer from file = \n\n", snmpContainer);

                            //Convert to map
                            Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                            logger.debug("convert file to map = \n\n", mapContainer);
                            
                            //Get data
                            getHandler.getScalarsParams(snmpPars, mapContainer, logger);
                            
                            objResponse = mapContainer;
                            break;
                            
                        // Save and commit share one call. It receives the device id as well as its
                        // parameters and returns nothing, so the response gets a null parameter.
                        case SAVE_TO_FLASH:
                        case COMMIT_CHANGES:
                            getHandler.get_apply_save(snmpPars, objId);
                            break;
                            
                        case SET_settingsGeneral:
                        case SET_mvlPriority:
                            //Write SET-parameters separately
                            ContainerFunction containerFunction = (ContainerFunction) function;
                            Map<String, PropItem> mapContainer2 = containerFunction.getContainer();
                            setHandler.setScalarsParams(snmpPars, mapContainer2, logger);
                            break;
                            
                        // Table GETs return the object their getter builds. Each matching SET
                        // passes the whole Function, not a map, to its setter.
                        case GET_devDSL:
                            objResponse = getHandler.get_devDSL(snmpPars);
                            break;
                            
                        case SET_devDSL:
                            setHandler.set_devDSL(snmpPars, function, logger);
                            break;
                            
                        case GET_setDP:
                            objResponse = getHandler.get_setDP(snmpPars);
                            break;
                            
                        case SET_setDP:
                            setHandler.set_setDP(snmpPars, function, logger);
                            break;
                            
                        case GET_mvlPortSet:
                            objResponse = getHandler.get_mvlPortSet(snmpPars);
                            break;
                            
                        case SET_mvlPortSet:
                            setHandler.set_mvlPortSet(snmpPars, function, logger);
                            break;
                            
                        case GET_mvlVlan:
                            objResponse = getHandler.get_mvlVlan(snmpPars);
                            break;
                            
                        case SET_mvlVlan:
                            setHandler.set_mvlVlan(snmpPars, function, logger);
                            break;
                            
                        case GET_spanDevices:
                            objResponse = getHandler.get_spanDevices(snmpPars);
                            break;
                            
                        case GET_spanTLM:
                            objResponse = getHandler.get_spanTLM(snmpPars);
                            break;
                            
                        case GET_devDP:
                            objResponse = getHandler.get_devDP(snmpPars);
                            break;
                            
                        case GET_pmeSystemSide:
                            objResponse = getHandler.get_pmeSystemSide(snmpPars);
                            break;
                        
                        case GET_pmeLineSide:
                            objResponse = getHandler.get_pmeLineSide(snmpPars);
                            break;
                            
                        case GET_devSwitch:
                            objResponse = getHandler.get_devSwitch(snmpPars);
                            break;
                        
                        // This is reached by any Mxl2eAction constant that is not listed above,
                        // for example one that is registered in ServerMxl2eHandler but has no case
                        // here.
                        default:
                            throw new CyberixException(
                                    null, Msg.getMessage("system.server.command.error.handler_not_found",
                                    new Object[]{actionName}));
                    }
                    // This runs after every case that does not throw, so each handled command adds
                    // exactly one parameter. That parameter is null for save, commit and every SET
                    // action.
                    response.addParam(objResponse);
                    
                }   //from if (snmpObj == null)
            } else {
                // A valid action with no function attached ends here, before any device lookup.
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }   //from if (cmd.hasFunction()) ... else
        } else {
            // Both a null and an empty action name end here, before the action is parsed.
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }   //from if (actionName != null && ...) ... else
    }
}
