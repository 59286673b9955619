/*
 * Base for commanders that need Tomcat locations from the "system" server module. The constructor
 * looks the module up once and copies its web files directory and nested Tomcat URL into protected
 * fields for subclasses.
 */
package org.cyberix.ems.web.server.command.commander;

import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.SystemServerModule;

/**
 * Базовый класс команд, использующих настройки Tomcat из системного модуля.
 */
public abstract class TomcatCommander extends Commander {
    /**
     * Каталог веб-файлов Tomcat.
     */
    protected String tomcatDir = null;
    
    /**
     * Адрес вложенного Tomcat.
     */
    protected String tomcatUrl = null;
    
    /**
     * If the system module is not registered, an error is logged and construction still succeeds.
     * Both fields then stay null, and subclasses must cope with that.
     */
    public TomcatCommander() {
        SystemServerModule serverModule =
            (SystemServerModule) Server.getInstance().getModule("system");
        if (serverModule == null) {
            LogWriter.l.error(Convert.moduleAccessError("system"));
            return;
        }
        SystemConfig systemConfig = serverModule.getConfig();
        
        // These values are read only when the commander is built, so later changes to SystemConfig
        // are not seen by an existing instance.
        tomcatDir = systemConfig.getWebFilesDir();
        tomcatUrl = systemConfig.getNestedTomcatUrl();
    }

}
