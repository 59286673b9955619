/*
 * One pass over the ONTs of one LTP or MA4000 OLT. For each ONT it builds a DELETE_ONT_CONFIG
 * command whose OntFunction points at the ONT's configuration entry on the OLT, and it runs the
 * command through the object handler manager. A success is counted and published to the shared
 * parent process, and the serial without colons is handed to checkAcs. A failure is published as
 * TO_CONTINUE and the ONT is queued for the next pass. After the loop, deleteFromAcs runs once for
 * the pass. Both ACS methods and the useAcs flag belong to AbstractDeleteGroupOntProcess.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;

/**
 * Deletes the configurations of the ONTs on one LTP/MA4000 OLT (DELETE_ONT_CONFIG of its
 * handler) and, with ACS, their CPE records.
 */
public class DeleteGroupOntLtpDeviceProcess extends AbstractDeleteGroupOntProcess {

    public DeleteGroupOntLtpDeviceProcess(SnmpObj snmpObj, int processNumber, Collection<NodeOntLiteInfo> data,
            Logger logger, GroupOntAsyncProcess process, boolean useAcs) {
        // The command string is always DELETE_ONT_CONFIG, whatever the caller passes.
        super(snmpObj, processNumber, data, process, PonAction.DELETE_ONT_CONFIG.toString(), useAcs, logger);
    }

    @Override
    protected void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException {
        // The cast is needed for the configuration list lookup and for handleCommand. Any
        // exception other than CyberixException leaves the loop, and run reports it as an error of
        // the whole OLT.
        PonDeviceObj ponDeviceObj = (PonDeviceObj) snmpObj;
        // The loop reads the data field, which run replaces with the previous pass's repeatData,
        // so later passes see only the ONTs that failed.
        for (NodeOntLiteInfo info : data) {
            String serialNumber = info.getPonMac();
            try {
                Command command = new Command(commandStr, snmpObj.getFullObjType(), parentProcess.getUser(),
                        parentProcess.getSessionId());
                command.setNeedLogs(true);
                command.setNeedLockObjOnServer(false);
                OntFunction function = new OntFunction();
                function.setDescription(Msg.getMessage("system.panel.async_process.state.ont.configure.delete.title"));
                function.setMode(LogsMode.ONT);
                function.setMethodName(commandStr);
                function.setType(LogsFunction.DELETE);
                function.setSerialNumber(serialNumber);
                // An MA4000 is addressed by the slot of the ONT, an LTP as a whole (slot -1) with the
                // channel and ONT id of the ONT in the configuration list of its last sync.
                function.setSlotNumber(snmpObj instanceof MA4000Obj ? info.getSlotInt() : -1);
                // An MA4000 ONT carries its configuration object in the info. On an LTP the
                // configuration is found by serial number in the configuration list held by the
                // device object.
                OntCommonObj ont = snmpObj instanceof MA4000Obj ? info.getOnt() : ponDeviceObj.getOntFromCfgListByMAC(serialNumber);
                // This throw is caught below like any other command failure, so an ONT without
                // configuration is retried in the next pass and is not skipped.
                if (ont == null) {
                    throw new CyberixException("ONT " + serialNumber + " has no configuration on " + snmpObj.getName());
                }
                // The channel id is the ONT's configuration tree id, and the cfg id is its
                // position in that channel.
                function.setChannelId(ont.getCfgTreeId());
                function.setCfgId(ont.getCfgId());
                function.setObjId(snmpObj.getId());
                function.setTreeObj(CommonTreeObjTools.createCyberixObj(snmpObj));
                command.setFunction(function);
                // handleCommand signals failure by throwing, which skips the counting, the OK
                // message and the ACS step for this ONT.
                Server.getInstance().getObjectHandlerManager().handleCommand(ponDeviceObj, command, logger);
                String response = Msg.getMessage("system.panel.async_process.state.ont.configure.delete.response.ok",
                        serialNumber, snmpObj.getName());
                parentProcess.updateProcessedOk();
                parentProcess.publish(new AsyncResponse(ProcessStatus.RESPONSE, response + "\n"));
                // Colons are stripped for ACS, so a serial written as AA:BB:CC becomes AABBCC.
                checkAcs(ponDeviceObj, serialNumber.replace(":", ""));
            } catch (CyberixException exc) {
                String response = Msg.getMessage("system.panel.async_process.state.ont.configure.delete.response.error",
                        serialNumber, snmpObj.getName());
                logger.debug("%s : %s --- %s", name, response, exc);
                repeatData.add(info);
                parentProcess.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, response + exc + "\n"));
            }
        }
        // Runs after each pass, so ONTs collected by checkAcs in this pass are handled in one
        // call.
        deleteFromAcs();
    }
}
