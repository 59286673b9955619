/*
 * Base of the server's pluggable modules: it keeps a module's name, device type, descriptive
 * fields and config manager, and gives default, mostly empty, steps of the lifecycle the server
 * drives. initDb pulls the module's stored parameters into its config, validate and preSetValidate
 * check the config, and updateParams takes later changes into it. Subclasses override the steps
 * they need, contribute Guice bindings, device change checkers and caches, and answer actions. The
 * list of caches is built lazily on the first statistics request.
 */
package org.cyberix.ems.web.server.module;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ParamsStorage;

import com.google.inject.AbstractModule;

/**
 * Серверный модуль. The server builds every module, then runs initDb, validate, init2, checkDb
 * and start on each; close stops it. A module may bind its own classes in {@link #configure()}.
 */
public abstract class ServerModule extends AbstractModule implements Module, Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private String deviceType;
  private String languageFilesDir;
  private String descr;
  private String monitorsFile;
  private boolean mandatory;
  protected CyberixConfigManager config;
  /**
   * Transient, so it is null after deserialization and is rebuilt by the next getCacheSizeInfo
   * call.
   */
  private transient Map<String, ICacheStats> processList;

  @Override
  protected void configure() {
  }

  /**
   * Loads the stored parameters of the module (PARAMS table, par1 = module name) into its config.
   */
  public void initDb() throws CyberixException {
    // A module without a config has nothing to load, so the step is skipped.
    if (config != null) {
      updateParams(loadParams());
    }
  }

  /** Stored parameters of the module (PARAMS table, par1 = module name), name to value. */
  public Map<String, String> getParams() {
    // Unlike initDb, a failing read is logged and yields an empty map, so display callers never
    // see the exception.
    try {
      return loadParams();
    } catch (CyberixException e) {
      getLogger().error("Cannot read the parameters of module '%s': %s", getName(), e.getMessage());
      return new TreeMap<>();
    }
  }

  /**
   * The TreeMap orders the parameters by name, whatever order the stored properties have.
   */
  private Map<String, String> loadParams() throws CyberixException {
    CyberixParams prop = ParamsStorage.getParams(getName());
    Map<String, String> params = new TreeMap<>();
    for (String paramName : prop.stringPropertyNames()) {
      params.put(paramName, prop.getProperty(paramName));
    }
    return params;
  }

  /** Checks the configuration of the module. */
  public void validate() throws CyberixException {
    if (config != null) {
      config.validateAll();
    }
  }

  /** Second initialisation step, after every module is built and validated. */
  public void init2() throws CyberixException {
  }

  /** Checks that the tables of the module exist. */
  public void checkDb() throws CyberixException {
  }

  /** Starts the work of the module. */
  public void start() throws CyberixException {
    getLogger().info("Module '%s' started", getName());
  }

  /** Stops the work of the module. */
  public void close() {
  }

  /** Undoes init2 when a later step fails. */
  public void rollbackInit() {
  }

  /** Takes changed parameters into the config. */
  public void updateParams(Map<String, String> changedMap) {
    // A null or empty map never reaches the config, so callers may pass the result of a read that
    // found nothing.
    if (config != null && changedMap != null && !changedMap.isEmpty()) {
      config.updateParams(changedMap);
    }
  }

  /** Checks one parameter before it is saved. */
  public void preSetValidate(String paramName, String value) throws CyberixException {
    if (config != null) {
      config.validate(paramName, value);
    }
  }

  @Override
  public Object handleAction(String cmd, Object param) throws CyberixException {
    // By default every action is refused, so a subclass must override this for any command it
    // serves.
    throw new CyberixException("Module '" + getName() + "' has no action '" + cmd + "'");
  }

  /** Checkers of device changes (trap key to checker) that the module contributes. */
  public Map<String, IGuiAlertChecker> getChangeDeviceCheckers() {
    return Collections.emptyMap();
  }

  /** Caches of the module by display name; see {@link #getCacheSizeInfo()}. */
  protected Map<String, ICacheStats> createProcessList() {
    return Collections.emptyMap();
  }

  public Map<String, Collection<CacheStatInfo>> getCacheSizeInfo() {
    // The caches are built once, on the first request, and that same map is reused afterwards.
    if (processList == null) {
      processList = createProcessList();
    }
    // The LinkedHashMap keeps the order of the module's cache map, so the admin view lists them as
    // the module gave them.
    Map<String, Collection<CacheStatInfo>> result = new LinkedHashMap<>();
    for (Map.Entry<String, ICacheStats> e : processList.entrySet()) {
      result.put(e.getKey(), e.getValue().getCacheStats());
    }
    return result;
  }

  /** State of the module's threads, for the admin view; null when it has none. */
  public String getProcessInfo() {
    return null;
  }

  public Logger getLogger() {
    return LogWriter.l;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public String getLanguageFilesDir() {
    return languageFilesDir;
  }

  public void setLanguageFilesDir(String languageFilesDir) {
    this.languageFilesDir = languageFilesDir;
  }

  public String getDescr() {
    // Falls back from the description to the device type and then to the name; for example, a
    // module with no description and device type "olt" shows "olt".
    return descr != null ? descr : (deviceType != null ? deviceType : name);
  }

  public void setDescr(String descr) {
    this.descr = descr;
  }

  /** Monitors description file of the module, relative to the module home; null when none. */
  public String getMonitorsFile() {
    return monitorsFile;
  }

  public void setMonitorsFile(String monitorsFile) {
    this.monitorsFile = monitorsFile;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  @Override
  public CyberixConfigManager getConfig() {
    return config;
  }

  public void setConfig(CyberixConfigManager config) {
    this.config = config;
  }
}
