/*
 * Runs a firmware update over a list of device ids as one background process, handling the devices
 * one at a time. doInBackground looks up each id in the tree container and asks the device's
 * handler whether it supports the automatic main firmware update. If it does,
 * processUpdateFirmware picks a per-family child update process, either by the firmware type
 * string or by object class, and builds that child's parameters. The child is started through
 * executeTask, and the status it ends with is counted by name in a MapCounter. After the loop,
 * executePublish turns those counts into the group's final status and message. Static fields cache
 * the TFTP and web-file settings; they are loaded on first need and shared by every instance.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.math.MapCounter;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.ftp.FtpServerConfig;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareGroupFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.UpdateFirmwareGroupMa4000Function;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.EsrFirmwareUpdateProcess;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.Ma4000SmoothContainerFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.module.pon.gepon.lte.process.LteAutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpAutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.module.wireless.common.ProtocolChoice;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.module.wireless.common.WpNetconfHandler;
import org.cyberix.ems.web.server.module.wireless.common.WpProtocolHandler;
import org.cyberix.ems.web.server.module.wireless.common.updateFw.WpUpdateFirmwareProcess;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обеспечивает обновление прошивки для б-группы устройств.
 */
public class UpdateFirmwareGroupProcess extends CyberixAsyncProcess<String, UpdateFirmwareGroupFunction> {
    /**
     * Directory that files are copied into for HTTP transfer; set together with tomcatUrl by
     * initTomcatParams and kept for all later instances.
     */
    private volatile static String                tomcatDir        = null;
    private volatile static String                tomcatUrl        = null;
    /**
     * Its root is the base that wireless firmware file names are resolved against; loaded lazily
     * by initTftpServerConfig.
     */
    private volatile static TFtpServerConfig      tftpServerConfig;
    @SuppressWarnings("unused")
    private volatile static FtpServerConfig       ftpServerConfig;

    /**
     * The step size equals the number of device ids, so progress advances one step per device. The
     * device list must be non-null because it is read twice here.
     */
    public UpdateFirmwareGroupProcess(User user, String sessionId, UpdateFirmwareGroupFunction function) {
        super(user, sessionId, Msg.getMessage("system.server.fwupdate.group.string.launch", 
                new Object[] {function.getDeviceType(), function.getDeviceList().size()}), function);
        this.setStepSize(function.getDeviceList().size());
    }

    /**
     * Does nothing; per-device results are reported through publish calls instead.
     */
    @Override
    public void processResp(String object) {}
    
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(" --- Start - %s", getInfo().getProcessName());
        LogWriter.l.debug("step size = %s", getStepSize());
        this.setStatus(ProcessStatus.WORKED);
        
        // Action name the handler is asked about; a device whose handler does not accept it is
        // reported as not supported and skipped.
        final String action = "UPDATE_MAIN_FW_AUTO";
        final Collection<Integer> idDeviceList = this.getFunction().getDeviceList();
        MapCounter statusCounter = new MapCounter();
        
        try {
            for (Integer id : idDeviceList) {
                // Cancellation is checked only between devices, so a device already in progress
                // finishes first. Returning here also skips executePublish.
                if (isCancelled()) {
                    return getInfo();
                }
                
                SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(id);
                LogWriter.l.debug("treeObj for id= %s = %s", id, getInfo().getProcessName());
                
                // An unknown id is reported and skipped without an entry in statusCounter, so
                // executePublish does not see it.
                if (treeObj == null) {
                    this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, 
                            Msg.getMessage("system.server.error.none_device",
                                    new Object[]{id})));
                    continue;
                }
                
                LogWriter.l.debug("real treeObj = %s", treeObj);
                int objId = treeObj.getId();
                ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(treeObj);
                
