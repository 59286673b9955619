/*
 * Reads and writes the fixed receiver address scalars listed in
 * NotificationOIDs.ConfigureNotification, each stored under its map key. Each direction uses one
 * request for all the scalars: a GET whose reply is matched back to names by OID, and a SET built
 * only from the items the container supplies.
 */
package org.cyberix.ems.web.server.command.system.commander.notifications;

import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.system.NotificationOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Versions with fixed receivers: one address scalar each for traps, v2 traps and informs
 * (NotificationOIDs.ConfigureNotification).
 */
public class NotificationsConfigVersionNonFlexibleHandler extends NotificationsConfigVersionHandler {

    @Override
    public Map<String, PropItem> getNotification(SnmpParams params, EmsSessionType session) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID oid : NotificationOIDs.ConfigureNotification.values()) {
            pdu.add(new VariableBinding(oid));
        }
        SnmpEngine.SnmpReturn sret = getSnmpHandler().getEngine().sendSnmpRequest(params, pdu, session);
        getSnmpHandler().checkSnmpResponse(sret);
        Map<String, PropItem> result = new TreeMap<>();
        // Reply bindings are matched to names by exact OID, not by position, so the order of the
        // reply does not matter; an exception binding gives an empty value.
        for (VariableBinding vb : sret.getPdu().getVariableBindings()) {
            for (Map.Entry<String, OID> e : NotificationOIDs.ConfigureNotification.entrySet()) {
                if (e.getValue().equals(vb.getOid())) {
                    String value = vb.isException() ? "" : vb.getVariable().toString();
                    result.put(e.getKey(), new PropItem(e.getKey(), "", EmsConst.PropTypes.STR_255, value, vb.getOid().toString()));
                }
            }
        }
        return result;
    }

    @Override
    public void setNotification(SnmpParams params, Map<String, PropItem> container, EmsSessionType session)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (Map.Entry<String, OID> e : NotificationOIDs.ConfigureNotification.entrySet()) {
            PropItem p = container.get(e.getKey());
            // Only names present with a non-null value are written, and an empty value is written
            // as 0.0.0.0.
            if (p != null && p.getValue() != null) {
                pdu.add(new VariableBinding(e.getValue(), new IpAddress(p.getValue().isEmpty() ? "0.0.0.0" : p.getValue())));
            }
        }
        // When there is nothing to write, no request is sent.
        if (pdu.size() > 0) {
            getSnmpHandler().checkSnmpResponse(getSnmpHandler().getEngine().sendSnmpRequest(params, pdu, session));
        }
    }
}
