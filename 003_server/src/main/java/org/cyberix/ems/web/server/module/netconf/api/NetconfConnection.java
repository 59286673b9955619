/*
 * Exposes the IP address, port and login credentials for one NETCONF device.
 */
package org.cyberix.ems.web.server.module.netconf.api;

public interface NetconfConnection {

    String getIpAddress();

    int getPort();

    String getUsername();

    String getPassword();
}
