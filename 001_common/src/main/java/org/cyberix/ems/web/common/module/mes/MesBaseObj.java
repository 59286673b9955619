/*
 * Extends SnmpObj with a list of stack unit numbers that callers fill and query.
 */
package org.cyberix.ems.web.common.module.mes;

import java.util.Collection;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A switch that can form a stack of units. The unit list is read from the device on demand.
 */
public class MesBaseObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    private Collection<Integer> unitsList;

    /** Whether the device reports stack units (so the unit list can be read). */
    public boolean withUnits() {
        // Returns true unconditionally here, so every such device counts as having units unless a
        // subclass overrides this.
        return true;
    }

    public boolean isUnitsDefined() {
        // A null list and an empty list both count as undefined.
        return unitsList != null && !unitsList.isEmpty();
    }

    public Collection<Integer> getUnitsList() {
        return unitsList;
    }

    public void setUnitsList(Collection<Integer> unitsList) {
        this.unitsList = unitsList;
    }
}
