/*
 * Describes the 24-port MXA variant for SNMP polling: it owns one Mxa24Oids table, which the
 * constructor creates and initialises, reports a port count of 24, and maps uplink names and
 * indexes through Mxa24UplinkPorts. bindUplinkPorts reads the "ifOperStatus" base from that table,
 * so the table must be initialised before that call.
 */
package org.cyberix.ems.web.server.command.mxa.handler;

import org.cyberix.ems.web.common.module.mxa.Mxa24UplinkPorts;
import org.cyberix.ems.web.server.snmp.mxa.Mxa24Oids;
import org.cyberix.ems.web.server.snmp.mxa.MxaOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class Mxa24Handler implements IMxaHandler {

    private MxaOids oids;
    
    public Mxa24Handler() {
        oids = new Mxa24Oids();
        oids.init();
    }

    @Override
    public MxaOids getOids() {
        return oids;
    }

    @Override
    public int getMaxPortSize() {
        return 24;
    }

    @Override
    public String getUplinkPortName(int idx) {
        return Mxa24UplinkPorts.getNameByTableIndex(idx);
    }

    @Override
    public int getRealUplinkPortNumber(int idx) {
        return Mxa24UplinkPorts.getTableIndexBySelector(idx);
    }

    @Override
    public void bindUplinkPorts(PDU pdu) {
        // Four uplink rows are requested, with indexes 1, 2, 3 and 6 appended to the ifOperStatus
        // base. Each binding builds a new OID from the stored base, so the table entry itself is
        // not extended.
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(1)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(2)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(3)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(6)));
    }
}
