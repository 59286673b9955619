/*
 * Switches a device to its alternative firmware image over SNMP, then confirms the switch by
 * reading the firmware version once the device answers again. The constructor names the process
 * after the device and resolves the session's origin type up front, failing if the session is
 * unknown; every device read uses that session type. doInBackground reads the alternative image's
 * version first and sends the switch. It then calls tryUpdateDeviceVersionWithDelay, which retries
 * the version read every 15 seconds, up to 15 times. The run ends FINISHED when the version read
 * equals the target, LOCALE_ERROR when it differs, and FATAL_ERROR on any failure.
 */
package org.cyberix.ems.web.server.async.process;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Класс, описывающий процесс по смене основной прошивки на устройстве на альтернативную.
 */
public class SwitchToAlternativeImageProcess extends CyberixAsyncProcess<String, Function> {

    /** Тип сессии. */
    private final EmsSessionType sessionType;

    /** Время ожидания при попытке подключения к устройству. **/
    private static final int DELAY_S = 15;

    /**
     * Number of version read attempts. With DELAY_S before each one, the device gets up to 15 x 15
     * = 225 s of waiting, plus read time, before the process gives up.
     */
    private static final int COUNTDOWN = 15;

    /**
     * Конструктор.
     *
     * @param user      пользователь
     * @param sessionId сессия пользователя
     * @param function  функция
     * @throws CyberixException если сессия пользователя не найдена.
     */
    public SwitchToAlternativeImageProcess(
            final User user,
            final String sessionId,
            final Function function)
            throws CyberixException {
        super(user, sessionId, SystemLanguageLabel.SWITCH_TO_ALTERNATIVE_FW_TITLE_MESSAGE.getName(), function);

        // The process name, tree object and tab id are filled only when the device and its SNMP
        // parameters are found; the run checks both again.
        if (function != null) {
            final SnmpObj treeObj =
                    TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

            if (treeObj != null && treeObj.getSnmpParams() != null) {
                getInfo().setProcessName(
                        Convert.concatObj(
                                treeObj.getType(),
                                " switching to alternative image ",
                                treeObj.getName(),
                                " (",
                                treeObj.getSnmpParams().getAddress(),
                                ")"));

                getInfo().setTreeObjId(function.getObjId());
                getInfo().setTabId(treeObj.getMonitoringTabId());
                getInfo().setInitObject(1); // lest init object
            }
        }
        // A missing session stops construction with a CyberixException, so sessionType is always
        // set before the run.
        final UserSessionEntry session = UserSessionManager.getInstance().getSession(sessionId);
        if (session == null) {
            throw new CyberixException(null, "Unable to find session by id = '", sessionId, "'");
        }
        sessionType = session.getOrigin();

        // Four steps are declared; none is advanced in this class.
        setStepSize(4);
    }

