/*
 * Serializable pair of a policy string and a file name, both null until set and stored as given.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import java.io.Serializable;

/**
 * A policy (template) file to apply to the SSIDs of APs.
 */
public class SsidPolicyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String policy;
    private String filename;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
