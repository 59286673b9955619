/*
 * Runs a firmware update on a wireless point as a background process, sending the image by TFTP or
 * HTTP. upgradeWpIfNecessary builds the process: findFirmware picks the active firmware record for
 * the device type, and fillProperties puts its path (and, for HTTP, a download URL) into the
 * SnmpFunction container. If the device version is unknown or already equals the firmware version,
 * no process is built. doInBackground checks the arguments and re-reads the device version. It
 * then waits until no one else locks the tree object, locks it, optionally registers a trap
 * listener and sends the update command. After that it polls the device version every 5 seconds.
 * The listener thread reports a start failure through the error flag and a notify on waitOk. The
 * lock and the listener are released in finally.
 */
package org.cyberix.ems.web.server.module.wireless.common.updateFw;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.LockNodeClass;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileField;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.module.wireless.common.ProtocolChoice;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.module.wireless.common.WpNetconfHandler;
import org.cyberix.ems.web.server.module.wireless.common.WpProtocolHandler;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Фоновый процесс для обновления ПО на WP по TFTP/HTTP.
 */
public class WpUpdateFirmwareProcess extends CyberixAsyncProcess<String, SnmpFunction> {

    /**
     * Monitor that the polling loop waits on for up to WAIT_STEP_SIZE_MS per step;
     * firmwareUpgradeStartFailedNotification notifies it so a failure trap ends the current wait
     * at once instead of after the full 5 seconds.
     */
    private final Object                             waitOk             = new Object();

    /**
     * Тип сессии.
     */
    private final EmsSessionType                     sessionType;
    /**
     * Конфигурация TFTP-сервера.
     */
    private final TFtpServerConfig                   tFtpServerConfig;

    /**
     * Обертка над возможными протоколами взаимодействия с WP.
     */
    private final ProtocolChoice<WpProtocolHandler>  transportChoice;

    /**
     * Признак успешности.
     */
    private final AtomicBoolean                      success            = new AtomicBoolean(false);
    /**
     * Признак ошибки.
     */
    private final AtomicBoolean                      error              = new AtomicBoolean(false);
    
    /**
     * Chosen transport; doInBackground rejects null, and any value other than TFTP or HTTP fails
     * with "Unknown FW update mode" when the progress message is built.
     */
    private final FileTransportType                  mode;

    /**
     * Длительность шага ожидания запуска, мс.
     */
    private static final int                         WAIT_STEP_SIZE_MS  = 5000;

    /**
     * Граница доступного времени ожидания запуска, в шагах:
     * WAIT_STEP_SIZE_MS * WAIT_STEP_LIMIT.
     */
    private static final int                         WAIT_STEP_LIMIT    = 120;

    /**
     * Конструктор.
     *
     * @param user
     *            пользователь;
     * @param sessionId
     *            id сессии;
     * @param function
     *            функция обновления ПО.
     * @param handler
     *            обертка над протоколами взаимодействия с WP.
     * @param tFtpServerConfig
     *            конфигурация TFTP-сервера.
     * @param mode
     *            выбранный механизм передачи файлов TFTP / HTTP.
     */
    public WpUpdateFirmwareProcess(User user, String sessionId, SnmpFunction function,
            ProtocolChoice<WpProtocolHandler> handler, TFtpServerConfig tFtpServerConfig,
            FileTransportType mode) throws CyberixException {
        // The name given here is only a fallback; it is replaced below when the tree object and
        // SNMP parameters are found.
        super(user, sessionId, "Firmware update", function);

        // A null function is accepted here, leaving the default name and no tree or tab id on the
        // process info.
        if (function != null) {
            final TreeObj treeObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

            if (treeObj != null && function.getSnmpParams() != null) {
                // For example, an object of type T named N at address A gives the name "T firmware
                // update N (A)".
                getInfo().setProcessName(Convert.concatObj(treeObj.getType(),
                        " firmware update ", treeObj.getName(), " (",
                        function.getSnmpParams().getAddress(), ")"));

                getInfo().setTreeObjId(function.getObjId());
                getInfo().setTabId(treeObj.getMonitoringTabId());
            }
        }

        this.transportChoice = handler;
        this.tFtpServerConfig = tFtpServerConfig;
        this.mode = mode;

        // The session must still exist when the process is built; its origin is captured once and
        // used for every loadVersion call during the run.
        final UserSessionEntry session = UserSessionManager.getInstance().getSession(sessionId);
        if (session == null) {
            throw new CyberixException(Msg
                    .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.sessionIdNotFound.name")
                    + sessionId);
        }

        sessionType = session.getOrigin();

        setStepSize(4);
        getInfo().setInitObject(1);
    }

