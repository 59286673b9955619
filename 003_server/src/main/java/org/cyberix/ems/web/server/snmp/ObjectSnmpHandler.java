/*
 * Declares the three SNMP operations a device type implements for generic commands; each receives
 * the type, the requested method name, the device object and a shared property-item container, get
 * and get-object also the SNMP parameters, and set the Command to apply.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;

/**
 * SNMP requests of the generic commanders (SNMP get/set/get-object), served per device type.
 */
public interface ObjectSnmpHandler {

    Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException;

    void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            Map<String, PropItem> container, Command command) throws CyberixException;

    Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
            SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException;
}
