/*
 * A Serializable record of one stored configuration template: name, device type, domain, size and
 * upload time. The storage file name is derived from the name and the device type.
 */
package org.cyberix.ems.web.common.module.netconf.storage.template;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored configuration template for one device type in one domain.
 */
public class NcTemplateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String templateName;
    private String deviceType;
    /**
     * The domain is not part of the file name, so the same template name and device type in two
     * domains give the same file name.
     */
    private String templateDomain;
    private long size;
    private Date uploaded;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTemplateDomain() {
        return templateDomain;
    }

    public void setTemplateDomain(String templateDomain) {
        this.templateDomain = templateDomain;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getUploaded() {
        return uploaded;
    }

    public void setUploaded(Date uploaded) {
        this.uploaded = uploaded;
    }

    /** The name of the stored file, unique for a template name and device type. */
    public String getFilename() {
        // Example: template name "base" and device type "X" give "base_X.xml". A null part is
        // written as "null", e.g. "base_null.xml".
        return templateName + "_" + deviceType + ".xml";
    }

    @Override
    public String toString() {
        return "NcTemplateInfo{"
                + "templateName=" + templateName
                + ", deviceType=" + deviceType
                + ", templateDomain=" + templateDomain
                + ", size=" + size
                + ", uploaded=" + uploaded + "}";
    }
}
