/*
 * Describes one NAS (RADIUS client) by address, name, shared secret and description, through plain
 * setters and getters. It implements INasObj, which marks it as a RADIUS client object. Nothing
 * here checks the fields, so all four can be null.
 */
package org.cyberix.ems.web.common.module.radius;

import java.io.Serializable;

/**
 * A NAS (RADIUS client): its address, name, shared secret and description.
 */
public class NasObj implements INasObj, Serializable {
    private static final long serialVersionUID = 1L;
    private String ipAddress;
    private String name;
    /**
     * The shared secret is stored as plain text and returned as is by getSecret.
     */
    private String secret;
    private String description;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
