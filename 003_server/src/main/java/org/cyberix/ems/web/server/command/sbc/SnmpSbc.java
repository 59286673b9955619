/*
 * Reads and writes SBC parameters over SNMP with plain GET and SET PDUs sent through the inherited
 * engine. The getters pick OIDs by name from the maps in SbcOids and go through read, which sends
 * one GET and copies each answer into a PropItem. Restart, save and firmware update each send one
 * SET through set. Every reply goes through checkSnmpResponse before it is used.
 */
package org.cyberix.ems.web.server.command.sbc;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.voipCommon.handler.SnmpVoipCommonHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.sbc.SbcOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP handler of the SBC session border controllers (MIB subtree 1.3.6.1.4.1.35265.1.49, see
 * {@link SbcOids}): general and monitoring parameters, restart, save and firmware update. The
 * parameters of the XML descriptions are read by the common VoIP handler.
 */
public class SnmpSbc extends SnmpVoipCommonHandler {

    /** General parameters: those named in the container, or all of {@link SbcOids#sbcGeneral}. */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, Map<String, PropItem> container)
            throws CyberixException {
        return read(snmpParams, SbcOids.sbcGeneral, container);
    }

    /** CPU load: those named in the container, or all of {@link SbcOids#sbcMonitoring}. */
    public Map<String, PropItem> getMonitoring(SnmpParams snmpParams, Map<String, PropItem> container)
            throws CyberixException {
        return read(snmpParams, SbcOids.sbcMonitoring, container);
    }

    /** Reboots the device. */
    public void setRestart(SnmpParams snmpParams) throws CyberixException {
        set(snmpParams, SbcOids.sbcReboot, new Integer32(1));
    }

    /** Saves the configuration of the device. */
    @Override
    public void setSaveToFlash(SnmpObj snmpObj) throws CyberixException {
        set(snmpObj.getSnmpParams(), SbcOids.sbcSave, new Integer32(1));
    }

    /**
     * Starts the firmware update from the file of the container ("FilePath": "server file"): the
     * device gets "&lt;FilePath&gt; download".
     */
    public void setUpdateMainFw(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // A missing container, a missing FilePath item or a blank value is refused before anything
        // is sent.
        PropItem path = container == null ? null : container.get("FilePath");
        if (path == null || path.getValue() == null || path.getValue().trim().isEmpty()) {
            throw new MessageException("No firmware file given");
        }
        // Surrounding blanks are trimmed before the suffix is added: " fw/sbc.img " becomes
        // "fw/sbc.img download".
        String value = path.getValue().trim() + " download";
        LogWriter.snmp.debug("SBC firmware update: %s", value);
        set(snmpParams, SbcOids.sbcUpdateFw, new OctetString(value));
    }

    private Map<String, PropItem> read(SnmpParams snmpParams, Map<String, OID> oids, Map<String, PropItem> container)
            throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (Map.Entry<String, OID> e : oids.entrySet()) {
            // A null or empty container selects every OID of the map. Otherwise only names present
            // in the container are requested, and container names unknown to the map are ignored.
            if (container == null || container.isEmpty() || container.containsKey(e.getKey())) {
                pdu.add(new VariableBinding(e.getValue()));
            }
        }
        // When nothing is selected, no request is sent and an empty map is returned.
        if (pdu.size() == 0) {
            return result;
        }
        SnmpEngine.SnmpReturn ret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(ret);
        // Each answered binding is matched against every map entry with an equal OID. Names
        // therefore come back in reply order, and a name whose OID was not answered is absent from
        // the result.
        for (VariableBinding vb : ret.getPdu().getVariableBindings()) {
            for (Map.Entry<String, OID> e : oids.entrySet()) {
                if (e.getValue().equals(vb.getOid())) {
                    Variable v = vb.getVariable();
                    // A missing variable, or an SNMP exception value such as noSuchObject, is
                    // stored as null rather than as its text.
                    String value = v == null || v.isException() ? null : v.toString();
                    // A container item with the same name is updated in place and returned, so the
                    // caller's container sees the new value. Names not in the container get a
                    // fresh PropItem.
                    PropItem item = container != null && container.containsKey(e.getKey())
                            ? container.get(e.getKey()) : new PropItem(e.getKey(), value);
                    item.setValue(value);
                    result.put(e.getKey(), item);
                }
            }
        }
        return result;
    }

    /**
     * Each SET carries one binding, so restart, save and firmware update each send a separate
     * request.
     */
    private void set(SnmpParams snmpParams, OID oid, Variable value) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(oid, value));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }
}
