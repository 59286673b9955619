/*
 * Asks AirTune to optimize a domain, carrying the domain and a start_optimization value, both
 * strings set after the operation is fixed at construction.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request that starts an optimization of a domain.
 */
public class AirtuneOptimizationRequest extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String domain;
    private String startOptimization;

    public AirtuneOptimizationRequest(String operation) {
        super(operation);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** Named as the service expects the JSON key ("start_optimization"). */
    public String getStart_optimization() {
        return startOptimization;
    }

    /**
     * The setter keeps the camel-case name while the getter uses the underscore one, so under
     * JavaBeans naming the readable property is start_optimization but the writable one is
     * startOptimization.
     */
    public void setStartOptimization(String startOptimization) {
        this.startOptimization = startOptimization;
    }
}
