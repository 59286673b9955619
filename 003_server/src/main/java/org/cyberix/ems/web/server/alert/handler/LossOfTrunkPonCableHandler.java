/*
 * Turns PON trunk link alarms and recoveries into LOSS_OF_TRUNK and UP_OF_TRUNK diagnostic alerts.
 * handleAlarm and handleOk pass an SnmpAlert to internalHandleAlert. It finds the PON device in
 * TreeContainer, maps the alert to a tree index (and, for an MA4000 chassis, to a PLC8 slot) and
 * calls handleObjectConfig. That method checks ONT counts against the ponCommon module's minimum,
 * builds the alert with createAlert and publishes it to AlertDispatcher and syslog. The static
 * generatedAlerts set, shared by all instances, remembers raised alarms so that a recovery is
 * published only when a matching alarm is still stored.
 */
package org.cyberix.ems.web.server.alert.handler;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.module.pon.common.PonCommonConfig;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

public class LossOfTrunkPonCableHandler {

    /**
     * допустимое время (в секундах) после последней синхронизации объекта
     */
    private static final int CACHED_TIMEOUT = 4 * 1000;

    private static final String SNMP_IF_DOWN_OID = "1.3.6.1.6.3.1.1.5.3";
    private static final String SNMP_IF_UP_OID = "1.3.6.1.6.3.1.1.5.4";
    /**
     * ConcurrentSkipListSet keeps AlertKey values in sorted order, so the keys must be mutually
     * comparable; the set can be updated from several threads at once.
     */
    private static Set<AlertKey> generatedAlerts = new ConcurrentSkipListSet<>() ;

    public Void handleOk(AlertCyberix alert) throws CyberixException {
        return handle(alert, true);
    }

    public Void handleAlarm(AlertCyberix alert) throws CyberixException {
        return handle(alert, false);
    }

    /**
     *
     * @param alert событие для обработки
     * @return null
     * @throws CyberixException ошибка
     */
    public Void handle(AlertCyberix alert, boolean ok) throws CyberixException {

        LogWriter.alert.debug("Start");

        if(alert == null){
            LogWriter.alert.debug(" Alert not found. Don't work.");
            return null;
        }

        // Non-SNMP alerts are ignored, and any exception from processing is logged and swallowed,
        // so callers only ever get null.
        if(!(alert instanceof SnmpAlert)){
            return null;
        }

        try {
            internalHandleAlert((SnmpAlert)alert, ok);
        }
        catch (Exception e){
            LogWriter.alert.error("Trap handle error.", e);
        }

        LogWriter.alert.debug("Finish");

        return null;
    }

    /**
     * A null sync date counts as expired; otherwise the data is fresh while the current time is
     * before sync time plus CACHED_TIMEOUT seconds. For example, a sync at 10:00:00 expires at
     * 11:06:40, and at that exact instant it already counts as expired because after returns
     * false.
     */
    private boolean isTimeExpired(Date syncDate){
        boolean ret = true;
        if(syncDate != null ){
            Calendar syncC = Calendar.getInstance();
            syncC.setTime(syncDate);
            syncC.add(Calendar.SECOND, CACHED_TIMEOUT);
            ret = !syncC.after(Calendar.getInstance());
        }
        return ret;
    }

    private void handleObjectConfig(PonObj ponObject, int tree, boolean ok, SnmpObj sourceObj){

        if(ponObject == null){
            LogWriter.alert.error("LossOfTrunkPonCableHandler.handleObjectConfig error. PON object pointer is null");
            return;
        }

        // The ponCommon module is expected to exist with a PonCommonConfig; a null module or
        // another config type throws, and handle catches and logs that.
        Module module = Server.getInstance().getModule("ponCommon");
        PonCommonConfig config = (PonCommonConfig)module.getConfig();

        // For an alarm, the device's overall ONT config counter must reach the minimum first;
        // recoveries skip this check so they can still clear a raised alarm.
        if(!ok){
            if(ponObject.getOntConfigCounter() < config.getMinOntCount()){
                LogWriter.alert.debug("ONT config counter too small: %d", ponObject.getOntConfigCounter());
                return;
            }
        }

        PonDeviceObj pon;
        try{
            pon = (PonDeviceObj)ponObject;
        }
        catch (Exception e){
            LogWriter.alert.error(Convert.concatObj(new Object[]{"LossOfTrunkPonCableHandler.handleObjectConfig error: ", (sourceObj != null ? sourceObj.getName() + " " : ""), ponObject.getName(), " is not PonDeviceObj"}), e);
            return;
        }

        // The per-tree count decides as well: with a minimum of 5, a tree with 3 configured ONTs
        // raises nothing, while one with 7 raises an alarm carrying 7 as messageParam2.
        int counter = pon.getCountOntConfigByTree(tree);

        if(ok || counter >= config.getMinOntCount()){
            SnmpAlert alert = createAlert(ponObject, tree, ok, counter, sourceObj);
            if(!ok){
                generatedAlerts.add(alert.getAlertKey());
            }
            else {
                // removeAll returns false when none of the alert's norm keys was stored, so an up
                // event with no stored alarm is logged and dropped. When one matches, that key is
                // removed, so a second up event is dropped too.
                if(!generatedAlerts.removeAll(alert.getNormAlertKeys())){
                    LogWriter.alert.debug("NO LossOfTrunkPonCable alarm detected for %s%s tree %d", (sourceObj != null ? sourceObj.getName() + " " : ""), ponObject.getName(), tree);
                    return;
                }
            }
            AlertDispatcher.getInstance().publish(alert);
            LogWriter.syslog.info(alert);
        }

    }

