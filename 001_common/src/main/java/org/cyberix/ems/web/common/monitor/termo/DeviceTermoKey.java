/*
 * Map key that identifies a device's temperature readings by the integer id of its tree object
 * alone.
 */
package org.cyberix.ems.web.common.monitor.termo;

import java.io.Serializable;

import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Key of the temperature readings of one device (by its tree id).
 */
public class DeviceTermoKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int objId;

    public DeviceTermoKey(TreeObj obj) {
        // Only the id is kept, so two TreeObj instances with the same id give equal keys. A null
        // obj throws here.
        this.objId = obj.getId();
    }

    public int getObjId() {
        return objId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceTermoKey && ((DeviceTermoKey) o).objId == objId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(objId);
    }

    @Override
    public String toString() {
        return "DeviceTermoKey[" + objId + "]";
    }
}
