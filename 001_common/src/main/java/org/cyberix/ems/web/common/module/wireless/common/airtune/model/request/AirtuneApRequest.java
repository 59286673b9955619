/*
 * Aims an AirTune request at one AP: the operation goes to the base constructor, while domain and
 * the AP MAC are set afterwards and stay null until then.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request on one AP (by MAC) of a domain.
 */
public class AirtuneApRequest extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String domain;
    private String ap;

    public AirtuneApRequest(String operation) {
        super(operation);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }
}
