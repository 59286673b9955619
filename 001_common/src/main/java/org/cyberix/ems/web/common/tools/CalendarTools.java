/*
 * Static date helpers that work with the default calendar and time zone.
 */
package org.cyberix.ems.web.common.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public final class CalendarTools {

    private CalendarTools() {
    }

    /** The date moved by the days. */
    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries over month and year ends, and a negative count moves the date back.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * Date of a text "yyyy-MM-dd[ HH:mm[:ss]]" or "dd.MM.yyyy[ HH:mm[:ss]]"; null when it matches
     * none.
     */
    public static Date createDate(String text) {
        if (text == null) {
            return null;
        }
        // Longer layouts come first because parse accepts a text whose start fits a layout and
        // ignores the rest, so a date-only layout tried earlier would drop the time. Non-lenient
        // parsing rejects out-of-range fields such as month 13.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd.MM.yyyy HH:mm:ss",
            "dd.MM.yyyy HH:mm", "dd.MM.yyyy"};
        for (String p : patterns) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(p);
            f.setLenient(false);
            try {
                return f.parse(text.trim());
            } catch (java.text.ParseException e) {
                // try the next layout
            }
        }
        return null;
    }
}
