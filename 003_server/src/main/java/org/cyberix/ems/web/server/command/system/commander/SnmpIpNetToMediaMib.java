/*
 * Reads the agent's ipNetToMedia (IPv4 address-to-MAC) table and returns one IpNetToMediaInfo per
 * row, with interface, IP address, MAC and entry type. Before walking that table, getInterfaceData
 * builds a MAC-to-interface-name map from two bulk reads: the forwarding-database port list
 * (DOT_1Q_TP_FDB_PORT) and the ifName list. It uses that map to name an entry by its MAC. A name
 * also arrives through the ifIndex column from the caller's MesObj. Each call issues its own
 * requests and keeps all state in locals, so the shared singleton has nothing to reset.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.IpNetToMedia.IpNetToMediaInfo;
import org.cyberix.ems.web.common.module.mes.IpNetToMedia.IpNetToMediaType;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.SnmpParamsTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.FastPathOids;
import org.cyberix.ems.web.server.snmp.system.IPNETTOMEDIAOIDs;
import org.cyberix.ems.web.server.snmp.variable.Ipv4TypedVariableHandler;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpIpNetToMediaMib extends SnmpHandler {
    /**
     * Created eagerly when the class loads; getInstance hands every caller this same object.
     */
    private static SnmpIpNetToMediaMib ourInstance = new SnmpIpNetToMediaMib();

    public static SnmpIpNetToMediaMib getInstance() {
        return ourInstance;
    }

    /**
     * This handler only reads tables, so asking it for a firmware revision always fails with an
     * CyberixException.
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger snmpLog,
            EmsSessionType session) throws CyberixException {
        throw new CyberixException(Msg.getMessage(
                "system.server.snmphandler.error.nogetfirmware"));
    }

    /**
     * Get interface data
     * @return List of interface data
     */
    public List<IpNetToMediaInfo> getInterfaceData(SnmpParams snmpParams,
                                             FullNameObj fullNameObj,
                                             MesObj mesObj) throws CyberixException {
        LogWriter.snmp.debug("Start. snmpParams = ", snmpParams);
        Ipv4TypedVariableHandler ipv4Handler = new Ipv4TypedVariableHandler();
        List<IpNetToMediaInfo> rezult = new ArrayList<>();

        // Built before the table walk, so both bulk reads finish first, and a CyberixException
        // from them ends the call before any row is read.
        Map<String, String> macIfIndexMap = getMacToIfNameMap(snmpParams);

        //get an "table" from the agent
        for (List<VariableBinding> row : getTable(snmpParams, IPNETTOMEDIAOIDs.ipNetToMediaTable.get("ipNetToMediaIfIndex"), IPNETTOMEDIAOIDs.ipNetToMediaTable.values())) {
            IpNetToMediaInfo ipNetToMediaInfo = new IpNetToMediaInfo();
            //scans table for number interfaces is present
            for (final VariableBinding v : row) {
                // A null binding or value is skipped, leaving that field of the entry unset.
                if ((v != null) && (v.getVariable() != null)) {

                    //snmp object identifier of the retrieved value
                    OID oid = v.getOid();
                    Variable variable = v.getVariable();

                    LogWriter.snmp.debug("oid string=" + oid.toString());

                    // Columns are tested in this order and the first prefix match wins; an
                    // unmatched binding is only logged.
                    if (oid.startsWith(IPNETTOMEDIAOIDs.ipNetToMediaTable.get("ipNetToMediaIfIndex"))) {
                        int ipNetToMediaIfIndex = variable.toInt();
                        String ipNetToMediaName = mesObj.getIfmibNameByIndex(ipNetToMediaIfIndex);

                        // An index unknown to MesObj gives an empty name, so the setter never
                        // receives null.
                        if (ipNetToMediaName == null) {
                            ipNetToMediaName = "";
                        }
                        ipNetToMediaInfo.setIpNetToMediaIfIndex(ipNetToMediaIfIndex, fullNameObj, ipNetToMediaName);

                    } else if (oid.startsWith(IPNETTOMEDIAOIDs.ipNetToMediaTable.get("ipNetToMediaNetAddress"))) {
                        ipNetToMediaInfo.setIpNetToMediaNetAddress(ipv4Handler.getValueFromVariable(variable));

                    } else if (oid.startsWith(IPNETTOMEDIAOIDs.ipNetToMediaTable.get("ipNetToMediaPhysAddress"))) {
                        // The raw toString form of the value is both stored and used as the map
                        // key, so a name is found only when this string equals a key built by
                        // parseMacFromDecToHex exactly.
                        String physAddress = variable.toString();
                        ipNetToMediaInfo.setIpNetToMediaPhysAddress(physAddress);
                        String ifName = macIfIndexMap.get(physAddress);
                        // With no entry for this MAC the setter is skipped, and the entry keeps
                        // whatever name it already holds.
                        if (ifName != null) {
                            ipNetToMediaInfo.setIpNetToMediaName(ifName);
                        }

                    } else if (oid.startsWith(IPNETTOMEDIAOIDs.ipNetToMediaTable.get("ipNetToMediaType"))) {
                        ipNetToMediaInfo.setIpNetToMediaType(IpNetToMediaType.getByNumber(variable.toInt()) );

                    }

                    LogWriter.snmp.debug("vector oid = " + ipNetToMediaInfo);

                }
            }
            // Added even when every binding in the row was null or unmatched, so the list length
            // always equals the row count.
            rezult.add(ipNetToMediaInfo);
        }
        return rezult;
    }

    /**
     * Returns a map from the MAC string of each forwarding entry to the ifName of the port that
     * the entry points at. The port comes from the entry's value and is looked up among the ifName
     * bindings by their last sub-identifier.
     */
    private Map<String, String> getMacToIfNameMap(SnmpParams snmpParams) throws CyberixException {
        Map<String, String> macToIfName = new HashMap<>();

        List<VariableBinding> unicastEntriesOidList = getBulkList(snmpParams, FastPathOids.Routing.DOT_1Q_TP_FDB_PORT);
        List<VariableBinding> ifNameOidList = getBulkList(snmpParams, FastPathOids.Routing.IF_NAME);

        // Keys are the last sub-identifier of each ifName OID, so the binding at index 3 is stored
        // under 3; Collectors.toMap throws IllegalStateException if two bindings end in the same
        // number.
        Map<Integer, String> vbMap = ifNameOidList.stream()
                .collect(Collectors.toMap(
                        vb -> vb.getOid().last(),
                        vb -> vb.getVariable().toString()));

        unicastEntriesOidList
                .forEach(vb -> {
                    int[] oidValue = vb.getOid().getValue();

                    /* 1.3.6.1.2.1.17.7.1.2.2.1.2.0.238.255.193.187.58.3 - from index parse mac addr and create string aa:bb:cc:dd:ee:ff */
                    String hexMac = SnmpParamsTools.parseMacFromDecToHex(Arrays.copyOfRange(oidValue, oidValue.length - 6, oidValue.length));
                    // A port missing from vbMap stores a null name, which getInterfaceData skips;
                    // when two entries share a MAC, the later one's port name replaces the
                    // earlier.
                    macToIfName.put(hexMac, vbMap.get(vb.getVariable().toInt()));
                });

        return macToIfName;
    }
}
