/*
 * Runs an asynchronous process that deletes firmware auto-update entries from groups of devices.
 * The constructor takes, from the group function, a map from each entry to the ids of the devices
 * to delete it on. doInBackground goes through each entry in turn. It publishes a header, deletes
 * the entry on each device and reports the success or failure of each device, then publishes an
 * empty response after each entry. Devices on firmware older than 3.22.2 get a copy of the entry
 * with its mode set to notAvailable. Cancellation is checked after each device succeeds and after
 * each entry.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.Collection;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.function.GroupOntAutoUpdateGroupFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateEntryMode;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Асинхронный процесс удаления для заданных настроек автоматического обновления
 * на заданном наборе устройств. 
 */

public class OntFirmwareAutoUpdateDeleteProcess extends CyberixAsyncProcess<String, GroupOntAutoUpdateGroupFunction> {


    /**
     * Filled once in the constructor and only read by the background task.
     */
    private final Map<GponOntFirmwareAutoUpdateInfo, Collection<Integer>> totalInfo;
    
    public OntFirmwareAutoUpdateDeleteProcess(final Command originalCommand, String title) {
        super(
            originalCommand.getUser(),
            originalCommand.getSessionId(),
            title,
            (GroupOntAutoUpdateGroupFunction) (Object) originalCommand.getFunction()
        );
        
        // The same function is cast again because the superclass constructor call has to come
        // first.
        GroupOntAutoUpdateGroupFunction function = (GroupOntAutoUpdateGroupFunction) (Object) originalCommand.getFunction();
        
        totalInfo = function.returnInfo();
        
        // One step per device plus one. For 10 devices the step size is 11.
        setStepSize(function.getDeviceCount()+1);
    }

    @Override
    public void processResp(String object) {}

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        
        // Declared outside the device loop so the per-device catch can name the device that
        // failed.
        SnmpObj snmpObj = null;
        
        for(Map.Entry<GponOntFirmwareAutoUpdateInfo, Collection<Integer>> info : totalInfo.entrySet() ) {
            GponOntFirmwareAutoUpdateInfo updateInfo = info.getKey();
            // The clone leaves the map key untouched while the copy has its mode cleared for older
            // firmware.
            GponOntFirmwareAutoUpdateInfo infoWithoutMode = updateInfo.clone();
            infoWithoutMode.setMode(GponOntFirmwareAutoUpdateEntryMode.notAvailable);
            
            try {
            
                // The devices that should have this entry deleted.
                Collection<Integer> deviceList = info.getValue();

                // The header line shows the process name and the entry's description in quotes.
                publish(new AsyncResponse(
                        ProcessStatus.RESPONSE,
                        Convert.concatObj(getInfo().getProcessName(), " '",  updateInfo.getDescription(), "'")
                ));
                

                for(Integer id : deviceList) {
                    try {
                        snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
                        SnmpGPonHandler snmpHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
                        Version version = snmpObj.getRealVersion();
                        boolean modeSupported = true;
                        // The mode is supported from version 3.22.2 onward. For example, 3.22.2,
                        // 3.23.0 and 4.0 pass, while 3.22.1 and 2.x fail.
                        if (
                        (version.getVersionNumber() > 3) 
                                || ((version.getVersionNumber() == 3)
                                && ((version.getBuild()>22) || ((version.getBuild() == 22) && (version.getSubBuild() >= 2)))))
                        {
                                // Режим работы обновления поддерживается    
                                modeSupported = true;
                        }
                        else {

                            modeSupported = false;
                        }

                        // The single-entry delete is used here, with either the full entry or the
                        // copy whose mode is cleared.
                        snmpHandler.deleteOntAutoUpdateEntry(snmpObj.getSnmpParams(), modeSupported ? updateInfo : infoWithoutMode, LogWriter.snmp);
                        if (modeSupported) {
                            publish(new AsyncResponse(
                                ProcessStatus.RESPONSE,
                                Msg.getMessage("server.groupOperations.firmware.autoupdate.del.success", snmpObj.getName())
                            ));   
                        }
                        else {
                            // Uses a separate message, so the user can see that the entry was
                            // deleted without its mode.
                            publish(new AsyncResponse(
                                ProcessStatus.RESPONSE,
                                Msg.getMessage("server.groupOperations.firmware.autoupdate.del.successNoMode", snmpObj.getName())
                            ));   
                        }

                        // Cancellation is checked only after a successful device and ends the
                        // device loop. The outer loop then stops as well.
                        if(isCancelled())break;
                    }
                    catch(Exception exception) {
                        // One failing device is reported as a localized error, and the loop
                        // continues with the next device.
                        publish(new AsyncResponse(
                                ProcessStatus.LOCALE_ERROR,
                                Msg.getMessage("server.groupOperations.firmware.autoupdate.del.failure", snmpObj.getName(), exception.getMessage())
                        ));
                    }
                }

                // Published after each entry's device loop, including when some devices failed.
                publish(new AsyncResponse());
                // Stops the remaining entries when the process was cancelled during this entry.
                if(isCancelled())break;
            }catch(Exception e) {
                // Errors outside the device loop are logged and published as fatal, and processing
                // moves on to the next entry.
                LogWriter.l.error("err", e);
                publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                        new SystemErrorException(e)
                ));
            }
        }
        // Returned after every entry has been processed or after cancellation.
        return getInfo();
    }

    
    
}
