/*
 * Asks AirTune for sessions, with one string field; its setter is named setSession although it
 * writes the sessions field that getSessions reads.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request for the active sessions.
 */
public class AirtuneSessionRequest extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String sessions;

    public AirtuneSessionRequest(String operation) {
        super(operation);
    }

    public String getSessions() {
        return sessions;
    }

    public void setSession(String sessions) {
        this.sessions = sessions;
    }
}
