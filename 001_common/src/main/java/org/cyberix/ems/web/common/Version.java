/*
 * A version holds up to four numbers and a comment; null numbers mean unknown. parse turns text
 * into a Version by regex layout. compareTo orders by the numbers only. equals and hashCode match
 * on the numbers, and also on the comment when the version is unknown. toShortString,
 * toShortString4 and toString render it; a missing build or subBuild prints as 0, and the comment
 * alone stands in when no numbers are known.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Firmware version: version.build.subBuild[.ssBuild] and a free comment. A version whose
 * numbers are not known is "unknown"; it sorts before every known version.
 */
public class Version implements Serializable, Cloneable, Comparable<Version> {
    private static final long serialVersionUID = 1L;

    /** The lowest version (0.0.0): "from any version". */
    public static final Version DEFAULT_VERSION = new Version(0, 0, 0);
    /** Stands for a version text that could not be parsed. */
    public static final Version PARSE_ERROR_VERSION = createParseError();

    /** Layouts of version texts. */
    public enum FormatType {
        /** version.build.subBuild */
        V_B_SB("(\\d+)\\.(\\d+)\\.(\\d+)"),
        /** version.build.subBuild.ssBuild */
        V_B_SB_SSB("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)"),
        /** version.build.subBuild followed by a comment */
        V_B_SB_Com("(\\d+)\\.(\\d+)\\.(\\d+)(?:[.\\-_ ]?(\\S.*))?");

        private final Pattern pattern;

        FormatType(String regex) {
            this.pattern = Pattern.compile(regex);
        }

        public Pattern getPattern() {
            return pattern;
        }
    }

    private Integer versionNumber;
    private Integer build;
    private Integer subBuild;
    private Integer ssBuild;
    private String comments;
    /** Only the comment is shown (no numbers are known). */
    private boolean useOnlyComments;

    public Version() {
    }

    public Version(int versionNumber, int build, int subBuild) {
        this.versionNumber = versionNumber;
        this.build = build;
        this.subBuild = subBuild;
    }

    public Version(int versionNumber, int build, int subBuild, int ssBuild) {
        this(versionNumber, build, subBuild);
        this.ssBuild = ssBuild;
    }

    private static Version createParseError() {
        Version v = new Version();
        v.useOnlyComments = true;
        v.comments = "parse error";
        return v;
    }

    /**
     * Parses a version text of the given layout (the first match inside the text counts).
     *
     * @param text   version text
     * @param strict when true an unparsable text gives null, otherwise a version holding the text
     *               as comment only
     * @param format layout; null tries the layouts from the longest
     */
    public static Version parse(String text, boolean strict, FormatType format) {
        if (text != null) {
            String t = text.trim();
            FormatType[] tries = format != null ? new FormatType[] {format}
                    : new FormatType[] {FormatType.V_B_SB_SSB, FormatType.V_B_SB};
            for (FormatType f : tries) {
                Matcher m = f.getPattern().matcher(t);
                // find, not matches, so a match can sit inside the text: "fw 1.2.3 rc" yields
                // 1.2.3.
                if (m.find()) {
                    try {
                        Version v = new Version(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                                Integer.parseInt(m.group(3)));
                        if (f == FormatType.V_B_SB_SSB) {
                            v.ssBuild = Integer.parseInt(m.group(4));
                        } else if (f == FormatType.V_B_SB_Com && m.group(4) != null) {
                            v.comments = m.group(4).trim();
                        }
                        return v;
                    } catch (NumberFormatException e) {
                        // A number too large for int, such as 99999999999.1.1, ends all tries and
                        // falls through to the strict or non-strict handling below.
                        break;
                    }
                }
            }
        }
        // A null text also ends up here: null when strict, otherwise a comment-only version whose
        // comment is null.
        if (strict) {
            return null;
        }
        Version v = new Version();
        v.useOnlyComments = true;
        // Stores the original, untrimmed text as the comment.
        v.comments = text;
        return v;
    }

