/*
 * Reads the agent's ipRouteTable and returns one IpRouteInfo per route row. Each entry is filled
 * with destination, interface, five metrics, next hop, type, protocol, age, mask and info. The
 * inherited getTable is asked for every column in IPROUTEOIDs.ipRouteTable with ipRouteIfIndex as
 * the index column. Each binding in a row is then sent to a setter chosen by the column OID that
 * prefixes it. Numeric columns are read with toInt, while destination, next hop, mask and info are
 * passed as toString text.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.IpRoute.IpRouteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.IPROUTEOIDs;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpIpRouteMib extends SnmpHandler {
    /**
     * Created eagerly when the class loads; getInstance hands every caller this same object.
     */
    private static SnmpIpRouteMib ourInstance = new SnmpIpRouteMib();

    public static SnmpIpRouteMib getInstance() {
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
    public List<IpRouteInfo> getInterfaceData(SnmpParams snmpParams,
                                             FullNameObj fullNameObj) throws CyberixException {
        LogWriter.snmp.debug("Start. snmpParams = ", snmpParams);
        // One IpRouteInfo per row from getTable, in row order, including rows whose bindings all
        // missed.
        List<IpRouteInfo> rezult = new ArrayList<IpRouteInfo>();

        //get an "table" from the agent
        for (List<VariableBinding> row : getTable(snmpParams, IPROUTEOIDs.ipRouteTable.get("ipRouteIfIndex"), IPROUTEOIDs.ipRouteTable.values())) {
            IpRouteInfo ipRouteInfo = new IpRouteInfo();
            //scans table for number interfaces is present
            for (final VariableBinding v : row) {
                // A null binding or value is skipped, leaving that field of the route unset.
                if ((v != null) && (v.getVariable() != null)) {

                    //snmp object identifier of the retrieved value
                    OID oid = v.getOid();
                    Variable variable = v.getVariable();

                    LogWriter.snmp.debug("oid string=" + oid.toString());

                    // OID.startsWith compares whole sub-identifiers, so a column ending in 1 does
                    // not match a binding under a column ending in 11; the first listed column
                    // that matches wins.
                    if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteDest"))) {
                        ipRouteInfo.setIpRouteDest(variable.toString());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteIfIndex"))) {
                        // The only setter that also receives the caller's FullNameObj.
                        ipRouteInfo.setIpRouteIfIndex(variable.toInt(), fullNameObj);

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMetric1"))) {
                        ipRouteInfo.setIpRouteMetric1(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMetric2"))) {
                        ipRouteInfo.setIpRouteMetric2(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMetric3"))) {
                        ipRouteInfo.setIpRouteMetric3(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMetric4"))) {
                        ipRouteInfo.setIpRouteMetric4(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteNextHop"))) {
                        ipRouteInfo.setIpRouteNextHop(variable.toString());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteType"))) {
                        // Type and protocol stay raw integers; no enum lookup is done for them,
                        // unlike ipNetToMediaType.
                        ipRouteInfo.setIpRouteType(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteProto"))) {
                        ipRouteInfo.setIpRouteProto(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteAge"))) {
                        ipRouteInfo.setIpRouteAge(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMask"))) {
                        ipRouteInfo.setIpRouteMask(variable.toString());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteMetric5"))) {
                        ipRouteInfo.setIpRouteMetric5(variable.toInt());

                    } else if (oid.startsWith(IPROUTEOIDs.ipRouteTable.get("ipRouteInfo"))) {
                        ipRouteInfo.setIpRouteInfo(variable.toString());

                    }

                    // Runs after every binding, so one row logs a snapshot per binding.
                    LogWriter.snmp.debug("vector oid = " + ipRouteInfo);

                }
            }

            // Added even when nothing in the row matched, so the list length always equals the row
            // count.
            rezult.add(ipRouteInfo);
        }

        return rezult;
    }

}
