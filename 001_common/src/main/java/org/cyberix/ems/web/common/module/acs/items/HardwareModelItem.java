/*
 * Serializable model entry built only through its four-argument constructor, with the optional
 * manufacturer, version and default profile set afterwards. merge fills gaps from a second entry,
 * and getName and toString both return the product class, so lists show that text.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;

/**
 * A hardware model (product class of a vendor OUI) of a hardware class; its name is the product
 * class.
 */
public class HardwareModelItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String oui;
    private String productClass;
    private int hwcId;
    private String manufacturer;
    private String version;
    private String defaultProfile;

    /**
     * The arguments are not checked; a negative id or hwcId passed here counts as missing in
     * merge.
     */
    public HardwareModelItem(int id, String oui, String productClass, int hwcId) {
        this.id = id;
        this.oui = oui;
        this.productClass = productClass;
        this.hwcId = hwcId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDefaultProfile() {
        return defaultProfile;
    }

    public void setDefaultProfile(String defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    public String getName() {
        return productClass;
    }

    /**
     * Fills the values that this item lacks (null strings, negative ids) from other.
     */
    public void merge(HardwareModelItem other) {
        // A null other leaves this item unchanged.
        if (other == null) {
            return;
        }
        // Only negative values count as missing, so 0 is kept. Example: id -1 and hwcId 3 merged
        // with id 12 and hwcId 5 give id 12 and hwcId 3.
        if (id < 0) {
            id = other.id;
        }
        if (hwcId < 0) {
            hwcId = other.hwcId;
        }
        // Strings are replaced only when null; an empty string counts as present and is kept.
        if (oui == null) {
            oui = other.oui;
        }
        if (productClass == null) {
            productClass = other.productClass;
        }
        if (manufacturer == null) {
            manufacturer = other.manufacturer;
        }
        if (version == null) {
            version = other.version;
        }
        if (defaultProfile == null) {
            defaultProfile = other.defaultProfile;
        }
    }

    @Override
    public String toString() {
        // Returns null when productClass is null.
        return productClass;
    }
}
