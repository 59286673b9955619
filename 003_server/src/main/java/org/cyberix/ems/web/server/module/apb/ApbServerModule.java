/*
 * Registers the optional APB module with no device type, a fresh ApbConfig and its message files
 * directory.
 */
package org.cyberix.ems.web.server.module.apb;

import org.cyberix.ems.web.common.module.apb.ApbConfig;
import org.cyberix.ems.web.server.module.ServerModule;

public class ApbServerModule extends ServerModule {

    public ApbServerModule() {
        setDeviceType(null);
        setMandatory(false);
        setConfig(new ApbConfig());
        setLanguageFilesDir("conf/module/apb/msg");
    }
}