    private SnmpAlert createAlert(PonObj pon, int tree, boolean ok, int counter, SnmpObj sourceObj){

        SnmpAlert alert = new SnmpAlert();
        String place;

        // For an MA4000 slot the chassis stays the source and the slot index goes in
        // messageParam3, so tree 2 on slot 4 gives the description "2 [slot 4]". Otherwise the PON
        // object itself is the source and the description is just "2".
        if(pon instanceof SlotObj && sourceObj != null){
            alert.setSourceId(sourceObj.getId());
            alert.setSourceIp(sourceObj.getIpAddress());
            alert.setSourceName(sourceObj.getName());
            alert.setSourceType(sourceObj.getFullType());
            alert.setMessageParam3(((SlotObj)pon).getSlotIndex());
            alert.setMeanParam3(true);
            place = String.format("%d [slot %d]", tree, alert.getMessageParam3());
        }
        else {
            alert.setSourceId(pon.getId());
            alert.setSourceIp(pon.getIpAddress());
            alert.setSourceName(pon.getName());
            alert.setSourceType(pon.getFullType());
            place = Integer.toString(tree);
        }

        alert.setAlertType(AlertType.DIAGNOSTIC);
        alert.setCode("alert");
        alert.setCreateDate(new Date());
        alert.setMessageParam1(tree);
        alert.setMeanParam1(true);
        alert.setMessageParam2(counter);
        alert.setMessageDescription(place);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        // The clear alert names the alarm OID as its norm OID, which links it to the LOSS_OF_TRUNK
        // alert it clears.
        if(!ok){
            alert.setPriority(EventPriority.CRITICAL);
            alert.setMessageOID(EmsSystemOids.cyberixEmsLossPonLinkAlarm.toString());
            alert.setSubcode("LOSS_OF_TRUNK");
            alert.setAlarmFlag(1);
        }
        else {
            alert.setPriority(EventPriority.CLEAR);
            alert.setMessageOID(EmsSystemOids.cyberixEmsLossPonLinkOk.toString());
            alert.setNormOid(EmsSystemOids.cyberixEmsLossPonLinkAlarm.toString());
            alert.setSubcode("UP_OF_TRUNK");
            alert.setAlarmFlag(0);
        }

        return alert;

    }

    private void internalHandleAlert(SnmpAlert alert, boolean ok)  throws CyberixException {

        PLC8Obj slotObj = null;
        int tree;
        int slotIndex = -1;
        boolean isSlts = false;

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(alert.getSourceId());
        if(snmpObj == null){
            LogWriter.alert.debug("Object not found: id=%d ip=%s", alert.getSourceId(), alert.getSourceIp());
            return;
        }

        if(!(snmpObj instanceof PonObj)){
            LogWriter.alert.debug("Object %s:%s is not PON device", snmpObj.getType(), snmpObj.getName());
            return;
        }

        PonObj ponObj = (PonObj)snmpObj;

        if(!ponObj.isLossOfTrunkPonCableHandle()){
            LogWriter.alert.debug("Object %s:%s is not available for LossOfTrunkPonCable checking", snmpObj.getType(), snmpObj.getName());
            return;
        }

        // For an MA4000, the trap's messageParam3 plus one is passed to getSlot, so index 0 gives
        // slot 1; anything other than a PLC8Obj in that slot stops processing.
        if(ponObj instanceof MA4000Obj){
            isSlts = true;
            slotIndex = alert.getMessageParam3();
            SnmpObj slot = ((MA4000Obj)ponObj).getSlot(slotIndex + 1);
            if(slot != null && slot instanceof PLC8Obj){
                slotObj = (PLC8Obj)slot;
            } else {
                LogWriter.alert.debug("Can't get valid PLC obj for %s slot %d", ponObj.getName(), slotIndex);
                return;
            }
        }

        tree = alert.getMessageParam1();

        // For LTP8X link up and down traps, port numbers 1 to 8 in messageParam1 are shifted to
        // trees 0 to 7, so port 3 becomes tree 2; 0, negative values and 9 or above are rejected.
        // Other traps use messageParam1 as the tree unchanged.
        if( (alert.getMessageOID().equals(SNMP_IF_DOWN_OID)
                || alert.getMessageOID().equals(SNMP_IF_UP_OID))
                && ponObj.getFullType().equals("LTP8X")){
            if(alert.getMessageParam1() >= 9 || alert.getMessageParam1() <= 0){
                LogWriter.alert.debug("LTP8X not valid port %d", alert.getMessageParam1());
                return;
            }
            tree = alert.getMessageParam1() - 1;
        }

        // An alarm is raised only when the device is synchronised and its last sync falls within
        // CACHED_TIMEOUT, so the ONT counts are recent; recoveries go through without these
        // checks.
        if(!ok){
            if(ponObj.isSyncStatus()){
                LogWriter.alert.debug("PON object %s:%s sync status is TRUE.", ponObj.getFullType(), ponObj.getName());
                if(!isTimeExpired(ponObj.getLastSyncDate())){
                    if(!isSlts){
                        handleObjectConfig(ponObj, tree, ok, null);
                    }
                    else {
                        handleObjectConfig(slotObj, tree, ok, ponObj);
                    }
                }
                else {
                    LogWriter.alert.debug("PON object %s:%s sync status is TRUE, time expired.",
                            ponObj.getFullType(), ponObj.getName());
                }
            }
            else {
                LogWriter.alert.debug("PON object %s:%s sync status is FALSE.", ponObj.getFullType(), ponObj.getName());
            }
        }
        else {
            if(!isSlts){
                handleObjectConfig(ponObj, tree, ok, null);
            }
            else {
                handleObjectConfig(slotObj, tree, ok, ponObj);
            }
        }


    }

}
