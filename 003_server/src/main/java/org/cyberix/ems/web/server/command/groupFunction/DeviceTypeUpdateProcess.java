/*
 * Runs in the background to compare each selected device's stored type with the type read over
 * SNMP, and changes the stored type where they differ. doInBackground runs two passes in order.
 * checkTypes calls checkOneDevice for each id, which counts the result in CheckStats and collects
 * mismatched devices with their real types. updateTypes then sends a type-change command for each
 * collected device whose new type passes checkHonestSilent, and counts the outcome in UpdateStats.
 * printStats reports both sets of counters. Every step is reported to the client as an
 * AsyncResponse through publish.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.system.ChangeTypeFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.HonestUtil;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.system.commander.snmp.SnmpCommon;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logger.LoggerServer;

/**
 * Process for checking device types and updating them to actual
 */
public class DeviceTypeUpdateProcess extends CyberixAsyncProcess<ProcessStatus, IGroupFunction> {
    /**
     * Two progress steps are reserved per device, one for the check pass and one for the update
     * pass.
     */
    private static final int STEPS_RATIO = 2;
    /**
     * One extra step for the start of the run and one for its finish.
     */
    private static final int START_AND_FINISH_STEPS = 2;
    private static final SnmpCommon SNMP_COMMON = new SnmpCommon();
    
    /**
     * Constructs new DeviceTypeUpdateProcess. 
     * 
     * @param user      the user who started process
     * @param sessionId the session id to which belongs this process
     * @param function  the group function that actually started the process
     */
    public DeviceTypeUpdateProcess(User user, String sessionId, IGroupFunction function) {
        super(
            user, 
            sessionId, 
            Msg.getMessage("gui.tab.DeviceList.groupOperations.updateDeviceTypes.name"),
            function);
        
        // Progress size is 2 + 2 × device count; for example, 3 selected devices give 2 + 2×3 = 8
        // steps.
        setStepSize(START_AND_FINISH_STEPS + STEPS_RATIO * function.getDeviceList().size());
    }


    @Override
    public void processResp(ProcessStatus object) {
        //Not needed
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        setStatus(org.cyberix.ems.web.common.async.ProcessStatus.WORKED);
        
        Set<Integer> devicesToCheck = getFunction().getDeviceList();
        CheckStats checkStats = new CheckStats();
        // The check pass returns Err only when the process is cancelled; a device that fails does
        // not stop the loop.
        var typeCheck = checkTypes(devicesToCheck, checkStats);
        // On cancellation the info is returned without a stop date and without statistics.
        if (typeCheck.isErr())
            return getInfo();
        
        List<CyberixPair<SnmpObj, FullNameObj>> devicesToUpdate = typeCheck.unwrap();
        UpdateStats updateStats = new UpdateStats();
        // An CyberixException thrown while changing one device's type ends the whole run. Later
        // devices are not updated and no stats are printed.
        updateTypes(devicesToUpdate, updateStats);
        
        // Also reached after updateTypes returns early on cancellation, so statistics are printed
        // for the devices handled so far.
        printStats(checkStats, updateStats);
        
        getInfo().setStopDate(new Date());
        return getInfo();
    }