    /**
     * Обновляет ПО на WP, если для него нашлась новая версия.
     * 
     * @param wp
     *            объект WP;
     * @param protocol
     *            режим работы процесса обновления;
     * @param user
     *            пользователь;
     * @param sessionId
     *            ID сессии.
     * @return процесс или null если обновлять не требуется.
     *         
     * @throws CyberixException
     *            -
     */
    public static WpUpdateFirmwareProcess upgradeWpIfNecessary(WirelessPointObj wp, FileTransportType protocol,
                User user, String sessionId) throws CyberixException {

            // The module is looked up by the name "tftpserver" and cast, so the registered module
            // must be a TFtpServerModule.
            final TFtpServerModule module = (TFtpServerModule) Server.getInstance().getModule("tftpserver");
            final TFtpServerConfig tftpServerConfig = module.getConfig();
            // findFirmware throws a MessageException when the type has no active firmware record,
            // so no process is created in that case.
            final FwFileInfo fwInfo = findFirmware(wp.getTypeForFw());
            // Properties are filled before the version comparison, so in HTTP mode the file copy
            // into the web directory happens even when null is returned below.
            final Map<String, PropItem> properties = fillProperties(fwInfo, tftpServerConfig, protocol);
            final Version currentVersion = wp.getRealVersion();
            final Version newVersion = ServerTools.parseVersion(fwInfo.getBuildInfo(), wp.getFullObjType(), 
                    LogWriter.db);
            
            // Any difference in version, higher or lower, starts an update, because only compareTo
            // equal to zero stops it; a null current version also returns null.
            if (currentVersion == null || currentVersion.compareTo(newVersion) == 0) {
                return null;
            }
            final SnmpFunction function = new SnmpFunction();
            function.setObjId(wp.getId());
            function.setSnmpParams(wp.getSnmpParams());
            function.setContainer(properties);

            // Both SNMP and NETCONF handlers are supplied; doInBackground calls make(treeObj) to
            // get the handler that sends the update command.
            ProtocolChoice<WpProtocolHandler> choice = new ProtocolChoice<>(new SnmpWireless(), new WpNetconfHandler());

            // The constructor throws a CyberixException if the session has expired by now.
            final WpUpdateFirmwareProcess process = new WpUpdateFirmwareProcess(user, sessionId,
                    function, choice, tftpServerConfig, protocol);
            
            return process;
    }

    /**
     * Находит подходящую версию для обновления ПО.
     *
     * @param deviceType
     *            тип WP, для которой выбирается ПО.
     * @return ПО, найденная для обновления.
     * @throws CyberixException
     *             -
     */
    private static FwFileInfo findFirmware(String deviceType) throws CyberixException {
        // Builds an SQL filter "object type equals deviceType" to select firmware records for this
        // device type.
        final FieldFilter fieldFilter = new FieldFilter(FwFileField.OBJ_TYPE.toString(),
                FieldCmd.EQ, deviceType);
        final FieldFilterManager filtersManager = new FieldFilterManager();
        filtersManager.addFilter(fieldFilter);

        final Collection<FwFileInfo> files = FwStorage.getFileInfo(filtersManager.getSqlWhere());
        // If several records are marked actual, findAny may return any one of them; no order is
        // applied.
        Optional<FwFileInfo> actual = files.stream().filter(FwFileInfo::isActual).findAny();
        if (actual.isPresent()) {
            FwFileInfo fwInfo = actual.get();
            LogWriter.l.debug(() -> "Get actual file " + actual + " for type " + deviceType);
            return fwInfo;
        }
        throw new MessageException(WpLanguageLabel.updateFwActualNotFound
                .getNameFormat(deviceType));
    }

