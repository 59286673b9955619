/*
 * Carries an AirTune pattern in a reply body: a name plus a free-form parameter map, with the
 * inherited method field.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.ResponseMethod;

/**
 * AirTune optimization pattern (template): its name and parameters.
 */
public class AirtunePattern extends ResponseMethod {
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Starts as an empty map, so getParams returns null only after setParams(null); setParams
     * keeps the caller's map itself.
     */
    private Map<String, Object> params = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
