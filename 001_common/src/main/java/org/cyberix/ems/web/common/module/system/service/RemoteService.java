/*
 * Immutable set of connection data and a command for acting on a service on another host. It holds
 * the host, port, login and password used to connect, plus the service, the command, an expect
 * timeout and a host id. All values come in through the constructor and are read only through
 * getters.
 */
package org.cyberix.ems.web.common.module.system.service;

import java.io.Serializable;

/**
 * A service on another host, reached over ssh by the restart script, and the command to run on it.
 */
public class RemoteService implements Serializable {
    private static final long serialVersionUID = 1L;

    private String host;
    private String login;
    private String password;
    private String service;
    private String command;
    private int expectTimeout;
    private int hostId;
    private int port;

    /**
     * Argument order matters. It is host, login, password, service, command, then the three ints
     * expectTimeout, hostId and port; the compiler cannot catch a swap among same-typed arguments.
     */
    public RemoteService(String host, String login, String password, String service, String command,
            int expectTimeout, int hostId, int port) {
        this.host = host;
        this.login = login;
        this.password = password;
        this.service = service;
        this.command = command;
        this.expectTimeout = expectTimeout;
        this.hostId = hostId;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getService() {
        return service;
    }

    public String getCommand() {
        return command;
    }

    public int getExpectTimeout() {
        return expectTimeout;
    }

    public int getHostId() {
        return hostId;
    }

    public int getPort() {
        return port;
    }
}
