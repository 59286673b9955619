/*
 * Registers generic access points and holds the ones still being initialized. handle takes each
 * batch of GenericApInfo objects and drops any with empty fields, a cell that already exists in
 * access storage, or an equal entry already in apMap. Each remaining AP is put in apMap under its
 * UID, given init parameters from the rule for its domain, added to the tree, stored as an
 * ADD_CELL command and handed to an asynchronous init process. Every status change goes through
 * updateInitStatus, which drops entries whose new status is not a store status. A background
 * thread also evicts entries that are not stored or were last detected too long ago. The lazily
 * created singleton opens a session for its own monitor user, which stopHandler deletes.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import com.google.common.base.Strings;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.system.initRules.InitKeyType;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApFunction;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApInfo;
import org.cyberix.ems.web.common.module.wireless.generic.GenericAp;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.access.AccessObjStoreCmd;
import org.cyberix.ems.web.server.db.access.AccessObjectStorage;
import org.cyberix.ems.web.server.db.access.AccessObjectType;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.UserTools;

/**
 * This class is an entry point for GenericAp registrations. Also it is used as
 * repo of all registered GenericAP's.
 */
public class GenericContainer extends ObjectHandler<GenericApInfo> implements ICacheStats {

    /**
     * Messages logged when an AP is rejected or its initialization throws.
     */
    private static final String GENERIC_AP_INFO_DOES_NOT_EXIST = "No Generic AP found for this function";
    private static final String GENERIC_AP_BAD_FIELDS = "Generic AP has nullable or empty fields";
    private static final String GENERIC_ALREADY_EXIST = "Generic AP already exist";
    private static final String GENERIC_ALREADY_PRESENT_IN_QUEUE = "Generic AP already present in queue";
    private static final String GENERIC_CREATE_FAILURE = "Error while creating generic AP ";

    /**
     * Shared storage used both to look up existing cells and to apply registration commands.
     */
    private static final AccessObjectStorage accessObjectStorage = AccessObjectStorage.getInstance();
    private static final String AP_CONTAINER = "GenericContainer";

    static final String DETECTOR_SERVICE_NAME = "Generic AP registrator";
    static final String INIT_SERVICE_NAME = "Generic AP initialization";

    /**
     * APs in progress keyed by UID. Entries are added only in handleGenericApInfo and leave
     * through updateInitStatus or the LastDetectChecker thread.
     */
    private final ConcurrentHashMap<Long, GenericApInfo> apMap = new ConcurrentHashMap<>();
    private final AtomicLong initCounter = new AtomicLong(0);
    /**
     * Only reported through getCacheStats in this class.
     */
    private final Map<String, APComment> apCommentsByMAC = new ConcurrentHashMap<>();
    private final LastDetectChecker lastDetectChecker;
    private final String initSessionId;
    private final User initUser;

    private final AtomicLong initSuccess = new AtomicLong(0);
    private final AtomicLong updateNas = new AtomicLong(0);
    private final AtomicLong initError = new AtomicLong(0);
    private final AtomicLong autoRun = new AtomicLong(0);
    private final AtomicLong autoError = new AtomicLong(0);
    /**
     * Static cache of cells already known to exist, so it is shared by every instance. It only
     * gains a cell after a positive storage lookup and only loses one through removeCellFromCache.
     */
    private static final Set<String> cellSet = new HashSet<>();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed container.
     */
    private volatile static GenericContainer instance;

    private GenericContainer() {
        setName(AP_CONTAINER);
        setTitle(AP_CONTAINER);
        setSubTitle(DETECTOR_SERVICE_NAME);
        setMaxSize(10000);

        lastDetectChecker = new LastDetectChecker();
        // This session id and monitor user are passed to the tree insert and to every init process
        // created here.
        initSessionId = UserTools.createSessionId(INIT_SERVICE_NAME, "emsserver");
        initUser = UserTools.createMonitorUser(INIT_SERVICE_NAME);
        // A failed session registration is only logged, so construction still completes.
        try {
            UserSessionManager.getInstance().addSession(initSessionId, INIT_SERVICE_NAME,
                    "emsserver", initUser, EmsSessionType.HANDLERS, LogWriter.l);
        } catch (Exception exc) {
            LogWriter.l.error("Add session error for: " + INIT_SERVICE_NAME, exc);
        }
        try {
            // Rules are reread up front so that later domain lookups in
            // searchInitLinkForGenericApDomain see current rules. A failure is logged and does not
            // stop construction.
            InitRulesStorage.getInstance().rereadRules();
        } catch (CyberixException exc) {
            LogWriter.l.error("Error while reread rules.", exc);
        }
    }

