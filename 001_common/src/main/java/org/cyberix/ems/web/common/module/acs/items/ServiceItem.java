/*
 * Holds one service object of a hardware class together with the instance number a CPE uses for
 * it, as a mutable, serializable and cloneable value. The constructor sets the identity fields,
 * setters change them later, and clone gives an independent copy that can take another instance
 * number.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;

/**
 * A service of a hardware class (TR-069 service object) and the instance a CPE uses.
 */
public class ServiceItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int baseId;
    private int hwcId;
    private String name;
    private String description;
    /**
     * Not set by the constructor, so it stays 0 until setInstance is called.
     */
    private int instance;

    public ServiceItem(int baseId, int hwcId, String name, String description) {
        this.baseId = baseId;
        this.hwcId = hwcId;
        this.name = name;
        this.description = description;
    }

    public int getBaseId() {
        return baseId;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    @Override
    public ServiceItem clone() {
        try {
            // The shallow copy is enough because every field is a primitive or an immutable
            // String, so changing the copy never touches the original.
            return (ServiceItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; it is rethrown unchecked so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // With name "WANDevice" and instance 2 this gives "WANDevice.2"; a null name prints as
        // "null.0".
        return name + "." + instance;
    }
}