                if (handler == null) {
                    this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, 
                                    "Unable to get handler for device '", treeObj.getName(), "' (", objId, ")."));
                    continue;
                }
                
                // Every path through this try releases the device's tree lock in the finally
                // block. This includes the case where processUpdateFirmware throws.
                if (handler.isHandleAction(action, treeObj)) {
                    try {
                        ProcessStatus processStatus = processUpdateFirmware(treeObj, getFunction());
                        
                        // Counts by status name. For example, results RESPONSE, LOCALE_ERROR and
                        // RESPONSE give {RESPONSE:2, LOCALE_ERROR:1}, which executePublish turns
                        // into LOCALE_ERROR. An exception from this block is reported but not
                        // counted.
                        statusCounter.inc(processStatus.toString());
                    } catch (Exception ee) {
                        this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                                Msg.getMessage("system.gui.dialog.fwupdate.failure", new Object[]{treeObj.getName()}),
                                " : ", ee.getMessage()));
                    } finally {
                        // И обязательно разблокировать дерево, если оно было заблокировано
                        UserSessionManager.getInstance().unlockTreeObjectWOExc(getSessionId(), objId,
                                LogWriter.l);
                    }
                } else {
                    // Devices whose handler rejects the action get a per-device message and are
                    // also left out of statusCounter.
                    this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage(
                            "system.server.error.fwupdate.group.notSupported", new Object[] { treeObj.getName() })));
                }
            }
            
            // Reached only when the loop runs to the end without being cancelled.
            executePublish(statusCounter);
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        
        LogWriter.l.debug("Finish - %s", getInfo().getProcessName());
        
        return getInfo();
    }

    /**
     * Dispatches on getTypeForFw first (MA4000, LTP8X, the LTE types) and then on class (wireless
     * point, ESR). Each branch builds the child's function, starts it with executeTask and reads
     * back the child's status. An InterruptedException returns CANCELED without a success or
     * failure message. Any other exception is logged, turned into LOCALE_ERROR and reported as a
     * failure.
     */
    private ProcessStatus processUpdateFirmware(SnmpObj treeObj, UpdateFirmwareGroupFunction function) {
        ProcessStatus resultStatus = null;
        SnmpFunction snmpFunction = null;
        
        LogWriter.l.debug("Start UpdateFirmwarePr. function = %s", function);
        LogWriter.l.debug("Start UpdateFirmwarePr. treeObj = %s", treeObj);
        LogWriter.l.debug("Start UpdateFirmwarePr. type for FW = %s", treeObj.getTypeForFw());
        
        Throwable logExc = null;
        try {
            // The cast requires an MA4000Obj, and the function must be an
            // UpdateFirmwareGroupMa4000Function. A ClassCastException falls into the generic catch
            // and becomes LOCALE_ERROR.
            if (treeObj.getTypeForFw().equals("MA4000")) {
                MA4000Obj maObj = (MA4000Obj) treeObj;
                // A unit counts as present when its getUnit1up/getUnit2up value is above zero.
                // Both flags are passed to the container function, which always uses TFTP
                // transport.
                boolean hasUnit1 = maObj.getPp4x().getUnit1up() > 0;
                boolean hasUnit2 = maObj.getPp4x().getUnit2up() > 0;
                UpdateFirmwareGroupMa4000Function ma4000Function =
                        (UpdateFirmwareGroupMa4000Function) function;
                
                FwContainerFunction fwFunction = new FwContainerFunction(CommonTreeObjTools.createCyberixObj(treeObj),
                        ma4000Function.getMode(), ma4000Function.getType(),
                        ma4000Function.getFileName(), ma4000Function.getTftpServer(),
                        ma4000Function.getConfFile(), ma4000Function.getConfIp(),
                        ma4000Function.isSwitchVer(), ma4000Function.isNeedRestart(),
                        ma4000Function.isNssu(), hasUnit1, hasUnit2, FileTransportType.TFTP);
                
                CyberixAsyncProcess process = new Ma4000SmoothContainerFirmwareUpdateProcess(
                        this.getUser(), this.getSessionId(), fwFunction,
                        new SnmpPP4X(), treeObj.getSnmpParams());
                executeTask(process);
                resultStatus = process.getInfo().getProcessStatus();
            } else if (treeObj.getTypeForFw().equals("LTP8X")) {
                snmpFunction = new SnmpFunction();
                snmpFunction.setObjId(treeObj.getId());
                snmpFunction.setSnmpParams(treeObj.getSnmpParams());
                snmpFunction.setContainer(createContainer(function.getFileName(),
                        function.getTftpServer(), treeObj.getRealVersion().toShortString()));
                
                ProtocolHandler ph = ProtocolHandlerUtils.getProtocolHandler(treeObj);
                
                CyberixAsyncProcess process = new LtpAutoUpdateFirmwareProcess(this.getUser(),
                        this.getSessionId(), snmpFunction, (SnmpLtp)ph, false);
                executeTask(process);
                resultStatus = process.getInfo().getProcessStatus();
            } else if (treeObj.getTypeForFw().equals("LTE2X")
                    || treeObj.getTypeForFw().equals("LTE8X")
                    || treeObj.getTypeForFw().equals("LTE8ST")) {
                snmpFunction = new SnmpFunction();
                snmpFunction.setObjId(treeObj.getId());
                snmpFunction.setSnmpParams(treeObj.getSnmpParams());
                snmpFunction.setContainer(createContainer(function.getFileName(),
                        function.getTftpServer(), treeObj.getRealVersion().toShortString()));
                
                CyberixAsyncProcess process = new LteAutoUpdateFirmwareProcess(this.getUser(),
                        this.getSessionId(), snmpFunction, new SnmpLte8st());
                executeTask(process);
                resultStatus = process.getInfo().getProcessStatus();
            } else if (treeObj instanceof WirelessPointObj) {
                snmpFunction = new SnmpFunction();
                snmpFunction.setObjId(treeObj.getId());
                
                SnmpParams snmpParams = treeObj.getSnmpParams();
                // Wireless points need SNMP parameters both for the function and for their file
                // transport type. Without them the device fails with a message.
                if(snmpParams == null) 
                    throw new MessageException("SnmpParams not found");
                snmpFunction.setSnmpParams(snmpParams);
                
                FileTransportType protocol = snmpParams.getFileTransportType();
                
                LogWriter.snmp.debug("WOP filename = %s", function.getFileName());
                Map<String, PropItem> container = createFilePathContainer(function.getFileName());
                snmpFunction.setContainer(container);
                
                // Over HTTP the file must also be published through the web files directory, which
                // adds a FileUrl entry. The TFTP config is loaded in every case because the child
                // process takes it as an argument.
                if(protocol == FileTransportType.HTTP)
                    updateHttpContainer(container);
                if(UpdateFirmwareGroupProcess.tftpServerConfig == null)
                    initTftpServerConfig();
                
                ProtocolChoice<WpProtocolHandler> choice = new ProtocolChoice<WpProtocolHandler>(
                        new SnmpWireless(), new WpNetconfHandler());
                CyberixAsyncProcess process = new WpUpdateFirmwareProcess(this.getUser(),
                        this.getSessionId(), snmpFunction, choice,
                        UpdateFirmwareGroupProcess.tftpServerConfig, protocol);
                
                executeTask(process);
                resultStatus = process.getInfo().getProcessStatus();                    
            } else if (treeObj instanceof EsrObj) {
                // ESR children receive server and file name joined by one space in FilePath. For
                // example, "host" and "fw.bin" give "host fw.bin". A FwType entry is also added,
                // which requires a non-null getFwFileType.
                SnmpParams snmpParams = treeObj.getSnmpParams();
                if(snmpParams == null) throw new MessageException("SnmpParams not found");
                
                snmpFunction = new SnmpFunction();
                snmpFunction.setObjId(treeObj.getId());
                snmpFunction.setSnmpParams(snmpParams);
                Map<String, PropItem> container = createFilePathContainer(
                        function.getTftpServer() + " " + function.getFileName());
                updateFwTypeContainer(container, function.getFwFileType());
                snmpFunction.setContainer(container);

                CyberixAsyncProcess process = new EsrFirmwareUpdateProcess(this.getUser(),
                        this.getSessionId(), snmpFunction, new SnmpEsrHandler(), snmpParams, false, true);

                executeTask(process);
                resultStatus = process.getInfo().getProcessStatus();
            } else {
                // Unsupported types end up in the generic catch below and are reported as a
                // failure for that device.
                throw new MessageException("Firmware update for this type not implemented at the moment.");
            }
            
            try {
                // A 300 ms pause after each device. An interrupt here is logged and rethrown so
                // the outer catch reports CANCELED.
                Thread.sleep(300);
            } catch (InterruptedException inExc) {
                LogWriter.l.warn("UpdateFirmwareGroupProcess sleep 300 ms error");
                throw inExc;
            }
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted %s", inExc);
            
            this.publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
            return ProcessStatus.CANCELED;
        } catch (Exception e) {
            logExc = e;
            
            LogWriter.l.error("error", e);
        }

        // Success is decided only by the absence of an exception, not by the child's resultStatus.
        if (logExc == null) {
            this.publish(new AsyncResponse(ProcessStatus.RESPONSE,
                    Msg.getMessage("system.gui.dialog.fwupdate.success", new Object[]{treeObj.getName()})));
        } else {
            // Overrides any child status so that doInBackground counts this device as
            // LOCALE_ERROR.
            resultStatus = ProcessStatus.LOCALE_ERROR;

            this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage("system.gui.dialog.fwupdate.failure", new Object[]{treeObj.getName()}),
                    "' : ", logExc.getMessage()));
        }
        
        // The MA4000 branch never sets snmpFunction, so only the other branches publish a log
        // entry. The caught exception, or null on success, is passed into that entry.
        if (snmpFunction != null) {
            LogsDispatcher.getInstance().publish(snmpFunction.getLogs(this.getUser().getNameAndInterface(),
                    this.getUser().getHost(), Msg.getMessage("system.message.action.groups"), logExc));
        }
        
        return resultStatus;
    }
    
	/**
	 * Builds a name-keyed TreeMap with three entries: omsFilename, omsAddress and CURRENT_FW_VERS.
	 * Each entry is a new PropItem whose name doubles as its key.
	 */
	private Map<String, PropItem> createContainer(String fileName, String tftpServer, String currentVersion) {
        Map<String, PropItem> container = new TreeMap<String, PropItem>();
        PropItem item = new PropItem();

        item.setName("omsFilename");
        item.setValue(fileName);
        container.put(item.getName(), item);
        item = new PropItem();
        item.setName("omsAddress");
        item.setValue(tftpServer);
        container.put(item.getName(), item);
        item = new PropItem();
        item.setName("CURRENT_FW_VERS");
        item.setValue(currentVersion);
        container.put(item.getName(), item);
        
        return container;
    }

    /**
     * Holds the single FilePath entry that updateHttpContainer later reads back.
     */
    private Map<String, PropItem> createFilePathContainer(String filename) {
        Map<String, PropItem> container = new TreeMap<String, PropItem>();
        PropItem item = new PropItem();

        item.setName("FilePath");
        item.setValue(filename);
        container.put(item.getName(), item);
        
        return container;
    }
    
    /**
     * Adds a FwType entry holding the enum's toString to the given map. The same map is mutated
     * and returned.
     */
    private Map<String, PropItem> updateFwTypeContainer(Map<String, PropItem> container, FwFileType fwFileType) {
        PropItem item = new PropItem();

        item.setName("FwType");
        item.setValue(fwFileType.toString());
        container.put(item.getName(), item);
        
        return container;
    }
    
    /**
     * Resolves FilePath under the TFTP root, requires the result to exist inside that root, and
     * copies it into the web files directory. It then adds FileUrl. For example, root /srv/tftp
     * and FilePath "fw/a.bin" give the source /srv/tftp/fw/a.bin, the copy tomcatDir/a.bin and the
     * URL tomcatUrl + "/ems_files/a.bin". Only the base name is kept.
     */
    private Map<String, PropItem> updateHttpContainer(Map<String, PropItem> container)
            throws CyberixException {
        PropItem propItem = container.get("FilePath");

        if ((propItem == null) || (propItem.getValue() == null) || (propItem.getValue().isEmpty())) {
            throw new MessageException("Filename not found!");
        }
        
        if(tftpServerConfig == null)
            this.initTftpServerConfig();
        String tftpFilePath = Convert.concatObj(tftpServerConfig.getRoot(),
                File.separator, propItem.getValue());
        File file = new File(tftpFilePath);
        File rootDir = new File(Convert.concatObj(tftpServerConfig.getRoot(), File.separator));
        // Rejects names such as "../x" that resolve outside the root, as well as files that are
        // missing.
        if(!isInsideDir(rootDir, file) || !file.exists())
            throw new MessageException("File '", tftpFilePath, "' doesn't exist!");
        if ((tomcatDir == null) || (tomcatUrl == null))
            initTomcatParams();
        
        String tomcatFileName = Convert.concatObj(tomcatDir, File.separator, file.getName());
        File tomcatFile = new File(tomcatFileName);
        
        // An existing file with the same base name is left as is and not copied over.
        if(!tomcatFile.exists())
            FileTools.copyFile(tftpFilePath, tomcatFileName);

        String fileUrl = Convert.concatObj(tomcatUrl, "/", "ems_files", "/", file.getName());
        container.put("FileUrl", new PropItem("FileUrl", fileUrl));

        return container;
    }
    
    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator is appended so
     * that /srv/tftp2/x does not match the base /srv/tftp. An IOException is reported as a missing
     * file.
     */
    private static boolean isInsideDir(File baseDir, File file) throws CyberixException {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            throw new MessageException("File '", file.getPath(), "' doesn't exist!");
        }
    }
    
    /**
     * Returns at once if the config is already cached. Otherwise it requires the tftpserver module
     * and a non-null config from it, and stores the config in the shared static field.
     */
    private void initTftpServerConfig() throws CyberixException {
        if(tftpServerConfig != null) return;
        
        LogWriter.l.debug("Init TFTP parameters!");
        ServerModule module = Server.getInstance().getModule("tftpserver");
        if(module == null)
            throw new MessageException(Convert.moduleAccessError("tftpserver"));
        tftpServerConfig = ((TFtpServerModule) module).getConfig();
        if(tftpServerConfig == null)
            throw new MessageException("TFtpServerConfig not found!");
    }
    
    private void initTomcatParams() throws CyberixException {
        // Returns early when either value is already set. Both values come from the system
        // module's configuration, and if either one is null a message exception is thrown.
        if ((tomcatDir != null) || (tomcatUrl != null))
            return;

        LogWriter.l.debug("Init Tomcat parameters!");

        SystemServerModule serverModule = (SystemServerModule) Server.getInstance().getModule("system");
        if (serverModule == null) throw new MessageException(Convert.moduleAccessError("system"));
        SystemConfig systemConfig = serverModule.getConfig();

        UpdateFirmwareGroupProcess.tomcatDir = systemConfig.getWebFilesDir();
        UpdateFirmwareGroupProcess.tomcatUrl =  systemConfig.getNestedTomcatUrl();

        if ((UpdateFirmwareGroupProcess.tomcatDir == null) || (UpdateFirmwareGroupProcess.tomcatUrl == null))
            throw new MessageException(
                    "Invalid Tomcat parameters. Check out System module configuration!");
    }

    /**
     * Registers the child with AsyncProcessManager under this process's id as parent. A
     * registration failure is published but not thrown, so the caller still reads the child's
     * status.
     */
    protected void executeTask(CyberixAsyncProcess process) {
        try {
            AsyncProcessManager.getInstance().addProcess(
                    process, this.getInfo().getId());
        } catch (Exception e) {
            LogWriter.l.error("error", e);
            
            this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage("system.gui.dialog.fwupdate.failure", new Object[]{process.getInfo().getProcessName()}),
                    "' : ", e.getMessage()));
        }
    }
    
    /**
     * FATAL_ERROR takes precedence over LOCALE_ERROR. If neither was counted, an empty response is
     * published and the status set at the start stays.
     */
    protected void executePublish(MapCounter statusCounter) {
        if (statusCounter.keySet().contains(ProcessStatus.FATAL_ERROR.toString())) {
            this.setStatus(ProcessStatus.FATAL_ERROR);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                    Msg.getMessage("system.gui.dialog.fwupdate.failure", new Object[]{this.getInfo().getProcessName()})));
        } else if (statusCounter.keySet().contains(ProcessStatus.LOCALE_ERROR.toString())) {
            this.setStatus(ProcessStatus.LOCALE_ERROR);
            this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage("system.gui.dialog.fwupdate.failure", new Object[]{this.getInfo().getProcessName()})));
        } else {
            this.publish(new AsyncResponse());
        }
    }
}
