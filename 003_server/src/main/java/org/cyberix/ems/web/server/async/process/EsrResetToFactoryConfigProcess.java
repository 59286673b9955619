/*
 * Resets an ESR device's configuration to factory defaults in the background, then waits for a
 * trap before committing. doInBackground looks up the device in the tree and registers an
 * EsrResetToFactoryConfSubscriberListener for the device's IP address, handing it this process. It
 * then sends the reset through the ESR SNMP handler and blocks on waitTrapObj for up to 180
 * seconds. trapWaitOk and trapWaitError both go through myNotify, which sets trapReceived and
 * wakes that waiting thread. The listener is removed in the finally block whatever the outcome,
 * and progress, warnings and the final status reach the client through publish.
 */
package org.cyberix.ems.web.server.async.process;

import java.awt.event.ActionListener;
import java.util.Date;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.async.process.saveConfig.EsrResetToFactoryConfSubscriberListener;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class EsrResetToFactoryConfigProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * количество интервалов ожидания TRAP.
     */
    private static final int TRAP_WAIT_5_SEC_SIZE = 36;

    /**
     * длительность интервала ожидания в миллисекундах.
     */
    private static final int TRAP_WAIT_5_SEC = 5000;

    /**
     * Объект синхронизации ожидания TRAP.
     */
    private final Object waitTrapObj = new Object();

    /**
     * У меня получен TRAP.
     */
    private volatile boolean trapReceived = false;

    /** SNMP обработчик для ESR. */
    private SnmpEsrHandler handler;

    /** SNMP параметры для настрйоки связи. */
    private SnmpParams snmpParams;

    /**
     * Конструктор.
     *
     * @param user пользователь
     * @param sessionId сессия пользователя
     * @param function функция
     * @param handler SNMP обработчик для ESR.
     * @param snmpParams SNMP параметры для настрйоки связи.
     */
    public EsrResetToFactoryConfigProcess(final User user, final String sessionId,
            final Function function,
            final SnmpEsrHandler handler, final SnmpParams snmpParams) {
        // The title label stays as the process name unless the device and its SNMP parameters are
        // found in the tree. Only in that case does the block below set the name from type, name
        // and address, and also set the tree object and tab id.
        super(user, sessionId, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName(),
                function);
        // The reset and commit calls below send these SNMP parameters, not the ones stored on the
        // tree object.
        this.snmpParams = snmpParams;
        this.handler = handler;

        if (function != null) {
            final SnmpObj treeObj =
                    TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

            if (treeObj != null && treeObj.getSnmpParams() != null) {
                getInfo().setProcessName(
                        Convert.concatObj(treeObj.getType(), " reset to factory defaults ",
                                treeObj.getName(),
                                " (", treeObj.getSnmpParams().getAddress(), ")"));
                getInfo().setTreeObjId(function.getObjId());
                getInfo().setTabId(treeObj.getMonitoringTabId());
                getInfo().setInitObject(1); // lest init object
            }
        }
    }

    @Override
    public void processResp(final String object) {
        addMsg(object);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {

        // Four steps are declared, but this method sets only step 1 and never advances it.
        setStepSize(4);
        setStep(1);
        setStatus(ProcessStatus.WORKED);

        ActionListener alertListener = null;
        try {
            // get snmp object or throw error
            final int objId = getFunction().getObjId();
            // The device is fetched again at run time. A device missing at this point ends as a
            // MsgException, published as FATAL_ERROR by the catch below.
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }

            // handler or throw error
            @SuppressWarnings("rawtypes")
            final ProtocolHandler snmpHandler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // This handler is only checked for presence; the reset itself goes through the ESR
            // handler passed to the constructor.
            if (snmpHandler == null) {
                throw new MessageException("SNMP handler not found");
            }

            // Cleared before subscribing, so a trap that comes during the reset request counts.
            trapReceived = false;
            // init listener
            alertListener = new EsrResetToFactoryConfSubscriberListener(
                    this, snmpObj.getIpAddress());
            // add listener
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);

            // Returning here skips the final status messages, but the finally block still removes
            // the listener that was just added.
            if (isCancelled()) {
                return getInfo();
            }

            final Command command = new Command(
                    SnmpAction.SNMP_SET.toString(), snmpObj.getFullObjType(), getUser(),
                    getSessionId());
            final Function function = new ContainerFunction(getFunction());
            command.setFunction(function);

            command.setNeedLockObjOnServer(true);

            // Отправка команды
            handler.setResetConfig(snmpParams);

            // A cancel noticed after the reset was sent also returns early, skipping both the trap
            // wait and the commit call.
            if (isCancelled()) {
                return getInfo();
            }

            // ожидаем TRAP
            synchronized (waitTrapObj) {
                // The flag is tested inside the lock before waiting, so a trap that arrived while
                // the reset was being sent is not lost. myNotify sets the flag under the same
                // lock, so either it is already true here, or the notify comes after wait has
                // released the lock.
                if (!trapReceived) {
                    // A single timed wait of 36 x 5000 = 180000 ms, three minutes. It returns on
                    // notify, on timeout or spuriously, and the flag check below decides which
                    // branch runs.
                    waitTrapObj.wait(TRAP_WAIT_5_SEC_SIZE * TRAP_WAIT_5_SEC);
                }
            }
            // trapWaitError also sets trapReceived through myNotify, so an error trap leads into
            // this branch too, after its WARN message.
            if (trapReceived) {
                //сохраняем текущую (она же и загрузочная) конфигурацию
                handler.setCommitConfirmAndReload(snmpParams);
                if (trapReceived) {
                    final String respMsg = Msg
                            .getMessage("system.server.savedeviceprocess.trapreceived");
                    publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
                }
            } else {
                // The timeout handed to the message is in milliseconds, 180000 with the current
                // constants.
                final String respMsg = Msg
                        .getMessage("system.server.savedeviceprocess.trapnoreceived",
                                TRAP_WAIT_5_SEC_SIZE * TRAP_WAIT_5_SEC);
                publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
            }

            publish(new AsyncResponse());

            // успешное завершение
            publish(new AsyncResponse(ProcessStatus.FINISHED,
                    SystemLanguageLabel.RESET_TO_DEF_TASK_FINISH_MESSAGE.getName(),
                    new Date()));
            LogWriter.l.debug("Finish - %s", getInfo().getProcessName());
            publish(new AsyncResponse());

        } catch (final CyberixException e) {
            // Failures of the project's own exception type are published as they are; anything
            // else is wrapped in SystemErrorException below.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e));
        } catch (final InterruptedException e) {
            // Reached when the thread is interrupted while blocked in wait. It ends as CANCELED
            // with an empty message rather than as an error.
            LogWriter.l.debug("process is interrupted ", e);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (final Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                    new SystemErrorException(e)));
        } finally {
            // remove listener либо по окончанию операции,
            // либо по ексепшену
            if (alertListener != null) {
                ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            }
        }
        return getInfo();
    }

    /**
     * Ошибка TRAP.
     *
     * @param msg сообщение
     */
    public void trapWaitError(final Object... msg) {
        // A null varargs array, as from trapWaitError((Object[]) null), gives an empty warning;
        // otherwise the parts are combined by Convert.concatObj.
        final String str;
        if (msg == null) {
            str = "";
        } else {
            str = Convert.concatObj(msg);
        }
        publish(new AsyncResponse(ProcessStatus.WARN, str));
        // The warning is published before the waiter is woken, so it comes ahead of the
        // trap-received message.
        myNotify();
    }

    /**
     * TRAP пришел.
     */
    public void trapWaitOk() {
        // Only wakes the waiter; doInBackground publishes the success message itself.
        myNotify();
    }

    /**
     * Сигнал.
     */
    @Override
    public void myNotify() {
        // Setting the flag and notifying under waitTrapObj pairs with the check-then-wait in
        // doInBackground. notify wakes a single waiter, and only the background thread waits on
        // this private object.
        synchronized (waitTrapObj) {
            trapReceived = true;
            waitTrapObj.notify();
        }
    }
}
