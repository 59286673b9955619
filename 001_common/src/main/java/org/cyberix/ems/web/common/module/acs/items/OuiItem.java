/*
 * Serializable grouping of one OUI of a hardware class with its mapped OUIs and its product
 * classes.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A vendor OUI of a hardware class, the other OUIs mapped to it and its product classes.
 */
public class OuiItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int hwcId;
    private String oui;
    /**
     * Both lists start empty, so the getters return non-null until a setter stores null.
     */
    private Collection<String> mappedOuis = new ArrayList<>();
    private Collection<String> pClasses = new ArrayList<>();

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public String getOui() {
        return oui;
    }

    public void setOui(String oui) {
        this.oui = oui;
    }

    /**
     * Returns the live collection, so adding to it changes this item; the setter keeps the
     * caller's collection itself rather than a copy.
     */
    public Collection<String> getMappedOuis() {
        return mappedOuis;
    }

    public void setMappedOuis(Collection<String> mappedOuis) {
        this.mappedOuis = mappedOuis;
    }

    public Collection<String> getpClasses() {
        return pClasses;
    }

    public void setpClasses(Collection<String> pClasses) {
        this.pClasses = pClasses;
    }
}
