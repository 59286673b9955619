/*
 * Applies one set of edited ONT parameters to every ONT of a group operation, one ONT after
 * another. For each ONT it builds a SET_ONT_CONFIG Command whose OntFunction carries the ONT's
 * identity and the old/new value pairs from container. It passes that command to the server's
 * object handler manager, then reports the outcome to the parent process and, except for retryable
 * failures, to the log dispatcher. setContainer must be called before commandSpecificProcess,
 * because the loop reads container's keys for every ONT. Failures with code 1000 are collected in
 * repeatData for a later pass instead of being reported as errors.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

/* Изменение конфигурации ONT в групповых операциях */
public class SetConfigGroupOntLteDeviceProcess extends GroupOntDeviceProcess {
    /**
     * Parameter name to PropItem map shared by every ONT in the group. Each entry supplies the old
     * and new value recorded as an edit, and the whole map is also attached to each OntFunction.
     */
    private TreeMap<String, PropItem> container;
    /**
     * Used only by publishLogs, for the login, host, process name and changed-parameter text of
     * each log entry.
     */
    private GroupOntAsyncProcess process;

    public SetConfigGroupOntLteDeviceProcess(SnmpObj snmpObjp,
                                             int processNumberp,
                                             Collection<NodeOntLiteInfo> datap,
                                             Logger loggerp,
                                             GroupOntAsyncProcess process) {
        super(snmpObjp, processNumberp, datap, loggerp, process, PonAction.DELETE_ONT_CONFIG.toString());
        this.process = process;
    }

    /**
     * Must be called before processing starts. Only the reference is stored, so later changes to
     * the map affect ONTs that have not been processed yet.
     */
    public void setContainer(TreeMap<String, PropItem> container) {
        this.container = container;
    }

