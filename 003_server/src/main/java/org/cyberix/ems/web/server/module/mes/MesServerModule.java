/*
 * Server module for device type "MES", with message files under conf/module/mes/msg.
 */
package org.cyberix.ems.web.server.module.mes;

import org.cyberix.ems.web.server.module.ServerModule;

public class MesServerModule extends ServerModule {

    public MesServerModule() {
        setLanguageFilesDir("conf/module/mes/msg");
        setDeviceType("MES");
    }
}
