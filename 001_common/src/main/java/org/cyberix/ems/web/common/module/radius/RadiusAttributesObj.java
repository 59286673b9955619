/*
 * Groups one named RADIUS entry of a domain with its attribute items in list order. RadiusUserItem
 * extends it with lookup by name.
 */
package org.cyberix.ems.web.common.module.radius;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named RADIUS entry of a domain (user or group) with its attributes.
 */
public class RadiusAttributesObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String domain;
    /**
     * Starts empty, so getItems never returns null unless setItems stores null.
     */
    private List<RadiusAttributePropItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<RadiusAttributePropItem> getItems() {
        return items;
    }

    public void setItems(List<RadiusAttributePropItem> items) {
        // Stores the given list itself, not a copy.
        this.items = items;
    }
}
