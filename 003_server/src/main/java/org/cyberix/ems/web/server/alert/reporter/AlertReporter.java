/*
 * Holds the active alerts for each device in memory and pushes summaries of them to the GUI
 * through AlertDispatcher. Queued AlertReportObj items arrive in handle: alert sets are merged
 * into the devices map, and send-all requests trigger sendReport for one tree object. Each device
 * whose alerts change has its id added to changedIds, and the GuiSender thread drains that queue
 * every five seconds into one SendChangeAlert. That thread also drops SnmpAlerts whose lifetime
 * has passed. Alerts removed by normalizer keys can be handed to AlertAutoFinishDateUpdater so
 * their finish is written to the database.
 */
package org.cyberix.ems.web.server.alert.reporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.ActiveAlertsCount;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.alert.AlertCollectionObj;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.AlertsInfoForGui;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SendChangeAlert;
import org.cyberix.ems.web.common.alert.ShortAlertInfo;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.TrapRule;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;

/**
 * Contains active alerts. Available 'active ALERTS->SNMP'. Use devices list.
 * 
 *
 */
public final class AlertReporter extends ObjectHandler<AlertReportObj> implements ICacheStats{

    //Max packet size picked from the queue.
    private static final int MAX_QUEUE_PACKET_SIZE = 500;

    private static final int MIN_ALERTS_TO_GUI = 5000;

    /**
     * A single eagerly built instance, so the constructor below runs when the class is loaded and
     * needs the server's system module to exist by then.
     */
    private static AlertReporter ourInstance = new AlertReporter();

    //Main data container.
    private final ConcurrentHashMap<Integer, AlertCollectionObj> devices;
    /**
     * Device ids changed since GuiSender last sent; GuiSender takes each id off as it builds a send.
     */
    private final ConcurrentLinkedQueue<Integer> changedIds;
    /**
     * Stays null if the constructor returns early because the system module is missing.
     */
    private GuiSender guiSender = null;


    /**
     * Comes from SystemConfig and decides whether processAlerts collects auto-closed alerts and
     * whether the updater exists.
     */
    private boolean saveFinishDateAuto = false;
    private AlertAutoFinishDateUpdater autoFinishDateUpdater = null;

    private AlertReporter() {
        devices = new ConcurrentHashMap<>();
        changedIds = new ConcurrentLinkedQueue<>();

        setTitle("AlertReporter");
        setSubTitle("'Active alerts' manager");
        setMaxPickSize(MAX_QUEUE_PACKET_SIZE);
        // Caps this handler's queue at 10000 items, and the updater's queue below gets the same
        // cap.
        setMaxSize(10000);

        ServerModule module = Server.getInstance().getModule("system");
        // Without the system module the constructor stops here, so neither GuiSender nor the
        // updater is built, and startHandler and getAdditionalInfo treat both as not running.
        if (!(module instanceof SystemServerModule)) {
            LogWriter.db.error(Convert.moduleAccessError("system"));
            return;
        }
        SystemConfig config = (SystemConfig)module.getConfig();
        if(config != null){
            saveFinishDateAuto = config.isAlertsSaveFinishDateAuto();
        }

        guiSender = new GuiSender();

        if(saveFinishDateAuto){
            autoFinishDateUpdater = new AlertAutoFinishDateUpdater();
            autoFinishDateUpdater.setMaxSize(10000);
        }
    }

    public static AlertReporter getInstance() {
        return ourInstance;
    }

    /**
     * Imported alerts/messages Handler.
     * Take received objects and save it to inside container.
     */
    @Override
    protected void handle(List<AlertReportObj> objects) throws CyberixException {
        if (objects == null || objects.isEmpty())
            return;

        // Items are handled in queue order, so a send-all request sees every alert merged by
        // earlier items in the same batch.
        for (AlertReportObj obj : objects) {
            if(obj.isStartSendAll()){
                sendReport(obj.getTreeObjId());
                continue;
            }

            processAlerts(obj.getAlerts());
        }
    }

    /**
     * Add/Set object id to change list.
     * Method need for storing info about changes objects and send id to GUI
     */
    private void setChanged(int id){
        // Keeps each id queued once until GuiSender takes it off the list.
        if (!changedIds.contains(id))
            changedIds.add(id);
    }

