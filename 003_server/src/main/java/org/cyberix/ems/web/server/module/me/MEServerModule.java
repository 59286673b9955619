/*
 * Server module for device type "ME", with message files under conf/module/me/msg.
 */
package org.cyberix.ems.web.server.module.me;

import org.cyberix.ems.web.server.module.ServerModule;

public class MEServerModule extends ServerModule {

    public MEServerModule() {
        setLanguageFilesDir("conf/module/me/msg");
        setDeviceType("ME");
    }
}