    /**
     * Checks the real type of devices from the list by the SNMP operation
     * and fills the list for update.
     * 
     * @param devicesToCheck    the list of devices for type check
     * @param stats             the type fetching statistics (will be modified)
     * @return OK({@linkplain CyberixPair<SnmpObj, FullNameObj>}) with list of devices for update or
     *          Err(InterruptedException) if the process was stopped
     */
    private Result<List<CyberixPair<SnmpObj, FullNameObj>>, InterruptedException> checkTypes(
            Set<Integer> devicesToCheck, CheckStats stats) {
        List<CyberixPair<SnmpObj, FullNameObj>> devicesToUpdate = new ArrayList<>();
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE, 
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.checking",
                devicesToCheck.size())));
        // The cancel flag is checked before each device, so a cancel takes effect between devices,
        // never in the middle of an SNMP call.
        for(int deviceId : devicesToCheck) {
            if (isCancelled())
                return new Result.Err<>(new InterruptedException());
            // A device that throws is logged and reported as FATAL_ERROR, but it is not added to
            // any counter, so it is missing from the total that printStats reports.
            try {
                checkOneDevice(deviceId, devicesToUpdate, stats);
            } catch (Exception e) {
                LogWriter.l.error("Device type update process error", e); //NOSONAR
                publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
            }
        }
        return new Result.Ok<>(devicesToUpdate);
    }

    /**
     * Checks the real type of device by the SNMP operation
     * 
     * @param id                ID of device for checking
     * @param devicesToUpdate   the list of not matches devices (will be modified)
     * @param stats             the type fetching statistics (will be modified)
     */
    private void checkOneDevice(int id, 
        Collection<CyberixPair<SnmpObj, FullNameObj>> devicesToUpdate, 
        CheckStats stats) {
        // Each device ends in exactly one counter: a missing tree object, an SNMP error or a null
        // type counts as an error; an equal type counts as a match; any other type counts as a
        // mismatch.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
        if (null == snmpObj) {
            stats.incrementErrors();
            publish(new AsyncResponse(
                ProcessStatus.LOCALE_ERROR, 
                Msg.getMessage("system.server.error.none_device", id)));
            return;
        }
        Result<FullNameObj, CyberixException> result = SNMP_COMMON.getType(snmpObj);
        if (result.isErr()) {
            stats.incrementErrors();
            publish(new AsyncResponse(
                ProcessStatus.LOCALE_ERROR,
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.fetchingError",
                    snmpObj.getName(), snmpObj.getIpAddress(), result.getErr().getMessage())));
            return;
        }
        
        FullNameObj realName = result.unwrap();
        if (null == realName) {
            stats.incrementErrors();
            publish(new AsyncResponse(
                ProcessStatus.LOCALE_ERROR,
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.noType",
                    snmpObj.getName(), snmpObj.getIpAddress())));
            return;
        }
        
        // The FullNameObj returned by SNMP is compared with equals against the stored full type;
        // only an unequal result is queued for update.
        if (realName.equals(snmpObj.getFullObjType())) {
            stats.incrementMatches();
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE,
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.match",
                    snmpObj.getName(), snmpObj.getIpAddress(), snmpObj.getTypeSubtype())));
        } else {
            stats.incrementMismatches();
            // The device is paired with the type read from it, so the update pass does not query
            // SNMP again.
            devicesToUpdate.add(new CyberixPair<>(snmpObj, realName));
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE,
                    Msg.getMessage(
                        "server.groupOperations.updateDeviceTypes.noMatch",
                        snmpObj.getName(), snmpObj.getIpAddress(), 
                        snmpObj.getTypeSubtype(), realName.getTypeSubtype())));
        }
    }

    /**
     * Updates the types to the actual
     * 
     * @param devicesToUpdate   the planed for update devices and their types
     * @param updateStats       the statistics (will be modified)
     * @throws CyberixException   if something wrong is happened 
     */
    private void updateTypes(List<CyberixPair<SnmpObj, FullNameObj>> devicesToUpdate, UpdateStats updateStats) throws CyberixException {
        // With nothing to update, only the no-changes message is sent, and UpdateStats stays at
        // zero.
        if (devicesToUpdate.isEmpty()) {
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE,
                Msg.getMessage("server.groupOperations.updateDeviceTypes.noChanges")));
            return;
        }
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE,
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.update", 
                devicesToUpdate.size())));
        
        for(var pair : devicesToUpdate) {
            // On cancellation the method returns normally rather than throwing, so doInBackground
            // goes on to print statistics and set the stop date.
            if (isCancelled())
                return;
            SnmpObj snmpObj = pair.getParam1();
            FullNameObj newType = pair.getParam2();
            
            // The device's type is changed only when checkHonestSilent accepts the new full type
            // name; otherwise it is counted as a licence fail and reported together with the limit
            // from getLicenceLimit.
            if (HonestUtil.checkHonestSilent(newType.getFullName(), new LoggerServer())) {
                modifyObjectType(snmpObj, newType);
                updateStats.incrementUpdates();
            } else {
                updateStats.incrementLicenceFails();
                publish(new AsyncResponse(
                    ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage(
                        "server.groupOperations.updateDeviceTypes.update.noLicence",
                        snmpObj.getName(), snmpObj.getIpAddress(), 
                        newType.getType(), getLicenceLimit(newType))));
            }
        }
    }

    /**
     * Forces the change of the device type to actual one, so all settings will
     * also be changed
     * 
     * @param snmpObj   the device for update
     * @param newType   the new type of the device
     * @throws CyberixException   if something wrong will be happen
     */
    private void modifyObjectType(SnmpObj snmpObj, FullNameObj newType) throws CyberixException {
        // Builds the same MODIFY_TREE_OBJECT_TYPE command that a client request would carry, with
        // the current full type set as the old value, and dispatches it synchronously through the
        // server's object handler manager under this process's user and session.
        ChangeTypeFunction function = new ChangeTypeFunction(newType);
        function.setMethodName(SystemAction.MODIFY_TREE_OBJECT_TYPE.toString());
        function.setTreeObj(snmpObj);
        function.setOldValue(snmpObj.getFullObjType());
        Command command = new Command(
            SystemAction.MODIFY_TREE_OBJECT_TYPE.toString(),
            EmsConst.SYSTEM_FULL_OBJECT_TYPE,
            getUser(),
            getSessionId());
        command.setFunction(function); //NOSONAR
        // A CyberixException thrown here propagates through updateTypes and ends the whole run.
        Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.l);
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE,
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.update.done",
                snmpObj.getName(), snmpObj.getIpAddress(), 
                snmpObj.getTypeSubtype(), newType.getTypeSubtype())));
    }
    
    /**
     * Returns the count of the HonestGroup for the type's full name, or 0 when the manager has no
     * group for that name.
     */
    private static int getLicenceLimit(FullNameObj newType) {
        HonestGroup honest = CCons.HG_MANAGER.getHonestForType(newType.getFullName());
        return Optional.ofNullable(honest)
            .map(HonestGroup::getCount) //NOSONAR
            .orElse(0);
    }
    
    /**
     * Prints the statistics of the check and update processes
     * 
     * @param checkStats  the check statistics
     * @param updateStats the update statistics
     */
    private void printStats(CheckStats checkStats, UpdateStats updateStats) {
        // The matches, mismatches and total lines are always sent. The updates line is sent only
        // when at least one mismatch was found, and the licence-fail and error lines only when
        // their counts are non-zero.
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE, 
            Msg.getMessage("server.groupOperations.updateDeviceTypes.update.finish")));
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE, 
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.stats.matches",
                checkStats.getMatches())));
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE, 
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.stats.mismatches",
                checkStats.getMismatches())));
        if (0 != checkStats.getMismatches())
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE, 
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.stats.updates",
                    updateStats.getUpdates())));
        if (0 != updateStats.getLicenceFails())
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE, 
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.stats.licenceFails",
                    updateStats.getLicenceFails())));
        if (0 != checkStats.getErrors())
            publish(new AsyncResponse(
                ProcessStatus.RESPONSE, 
                Msg.getMessage(
                    "server.groupOperations.updateDeviceTypes.stats.errors",
                    checkStats.getErrors())));
        // The total is matches + mismatches + errors; for example, 2 matches, 2 mismatches and 1
        // error give 5.
        publish(new AsyncResponse(
            ProcessStatus.RESPONSE, 
            Msg.getMessage(
                "server.groupOperations.updateDeviceTypes.stats.total",
                checkStats.getTotal())));
    }
    
    /**
     * Returning true asks the process manager to allow only one active process of this kind.
     */
    @Override
    public boolean isOnlyOneActive() {
        return true;
    }
    
    /**
     * Places the process in the TREE group of the process manager.
     */
    @Override
    public ProcessGroup getProcessGroup() {
        return ProcessGroup.TREE;
    }
    
    /**
     * Plain counters for the check pass; a new instance is created for each run in doInBackground.
     */
    private static class CheckStats {
        private int matches = 0;
        private int mismatches = 0;
        private int errors = 0;
        
        public int getMatches() {
            return matches;
        }
        
        public int getMismatches() {
            return mismatches;
        }
        
        public int getErrors() {
            return errors;
        }
        
        public int getTotal() {
            return matches + mismatches + errors;
        }
        
        public void incrementMatches() {
            ++matches;
        }
        
        public void incrementMismatches() {
            ++mismatches;
        }
        
        public void incrementErrors() {
            ++errors;
        }
    }
    
    /**
     * Counters for the update pass. A mismatched device is not counted here if the run is
     * cancelled before reaching it or if its type change throws.
     */
    private static class UpdateStats {
        private int updates = 0;
        private int licenceFails = 0;
        
        public int getUpdates() {
            return updates;
        }
        
        public int getLicenceFails() {
            return licenceFails;
        }
        
        public void incrementUpdates() {
            ++updates;
        }
        
        public void incrementLicenceFails() {
            ++licenceFails;
        }
    }
}
