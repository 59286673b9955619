/*
 * Reads the monitors file path and the syslog source flag from config.txt once, when the object is
 * built. It keeps them in an immutable CommonConfig that other server parts reach through
 * getCommonConfig.
 */
package org.cyberix.ems.web.server;

import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.config.ConfigManager;

/**
 * Настройки сервера из config.txt.
 */
public class ServerConfig {

  /** Monitors description file, relative to the module home. */
  public static final String MONITOR_FILE_NAME = "monitor.fileName";
  /** Read syslog events from the SQL database. */
  public static final String USE_SYSLOG_FROM_SQL_DB = "syslog.useSQLdb";

  private final CommonConfig commonConfig;

  public ServerConfig(ConfigManager configTxt) {
    // The monitors file is taken from monitor.fileName, default "conf/monitors.xml", and resolved
    // under the module home. The syslog flag defaults to false.
    commonConfig = new CommonConfig(
      FileTools.createFileName(Par.MODULE_HOME, configTxt.getProperty(MONITOR_FILE_NAME, "conf/monitors.xml")),
      configTxt.getBoolean(USE_SYSLOG_FROM_SQL_DB, false));
  }

  public CommonConfig getCommonConfig() {
    return commonConfig;
  }

  /**
   * Общие настройки сервера.
   */
  public static class CommonConfig {
    private final String monitorFileName;
    private final boolean useSyslogFromSQLdb;

    /**
     * Package-private, so only ServerConfig builds it. The values are fixed here, and a changed
     * config.txt needs a new ServerConfig.
     */
    CommonConfig(String monitorFileName, boolean useSyslogFromSQLdb) {
      this.monitorFileName = monitorFileName;
      this.useSyslogFromSQLdb = useSyslogFromSQLdb;
    }

    /** Full path of the monitors description file. */
    public String getMonitorFileName() {
      return monitorFileName;
    }

    public boolean isUseSyslogFromSQLdb() {
      return useSyslogFromSQLdb;
    }
  }
}
