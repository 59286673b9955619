/*
 * Ties an AirTune domain name to the template name and timezone to apply to it, as a serializable
 * holder of three plain strings; nothing checks them, so null or empty values pass through
 * unchanged.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune;

import java.io.Serializable;

/**
 * Domain name with the AirTune template and timezone to apply to it.
 */
public class AirtuneDomainTemplateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String domainName;
    private String templateName;
    private String timezone;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AirtuneDomainTemplateInfo() {
    }

    /**
     * Stores the three values as given, in the order domain, template, timezone.
     */
    public AirtuneDomainTemplateInfo(String domainName, String templateName, String timezone) {
        this.domainName = domainName;
        this.templateName = templateName;
        this.timezone = timezone;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
