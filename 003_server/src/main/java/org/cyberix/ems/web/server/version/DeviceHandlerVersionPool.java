/*
 * Keeps a process-wide registry of handler objects keyed by device full name, then operation
 * group, then Version. It picks the handler registered for the closest version not above a
 * requested one. putVersionHandler fills the nested maps, creating each level on first use.
 * getHandler walks the same levels and throws CyberixException when one is missing. The maps are
 * static, so every caller of getInstance shares them.
 */
package org.cyberix.ems.web.server.version;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NoneException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;

public class DeviceHandlerVersionPool {

  /**
   * Device full name, then operation group, then handlers sorted by Version; getHandler's scan
   * depends on the inner TreeMap keeping versions in ascending order.
   */
  private static final Map<String, Map<String, TreeMap<Version, Object>>> maps = new HashMap<>();
  private static final DeviceHandlerVersionPool ourInstance = new DeviceHandlerVersionPool();

  /**
   * Return the singleton instance.
   * @return result
   */
  public static DeviceHandlerVersionPool getInstance() {
    return ourInstance;
  }

  private DeviceHandlerVersionPool() {
  }

  /**
   * PutVersion handler.
   * @param deviceFullType deviceFullType
   * @param operationGroup operationGroup
   * @param version version
   * @param handler handler
   */
  public void putVersionHandler(FullNameObj deviceFullType, String operationGroup, Version version, Object handler) {
    // Any null argument makes the call a silent no-op, and a handler put again for the same three
    // keys replaces the earlier one.
    if (deviceFullType == null || operationGroup == null || version == null || handler == null) {
      return;
    }
    Map<String, TreeMap<Version, Object>> devPool = maps.get(deviceFullType.getFullName());
    if (devPool == null) {
      devPool = new TreeMap<>();
      maps.put(deviceFullType.getFullName(), devPool);
    }
    TreeMap<Version, Object> operationPool = devPool.get(operationGroup);
    if (operationPool == null) {
      operationPool = new TreeMap<>();
      devPool.put(operationGroup, operationPool);
    }
    operationPool.put(version, handler);
  }

  /**
   * Return handler.
   * @param <H> handler type
   * @param deviceFullType deviceFullType
   * @param operationGroup operationGroup
   * @param version version
   * @param logger logger
   * @return Handler
   * @throws CyberixException CyberixException
   */
  @SuppressWarnings("unchecked")
  public <H> H getHandler(FullNameObj deviceFullType, String operationGroup, Version version, Logger logger)
          throws CyberixException {
    logger.debug("Start. deviceFullType = '%s', operationGroup = '%s', version = '%s'.", deviceFullType, operationGroup, version);
    if (deviceFullType == null) {
      throw new CyberixException("Can't get deviceFullType.");
    }
    if (operationGroup == null) {
      throw new CyberixException("Can't get operationGroup.");
    }
    if (version == null) {
      throw new CyberixException("Can't get version");
    }
    // An empty version is rejected with a NoneException before any map is consulted.
    if (version.isEmpty()) {
      throw new NoneException(null, new Object[]{SystemLanguageLabel.UNKNOWN_VERSION_NEED_SYNC.getName()});
    }
    Map<String, TreeMap<Version, Object>> devPool = maps.get(deviceFullType.getFullName());
    if (devPool == null) {
      throw new CyberixException(300, new Object[]{"No version-handlers map for type '", deviceFullType, "'."});
    }
    TreeMap<Version, Object> operationPool = devPool.get(operationGroup);
    if (operationPool == null) {
      throw new CyberixException(300, new Object[]{"No version-handlers map for type '", deviceFullType, "' and operation '", operationGroup, "'."});
    }
    Version vr = null;
    logger.debug("--- operationPool = %s", operationPool);
    // Keys come in ascending order, so vr ends up as the largest stored version below the request.
    // Example: with keys Version(1,0,0), (2,0,0) and (3,0,0) and a request of (2,5,0), the first
    // two keys compare greater and become vr. The third compares smaller, so the handler for
    // (2,0,0) is returned.
    for (Version v : operationPool.keySet()) {
      logger.debug("--- version from pool = %s", v);
      int ic = version.compareTo(v);
      logger.debug("----- compareTo = %s, vr = %s", ic, vr);
      if (ic == 0) {
        return (H) operationPool.get(v);
      }
      if (ic < 0) {
        // The request is below the smallest key, so whatever is stored under Version(0,0,0) is
        // returned; TreeMap.get gives null when that key is absent.
        if (vr == null) {
          return (H) operationPool.get(new Version(0, 0, 0));
        }
        return (H) operationPool.get(vr);
      }
      vr = v;
    }
    // The request is above every key, so the newest handler is used; the pool is never empty here
    // because putVersionHandler adds an entry right after creating it.
    Object handler = operationPool.lastEntry().getValue();
    return (H) handler;
  }
}
