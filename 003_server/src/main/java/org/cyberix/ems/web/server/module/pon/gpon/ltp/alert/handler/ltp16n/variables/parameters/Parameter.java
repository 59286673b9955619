package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters;

import org.snmp4j.smi.OID;

/**
 * Класс, представляющий переменную SNMP-трапа LTP16N
 */

public class Parameter {

    /**
     * Immutable description of one trap variable: its OID, how its value is converted, and which
     * message param slot it fills, if any.
     */
    private final OID oid;
    private final VariableType type;
    private final Placement placement;

    /**
     * Конструктор
     *
     * @param oid OID переменной SNMP-трапа LTP16N
     * @param typeIn тип переменной SNMP-трапа LTP16N
     * @param placementIn место для которого заполняется message param соответствующей переменной
     */
    public Parameter(OID oid, VariableType typeIn, Placement placementIn) {
        this.oid = oid;
        this.type = typeIn;
        this.placement = placementIn;
    }

    /**
     * Конструктор
     *
     * @param oid OID переменной SNMP-трапа LTP16N
     * @param typeIn тип переменной SNMP-трапа LTP16N
     */
    public Parameter(OID oid, VariableType typeIn) {
        this.oid = oid;
        this.type = typeIn;
        // Without an explicit placement the variable fills no message param.
        this.placement = Placement.NONE;
    }

    public OID getOid() {
        return oid;
    }

    public VariableType getType() {
        return type;
    }

    public Placement getPlacement() {
        return placement;
    }
}
