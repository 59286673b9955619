package org.cyberix.ems.web.common.adapter;

import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Access to a device's configuration over its management protocol (SNMP, NETCONF...).
 */
public interface IConfigurationAdapter {
    /** MAC address of the device. */
    String getMacAddress(ProcessContext processContext) throws CyberixException;
}
