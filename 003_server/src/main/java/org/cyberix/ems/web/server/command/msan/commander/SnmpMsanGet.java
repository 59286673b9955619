/*
 * Reads MSAN board parameters with one SNMP GET built from the container's items. Each item with
 * an OID becomes one binding. Answers are matched back to their items by OID and written into the
 * same container, so the caller's map is both the request and the result. getTmgGeneral is
 * getParams without a row index.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP GET requests of MSAN boards: the container's items are read by their OIDs.
 */
public class SnmpMsanGet extends SnmpHandler {

    /** Reads the general parameters of a board: every item of the container that has an OID. */
    public Map<String, PropItem> getTmgGeneral(SnmpParams snmpParams, Map<String, PropItem> container)
            throws CyberixException {
        // Index 0 means no row suffix is appended to the item OIDs.
        return getParams(snmpParams, container, 0);
    }

    /**
     * Reads every item that carries an OID; the item's OID index and a positive index are appended.
     * Items the device lacks are marked as not found and hidden. The container is filled in place.
     */
    public Map<String, PropItem> getParams(SnmpParams snmpParams, Map<String, PropItem> container, int index)
            throws CyberixException {
        // Checked before any OID is built, with the same message used when no item carries an OID.
        if (container == null) {
            throw new MsgException("system.server.snmphandler.error.nooidinfo");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        Map<OID, PropItem> byOid = new HashMap<>();
        for (PropItem item : container.values()) {
            // Items without an OID are not requested and keep their current values.
            if (item == null || item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            // OID building: item OID "1.2.3" with OID index "4" and index 7 gives 1.2.3.4.7; with
            // index 0 it gives 1.2.3.4.
            OID oid = new OID(item.getOid());
            if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                oid.append(item.getOidIndex());
            }
            if (index > 0) {
                oid.append(index);
            }
            // When two items resolve to the same OID, the binding is added once and put keeps the
            // later item, so only that item receives the answer.
            if (byOid.put(oid, item) == null) {
                pdu.add(new VariableBinding(oid));
            }
        }
        // No request is sent when not a single item carries an OID.
        if (pdu.size() == 0) {
            throw new MsgException("system.server.snmphandler.error.nooidinfo");
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        for (VariableBinding vb : sret.getPdu().toArray()) {
            // Answer bindings are found by their full OID, so bindings that match no requested OID
            // are ignored.
            PropItem item = byOid.get(vb.getOid());
            if (item == null) {
                continue;
            }
            // An exception binding means the device lacks that object. The item shows the
            // not-found label and is hidden instead of failing the whole read.
            if (vb.isException()) {
                item.setWrongValue(CommonLanguageLabel.OPTION_NOT_FOUND.getName());
                item.setVisible(0);
            } else {
                ServerSnmpTools.setValue(item, vb.getVariable());
            }
        }
        // The same map that was passed in, now filled.
        return container;
    }
}
