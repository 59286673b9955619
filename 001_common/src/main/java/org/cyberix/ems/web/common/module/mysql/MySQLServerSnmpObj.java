/*
 * Adds no fields to SnmpObj; only its class sets it apart from other SNMP objects.
 */
package org.cyberix.ems.web.common.module.mysql;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A MySQL server watched over SNMP.
 */
public class MySQLServerSnmpObj extends SnmpObj {
    private static final long serialVersionUID = 1L;
}
