/*
 * Names the ifTable columns exactly as the MIB writes them, so each constant's name() equals the
 * column name, for example ifOperStatus.
 */
package org.cyberix.ems.web.common.module.system.field;

/**
 * Columns of the IF-MIB interface table (ifTable); the name is the MIB column name.
 */
public enum IfMibTableField {
    ifIndex,
    ifDescr,
    ifType,
    ifMtu,
    ifSpeed,
    ifPhysAddress,
    ifAdminStatus,
    ifOperStatus,
    ifLastChange,
    ifInOctets,
    ifInUcastPkts,
    ifInDiscards,
    ifInErrors,
    ifOutOctets,
    ifOutUcastPkts,
    ifOutDiscards,
    ifOutErrors;
}
