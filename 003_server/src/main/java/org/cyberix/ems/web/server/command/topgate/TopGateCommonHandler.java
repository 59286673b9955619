/*
 * Dispatches TopGate gateway commands from the web client to SNMP reads and writes. handle checks
 * the command's action name, function and target device, and takes the device's SNMP parameters
 * from the shared TreeContainer. It then switches on the TopGateAction. Scalar reads load a
 * per-subtype XML property description through getXmlFileName and fill it through getHandler.
 * Scalar and table writes, statistics resets and saves go to setHandler, and table reads return
 * whatever getHandler builds. The object produced, or null for writes, is added to the response as
 * its single parameter.
 */
package org.cyberix.ems.web.server.command.topgate;

import java.util.Collection;
import java.util.EnumMap;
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
import org.cyberix.ems.web.common.module.topgate.TGe1StatsTableFunction;
import org.cyberix.ems.web.common.module.topgate.TGethStatsTableFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.common.topgate.TopGateAction;
import org.cyberix.ems.web.common.topgate.TopGateSubtype;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateGet;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateGetObj;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateSet;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.topgate.OidsTopGate;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.smi.OID;

public class TopGateCommonHandler extends Commander {

    /**
     * Maps each scalar-read action to the XML file that describes its properties and is filled
     * once in the constructor. A scalar GET case whose action has no entry here makes
     * getXmlFileName throw, so new cases need an entry too.
     */
    private final Map<TopGateAction, String> xmlPaths = new EnumMap<>(TopGateAction.class);
    /**
     * getHandler and setHandler are the only collaborators handle uses; the constructor's
     * getObjHandler argument is not stored.
     */
    private SnmpTopGateGet getHandler;
    private SnmpTopGateSet setHandler;

    /**
     * Создает экземпляр TopGateCommonHandler, привязывая файлы с настройками для различных типов действий.
     */
    public TopGateCommonHandler(SnmpTopGateGet getHandler, SnmpTopGateGetObj getObjHandler, SnmpTopGateSet setHandler) {
        super();
        this.getHandler = getHandler;
        this.setHandler = setHandler;

        xmlPaths.put(TopGateAction.GET_basicInfo, "basicInfo.xml");
        xmlPaths.put(TopGateAction.GET_basicConfiguration, "basicConfig.xml");
        xmlPaths.put(TopGateAction.GET_muxIP, "muxIP.xml");
        xmlPaths.put(TopGateAction.GET_currentIP, "currentIP.xml");
        xmlPaths.put(TopGateAction.GET_muxManagement, "muxMan.xml");
        xmlPaths.put(TopGateAction.GET_muxRS, "muxRS.xml");
        xmlPaths.put(TopGateAction.GET_muxDate, "muxDateTime.xml");
        xmlPaths.put(TopGateAction.GET_muxRSTPparams, "muxRSTP.xml");
        // GET_old_muxIP has no case of its own in handle; it is only reached when GET_muxIP or
        // GET_currentIP fall back to it.
        xmlPaths.put(TopGateAction.GET_old_muxIP, "oldMuxIP.xml");
    }

