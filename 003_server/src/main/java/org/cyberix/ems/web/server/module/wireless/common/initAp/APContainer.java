/*
 * Single shared registry of access points awaiting initialization, fed through the ObjectHandler
 * base. Published WIFIAPInfo batches arrive in handle, which records each AP under its unique key
 * with status NONE unless it already has a status. Init processes then change the status with
 * updateInitStatus, which drops the AP entirely when the new status is not one to store. Lookups
 * use only the in-memory maps: a regex search over MAC, IP and location, and a status query by MAC
 * that ignores separators and case.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;

/**
 * Access points that asked for initialization and are not (yet) in the tree, with their
 * initialization status. New APs are published to it (by MAC/IP); the init processes update
 * their status.
 */
public class APContainer extends ObjectHandler<WIFIAPInfo> implements ICacheStats {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile APContainer instance;

    /**
     * Both maps are keyed by WIFIAPInfo.getUnique; handle gives every AP it stores a status entry
     * too.
     */
    private final Map<Long, WIFIAPInfo> apMap = new ConcurrentHashMap<>();
    private final Map<Long, ApInitStatus> statusMap = new ConcurrentHashMap<>();
    /**
     * On by default, and effective only while the wirelessCommon module is loaded.
     */
    private volatile boolean autoStartInitialization = true;

    private APContainer() {
        setTitle("APContainer");
        setSubTitle("Access points waiting for initialization");
        setMaxSize(10000);
    }

    /**
     * Lazy singleton; the second null check inside the lock stops two threads from each creating
     * an instance.
     */
    public static APContainer getInstance() {
        if (instance == null) {
            synchronized (APContainer.class) {
                if (instance == null) {
                    instance = new APContainer();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when a newly synchronized AP is configured by its init rule at once (the
     *         wireless common module is loaded and the switch is on)
     */
    public boolean isAutoStartInitialization() {
        return autoStartInitialization && Server.getInstance().hasModule("wirelessCommon");
    }

    public void setAutoStartInitialization(boolean autoStartInitialization) {
        this.autoStartInitialization = autoStartInitialization;
    }

    @Override
    protected void handle(List<WIFIAPInfo> objects) throws CyberixException {
        for (WIFIAPInfo info : objects) {
            apMap.put(info.getUnique(), info);
            statusMap.putIfAbsent(info.getUnique(), ApInitStatus.NONE);
        }
    }

    /**
     * @return the waiting APs; a "Memory-Google" filter (regular expression) is matched against
     *         the MAC, IP and location
     */
    public List<WIFIAPInfo> searchAPList(FieldFilterManager filterManager, Role role) {
        // Without a filter manager, a Memory-Google filter or a String value, all waiting APs are
        // returned as a new list.
        FieldFilter filter = filterManager == null ? null : filterManager.getFilter("Memory-Google");
        if (filter != null && filter.getValue() instanceof String value) {
            // Compiled on each call, and an invalid expression throws PatternSyntaxException.
            // find() matches anywhere, so '1a:2b' finds any MAC that contains it.
            Pattern pattern = Pattern.compile(value, Pattern.CASE_INSENSITIVE);
            return apMap.values().stream().filter(ap -> matches(ap, pattern)).collect(Collectors.toList());
        }
        return new ArrayList<>(apMap.values());
    }

    private static boolean matches(WIFIAPInfo ap, Pattern pattern) {
        // A null field is skipped, and a match in any one of the three fields is enough.
        for (String s : new String[]{ap.getMac(), ap.getIp(), ap.getLocation()}) {
            if (s != null && pattern.matcher(s).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the initialization status of the AP with this MAC ({@link ApInitStatus#NONE} when
     *         unknown)
     */
    public ApInitStatus checkStatusByMac(String mac) {
        // Non-hex characters are stripped from both sides and case is ignored, so
        // '00-1A-2B-3C-4D-5E' matches '001a2b3c4d5e'. mac must not be null.
        String wanted = mac.replaceAll("[^0-9A-Fa-f]", "");
        for (WIFIAPInfo ap : apMap.values()) {
            if (ap.getMac() != null && ap.getMac().replaceAll("[^0-9A-Fa-f]", "").equalsIgnoreCase(wanted)) {
                // The first AP with that MAC decides, and an AP with no status entry reads as
                // NONE.
                return statusMap.getOrDefault(ap.getUnique(), ApInitStatus.NONE);
            }
        }
        return ApInitStatus.NONE;
    }

    /**
     * Sets the status of an AP; a final status that is not stored removes the AP from the
     * container.
     */
    public void updateInitStatus(long unique, ApInitStatus status) {
        // A stored status overwrites the previous one, even for an AP that is not in apMap.
        if (status.isStore()) {
            statusMap.put(unique, status);
        } else {
            // A status that is not stored removes the AP from both maps, so later checks by its
            // MAC give NONE.
            statusMap.remove(unique);
            apMap.remove(unique);
        }
        LogWriter.l.debug("AP %d init status %s", unique, status);
    }

    /**
     * Left empty because the container acts only on published APs in handle.
     */
    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.l.error("APContainer error", exc);
    }

    /**
     * No properties are read.
     */
    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        // Reports both maps under their field names.
        List<CacheStatInfo> result = new ArrayList<>();
        result.add(new CacheStatInfo("apMap", apMap));
        result.add(new CacheStatInfo("statusMap", statusMap));
        return result;
    }
}
