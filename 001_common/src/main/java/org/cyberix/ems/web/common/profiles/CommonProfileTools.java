/*
 * Static helpers: one picks the next free profile index, and two read the device type and the
 * version out of a profile file name with one shared pattern.
 */
package org.cyberix.ems.web.common.profiles;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;

/**
 * Helpers for profiles and profile files ("AllProfiles_TYPE_VERSION.xml").
 */
public final class CommonProfileTools {
    /**
     * The optional leading part removes any directory ending in / or \. The first part has no
     * underscores, the type is greedy, and the version starts with a digit and has no underscores.
     * Example: "dir/AllProfiles_AB_C_1.3.xml" gives type "AB_C" and version "1.3".
     */
    private static final Pattern FILE_NAME = Pattern.compile("(?:.*[/\\\\])?[^_]+_(.+)_([0-9][^_]*?)\\.xml");

    private CommonProfileTools() {
    }

    /** Free index for a new profile: one more than the highest in use (1 when none). */
    public static int createProfileIndex(Collection<Profile> profiles) {
        int max = 0;
        if (profiles != null) {
            for (Profile p : profiles) {
                max = Math.max(max, p.getIndex());
            }
        }
        // Example: indices 1, 4 and 2 give 5; gaps are not reused; null or empty input gives 1.
        return max + 1;
    }

    /** Device type named in a profiles file name, or null. */
    public static FullNameObj parseFullNameObjFromFileName(String fileName) {
        Matcher m = fileName == null ? null : FILE_NAME.matcher(fileName);
        return m != null && m.matches() ? new FullNameObj(m.group(1)) : null;
    }

    /** Version named in a profiles file name ("1.3" reads as 1.3.0), or null. */
    public static Version parseVersionFromFileName(String fileName) {
        Matcher m = fileName == null ? null : FILE_NAME.matcher(fileName);
        if (m == null || !m.matches()) {
            return null;
        }
        // Example: "2.10.1" gives 2, 10, 1 and "1.3" gives 1, 3, 0. Parts after the third are
        // ignored, and a non-numeric part such as "1.3a" gives null.
        String[] p = m.group(2).split("\\.");
        try {
            return new Version(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0,
                    p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
