/*
 * Picks one of two protocol handlers for a device: the NETCONF handler when the device's full
 * object type is a NETCONF type in CCons.ELEMENTS_MANAGER, and the SNMP handler in every other
 * case.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Chooses the protocol handler of a device: the NETCONF handler for the device types that the
 * element descriptions mark as NETCONF types, the SNMP handler for the others.
 *
 * @param <T> protocol handler type
 */
public class ProtocolChoice<T extends ProtocolHandler> {

    private final T snmpHandler;
    private final T netconfHandler;

    public ProtocolChoice(T snmpHandler, T netconfHandler) {
        this.snmpHandler = snmpHandler;
        this.netconfHandler = netconfHandler;
    }

    /**
     * @param treeObj the device (may be null)
     * @return the protocol handler of the device
     */
    public T make(TreeObj treeObj) {
        // A null device or a null NETCONF handler falls back to snmpHandler, so make returns
        // exactly what the constructor was given for SNMP in those cases.
        if (treeObj != null && netconfHandler != null && CCons.ELEMENTS_MANAGER.isNetconfType(treeObj.getFullObjType())) {
            return netconfHandler;
        }
        return snmpHandler;
    }
}
