/*
 * Sets the UEP device type and the directory of its message files on the ServerModule base.
 */
package org.cyberix.ems.web.server.module.uep;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Серверный модуль UEP.
 * 
 */
public class UepServerModule extends ServerModule {

    /**
     * @see ServerModule
     */
    public UepServerModule() {

        setDeviceType("UEP");
        setLanguageFilesDir("conf/module/uep/msg");
    }
}
