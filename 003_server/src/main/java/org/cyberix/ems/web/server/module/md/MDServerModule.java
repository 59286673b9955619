/*
 * Server module for device type "MD", with message files under conf/module/md/msg.
 */
package org.cyberix.ems.web.server.module.md;

import org.cyberix.ems.web.server.module.ServerModule;

public class MDServerModule extends ServerModule {

    public MDServerModule() {
        setLanguageFilesDir("conf/module/md/msg");
        setDeviceType("MD");
    }
}
