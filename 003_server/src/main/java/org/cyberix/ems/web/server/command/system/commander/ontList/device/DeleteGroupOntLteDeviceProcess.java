/*
 * Deletes each ONT of one LTE-8ST device. For each ONT it sends an SNMP delete-config ping and
 * waits, then dispatches a DELETE_ONT_CONFIG command through the server's object handler manager.
 * It then counts and publishes the success, waits again and queues the colon-free serial for ACS
 * removal. An audit entry with OK or ERROR is published for each ONT the loop reaches, from the
 * finally block. After the loop, one deleteFromAcs call removes all queued serials from the ACS
 * module.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;

/**
 * The class that runs the removal of ONTs from an LTE device.
 *
 * This class usually run in threads.
 */
public class DeleteGroupOntLteDeviceProcess extends AbstractDeleteGroupOntProcess {

    public DeleteGroupOntLteDeviceProcess(SnmpObj snmpObjp, int processNumberp,
            Collection<NodeOntLiteInfo> datap, Logger loggerp, GroupOntAsyncProcess processp, boolean useAcsp) {
	super(snmpObjp, processNumberp, datap, processp, PonAction.DELETE_ONT_CONFIG.toString(), useAcsp, loggerp);
    }

    /**
     * Run the processor.
     *
     * Remove the ONTs from the device, then remove the collected ones from the "ACS" module if needed.
     *
     * @param repeatData set of data to re-treatment
     */
    @Override
    protected void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException {
	// A new LTE SNMP handler is created for each run of this method.
	SnmpLte8st snmpHandler = new SnmpLte8st();
	SnmpParams snmpParams = snmpObj.getSnmpParams();
	logger.debug("Delete ONT. name = %s; snmpParams = %s", name, snmpParams);
	User user = parentProcess.getUser();

	for (NodeOntLiteInfo info : data) {
	    logger.debug("--- Delete ONT = %s", info);
	    String serialNumber = info.getPonMac();
	    // Starts as OK and is switched to ERROR only in the CyberixException branch.
	    LogsResultFlag logsResultFlag = LogsResultFlag.OK;

	    try {
		snmpHandler.pingGetForDeleteOntConfig(snmpParams, serialNumber);
		// The 3 s wait between the ping and the delete command, plus the 3 s wait after success,
		// makes each successful ONT take at least 6 s. Ten ONTs therefore need at least 60 s.
		forcedSleep(3000L);
		String commandStr = PonAction.DELETE_ONT_CONFIG.toString();
		// The command carries the parent's user and session id, so it runs under the requester's
		// identity.
		Command command = new Command(commandStr, snmpObj.getFullObjType(), 
		        parentProcess.getUser(), parentProcess.getSessionId());
		command.setNeedLogs(true);
		command.setNeedLockObjOnServer(false);

		OntFunction function = new OntFunction();
		function.setDescription(Msg.getMessage("system.panel.async_process.state.ont.configure.delete.title"));
		function.setMode(LogsMode.ONT);
		function.setMethodName(commandStr);
		function.setType(LogsFunction.DELETE);
		function.setSerialNumber(serialNumber);
		function.setSlotNumber(info.getSlotInt());
		function.setObjId(snmpObj.getId());
		function.setTreeObj(CommonTreeObjTools.createCyberixObj(snmpObj));
		command.setFunction(function);

		PonDeviceObj ponDeviceObj = (PonDeviceObj)snmpObj;
		// The delete goes through the server's command path with the function built above, not
		// through the SNMP handler used for the ping.
		Server.getInstance().getObjectHandlerManager().handleCommand(ponDeviceObj, command, logger);
		String response = Msg.getMessage("system.panel.async_process.state.ont.configure.delete.response.ok", serialNumber, snmpObj.getName());
		logger.debug("--- %s : %s", name, response);
		// Counted as processed only after handleCommand returned without throwing.
		parentProcess.updateProcessedOk();
		parentProcess.publish(new AsyncResponse(ProcessStatus.RESPONSE, response + "\n"));
		forcedSleep(3000L);

                // преобразование строки serial number
                String acsSerial = serialNumber.replace(":", "");
		// For example, a serial "00:11:22" becomes "001122". checkAcs queues it only when ACS use
		// is on, an ACS object exists and the device reports an external ACS.
		checkAcs(ponDeviceObj, acsSerial);
	    } catch (CyberixException exc) {
		logsResultFlag = LogsResultFlag.ERROR;
		String response = Msg.getMessage("system.panel.async_process.state.ont.configure.delete.response.error", 
                        serialNumber, snmpObj.getName());
		logger.debug("%s : %s --- %s", name, response, exc);
		// Every CyberixException is queued for retry regardless of its code, unlike the command-pack
		// worker.
		repeatData.add(info);
		// The exception's string form is appended directly after the response text in the
		// TO_CONTINUE message.
		parentProcess.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, response + exc + "\n"));
	    } finally {
		// Runs after both success and failure, so the audit entry reflects the flag set above.
		LogsInfo log = new LogsInfo(user.getNameAndInterface(), user.getHost(), LogsMode.ONT, LogsFunction.DELETE, snmpObj);
		log.setInfo(OntRgTools.getOntRgLogInfo(info));
		log.setResultFlag(logsResultFlag);
		LogsDispatcher.getInstance().publish(log);
	    }
	}

	// Called once after the loop, so ACS removal is batched for the whole device. ONTs whose
	// deletion threw were never passed to checkAcs and are not removed from ACS.
	deleteFromAcs();
    }
}