    /**
     * Adds each valid OidAlert to its device's map, then removes the alerts its normalizer keys
     * point to. A new alert with the same key replaces the stored one but keeps the stored
     * birthday, so lifetime is counted from the first time the alert was seen. The autoClosed list
     * exists only when auto finish dates are enabled.
     */
    private void processAlerts(Collection<AlertCyberix> objects) {
        //Filtrate 'OidAlert' object instance and missing MessageOID.
        ArrayList<AlertCyberix> autoClosed = null;
        if(saveFinishDateAuto) {
            autoClosed = new ArrayList<>();
        }
        for (AlertCyberix alert : objects) {
            try {
                if (alert instanceof OidAlert) {
                    OidAlert oidAlert = (OidAlert) alert;

                    int id = oidAlert.getSourceId();
                    // Source ids below 1 and message OIDs that are missing or malformed cause the
                    // alert to be skipped with a warning, so no device entry is created for them.
                    if (id < 1 || oidAlert.getMessageOID() == null || !isValidOid(oidAlert.getMessageOID())) {
                        LogWriter.l.warn("[ACTIVE_ALERT] Invalid params on '%s' id=%d; oid=%s", alert.getMessage(), id, oidAlert.getMessageOID());
                        continue;
                    }

                    // putIfAbsent keeps the first collection if another thread adds one between
                    // the check and the put, and the get that follows then returns whichever
                    // collection won.
                    if (!devices.containsKey(id))
                        devices.putIfAbsent(id, new AlertCollectionObj(id, oidAlert.getSourceIp()));

                    final AlertCollectionObj obj = devices.get(id);
                    AlertKey key = oidAlert.getAlertKey();

                    // INFO, CLEAR and always-closed alerts are not stored, but their normalizer
                    // keys below still clear other alerts on the device.
                    if(isAllowStoreToAlertReporter(alert)) {
                        if (obj.containsKey(key)) {
                            OidAlert sAlert = (OidAlert) obj.get(key);
                            oidAlert.setBirthday(sAlert.getBirthday());
                        }

                        obj.put(key, oidAlert);
                        setChanged(id);
                    }

                    // обработка нормализаторов
                    if (oidAlert.getNormOids() == null || oidAlert.getNormOids().isEmpty())
                        continue;
                    // Each normalizer key removes the matching active alert on the same device.
                    // The removed alert is marked with this alert's id as its finish source and
                    // queued so its finish date is written.
                    Set<AlertKey> keys = oidAlert.getNormAlertKeys();
                    for(AlertKey nKey : keys){
                        AlertCyberix prev = obj.remove(nKey);
                        if(prev != null){
                            setChanged(id);
                            if(saveFinishDateAuto){
                                if(prev instanceof SnmpAlert){
                                    SnmpAlert sAlert = (SnmpAlert)prev;
                                    sAlert.setFinishedSource(Long.toString(alert.getId()));
                                }
                                autoClosed.add(prev);
                            }
                        }
                    }
                } else {
                    LogWriter.db.error("[ACTIVE_ALERT] Alert =  %s , does not have OID", alert);
                }
            } catch (Exception exc) {
                LogWriter.db.error("Error on handle alert = " + alert, exc);
            }
        }

        // All auto-closed alerts from the whole batch are published together, and only when at
        // least one was removed.
        if(autoFinishDateUpdater != null && autoClosed != null && !autoClosed.isEmpty()){
            LogWriter.l.debug("[ACTIVE_ALERT] autoClosed = %s", autoClosed);
            autoFinishDateUpdater.publish(autoClosed);
        }

    }

    /**
     * The method for validation INPUT parameter.
     */
    private Boolean isValidOid(String oid) {
        String regExpOid = "^([1-9][0-9]{0,10}|0)(\\.([1-9][0-9]{0,10}|0)){3,20}$";
        return oid != null && oid.matches(regExpOid);
    }

