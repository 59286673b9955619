/*
 * Lists the two interface binding modes and gives a lenient lookup by constant name.
 */
package org.cyberix.ems.web.server.cluster.config;

import java.util.Arrays;

/**
 * Mode of interface binding.
 */
public enum InterfaceBindMode {

  IP_ADDRESS, HOSTNAME;

  /**
   * Matching is exact and case-sensitive; an unknown or null name returns null instead of throwing
   * as valueOf would.
   */
  public static InterfaceBindMode findByName(final String name) {
    return Arrays
        .stream(InterfaceBindMode.values())
        .filter(val -> val.name().equals(name))
        .findFirst()
        .orElse(null);
  }
}