    /**
     * Return singleton Instance
     *
     * @return GenericContainer
     */
    public static GenericContainer getInstance() {
        // Double-checked locking
        GenericContainer localInstance = instance;
        // The volatile field is read once into a local variable, so initialized callers pay no
        // lock. The second check inside the lock stops two racing threads from both constructing
        // an instance.
        if (localInstance == null) {
            synchronized (GenericContainer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new GenericContainer();
                }
            }
        }
        return localInstance;
    }

    /**
     * These base-class hooks do nothing here, because failures of single APs are caught and
     * counted in handleGenericApInfo.
     */
    protected void handleEmpty() {

    }

    protected void waitRunning() {

    }

    protected void handleError(Exception exc) {

    }

    /**
     * A null or empty batch returns at once without logging. The count includes APs whose
     * initialization later failed inside handleGenericApInfo. For example, with three APs where
     * one has an empty domain and one throws during the tree insert, the log reports 2 while
     * initError grows by 2.
     */
    protected void handle(List<GenericApInfo> objects) throws CyberixException {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        long count = 0;
        for (GenericApInfo genericApInfo : objects) {
            if (readyForInitialize(genericApInfo)) {
                handleGenericApInfo(genericApInfo);
                count++;
            } else {
                addApFail();
            }
        }
        LogWriter.l.info(count + " Generic AP's initialized");
    }

    /**
     * Check concurrent checks for equality
     *
     * @param genericApInfo object that required to be handled.
     * @return true - if object equal hasn't duplicate's
     */
    public boolean readyForInitialize(GenericApInfo genericApInfo) {
        // A null entry fails before any status update, since it has no UID.
        if (genericApInfo == null) {
            LogWriter.l.error(GENERIC_AP_INFO_DOES_NOT_EXIST);
            return false;
        }
        long uid = genericApInfo.getUid();
        if (!checkGenericApFields(genericApInfo)) {
            LogWriter.l.error(GENERIC_AP_BAD_FIELDS);
            // updateInitStatus acts only if this UID is already in apMap, so a new AP that is
            // rejected here leaves no trace in the map.
            updateInitStatus(uid, ApInitStatus.NONE);
            return false;
        }
        if (isGenericApAlreadyExist(genericApInfo.getCell())) {
            LogWriter.l.error(GENERIC_ALREADY_EXIST);
            updateInitStatus(uid, ApInitStatus.NONE);
            return false;
        }
        // Uses equals over all queued values, a linear scan, to catch an equal AP that is still in
        // progress.
        if (apMap.containsValue(genericApInfo)) {
            LogWriter.l.error(GENERIC_ALREADY_PRESENT_IN_QUEUE);
            updateInitStatus(uid, ApInitStatus.NONE);
            return false;
        }
        return true;
    }

    /**
     * Check GenericAp on duplicates.
     *
     * @param cell is GenericAp's cell
     * @return true - if GenericAp already exist.
     */
    public boolean isGenericApAlreadyExist(String cell) {
        // Only positive results are cached. A cell with no id, or an id of 1 or less, is queried
        // from storage again on every call. For example, getIdByCell returning 1 gives false and
        // caches nothing, while 42 gives true and caches the cell.
        if (!cellSet.contains(cell)) {
            Long selectedId = accessObjectStorage.getIdByCell(cell);
            if (selectedId != null && selectedId > 1) {
                cellSet.add(cell);
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean checkGenericApFields(GenericApInfo genericApInfo) {
        // Guava's isNullOrEmpty rejects only null and "", so whitespace-only values pass.
        return genericApInfo != null &&
               !Strings.isNullOrEmpty(genericApInfo.getCell()) &&
               !Strings.isNullOrEmpty(genericApInfo.getDomain()) &&
               !Strings.isNullOrEmpty(genericApInfo.getHex())    &&
               !Strings.isNullOrEmpty(genericApInfo.getNasMac());
    }

    private GenericApInfo handleGenericApInfo(GenericApInfo genericApInfo) {
        long uid = genericApInfo.getUid();
        try {
            // The entry must be in apMap before the status update, because updateInitStatus
            // ignores unknown UIDs. With putIfAbsent, an earlier entry with the same UID is kept
            // and it is that entry whose status changes.
            apMap.putIfAbsent(uid, genericApInfo);
            updateInitStatus(uid, ApInitStatus.IN_PROGRESS);
            // Any exception from the chain, not only CyberixException, marks the AP FAILED, counts
            // it and makes the method return null.
            initializeGenericAp(genericApInfo);
            updateInitStatus(uid, ApInitStatus.SUCCESSFUL);
            return genericApInfo;

        } catch (Exception exc) {
            updateInitStatus(uid, ApInitStatus.FAILED);
            addApFail();
            LogWriter.l.error(Convert.concatObj(GENERIC_CREATE_FAILURE, genericApInfo.getCell(), ": ", exc.getMessage()));
            return null;
        }
    }

    /**
     * Initialize GenericAp, async add and start it's process.
     * @param genericApInfo is a generic AP object, that contains all needful info.
     * @throws CyberixException
     */
    public void initializeGenericAp(GenericApInfo genericApInfo) throws CyberixException {
        // Each step feeds the next: the parameters shape the tree object, its id keys the storage
        // command, and the process starts last. Success is counted only when every step returns
        // normally.
        CyberixParams params = searchInitLinkForGenericAp(genericApInfo);
        int objectId = addGenericApToTree(genericApInfo, params);
        AccessObjStoreCmd accessObjStoreCmd = getAccessObjStorage(objectId, genericApInfo);
        storeToAccessStorage(accessObjStoreCmd);
        createProcess(genericApInfo);
        addApInit();
    }

    /**
     * Searches params from parent InitLinks.
     * @param genericApInfo object that consists Init AP properties.
     * @return CyberixParams object which contains init parameters.
     * @throws MessageException
     */
    private CyberixParams searchInitLinkForGenericAp(GenericApInfo genericApInfo) throws MessageException {
        String domain = genericApInfo.getDomain();
        CyberixPair<InitRuleKey, CyberixParams> ruleWithParams =
                InitRulesStorage.getInstance().searchInitRuleForGenericApDomain(domain);
        // With no rule for the domain, initialization fails with a message built from the LOCATION
        // key type.
        if (ruleWithParams == null) {
            throw new MessageException(SystemLanguageLabel.InitLinkNotFoundByInitLinkKeys
                    .getNameFormat(InitKeyType.LOCATION.getName()));
        }
        return ruleWithParams.getParam2();
    }

    /**
     * Add GenericAp vertex into tree.
     * @param genericApInfo is a generic AP object, that contains all needful info.
     * @param params which contains each init parameters.
     * @throws CyberixException
     */
    private int addGenericApToTree(GenericApInfo genericApInfo, CyberixParams params) throws CyberixException {
        // After ApInitProcess inserts the object, the id is looked up again in TreeContainer. If
        // the result is not a GenericAp, a MessageException is thrown.
        CyberixObj cyberixObj = ApInitProcess.addGenericApToTree(genericApInfo, initUser, initSessionId, params);
        int objectId = cyberixObj.getId();
        TreeObj obj = TreeContainer.getInstance().getObjectById(objectId);
        if (!(obj instanceof GenericAp)) {
            throw new MessageException(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(cyberixObj.getId()));
        }
        return objectId;
    }

    /**
     * Create Storage for AccessContainer.
     * Needed info: objectId, property "Cell" and property "NasMac".
     * @param objectId - identificator for GenericAp, that was registered in Tree.
     * @param genericApInfo is a generic AP object, that contains all needful info.
     * @return new AccessObjStoreCmd with needful properties.
     */
    private  AccessObjStoreCmd getAccessObjStorage(int objectId, GenericApInfo genericApInfo) {
        // For ids below 1 this returns null instead of a command.
        if (objectId < 1) {
            return null;
        }
        PropItem cellProp = new PropItem("Cell", genericApInfo.getCell());
        PropItem nasMacProp = new PropItem("NasMac", genericApInfo.getNasMac());
        // Only the cell and NAS MAC are recorded, tagged with the REGISTER_GENERIC_AP action name.
        return new AccessObjStoreCmd(objectId, AccessObjectType.ADD_CELL, WpAction.REGISTER_GENERIC_AP.name(),
                cellProp, nasMacProp);
    }

    /**
     * Putting info about GenericAp in AccessStorage.
     * @param accessObjStoreCmd command to store
     * @throws CyberixException
     */
    private void storeToAccessStorage(AccessObjStoreCmd accessObjStoreCmd) throws CyberixException {
        // The single command is wrapped in a one-element list because applyCommands takes a list.
        accessObjectStorage.applyCommands(Collections.singletonList(accessObjStoreCmd));
    }

    private void createProcess(GenericApInfo genericApInfo) throws CyberixException {
        // initializeGenericAp counts a success as soon as addProcess returns.
        AsyncProcessManager.getInstance().addProcess(getProcess(genericApInfo), 4);
    }

    private GenericApInitProcess getProcess(GenericApInfo genericApInfo) {
        GenericApFunction genericApFunction = new GenericApFunction(genericApInfo);
        // The process runs under this container's own init user and session, not the caller's.
        return new GenericApInitProcess(initUser, initSessionId, genericApInfo.getCell(), genericApFunction);
    }

    /** stats */
    public long getTotalRegisteredGenericAp() {
        return initSuccess.get();
    }

    public long getTotalApInitError() {
        return initError.get();
    }

    public long getTotalUpdatedNasMac() {
        return updateNas.get();
    }

    /**
     * Called from outside this class to count NAS MAC updates.
     */
    public void addUpdatedNas() {
        updateNas.incrementAndGet();
    }

    public void addApInit() {
        initSuccess.incrementAndGet();
    }

    public void addApFail() {
        initError.incrementAndGet();
    }

    public List<GenericApInfo> searchAPList(FieldFilterManager filterManager, Role role) {
        // filterManager must not be null, since its toString is called here. The role is only
        // logged and does not narrow the result.
        LogWriter.l.debug("Start. Filter manager: %s, roleDomain: %s", filterManager.toString(), role);
        FieldFilter fieldFilter = filterManager.getFilter("Memory-Google");
        // Only a String value for the "Memory-Google" filter is used. It is compiled as a
        // case-insensitive regular expression, so an invalid expression throws
        // PatternSyntaxException. For any other value, or with no such filter, every queued AP is
        // returned.
        if (fieldFilter != null && fieldFilter.getValue() instanceof String) {
            String value = (String) fieldFilter.getValue();
            Pattern pattern = Pattern.compile(value, Pattern.CASE_INSENSITIVE);
            return apMap.values().stream().filter((v) -> v.matches(pattern)).collect(Collectors.toList());
        } else {
            // The copy keeps later map changes from affecting the returned list.
            return new ArrayList<>(apMap.values());
        }
    }

    /**
     * Publish only GenericApInfo objects that are not in the container yet.
     *
     * @param genericApInfos collection for initialize.
     */
    @Override
    public void publish(Collection<GenericApInfo> genericApInfos) {
        // Items dropped here are the ones already in apMap. Two equal items in one published
        // collection both pass, and readyForInitialize checks apMap again when the batch is
        // handled.
        super.publish(genericApInfos.stream().filter(this::canPublish).collect(Collectors.toList()));
    }

    /**
     * Check that GenericApInfo isn't in current container already.
     *
     * @param genericApInfo that must be checked.
     * @return true, if can publish, else - false.
     */
    private boolean canPublish(GenericApInfo genericApInfo) {
        return !apMap.containsValue(genericApInfo);
    }

    /**
     * The properties are ignored.
     */
    public void setProperties(Properties props) {

    }

    @Override
    public void startHandler() {
        try {
            // A failed base start is only logged, so the checker thread is still started.
            super.startHandler();
        } catch (Exception e) {
            LogWriter.db.error("Start Handler Error : " + e, e);
        }
        try {
            if (lastDetectChecker != null) {
                // A Thread can be started only once. Calling this a second time throws
                // IllegalThreadStateException, which is caught and logged.
                lastDetectChecker.start();
            }
        } catch (Exception e) {
            LogWriter.db.error("Start lastDetectChecker Error : " + e, e);
        }
    }

    @Override
    public void stopHandler() {
        // Order on stop: interrupt the checker, delete the init session, then stop the base
        // handler. Failures of the first and last step are logged so the later steps still run.
        try {
            if (lastDetectChecker != null) {
                lastDetectChecker.interrupt();
            }
        } catch (Exception e) {
            LogWriter.db.error("Stop lastDetectChecker Error : " + e, e);
        }
        if (initUser != null && initSessionId != null) {
            UserSessionManager.getInstance().deleteSession(initSessionId, initUser, "emsserver",
                    "Stop handle", LogWriter.l);
        }
        try {
            super.stopHandler();
        } catch (Exception e) {
            LogWriter.db.error("Stop Handler Error : " + e, e);
        }
    }

    /**
     * The text covers only the success and failure counters and the auto-run counters, not NAS MAC
     * updates.
     */
    public String getAdditionalInfo() {
        return "\nGenericAP initialization results:" +
                "\n\t- succeed: " + initSuccess.get() +
                "\n\t- failed: " + initError.get() +
                "\nGenericAP auto-initialization:" +
                "\n\t- launched: " + autoRun.get() +
                "\n\t- error: " + autoError.get();
    }

    /**
     * Set GenericApInfo status to new AP for generic unique ID
     *
     * @param unique    must be as key for update
     * @param newStatus - new status
     */
    void updateInitStatus(Long unique, ApInitStatus newStatus) {
        // A null expected status means the entry's current status is used as the expected one.
        updateInitStatus(unique, null, newStatus);
    }

    /**
     * Update GenericApInfo initialization status with options.
     *
     * @param unique generic AP's UID, that was set as new key.
     * @param curStatus expected current status.
     * @param newStatus new status for apply.
     * @return true if new status is applied.
     */
    boolean updateInitStatus(Long unique, ApInitStatus curStatus, ApInitStatus newStatus) {
        // An unknown UID returns false and changes nothing. If an expected status is known, the
        // two-argument setStatus decides whether the change applies. If the entry has no status at
        // all, the new one is set unconditionally.
        GenericApInfo info = apMap.get(unique);
        if (info != null) {
            if (curStatus == null) {
                curStatus = info.getStatus();
            }
            boolean changed;
            if (curStatus != null) {
                changed = info.setStatus(curStatus, newStatus);
            } else {
                info.setStatus(newStatus);
                changed = true;
            }
            // A successful change to a status that is not a store status removes the entry. Later
            // updates for that UID then return false and canPublish accepts an equal AP again.
            if (changed && !newStatus.isStore()) {
                GenericApInfo r = apMap.remove(unique);
                if (r != null) {
                    LogWriter.l.debug("[UID %d] AP initialized and removed from from ApContainer: %s", unique, r);
                }
            }
            return changed;
        }
        return false;
    }

    /**
     * Thread cleaning up pendingAPs from the oldest items
     */
    private class LastDetectChecker extends Thread {
        /**
         * Delay between eviction passes.
         */
        private static final int SLEEP_SECONDS = 5;

        private LastDetectChecker() {
            super("AP Clean Thread");
        }

        @Override
        public void run() {
            int secCount;
            try {
                // The age limit is read once when the thread starts. If it cannot be read, the
                // thread ends at once and no eviction ever runs.
                ServerModule module = Server.getInstance().getModule("wirelessCommon");
                secCount = ((WirelessCommonConfig) module.getConfig()).getMaxMemoryTimeSec();
            } catch (Exception ex) {
                LogWriter.l.error("Failed to get maxMemorySec parameter from WirelessCommonConfig", ex);
                return;
            }
            // The loop ends only when sleep is interrupted. An interrupt that arrives during a
            // pass sets the thread's flag, so the next sleep throws at once.
            while (true) {
                try {
                    TimeUnit.SECONDS.sleep(SLEEP_SECONDS);
                } catch (InterruptedException e) {
                    LogWriter.l.error("LastDetectChecker interrupted", e);
                    return;
                }
                // The pass works on a snapshot so that other threads can change the map during it.
                List<GenericApInfo> values = new ArrayList<>(apMap.values());
                GenericApInfo r;
                OffsetDateTime memDate = OffsetDateTime.now();
                // Cutoff is now minus the configured seconds. With 600 seconds, an AP last
                // detected 601 seconds ago is evicted and one detected 599 seconds ago stays,
                // unless its status is not a store status.
                memDate = memDate.minusSeconds(secCount);
                for (GenericApInfo info : values) {
                    ApInitStatus status = info.getStatus();
                    if (!status.isStore() || info.getLastDetect().isBefore(memDate)) {
                        // The removal is by UID, so it returns null if another thread already
                        // removed that entry.
                        r = apMap.remove(info.getUid());
                        if (r != null) {
                            LogWriter.l.info("Remove deprecated AP (%d sec) from ApContainer: %s", secCount, r);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the live counter, so callers read and change it directly.
     */
    public AtomicLong getInitCounter() {
        return initCounter;
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        // An anonymous ArrayList subclass filled in its initializer with two entries that wrap the
        // live maps.
        return new ArrayList<CacheStatInfo>() {{
            add(new CacheStatInfo("genericApMap", apMap));
            add(new CacheStatInfo("apCommentsByMAC", apCommentsByMAC));
        }};
    }

    /**
     * Remove cell from Generic AP cell cache.
     * @param cell is KEY for delete from container.
     */
    public void removeCellFromCache(String cell) {
        // The next isGenericApAlreadyExist call for this cell queries storage again.
        cellSet.remove(cell);
    }
}
