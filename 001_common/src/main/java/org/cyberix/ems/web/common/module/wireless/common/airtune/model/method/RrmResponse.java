/*
 * Adds status, error text and version to the inherited method, and satisfies the Version interface
 * through its version getter. Its subclasses add list or map payloads, or nothing.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.method;

/**
 * AirTune reply with status, error text and protocol version.
 */
public class RrmResponse extends ResponseMethod implements Version {
    private static final long serialVersionUID = 1L;
    private String status;
    private String error;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
