/*
 * Server module for device type "MES3000L". Unlike its sibling modules, it sets no language files
 * directory.
 */
package org.cyberix.ems.web.server.module.mes3000L;

import org.cyberix.ems.web.server.module.ServerModule;

public class Mes3000LServerModule extends ServerModule {

    public Mes3000LServerModule() {
        setDeviceType("MES3000L");
    }
}
