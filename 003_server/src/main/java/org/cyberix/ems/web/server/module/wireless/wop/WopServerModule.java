package org.cyberix.ems.web.server.module.wireless.wop;

import org.cyberix.ems.web.server.module.ServerModule;

public class WopServerModule extends ServerModule {
    public WopServerModule() {
        // Binds this server module to the device type string "WOP".
        setDeviceType("WOP");
    }
}
