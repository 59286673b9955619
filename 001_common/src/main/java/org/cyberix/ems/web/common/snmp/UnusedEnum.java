package org.cyberix.ems.web.common.snmp;

/**
 * Marker enum class of device parameters whose value is sent as a plain signed integer
 * (the parameter has no named values).
 */
public enum UnusedEnum {
    unused
}
