/*
 * Renders the variable bindings of an SNMP4J PDU as numbered, tab-separated text lines for
 * logging, naming each OID when a matching property is known.
 */
package org.cyberix.ems.web.server.tools;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Tools for show dump information.
 */
public class ServerDumpTools {

    /**
     * Make SNMP-Packet Structure Dump.
     * @param pdu    - SNMP-packet
     * @param props  - Map of PropItems
     * @return StringBuilder with Dump
     */
    public static StringBuilder printSnmpPdu(final PDU pdu, final Map<String, PropItem> props) {
        final StringBuilder result = new StringBuilder(512);
        if (pdu == null) {
            result.append("PDU is NULL.");
        }
        else {
            int ic = 1;
            result.append('\n');
            // Each binding becomes one line such as '- 1)\t<oid>\t(<name>)\t\t--
            // <value>\t(OctetString)', numbered from 1; the name part is left out when no property
            // matches the OID.
            for (VariableBinding vb : pdu.toArray()) {
                result.append("- ");
                result.append(ic);
                result.append(")\t");
                ++ic;
                final OID oid = vb.getOid();
                result.append(oid);
                PropItem item = PropItemTools.getPropByOid(oid.toString(), props);
                if (item != null) {
                    result.append("\t(");
                    result.append(item.getName());
                    result.append(")\t");
                }
                result.append("\t-- ");
                final Variable variable = vb.getVariable();
                result.append(variable);
                result.append("\t(");
                result.append(variable.getClass().getSimpleName());
                result.append(")\n");
            }
        }
        // A StringBuilder is returned so the caller can keep appending; the dump starts with a
        // newline, and a null PDU yields only a fixed notice.
        return result;
    }//printSnmpPdu

}
