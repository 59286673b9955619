/*
 * Carries the input of a device discovery as a Function: the range of addresses to probe and the
 * SNMP parameters to use. Both references are stored exactly as given, without copying, and stay
 * null until set.
 */
package org.cyberix.ems.web.common.tree;

import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.AddressArray;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the device discovery: address range and SNMP parameters.
 */
public class DiscoveryFunction extends Function {
    private static final long serialVersionUID = 1L;

    private AddressArray addressArray;
    private SnmpParams snmpParams;

    public AddressArray getAddressArray() {
        return addressArray;
    }

    public void setAddressArray(AddressArray addressArray) {
        this.addressArray = addressArray;
    }

    public SnmpParams getSnmpParams() {
        return snmpParams;
    }

    public void setSnmpParams(SnmpParams snmpParams) {
        this.snmpParams = snmpParams;
    }
}
