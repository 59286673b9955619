/*
 * Sets up the SMG server module with its device type and the folder holding its message files.
 */
package org.cyberix.ems.web.server.module.smg;

import org.cyberix.ems.web.server.module.ServerModule;

public class SmgServerModule extends ServerModule {

    public SmgServerModule() {
        setDeviceType("SMG");
        setLanguageFilesDir("conf/module/smg/msg");
    }
}
