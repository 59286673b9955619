/*
 * Declares the mandatory "system" module, whose language files are under conf/module/system/msg
 * and whose config is a SystemConfig; it has no device type.
 */
package org.cyberix.ems.web.server.module;

import org.cyberix.ems.web.common.module.system.SystemConfig;

/**
 * The "system" server module. It is always present and holds the {@link SystemConfig}
 * (passports, mail, tomcat URLs, ping settings, ...), which the other parts read through
 * {@code Server.getInstance().getModule("system").getConfig()}.
 */
public class SystemServerModule extends ServerModule {
    private static final long serialVersionUID = 4061732359028841391L;

    public SystemServerModule() {
        setName("system");
        setMandatory(true);
        setDeviceType(null);
        setLanguageFilesDir("conf/module/system/msg");
        setConfig(new SystemConfig());
    }

    @Override
    public SystemConfig getConfig() {
        // The cast holds as long as setConfig is never given a config of another type after the
        // constructor.
        return (SystemConfig) super.getConfig();
    }
}
