/*
 * Configures a server module for the TAU device type, with its language messages read from
 * conf/module/tau/msg.
 */
package org.cyberix.ems.web.server.module.tau;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Серверный модуль реализации поддержки TAU.
 */
public class TauServerModule extends ServerModule {

    public TauServerModule() {
        setDeviceType("TAU");
        setLanguageFilesDir("conf/module/tau/msg");
    }
}
