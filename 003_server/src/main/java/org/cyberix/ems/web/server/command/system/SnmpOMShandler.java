/*
 * Sends the common management MIB requests that many device types use: a GET of the identity
 * scalars, a GET of sysUpTime, and single SETs that trigger an alarm resend and configuration file
 * transfers. Reads return TreeMaps of PropItems keyed by a fixed name, and each item also carries
 * its OID. Writes go through the private set helper, and the configuration operations build the
 * text they write with fileOf from a property container. One shared instance is reached through
 * getInstance.
 */
package org.cyberix.ems.web.server.command.system;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.OmsOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Requests of the common management MIB (OMS) that many device types share: identity probe,
 * uptime, resend of the active alarms, and the configuration file operations.
 */
public class SnmpOMShandler extends SnmpHandler {

    private static final SnmpOMShandler INSTANCE = new SnmpOMShandler();

    private SnmpOMShandler() {
    }

    public static SnmpOMShandler getInstance() {
        return INSTANCE;
    }

    /**
     * Sends one GET for all the OIDs and pairs the reply bindings with the names by position,
     * stopping at the shorter of the two lists; a binding the agent marks as an exception gets an
     * empty value, so its name is still present.
     */
    private TreeMap<String, PropItem> get(SnmpParams params, String[] names, OID[] oids) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID oid : oids) {
            pdu.add(new VariableBinding(oid));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret);
        TreeMap<String, PropItem> result = new TreeMap<>();
        for (int i = 0; i < names.length && i < sret.getPdu().size(); i++) {
            VariableBinding vb = sret.getPdu().get(i);
            String value = vb.isException() ? "" : vb.getVariable().toString();
            result.put(names[i], new PropItem(names[i], "", EmsConst.PropTypes.STR_255, value, oids[i].toString()));
        }
        return result;
    }

    /** Identity of the device: OUI, product class, serial number, firmware. */
    public TreeMap<String, PropItem> probeDevice(SnmpParams params) throws CyberixException {
        // The names and the OIDs must stay in the same order, because get pairs them by position.
        return get(params, new String[] {"OUI", "ProductClass", "SerialNumber", "FwRev"},
                new OID[] {OmsOIDs.omsOUI, OmsOIDs.omsProductClass, OmsOIDs.omsSerialNumber, OmsOIDs.omsFwRev});
    }

    /** sysUpTime (hundredths of a second) as "Uptime". */
    public TreeMap<String, PropItem> getUptimeHundredthsOfASsecond(SnmpParams params) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(OmsOIDs.sysUptime));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret);
        VariableBinding vb = sret.getPdu().get(0);
        TreeMap<String, PropItem> result = new TreeMap<>();
        // An exception binding leaves the map empty instead of storing an empty value, and
        // getUptime then reports -1.
        if (!vb.isException()) {
            result.put("Uptime", new PropItem("Uptime", "", EmsConst.PropTypes.STR_255,
                    Long.toString(vb.getVariable().toLong()), OmsOIDs.sysUptime.toString()));
        }
        return result;
    }

    /** Uptime of the device, hundredths of a second (-1 when unknown). */
    public long getUptime(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        PropItem p = getUptimeHundredthsOfASsecond(snmpObj.getSnmpParams()).get("Uptime");
        logger.debug("Uptime of %s: %s", snmpObj.getName(), p);
        // For example, a stored value of 12345 means 123.45 seconds.
        return p == null ? -1L : Long.parseLong(p.getValue());
    }

    /** Asks the device to send its active alarms again. */
    public void setStartAlarmSending(SnmpParams params) throws CyberixException {
        set(params, OmsOIDs.omsActiveAlarms, new Integer32(1));
    }

    /**
     * Asks the device to upload its configuration to the file of the container (URL of
     * "omsProtocol", "omsAddress" and "omsFilename"; else "FileName", else the first value).
     */
    public void uploadConfig(SnmpParams params, Map<String, PropItem> container) throws CyberixException {
        set(params, OmsOIDs.omsPrivateCfg, new OctetString(fileOf(container)));
    }

    /** Download, apply, confirm or test of a configuration file of the container. */
    public void processConfig(SnmpParams params, Map<String, PropItem> container, OmsConfigOperation operation)
            throws CyberixException {
        // Only download writes a file location, and it goes to the pattern configuration OID;
        // every other operation writes its enum name to the binary configuration OID.
        OID oid = operation == OmsConfigOperation.download ? OmsOIDs.omsPatternCfg : OmsOIDs.omsBinaryCfg;
        String value = operation == OmsConfigOperation.download ? fileOf(container) : operation.name();
        set(params, oid, new OctetString(value));
    }

    private static String fileOf(Map<String, PropItem> container) throws CyberixException {
        // A null or empty container is refused before anything is sent.
        if (container == null || container.isEmpty()) {
            throw new CyberixException("No configuration file given");
        }
        PropItem file = container.get("omsFilename");
        if (file != null) {
            // Server, file and protocol of SaveDeviceConfigProcess as one URL: tftp://server/file
            PropItem address = container.get("omsAddress");
            PropItem protocol = container.get("omsProtocol");
            return (protocol == null ? "tftp" : protocol.getValue().toLowerCase()) + "://"
                    + (address == null ? "" : address.getValue()) + "/" + file.getValue();
        }
        PropItem p = container.get("FileName");
        if (p == null) {
            // Without FileName, the first value in the container's iteration order is used; for a
            // TreeMap this is the alphabetically first name.
            p = container.values().iterator().next();
        }
        // A null value is written as an empty string.
        return p.getValue() == null ? "" : p.getValue();
    }

    /**
     * Every write in this class goes through here, as one binding in one SET request.
     */
    private void set(SnmpParams params, OID oid, org.snmp4j.smi.Variable value) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(oid, value));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
    }
}
