/*
 * Four generic SNMP actions: three kinds of get and one set.
 */
package org.cyberix.ems.web.common.action;

/**
 * Generic SNMP actions of the device handlers.
 */
public enum SnmpAction implements ActionEnum {
    SNMP_GET,
    SNMP_GET_OBJ,
    SNMP_GET_WITH_XML,
    SNMP_SET;
}
