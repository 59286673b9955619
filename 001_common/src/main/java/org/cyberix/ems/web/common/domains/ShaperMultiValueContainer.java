/*
 * Same profile data as ShaperContainer, but SSID shapers are kept in a list, so one SSID name may
 * appear with several domains. Items can only be added, through addShaperItem or the returned live
 * list.
 */
package org.cyberix.ems.web.common.domains;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.shaper.Shaper;

/**
 * Shaper profile of a domain where one SSID name may have several shapers (one per SSID
 * domain).
 */
public class ShaperMultiValueContainer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domain;
    private Shaper shaper = new Shaper();
    /**
     * Final with no setter; keeps insertion order and duplicates.
     */
    private final List<Shaper> shaperItems = new ArrayList<>();
    private boolean profileExists;

    public void addShaperItem(Shaper item) {
        // No de-duplication: adding the same name and domain twice keeps both.
        shaperItems.add(item);
    }

    public List<Shaper> getShaperItems() {
        return shaperItems;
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

    public boolean isProfileExists() {
        return profileExists;
    }

    public void setProfileExists(boolean profileExists) {
        this.profileExists = profileExists;
    }
}
