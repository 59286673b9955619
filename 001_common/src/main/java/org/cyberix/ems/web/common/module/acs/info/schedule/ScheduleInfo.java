/*
 * Holds one schedule in typed fields (Date, CyberixTime, Integer) and converts between them and
 * stored text. The String overloads of the period and weekly setters parse their input, turning
 * blank or unreadable text into null, and the AsStr getters format it back, giving "" for null.
 * getCsvReport writes one line whose columns follow the caller's header list. Parsing and
 * formatting share DATE_FORMAT, so text that is read and written keeps the same shape.
 */
package org.cyberix.ems.web.common.module.acs.info.schedule;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.obj.CyberixTime;

/**
 * Firmware update schedule of a hardware class: a date period, a daily time window and a weekly
 * day range (1..7).
 */
public class ScheduleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int hwcId;
    private int fwId;
    private String fwName;
    /**
     * Null means no bound, whether the value was never set or its text failed to parse.
     */
    private Date periodStart;
    private Date periodEnd;
    private CyberixTime dailyStart;
    private CyberixTime dailyEnd;
    /**
     * Boxed so that null can mark an unset or unparsable day.
     */
    private Integer weeklyStart;
    private Integer weeklyEnd;

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public int getFwId() {
        return fwId;
    }

    public void setFwId(int fwId) {
        this.fwId = fwId;
    }

    public String getFwName() {
        return fwName;
    }

    public void setFwName(String fwName) {
        this.fwName = fwName;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public Date getPeriodEnd() {
        return periodEnd;
    }

    public CyberixTime getDailyStart() {
        return dailyStart;
    }

    public void setDailyStart(CyberixTime dailyStart) {
        this.dailyStart = dailyStart;
    }

    public CyberixTime getDailyEnd() {
        return dailyEnd;
    }

    public void setDailyEnd(CyberixTime dailyEnd) {
        this.dailyEnd = dailyEnd;
    }

    public Integer getWeeklyStart() {
        return weeklyStart;
    }

    public Integer getWeeklyEnd() {
        return weeklyEnd;
    }

    /** Format of the period dates as stored. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The period and weekly setters are each overloaded on a typed and a String parameter, so a
     * bare null argument is ambiguous and does not compile; cast it, for example (Date) null.
     */
    public void setPeriodStart(Date periodStart) {
        this.periodStart = periodStart;
    }

    public void setPeriodEnd(Date periodEnd) {
        this.periodEnd = periodEnd;
    }

    /** Sets the period start from its stored text; empty or unreadable text gives null. */
    public void setPeriodStart(String periodStart) {
        // Expects yyyy-MM-dd after trimming. The parser is lenient, so an out-of-range month or
        // day rolls into a later date, and text after a valid date is ignored.
        this.periodStart = parseDate(periodStart);
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = parseDate(periodEnd);
    }

    /**
     * Formats in the default time zone and gives "" for null.
     */
    public String getPeriodStartAsStr() {
        return formatDate(periodStart);
    }

    public String getPeriodEndAsStr() {
        return formatDate(periodEnd);
    }

    public String getDailyStartAsStr() {
        return dailyStart == null ? "" : dailyStart.toString();
    }

    public void setWeeklyStart(Integer weeklyStart) {
        this.weeklyStart = weeklyStart;
    }

    public void setWeeklyEnd(Integer weeklyEnd) {
        this.weeklyEnd = weeklyEnd;
    }

    /** Sets the first week day from its stored text; empty or unreadable text gives null. */
    public void setWeeklyStart(String weeklyStart) {
        // Surrounding spaces are trimmed first, and no range check is made, so 0 or 9 are stored
        // as given.
        this.weeklyStart = parseInt(weeklyStart);
    }

    public void setWeeklyEnd(String weeklyEnd) {
        this.weeklyEnd = parseInt(weeklyEnd);
    }

    /**
     * One CSV line with the named columns (hwcId, fwId, fwName, periodStart, periodEnd,
     * dailyStart, dailyEnd, weeklyStart, weeklyEnd), ended by a line break.
     */
    public String getCsvReport(Collection<?> headerFields, char separator) {
        // Example: headers [fwName, weeklyStart, x] with ';', fwName "fw1" and weeklyStart null
        // give "fw1;;" plus a line break. Unknown names and null values still produce an empty
        // column, so the column count always equals the header count, and an empty header list
        // gives just the line break.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object field : headerFields) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            // String.valueOf turns a null header into "null", which falls to the default; any
            // header object matches by its toString text.
            Object value = switch (String.valueOf(field)) {
                // int fields box to non-null values, so an unset id prints as 0, never as empty.
                case "hwcId" -> hwcId;
                case "fwId" -> fwId;
                case "fwName" -> fwName;
                case "periodStart" -> getPeriodStartAsStr();
                case "periodEnd" -> getPeriodEndAsStr();
                // Appended through StringBuilder.append(Object), that is its toString, which is
                // the same text getDailyStartAsStr returns.
                case "dailyStart" -> dailyStart;
                case "dailyEnd" -> dailyEnd;
                case "weeklyStart" -> weeklyStart;
                case "weeklyEnd" -> weeklyEnd;
                default -> null;
            };
            sb.append(value == null ? "" : value);
        }
        // Always ends with '\n', whatever the platform line separator.
        return sb.append('\n').toString();
    }

    private static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // Creates a new formatter per call because SimpleDateFormat keeps mutable parse state
            // and is not thread-safe; a shared static instance would need locking.
            return new SimpleDateFormat(DATE_FORMAT).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static Integer parseInt(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // Integer.valueOf accepts a leading sign, so "+3" gives 3, while "3.0" or a value past
            // int range throws and ends as null.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
