/*
 * Caches password change results per SSID in one shared instance. addSsidEvent files each
 * ChangePwdEvent under its SSID, and the query methods split SSIDs into those with and without
 * failures or flatten their events. clearNotifiedEventsList drops SSIDs whose notified flag has
 * been set. The cache is a plain HashMap with no locking.
 */
package org.cyberix.ems.web.server.module.ssidPwdNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.server.LogWriter;

public class SsidPwdNotifierApi {

    private static volatile SsidPwdNotifierApi instance;

    // Key: ssid name
    // Value: event information
    private Map<String, SsidPwdChangeEvents> ssidPwdChangeEventsCache = new HashMap<>();

    private SsidPwdNotifierApi() {
    }

    /**
     * Unlike Sorm2Api, nothing needs setting up, so creation is just the constructor.
     */
    public static SsidPwdNotifierApi getInstance() {
        if (instance == null) {
            synchronized (SsidPwdNotifierApi.class) {
                if (instance == null) {
                    SsidPwdNotifierApi api = new SsidPwdNotifierApi();
                    instance = api;
                }
            }
        }
        return instance;
    }


    /**
     * The SSID name is stored on the event and logged even when it is null or empty, but such
     * events are not cached.
     */
    public void addSsidEvent(String ssidName, ChangePwdEvent changeEvent) {
        changeEvent.setSsidName(ssidName);
        LogWriter.l.debug("Adding ChangePwdEvent: " + changeEvent);
        if (StringUtils.isEmpty(ssidName))
            return;
        // getOrDefault does not insert the new object, so the put below is what adds a first-seen
        // SSID.
        SsidPwdChangeEvents currentObjEvents = ssidPwdChangeEventsCache.getOrDefault(ssidName, new SsidPwdChangeEvents());
        currentObjEvents.addEventInfo(changeEvent);
        ssidPwdChangeEventsCache.put(ssidName, currentObjEvents);
        LogWriter.l.debug("ssidPwdChangeEventsCache: " + ssidPwdChangeEventsCache);
    }


    // return Map<SSID like key, SsidPwdChangeEvents object>
    public Map<String, SsidPwdChangeEvents> getFailedSsidChangeEvents() {
        // Keeps SSIDs with at least one failed event. The map is new, but its values are the
        // cached objects, so setNotified on them changes the cache.
        return ssidPwdChangeEventsCache.entrySet().stream()
                .filter(e -> !e.getValue().getFailedEvents().isEmpty())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    // return Set<ChangePwdEvent> with the failed events of all ssids
    public Set<ChangePwdEvent> getFailedWpObj() {
        // Set semantics merge events by object id across SSIDs: object 7 failing on two SSIDs
        // appears once, holding the event from whichever SSID is visited first.
        Set<ChangePwdEvent> failedApsSet = new HashSet<>();
        for (Map.Entry<String, SsidPwdChangeEvents> e : getFailedSsidChangeEvents().entrySet()) {
            failedApsSet.addAll(e.getValue().getFailedEvents());
        }
        return failedApsSet;
    }


    // получить все известные неудачные попытки изменения пароля в привязке к ЛЮБОМУ ssid
    public List<ChangePwdEvent> getAllFailedWpObjEvents() {
        // Unlike getFailedWpObj, the list keeps duplicates, so object 7 failing on two SSIDs gives
        // two entries, one per SSID.
        List<ChangePwdEvent> failedSsidChanges = new ArrayList<>();
        for (Map.Entry<String, SsidPwdChangeEvents> e : getFailedSsidChangeEvents().entrySet()) {
            failedSsidChanges.addAll(e.getValue().getFailedEvents());
        }
        return failedSsidChanges;
    }

    public Set<ChangePwdEvent> getAllWpObj() {
        // Includes both outcomes, merged by object id, so an object with a success on one SSID and
        // a failure on another appears once.
        Set<ChangePwdEvent> allWpObjSet = new HashSet<>();
        for (Map.Entry<String, SsidPwdChangeEvents> e : getSsidPwdChangeEventsCache().entrySet()) {
            allWpObjSet.addAll(e.getValue().getChangePwdEvents());
        }
        return allWpObjSet;
    }

    // получить все ssid, у которых нет неудачных попыток изменения пароля
    public Map<String, SsidPwdChangeEvents> getSuccessSsidChangeEvents() {
        // Each cached SSID holds at least one event, because addSsidEvent always adds one, so
        // every SSID here has had at least one success.
        return ssidPwdChangeEventsCache.entrySet().stream()
                .filter(e -> e.getValue().getFailedEvents().isEmpty())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Returns the live map; a later clearNotifiedEventsList replaces the field, so a map held from
     * here is not updated after that.
     */
    public Map<String, SsidPwdChangeEvents> getSsidPwdChangeEventsCache() {
        return ssidPwdChangeEventsCache;
    }

    // чистим список от всех оповещенных элементов
    public void clearNotifiedEventsList() {
        // Replaces the whole map instead of removing entries, so callers must fetch the cache
        // again after this.
        ssidPwdChangeEventsCache = ssidPwdChangeEventsCache.entrySet().stream()
                .filter(e -> !e.getValue().isNotified())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
}
