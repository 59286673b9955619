/*
 * Names the ifXTable columns as written in the MIB, one constant per column.
 */
package org.cyberix.ems.web.common.module.system.field;

/**
 * Columns of the IF-MIB extension table (ifXTable); the name is the MIB column name.
 */
public enum IfMibXTableField {
    ifName,
    ifInMulticastPkts,
    ifInBroadcastPkts,
    ifOutMulticastPkts,
    ifOutBroadcastPkts,
    ifHCInOctets,
    ifHCOutOctets,
    ifHighSpeed,
    ifAlias;
}