    /**
     * Создаёт параметры SNMP-функции.
     *
     * @param fwInfo
     *            информация о ПО для обновления;
     * @param tftpConfig
     *            конфигурация TFTP - сервера;
     * @param mode
     *            протокол взаимодействия с WP.
     * @return параметры SNMP-функции.
     */
    private static Map<String, PropItem> fillProperties(FwFileInfo fwInfo,
            TFtpServerConfig tftpConfig, FileTransportType mode) throws CyberixException {
        // The path is relative to the TFTP root: the station images directory, the platform
        // separator, then the file name. doInBackground later resolves it with
        // FwStorage.getFileInfoByPath.
        final String relativeFilePath = tftpConfig.getStationImages() + File.separator
                + fwInfo.getFileName();
        final PropItem item = new PropItem();
        item.setName("FilePath");
        item.setValue(relativeFilePath);
        Map<String, PropItem> properites = new HashMap<>();
        properites.put(item.getName(), item);
        // For HTTP, the image must already exist under the TFTP root. It is copied by file name
        // into the web files directory only if no file with that name is there, so an existing
        // file is not replaced. The URL is the nested Tomcat URL + "/ems_files/" + name.
        if (mode == FileTransportType.HTTP) {
            File tftpFile = new File(tftpConfig.getRoot(), relativeFilePath);
            if (tftpFile.exists() == false) {
                throw new MessageException("File '", tftpFile, "' doesn't exist!");
            }
            SystemServerModule systemModule = (SystemServerModule) Server.getInstance()
                    .getModule("system");
            SystemConfig systemConfig = systemModule.getConfig();
            String httpRoot = systemConfig.getWebFilesDir();
            String httpUrl = systemConfig.getNestedTomcatUrl();
            File httpFile = new File(httpRoot, tftpFile.getName());
            if (httpFile.exists() == false) {
                FileTools.copyFile(tftpFile.getPath(), httpFile.getPath());
            }
            String url = httpUrl + "/ems_files/" + tftpFile.getName();
            properites.put("FileUrl", new PropItem("FileUrl", url));
        }

        return properites;
    }

    /**
     * Every failure inside the try is turned into a published status rather than thrown; the
     * method always ends by returning the process info.
     */
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(() -> "Start " + getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);
        final int objId = getFunction().getObjId();
        WpUpdateFwSubscriberListener alertListener = null;
        LockNodeClass locked = null;

