/*
 * Lists active websocket session identifiers as strings, alongside RrmResponse's status and
 * version; the list starts empty and setWebsockSessions replaces it with the caller's list.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;

/**
 * AirTune list of active websocket sessions.
 */
public class AirtuneSessionsResponse extends RrmResponse {
    private static final long serialVersionUID = 1L;
    private List<String> websockSessions = new ArrayList<>();

    public List<String> getWebsockSessions() {
        return websockSessions;
    }

    public void setWebsockSessions(List<String> websockSessions) {
        this.websockSessions = websockSessions;
    }
}
