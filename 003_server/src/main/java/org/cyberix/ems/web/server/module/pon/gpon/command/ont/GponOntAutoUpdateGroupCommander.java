/*
 * Handles group auto-update actions on ONT firmware, chosen by the command's action string. The
 * GET action queries each listed device over SNMP and merges the entries into one map, from each
 * auto-update entry to the ids of the devices that report it. The ADD, EDIT, DEL and SWITCH
 * actions only queue an asynchronous process that does the work per device, so their result stays
 * null. An unknown action raises a CyberixException. CyberixException passes through unchanged,
 * and any other exception is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.function.GroupOntAutoUpdateFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Класс команд автообновления ПО для ОНТ
 */
public class GponOntAutoUpdateGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        // Stays null for every branch except GET, so the queued actions add a null parameter to
        // the response.
        Object result = null;
        log.debug("Start");

        try {

            //получит информацию обо всех обновлениях
            if (command.getAction().equals("GET_ONT_FW_AUTOUPDATE_V2_GROUP")) {
                
                // Entries from different devices that are equal under equals and hashCode share
                // one key. For example, if devices 5 and 7 both report entry A, the map holds A ->
                // {5, 7}.
                Map<GponOntFirmwareAutoUpdateInfo, Set<Integer>> infoMap = new HashMap<>();
                // The double cast goes through Object, so a function of another type fails only
                // here, at run time, with a ClassCastException. That exception is wrapped as a
                // system error.
                GroupOntAutoUpdateFunction function = (GroupOntAutoUpdateFunction) (Object) command.getFunction();
                
                for(Integer objId : function.getDeviceList()) {
                    SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                    // A single unknown device aborts the whole query, and no partial map is
                    // returned.
                    if (snmpObj == null) {
                        throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
                    }
                    SnmpParams snmpParams = snmpObj.getSnmpParams();
                    if (snmpParams == null) {
                        throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
                    }
                    // If the handler is not a GPON handler, the cast throws and the command ends
                    // as a system error.
                    SnmpGPonHandler snmpHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
                
                    for (GponOntFirmwareAutoUpdateInfo info : snmpHandler.getOntAutoUpdateEntries(snmpParams, log)) {
                        // computeIfAbsent creates the device set the first time an entry is seen
                        // and reuses it afterwards.
                        Set<Integer> devices = infoMap.computeIfAbsent(info, k->new HashSet<>());
                        devices.add(objId);
                    }
                }
                result = infoMap;
            }else if(command.getAction().equals("ADD_ONT_FW_AUTOUPDATE_V2_GROUP")) {
                // The process receives the whole command, a localized title and the mode that
                // separates adding from editing.
                OntFirmwareAutoUpdateProcess process = new OntFirmwareAutoUpdateProcess(
                        command,
                        Msg.getMessage("gui.tab.DeviceList.groupOperations.firmware.autoupdate.add.name"),
                        OntFirmwareAutoUpdateProcess.Mode.ADD
                );
                // Returns once the process is queued. Per-device progress is reported by the
                // process itself, not through this response.
                AsyncProcessManager.getInstance().addProcess(process, 4);
            }
            else if(command.getAction().equals("EDIT_ONT_FW_AUTOUPDATE_V2_GROUP")) {
                OntFirmwareAutoUpdateProcess process = new OntFirmwareAutoUpdateProcess(
                        command,
                        Msg.getMessage("gui.tab.DeviceList.groupOperations.firmware.autoupdate.edit.name"),
                        OntFirmwareAutoUpdateProcess.Mode.EDIT
                );
                AsyncProcessManager.getInstance().addProcess(process, 4);
            }
            else if(command.getAction().equals("DEL_ONT_FW_AUTOUPDATE_V2_GROUP")) {
                
                OntFirmwareAutoUpdateDeleteProcess process = new OntFirmwareAutoUpdateDeleteProcess(
                        command,
                        Msg.getMessage("gui.tab.DeviceList.groupOperations.firmware.autoupdate.remove.name")
                );
                AsyncProcessManager.getInstance().addProcess(process, 4);
            }
            else if(command.getAction().equals("SWITCH_ONT_FW_AUTOUPDATE_FLAG_GROUP")) {
                OntFirmwareAutoUpdateSwitchProcess process = new OntFirmwareAutoUpdateSwitchProcess(
                        command,
                        Msg.getMessage("gui.tab.DeviceList.groupOperations.firmware.autoupdate.switch.name")
                );
                AsyncProcessManager.getInstance().addProcess(process, 4);
            } else {
                // The code is null here, unlike the device lookup errors, which use 300.
                throw new CyberixException(null, Msg.getMessage(command.isUseEnLang(),
                        "pon_common.server.error.action_not_supported", command.getAction()));
            }

            response.addParam(result);
        } catch (CyberixException ex) {
            // Rethrown as is, so the code and localized message reach the caller and are not
            // wrapped as a system error.
            throw ex;
        } catch (Exception e) {
            log.error("error", e);
            // The message honours the command's language flag, and the original exception is kept
            // as the cause.
            throw new SystemErrorException(e,
                    Msg.getMessage("system.server.error.system", command.isUseEnLang()), " :\n", e);
        }
        // Only logged when the action succeeded, because every failure path throws before this
        // line.
        log.debug("Finish");
    }   
    

    
    
} // class GponOntAutoUpdateGroupCommander