    /**
     * Walks the ONT list held by the base class, not repeatData. repeatData is only an output that
     * collects ONTs whose SET failed with code 1000, so the caller can retry them. Each ONT gets
     * its own Command and OntFunction, and a CyberixException is caught per ONT, so one failure
     * does not stop the loop.
     */
    @Override
    protected void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException {
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        logger.debug("name = %s; snmpParams = %s", name, snmpParams);

        for (NodeOntLiteInfo info : data) {
            try {
                // forcedSleep(200) runs before each ONT and again after each success, so
                // consecutive SET requests to the device are spaced apart.
                forcedSleep(200);

                // Target of the command: the device itself, unless it is an MA4000, where the
                // matching slot object replaces it.
                SnmpObj slotObj = snmpObj;

                logger.debug(name, " -----  slot_number = %d", info.getSlotInt());
                if (snmpObj instanceof MA4000Obj) {
                    MA4000Obj ma4000Obj = (MA4000Obj)snmpObj;
                    // The slot object is looked up one above the ONT's slot number; for example,
                    // an ONT on slot 2 is sent to getSlot(3).
                    slotObj = ma4000Obj.getSlot(info.getSlotInt() + 1);
                }

                String commandStr = PonAction.SET_ONT_CONFIG.toString();

                Command command = new Command(commandStr, this.snmpObj.getFullObjType(),
                        this.parentProcess.getUser(), this.parentProcess.getSessionId());
                command.setNeedLogs(true);
                // Чтобы при выполнении SET объект на сервере не блокировался
                command.setNeedLockObjOnServer(false);

                OntFunction ontFunction = new OntFunction();

                ontFunction.setDescription(Msg.getMessage("system.panel.async_process.state.ont.configure.edit.title"));
                ontFunction.setMode(LogsMode.ONT);

                ontFunction.setMethodName(commandStr);
                ontFunction.setType(LogsFunction.SNMP_SET);

                ontFunction.setSerialNumber(info.getPonMac());
                ontFunction.setSlotNumber(info.getSlotInt());

                // The ONT object is optional. Without it the function carries no configuration id
                // and no channel id.
                OntCommonObj ont = info.getOnt();
                if (ont != null) {
                    ontFunction.setCfgId(ont.getCfgId());
                    ontFunction.setChannelId(ont.getCfgTreeId());
                }
                ontFunction.setObjId(this.snmpObj.getId());
                ontFunction.setTreeObj(CommonTreeObjTools.createCyberixObj(this.snmpObj));
                ontFunction.setContainer(this.container);

                // Only MA4000 commands carry the slot's full type. For other devices slotObj is
                // the device itself and this field is left unset.
                if (snmpObj instanceof MA4000Obj) {
                    ontFunction.setFullDeviceType(slotObj.getFullObjType());
                }

                Set<String> deviceSet = this.container.keySet();
                for (String paramName : deviceSet) {
                    // Slot and SerialNumber are not recorded as edits, since the ONT's slot and
                    // serial are already set on the function from info.
                    if (paramName.equals("Slot") ||
                            paramName.equals("SerialNumber")) {
                        continue;
                    }
                    PropItem item = this.container.get(paramName);
                    // Each remaining entry becomes one edit with its old and new value, added in
                    // key order because container is a TreeMap.
                    ontFunction.addEdit(paramName, item.getOldValue(), item.getValue());
                }

                command.setFunction(ontFunction);

                // Failure arrives as CyberixException, so the success steps below run only when the
                // SET went through.
                Server.getInstance().getObjectHandlerManager().handleCommand(slotObj, command, this.logger);

                String response = Msg.getMessage("system.panel.async_process.state.ont.configure.edit.response.ok", new Object[]{info.getPonMac(), this.snmpObj.getName()});

                this.logger.debug(this.name, " : ", response);
                // The success counter moves only after handleCommand has returned without
                // throwing.
                this.parentProcess.updateProcessedOk(); // Ok!

                this.parentProcess.publish(new AsyncResponse(ProcessStatus.RESPONSE, response + "\n"));

                forcedSleep(200);

                // Success is logged with isError false. The message text carries the ONT MAC and
                // the device name.
                publishLogs(info, false, response);
            } catch (CyberixException exc) {
                String response = Msg.getMessage("system.panel.async_process.state.ont.configure.edit.response.error", new Object[]{info.getPonMac(), this.snmpObj.getName()});

                this.logger.debug("%s : %s --- %s", this.name, response, exc);

                // Code 1000 puts the ONT back into repeatData and publishes a TO_CONTINUE status,
                // with no log entry written. Any other code is final for this ONT and is reported
                // both to the client and to the log dispatcher.
                if (exc.getCode() == 1000) {
                    // Повторить обработку позже!
                    repeatData.add(info);
                    this.parentProcess.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg.getMessage("system.panel.async_process.state.ont.error.repeat_request", new Object[]{response, exc.getMessage()})));
                } else {
                    this.parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Convert.concatObj(new Object[]{response, exc.getMessage(), ".\n"})));

                    publishLogs(info, true, response);
                }
            }
        }
    }

    /**
     * Публикация результатов изменения конфигурации в логи
     */
    private void publishLogs(NodeOntLiteInfo info, boolean isError, String msgText) {
        // The entry names the process, the user's login and host, and the ONT MAC. The MAC is
        // followed by the changed parameters taken from the process function rather than from
        // container.
        LogsInfo log = new LogsInfo();
        log.setLogin(process.getUserName());
        log.setUserHost(process.getUser().getHost());
        log.setMode(LogsMode.ONT);
        log.setFunction(LogsFunction.EDIT);
        log.setCreateDate(new Date());

        log.setName(process.getInfo().getProcessName());

        StringBuilder logInfo = new StringBuilder();
        logInfo.append(info.getPonMac()).append("\n");
        process.getFunction().getChangedParameters(logInfo);
        log.setInfo(logInfo.toString());

        log.setResultText(msgText);
        log.setResultFlag(isError ? LogsResultFlag.ERROR : LogsResultFlag.OK);

        // The tree object is looked up by the ONT's tree id. When none is found the entry is still
        // published, only without object, type and path.
        TreeObj treeObj = CCons.TREE_MANAGER.getObjectById(info.getTreeObjId());
        if (treeObj != null) {
            log.setObject(treeObj);
            log.setFullType(treeObj.getFullType());
            log.setNodePath(treeObj.getPathStr());
        }
        LogsDispatcher.getInstance().publish(log);
    }
}
