/*
 * Answers host-monitoring commands for one tree object and picks the data source by the object. A
 * device with SNMP parameters is read over SNMP; anything else is read from the local JVM and
 * operating system. handle chooses snmpRows, localProps or localRows and puts the resulting list
 * into the response as it is. SNMP answers and the local interface list are rows keyed by column
 * name, while the other local answers are flat PropItem lists. Every value is stored as a string
 * PropItem, so callers parse numbers themselves.
 */
package org.cyberix.ems.web.server.command.emsMonitoring;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.ServerOIDs;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Host monitoring of servers (EmsServerAction GET_STORAGE_LIST, GET_NET_LIST, GET_NET_INFO,
 * GET_STATE_LIST): a device is read over SNMP (HOST-RESOURCES-MIB and IF-MIB); the EMS server
 * itself (an object without SNMP) from this JVM. A device answer is a list of rows (name to
 * PropItem); the EMS server's state, storage and interface answers are lists of PropItem with
 * the names EmsServerDiagnosticsMonitor checks (ServerOIDs names, sizes in MB, "/" as free
 * percent, ifOutErrors).
 */
public class EmsMonitoringCommonHandler extends Commander {

    /**
     * Base OIDs; column numbers (for the tables) or scalar numbers (for hrSystem) are appended to
     * them after a ".".
     */
    private static final String HR_STORAGE = "1.3.6.1.2.1.25.2.3.1";
    private static final String IF_ENTRY = "1.3.6.1.2.1.2.2.1";
    private static final String HR_SYSTEM = "1.3.6.1.2.1.25.1";

