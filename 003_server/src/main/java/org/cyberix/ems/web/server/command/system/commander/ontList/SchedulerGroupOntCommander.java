/*
 * Schedules a firmware update for each ONT in the request on one PON device and starts a
 * background UpdateOntFwAsyncProcess for each ONT. handle first resolves the device by id from
 * TreeContainer. It rejects a missing device, or one that is neither MA4000Obj nor Ltp8xObj, with
 * a MessageException. It then sends each ONT's scheduler task through SnmpGPonHandler, collects
 * the per-ONT CyberixException messages into one string for the response and pauses 100 ms between
 * ONTs.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ScheduleOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Создание задачи на обновление прошивки в планировщике
 */
public class SchedulerGroupOntCommander
    extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
                                                                         throws CyberixException {
        // Gets one message per failed ONT. It is added to the response even when it stays empty
        // because every ONT succeeded.
        String responseStr = ""; //$NON-NLS-1$
        logger.debug("Start"); //$NON-NLS-1$

        ScheduleOntFunction function = (ScheduleOntFunction) command.getFunction();
        int treeId = function.getPonDeviceId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(treeId);
        if (snmpObj == null) {
            throw new MessageException(Msg.getMessage("system.panel.async_process.state.device.not_found", treeId)); //$NON-NLS-1$
        }
        // This check has to come before the cast to SnmpGPonHandler below, and it rejects the
        // whole request before any ONT is processed.
        if (!(snmpObj instanceof MA4000Obj) && !(snmpObj instanceof Ltp8xObj)) {
            throw new MessageException(Msg.getMessage("system.panel.scheduler.device.not_support", snmpObj.getType())); //$NON-NLS-1$
        }
        SnmpGPonHandler snmpHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        //добавляем в планировщик задачу обновления для каждой ONT
        for (UpdateSchedulerInfo item : function.getDataObject()) {
            try {
                // The task id of every item is overwritten with 0xFFFF before the add request is
                // sent, whatever the client supplied.
                item.setTaskID(0xFFFF);
                snmpHandler.setUpdateViaScheduler(snmpParams, PonAction.ADD_Updatescheduler, item, logger);
                //run firmware update async process
                UpdateOntFwAsyncProcess process = new UpdateOntFwAsyncProcess(command.getUser(),
                                                                               command.getSessionId(),
                                                                               item,
                                                                               snmpHandler,
                                                                               function.getNewVersion(),
                                                                               function.getPonDeviceId());
                // A process is queued only when setUpdateViaScheduler returned without an
                // exception, so a failed ONT gets no update process.
                AsyncProcessManager.getInstance().addProcess(process);
            } catch (NotImplementedException niExc) {
                // Caught before the CyberixException branch and rethrown, so it stops the loop.
                // Earlier ONTs keep their tasks and processes, later ONTs are not touched and the
                // collected messages never reach the response.
                throw niExc;
            } catch (CyberixException elExc) {
                // Failures do not stop the loop. For example, two failing ONTs give
                // "msgA\nmsgB\n".
                responseStr += Convert.concatObj(elExc.getMessage(), "\n"); //$NON-NLS-1$
                logger.error(Convert.concatObj("Async process error for ", item.getSerial(), " : "), elExc); //$NON-NLS-1$ //$NON-NLS-2$
            }
            //небольшая задержка между операциями
            try {
                // The pause follows every ONT, whether it succeeded or failed, so 50 ONTs block
                // handle for at least 5 seconds.
                Thread.sleep(100);

            } catch (InterruptedException inEx) {
                // An interruption is only logged, and the loop goes on with the next ONT.
                logger.error("SchedulerGroupOntCommander sleep error", inEx); //$NON-NLS-1$
            }
        }
        logger.debug("Finish"); //$NON-NLS-1$
        // All collected error text is returned as one response parameter.
        response.addParam(responseStr);
    }
}
