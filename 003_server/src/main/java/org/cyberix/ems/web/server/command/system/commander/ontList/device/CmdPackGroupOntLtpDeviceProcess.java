/*
 * Runs one command pack, which activates, deactivates, reboots, resets to default or reconfigures,
 * against each ONT of one LTP-8x or MA4000 device through the slot's GPON SNMP handler. For each
 * ONT it builds a property map and calls the handler method for the pack. It then publishes an OK
 * audit entry, counts the success on the parent process, publishes a response and pauses. A
 * CyberixException with code 1000 puts the ONT into repeatData and publishes TO_CONTINUE. Any
 * other CyberixException publishes LOCALE_ERROR and the ONT is not queued again.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntCmdPack;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * The class that handles the ONT command packs for LTP-8x and MA4000 devices.
 *
 * This class usually run in threads.
 */
public class CmdPackGroupOntLtpDeviceProcess extends GroupOntDeviceProcess {
    
    /**
     * Selects which handler call, audit function and message name apply to every ONT of this
     * device.
     */
    private final OntCmdPack cmdPack;
    /**
     * Forwarded only to the reset-to-default and reconfigure calls.
     */
    private final EmsSessionType sessionType;

    public CmdPackGroupOntLtpDeviceProcess(SnmpObj snmpObjp, int processNumberp, 
            Collection<NodeOntLiteInfo> datap, Logger loggerp, GroupOntAsyncProcess processp, 
            OntCmdPack cmdPackp, EmsSessionType sessionTypep) {
	// The base receives the pack's system group action as its command string.
	super(snmpObjp, processNumberp, datap, loggerp, processp, cmdPackp.getSystemGroupAction());
        cmdPack = cmdPackp;
        sessionType = sessionTypep;
    }

