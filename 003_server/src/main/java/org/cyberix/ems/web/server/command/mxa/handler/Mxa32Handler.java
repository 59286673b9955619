/*
 * Describes the 32-port MXA variant: the constructor creates and initialises a Mxa32Oids table,
 * getMaxPortSize reports 32, and uplink names and indexes are mapped through Mxa32UplinkPorts.
 * bindUplinkPorts depends on that table's "ifOperStatus" entry, which is why initialisation
 * happens in the constructor.
 */
package org.cyberix.ems.web.server.command.mxa.handler;

import org.cyberix.ems.web.common.module.mxa.Mxa32UplinkPorts;
import org.cyberix.ems.web.server.snmp.mxa.Mxa32Oids;
import org.cyberix.ems.web.server.snmp.mxa.MxaOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class Mxa32Handler implements IMxaHandler {

    private MxaOids oids;
    
    public Mxa32Handler() {
        oids = new Mxa32Oids();
        oids.init();
    }
    
    @Override
    public MxaOids getOids() {
        return oids;
    }

    @Override
    public int getMaxPortSize() {
        return 32;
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
        // Five uplink rows are polled, indexes 1, 2, 3, 6 and 8, one more than the 24-port
        // variant. The bindings are added in this fixed order, and each one builds a new OID from
        // the stored base.
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(1)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(2)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(3)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(6)));
        pdu.add(new VariableBinding(new OID(oids.UplinkPort.get("ifOperStatus")).append(8)));
    }
}
