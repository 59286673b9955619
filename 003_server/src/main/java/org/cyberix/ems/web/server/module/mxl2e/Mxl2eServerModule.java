/*
 * Registers the server module for the MXL2E device type, with no other settings.
 */
package org.cyberix.ems.web.server.module.mxl2e;

import org.cyberix.ems.web.server.module.ServerModule;

public class Mxl2eServerModule extends ServerModule {

    public Mxl2eServerModule() {
        setDeviceType("MXL2E");
    }

}
