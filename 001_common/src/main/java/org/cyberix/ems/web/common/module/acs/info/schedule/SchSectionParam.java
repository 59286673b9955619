/*
 * Serializable triple that keys one schedule value by section name and parameter number.
 */
package org.cyberix.ems.web.common.module.acs.info.schedule;

import java.io.Serializable;

/**
 * One value of a firmware schedule: section (period, daily, weekly), parameter number (1 start, 2
 * end) and value.
 */
public class SchSectionParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sectionName;
    private int paramNumber;
    /**
     * Held as text in whatever form the section uses; nothing here parses it.
     */
    private String paramValue;

    /**
     * Leaves the name and value null and the number 0, which is neither of the two documented
     * numbers, until a setter runs.
     */
    public SchSectionParam() {
    }

    /**
     * Stores the three values as given, with no check of the section name or the number range.
     */
    public SchSectionParam(String sectionName, int paramNumber, String paramValue) {
        this.sectionName = sectionName;
        this.paramNumber = paramNumber;
        this.paramValue = paramValue;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getParamNumber() {
        return paramNumber;
    }

    public void setParamNumber(int paramNumber) {
        this.paramNumber = paramNumber;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
