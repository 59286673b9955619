/*
 * Immutable pair of a service name and the command text to run on it on this host. Both values are
 * set once in the constructor and have no setters.
 */
package org.cyberix.ems.web.common.module.system.service;

import java.io.Serializable;

/**
 * A service of this host and the command (start, stop, restart, ...) to run on it.
 */
public class LocalService implements Serializable {
    private static final long serialVersionUID = 1L;

    private String service;
    private String command;

    public LocalService(String service, String command) {
        this.service = service;
        this.command = command;
    }

    public String getService() {
        return service;
    }

    public String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        // Includes both fields, so log output shows which command was aimed at which service.
        return "LocalService{"
                + "service=" + service
                + ", command=" + command + "}";
    }
}
