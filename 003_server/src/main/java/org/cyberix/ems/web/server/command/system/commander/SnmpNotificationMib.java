package org.cyberix.ems.web.server.command.system.commander;

import java.net.InetAddress;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOids;
import org.cyberix.ems.web.server.snmp.system.NotificationOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class SnmpNotificationMib extends SnmpHandler {

    /**
     * Created eagerly when the class loads; getInstance hands every caller this same object.
     */
    private static SnmpNotificationMib ourInstance = new SnmpNotificationMib();

    public static SnmpNotificationMib getInstance() {
        return ourInstance;
    }

    /**
     * Fails on every call with the nogetfirmware message, because the class only reads
     * notification settings.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger snmpLog,
            EmsSessionType session) throws CyberixException {
        throw new CyberixException(Msg.getMessage(
                "system.server.snmphandler.error.nogetfirmware"));
    }

    /**
     * A non-null config is filled in place and returned; keys restart at TrapSink1 on each call,
     * so an existing TrapSink1 in config is replaced.
     */
    public TreeMap<String, PropItem> getTrapSinks(SnmpParams params, TreeMap<String, PropItem> config) throws CyberixException {
        byte[] ipBuffer = new byte[4];
        TreeMap<String, PropItem> trapSinks;
        TreeMap<OID, String> bufferMap = new TreeMap<OID, String>();
        OID mapKey;
        int trapSinkIndex = 1;
        byte[] byteBuffer;

        if (config == null) {
            trapSinks = new TreeMap<String, PropItem>();
        } else {
            trapSinks = config;
        }

        PDU pdu = new PDU();

        // GETNEXT walk over the notification types
        pdu.setType((byte) 0xa1);
        pdu.add(new VariableBinding(NotificationOIDs.notifyType));

        SnmpEngine.SnmpReturn sret;
        PDU respPdu;

        // Each round sends the OID just received, so the walk advances one row per request until
        // the exit test below fires.
        while (true) {
            sret = getEngine().sendSnmpRequest(params, pdu);
            checkSnmpResponse(sret);

            respPdu = sret.getPdu();

            // Stops once the returned OID leaves the notifyType subtree or the binding is an
            // exception value such as end of MIB view; only the first binding is checked.
            if (!(respPdu.get(0).getOid().startsWith(NotificationOIDs.notifyType) && !respPdu.get(0).isException())) {
                break;
            }
            
            // Rows whose type is neither 1 nor 2 are walked past but not stored, so their targets
            // are never fetched.
            if (respPdu.get(0).getVariable().toInt() == 1)
                bufferMap.put(SnmpOids.getOidSuffix(respPdu.get(0).getOid(), NotificationOIDs.notifyType), "trap");

            if (respPdu.get(0).getVariable().toInt() == 2)
                bufferMap.put(SnmpOids.getOidSuffix(respPdu.get(0).getOid(), NotificationOIDs.notifyType), "inform");

            pdu.clear();
            pdu.add(new VariableBinding(respPdu.get(0).getOid()));
        }

        if (bufferMap.size() > 0) {
            pdu.clear();
            // GET the target addresses for all collected entries
            pdu.setType((byte) 0xa0);

            // TreeMap keys come in ascending order, so all target addresses are requested in one
            // PDU in row-index order.
            mapKey = bufferMap.firstKey();
            while (mapKey != null) {
               pdu.add(new VariableBinding((new OID(NotificationOIDs.targetAddress)).append(mapKey)));
               mapKey = bufferMap.higherKey(mapKey);
            }

            sret = getEngine().sendSnmpRequest(params, pdu);
            checkSnmpResponse(sret);

            respPdu = sret.getPdu();

            for(VariableBinding vb : respPdu.toArray()) {
               try {
                    mapKey = SnmpOids.getOidSuffix(vb.getOid(), NotificationOIDs.targetAddress);
                    byteBuffer = ((OctetString)vb.getVariable()).toByteArray();
                    // Only the first four bytes form the IPv4 address; any later bytes are
                    // ignored, and a value shorter than four bytes throws inside the try.
                    for (int i = 0; i < 4; i++) {
                        ipBuffer[i] = byteBuffer[i];
                    }
                    trapSinks.put(String.format("TrapSink%d", trapSinkIndex), new PropItem(String.format("TrapSink%d", trapSinkIndex), bufferMap.get(mapKey) + " " + InetAddress.getByAddress(ipBuffer).toString().substring(1)));
                    trapSinkIndex++;
                } catch (Exception exception) {
                    // A failed binding, such as one whose value is not an OctetString, is logged
                    // and skipped before the counter moves, so the next good sink takes the same
                    // TrapSinkN number.
                    LogWriter.snmp.warn("Unable to process ", vb.toString(), " : ", exception.toString());
                }
            }
        }

        return trapSinks;
    }
}