    /**
     * Возвращает путь к файлу для данного типа действия для модулей, в которых версия прошивки не влияет на путь к
     * файлу, только имя оборудования. Если файл не найден, выбрасывает исключение CyberixException.
     */
    private String getXmlFileName(TopGateAction action, String subtypeName) throws CyberixException {
        // The unknown-action check runs before the subtype check, and both throw with code 301.
        // The subtype lookup only validates the name; the path is built from the raw subtypeName.
        // For example, subtype name S with GET_muxRS gives "conf/module/topgate/S/muxRS.xml".
        String fileName = xmlPaths.get(action);
        TopGateSubtype subtype = TopGateSubtype.fromName(subtypeName);

        if (fileName == null) {
            throw new CyberixException(301,
                    Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", action));
        }
        if (subtype == null) {
            throw new CyberixException(301,
                    Msg.getMessage("server.topgate.error.unknownsubtype", subtypeName));
        }

        return "conf/module/topgate/" + subtypeName + "/" + fileName;
    }

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		// Stays null for every write, reset and save action, so the response then carries null.
		Object objResponse = null;
        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
        // Checked before valueOf, which throws NullPointerException on null rather than the
        // IllegalArgumentException caught below.
        if (actionName == null || actionName.isEmpty()) {
            throw new MsgException("ems.monitoring.error.action.null");
        }

        TopGateAction action;
        try {
            // The action name must match an enum constant exactly, case included. An unknown name
            // becomes a CyberixException that wraps the original exception.
            action = TopGateAction.valueOf(actionName);
        } catch (IllegalArgumentException e) {
            throw new CyberixException(e,
                    Msg.getMessage("ems.monitoring.error.action.wrong",
                            actionName));
        }

        if (!command.hasFunction()) {
            throw new MsgException("ems.monitoring.error.function.null");
        }
        Function function = command.getFunction();

        // The device is found by the function's object id. A missing device or one without SNMP
        // parameters stops the command before any SNMP request is sent.
        Integer objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new MsgException("system.tree.device.error.snmpparams_null",
                    snmpObj.getName(), objId);
        }

