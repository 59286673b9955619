/*
 * Server module for the MYSQL device type, which loads its message files from
 * conf/module/mysql/msg.
 */
package org.cyberix.ems.web.server.module.mysql;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * ServerModule for MYSQL.
 */
public class MySQLServerModule extends ServerModule {

    public MySQLServerModule() {
        setDeviceType("MYSQL");
        setLanguageFilesDir("conf/module/mysql/msg");
    }

}
