/*
 * Serializable triple linking an OUI and a product class to a hardware class id. The no-arg
 * constructor gives an empty instance, and the full constructor sets all three values.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;

/**
 * Product class of a vendor OUI and the hardware class (baseId) it belongs to.
 */
public class HardwareNameItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Hardware class id; 0 when built with the no-arg constructor and never set.
     */
    private int baseId;
    private String oui;
    private String productClass;

    public HardwareNameItem() {
    }

    /**
     * Stores the values as given, unchecked.
     */
    public HardwareNameItem(int baseId, String oui, String productClass) {
        this.baseId = baseId;
        this.oui = oui;
        this.productClass = productClass;
    }

    public int getBaseId() {
        return baseId;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public String getOui() {
        return oui;
    }

    public void setOui(String oui) {
        this.oui = oui;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }
}
