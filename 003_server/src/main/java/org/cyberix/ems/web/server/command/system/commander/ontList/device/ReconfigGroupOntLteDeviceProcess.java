/*
 * One pass over the ONTs of one LTE OLT. For each ONT it sends a RECONFIGURE_ONT command,
 * addressed by serial number and slot, to the OLT's handler, then counts and publishes the success
 * and waits 300 ms before the next ONT. A failure with code 1000 is queued for the next pass of
 * run. Any other failure is published as an error and the ONT is dropped. The session type is used
 * only in the closing debug log.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;

/**
 * Reconfigures the ONTs on one LTE OLT (RECONFIGURE_ONT of its handler, one ONT at a time).
 */
public class ReconfigGroupOntLteDeviceProcess extends GroupOntDeviceProcess {

    private final EmsSessionType sessionType;

    public ReconfigGroupOntLteDeviceProcess(SnmpObj snmpObj, int processNumber, Collection<NodeOntLiteInfo> data,
            Logger logger, GroupOntAsyncProcess process, EmsSessionType sessionType) {
        super(snmpObj, processNumber, data, logger, process, PonAction.RECONFIGURE_ONT.toString());
        this.sessionType = sessionType;
    }

    @Override
    protected void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException {
        for (NodeOntLiteInfo info : data) {
            String serialNumber = info.getPonMac();
            try {
                Command command = new Command(commandStr, snmpObj.getFullObjType(), parentProcess.getUser(),
                        parentProcess.getSessionId());
                command.setNeedLogs(true);
                command.setNeedLockObjOnServer(false);
                OntFunction function = new OntFunction();
                function.setMode(LogsMode.ONT);
                function.setMethodName(commandStr);
                function.setType(LogsFunction.RECONFIG);
                function.setSerialNumber(serialNumber);
                // The slot comes from the ONT info, whereas the LTP delete addresses the device as
                // a whole.
                function.setSlotNumber(info.getSlotInt());
                function.setObjId(snmpObj.getId());
                function.setTreeObj(CommonTreeObjTools.createCyberixObj(snmpObj));
                command.setFunction(function);
                Server.getInstance().getObjectHandlerManager().handleCommand(snmpObj, command, logger);
                parentProcess.updateProcessedOk();
                parentProcess.publish(new AsyncResponse(ProcessStatus.RESPONSE,
                        serialNumber + " (" + snmpObj.getName() + "): reconfigured\n"));
                // Only successes are followed by the pause, and forcedSleep keeps an interrupt
                // from shortening it. A failure moves straight to the next ONT.
                forcedSleep(300L);
            } catch (CyberixException exc) {
                logger.debug("%s : %s --- %s", name, serialNumber, exc);
                // Only code 1000 is retried. Since run flags errors only for ONTs left after the
                // last pass, an ONT dropped here publishes LOCALE_ERROR without setting the
                // parent's error flag.
                if (exc.getCode() == 1000) {
                    repeatData.add(info);
                    parentProcess.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, serialNumber + ": " + exc.getMessage()));
                } else {
                    parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, serialNumber + ": " + exc.getMessage()));
                }
            }
        }
        // Logged at the end of every pass, whatever the number of failures.
        logger.debug("%s done (%s)", name, sessionType);
    }
}
