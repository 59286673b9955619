/*
 * Process-wide store of buffered ping results, keyed by device id, with separate concurrent maps
 * for the SNMP and ICMP channels. Each device maps to a deque of PingAnswer objects. getSnmp and
 * getIcmp create an empty deque the first time a device is requested, so callers always get a
 * deque to read or append to. clearSnmp and clearIcmp empty a device's deque and drop its key. The
 * remaining methods report counts, byte sizes and cache statistics for diagnostics.
 */
package org.cyberix.ems.web.server.module.ping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.tools.CommonTools;

public class PingStorage implements ICacheStats {

    private static PingStorage pingStorage;
    private final Map<Integer, LinkedBlockingDeque<PingAnswer>> snmpList;
    private final Map<Integer, LinkedBlockingDeque<PingAnswer>> icmpList = new ConcurrentHashMap<>();

    private PingStorage() {
        snmpList = new ConcurrentHashMap<>();
    }

    /**
     * Creates the single instance lazily on the first call and returns the same object afterwards.
     */
    public static PingStorage getInstance() {
        if (pingStorage == null) {
            pingStorage = new PingStorage();
        }
        return pingStorage;
    }

    /**
     * Builds a multi-line text report giving the number of devices and the estimated byte size of
     * each map.
     */
    public String getInfo() {
        StringBuilder result = new StringBuilder(512);
        result.append("\nProcess : PingStorage");
        result.append(" (");
        result.append(getClass().getSimpleName());
        result.append(")");
        result.append("\n\tsnmpList\t: ");
        result.append("\n\t\tsize (objects)\t: ");
        result.append(snmpList.size());
        result.append("\n\t\tsize (bytes)\t: ");
        result.append(CommonTools.sizeOfObjectB(snmpList));

        result.append("\n\ticmpList\t: ");
        result.append("\n\t\tsize (objects)\t: ");
        result.append(icmpList.size());
        result.append("\n\t\tsize (bytes)\t: ");
        result.append(CommonTools.sizeOfObjectB(icmpList));
        return result.toString();
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        // An anonymous ArrayList subclass whose initializer adds two entries, one for each map.
        return new ArrayList<CacheStatInfo>() {
            {
                add(new CacheStatInfo("snmpList", snmpList));
                add(new CacheStatInfo("icmpList", icmpList));
            }
        };
    }

    public boolean isEmpty(int obj) {
        return icmpList.get(obj).isEmpty() && snmpList.get(obj).isEmpty();
    }

    /**
     * Returns the map's live key view rather than a copy, so it reflects devices that are added or
     * removed later.
     */
    public Collection<Integer> getIcmpObjId() {
        return icmpList.keySet();
    }

    public Collection<Integer> getSnmpObjId() {
        return snmpList.keySet();
    }

    /**
     * Get-or-create: a device with no deque yet gets a new empty one, which is stored and
     * returned.
     */
    public LinkedBlockingDeque<PingAnswer> getIcmp(int obj) {
        LinkedBlockingDeque<PingAnswer> pq = icmpList.get(obj);
        if (pq == null) {
            pq = new LinkedBlockingDeque<>();
            icmpList.put(obj, pq);
        }
        return pq;
    }

    /**
     * The deque is emptied before its key is removed, so any caller still holding the reference
     * from getIcmp sees it as empty.
     */
    public void clearIcmp(int obj) {
        LinkedBlockingDeque<PingAnswer> pq = icmpList.get(obj);
        if (pq != null) {
            pq.clear();
            icmpList.remove(obj);
        }
    }

    /**
     * Number of devices that have an ICMP deque, not the number of buffered answers.
     */
    public int getIcmpSize() {
        return icmpList.size();
    }

    /**
     * Reports the length of the deque that comes first in the map's iteration order, not a total
     * across devices; returns 0 when no device is present.
     */
    public int getIcmpListSize() {
        if (icmpList.isEmpty()) {
            return 0;
        }
        LinkedBlockingDeque<PingAnswer> pq = icmpList.values().iterator().next();
        return pq.size();
    }

    public int getSnmpListSize() {
        if (snmpList.isEmpty()) {
            return 0;
        }
        LinkedBlockingDeque<PingAnswer> pq = snmpList.values().iterator().next();
        return pq.size();
    }

    public LinkedBlockingDeque<PingAnswer> getSnmp(int obj) {
        LinkedBlockingDeque<PingAnswer> pq = snmpList.get(obj);
        if (pq == null) {
            pq = new LinkedBlockingDeque<>();
            snmpList.put(obj, pq);
        }
        return pq;
    }

    /**
     * Same clear-then-remove order as clearIcmp, applied to the SNMP map.
     */
    public void clearSnmp(int obj) {
        LinkedBlockingDeque<PingAnswer> pq = snmpList.get(obj);
        if (pq != null) {
            pq.clear();
            snmpList.remove(obj);
        }
    }

    public int getSnmpSize() {
        return snmpList.size();
    }

}
