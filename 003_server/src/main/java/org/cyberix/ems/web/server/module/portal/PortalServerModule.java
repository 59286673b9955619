package org.cyberix.ems.web.server.module.portal;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Module for working with a server portal device
 */
public class PortalServerModule extends ServerModule {    

    /**
     * Binds this module to the "PORTAL" device type and to its message files directory.
     */
    public PortalServerModule() {
        setDeviceType("PORTAL");
        setLanguageFilesDir("conf/module/portal/msg");
    } 
}
