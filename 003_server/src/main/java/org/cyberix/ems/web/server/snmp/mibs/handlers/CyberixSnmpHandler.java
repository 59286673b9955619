/*
 * Computes the average inbound and outbound rate of one interface in bit/s from its 64-bit octet
 * counters. getInterfaceAverageLoad reads both counters in one GET through the shared IfMibHandler
 * singleton, sleeps SAMPLE_MS, reads them again, and divides the counter growth by the measured
 * elapsed time. The class keeps no state besides its single instance.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.SimpleNameNumber;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableField;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 * Average load of an interface, measured from two readings of its 64-bit octet counters.
 */
public class CyberixSnmpHandler extends SnmpHandler {

    /** Time between the two readings, ms. */
    private static final long SAMPLE_MS = 1000;

    private static final CyberixSnmpHandler INSTANCE = new CyberixSnmpHandler();

    /**
     * Private so that INSTANCE is the only object; callers get it through getInstance.
     */
    private CyberixSnmpHandler() {
    }

    public static CyberixSnmpHandler getInstance() {
        return INSTANCE;
    }

    /** "InLoad"/"OutLoad" in bit/s of the interface (the port number is its ifIndex). */
    public Map<String, PropItem> getInterfaceAverageLoad(SnmpParams params, SimpleNameNumber port) throws CyberixException {
        IfMibXTableField[] fields = {IfMibXTableField.ifHCInOctets, IfMibXTableField.ifHCOutOctets};
        int[] index = {port.getNumber()};
        IfMibXTableInfo first = IfMibHandler.getInstance().getInterfaceXTableData(fields, index, params, LogWriter.snmp)[0];
        // The clock starts after the first reply and is read again after the second reply. The
        // divisor therefore includes the second request's round trip instead of assuming exactly
        // SAMPLE_MS.
        long t0 = System.currentTimeMillis();
        try {
            Thread.sleep(SAMPLE_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into a CyberixException,
            // so code further up the stack can still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new CyberixException("Interrupted");
        }
        IfMibXTableInfo second = IfMibHandler.getInstance().getInterfaceXTableData(fields, index, params, LogWriter.snmp)[0];
        double seconds = Math.max(1, System.currentTimeMillis() - t0) / 1000.0;
        // Octet growth times 8 gives bits. For example, 125000 more octets over 1000 ms gives
        // 125000 * 8 / 1.0 = 1000000 bit/s. The Math.max above keeps the divisor at 0.001 s or
        // more.
        long in = Math.round((second.getIfHCInOctets() - first.getIfHCInOctets()) * 8 / seconds);
        long out = Math.round((second.getIfHCOutOctets() - first.getIfHCOutOctets()) * 8 / seconds);
        Map<String, PropItem> result = new LinkedHashMap<>();
        result.put("InLoad", new PropItem("InLoad", "", EmsConst.PropTypes.STR_255, Long.toString(in)));
        result.put("OutLoad", new PropItem("OutLoad", "", EmsConst.PropTypes.STR_255, Long.toString(out)));
        return result;
    }
}