    /**
     * Run the processor.
     * 
     * Construct a package command and send it to the GPON handler.
     * <ul>
     *  <li>{@link SnmpGPonHandler#activateOntByOmci}
     *  <li>{@link SnmpGPonHandler#deactivateOntByOmci}
     *  <li>{@link SnmpGPonHandler#rebootOnt}
     *  <li>{@link SnmpGPonHandler#resetOntToDefaultByOmci}
     *  <li>{@link SnmpGPonHandler#reconfigureOnt}
     * </ul>
     * @param repeatData the data set to be processed in the next and subsequent passes
     * @throws CyberixException in the case of errors to execute a command
     */
    @Override
    protected void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException {
	// Declared once for the whole loop. While no switch case has assigned it, it stays null and no
	// audit entry is written.
	LogsInfo log = null;
        
        // The type guard throws before any ONT is touched, so the whole device fails at once.
        if (!(snmpObj instanceof Ltp8xObj) && !(snmpObj instanceof MA4000Obj)) {
            throw new MessageException(Msg.getMessage(
                    "system.panel.async_process.state.ont.unaccess_for_type", 
                    cmdPack.getName(), snmpObj.getType()));
        }
        
        // The cast sits outside the per-ONT try, so a non-GPON handler ends the method with a
        // ClassCastException instead of per-ONT error messages.
        final SnmpGPonHandler snmpHandler = (SnmpGPonHandler)ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
        final SnmpParams snmpParams = snmpObj.getSnmpParams();
        final User user = parentProcess.getUser();

        logger.debug(() -> name + " snmpParams " + snmpParams);
        // Iterates the base's data, while failures are collected into repeatData for a later pass.
        for (NodeOntLiteInfo info : data) {
            try {

                // Default map used by reboot, reset-to-default and reconfigure. It has a
                // SerialNumber key and an OntID taken from getStateId.
                Map<String, PropItem> container = createDataContainer(info);
                switch (cmdPack) {
                    case ACTIVATE:
                        // Activate and deactivate replace the default map with one keyed ONTSerial
                        // and take OntID from getCfgId instead of getStateId. The initial capacity
                        // 4 matches the four entries.
                        container = new HashMap<>(4);
                        container.put("ONTSerial", new PropItem("ONTSerial", info.getPonMac()));
                        container.put("Slot", new PropItem("Slot", info.getSlotInt()));
                        container.put("Channel", new PropItem("Channel", info.getOnt().getStateTreeId()));
                        container.put("OntID", new PropItem("OntID", info.getOnt().getCfgId()));
                        snmpHandler.activateOntByOmci(snmpParams, container, logger);
                        log = new LogsInfo(user.getNameAndInterface(), user.getHost(),
                                LogsMode.ONT, LogsFunction.ACTIVATE_ONT, snmpObj);
                        break;
                    case DEACTIVATE:
                        container = new HashMap<>(4);
                        container.put("ONTSerial", new PropItem("ONTSerial", info.getPonMac()));
                        container.put("Slot", new PropItem("Slot", info.getSlotInt()));
                        container.put("Channel", new PropItem("Channel", info.getOnt().getStateTreeId()));
                        container.put("OntID", new PropItem("OntID", info.getOnt().getCfgId()));
                        snmpHandler.deactivateOntByOmci(snmpParams, container, logger);
                        log = new LogsInfo(user.getNameAndInterface(), user.getHost(), 
                                LogsMode.ONT, LogsFunction.DEACTIVATE_ONT, snmpObj);
                        break;
                    case REBOOT:
                        snmpHandler.rebootOnt(snmpParams, container, logger);
                        log = new LogsInfo(user.getNameAndInterface(), user.getHost(),
                                LogsMode.ONT, LogsFunction.REBOOT_ONT, snmpObj);
                        break;
                    case RESETTODEF:
                        snmpHandler.resetOntToDefaultByOmci(snmpParams, container, logger, sessionType);
                        log = new LogsInfo(user.getNameAndInterface(), user.getHost(),
                                LogsMode.ONT, LogsFunction.RESET_TO_DEFAULT_ONT, snmpObj);
                        break;
                    case RECONFIG:
                        snmpHandler.reconfigureOnt(snmpParams, container, sessionType);
                        log = new LogsInfo(user.getNameAndInterface(), user.getHost(),
                                LogsMode.ONT, LogsFunction.RECONFIG, snmpObj);
                        break;
                    default:
                        break;
                }
		if (log != null) {
                    // The audit entry is marked OK because it is reached only after the handler
                    // call returned without throwing.
                    log.setInfo(OntRgTools.getOntRgLogInfo(info));
                    log.setResultFlag(LogsResultFlag.OK);
                    LogsDispatcher.getInstance().publish(log);
		}
                
                String response = Msg.getMessage("system.panel.async_process.state.ont.success", 
                        cmdPack.getName(), info.getPonMac(), snmpObj.getName());
                logger.debug("%s : %s", name, response);
                // The parent's success counter is updated before the response is published.
                parentProcess.updateProcessedOk();
                parentProcess.publish(new AsyncResponse(ProcessStatus.RESPONSE, response + "\n"));
                // The 300 ms pause follows successful ONTs only. After a failure the loop moves
                // straight on, so 5 successes add at least 1.5 s.
                forcedSleep(300L);
            } catch (CyberixException exc) {
                String response = Msg.getMessage("system.panel.async_process.state.ont.error.title", 
                        cmdPack.getName(), info.getPonMac(), snmpObj.getName());
                logger.debug("%s : %s --- %s", name, response, exc);
                // Only code 1000 queues the ONT for another pass; every other code is final for
                // this run.
                if (exc.getCode() == 1000) {
                    repeatData.add(info);
                    parentProcess.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, 
                            Msg.getMessage("system.panel.async_process.state.ont.error.repeat_request", 
                                    response, exc.getMessage())));
                } else {
                    // Not added to repeatData, so this ONT is not processed again by later passes.
                    parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, 
                            Convert.concatObj(response, exc.getMessage(), ".\n")));
                }
            }
        }
    }
    
    /**
     * Builds a four-entry map from the ONT's slot, PON MAC, state tree id and state id. A fresh
     * map is created on every call.
     */
    public Map<String, PropItem> createDataContainer(NodeOntLiteInfo info) {
        Map<String, PropItem> container = new HashMap<>();
        container.put("Slot", new PropItem("Slot", info.getSlotInt()));
        container.put("SerialNumber", new PropItem("SerialNumber", info.getPonMac()));
        container.put("Channel", new PropItem("Channel", info.getOnt().getStateTreeId()));
        container.put("OntID", new PropItem("OntID", info.getOnt().getStateId()));
        return container;
    }

}
