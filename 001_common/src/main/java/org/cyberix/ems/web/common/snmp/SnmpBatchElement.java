/*
 * Serializable bean for one variable of a batched SNMP request; the value is kept as text next to
 * its SnmpVariableType, and nothing here checks that the two agree.
 */
package org.cyberix.ems.web.common.snmp;

import java.io.Serializable;

import org.cyberix.ems.web.common.SnmpVariableType;

/**
 * One variable of an SNMP batch request: OID, type and value.
 */
public class SnmpBatchElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private SnmpVariableType type;
    private String value;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public SnmpVariableType getType() {
        return type;
    }

    public void setType(SnmpVariableType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
