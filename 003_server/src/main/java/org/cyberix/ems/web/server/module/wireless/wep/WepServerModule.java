package org.cyberix.ems.web.server.module.wireless.wep;

import org.cyberix.ems.web.server.module.ServerModule;

public class WepServerModule extends ServerModule {
    public WepServerModule() {
        // Binds this server module to the device type string "WEP".
        setDeviceType("WEP");
    }
}
