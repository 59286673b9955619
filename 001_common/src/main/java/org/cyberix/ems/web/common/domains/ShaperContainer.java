/*
 * Holds a domain's shaper profile: the domain name, its own Shaper, and per-SSID Shapers kept in a
 * TreeMap keyed by SSID name. addShaperItem fills the map, and containsSsid searches it by name
 * and SSID domain. profileExists is a plain flag set by the caller.
 */
package org.cyberix.ems.web.common.domains;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.module.wireless.common.shaper.Shaper;

/**
 * Shaper profile of a domain: its own limits and the limits of each SSID (by SSID name).
 */
public class ShaperContainer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domain;
    /**
     * Starts as a new Shaper, so getShaper is non-null until setShaper(null).
     */
    private Shaper shaper = new Shaper();
    private Map<String, Shaper> shaperItems = new TreeMap<>();
    private boolean profileExists;

    /** Adds (or replaces) the shaper of an SSID. */
    public void addShaperItem(Shaper item) {
        // Keyed by name only, so a second SSID with the same name but another domain replaces the
        // first. A null name throws NullPointerException, because TreeMap's natural ordering
        // rejects null keys.
        shaperItems.put(item.getName(), item);
    }

    /** True when a shaper of the SSID with this name and domain is present. */
    public boolean containsSsid(String ssid, String ssidDomain) {
        for (Shaper s : shaperItems.values()) {
            // Scans values instead of looking up by key because the domain must match too. A null
            // ssidDomain matches only a null domain, and a null ssid never matches.
            if (ssid != null && ssid.equals(s.getName())
                    && (ssidDomain == null ? s.getDomain() == null : ssidDomain.equals(s.getDomain()))) {
                return true;
            }
        }
        return false;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Shaper getShaper() {
        return shaper;
    }

    public void setShaper(Shaper shaper) {
        this.shaper = shaper;
    }

    public Map<String, Shaper> getShaperItems() {
        return shaperItems;
    }

    public void setShaperItems(Map<String, Shaper> shaperItems) {
        // A null map is replaced by an empty TreeMap, so getShaperItems is never null. A non-null
        // map is kept as given, so a HashMap here loses the sorted order.
        this.shaperItems = shaperItems != null ? shaperItems : new TreeMap<>();
    }

    public boolean isProfileExists() {
        return profileExists;
    }

    public void setProfileExists(boolean profileExists) {
        this.profileExists = profileExists;
    }
}
