/*
 * Orders Wi-Fi client records for a sortable client list. The constructor passes the order field
 * and order type to SortComparator. Each compare call looks the field name up again, first in
 * WIFIClientField and, when that fails, against the device constant of NodeWIFIClientField. It
 * then compares the matching property of both clients with simpleCompare. No state is kept here
 * beyond what the base class holds.
 */
package org.cyberix.ems.web.server.module.wireless.common.sort;

import java.util.Optional;

import org.cyberix.ems.web.common.module.wireless.common.clients.NodeWIFIClientField;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientField;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientInfo;
import org.cyberix.ems.web.common.obj.SortComparator;

public class WiFiClientComparator extends SortComparator<WIFIClientInfo> {

    public WiFiClientComparator(String orderField, String orderType) {
        super(orderField, orderType);
    }

    /**
     * Nulls are placed first: a null o1 returns -1, a null o2 returns 1, and two nulls tie at 0.
     * With a null order field the method returns -1. With a name that matches neither enum, the
     * result stays 0, so every pair ties and a stable sort such as List.sort keeps the incoming
     * order.
     */
    @Override
    public int compare(WIFIClientInfo o1, WIFIClientInfo o2) {
        int result = 0;

        if (o2 == null && o1 == null)
            return 0;
        if (o2 == null)
            return 1;
        if (o1 == null)
            return -1;

        if (getOrderField() != null) {
            Optional<WIFIClientField> wifiClientFieldOptional = WIFIClientField.findByName(getOrderField());
            // The device column is not a WIFIClientField constant, so its name is checked against
            // NodeWIFIClientField.device here. Clients are then ranked by device name, and the
            // method returns at once without entering the switch.
            if (wifiClientFieldOptional.isEmpty()) {
                if (NodeWIFIClientField.device.name().equals(getOrderField())) {
                    result = simpleCompare(o1.getDevName(), o2.getDevName());
                    return result;
                }
            } else {
                WIFIClientField field = wifiClientFieldOptional.get();
                switch (field) {
                    case id ->
                            result = simpleCompare(o1.getId(), o2.getId());
                    case iface ->
                            result = simpleCompare(o1.getIface(), o2.getIface());
                    case ifMac ->
                            result = simpleCompare(o1.getNetMac(), o2.getNetMac());
                    case ssid ->
                            result = simpleCompare(o1.getSsid(), o2.getSsid());
                    case frequency ->
                            result = simpleCompare(o1.getFrequency(), o2.getFrequency());
                    // Radio mode is reduced to its short name before comparing. A client without a
                    // mode contributes null instead of failing on getShortName. Two clients whose
                    // modes share a short name compare as equal.
                    case radioMode -> {
                        String m1 = o1.getMode() == null ? null : o1.getMode().getShortName();
                        String m2 = o2.getMode() == null ? null : o2.getMode().getShortName();
                        result = simpleCompare(m1, m2);
                    }
                    // User modes and roaming support modes go to simpleCompare exactly as their
                    // getters return them, so their order depends on how simpleCompare treats
                    // those types.
                    case userMode ->
                            result = simpleCompare(o1.getUserModes(), o2.getUserModes());
                    case roamingSupport ->
                            result = simpleCompare(o1.getRoamingSupportModes(), o2.getRoamingSupportModes());
                    case mac ->
                            result = simpleCompare(o1.getMac(), o2.getMac());
                    case ip ->
                            result = simpleCompare(o1.getIp(), o2.getIp());
                    case hostname ->
                            result = simpleCompare(o1.getHostname(), o2.getHostname());
                    case username ->
                            result = simpleCompare(o1.getUsername(), o2.getUsername());
                    case domain ->
                            result = simpleCompare(o1.getDomain(), o2.getDomain());
                    case apAssocAuthenticated ->
                            result = simpleCompare(o1.getAuthenticated(), o2.getAuthenticated());
                    case apAssocAssociated ->
                            result = simpleCompare(o1.getAssociated(), o2.getAssociated());
                    case apAssocAuthorized ->
                            result = simpleCompare(o1.getAuthorized(), o2.getAuthorized());
                    case apCaptivePortalAdminMode ->
                            result = simpleCompare(o1.getAuthorized(), o2.getAuthorized());
                    // Each traffic counter and rate column maps to the one client getter of the
                    // same meaning, and the two clients' raw values are compared with no unit
                    // conversion.
                    case apAssocRxPackets ->
                            result = simpleCompare(o1.getRxPackets(), o2.getRxPackets());
                    case apAssocRxBytes ->
                            result = simpleCompare(o1.getRxBytes(), o2.getRxBytes());
                    case apAssocRxDropPackets ->
                            result = simpleCompare(o1.getRxDropPackets(), o2.getRxDropPackets());
                    case apAssocRxDropBytes ->
                            result = simpleCompare(o1.getRxDropBytes(), o2.getRxDropBytes());
                    case apAssocTsViolateRxPackets ->
                            result = simpleCompare(o1.getTsViolateRxPackets(), o2.getTsViolateRxPackets());
                    case apAssocRxActualRate ->
                            result = simpleCompare(o1.getRxActualRate(), o2.getRxActualRate());
                    case apAssocTxPackets ->
                            result = simpleCompare(o1.getTxPackets(), o2.getTxPackets());
                    case apAssocTxBytes ->
                            result = simpleCompare(o1.getTxBytes(), o2.getTxBytes());
                    case apAssocTxDropPackets ->
                            result = simpleCompare(o1.getTxDropPackets(), o2.getTxDropPackets());
                    case apAssocTxDropBytes ->
                            result = simpleCompare(o1.getTxDropBytes(), o2.getTxDropBytes());
                    case apAssocTsViolateTxPackets ->
                            result = simpleCompare(o1.getTsViolateTxPackets(), o2.getTsViolateTxPackets());
                    case apAssocTxActualRate ->
                            result = simpleCompare(o1.getTxActualRate(), o2.getTxActualRate());
                    case apAssocLastRssi ->
                            result = simpleCompare(o1.getLastRssi(), o2.getLastRssi());
                    case apAssocSnr ->
                            result = simpleCompare(o1.getLastSnr(), o2.getLastSnr());
                    case apAssocUptime ->
                            result = simpleCompare(o1.getUptime(), o2.getUptime());
                    case apAssocTxRate ->
                            result = simpleCompare(o1.getTxRate(), o2.getTxRate());
                    case apAssocRxRate ->
                            result = simpleCompare(o1.getRxRate(), o2.getRxRate());
                    case manufacturer ->
                            result = simpleCompare(o1.getManufacturer(), o2.getManufacturer());
                    case firmwareVersion ->
                            result = simpleCompare(o1.getFirmwareVersion(), o2.getFirmwareVersion());
                    case deviceType ->
                            result = simpleCompare(o1.getDeviceType(), o2.getDeviceType());
                    case apAssocRxModulation ->
                            result = simpleCompare(o1.getRxModulation(), o2.getRxModulation());
                    case apAssocTxModulation ->
                            result = simpleCompare(o1.getTxModulation(), o2.getTxModulation());
                    case apQosGlobalMode ->
                            result = simpleCompare(o1.getApQosGlobalMode(), o2.getApQosGlobalMode());
                    case apAssocClntQoSStatus ->
                            result = simpleCompare(o1.getClntQoSStatus(), o2.getClntQoSStatus());
                    case apAssocBwLimitUp ->
                            result = simpleCompare(o1.getBwLimitUp(), o2.getBwLimitUp());
                    case apAssocBwLimitDown ->
                            result = simpleCompare(o1.getBwLimitDown(), o2.getBwLimitDown());
                    case apAssocACLTypeUp ->
                            result = simpleCompare(o1.getACLTypeUp(), o2.getACLTypeUp());
                    case apAssocACLUp ->
                            result = simpleCompare(o1.getACLUp(), o2.getACLUp());
                    case apAssocACLTypeDown ->
                            result = simpleCompare(o1.getACLTypeDown(), o2.getACLTypeDown());
                    case apAssocACLDown ->
                            result = simpleCompare(o1.getACLDown(), o2.getACLDown());
                    case apAssocPolicyUp ->
                            result = simpleCompare(o1.getPolicyUp(), o2.getPolicyUp());
                    case apAssocPolicyDown ->
                            result = simpleCompare(o1.getPolicyDown(), o2.getPolicyDown());
                    case esrName ->
                            result = simpleCompare(o1.getEsrName(), o2.getEsrName());
                    case vlanId ->
                            result = simpleCompare(o1.getVlanId(), o2.getVlanId());
                    // The 802.11r flag is read through get_802_11r because a Java identifier
                    // cannot start with a digit.
                    case is802_11r ->
                            result = simpleCompare(o1.get_802_11r(), o2.get_802_11r());
                    // A WIFIClientField constant without its own case lands here and yields -1 for
                    // every pair, so a new column needs a matching case above.
                    default -> result = -1;
                }
            }
        } else {
            result = -1;
        }

        return result;
    }
}
