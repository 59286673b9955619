/*
 * Extends TreeObj with a device flag and a map of named PropItem properties.
 */
package org.cyberix.ems.web.common.obj;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;

/**
 * A tree object with free properties. Used alone as a light copy of a tree object (e.g. in
 * audit logs), and as the base of the devices.
 */
public class CyberixObj extends TreeObj {
    private static final long serialVersionUID = 1L;

    private boolean device;
    /** Parameters of the object by name. */
    private Map<String, PropItem> properties = new LinkedHashMap<>();

    public CyberixObj() {
    }

    public CyberixObj(String name) {
        super(name);
    }

    @Override
    public boolean isDevice() { return device; }
    public void setDevice(boolean device) { this.device = device; }
    public Map<String, PropItem> getProperties() { return properties; }
    /**
     * A null map is replaced by a new empty one, so getProperties never returns null. A non-null
     * map is kept as is, not copied.
     */
    public void setProperties(Map<String, PropItem> properties) { this.properties = properties == null ? new LinkedHashMap<>() : properties; }
}
