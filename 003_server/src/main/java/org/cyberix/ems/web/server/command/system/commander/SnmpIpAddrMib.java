/*
 * Reads the agent's IP address table row by row and turns each row into an IpAddrInfo holding
 * address, interface, netmask and MTU. getInterfaceData asks the inherited getTable for every
 * column listed in IPADDROIDs.ipAddTable, using ipAdEntIfIndex as the index column. It then sends
 * each binding in a row to a setter, chosen by the column OID that prefixes it. Interface names
 * come from the caller's MesObj, so that object must already hold the ifIndex-to-name mapping. The
 * singleton has no fields, so all working state lives inside one call.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.IpAddr.IpAddrInfo;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.IPADDROIDs;
import org.cyberix.ems.web.server.snmp.variable.Ipv4TypedVariableHandler;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpIpAddrMib extends SnmpHandler {
    /**
     * Created eagerly when the class loads; getInstance hands every caller this same object.
     */
    private static SnmpIpAddrMib ourInstance = new SnmpIpAddrMib();

    public static SnmpIpAddrMib getInstance() {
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
    public List<IpAddrInfo> getInterfaceData(SnmpParams snmpParams,
                                             FullNameObj fullNameObj,
                                             MesObj mesObj) throws CyberixException {
        // The list has one IpAddrInfo per row, in the order getTable yields rows; a row whose
        // bindings are all null or match no column still adds an empty entry.
        LogWriter.snmp.debug("Start. snmpParams = ", snmpParams);
        Ipv4TypedVariableHandler ipv4Handler = new Ipv4TypedVariableHandler();
        List<IpAddrInfo> rezult = new ArrayList<IpAddrInfo>();

        //get an "table" from the agent
        for (List<VariableBinding> row : getTable(snmpParams, IPADDROIDs.ipAddTable.get("ipAdEntIfIndex"), IPADDROIDs.ipAddTable.values())) {
            IpAddrInfo ipAddrInfo = new IpAddrInfo();
            //scans table for number interfaces is present
            for (final VariableBinding v : row) {
                // A null binding or value is skipped, so that field of the entry stays unset
                // instead of the whole table failing.
                if ((v != null) && (v.getVariable() != null)) {

                    //snmp object identifier of the retrieved value
                    OID oid = v.getOid();
                    Variable variable = v.getVariable();

                    LogWriter.snmp.debug("oid string=" + oid.toString());

                    // Columns are tested in this order and the first prefix match wins; a binding
                    // outside every listed column changes nothing but is still logged below.
                    if (oid.startsWith(IPADDROIDs.ipAddTable.get("ipAdEntAddr"))) {
                        ipAddrInfo.setIpAddress(ipv4Handler.getValueFromVariable(variable));

                    } else if (oid.startsWith(IPADDROIDs.ipAddTable.get("ipAdEntIfIndex"))) {
                        int ipNetToMediaIfIndex = variable.toInt();
                        String ipNetToMediaName = mesObj.getIfmibNameByIndex(ipNetToMediaIfIndex);

                        // An index that MesObj does not know gives an empty name, so setIpIfIndex
                        // never receives null.
                        if (ipNetToMediaName == null) {
                            ipNetToMediaName = "";
                        }
                        ipAddrInfo.setIpIfIndex(variable.toInt(), fullNameObj, ipNetToMediaName);

                    } else if (oid.startsWith(IPADDROIDs.ipAddTable.get("ipAdEntNetMask"))) {
                        ipAddrInfo.setNetMask(ipv4Handler.getValueFromVariable(variable));

                    } else if (oid.startsWith(IPADDROIDs.ipAddTable.get("eltIfAdminMtu"))
                            || oid.startsWith(IPADDROIDs.ipAddTable.get("ifMainMtu")) ){
                        ipAddrInfo.setEltIfAdminMtu(variable.toInt());
                    }
                    LogWriter.snmp.debug("vector oid = " + ipAddrInfo);

                }
            }
            rezult.add(ipAddrInfo);
        }
        return rezult;
    }
}