    @Override
    public void processResp(final String object) {
        addMsg(object);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        final Function function = getFunction();

        setStatus(ProcessStatus.WORKED);

        try {
            // getting snmp object or throw error
            final Integer objId = function.getObjId();
            // The device is looked up again at run time; a device missing at this point ends as
            // FATAL_ERROR.
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new MsgException(
                        "system.server.error.none_device",
                        objId);
            }

            // check snmp params
            final SnmpParams snmpPars = snmpObj.getSnmpParams();
            // Missing SNMP parameters stop the run before any request is sent to the device.
            if (snmpPars == null) {
                throw new CyberixException(null,
                        "Object '", snmpObj, "' doesn't have SNMP parameters.");
            }

            // handler or throw error
            @SuppressWarnings("rawtypes")
            final ProtocolHandler snmpHandler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            if (snmpHandler == null) {
                throw new MessageException("SNMP handler not found");
            }

            // The target version is read before the switch command is sent. The raw revision is
            // parsed together with the full object type, and parse problems are logged through
            // LogWriter.l.
            final Version targetVersion = ServerTools.parseVersion(
                    snmpHandler.getAlternativeFirmwareRevision(snmpObj, LogWriter.snmp, sessionType),
                    snmpObj.getFullObjType(),
                    LogWriter.l);
            // The cached real version, not a fresh read, is the "current" value shown in the
            // progress message.
            Version currentVersion = snmpObj.getRealVersion();

            // Отправка SNMP вызова для переключения устройства на запасную прошивку.
            snmpHandler.setSwitchToAlternativeImage(snmpObj);

            // The same message, with the target version first and the pre-switch version second,
            // is reused for every retry notice while waiting.
            final String message = SystemLanguageLabel.SWITCH_TO_ALTERNATIVE_FW_TASK_TO_CONTINUE_MESSAGE
                    .getNameFormat(
                            targetVersion.toShortString4(),
                            currentVersion.toShortString4());

            // Поскольку при данной операции устройство перезагрузится, сразу начинаем ожидать его включения.
            publish(new AsyncResponse(ProcessStatus.RESPONSE,
                    SystemLanguageLabel.SWITCH_TO_ALTERNATIVE_FW_FINISH_MESSAGE.getName()
                            + "\n" + message));
            // Blocks for at least 15 s, because each attempt sleeps before it reads.
            currentVersion = tryUpdateDeviceVersionWithDelay(snmpObj, message);

            // Guards against loadVersion returning null, which tryUpdateDeviceVersionWithDelay
            // stores and returns as is.
            if (currentVersion == null) {
                throw new CyberixException("Could not perform switching to alternative image");
            }

            // Success means compareTo returns zero. Any other version, including the one from
            // before the switch, is reported as LOCALE_ERROR with the version actually found.
            if (currentVersion.compareTo(targetVersion) == 0) {
                publish(new AsyncResponse(ProcessStatus.FINISHED,
                        SystemLanguageLabel.SWITCH_TO_ALTERNATIVE_FW_TASK_FINISH_MESSAGE.getName(),
                        new Date()));
            } else {
                publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                        SystemLanguageLabel.SWITCH_TO_ALTERNATIVE_FW_TASK_FAILED_MESSAGE
                                .getNameFormat(currentVersion.toShortString4()),
                        new Date()));
            }

            LogWriter.l.debug("Finish - %s", getInfo().getProcessName());
        } catch (final CyberixException e) {
            // This also catches the exhausted-retries and interrupted cases thrown by
            // tryUpdateDeviceVersionWithDelay.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e));
        } catch (final Exception e) {
            LogWriter.l.error("err ", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }

        return getInfo();
    }

    private Version tryUpdateDeviceVersionWithDelay(final SnmpObj snmpObj,
                                                    final String updatingMessage)
            throws CyberixException {
        int triesCountdown = COUNTDOWN;
        while (triesCountdown > 0) {
            try {
                // The sleep comes first, so no read is tried right after the switch; the first
                // read happens 15 s in.
                TimeUnit.SECONDS.sleep(DELAY_S);
                final Version version = snmpObj.getConfigurationProtocol().loadVersion(sessionType);
                // A successful read also updates the device's cached real version, so later code
                // sees the version now running.
                snmpObj.setRealVersion(version);
                return version;
            } catch (InterruptedException e) {
                // on process cancel
                LogWriter.l.error(() -> "Something went wrong while reading version from device");
                // Interruption becomes an CyberixException, so doInBackground reports FATAL_ERROR
                // rather than CANCELED.
                throw new CyberixException(
                        "Switching to alternative revision process has been interrupted.");
            } catch (CyberixException e) {
                // A failed read is treated as the device still starting up. A TO_CONTINUE notice
                // is published and one try is used up.
                LogWriter.l.debug(() -> "Could not read version from device. "
                        + "Device is going to start up after rebooting");
                publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, updatingMessage));
                triesCountdown--;
            }
        }

        // Reached after 15 failed reads; doInBackground reports this as FATAL_ERROR.
        throw new CyberixException(
                "Maximum number of attempts to connect to the device after a reboot has been reached.");
    }
}
