/*
 * Holds an hour and minute and parses them from text, falling back to midnight when parsing fails.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Time of day (hours and minutes) of a schedule.
 */
public class CyberixTime implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int hour;
    private int minute;

    public CyberixTime() {
    }

    public CyberixTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Parses "HH:MM" (or "HH:MM:SS"); an empty or wrong text gives the default "HH:MM".
     */
    public static CyberixTime createWithDefault(String text) {
        CyberixTime t = parse(text);
        // The fallback is always 00:00: null, "", "25:00" and "ab" all give 00:00.
        return t != null ? t : new CyberixTime(0, 0);
    }

    private static CyberixTime parse(String text) {
        if (text == null) {
            return null;
        }
        // Only the first two parts are read, so "07:30:15" gives 07:30 and "7" gives 07:00.
        String[] p = text.trim().split(":");
        try {
            int h = Integer.parseInt(p[0].trim());
            int m = p.length > 1 ? Integer.parseInt(p[1].trim()) : 0;
            // Rejects out-of-range parts, e.g. "24:00" and "12:60" both give null.
            if (h < 0 || h > 23 || m < 0 || m > 59) {
                return null;
            }
            return new CyberixTime(h, m);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Zero-pads both parts, e.g. hour 7 and minute 5 print "07:05".
        return String.format("%02d:%02d", hour, minute);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

}
