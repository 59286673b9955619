/*
 * Turns version text into Version objects and picks matching entries from sorted maps or lists of
 * versions.
 */
package org.cyberix.ems.web.common.tools;

import java.util.Collection;

import org.cyberix.ems.web.common.Version;

/**
 * Version helpers.
 */
public final class VersionTools {

    private VersionTools() {
    }

    /** Version of a text ("v.b.sb[.ssb]" inside it); an unknown version when there is none. */
    public static Version createVersion(String text) {
        // The result is never null. Unparsable text still gives a Version that keeps the text in
        // its comments.
        Version v = Version.parse(text, true, null);
        if (v == null) {
            v = new Version();
            v.setComments(text);
        }
        return v;
    }

    /**
     * The value of the highest version not above the given one (e.g. the profile file for a
     * device version), or null.
     */
    public static String getVersion(Version version, java.util.NavigableMap<Version, String> versions) {
        if (version == null || versions == null) {
            return null;
        }
        // floorEntry picks the greatest key not above the version. With keys 1.0 and 2.0, 1.5
        // gives the value for 1.0, and 0.9 gives null.
        java.util.Map.Entry<Version, String> e = versions.floorEntry(version);
        return e == null ? null : e.getValue();
    }

    /**
     * The version of the list that equals the given one (by text or numbers), or null.
     */
    public static String getVersion(String version, Collection<String> versions) {
        if (version == null || versions == null) {
            return null;
        }
        Version v = createVersion(version);
        for (String s : versions) {
            // The first element in iteration order wins. When v.isUnknow() is true only an exact
            // text match counts. Otherwise texts whose numbers compare equal also match.
            if (version.equals(s) || (!v.isUnknow() && v.compareTo(createVersion(s)) == 0)) {
                return s;
            }
        }
        return null;
    }
}
