/*
 * Maps the flexible receivers table to flat settings named by row index, and back. getNotification
 * turns each receiver read by the notification handler into three items. setNotification groups
 * the container's items by their index prefix, then creates, replaces or deletes one row per index
 * through the same handler.
 */
package org.cyberix.ems.web.server.command.system.commander.notifications;

import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapsInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Versions with the flexible receivers table: the settings are "&lt;index&gt;.IpAddress",
 * "&lt;index&gt;.Port" and "&lt;index&gt;.Type" of each row.
 */
public class NotificationsConfigVersionFlexibleHandler extends NotificationsConfigVersionHandler {

    @Override
    public Map<String, PropItem> getNotification(SnmpParams params, EmsSessionType session) throws CyberixException {
        Map<String, PropItem> result = new TreeMap<>();
        for (VoipCommonTrapsInfo t : getSnmpHandler().getSnmpTraps(params, LogWriter.snmp)) {
            // The TreeMap sorts the keys as text, so 10.Port comes before 2.Port.
            put(result, t.getIndex() + ".IpAddress", t.getIpAddress());
            put(result, t.getIndex() + ".Port", Integer.toString(t.getPort()));
            put(result, t.getIndex() + ".Type", t.getTrapType());
        }
        return result;
    }

    private static void put(Map<String, PropItem> map, String name, String value) {
        map.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, value));
    }

    @Override
    public void setNotification(SnmpParams params, Map<String, PropItem> container, EmsSessionType session)
            throws CyberixException {
        Map<Integer, VoipCommonTrapsInfo> rows = new TreeMap<>();
        for (PropItem p : container.values()) {
            // The name is split at the first dot only, so 3.Port gives 3 and Port; names without a
            // dot are ignored, and a non-numeric prefix makes parseInt throw.
            String[] parts = p.getName().split("\\.", 2);
            if (parts.length != 2) {
                continue;
            }
            // All items with the same prefix fill one row object, which starts with that index.
            VoipCommonTrapsInfo t = rows.computeIfAbsent(Integer.parseInt(parts[0]), i -> {
                VoipCommonTrapsInfo n = new VoipCommonTrapsInfo();
                n.setIndex(i);
                return n;
            });
            switch (parts[1]) {
            case "IpAddress":
                t.setIpAddress(p.getValue());
                break;
            case "Port":
                t.setPort(Integer.parseInt(p.getValue().trim()));
                break;
            case "Type":
                t.setTrapType(p.getValue());
                break;
            // Unknown suffixes are ignored.
            default:
                break;
            }
        }
        // Rows are written in ascending index order, because the TreeMap sorts them.
        for (VoipCommonTrapsInfo t : rows.values()) {
            // A missing or empty address deletes the row; otherwise setSnmpTrap replaces the row
            // at that index, or, for index 0, adds a row at the next free index.
            if (t.getIpAddress() == null || t.getIpAddress().isEmpty()) {
                getSnmpHandler().deleteSnmpTrap(params, session, t, LogWriter.snmp);
            } else {
                getSnmpHandler().setSnmpTrap(params, session, t, LogWriter.snmp);
            }
        }
    }
}