    /**
     * One SNMP helper per handler instance, used for every request it serves.
     */
    private final SnmpHandler snmp = new SnmpHandler();

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // A command without a function, or one whose id is not in the tree, gives a null object
        // and is answered from the local host.
        TreeObj obj = command.getFunction() == null ? null
                : TreeContainer.getInstance().getObjectById(command.getFunction().getObjId());
        String action = command.getAction();
        List<?> result;
        if (obj instanceof SnmpObj && ((SnmpObj) obj).getSnmpParams() != null) {
            result = snmpRows((SnmpObj) obj, action);
        } else if (!action.equals("GET_NET_LIST")) {
            result = localProps(action, command.getFunction() == null ? null : command.getFunction().getObject());
        } else {
            result = localRows(action);
        }
        logger.debug("%s: %d rows", action, result.size());
        response.setParam(result);
    }

    private static PropItem prop(String name, Object value) {
        // Values go through String.valueOf, so null becomes "null" and SNMP variables use their
        // toString.
        return new PropItem(name, "", EmsConst.PropTypes.STR_255, String.valueOf(value));
    }

    private List<Map<String, PropItem>> snmpRows(SnmpObj obj, String action) throws CyberixException {
        String[] names;
        String entry;
        int[] cols;
        // For table actions, names[i] pairs with column cols[i] of entry, e.g. "Size" with column
        // 5 of HR_STORAGE.
        switch (action) {
        case "GET_STORAGE_LIST":
            entry = HR_STORAGE;
            names = new String[] {"Index", "Descr", "AllocationUnits", "Size", "Used"};
            cols = new int[] {1, 3, 4, 5, 6};
            break;
        case "GET_NET_LIST":
        case "GET_NET_INFO":
            entry = IF_ENTRY;
            names = new String[] {"Index", "Descr", "Speed", "PhysAddress", "OperStatus", "InOctets", "OutOctets"};
            cols = new int[] {1, 2, 5, 6, 8, 10, 16};
            break;
        case "GET_STATE_LIST":
            entry = HR_SYSTEM;
            names = new String[] {"Uptime", "NumUsers", "Processes"};
            List<Map<String, PropItem>> rows = new ArrayList<>();
            Map<String, PropItem> row = new LinkedHashMap<>();
            int[] scalars = {1, 5, 6};
            for (int i = 0; i < names.length; i++) {
                // GETNEXT on a scalar's OID without ".0" returns its first instance, e.g.
                // HR_SYSTEM.1.0 for Uptime.
                org.snmp4j.PDU pdu = snmp.getNextVB(obj.getSnmpParams(), new OID(entry + "." + scalars[i]));
                VariableBinding vb = pdu.size() > 0 ? pdu.get(0) : null;
                // A missing binding or an SNMP exception value becomes an empty string, so the row
                // always holds all three names.
                row.put(names[i], prop(names[i], vb == null || vb.isException() ? "" : vb.getVariable()));
            }
            // The state answer is a single row returned directly, and the table code below is
            // skipped.
            rows.add(row);
            return rows;
        default:
            throw new MessageException("Unknown action ", action);
        }
        List<OID> columns = new ArrayList<>();
        for (int c : cols) {
            columns.add(new OID(entry + "." + c));
        }
        List<Map<String, PropItem>> rows = new ArrayList<>();
        // The first column drives the walk and the others are read for each row; a row shorter
        // than names fills only the leading names.
        for (List<VariableBinding> r : snmp.getTable(obj.getSnmpParams(), columns.get(0), columns.subList(1, columns.size()))) {
            Map<String, PropItem> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length && i < r.size(); i++) {
                VariableBinding vb = r.get(i);
                row.put(names[i], prop(names[i], vb == null || vb.getVariable() == null ? "" : vb.getVariable()));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The EMS server's own values: state, storage of each root, or the named interface. */
    private static List<PropItem> localProps(String action, Object netName) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        try {
            switch (action) {
            case "GET_STATE_LIST":
                com.sun.management.OperatingSystemMXBean os =
                        (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
                // Uptime in milliseconds divided by 10 gives hundredths of a second, the unit of
                // SNMP TimeTicks, so it matches device uptime values.
                result.add(prop("Uptime", ManagementFactory.getRuntimeMXBean().getUptime() / 10));
                // getSystemLoadAverage returns a negative value when the platform cannot supply
                // it, and that value is passed on unchanged.
                result.add(prop(ServerOIDs.LOADAVG_1MIN, os.getSystemLoadAverage()));
                // A shift by 20 converts bytes to MB, e.g. 8 589 934 592 bytes give 8192.
                result.add(prop(ServerOIDs.MEMORY_REAL_TOTAL, os.getTotalMemorySize() >> 20));
                result.add(prop(ServerOIDs.MEMORY_REAL_AVAILABLE, os.getFreeMemorySize() >> 20));
                result.add(prop(ServerOIDs.MEMORY_SWAP_TOTAL, os.getTotalSwapSpaceSize() >> 20));
                result.add(prop(ServerOIDs.MEMORY_SWAP_AVAILABLE, os.getFreeSwapSpaceSize() >> 20));
                break;
            case "GET_STORAGE_LIST":
                for (File root : File.listRoots()) {
                    long total = root.getTotalSpace();
                    // Free percent with two decimals: usable 250 of total 1000 gives 2 500 000 /
                    // 1000 = 2500, then / 100.0 = 25.0; a root that reports total 0 gives 0
                    // instead of a division by zero.
                    result.add(prop(root.getPath(), total == 0 ? 0 : root.getUsableSpace() * 10000 / total / 100.0));
                }
                break;
            case "GET_NET_INFO":
                // A null object name and an unknown interface both raise the not-found message.
                NetworkInterface ni = netName == null ? null : NetworkInterface.getByName(netName.toString());
                if (ni == null) {
                    throw new MessageException("Network interface not found: ", netName);
                }
                result.add(prop("Descr", ni.getName()));
                result.add(prop("OperStatus", ni.isUp() ? "up" : "down"));
                // Read from Linux sysfs; where the file is absent, the ifOutErrors entry is left
                // out.
                File errors = new File("/sys/class/net/" + ni.getName() + "/statistics/tx_errors");
                if (errors.isFile()) {
                    result.add(prop("ifOutErrors", Files.readString(errors.toPath()).trim()));
                }
                break;
            default:
                throw new MessageException("Unknown action ", action);
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "Local host info error: " + e.getMessage());
        }
        return result;
    }

    private static List<Map<String, PropItem>> localRows(String action) throws CyberixException {
        List<Map<String, PropItem>> rows = new ArrayList<>();
        try {
            switch (action) {
            case "GET_NET_LIST":
                // Every interface the OS lists, including down and loopback ones, gives one row.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    Map<String, PropItem> row = new LinkedHashMap<>();
                    row.put("Descr", prop("Descr", ni.getName()));
                    row.put("OperStatus", prop("OperStatus", ni.isUp() ? "up" : "down"));
                    List<String> addrs = new ArrayList<>();
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        addrs.add(a.getHostAddress());
                    }
                    row.put("Addresses", prop("Addresses", String.join(", ", addrs)));
                    byte[] mac = ni.getHardwareAddress();
                    // getHardwareAddress returns null for interfaces without one, such as
                    // loopback, and these get an empty PhysAddress.
                    row.put("PhysAddress", prop("PhysAddress", mac == null ? "" : new OctetString(mac).toHexString()));
                    rows.add(row);
                }
                break;
            default:
                throw new MessageException("Unknown action ", action);
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            throw new CyberixException(e, "Local host info error: " + e.getMessage());
        }
        return rows;
    }
}
