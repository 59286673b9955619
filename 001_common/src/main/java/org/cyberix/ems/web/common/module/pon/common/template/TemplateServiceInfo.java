/*
 * Serialisable holder of one template service. The template and ONT service commands use it for
 * their old and new values.
 */
package org.cyberix.ems.web.common.module.pon.common.template;

import java.io.Serializable;

/**
 * One service of an ONT template: its cross-connect and DBA profiles.
 */
public class TemplateServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A serviceId of -1 marks an unset service; enabled defaults to false, and both profile names
     * default to null.
     */
    private int serviceId = -1;
    private boolean enabled;
    /**
     * Profiles are held by name only, as plain strings, and nothing here checks them.
     */
    private String crossConnectProfile;
    private String dbaProfile;

    public TemplateServiceInfo() {
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(final int serviceId) {
        this.serviceId = serviceId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getCrossConnectProfile() {
        return crossConnectProfile;
    }

    public void setCrossConnectProfile(final String crossConnectProfile) {
        this.crossConnectProfile = crossConnectProfile;
    }

    public String getDbaProfile() {
        return dbaProfile;
    }

    public void setDbaProfile(final String dbaProfile) {
        this.dbaProfile = dbaProfile;
    }
}
