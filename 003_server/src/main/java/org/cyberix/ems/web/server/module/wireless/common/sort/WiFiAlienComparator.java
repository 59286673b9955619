/*
 * Orders detected Wi-Fi alien records for a sortable list. The constructor hands the order field
 * and order type to SortComparator, which also supplies the compare helpers. On each compare call
 * the order field name is resolved to a WifiAlienField, and that constant picks which property of
 * the two records is compared.
 */
package org.cyberix.ems.web.server.module.wireless.common.sort;

import java.util.Optional;

import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiAlienField;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiAlienInfo;
import org.cyberix.ems.web.common.obj.SortComparator;

public class WiFiAlienComparator extends SortComparator<WifiAlienInfo> {

    public WiFiAlienComparator(String orderField, String orderType) {
        super(orderField, orderType);
    }

    /**
     * Null records sort ahead of real ones: a null o1 against a real o2 returns -1, a real o1
     * against a null o2 returns 1, and two nulls tie at 0. A null order field yields -1. A name
     * that WifiAlienField cannot resolve leaves the result at 0, so every pair ties.
     */
    @Override
    public int compare(WifiAlienInfo o1, WifiAlienInfo o2) {
        int result = 0;

        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 == null) {
            return -1;
        }

        if (getOrderField() != null) {
            Optional<WifiAlienField> fieldOptional = WifiAlienField.findByName(getOrderField());
            if (fieldOptional.isPresent()) {
                WifiAlienField field = fieldOptional.get();
                switch (field) {
                    case harm -> result = simpleCompare(o1.getHarm(), o2.getHarm());
                    // MAC addresses are compared through their toString text rather than as
                    // numbers.
                    case macaddr ->
                            result = simpleCompare(o1.getMacaddr().toString(), o2.getMacaddr().toString());
                    // Manufacturer, SSID and type use the case-insensitive helper, so "Home" and
                    // "home" compare equal; the other fields go through simpleCompare.
                    case manufacturer ->
                            result = simpleCompareStrIgnoreCase(o1.getManufacturer(), o2.getManufacturer());
                    case ssid -> result = simpleCompareStrIgnoreCase(o1.getSsid(), o2.getSsid());
                    case privacy -> result = simpleCompare(o1.getPrivacy(), o2.getPrivacy());
                    case type -> result = simpleCompareStrIgnoreCase(o1.getType(), o2.getType());
                    case band -> result = simpleCompare(o1.getBand(), o2.getBand());
                    case channel -> result = simpleCompare(o1.getChannel(), o2.getChannel());
                    // Signal level is compared by its inner signal value, so both records need a
                    // non-null signal level object here.
                    case signallevl -> result = simpleCompare(o1.getSignalLevel().getSignal(),
                            o2.getSignalLevel().getSignal());
                    case lastBeacon -> result = simpleCompare(o1.getLastBeacon(), o2.getLastBeacon());
                    // Neighbors are ranked by count only: a record with 3 neighbors against one
                    // with 5 compares 3 with 5, whoever the neighbors are.
                    case neighbors -> result = simpleCompare(o1.getNeighbors().size(), o2.getNeighbors().size());
                    default -> result = -1;
                }
            }
        } else {
            result = -1;
        }

        return result;
    }
}
