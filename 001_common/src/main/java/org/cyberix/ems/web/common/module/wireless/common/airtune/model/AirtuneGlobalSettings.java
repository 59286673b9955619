/*
 * Carries AirTune global settings in a reply body, inheriting the method field from
 * ResponseMethod.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.ResponseMethod;

/**
 * AirTune global settings; listenPort is the port that access points connect to.
 */
public class AirtuneGlobalSettings extends ResponseMethod {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so an unset port reads as 0 and optimization as false rather than null; a reader
     * cannot tell an absent value from those defaults.
     */
    private int listenPort;
    private boolean optimizationEnabled;

    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    public boolean isOptimizationEnabled() {
        return optimizationEnabled;
    }

    public void setOptimizationEnabled(boolean optimizationEnabled) {
        this.optimizationEnabled = optimizationEnabled;
    }
}
