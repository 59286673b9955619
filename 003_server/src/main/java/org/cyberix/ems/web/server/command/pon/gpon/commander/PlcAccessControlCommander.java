/*
 * Serves client commands that read and change access control lists, their rules, global ACL
 * settings and switch port bindings on a device reached over SNMP. The single entry point, handle,
 * resolves the target device from the function's object id, picks a branch by the exact action
 * string, and hands device reads and writes to the SnmpGPonHandler given to the constructor. Read
 * branches put their result into the response. Write branches follow the change with an
 * auto-commit call, except for rule edits. A branch that succeeds ends by updating the device's
 * last connect time when its id is positive.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.StatusBarInfo;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ACLFiltersType;
import org.cyberix.ems.web.common.module.pon.gpon.function.PlcAccessControlFilterFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.LtpAclFiltersInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.PlcaccesscontrolInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Модуль обработки команд для управления списками ACL и портами на PLC-коммутаторе.
 */
public class PlcAccessControlCommander extends Commander {

    /**
     * Handler shared by every action: it performs all SNMP reads and writes and the auto-commit
     * calls, and no code shown here replaces it after construction.
     */
    private SnmpGPonHandler snmpHandler;

    public PlcAccessControlCommander(SnmpGPonHandler gPonHandler) {
        LogWriter.snmp.debug("Init");
        this.snmpHandler = gPonHandler;
    }