        try {
            // Arguments are checked before any device access so a badly built function fails fast
            // with a FATAL_ERROR.
            if (getFunction().getContainer() == null || getFunction().getContainer().isEmpty()) {
                throw new MessageException("Unable to get arguments.");
            }

            if (mode == null) {
                throw new MessageException("Protocol not assigned!");
            }

            // TFTP needs the server config and FilePath; HTTP needs both FileUrl and FilePath,
            // since FilePath is also used to find the firmware record.
            if (mode == FileTransportType.TFTP) {
                if (tFtpServerConfig == null) {
                    throw new MessageException("TFtpServerConfig not found!");
                }

                if (getFunction().getContainer().get("FilePath") == null) {
                    throw new MessageException("FilePath not found");
                }

            } else if (mode == FileTransportType.HTTP) {
                if (getFunction().getContainer().get("FileUrl") == null) {
                    throw new MessageException("FileUrl not found");
                }
                if (getFunction().getContainer().get("FilePath") == null) {
                    throw new MessageException("FilePath not found");
                }
            }

            // FilePath is expected to be present here because both modes checked it above.
            String fwUniqName = getFunction().getContainer().get("FilePath").getValue();

            if (fwUniqName == null) {
                throw new MessageException("Null '", "FilePath", "' value!");
            }

            // A value with exactly two space-separated parts is reduced to its second part, for
            // example "a b" becomes "b"; a value with one or three parts is used whole.
            final String[] sp = fwUniqName.split(" ");
            if (sp.length == 2 && sp[1] != null) {
                fwUniqName = sp[1];
            }

            // The record's build info supplies the target version, so a path not known to
            // FwStorage stops the process.
            final FwFileInfo fwInfo = FwStorage.getFileInfoByPath(fwUniqName);

            if (fwInfo == null) {
                throw new MessageException(SystemLanguageLabel.FileNotFound.getNameFormat(fwUniqName));
            }

            final SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug(() -> getInfo().getProcessName() + " treeObj for id " + objId);
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device",
                        objId));
            }
            LogWriter.l.debug(() -> getInfo().getProcessName() + " real treeObj: " + treeObj);

            final Version fwVersion = ServerTools.parseVersion(fwInfo.getBuildInfo(), treeObj.getFullObjType(),
                    LogWriter.db);

            // The version is read from the device again, so the comparison below does not rely on
            // the cached value.
            treeObj.setRealVersion(treeObj.getConfigurationProtocol().loadVersion(sessionType));

            final Version oldVersion = treeObj.getRealVersion();
            LogWriter.l.debug(() -> "oldVersion: " + oldVersion);
            
            final String respMsg;

            // The progress text depends on the mode: TFTP shows the server address and port, HTTP
            // shows the download URL.
            if (mode == FileTransportType.TFTP) {
                respMsg = Msg
                        .getMessage(
                                "server.module.wireless.common.updateFw.WpFirmwareUpgrade.upgradeInProgress.tftp.name",
                                treeObj.getName(), treeObj.getIpAddress(), tFtpServerConfig.getAddr(),
                                tFtpServerConfig.getPort(), fwUniqName, oldVersion);
                
            } else if (mode == FileTransportType.HTTP) {
                respMsg = Msg.getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.upgradeInProgress.http.name",
                        treeObj.getName(), treeObj.getIpAddress(), getFunction().getContainer().get("FileUrl").getValue(),
                        oldVersion);
            } else {
                throw new MessageException("Unknown FW update mode");
            }

            // Published before the equality check, so the user sees what was attempted even when
            // nothing is done.
            publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));

            // Если версия уже не отличается, данный процесс не запускаем.
            if (oldVersion.compareTo(fwVersion) == 0) {
                // Same version as the firmware: the process finishes at once without taking the
                // lock or contacting the device again.
                publish(new AsyncResponse(ProcessStatus.FINISHED,
                        SystemLanguageLabel.DEVICE_HAS_SAME_FW_VERSION.getName()));
                return getInfo();
            }

            // The first pause before the lock check uses the BLOCK_OBJ_TIMEOUT_FIRST delay; later
            // retries use BLOCK_OBJ_TIMEOUT.
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);

            // Non-null start value so the loop body runs at least once.
            String userBlocker = "XXX";

            // Repeats until checkLockingTreeObject reports no holder (null), checking cancellation
            // on each pass. If it throws LockObjectException, userBlocker keeps its previous
            // value, so the loop sleeps and retries after publishing the message.
            while (userBlocker != null) {
                if (this.isCancelled()) {
                    return getInfo();
                } else {
                    try {
                        userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
                    } catch (LockObjectException locExc) {
                        final String msg = Convert.concatObj(Msg
                                .getMessage("system.server.error.accessViolation"), ": \n", locExc
                                .getMessage());
                        publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, msg));
                        LogWriter.l.debug(() -> getInfo().getProcessName() + ": "
                                + locExc.getMessage());
                    }
                    if (userBlocker != null) {
                        try {
                            Thread.yield();
                            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
                        } catch (InterruptedException inExc) {
                            LogWriter.l.warn(getInfo().getProcessName() + ":" + inExc.getMessage());
                            // Rethrown so the outer catch publishes CANCELED.
                            throw inExc;
                        }
                    }
                }
            }

            // The lock is held until the finally block releases it, covering the command and the
            // whole polling phase.
            locked = UserSessionManager.getInstance().checkAndLockObjByProcess(this);

            // Если версия старая - т.е. в ней нет трапов,
            // сообщающих об обновлении - будем ждать ответа от SNMP.
            final boolean listenTrap = (oldVersion.getVersionNumber() > 1)
                    || (oldVersion.getVersionNumber() == 1 && oldVersion.getBuild() >= 5);

            // Traps are expected from version 1 build 5 onward and from any version number above
            // 1; for example 1 build 4 gives false, 1 build 5 and 2 build 0 give true.
            LogWriter.l.debug(() -> "listenTrap: " + listenTrap);

            final String ip = treeObj.getIpAddress();
            // The listener is registered before the update command is sent, so a trap sent right
            // after the command is not missed.
            if (listenTrap) {
                alertListener = new WpUpdateFwSubscriberListener(this, ip);
                ServerAlertSubscriber.getInstance().addActionListener(alertListener);
            }

            // Last cancellation point before the device is told to update; after the command,
            // cancellation is only checked between waits.
            if (this.isCancelled()) {
                return getInfo();
            }

            // TFTP passes the server config to the handler; HTTP relies on FileUrl in the
            // container.
            if (mode == FileTransportType.TFTP) {
                transportChoice.make(treeObj).setUpdateFW(treeObj, getFunction().getSnmpParams(), getFunction().getContainer(), tFtpServerConfig);
            } else if (mode == FileTransportType.HTTP) {
                transportChoice.make(treeObj).setUpdateMainFwViaHttp(treeObj, getFunction().getSnmpParams(), getFunction().getContainer());
            }

            // Devices without traps never report a start, so the start message is published
            // locally with the default text.
            if (listenTrap == false) {
                // Т.к. никакого сообщения о начале обновления не будет, отправим
                // сами.
                firmwareUpgradeStartSuccessNotification(null);
            }

            // Set on the first failed version read and never cleared; it only changes the wording
            // of later progress messages.
            boolean deviceReboot = false;

            // At most 120 waits of 5000 ms, about 10 minutes in all; a notify or spurious wake-up
            // only shortens a step.
            for (int step = 0; step < WAIT_STEP_LIMIT; ++step) {
                synchronized (waitOk) {
                    waitOk.wait(WAIT_STEP_SIZE_MS);
                }

                if (this.isCancelled()) {
                    return getInfo();
                }

                // The error flag is set by a failure trap from the listener thread, so a failed
                // start ends the process here.
                if (error.get() || success.get()) {
                    return getInfo();
                }

                try {
                    // The version is re-read on every step; a CyberixException here is taken to
                    // mean the device is restarting.
                    treeObj.setRealVersion(treeObj.getConfigurationProtocol().loadVersion(sessionType));
                    final Version curVersion = treeObj.getRealVersion();
                    LogWriter.l.debug(() -> "curVersion: " + curVersion);

                    // Only exact equality with the firmware version counts as success; any other
                    // version keeps the loop waiting.
                    if (curVersion.compareTo(fwVersion) == 0) {
                        // Если версия совпала с новой, считаем что апдейт
                        // прошёл успешно.
                        success.set(true);
                        publish(new AsyncResponse(ProcessStatus.FINISHED,
                                Msg
                                        .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.success.name")
                                        + curVersion, new Date()));
                        return getInfo();
                    }

                    // Если контакт с устройством уже был потерян -
                    // продолжаем ждать обновления.
                    if (deviceReboot) {
                        publish(new AsyncResponse(
                                ProcessStatus.TO_CONTINUE,
                                Msg
                                        .getMessage(
                                                "server.module.wireless.common.updateFw.WpFirmwareUpgrade.startExpected.name",
                                                fwVersion.toShortString4(), curVersion
                                                        .toShortString4(),
                                                Msg
                                                        .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.deviceRestarted.name"))));
                    } else {
                        publish(new AsyncResponse(
                                ProcessStatus.TO_CONTINUE,
                                Msg
                                        .getMessage(
                                                "server.module.wireless.common.updateFw.WpFirmwareUpgrade.startExpected.name",
                                                fwVersion.toShortString4(), curVersion
                                                        .toShortString4(),
                                                Msg
                                                        .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.noDeviceRestart.name"))));
                    }
                } catch (CyberixException exc) {
                    // Ошибка при попытке проверить версию считается потерей
                    // контакта с устройством.
                    publish(new AsyncResponse(
                            ProcessStatus.TO_CONTINUE,
                            Msg
                                    .getMessage(
                                            "server.module.wireless.common.updateFw.WpFirmwareUpgrade.noConnectionDeviceRestart.name",
                                            exc.getMessage())));
                    // Marks that contact was lost, so later readable-but-old versions are reported
                    // as "device restarted".
                    deviceReboot = true;
                    LogWriter.l.debug(() -> "Can't check new version", exc);
                }
            }

            // Reached only after all steps run out, or if a failure trap arrives after the last
            // check of the flags.
            final StringBuilder endErr = new StringBuilder();

            // The "no message from device" prefix is added only when no trap reported a failure.
            if (success.get() == false && error.get() == false) {
                // Ошибка ещё не подтвердилась, но в принципе признана
                // вероятной.
                endErr
                        .append(Msg
                                .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.noMessageFromDevice.name"));
            }

            endErr.append(Msg
                    .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.noDeviceRestartWithNewFW.name"));

            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, endErr.toString(), new Date()));

        } catch (CyberixException ex) {
            // Checked failures, such as the argument and lookup errors above, are published as
            // FATAL_ERROR with the exception.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            // Interruption from a sleep or wait is reported as a cancel, not an error.
            LogWriter.l.debug(() -> "process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            // Any other exception is logged and wrapped in SystemErrorException so the client
            // still gets a FATAL_ERROR.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            // The lock is released only if it was taken; a failed unlock is logged, not thrown, so
            // the listener removal below still runs.
            if (locked != null) {
                final boolean unlocked = UserSessionManager.getInstance().unlockObjByLockClassQuietly(
                        locked);
                if (unlocked == false) {
                    LogWriter.l.error(Msg
                            .getMessage("pon_common.server.error.firmware.update.unlock"));
                }
            }
            if (alertListener != null) {
                // Removing the listener stops later traps from this IP reaching a finished
                // process.
                ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            }
        }

        // Early returns inside the try skip this log line, although the finally block still runs
        // for them.
        LogWriter.l.debug(() -> "Process Finish " + getInfo().getProcessName());

        return getInfo();
    }

    @Override
    public void processResp(String object) {
        // Each String response passed to the process is appended to its messages through addMsg.
        addMsg(object);
    }

    /**
     * Этот метод вызывается оповещением, полученным через
     * WpUpdateFwSubscriberListener о том, что WP приступит к обновлению.
     *
     * @param alert
     *            само оповешение.
     */
    void firmwareUpgradeStartSuccessNotification(AlertCyberix alert) {
        // A null alert comes from the local call for devices without traps. Either way, only a
        // RESPONSE is published; the success flag is not set and the loop is not woken, so it
        // keeps polling the version.
        if (alert != null) {
            publish(new AsyncResponse(ProcessStatus.RESPONSE, alert.getMessage()));
        } else {
            publish(new AsyncResponse(ProcessStatus.RESPONSE,
                            Msg
                            .getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.FWUpgradeStarted.name")));
        }
    }

    /**
     * Этот метод вызывается оповещением, полученным через
     * WpUpdateFwSubscriberListener о том, что WP не приступит к обновлению.
     *
     * @param alert
     *            само оповешение.
     */
    void firmwareUpgradeStartFailedNotification(AlertCyberix alert) {
        // Called from the alert thread by WpUpdateFwSubscriberListener; it publishes FATAL_ERROR
        // with the trap text, or a default text when alert is null.
        if (alert != null) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, alert.getMessage()));
        } else {
            publish(new AsyncResponse(
                    ProcessStatus.FATAL_ERROR,
                    Msg.getMessage("server.module.wireless.common.updateFw.WpFirmwareUpgrade.FWUpgradeStartFail.name")));
        }

        // The flag is set before the notify, so the woken polling loop sees it and returns.
        error.set(true);
        LogWriter.l.debug(() -> "Process notify " + getInfo().getId());
        synchronized (waitOk) {
            // notify wakes the one thread waiting in doInBackground.
            waitOk.notify();
        }
    }
}
