/*
 * Read-only access to a loaded configuration: raw string lookups, int and boolean reads with
 * defaults or errors, the whole key-value map, and database pool settings.
 */
package org.cyberix.ems.web.server.tools.config;

import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.db.DBPar;

public interface ConfigManager {

  List<DBPar> getDbPars();

  String getProperty(String key);

  String getProperty(String key, String defaultValue);

  int getInt(String paramName) throws CyberixException;

  int getInt(String paramName, int defaultValue);

  boolean getBoolean(String paramName, boolean defaultValue);

  Map<String, String> getProperties();
}