        switch (action) {

            /* NOT TABLES, SIMPLE PROPERTY AND CONTAINERS */
            case GET_muxIP: // try to get muxIP info, if not then use old OID
            case GET_currentIP: {
                Collection<PropItem> snmpContainer = FileTools.getProperties(
                        getXmlFileName(action, snmpObj.getSubtype()), logger, type);
                logger.debug("snmpContainer from file = \n\n", snmpContainer);

                Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                logger.debug("convert file to map = \n\n", mapContainer);

                // getScalarsXmlParamsWithResult returning true ends the case with the filled map.
                // On false, action becomes GET_old_muxIP and control deliberately falls through,
                // with no break, into the next case group. That group reloads the container from
                // oldMuxIP.xml and reads it again with getScalarsXmlParams.
                if (getHandler.getScalarsXmlParamsWithResult(snmpPars, mapContainer, logger, 0, false)) {
                    objResponse = mapContainer;
                    break;
                } else {
                    action = TopGateAction.GET_old_muxIP;
                }
            }

            case GET_basicInfo:
            case GET_muxDate:
            case GET_muxManagement:
            case GET_basicConfiguration:
            case GET_muxRS:
            case GET_muxRSTPparams: {
                Collection<PropItem> snmpContainer = FileTools.getProperties(
                        getXmlFileName(action, snmpObj.getSubtype()), logger, type);
                logger.debug("snmpContainer from file = \n\n", snmpContainer);

                Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                logger.debug("convert file to map = \n\n", mapContainer);

                // The call's return value is not used; the map passed in is what becomes the
                // response.
                getHandler.getScalarsXmlParams(snmpPars, mapContainer, logger, 0, false);
                objResponse = mapContainer;
                break;
            }

            case SET_muxRS:
            case SET_muxDate:
            case SET_muxIP:
            case SET_muxManagement:
            case SET_muxRSTPparams:
            case SET_basicConfiguration: {
                // SET actions need the function to be a ContainerFunction, and any other Function
                // type fails here with ClassCastException. The container's values are written to
                // the slot number the client supplied.
                ContainerFunction containerFunction = ((ContainerFunction) function);
                Map<String, PropItem> mapContainer = containerFunction.getContainer();
                setHandler.setScalarsXmlParams(snmpPars, mapContainer, logger,
                        containerFunction.getSlotNumber());
                break;
            }

            /* TABLES */
            case GET_eth_config: {
                objResponse = getHandler.getEthConfig(snmpPars);
                break;
            }
            
            case SET_eth_config: {
            	setHandler.setEthTableEntry(snmpPars, function, logger);
                break;
            }

            case GET_e1_config: {
                objResponse = getHandler.getE1Config(snmpPars);
                break;
            }

            /* TABLES 6xx */
            case GET_TG6xx_e1_config: {
                objResponse = getHandler.getTG6xxE1Config(snmpPars);
                break;
            }

            case SET_e1_config: {
                setHandler.setE1TableEntry(snmpPars, function, logger);
                break;
            }

            case SET_TG6xx_e1_config: {
                setHandler.set6xxE1TableEntry(snmpPars, function, logger);
                break;
            }

            case SET_TG6xx_TDM_redundancy: {
                setHandler.setTG6xxTDMRedundancyTableEntry(snmpPars, function, logger);
                break;
            }

            case GET_TG6xx_TDM_redundancy: {
                objResponse = getHandler.getTG6xxRedundancy(snmpPars);
                break;
            }
            
            case GET_eth_stats: {
                objResponse = getHandler.getEthStats(snmpPars);
                break;
            }

            case RESET_eth_stats: {

                // The row index is the old item's id plus one, followed by a trailing 0
                // sub-identifier. For example, id 2 gives the ethResetStat OID extended by .3.0.
                TGethStatsTableFunction tableFunction = (TGethStatsTableFunction) function;

                OID oid = new OID(OidsTopGate.ethEntry.get(
                        "ethResetStat"));
                oid.append(tableFunction.getOldItem().getid() + 1);
                oid.append(0);

                setHandler.resetIndex(snmpPars, oid, logger);
                break;
            }

            case GET_e1_liu_stats: {
                objResponse = getHandler.getE1liuStats(snmpPars);
                break;
            }

            case GET_e1_packet_stats: {
                objResponse = getHandler.getE1packStats(snmpPars);
                break;
            }

            case GET_e1_state_params: {
                objResponse = getHandler.getE1stateParams(snmpPars);
                break;
            }

            case GET_e1_time_stats: {
                objResponse = getHandler.getE1timeStats(snmpPars);
                break;
            }

            case RESET_e1_stats: {

                TGe1StatsTableFunction tableFunction = (TGe1StatsTableFunction) function;

                OID oid = new OID(OidsTopGate.e1Entry.get(
                        "resetStat"));
                // Unlike the Ethernet reset, there is no trailing 0: index 0 gives the resetStat
                // OID extended by .1.
                oid.append(tableFunction.getIndex() + 1);

                setHandler.resetIndex(snmpPars, oid, logger);
                break;
            }

            case GET_TG6xx_e1_statistics: {
                objResponse = getHandler.getTG6xxE1Stats(snmpPars);
                break;
            }
            // TDM Statistics
            case GET_TG6xx_TDM_statistics: {
                objResponse = getHandler.getTG6xxTDMStats(snmpPars);
                break;
            }

            case GET_rstpTable_config: {
                objResponse = getHandler.getRstpTableConfig(snmpPars);
                break;
            }

            case SET_rstpTable_config: {
                setHandler.setRstpTableEntry(snmpPars, function, logger);
                break;
            }

            case GET_TG6xx_TDM_config: {
                objResponse = getHandler.getTG6xxTDMConfig(snmpPars);
                break;
            }

            case SET_TG6xx_TDM_config: {                
                setHandler.setTG6xxTDMTableEntry(snmpPars, function, logger);
                break;
            }

            case GET_TG6xx_ADC_statistics: {
                objResponse = getHandler.getTG6xxADCStats(snmpPars);
                break;
            }

            // The gateways apply a SET at once; committing means keeping the configuration, as
            // the save does.
            case COMMIT_CHANGES:
            case SAVE_TO_FLASH: {
                setHandler.setSaveConfig(snmpPars);
                break;
            }

            default: {
                // Any action without a case above, including GET_old_muxIP sent directly, ends
                // here.
                throw new MsgException("system.server.command.error.handler_not_found", actionName);
            }

        }

        // Added even when objResponse is null, so every handled command yields exactly one
        // parameter.
        response.addParam(objResponse);

    }


}
