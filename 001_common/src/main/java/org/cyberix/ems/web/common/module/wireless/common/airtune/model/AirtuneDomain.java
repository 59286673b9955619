/*
 * Carries the pattern a domain uses and its timezone as a serializable request body; the
 * no-argument constructor leaves both null, and the two-argument one stores them as given, with no
 * checks.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model;

import java.io.Serializable;

/**
 * Body of a domain request: the pattern the domain uses and its timezone.
 */
public class AirtuneDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pattern;
    private String timezone;

    public AirtuneDomain() {
    }

    public AirtuneDomain(String pattern, String timezone) {
        this.pattern = pattern;
        this.timezone = timezone;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
