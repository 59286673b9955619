package org.cyberix.ems.web.server.module.wireless.wb;

import org.cyberix.ems.web.server.module.ServerModule;

public class WbServerModule extends ServerModule {
    public WbServerModule() {
        // Binds this server module to the device type string "WB".
        setDeviceType("WB");
    }
}
