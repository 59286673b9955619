/*
 * Sets this server module's device type to "SSW" when it is constructed.
 */
package org.cyberix.ems.web.server.module.ssw;

import org.cyberix.ems.web.server.module.ServerModule;

public class SswServerModule extends ServerModule
{

    public SswServerModule()
    {
        this.setDeviceType("SSW");
    }
}
