/*
 * Builds SNMP SET PDUs for TAU devices, sends them through the inherited engine and passes every
 * response to checkSnmpResponse. setParamsWithIndex packs all changed container items into a
 * single PDU, optionally for one table row. saveToFlash sends one integer to the save scalar.
 */
package org.cyberix.ems.web.server.command.tau.commander;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.tau.handler.TauHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.tau.OidsTau;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Writes TAU settings over SNMP SET: the changed items of a container, and the save command.
 */
public class SnmpTauSet extends SnmpHandler {
    private TauHandler tauHandler;

    public SnmpTauSet(TauHandler tauHandler) {
        this.tauHandler = tauHandler;
    }

    /**
     * Sends one SET with every changed item that carries an OID. A positive index is appended to
     * each OID (table row). Returns the number of bindings sent; nothing is sent when none changed.
     */
    public int setParamsWithIndex(SnmpParams snmpParams, Map<String, PropItem> container, int index)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        if (container != null) {
            for (PropItem item : container.values()) {
                // Null items, separators, items without an OID and unchanged items are skipped, so
                // a container that was read and left untouched writes nothing.
                if (item == null || item.isSeparator() || item.getOid() == null || item.getOid().isEmpty()
                        || !item.isChangedValue()) {
                    continue;
                }
                OID oid = new OID(item.getOid());
                // For example, item OID x with index 3 becomes x.3; an index of 0 or below leaves
                // the OID as given, which suits scalars.
                if (index > 0) {
                    oid.append(index);
                }
                // ServerSnmpTools converts the item's value to an SNMP variable according to the
                // item's type.
                pdu.add(new VariableBinding(oid, ServerSnmpTools.getValueByType(item)));
            }
        }
        // When nothing qualifies, the device is not contacted at all.
        if (pdu.size() == 0) {
            LogWriter.snmp.debug("Nothing to set");
            return 0;
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        // The count is returned only after checkSnmpResponse has returned for this response.
        checkSnmpResponse(sret);
        return pdu.size();
    }

    /** Saves the running configuration to flash (fxsConfigSave = 1). */
    public void saveToFlash(SnmpParams snmpParams) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(OidsTau.fxsConfigSave, new Integer32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }
}
