/*
 * Formats a millisecond duration as text in one of three layouts. A null layout falls back to days
 * with hours, minutes and seconds.
 */
package org.cyberix.ems.web.common.tools;

/**
 * Durations as text.
 */
public final class TimeTools {

    /** Layouts of durations. */
    public enum Format {
        /** "Nd HH:MM:SS" */
        DD_HH_MM_SS,
        /** "Nd HH:MM:SS.mmm" */
        DD_HH_MM_SS_MS,
        /** "HH:MM:SS" */
        HH_MM_SS
    }

    private TimeTools() {
    }

    /** Milliseconds as text in the layout. */
    public static String msec2str(long msec, Format format) {
        long s = msec / 1000;
        switch (format == null ? Format.DD_HH_MM_SS : format) {
            case DD_HH_MM_SS_MS:
                // For 90061001 ms, s is 90061, which gives "1d 01:01:01.001". Hours wrap at 24
                // here because days are shown.
                return String.format("%dd %02d:%02d:%02d.%03d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60, msec % 1000);
            case HH_MM_SS:
                // Hours do not wrap in this layout, so 90061001 ms gives "25:01:01".
                return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
            default:
                return String.format("%dd %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
        }
    }
}
