/*
 * Server module for generic access points, identified by device type GenericAp.
 */
package org.cyberix.ems.web.server.module.wireless.generic;

import org.cyberix.ems.web.server.module.ServerModule;

public class GenericApServerModule extends ServerModule {

    public GenericApServerModule() {
        setDeviceType("GenericAp");
    }

}
