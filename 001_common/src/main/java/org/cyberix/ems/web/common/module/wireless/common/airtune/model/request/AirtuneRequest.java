/*
 * Holds the operation string shared by all AirTune requests; with no no-argument constructor, each
 * subclass must pass the operation to super.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

import java.io.Serializable;

/**
 * Base of every AirTune request: the operation (get, set, add, remove).
 */
public class AirtuneRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String operation;

    public AirtuneRequest(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
