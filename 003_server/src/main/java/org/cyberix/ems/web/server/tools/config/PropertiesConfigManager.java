/*
 * Older configuration reader that is itself a java.util.Properties table, filled from a UTF-8
 * file, with no system property overrides. Lookups trim the key and read the table directly. Int
 * reads use Integer.parseInt, so only plain decimal integer text is accepted. getDbPars enumerates
 * numbered pool names the same way the Typesafe-based reader does, and getProperties turns the
 * table into a Guava map.
 */
package org.cyberix.ems.web.server.tools.config;

import com.google.common.collect.Maps;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DBPar;

@Deprecated
public class PropertiesConfigManager extends Properties implements ConfigManager {

  private static final String SSH_PORT = ".ssh.port";
  private static final String SSH_LOGIN = ".ssh.login";
  private static final String SSH_PASSWORD = ".ssh.password";
  private static final String JDBC_URL = ".jdbc.dbUrl";
  private static final String JDBC_DRIVER = ".jdbc.driver";
  private static final String JDBC_USER = ".jdbc.username";
  private static final String JDBC_PASS = ".jdbc.password";
  private static final String JDBC_POOL = ".jdbc.maxPoolSize";
  private static final String JDBC_USE = ".jdbc.inUse";

  /**
   * Used only to name the file in error messages.
   */
  private final String configFile;


  public PropertiesConfigManager(String filename) throws CyberixException {
    this.configFile = filename;
    try (FileInputStream in = new FileInputStream(filename);
         InputStreamReader charSetReader = new InputStreamReader(in, StandardCharsets.UTF_8)){
      // Properties.load parses the key=value lines straight into this object.
      load(charSetReader);
    } catch (FileNotFoundException e) {
      LogWriter.l.warn("file not found: %s", filename);
      throw new CyberixException(e, Msg.getMessage("system.configmanager.filenotfound", (Object)filename));
    } catch (Exception e) {
      LogWriter.l.error("err", e);
      throw new SystemErrorException(e, "System error read config '", filename, "' :\n", e);
    }
    LogWriter.l.info("Loading params from file: %s", filename);
  }

  @Override
  public List<DBPar> getDbPars() {
    final List<DBPar> result = new ArrayList<>();
    // Stops at the first missing poolNameN; defaults are 11 for maxPoolSize, false for inUse and
    // 22 for the SSH port.
    for (int i = 1; ; i++) {
      final String poolName = getProperty("poolName" + i);
      if (poolName == null) {
        break;
      }
      result.add(
              DBPar.Builder.aDBPar()
                      .withPoolName(poolName)
                      .withDbURL(getProperty(poolName + JDBC_URL))
                      .withDriverClassName(getProperty(poolName + JDBC_DRIVER))
                      .withUser(getProperty(poolName + JDBC_USER))
                      .withPassword(getProperty(poolName + JDBC_PASS))
                      .withMaxPoolSize(getInt(poolName + JDBC_POOL, 11))
                      .withInUse(getBoolean(poolName + JDBC_USE, false))
                      .withSshLogin(getProperty(poolName + SSH_LOGIN))
                      .withSshPassword(getProperty(poolName + SSH_PASSWORD))
                      .withSshPort(getInt(poolName + SSH_PORT, 22))
                      .build()
      );
    }
    return result;
  }

  /**
   * Overrides Properties.getProperty(String); the interface's two-argument form is the one
   * inherited from Properties.
   */
  @Override
  public String getProperty(String propName) {
    String result = null;
    // A null key returns null rather than reaching the Hashtable lookup, which rejects null keys.
    if (propName != null) {
      // Only the key is trimmed; Properties.load keeps trailing spaces in values, so "42 " fails
      // Integer.parseInt in the int readers.
      propName = propName.trim();
      result = super.getProperty(propName);
    }
    return result;
  }

  @Override
  public int getInt(String paramName)
            throws CyberixException {
    String str = getProperty(paramName);
    // A missing key raises CyberixException with no cause; a non-numeric value such as abc raises
    // one wrapping the NumberFormatException.
    if (str == null)
      throw new CyberixException(null, Msg.getMessage("system.configmanager.lackofoption",
              new Object[]{this.configFile, paramName}));
    try {
      int result = Integer.parseInt(str);
      return result;
    } catch (Exception e) {
      throw new CyberixException(e, Msg.getMessage("system.configmanager.wrongoptformat",
              new Object[] { this.configFile, paramName,
                      str }));
    }
  }

  public int getInt(String paramName, int defaultValue) {
    // Absent and unparsable values both return the default.
    String str = getProperty(paramName);
    if (str != null) {
      try {
        return Integer.parseInt(str);
      } catch (Exception e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  public boolean getBoolean(String paramName, boolean defaultValue) {
    String str = getProperty(paramName);
    return Convert.getBoolean(str,defaultValue);
  }

  public Map<String,String> getProperties(){
    // Maps.fromProperties builds an immutable String map from the table.
    return Maps.fromProperties(this);
  }
}
