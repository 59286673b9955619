/*
 * Carries an AirTune request on a domain: the operation goes to the base constructor, and the
 * domain name and a config payload of type T are set afterwards, both null until then.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request on a domain.
 */
public class AirtuneDomainRequest<T> extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String domain;
    private T config;

    public AirtuneDomainRequest(String operation) {
        super(operation);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
    }
}
