/*
 * Declares the DHCP server module with device type DHCP and its message files directory.
 */
package org.cyberix.ems.web.server.module.dhcp;

import org.cyberix.ems.web.server.module.ServerModule;

public class DhcpServerModule extends ServerModule {

    public DhcpServerModule() {
        setDeviceType("DHCP");
        setLanguageFilesDir("conf/module/dhcp/msg");
    }
}
