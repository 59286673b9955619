/*
 * Carries an AirTune config request: the operation and level are fixed at construction, and the
 * config payload, typed by T, is set afterwards and stays null until then.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune config request on one level (e.g. "global").
 */
public class AirtuneConfigRequest<T> extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String level;
    private T config;

    public AirtuneConfigRequest(String operation, String level) {
        super(operation);
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
    }
}
