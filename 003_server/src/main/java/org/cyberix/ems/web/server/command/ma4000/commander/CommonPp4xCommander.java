/*
 * Executes PP4X and MA4000 commands for a device picked by the command's object id and writes
 * whatever the chosen operation returns into the response. handle checks the action and the
 * function, resolves the SNMP object and its parameters, then reads the action name as a
 * PonAction, then as an MA4000Action, and finally as a plain string. Each branch hands the SNMP
 * work to the PP4X handler or, for PLC8 board tables, to the PLC8 handler. Some reads merge device
 * values with property definitions from XML files named by getXmlFileName.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelAddressInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.pp4x.OidsPP4x;
import org.cyberix.ems.web.server.tools.FileTools;

public class CommonPp4xCommander extends Commander
{
    /** Хендлер для PP4x. */
    private final SnmpPP4X handler;
    /** Хендлер для PLC8 */
    private final SnmpPlc8Handler plc8Handler;
    /**
     * Конструктор.
     * @param handler хендлер для PP4x
     * @param plc8Handler хендлер для PLC8
     */
    public CommonPp4xCommander(SnmpPP4X handler, SnmpPlc8Handler plc8Handler) {
        this.handler = handler;
        this.plc8Handler = plc8Handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command command, Response response, Logger logger) throws CyberixException
    {
        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
        if ((actionName == null) || (actionName.isEmpty()))
        {
            throw new CyberixException("No action specified.");
        }

        // A function is required because it carries the object id and, for some actions, the
        // container or the filters.
        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();

        LogWriter.l.debug("\nPrint function: ", function.toString(), "\n");
        EmsSessionType sessionType = getSessionType(command);

        // The device is looked up in the shared tree container by the function's object id; an
        // unknown id ends with a localized "no device" error.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null)
        {
            throw new MsgException("system.server.error.none_device", objId );
        }

        // Every branch below needs SNMP parameters, so an object without them is rejected here.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null)
        {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        Object objResponse;
        try
        {
            // valueOf throws IllegalArgumentException for names outside PonAction, which sends
            // control to the next parsing attempt. A name that both enums contain, such as
            // SAVE_TO_FLASH, is always handled as a PonAction because that enum is tried first.
            PonAction action = PonAction.valueOf(actionName);
            objResponse = processPonAction(action, snmpPars, logger, sessionType);
        }
        catch (IllegalArgumentException e)
        {
            try
            {
                // Names outside both enums fall through to the string-matched actions, where an
                // unknown name ends in a MessageException.
                MA4000Action ma4000Action = MA4000Action.valueOf(actionName);
                objResponse = processMa4000Action(ma4000Action, snmpPars, logger, function, type, sessionType);
            }
            catch (IllegalArgumentException ee)
            {
                try
                {
                    objResponse = processStringAction(actionName, logger, function, snmpObj);
                }
                catch (CyberixException ex)
                {
                    throw ex;
                }
            }
        }

        // Write-only actions return null, so for them the response parameter is null.
        response.setParam(objResponse);
    }

    /**
     * Обработка экшенов, заданных строкой.
     * @param actionName экшен
     * @param logger логгер
     * @param function функция
     * @param snmpObj объект snmp
     * @return ответ
     * @throws CyberixException в случае каких-либо проблем
     */
    private Object processStringAction(final String actionName,  Logger logger, final Function function, SnmpObj snmpObj) throws CyberixException
    {
        // GET_UNIT1 and GET_UNIT2 differ only in the unit OID passed to the handler; both expect a
        // ContainerFunction and both merge with the same unit-data XML file.
        if (actionName.equals("GET_UNIT1"))
        {
            String xmlFileName = getXmlFileName("GET_UNIT1");
            ContainerFunction containerFunction = (ContainerFunction) function;
            Map<String, PropItem> container = containerFunction.getContainer();
            Map<String, PropItem> map = handler.getUnitData(snmpObj.getSnmpParams(), container, OidsPP4x.Unit1);
            return FileTools.mergeProps(map, xmlFileName, logger, false);
        }
        else if (actionName.equals("GET_UNIT2"))
        {
            String xmlFileName = getXmlFileName("GET_UNIT2");
            ContainerFunction containerFunction = (ContainerFunction)function;
            Map<String, PropItem> container = containerFunction.getContainer();
            Map<String, PropItem> map =  handler.getUnitData(snmpObj.getSnmpParams(), container, OidsPP4x.Unit2);
            return  FileTools.mergeProps(map, xmlFileName, logger, false);
        }
        else if (actionName.equals("MASTER_CHANGE"))
        {
            // Switching the stack master returns no data.
            handler.stackMasterChange(snmpObj.getSnmpParams(), logger);
            return null;
        }
        else if (actionName.equals("GET_PON_CHANNEL_ADDRESS"))
        {
            // This action expects a FieldFilterFunction whose SlotListDbField filter holds the
            // slot selection as a string.
            FieldFilterFunction fieldFilterFunction = (FieldFilterFunction)function;
            FieldFilterManager fieldFilterManager = fieldFilterFunction.getFiltersManager();
            FieldFilter slotList = fieldFilterManager.getFilter("SlotListDbField");
            String slotStr = (String)slotList.getValue();

            // No slot selection yields an empty list rather than an error.
            if (slotStr == null)
            {
                return new ArrayList<PonChannelAddressInfo>();
            }

            // The value "all" returns the PP4X port entries plus the tables of every PLC8 slot;
            // see getAllMacTable.
            if (slotStr.equals("all"))
            {
                return getAllMacTable(snmpObj);
            }

            // A value containing PP4X in any letter case selects the PP4X switch table alone, e.g.
            // "pp4x" or "PP4X-1".
            if (slotStr.toUpperCase().indexOf("PP4X") != -1)
            {
                return handler.getPp4MacAddressTable(snmpObj.getSnmpParams());
            }

            // Номер слота берётся из части строки до первой точки
            int slot = -1;
            try
            {
                // The parsed number is increased by one before use: "3.0" becomes slot 4 and "0"
                // becomes slot 1.
                slot = Integer.parseInt(slotStr.split("\\.")[0]);
                slot++;
            }
            catch (Exception ee)
            {
                // A non-numeric value is only logged; slot stays -1 and the check below returns an
                // empty list.
                LogWriter.l.error("Wrong slots (" + slotStr + ")", ee);
            }

            // Parsed values below -1 also end here, e.g. "-5" becomes -4.
            if (slot < 0)
            {
                return new ArrayList<PonChannelAddressInfo>();
            }

            FieldFilter ponSwitchList = fieldFilterManager.getFilter("PonSwitchDbField");
            String ponSwitchStr = (String)ponSwitchList.getValue();

            // Only the exact value "pon" selects the PON channel table; any other value first
            // reads the switch port names and passes them on to build the switch MAC table of that
            // slot.
            if (ponSwitchStr.equals("pon"))
            {
                return plc8Handler.getPonChannelAddressTableRaw(snmpObj.getSnmpParams(), slot);
            }
            else
            {
                TreeMap<Integer, PropItem> portNames = plc8Handler.getSwitchPortsList_internal(snmpObj.getSnmpParams());
                return plc8Handler.getPonSwitchMacListTable(snmpObj.getSnmpParams(), slot, portNames);
            }
        }
        else
        {
            throw new MessageException("Wrong action name '", actionName, "'");
        }
    }

    /**
     * Обработка экшенов MA4000.
     * @param ma4000Action экшен
     * @param snmpPars параметры snmp
     * @param logger логгер
     * @param function функция
     * @param type тип
     * @param sessionType сессия
     * @return результат
     * @throws CyberixException в случае каких-либо проблем
     */
    private Object processMa4000Action(final MA4000Action ma4000Action, SnmpParams snmpPars, Logger logger, final Function function, FullNameObj type, EmsSessionType sessionType) throws CyberixException
    {
        // mapContainer and result are shared by the cases; write-only actions leave result null.
        Map<String, PropItem> mapContainer = null;
        Object result = null;
        switch (ma4000Action)
        {
            case COMMIT_GLOBAL:
                handler.commitConfigAll(snmpPars);
                break;
            case SAVE_TO_FLASH:
                handler.setSaveConfigToFlash(snmpPars);
                break;
            case GET_SHELF_MP_DEFAULT_FW:
                result = handler.getFirmwareListWithDefault(snmpPars, logger, sessionType);
                break;
            case GET_MA4000_STACK:
                // The stack properties come from this action's XML file and are converted to a map
                // keyed by name; the handler fills that map with values read from the device, and
                // the map itself becomes the result.
                Collection<PropItem> snmpContainer = FileTools.getProperties(getXmlFileName(ma4000Action), logger, type);
                logger.debug("snmpContainer from file = \n\n", snmpContainer);
                mapContainer = PropItemTools.convert(snmpContainer);
                logger.debug("convert file to map = \n\n", mapContainer);
                handler.getScalarsXmlParams(snmpPars, mapContainer, logger, -1, false);
                result = mapContainer;
                break;
            case SET_MA4000_STACK:
                // The function must be a ContainerFunction; its container holds the values to
                // write, passed with the same -1 argument that the read case uses.
                ContainerFunction containerFunction = (ContainerFunction) function;
                mapContainer = containerFunction.getContainer();
                handler.setScalarsXmlParams(snmpPars, mapContainer, logger, -1);
                break;
            case GET_SHELF_CONFIG_LIST:
                // The vector's order is fixed: shelf configuration at index 0, the PLC8 firmware
                // list at 1, information on all PP4X units at 2.
                Vector<Object> objVector = new Vector<Object>();
                objVector.add(handler.getShelfConfig(snmpPars, sessionType));
                objVector.add(handler.getFirmwareList(snmpPars, MA4000BoardType.PLC8, sessionType));
                objVector.add(handler.getPp4XAllUnitsInfo(snmpPars, sessionType));
                result = objVector;
                break;
            default:
                // Any MA4000Action without a case here fails with an error naming the action and
                // the handler class.
                throw new CyberixException(null,
                        "For action (MA4000Action) '", ma4000Action.toString(), "' \nin handler '",
                        handler.getClass().getSimpleName(), "'\n there is no processing method.");
        }
        return result;
    }

    /**
     * Обработка экшенов PON.
     * @param action экшен
     * @param snmpPars параметры snmp
     * @param logger логгер
     * @param session сессия
     * @return результат
     * @throws CyberixException в случае каких-либо проблем
     */
    private Object processPonAction(final PonAction action, SnmpParams snmpPars, Logger logger, EmsSessionType session) throws CyberixException
    {
        Object result = null;
        // Only three PonAction values are supported; SAVE_TO_FLASH makes the same device call as
        // the MA4000Action of that name.
        switch (action)
        {
            case SAVE_TO_FLASH:
                handler.setSaveConfigToFlash(snmpPars);
                break;
            case COMMIT_CHANGES:
                handler.setCommitPP4xConfig(snmpPars, false, session);
                break;
            case GET_FIRMWARE_LIST_PP4X:
                result = handler.getPP4xFirmwareList(snmpPars);
                break;
            default:
                throw new CyberixException(null,
                        "For action (MA4000Action) '", action.toString(), "' \nin handler '",
                        handler.getClass().getSimpleName(), "'\n there is no processing method.");
        }
        return result;
    }

    /**
     * Имя xml-файла для экшена MA4000.
     * @param action экшен
     * @return имя файла с xml
     * @throws CyberixException в случае каких-либо проблем
     */
    private String getXmlFileName(MA4000Action action) throws CyberixException
    {
        // Only GET_MA4000_STACK has an XML file; any other action gives a CyberixException with
        // code 301.
        switch (action)
        {
            case GET_MA4000_STACK:
                return "conf/module/pon/ma4000/ma4000-stack.xml";
            default:
                throw new CyberixException(301, Convert.concatObj(new Object[]{"No XML file for action ", action}));
        }
    }

    /**
     * Имя xml-файла для экшена, заданного строкой.
     * @param action экшен
     * @return имя файла с xml
     * @throws CyberixException в случае каких-либо проблем
     */
    private String getXmlFileName(String action) throws CyberixException
    {
        // Both unit actions share one file, because the unit is chosen by OID and not by file; any
        // other name gives code 301.
        if (action.equals("GET_UNIT1"))
        {
            return "conf/module/pon/ma4000/pp4x/pp4x-unitdata.xml";
        }
        else if (action.equals("GET_UNIT2"))
        {
            return "conf/module/pon/ma4000/pp4x/pp4x-unitdata.xml";
        }
        else
        {
            throw new CyberixException(301, Convert.concatObj(new Object[]{"No XML file for action ", action}));
        }
    }

    private List<PonChannelAddressInfo> getAllMacTable(SnmpObj snmpObj) throws CyberixException
    {
        // The cast requires an MA4000 object, whose slots are read below.
        MA4000Obj maobj = (MA4000Obj) snmpObj;
        List<PonChannelAddressInfo> resultTable = new ArrayList<PonChannelAddressInfo>();

        List<PonChannelAddressInfo> pp4xTable = handler.getPp4MacAddressTable(snmpObj.getSnmpParams());
        for (PonChannelAddressInfo info : pp4xTable)
        {
            // From the PP4X table, only entries whose channel name starts with front-port or
            // port-channel are kept.
            if (info.getChannel().getStrName().startsWith("front-port") || info.getChannel().getStrName().startsWith("port-channel"))
            {
                resultTable.add(info);
            }
        }

        // Slots are numbered 1 to 16 here: slotIndex 0 reads slot 1 and slotIndex 15 reads slot
        // 16. Only slots whose type is exactly "PLC8" add their raw PON channel tables, appended
        // after the PP4X entries in slot order.
        for (int slotIndex=0; slotIndex<16; slotIndex++)
        {
            if(maobj.getSlot(slotIndex+1).getType().equals("PLC8"))
            {
                List<PonChannelAddressInfo> plcTable = plc8Handler.getPonChannelAddressTableRaw(snmpObj.getSnmpParams(), slotIndex+1);
                resultTable.addAll(plcTable);
            }
        }
        return resultTable;
    }
}
