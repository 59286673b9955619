/*
 * Each constant has a fixed number, independent of ordinal(), and a name text equal to its
 * constant name. toString returns that text, so printing matches name().
 */
package org.cyberix.ems.web.common.monitor;

/**
 * When a monitor runs: by period, at server start, both, or manually.
 */
public enum JobType {
    PERIOD(0, "PERIOD"),
    PERIOD_AND_START_SERVER(1, "PERIOD_AND_START_SERVER"),
    START_SERVER(2, "START_SERVER"),
    MANUAL(3, "MANUAL");

    private final int number;
    private final String name;

    JobType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
