/*
 * Maps a four-octet SNMP value to and from dotted IPv4 text by using snmp4j's IpAddress for
 * parsing and formatting. An empty value maps to an empty string in both directions.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Byte4IpAddrVariableHandler.
 */
public class Byte4IpAddrVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String r;
        OctetString os = (OctetString) variable;
        if (os.length() > 0) {
            // The received octets are given to IpAddress as they are, and its toString supplies
            // the dotted text.
            IpAddress ipAddr = new IpAddress(os.toByteArray());
            r = ipAddr.toString();
        } else {
            r = "";
        }
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        Variable r;
        if ((item.getValue() != null) && (item.getValue().length() > 0)) {
            IpAddress addr = new IpAddress(item.getValue());
            byte[] octets = addr.toByteArray();
            // Only the first four octets of the parsed address are copied into the octet string.
            r = new OctetString(octets, 0, 4);
        } else {
            r = new OctetString("");
        }
        return r;
    }
}