    /**
     * Criteria for exclude alert from processing.
     * Exclude alerts:
     *  - with INFO and CLEAR priority only,
     *  - NULL alert,
     *  - NULL priority,
     *  - alerts that do not autoclose when processed (SnmpAlert.alwaysClosedFlag == true).
     */
    private boolean isAllowStoreToAlertReporter(AlertCyberix alert){
        // The checks below run in order, and an SnmpAlert that passes all the priority checks is
        // stored only when its always-closed flag is false.
        if(alert == null)
            return false;

        if(alert.getPriority() == null)
            return false;

        if(alert.getPriority() == EventPriority.INFO)
            return false;

        if(alert.getPriority() == EventPriority.CLEAR)
            return false;

        if(alert instanceof SnmpAlert){
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            return !snmpAlert.isAlwaysClosedFlag();
        }

        return true;
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {

    }


    @Override
    public void setProperties(Properties props) {
    }

    /**
     * Get all stored alert for a device.
     */
    public Collection<AlertCyberix> getAlertsForObj(int objId) {
        // Returns the device's live values view, or null when the device has never had an entry.
        // An existing device whose alerts have all been removed gives an empty collection instead.
        Collection<AlertCyberix> ret;
        if (devices.containsKey(objId)) {
            ret = devices.get(objId).values();
        }
        else {
            LogWriter.db.debug("AlertReporter contains no events for that device.");
            ret = null;
        }
        return ret;
    }

    /**
     * Get specific alert for device.
     */
    public AlertCyberix getAlertByKeyForObj(int objId, AlertKey alertKey) {
        AlertCyberix ret;
        if (devices.containsKey(objId)) {
            ret = devices.get(objId).get(alertKey);
        }
        else {
            LogWriter.db.debug("AlertReporter contains no events for that device.");
            ret = null;
        }
        return ret;
    }

    /**
     * This method check up alerts for lifetime.
     */
    private void checkAlertsForLifeTime() {
        // Only SnmpAlerts with autoClose set can expire. Elapsed time is cut to whole minutes and
        // compared with getLifeTime in minutes. For example, an alert born 90 minutes ago with a
        // lifetime of 60 is removed, but one aged 60 minutes 59 seconds gives 60, which is not
        // greater than 60, so it stays.
        for(Integer key : devices.keySet()) {
            AlertCollectionObj collectionObj = devices.get(key);
                for (AlertCyberix alert : collectionObj.values()) {
                    if ((alert instanceof SnmpAlert)) {
                        SnmpAlert snmpAlert = (SnmpAlert) alert;
                        if(snmpAlert.isAutoClose()) {
                            int lifeTime = snmpAlert.getLifeTime();
                            Date birthday = snmpAlert.getBirthday();
                            Date currentDate = new Date();
                            if ((currentDate.getTime() - birthday.getTime()) / 60000 > lifeTime) {
                                collectionObj.values().remove(snmpAlert);
                            }
                        }
                    }
                }
        }
    }

    /**
     * This method must be used to send a specific message according to one position of tree.
     * @param key treeid device id in tree
     * @return Concurrent List of Alerts Info For Gui
     */
    private ConcurrentHashMap<Integer, AlertsInfoForGui> getAlertOnPriorities(Integer key) {
        // Wraps a single device's summary in a map keyed by its id, which is the shape
        // createSendChangeAlert expects.
        ConcurrentHashMap<Integer, AlertsInfoForGui> info = new ConcurrentHashMap<>();
        AlertsInfoForGui alertsInfoForGui = getPriorities(key, devices.get(key));
        info.put(key, alertsInfoForGui);
        return info;
    }

    /**
     * This method must be used to send a specific message according to several tree positions.
     * @return Concurrent List of Alerts Info For Gui
     */
    private ConcurrentHashMap<Integer, AlertsInfoForGui> getAlertsOnPriorities() {
        ConcurrentHashMap<Integer, AlertsInfoForGui> info = new ConcurrentHashMap<>();
            Integer key;
            // poll takes each id off the queue, so changes are reported once and ids that
            // setChanged adds during the drain are picked up either in this pass or the next one.
            while((key = changedIds.poll()) != null) {
                AlertsInfoForGui infoForDevice = getPriorities(key, devices.get(key));
                info.put(key, infoForDevice);
        }
        return info;
    }

    /**
     * This method make short info for alerts.
     * @param deviceId   id in tree for filter
     * @param alertCollection map with alerts
     * @return Info for Gui with short alert and alertCount
     */
    private AlertsInfoForGui getPriorities(int deviceId, AlertCollectionObj alertCollection) {
        // Builds two things at once: short entries for alerts whose status is still NEW, and
        // counts of every stored alert by priority. Priority number 30 counts as warning, 40 as
        // minor, 50 as major and 60 as critical, and any other number is left out of the counts.
        int warning = 0;
        int minor = 0;
        int major = 0;
        int critical = 0;
        ConcurrentLinkedQueue<ShortAlertInfo> alertsInfo = new ConcurrentLinkedQueue<>();
        for (AlertCyberix alert : alertCollection.values()) {
            if (alert.getStatus().equals(AlertState.NEW)) {
                ShortAlertInfo alertInfo = new ShortAlertInfo(alert.getPriority(), alert.getId(), deviceId);
                alertsInfo.add(alertInfo);
            }
            EventPriority eventPriority = alert.getPriority();
            switch (eventPriority.getNumber()) {
                case 30:
                    warning++;
                    break;
                case 40:
                    minor++;
                    break;
                case 50:
                    major++;
                    break;
                case 60:
                    critical++;
                    break;
            }
        }
        ActiveAlertsCount alertsCount = new ActiveAlertsCount(warning, minor, major, critical);
        AlertsInfoForGui alertsInfoForGui = new AlertsInfoForGui(alertsInfo, alertsCount);
        return alertsInfoForGui;
    }

    /**
     * Gui change alert. Any data for send to GUI - put to this object.
     */
    public AlertCyberix createSendChangeAlert(ConcurrentHashMap<Integer, AlertsInfoForGui> alertsInfo) {
        // Wraps the per-device summaries in a system alert with subcode ALERT_LIST, and
        // AlertDispatcher carries it to the GUI.
        SendChangeAlert alert = new SendChangeAlert(alertsInfo);
        alert.setSourceId(1);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setSubcode("ALERT_LIST");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        return alert;
    }


    /**
     * Send to Gui all active alerts.
     */
    private void sendReport(int treeId){
        // An SnmpObj reports only itself. A DbObj reports itself and all of its descendants, and
        // only devices that hold at least one alert get an entry. Any other object type, or an
        // unknown id, publishes a change alert with an empty map.
        ConcurrentHashMap<Integer, AlertsInfoForGui>  info = new ConcurrentHashMap<>();
        TreeObj treeObj = TreeContainer.getInstance().getObjectById(treeId);
        if (treeObj instanceof SnmpObj) {
            Collection<AlertCyberix> tmp = getAlertsForObj(treeId);
            if (tmp != null && !tmp.isEmpty()) {
                info.putAll(getAlertOnPriorities(treeId));
            }
        } else if (treeObj instanceof DbObj) {
            Collection<AlertCyberix> node = AlertReporter.getInstance().getAlertsForObj(treeId);
            if (node != null && !node.isEmpty()) {
                info.putAll(getAlertOnPriorities(treeId));
            }

            //pack and shares
            for(TreeObj child : CommonTreeObjTools.getAllChildrens(treeObj)) {
                int id = child.getId();
                Collection<AlertCyberix> tmp = AlertReporter.getInstance().getAlertsForObj(id);
                if (tmp != null && !tmp.isEmpty()) {
                    info.putAll(getAlertOnPriorities(id));
                }
            }
        }
        AlertCyberix changeAlert = createSendChangeAlert(info);
        LogWriter.l.debug("[ACTIVE_ALERT]  sendReport. changeAlert = %s", changeAlert);
        AlertDispatcher.getInstance().publish(changeAlert);
    }

    /**
     * Every {@value GuiSender#CHANGES_CHECK_DELAY_MS} milliseconds (default 5 sec.)
     * check alerts for change. If alerts exits, create 'SendChangeAlert' and send to Gui.
     */
    private class GuiSender extends Thread {

        /**
         * Fixed gap between passes, so a change can reach the GUI up to about five seconds after
         * it is stored.
         */
        private static final int CHANGES_CHECK_DELAY_MS = 5000;

        /**
         * count is the number of change alerts published, and alerts adds up the count sizes from
         * each summary sent. getInfo and getGuiSendedAlertCount read both.
         */
        private long count = 0;
        private long alerts = 0;

        private GuiSender() {
            super("AlertGuiReporter");
        }

        @Override
        public void run() {
            while (isStarted()) {
                // Expiry runs on every pass, even when no device is queued as changed, and the
                // alerts it removes do not queue their device for a GUI update.
                checkAlertsForLifeTime();
                if(!changedIds.isEmpty()) {
                    ConcurrentHashMap<Integer, AlertsInfoForGui> alertsInfo = getAlertsOnPriorities();
                    for(AlertsInfoForGui info : alertsInfo.values()){
                        this.alerts += info.getAlertsCount().size();
                    }
                    AlertCyberix changeAlert = createSendChangeAlert(alertsInfo);
                    AlertDispatcher.getInstance().publish(changeAlert);
                    count++;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(CHANGES_CHECK_DELAY_MS);
                } catch (InterruptedException inExc) {
                    LogWriter.l.error("Sleep error.", inExc);
                }
            }
        }

        public String getInfo(){
            return "\n\tSending to GUI\t\t: " + count + " (total alerts = "+alerts+").";
        }
    }

    @Override
    public void startHandler() {
        // Each part starts inside its own try, so a failure in one is logged and the others still
        // start.
        try{
            super.startHandler();
        }catch (Exception e){LogWriter.db.error("Start Handler Error", e);}
        try {
            if (guiSender != null) {
                guiSender.start();
            }
        }catch (Exception e){LogWriter.db.error("Start GuiSender Error", e);}
        try{
            if (autoFinishDateUpdater != null) {
                autoFinishDateUpdater.startHandler();
            }
        }catch (Exception e){LogWriter.db.error("Start AlertAutoFinishDateUpdater Error", e);}
    }

    @Override
    public void stopHandler() {
        // The updater is stopped first, then the queue handler, and last the GUI thread is
        // interrupted to cut its sleep short.
        try {
            if (autoFinishDateUpdater != null) {
                autoFinishDateUpdater.stopHandler();
            }
        }catch (Exception e){LogWriter.db.error("Stop AlertAutoFinishDateUpdater Error", e);}
        try{
            super.stopHandler();
        }catch (Exception e){LogWriter.db.error("Stop Handler Error", e);}
        try {
            if (guiSender != null) {
                guiSender.interrupt();
            }
        }catch (Exception e){LogWriter.db.error("Stop GuiSender Error", e);}
    }

    /**
     * Saves new alert's status into AlertReporter and sends current situation to GUI.
     * @param objects Collection of alerts for status changing
     * @param state New status of alarm
     * @param user User who call update method
     */
    public void changeAlertsStatusAndNotifyAll(List<AlertCyberix> objects, AlertState state, String user) {
        // Applies a status change to the stored copies of the given alerts and then sends one
        // report for each affected device. The set makes sure a device is reported once however
        // many of its alerts changed. Only OidAlerts already in the active store take part.
        HashSet<Integer> changed = new HashSet<>();
        AlertDispatcher dispatcher = AlertDispatcher.getInstance();
        Map<String, TrapRule> trapRules = dispatcher.getTrapRules();

        for (AlertCyberix alert : objects) {
            if(alert instanceof OidAlert == false)
                continue;

            OidAlert oidAlert = (OidAlert)alert;

            // The trap rule for the alert's message OID is applied to the caller's alert object
            // before the store is looked up.
            if(trapRules != null && trapRules.containsKey(oidAlert.getMessageOID())){
                TrapRule rule = trapRules.get(oidAlert.getMessageOID());
                if(rule != null)
                    rule.setMeanParamToAlert(alert);
            }

            AlertKey key = oidAlert.getAlertKey();
            if (!devices.containsKey(oidAlert.getSourceId())) {
                LogWriter.db.debug("NO device by ID for alert = %s", alert.toShortString());
                continue;
            }

            AlertCollectionObj collection = devices.get(oidAlert.getSourceId());
            if (collection == null || !collection.containsKey(key)) {
                LogWriter.db.debug("NO key '%s' in device active list!", key);
                continue;
            }

            changed.add(oidAlert.getSourceId());

            // FINISHED removes the alert from the store. Any other state updates the stored
            // instance, and PROCESSING also records the time and user on an SnmpAlert.
            if(state.equals(AlertState.FINISHED)) {
                collection.remove(key); // When alert is FINISHED, remove it from alerts Map.
            }else{
                AlertCyberix prev = collection.get(key);
                if(prev != null){
                    prev.setStatus(state);
                    if(state.equals(AlertState.PROCESSING)){
                        if(prev instanceof SnmpAlert){
                            SnmpAlert sAlert = (SnmpAlert)prev;
                            sAlert.setProcessDate(new Date());
                            sAlert.setProcessUser(user);
                        }
                    }
                }
            }

        }

        for(int id : changed)
            sendReport(id);

    }

    /**
     * Clear Alerts for device Id and type (if type is NULL - clear All alerts)
     * @param deviceId Device ID
     * @param type AlertType ro clean
     * @return int count ro removed alerts
     */
    public int clearAllAlertsForDevice(int deviceId, AlertType type){
        LogWriter.db.debug("Start with deviceId=%d, type=%s", deviceId, (type != null) ? type.name() : "null");
        int removed = 0;

        // With a null type, the count is the device's size before clear minus its size after. For
        // example, 7 alerts cleared gives 7. With a type, matching keys are collected first and
        // removed after the scan, and only keys that were really removed are counted. A report is
        // sent for any known device, even when nothing was removed.
        if(devices.containsKey(deviceId) && devices.get(deviceId) != null) {
            if(type == null){
                int size1 = devices.get(deviceId).size();
                devices.get(deviceId).clear();
                int size2 = devices.get(deviceId).size();
                removed = size1-size2;
            }else{
                ArrayList<AlertKey> removeKeys = new ArrayList<>();
                for(AlertKey key : devices.get(deviceId).keySet()) {
                    AlertCyberix alert = devices.get(deviceId).get(key);
                    if(alert == null || alert.getAlertType() == null)
                        continue;

                    if(alert.getAlertType().equals(type))
                        removeKeys.add(key);
                }

                if(!removeKeys.isEmpty()){
                    for(AlertKey key : removeKeys) {
                        AlertCyberix alert = devices.get(deviceId).remove(key);
                        if(alert != null)
                            removed++;
                    }
                }
            }
            sendReport(deviceId);
        }

        LogWriter.db.debug("Finish: %d removed", removed);

        return removed;
    }

    /**
     * Get additional info about current cash
     * @return Formated string with data.
     */
    public String getAdditionalInfo(){
        StringBuilder sb = new StringBuilder(512);
        sb.append('\n').append("\tAlerts cashe:\n");

        // The first line reports the length of the pending changed-id queue, and the next reports
        // the number of device maps, each with an estimated size in bytes.
        sb.append("\t\tDevice ID list size\t: ").append(changedIds.size()).append(" (").append(CommonTools.sizeOfObjectB(changedIds)).append(" byte)");
        sb.append("\n").append("\t\tMap ID/Alerts.list size\t: ").append(devices.size()).append(" (").append(CommonTools.sizeOfObjectB(devices)).append(" byte)");
        long icEmpty = 0;
        long icFull = 0;
        long icAll = 0;
        // Empty device maps stay in the map after their last alert is removed, which is why empty
        // and full maps are counted apart.
        for(AlertCollectionObj alertObj : devices.values()){
            icAll +=  alertObj.size();
            if(alertObj.isEmpty())
                icEmpty++;
            else
                icFull++;
        }
        sb.append("\n").append("\t\tAll alerts size\t\t: ").append(icAll);
        sb.append("\n").append("\t\tMaps empty/full\t\t: ").append(icEmpty).append("/").append(icFull);


        if(autoFinishDateUpdater == null)
            sb.append("\n").append(" - AlertAutoFinishDateUpdater - is not running.");
        else{
            sb.append("\n").append(" - AlertAutoFinishDateUpdater:\n").append(autoFinishDateUpdater.getInfo());
        }

        if(guiSender == null)
            sb.append("\n").append(" - GuiSender - is not running.");
        else{
            sb.append("\n").append(" - GuiSender:").append(guiSender.getInfo());
        }

        return sb.toString();
    }

    public boolean isContainsActiveAlert(int srcId, AlertKey alertKey){
        // Uses a single get, so a device with no entry answers false without a separate
        // containsKey call.
        AlertCollectionObj ac = devices.get(srcId);
        return ac != null && ac.containsKey(alertKey);
    }

    public long getGuiSendedAlertCount(){
        return guiSender.alerts;
    }

    public int getSize(){
        // Totals the alerts across all devices at the moment of the call, counting each device's
        // map once.
        return devices.values().stream().mapToInt(AlertCollectionObj::size).sum();
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        // An anonymous ArrayList with an instance initializer, holding one entry for each of the
        // two shared containers.
        return new ArrayList<CacheStatInfo>(2) {{
            add(new CacheStatInfo("devices", devices));
            add(new CacheStatInfo("changedIds", changedIds));
        }};
    }
}
