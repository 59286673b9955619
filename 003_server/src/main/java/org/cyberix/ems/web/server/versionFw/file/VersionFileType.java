/*
 * Firmware file kinds whose numbers are the type codes SVersionFileTools.createFwParser switches
 * on; UNKNOWN gets no parser.
 */
package org.cyberix.ems.web.server.versionFw.file;

import org.cyberix.ems.web.common.INumber;

/**
 * VersionFileType.
 */
public enum VersionFileType implements INumber {
  UNKNOWN(0), BIN(1), TGZ_NTE_14(2), TGZ_TC(3);
  private int number;

  VersionFileType(int number) {
    this.number = number;
  }

  @Override
  public int getNumber() {
    return number;
  }
}
