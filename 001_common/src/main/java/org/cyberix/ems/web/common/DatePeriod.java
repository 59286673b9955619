/*
 * Maps each period letter to a java.util.Calendar field and moves a date back by a number of those
 * units.
 */
package org.cyberix.ems.web.common;

/**
 * Units of a period: hours, days, weeks, months, years.
 */
public enum DatePeriod {
    H(java.util.Calendar.HOUR_OF_DAY),
    D(java.util.Calendar.DAY_OF_MONTH),
    W(java.util.Calendar.WEEK_OF_YEAR),
    M(java.util.Calendar.MONTH),
    Y(java.util.Calendar.YEAR);

    /** java.util.Calendar field of the unit. */
    private final int calendarField;

    DatePeriod(int calendarField) {
        this.calendarField = calendarField;
    }

    public int getCalendarField() {
        return calendarField;
    }

    /** The date {@code count} units before {@code from}. */
    public java.util.Date before(java.util.Date from, int count) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(from);
        // Calendar.add handles rollover, so 3 months before 31 May gives the last day of February.
        // A negative count moves the date forward. The calendar uses the default time zone and
        // locale.
        c.add(calendarField, -count);
        return c.getTime();
    }
}
