/*
 * Decides whether each domain of one collection lies under some domain of another, comparing full
 * names as paths. contains settles the empty cases, then calls isWithin for each domain and stops
 * at the first failure.
 */
package org.cyberix.ems.web.common.domains;

import java.util.Collection;

import org.cyberix.ems.web.common.obj.DomainObj;

/**
 * Helpers for domain trees.
 */
public final class DomainCommonTools {
    private DomainCommonTools() {
    }

    /**
     * True when every domain of {@code domains} lies within one of {@code within} (is it or one
     * of its descendants, by full name). An empty first collection is within anything.
     */
    public static boolean contains(Collection<DomainObj> domains, Collection<DomainObj> within) {
        // Null or empty counts as within, even when within is itself empty.
        if (domains == null || domains.isEmpty()) {
            return true;
        }
        if (within == null || within.isEmpty()) {
            return false;
        }
        for (DomainObj d : domains) {
            if (!isWithin(d, within)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWithin(DomainObj d, Collection<DomainObj> within) {
        String name = d.getFullName();
        for (DomainObj w : within) {
            String wName = w.getFullName();
            // A match needs the same full name or a prefix that ends with DomainObj.SEPARATOR. A
            // separator is appended unless wName already ends with one, so rootX is not counted as
            // within root. A null full name on either side never matches.
            if (name != null && wName != null
                    && (name.equals(wName) || name.startsWith(wName.endsWith(DomainObj.SEPARATOR) ? wName
                    : wName + DomainObj.SEPARATOR))) {
                return true;
            }
        }
        return false;
    }
}
