/*
 * Describes the 64-port MXA variant: it builds and initialises a Mxa64Oids table and reports 64
 * ports. Uplink names and indexes are resolved through Mxa32UplinkPorts, so its uplink numbering
 * is the same as in the 32-port handler. bindUplinkPorts reads the "ifOperStatus" base from the
 * Mxa64Oids table.
 */
package org.cyberix.ems.web.server.command.mxa.handler;

import org.cyberix.ems.web.common.module.mxa.Mxa32UplinkPorts;
import org.cyberix.ems.web.server.snmp.mxa.Mxa64Oids;
import org.cyberix.ems.web.server.snmp.mxa.MxaOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class Mxa64Handler implements IMxaHandler {

    private MxaOids oids;

    public Mxa64Handler() {
        oids = new Mxa64Oids();
        oids.init();
    }
    
    @Override
    public MxaOids getOids() {
        return oids;
    }

    @Override
    public int getMaxPortSize() {
        return 64;
    }

    @Override
    public String getUplinkPortName(int idx) {
        return Mxa32UplinkPorts.getNameByTableIndex(idx);
    }

    @Override
    public int getRealUplinkPortNumber(int idx) {
        return Mxa32UplinkPorts.getTableIndexBySelector(idx);
    }

    @Override
    public void bindUplinkPorts(PDU pdu) {
        // Polls the same five uplink rows as the 32-port variant, indexes 1, 2, 3, 6 and 8, but
        // appends them to the ifOperStatus base taken from the Mxa64Oids table.
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(1)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(2)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(3)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(6)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(8)));
    }
}