    /**
     * Checks run in a fixed order: a missing or empty action fails first, then a missing function,
     * then an unknown device id, then a device without SNMP parameters. Only after all four pass
     * is the action dispatched. Each branch casts the function to the subtype it expects
     * (SlotFunction or ContainerFunction), so a mismatched function type ends in a
     * ClassCastException rather than a CyberixException.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Write actions never assign this, so for them the response receives a null parameter;
        // slot and entryId are filled only by the branches that need them.
        Object objResponse = null;
        int slot = 0;
        int entryId = 0;
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        final boolean TEST_MODE = false;

        String actionName = command.getAction();
        final FullNameObj type = command.getObjectType();

        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("No action specified.");
        } else if (command.hasFunction()) {
            Function function = command.getFunction();
            Integer objId = function.getObjId();
            logger.debug("Function : ", function);
            // The object id carried by the function selects the device in the shared tree
            // container; a null result means no device with that id is known.
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }

            SnmpParams snmpPars = snmpObj.getSnmpParams();
            if (snmpPars == null) {
                throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
            }

            //Выпоняем запросы в зависимости от типа.
            final EmsSessionType sessionType = getSessionType(command);
            // Actions are matched by exact, case-sensitive string comparison. The session type
            // computed just above is used only by the branches that call autoCommitConfig.
            if (actionName.equals("GET_ACCESS_CONTROL_LISTS")) {

                if (TEST_MODE) {
                    Vector<PlcaccesscontrolInfo> lists = new Vector<>();
                    statusBarInfo.setColor(Color.RED);
                    statusBarInfo.setInfo("Test mode. No real ACL data for PLC displayed!");
                    PlcaccesscontrolInfo info1 = new PlcaccesscontrolInfo(0, "test1");
                    LinkedList<LtpAclFiltersInfo> rules1 = new LinkedList<>();
                    rules1.add(new LtpAclFiltersInfo(0, 0, ACLFiltersType.ipDA));
                    rules1.add(new LtpAclFiltersInfo(0, 1, ACLFiltersType.macDA));
                    info1.setlistFilters(rules1);

                    Collection<PropItem> portsList = snmpHandler.getSwitchPortsList(snmpPars);
                    LogWriter.snmp.debug(portsList);
                    TreeMap<Integer, String> portMap = new TreeMap<>();
                    for (PropItem pi : portsList) {
                        portMap.put((pi.getId() - 1), pi.getName());
                    }
                    info1.setPortMap(portMap);
                    lists.add(info1);
                    objResponse = lists;
                } else {
                    // Выбор всех списков ACL.
                    SlotFunction slotFunction = (SlotFunction) function;
                    // The slot number from the function selects which slot's ACL lists are read.
                    slot = slotFunction.getSlotNumber();
                    LogWriter.snmp.debug("slot = ", slot);
                    // A null or empty result is still returned as the response parameter; in that
                    // case a status bar message is added to tell the user the list is empty.
                    Collection resultList = snmpHandler.getAclLists(snmpPars, slot, logger);
                    objResponse = resultList;
                    if (resultList == null || resultList.isEmpty()) {
                        statusBarInfo.setInfo(Msg.getMessage("ma4000.accessList.empty"));
                    }

                }
            } else if (actionName.equals("ADD_ACCESS_CONTROL_LIST")
                    || actionName.equals("EDIT_ACCESS_CONTROL_LIST")
                    || actionName.equals("DELETE_ACCESS_CONTROL_LIST")) {
                // Изменение списков ACL.
                if (!TEST_MODE) {
                    // Add, edit and delete share one path: setAclList receives the action name to
                    // tell the operations apart. autoCommitConfig runs only if setAclList returns
                    // without throwing, so a failed change leads to no commit call.
                    SlotFunction slotFunction = (SlotFunction) function;
                    slot = slotFunction.getSlotNumber();
                    LogWriter.snmp.debug("slot = ", slot);
                    snmpHandler.setAclList(snmpPars, actionName, function, logger);
                    snmpHandler.autoCommitConfig(snmpPars, slot, logger, sessionType);
                }
            } else if (actionName.equals("GET_ACCESS_CONTROL_GLOBAL")) {
                // глобальные настройки ACL
                ContainerFunction containerFunction = (ContainerFunction) function;
                // Global settings are read in three steps: the parameter descriptions are loaded
                // from the XML file chosen for this action, keyed into a map, and then filled by
                // the handler with device values for the container's slot. The filled map is the
                // response.
                Collection<PropItem> snmpContainer = FileTools.getProperties(getXmlFileName(actionName), logger, type);
                Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                snmpHandler.getScalarsXmlParams(snmpPars, mapContainer, logger, containerFunction.getSlotNumber(), false);
                objResponse = mapContainer;

            } else if (actionName.equals("SET_ACCESS_CONTROL_GLOBAL")) {
                ContainerFunction containerFunction = (ContainerFunction) function;
                Map<String, PropItem> mapContainer = containerFunction.getContainer();
                // The client-supplied map is written as it is, then a commit is requested for the
                // same slot.
                snmpHandler.setScalarsXmlParams(snmpPars, mapContainer, logger, containerFunction.getSlotNumber());
                snmpHandler.autoCommitConfig(snmpPars, containerFunction.getSlotNumber(), logger, sessionType);
            } else if (actionName.equals("GET_ACCESS_CONTROL_RULES")) {
                // Выбор правил для списка
                if (TEST_MODE) {
                    statusBarInfo.setColor(Color.RED);
                    statusBarInfo.setInfo("Test mode. No real ACL data for PLC displayed!");

                    LinkedList<LtpAclFiltersInfo> rules1 = new LinkedList<>();
                    rules1.add(new LtpAclFiltersInfo(0, 0, ACLFiltersType.ipDA));
                    rules1.add(new LtpAclFiltersInfo(0, 1, ACLFiltersType.macDA));
                    PlcaccesscontrolInfo listItem = new PlcaccesscontrolInfo(0, "test1");
                    listItem.setlistFilters(rules1);
                    Collection<PropItem> portsList = snmpHandler.getSwitchPortsList(snmpPars);
                    LogWriter.snmp.debug(portsList);
                    TreeMap<Integer, String> portMap = new TreeMap<>();
                    for (PropItem pi : portsList) {
                        portMap.put((pi.getId() - 1), pi.getName());
                    }
                    listItem.setPortMap(portMap);
                    LinkedList<Integer> enPorts = new LinkedList<>();
                    enPorts.add(0);
                    enPorts.add(3);
                    enPorts.add(4);
                    listItem.setlistPorts(enPorts);
                    objResponse = listItem;
                } else {
                    SlotFunction slotFunction = (SlotFunction) function;
                    slot = slotFunction.getSlotNumber();
                    try {
                        // The rule list id is read from the old value of the first edit parameter,
                        // parsed as a decimal integer. An empty list, a null value, a parameter
                        // that is not an EditParam, or non-numeric text all end up as one
                        // CyberixException.
                        entryId = Integer.parseInt(((EditParam) slotFunction.getEditParams().get(0)).getOldValue().toString());
                    } catch (Exception exc) {
                        throw new CyberixException(exc, "Unable to find rule numbwer : ", exc.getMessage());
                    }

                    LogWriter.snmp.debug("slot = ", slot, "; entryId = ", entryId);
                    // The handler returns null when no list with this id exists on the slot, and
                    // that case is reported as a user message naming both entryId and slot.
                    PlcaccesscontrolInfo listItem = snmpHandler.getOneAclList(snmpPars, slot, entryId, logger);
                    if (listItem == null) {
                        throw new MessageException(Msg.getMessage("ma4000.accessList.recordNotFound", entryId, slot));
                    }

                    objResponse = listItem;
                }
            } else if (actionName.equals("EDIT_ACCESS_CONTROL_RULE")) {
                if (TEST_MODE) {
                    PlcAccessControlFilterFunction filterFunction = (PlcAccessControlFilterFunction) (Object) function;
                    // ничего пока не делаем, отправляем сообщение об успехе операции
                } else {
                    // Rule edits go straight to setAclFilter with the action name; unlike list,
                    // global and port changes, no autoCommitConfig call follows.
                    snmpHandler.setAclFilter(snmpPars, actionName, function, logger);
                }
            } else if (actionName.equals("DELETE_ACCESS_CONTROL_RULE")) {
                if (TEST_MODE) {
                    PlcAccessControlFilterFunction filterFunction = (PlcAccessControlFilterFunction) (Object) function;
                    // ничего пока не делаем, отправляем сообщение об успехе операции
                } else {
                    // Deletion uses the same setAclFilter call; only the action name tells it
                    // apart from an edit, and again no commit follows.
                    snmpHandler.setAclFilter(snmpPars, actionName, function, logger);
                }
            } else if (actionName.equals("GET_ACCESS_CONTROL_PORTS")) {
                // Выбор портов коммутатора
                SlotFunction slotFunction = (SlotFunction) function;
                slot = slotFunction.getSlotNumber();
                LogWriter.snmp.debug("slot = ", slot);
                // Port bindings for the slot come back as a collection of PropItem entries and are
                // returned unchanged.
                Collection<PropItem> portsList = snmpHandler.getAclPortsList(snmpPars, slot, logger);
                LogWriter.snmp.debug(portsList);
                objResponse = portsList;
            } else if (actionName.equals("SET_ACCESS_CONTROL_PORTS")) {
                // Настройка портов коммутатора
                ContainerFunction containerFunction = (ContainerFunction) function;
                Map<String, PropItem> mapContainer = containerFunction.getContainer();
                LogWriter.snmp.debug("slot = ", containerFunction.getSlotNumber());
                // Ports are written from the client map before the commit for that slot, in the
                // same order as the global settings path.
                snmpHandler.setAclPortsList(snmpPars, containerFunction.getSlotNumber(), mapContainer, logger);
                snmpHandler.autoCommitConfig(snmpPars, containerFunction.getSlotNumber(), logger, sessionType);
            } else {
                // Неизвестная команда.
                throw new MessageException("Unknown command : ", actionName);
            }

            // Reached only when the chosen branch finished without an exception. The status bar is
            // sent even when no branch set any text on it.
            response.addParam(objResponse);
            response.setStatusBar(statusBarInfo);

            // Обновление времени последней коммуникации с объектом.
            if (objId > 0) {
                // Only positive ids refresh the last-communication time, so an id of zero or below
                // is still handled but never marks the device as contacted.
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } else {
            // A command with an action but no function cannot name a device, so it is rejected
            // here.
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
    }

    /**
     * Maps an action to its XML parameter file. Only GET_ACCESS_CONTROL_GLOBAL has one, and any
     * other name raises a MessageException, so a new action that reads XML parameters needs its
     * own entry here.
     */
    private String getXmlFileName(String actionName) throws CyberixException {
        if (actionName.equals("GET_ACCESS_CONTROL_GLOBAL")) {
            return "conf/module/pon/ma4000/plc/plc-access-control-global.xml";
        }
        throw new MessageException("XML file for command ", actionName, " not found.");
    }

}
