/*
 * Resets a device to factory defaults through its configuration protocol. When the tree is set to
 * sync devices after add or connect, it also waits for the device to answer again and queues a
 * resync. doInBackground delegates to resetDeviceById, which validates the device, sends the reset
 * with the withManagement flag, optionally runs checkAndSyncDevice and finally publishes FINISHED
 * or FATAL_ERROR. Availability is polled with an SNMP ping handler from the per-instance factory:
 * a first ping after 60 seconds, then up to ten more, 30 seconds apart. An InterruptedException
 * from any of these sleeps ends the process as CANCELED.
 */
package org.cyberix.ems.web.server.async.process;

import java.util.Date;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.data.AutoSyncCmd;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.AutoSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ping.pool.PingHandlerFactory;
import org.cyberix.ems.web.server.module.ping.pool.PingTrend;
import org.cyberix.ems.web.server.module.ping.pool.SnmpPingHandler;

/**
 * The type Reset to factory defaults process.
 */
public class ResetToFactoryDefaultsProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * Number of pings after the first. With the 60 s initial pause and 30 s between tries, the
     * device has about 60 + 10 x 30 = 360 s, plus ping time, to answer.
     */
    private static final int PING_RETRIES_COUNT = 10;

    private static final int STEPS_COUNT = 2;

    private static final int INIT_STEP = 1;

    /**
     * Forwarded unchanged to setResetToFactoryDefault when the reset is sent.
     */
    private boolean withManagement;

    /**
     * The Ping handler factory.
     */
    private final PingHandlerFactory pingHandlerFactory =
                new PingHandlerFactory(PingType.SNMP, new SnmpPingHandler());

    /**
     * Конструктор.
     *
     * @param user пользователь
     * @param sessionId сессия пользователя
     * @param function функция
     * @param withManagement содержит ли device разделы управления
     */
    public ResetToFactoryDefaultsProcess(final User user, final String sessionId,
            final Function function, boolean withManagement) {
        super(user, sessionId, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName(),
                function);
        this.withManagement = withManagement;

        // The process name, tree object and tab id are filled only when the device and its SNMP
        // parameters are present. The run checks both again and fails if either is missing.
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
        final Function function = getFunction();

        setStatus(ProcessStatus.WORKED);

        // Two steps are declared; no step is advanced in this class.
        setStepSize(STEPS_COUNT);

        try {
            // A null function gives a NullPointerException here, which the generic catch reports
            // as FATAL_ERROR.
            resetDeviceById(function.getObjId());
        } catch (InterruptedException e) { // on process cancel
            // An interrupt during any sleep in the ping wait lands here. It is published as
            // CANCELED with a timestamp, not as an error.
            publish(new AsyncResponse(ProcessStatus.CANCELED,
                    SystemLanguageLabel.RESET_TO_DEF_TASK_TO_CANCELED_MESSAGE.getName(),
                    new Date()));
        } catch (CyberixException e) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e));
        } catch (final Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                    new SystemErrorException(e)));
        }
        return getInfo();
    }

    private void resetDeviceById(int deviceId) throws CyberixException, InterruptedException {
        SnmpObj snmpObj = getSnmpObjectById(deviceId);

        // The reset request goes out before any status is published; if it throws, the start
        // message is never sent.
        snmpObj.getConfigurationProtocol().setResetToFactoryDefault(withManagement);

        publishSendResetCommand();

        boolean success = true;
        // With sync after add or connect turned off, success stays true. FINISHED then follows the
        // start message at once, without any check that the device answers.
        if (TreeContainer.getInstance().isSyncDeviceAfterAddOrConnectOk()) {
            success = checkAndSyncDevice(snmpObj);
        }

        publishResetCommandStatus(success);
    }

    private SnmpObj getSnmpObjectById(int deviceId) throws MsgException {
        // Besides the tree lookup, this also rejects devices without SNMP parameters. Each case
        // has its own message key carrying the device id.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(deviceId);

        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", deviceId);
        }

        final SnmpParams snmpPars = snmpObj.getSnmpParams();

        if (snmpPars == null) {
            throw new MsgException("ems.monitoring.error.device.snmpparams.null", deviceId);
        }

        return snmpObj;
    }

    /**
     * Method checks whether device is available,
     * if it's so then it sends valid devices's commands types to AutoSyncHandler.
     *
     * @param snmpObj device
     * @return true if device is available. Otherwise false.
     * @throws InterruptedException the interrupted exception
     * @throws MsgException         the msg exception
     */
    private boolean checkAndSyncDevice(SnmpObj snmpObj)
            throws InterruptedException, MsgException {
        final boolean isAvailable = waitForDeviceAvailable(snmpObj);

        // Sync commands are queued only for a device that answered. An unreachable device returns
        // false, which publishResetCommandStatus turns into FATAL_ERROR.
        if (isAvailable) {
            TreeSet<AutoSyncCmd.Type> types = getDeviceSyncCommandTypes(snmpObj);
            // An empty set, for device types not handled in getDeviceSyncCommandTypes, queues
            // nothing, but the reset still counts as successful.
            if (!types.isEmpty()) {
                final AutoSyncCmd autoSyncCmd =
                        new AutoSyncCmd(types,
                                snmpObj.getId(), CauseEnum.ResetToDefault);
                AutoSyncHandler.getInstance().publish(autoSyncCmd);
            }
        }

        return isAvailable;
    }

    private boolean waitForDeviceAvailable(SnmpObj snmpObj)
            throws InterruptedException, MsgException {
        int count = PING_RETRIES_COUNT;
        // Fixed 60 s pause before the first ping. An interrupt here propagates as
        // InterruptedException and ends the process as CANCELED.
        TimeUnit.MILLISECONDS.sleep(60 * 1000);

        final Handler<SnmpObj, PingTrend> snmpObjPingTrendHandler = pingHandlerFactory.getHandler();
        // The handler is started before the first handle call and stopped after the retry loop.
        snmpObjPingTrendHandler.start();
        PingTrend pingTrend = snmpObjPingTrendHandler.handle(snmpObj);
        // A missing trend, or a trend without a current value, on the first ping is reported with
        // the isBusy message naming the device.
        if (pingTrend == null || pingTrend.getCurrent() == null) {
            throw new MsgException("system.server.error.isBusy", snmpObj.getName());
        }

        // Each pass waits 30 s, then reports the tries left, then pings again. Starting from 10,
        // the published counts run 9, 8, ..., 0, and a device that is up on the first ping
        // publishes none.
        while (!pingTrend.getCurrent().isAvaliable() && count > 0) {
            TimeUnit.MILLISECONDS.sleep(30 * 1000);
            count--;
            publishDevicePingCount(count);
            pingTrend = snmpObjPingTrendHandler.handle(snmpObj);
        }

        snmpObjPingTrendHandler.stop();
        // The result is the availability seen on the last ping, so a device that answers only on
        // the tenth retry still counts as available.
        return pingTrend.getCurrent().isAvaliable();
    }

    private TreeSet<AutoSyncCmd.Type> getDeviceSyncCommandTypes(SnmpObj snmpObj) {
        // A TreeSet keeps SYNC_PON once even when both conditions below add it, and it keeps the
        // types in their natural order.
        TreeSet<AutoSyncCmd.Type> types = new TreeSet<>();
        String objectType = snmpObj.getType();
        // Type names are compared exactly and with case against the object's type string.
        if ("LTP".equals(objectType) || "MA4000".equals(objectType)) {
            types.add(AutoSyncCmd.Type.SYNC_ALERTS);
            types.add(AutoSyncCmd.Type.SYNC_PON);
        }
        if (snmpObj instanceof WirelessPointObj) {
            types.add(AutoSyncCmd.Type.SYNC_PON);
        }

        return types;
    }

    private void publishSendResetCommand() {
        final AsyncResponse<String> asyncResponse =
                new AsyncResponse<>(ProcessStatus.RESPONSE,
                        SystemLanguageLabel.RESET_TO_DEF_TASK_START_MESSAGE.getName());
        publish(asyncResponse);
    }

    /**
     * count is the number of retries left after the one just made.
     */
    private void publishDevicePingCount(int count) {
        final AsyncResponse<String> asyncResponse =
                new AsyncResponse<>(ProcessStatus.TO_CONTINUE,
                        SystemLanguageLabel.RESET_TO_DEF_TASK_TO_CONTINUE_MESSAGE
                                .getNameFormat(count));

        publish(asyncResponse);
    }

    private void publishResetCommandStatus(boolean success) {
        AsyncResponse<String> asyncResponse;
        // A failed availability check is published as FATAL_ERROR with the cancel label, not as
        // CANCELED.
        if (success) {
            asyncResponse = new AsyncResponse<>(ProcessStatus.FINISHED,
                    SystemLanguageLabel.RESET_TO_DEF_TASK_FINISH_MESSAGE.getName());
        } else {
            asyncResponse = new AsyncResponse<>(ProcessStatus.FATAL_ERROR,
                    SystemLanguageLabel.RESET_TO_DEF_TASK_TO_CANCELED_MESSAGE.getName());
        }

        publish(asyncResponse);
        LogWriter.l.debug(() -> "Finish - " + getInfo().getProcessName()); // just for logging...
    }
}
