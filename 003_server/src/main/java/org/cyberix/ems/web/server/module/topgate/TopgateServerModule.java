/*
 * Sets the TopGATE device type and the directory of its message files on the ServerModule base.
 */
package org.cyberix.ems.web.server.module.topgate;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Серверный модуль TopGATE.
 * 
 */
public class TopgateServerModule extends ServerModule {

    /**
     * @see ServerModule
     */
    public TopgateServerModule() {

        setDeviceType("TopGATE");
        setLanguageFilesDir("conf/module/topgate/msg");
    }
}
