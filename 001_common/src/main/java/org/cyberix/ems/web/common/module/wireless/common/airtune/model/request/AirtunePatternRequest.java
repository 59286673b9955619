/*
 * Carries an AirTune request on a pattern: the operation is fixed at construction, and the pattern
 * name and a config payload of type T are set afterwards, both null until then.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request on a pattern.
 */
public class AirtunePatternRequest<T> extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String pattern;
    private T config;

    public AirtunePatternRequest(String operation) {
        super(operation);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
    }
}
