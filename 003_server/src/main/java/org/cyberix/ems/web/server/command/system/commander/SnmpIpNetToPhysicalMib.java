/*
 * Reads the agent's ipNetToPhysical table and turns each row into an IpNetToPhysicalInfo. The
 * interface, address type, address, physical address, last-updated value, type, state and row
 * status each come from the matching column. getInterfaceData requests every column in
 * IPNETTOPHYSICALOIDs.ipNetToPhysicalTable through the inherited getTable, using the ifIndex
 * column as the index, and dispatches each binding by its column prefix. Apart from the ifIndex,
 * which goes to its setter as an int together with the caller's FullNameObj, every value is passed
 * on as toString text without parsing. No interface name lookup takes place here, unlike the
 * ipNetToMedia reader.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.IpNetToPhysical.IpNetToPhysicalInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.IPNETTOPHYSICALOIDs;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpIpNetToPhysicalMib extends SnmpHandler {
    /**
     * Created eagerly when the class loads; getInstance hands every caller this same object.
     */
    private static SnmpIpNetToPhysicalMib ourInstance = new SnmpIpNetToPhysicalMib();

    public static SnmpIpNetToPhysicalMib getInstance() {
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
    public List<IpNetToPhysicalInfo> getInterfaceData(SnmpParams snmpParams,
                                             FullNameObj fullNameObj) throws CyberixException {
        LogWriter.snmp.debug("Start. snmpParams = ", snmpParams);
        // One entry per row from getTable, in row order.
        List<IpNetToPhysicalInfo> rezult = new ArrayList<IpNetToPhysicalInfo>();

        //get an "table" from the agent
        for (List<VariableBinding> row : getTable(snmpParams, IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalIfIndex"), IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.values())) {
            IpNetToPhysicalInfo ipNetToMediaInfo = new IpNetToPhysicalInfo();
            //scans table for number interfaces is present
            for (final VariableBinding v : row) {
                // A null binding or value is skipped, so that setter is simply not called for the
                // row.
                if ((v != null) && (v.getVariable() != null)) {

                    //snmp object identifier of the retrieved value
                    OID oid = v.getOid();
                    Variable variable = v.getVariable();

                    LogWriter.snmp.debug("oid string=" + oid.toString());

                    // Columns are tested in this order and the first prefix match wins; a binding
                    // under no listed column is only logged.
                    if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalIfIndex"))) {
                        // The only column converted with toInt; it is also the only setter that
                        // receives the caller's FullNameObj.
                        ipNetToMediaInfo.setIpNetToPhysicalIfIndex(variable.toInt(), fullNameObj);

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalNetAddressType"))) {
                        // For an integer-typed value SNMP4J's toString gives its decimal digits,
                        // so address type, type, state and row status reach the info object as
                        // strings such as "1" rather than as numbers.
                        ipNetToMediaInfo.setIpNetToPhysicalNetAddressType(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalNetAddress"))) {
                        ipNetToMediaInfo.setIpNetToPhysicalNetAddress(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalPhysAddress"))) {
                        ipNetToMediaInfo.setIpNetToPhysicalPhysAddress(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalLastUpdated"))) {
                        ipNetToMediaInfo.setIpNetToPhysicalLastUpdated(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalType"))){
                        ipNetToMediaInfo.setIpNetToPhysicalType(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalState"))) {
                        ipNetToMediaInfo.setIpNetToPhysicalState(variable.toString());

                    } else if (oid.startsWith(IPNETTOPHYSICALOIDs.ipNetToPhysicalTable.get("ipNetToPhysicalRowStatus"))) {
                        ipNetToMediaInfo.setIpNetToPhysicalRowStatus(variable.toString());

                    }

                    // Runs after every binding, so a row of eight bindings logs eight partly
                    // filled snapshots of the same object.
                    LogWriter.snmp.debug("vector oid = " + ipNetToMediaInfo);

                }
            }

            // Added even when no binding in the row matched, so the list length always equals the
            // row count.
            rezult.add(ipNetToMediaInfo);
        }

        return rezult;
    }

}
