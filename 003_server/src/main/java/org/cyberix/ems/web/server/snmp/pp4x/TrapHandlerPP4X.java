/*
 * Turns an interface index from a trap into a readable port name for a tree object. A lookup first
 * checks a two-level cache keyed by object id and ifIndex. On a miss it finds the object in
 * TreeContainer and reads ifName, then ifDescr, with single GETs. Only names actually found are
 * cached, and clear drops all the names of one device.
 */
package org.cyberix.ems.web.server.snmp.pp4x;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Port names of the PP4X switch (MA4000 shelf) for its traps: the IF-MIB ifName of the interface
 * index (ifDescr when the device has no ifName), read from the device once and cached per device.
 */
public final class TrapHandlerPP4X {

    /** IF-MIB::ifName. */
    private static final OID IF_NAME = new OID("1.3.6.1.2.1.31.1.1.1.1");
    /** IF-MIB::ifDescr. */
    private static final OID IF_DESCR = new OID("1.3.6.1.2.1.2.2.1.2");

    /** Names by device id and interface index. */
    private static final Map<Integer, Map<Integer, String>> NAMES = new ConcurrentHashMap<>();

    private TrapHandlerPP4X() {
    }

    /**
     * Name of the port with the interface index on the device (tree object id); the index as text
     * when the device does not name it.
     */
    public static String getPortNameBySnmpIndex(int ifIndex, int objId) {
        // computeIfAbsent creates a device's inner map even when the device is unknown. Both maps
        // are concurrent, so traps handled on different threads can share them.
        Map<Integer, String> names = NAMES.computeIfAbsent(objId, k -> new ConcurrentHashMap<>());
        String name = names.get(ifIndex);
        if (name != null) {
            return name;
        }
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (obj == null || obj.getSnmpParams() == null) {
            return String.valueOf(ifIndex);
        }
        // Copies the constant before append, because append changes the OID in place and would
        // otherwise grow the shared IF_NAME.
        name = read(obj, new OID(IF_NAME).append(ifIndex));
        if (name == null) {
            name = read(obj, new OID(IF_DESCR).append(ifIndex));
        }
        // A failed lookup is not cached, so the next trap for the same port queries the device
        // again.
        if (name == null) {
            return String.valueOf(ifIndex);
        }
        names.put(ifIndex, name);
        return name;
    }

    /** Forgets the names of a device (e.g. after its reconfiguration). */
    public static void clear(int objId) {
        NAMES.remove(objId);
    }

    /**
     * Returns null in four cases, so the caller falls back: the request fails, the reply is empty,
     * the binding is an SNMP exception, or the text is blank after trimming.
     */
    private static String read(SnmpObj obj, OID oid) {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(oid));
        SnmpEngine.SnmpReturn ret = SnmpEngine.getInstance().sendSnmpRequestNoPing(obj.getSnmpParams(), pdu);
        if (ret.getRetCode() != EmsConst.RetCodes.OK || ret.getPdu() == null || ret.getPdu().size() == 0) {
            LogWriter.snmp.debug("No port name %s of %s: %s", oid, obj.getName(), ret.getComment());
            return null;
        }
        Variable v = ret.getPdu().get(0).getVariable();
        if (v == null || v.isException()) {
            return null;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : s;
    }
}
