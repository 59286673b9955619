/*
 * Holds the method string of an AirTune reply; every reply class here extends it, directly or
 * through RrmResponse, so all of them carry method.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.method;

import java.io.Serializable;

/**
 * Base of every AirTune reply body: the method (operation) the service answers.
 */
public class ResponseMethod implements Serializable {
    private static final long serialVersionUID = 1L;
    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