    public Integer getVersionNumber() { return versionNumber; }
    public void setVersionNumber(Integer versionNumber) { this.versionNumber = versionNumber; }
    public Integer getBuild() { return build; }
    public void setBuild(Integer build) { this.build = build; }
    public Integer getSubBuild() { return subBuild; }
    public void setSubBuild(Integer subBuild) { this.subBuild = subBuild; }
    public Integer getSsBuild() { return ssBuild; }
    public void setSsBuild(Integer ssBuild) { this.ssBuild = ssBuild; }
    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }
    public boolean isUseOnlyComments() { return useOnlyComments; }
    public void setUseOnlyComments(boolean useOnlyComments) { this.useOnlyComments = useOnlyComments; }

    /** True when the numbers are not known. */
    public boolean isUnknow() {
        // Only versionNumber is tested, so a version with build or subBuild null still counts as
        // known.
        return versionNumber == null;
    }

    /** True when any of the four numbers is not known. */
    public boolean isUnknow4() {
        return versionNumber == null || build == null || subBuild == null || ssBuild == null;
    }

    /** True when nothing is known: no numbers and no comment. */
    public boolean isEmpty() {
        return versionNumber == null && build == null && subBuild == null && ssBuild == null
                && (comments == null || comments.isEmpty());
    }

    /** Forgets the numbers (the comment stays). */
    public void setToUnknown() {
        versionNumber = null;
        build = null;
        subBuild = null;
        ssBuild = null;
    }

    /** Forgets the numbers and the comment. */
    public void setAllToUnknown() {
        setToUnknown();
        comments = null;
        useOnlyComments = false;
    }

    /**
     * Maps null to -1, so an unknown number sorts below every real value, including 0.
     */
    private static int n(Integer i) {
        return i == null ? -1 : i;
    }

    /** Unknown versions first, then by the numbers. */
    @Override
    public int compareTo(Version o) {
        // Any version sorts after null.
        if (o == null) {
            return 1;
        }
        int r = Integer.compare(n(versionNumber), n(o.versionNumber));
        if (r == 0) {
            r = Integer.compare(n(build), n(o.build));
        }
        if (r == 0) {
            r = Integer.compare(n(subBuild), n(o.subBuild));
        }
        if (r == 0) {
            r = Integer.compare(Math.max(0, n(ssBuild)), Math.max(0, n(o.ssBuild)));
        }
        return r;
    }

    /** "v.b.sb". */
    public String toShortString() {
        if (isUnknow()) {
            return comments == null ? "" : comments;
        }
        // For example, Version(1,2,3) gives "1.2.3". A known version with a null build prints it
        // as 0, such as "1.0.3".
        return versionNumber + "." + n0(build) + "." + n0(subBuild);
    }

    /** "v.b.sb.ssb". */
    public String toShortString4() {
        if (isUnknow()) {
            return toShortString();
        }
        return toShortString() + "." + n0(ssBuild);
    }

    private static int n0(Integer i) {
        return i == null ? 0 : i;
    }

    @Override
    public Version clone() {
        try {
            // The fields are Integer, String and boolean, all immutable, so the shallow copy is
            // independent of the original.
            return (Version) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Version)) {
            return false;
        }
        Version v = (Version) o;
        return Objects.equals(versionNumber, v.versionNumber) && Objects.equals(build, v.build)
                && Objects.equals(subBuild, v.subBuild) && Objects.equals(ssBuild, v.ssBuild)
                && (!isUnknow() || Objects.equals(comments, v.comments));
    }

    @Override
    public int hashCode() {
        // The comment is left out of the hash. Equal versions always have the same numbers, so
        // this stays consistent with equals.
        return Objects.hash(versionNumber, build, subBuild, ssBuild);
    }

    /** Full text: numbers and comment, or the comment alone. */
    @Override
    public String toString() {
        // useOnlyComments wins even when numbers are set, and the comment is then shown alone.
        if (useOnlyComments || isUnknow()) {
            return comments == null ? "" : comments;
        }
        String s = ssBuild == null ? toShortString() : toShortString4();
        // For example, 1.2.3 with comment "beta" gives "1.2.3 (beta)". A comment that equals the
        // number text is not repeated.
        return comments == null || comments.isEmpty() || comments.equals(s) ? s : s + " (" + comments + ")";
    }
}
