/*
 * A RADIUS user as an attribute entry, with a lookup of a single attribute by name.
 */
package org.cyberix.ems.web.common.module.radius;

/**
 * A RADIUS user.
 */
public class RadiusUserItem extends RadiusAttributesObj {
    private static final long serialVersionUID = 1L;

    /**
     * The first attribute with this name (e.g. "Cleartext-Password"), or null.
     */
    public RadiusAttributePropItem getSingleItem(String attributeName) {
        // Items are scanned in list order, so with duplicates the earliest one wins. A null
        // attributeName throws.
        for (RadiusAttributePropItem item : getItems()) {
            if (attributeName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }
}
