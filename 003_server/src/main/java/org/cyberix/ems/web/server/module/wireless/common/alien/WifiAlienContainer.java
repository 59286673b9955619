/*
 * Keeps a static, in-memory registry of foreign networks per access point, filled by insertAlien
 * as scan results arrive and read by getAliens. Each entry captures its MAC attachment and vendor
 * once, at insertion, together with the AP's radio channels and the insertion time. deleteOld
 * compares that time with the monitor's life time to age entries out. Concurrent maps let scans,
 * reads and cleanup run on different threads without explicit locking.
 */
package org.cyberix.ems.web.server.module.wireless.common.alien;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiMac;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.module.wireless.common.VendorContainer;

/**
 * Holds the foreign Wi-Fi networks that the access points saw in their last scans, per access
 * point and scanned network. Entries older than {@link WifiAlienMonitor#getAlienLifeTime()} hours
 * are dropped by {@link #deleteOld()}.
 */
public final class WifiAlienContainer {

    /** One scanned network as seen by one access point, with the vendor of its MAC. */
    public static final class AlienEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        private final WIFISurroundInfo info;
        private final WifiMac mac;
        private final String manufacturer;
        private final int apId;
        private final List<Integer> apChannels;
        /**
         * Insertion time in milliseconds. A refresh replaces the whole entry, so this is the last
         * time the network was seen.
         */
        private final long time;

        AlienEntry(WIFISurroundInfo info, int apId, List<Integer> apChannels) {
            this.info = info;
            this.apId = apId;
            this.apChannels = apChannels;
            this.time = System.currentTimeMillis();
            // MAC attachment and vendor are looked up once here, so later changes to those
            // containers do not reach existing entries.
            this.mac = WifiMacContainer.initMac(info.getMacaddr());
            this.manufacturer = VendorContainer.getInstance().getManufacturer(info.getMacaddr());
        }

        /** The MAC of the network with its attachment (own, vendor's, alien) and own AP name. */
        public WifiMac getMac() {
            return mac;
        }

        /** The vendor of the MAC ("n/a" when the vendor file does not know it). */
        public String getManufacturer() {
            return manufacturer;
        }

        public WIFISurroundInfo getInfo() {
            return info;
        }

        public int getApId() {
            return apId;
        }

        public List<Integer> getApChannels() {
            return apChannels;
        }

        public long getTime() {
            return time;
        }
    }

    /** AP id -> (scanned network "MAC/SSID" -> entry). */
    private static final Map<Integer, Map<String, AlienEntry>> ALIENS = new ConcurrentHashMap<>();

    /**
     * Holds only static members, so no instance is ever created.
     */
    private WifiAlienContainer() {
    }

    /**
     * Stores (or refreshes) one scanned network.
     *
     * @param surroundInfo the scanned network
     * @param snmpObj the access point that saw it
     * @param radioChannel the channels of the access point radios
     */
    public static void insertAlien(WIFISurroundInfo surroundInfo, SnmpObj snmpObj, List<Integer> radioChannel) {
        // Null input is ignored rather than rejected.
        if (surroundInfo == null || snmpObj == null) {
            return;
        }
        // The key joins MAC and SSID, so one MAC with two SSIDs gives two entries. A repeated scan
        // of the same pair replaces the old entry with one carrying a new time.
        ALIENS.computeIfAbsent(snmpObj.getId(), k -> new ConcurrentHashMap<>())
                .put(surroundInfo.getMacaddr() + "/" + surroundInfo.getSsid(), new AlienEntry(surroundInfo, snmpObj.getId(), radioChannel));
    }

    /** Drops entries older than the alien life time. */
    public static void deleteOld() {
        Integer hours = WifiAlienMonitor.getAlienLifeTime();
        // With no configured life time, 3 hours are used. A life time of 2 hours puts the border
        // 7,200,000 ms before now, and older entries are removed.
        long border = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours == null ? 3 : hours);
        ALIENS.values().forEach(m -> m.values().removeIf(e -> e.getTime() < border));
        // Runs after the entries are purged, so APs left with no entries are dropped as well.
        ALIENS.values().removeIf(Map::isEmpty);
    }

    /**
     * @param apId access point id
     * @return the entries stored for the access point
     */
    public static Map<String, AlienEntry> getAliens(int apId) {
        // Returns the stored map itself, not a copy, or an immutable empty map for an unknown AP.
        return ALIENS.getOrDefault(apId, Map.of());
    }

    /**
     * @return number of stored entries
     */
    public static int size() {
        // Totals the entries across all APs.
        return ALIENS.values().stream().mapToInt(Map::size).sum();
    }

    /**
     * Forgets the scan results of an access point.
     */
    public static void clear(int apId) {
        ALIENS.remove(apId);
    }
}
