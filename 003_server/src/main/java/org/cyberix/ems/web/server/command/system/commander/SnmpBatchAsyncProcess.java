/*
 * Runs a prepared list of SNMP PDUs against one device in the background. The PDUs are sent in
 * order through the raw SNMP request handler, with a timestamped text message published before the
 * first PDU and after each successful one. Either constructor fixes the device's SNMP parameters,
 * the tree object id in the process info and the step size. doInBackground then walks the batch
 * and stops at the first PDU whose send throws, publishing that as a fatal error.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.SnmpBatchElement;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.system.RawSnmpRequestHandler;

/**
 * Асинхронный процесс выполнения SNMP batch на устройстве.
 *
 */
public class SnmpBatchAsyncProcess extends CyberixAsyncProcess<String, Function> {
    /**
     * The outer list is the sequence of PDUs and each inner list holds the variables of one PDU.
     * The list reference is stored as passed, so every process built from the same batch shares
     * it.
     */
    private final ArrayList<ArrayList<SnmpBatchElement>> batch;
    private final RawSnmpRequestHandler handler;
    /**
     * SNMP parameters of the target device, used for every PDU and for the address in the start
     * message.
     */
    private final SnmpParams snmpParams;
    private final Logger logger;

    /**
     * Конструктор класса.
     *
     * @param user Пользователь.
     * @param sessionId Идентификатор сессии.
     * @param processName Имя процесса.
     * @param snmpFunction Параметр команды.
     * @param batch Список PDU для отправки.
     * @param logger Интерфейс логгирования.
     */
    public SnmpBatchAsyncProcess(final User user,
                                 final String sessionId,
                                 final String processName,
                                 final SnmpFunction snmpFunction,
                                 final ArrayList<ArrayList<SnmpBatchElement>> batch,
                                 final Logger logger) {
        super(user, sessionId, processName, snmpFunction);
        getInfo().setTreeObjId(snmpFunction.getObjId());
        this.batch = batch;
        this.snmpParams = snmpFunction.getSnmpParams();
        this.logger = logger;
        // The step size is one more than the PDU count, so 3 PDUs give 4. This equals the start
        // message plus one message per PDU sent.
        this.setStepSize(this.batch.size() + 1);
        this.handler = RawSnmpRequestHandler.getInstance();
    }

    /**
     * Конструктор класса.
     *
     * @param user Пользователь.
     * @param sessionId Идентификатор сессии.
     * @param processName Имя процесса.
     * @param function Групповая функция.
     * @param batch Список PDU для отправки.
     * @param logger Интерфейс логгирования.
     * @param objId Идентификатор объекта дерева.
     * @throws org.cyberix.ems.web.common.exception.CyberixException если устройство не найдено.
     */
    public SnmpBatchAsyncProcess(final User user,
                                 final String sessionId,
                                 final String processName,
                                 final IGroupFunction function,
                                 final ArrayList<ArrayList<SnmpBatchElement>> batch,
                                 final Logger logger,
                                 final int objId) throws CyberixException {
        super(user, sessionId, processName, function);
        getInfo().setTreeObjId(objId);
        this.batch = batch;
        // The SNMP parameters come from the device registered under objId. An unknown id aborts
        // construction with the none_device message, so no process exists for it.
        final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        this.snmpParams = snmpObj.getSnmpParams();
        this.logger = logger;
        this.setStepSize(this.batch.size() + 1);
        this.handler = RawSnmpRequestHandler.getInstance();
    }

    /**
     * Функция для работы с асинхронным событием в контроллере.
     *
     * @param object Объект, который используется для отображения информации.
     */
    @Override
    public void processResp(final String object) {
    }

    /**
     * Renders one PDU as the toString of each variable, one per line, for use in the progress and
     * error messages.
     */
    private String listBatchPdu(final ArrayList<SnmpBatchElement> batchPdu) {
        final StringBuilder builder = new StringBuilder();
        for (final SnmpBatchElement element : batchPdu) {
            builder.append(element.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // A 1-based counter for the success message, so the second of three PDUs is reported as 2
        // of 3.
        int currentPdu = 1;
        setStatus(ProcessStatus.WORKED);
        String buffer = Msg.getMessage("server.snmp.batch.process.start", snmpParams.getAddress());
        publish(new AsyncResponse<String>(ProcessStatus.RESPONSE, buffer, new Date()));

        for (final ArrayList<SnmpBatchElement> batchPdu : batch) {
            try {
                // Each inner list is sent as one batch action. Only whether the handler throws
                // decides between the success and the failure path.
                handler.snmpBatchAction(snmpParams, batchPdu, logger);
            } catch (Exception e) {
                buffer = Convert.concatObj(
                        Msg.getMessage("server.snmp.batch.process.error"),
                        " : \n",
                        listBatchPdu(batchPdu),
                        e);
                publish(new AsyncResponse<String>(ProcessStatus.FATAL_ERROR, buffer, new Date()));
                // Later PDUs are not sent after a failure. The process still returns its info
                // normally, and the error is carried only in the published FATAL_ERROR message.
                break;
            }
            buffer = Convert.concatObj(
                    Msg.getMessage("server.snmp.batch.process.success", currentPdu, batch.size()),
                    ".\n",
                    listBatchPdu(batchPdu));
            publish(new AsyncResponse<String>(ProcessStatus.RESPONSE, buffer, new Date()));
            currentPdu++;
        }

        return getInfo();
    }
}
