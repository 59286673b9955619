/*
 * Declares only a nested enum Type that has no constants.
 */
package org.cyberix.ems.web.server.versionFw.file;

/**
 * VersionFileCons.
 */
public interface VersionFileCons {
  public enum Type {}
}
