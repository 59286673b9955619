/*
 * Mutable holder for the header fields parsed from a firmware file, filled through setters by an
 * IFwFileParser. Numeric fields start at -1 and object fields at null, so an unset field can be
 * told apart from a read one. TgzFileParser sets only version, devTypes and fileSize, leaving the
 * rest at these defaults.
 */
package org.cyberix.ems.web.server.versionFw.file;

import java.util.Collection;

import org.cyberix.ems.web.common.Version;

public class OntFwFileHeader {

  private String headerName = null;
  private int headerSize;
  private int headerVersion;
  private long crc;
  private Version version = null;
  private int devCompatCounter;
  private Collection<String> devTypes = null;
  private long fileSize;
  private int buildSign;
  /** Build number. */
  private int build;

  /**
   * -1 marks each numeric field as not set; the long fields crc and fileSize use the same marker.
   */
  public OntFwFileHeader() {
    super();
    this.headerSize = -1;
    this.headerVersion = -1;
    this.devCompatCounter = -1;
    this.crc = -1;
    this.buildSign = -1;
    this.build = -1;
    this.fileSize = -1;
  }

  @Override
  public String toString() {
    // Reads through the getters, so null fields appear as the text null; 128 is only the builder's
    // starting capacity.
    StringBuilder result = new StringBuilder(128);
    result.append("[ OntFwFileHeader : headerName = ");
    result.append(getHeaderName());
    result.append("; headerSize = ");
    result.append(getHeaderSize());
    result.append("; headerVersion = ");
    result.append(getHeaderVersion());
    result.append("; crc = ");
    result.append(getCrc());
    result.append("; version = ");
    result.append(getVersion());
    result.append("; devCompatCounter = ");
    result.append(getDevCompatCounter());
    result.append("; devTypes = ");
    result.append(getDevTypes());
    result.append("; fileSize = ");
    result.append(getFileSize());
    result.append("; buildSign = ");
    result.append(getBuildSign());
    result.append("; build = ");
    result.append(getBuild());
    result.append(" ]");
    return result.toString();
  }

  public boolean has4version() {
    // True when buildSign equals the fixed constant or headerVersion is 3 or more. With the -1
    // defaults both tests fail, so a header built by TgzFileParser always gives false.
    return getBuildSign() == 0xBEBAAD0B || getHeaderVersion() >= 3;
  }

  public String getHeaderName() {
    return headerName;
  }

  public void setHeaderName(String headerName) {
    this.headerName = headerName;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  public void setHeaderSize(int headerSize) {
    this.headerSize = headerSize;
  }

  public int getHeaderVersion() {
    return headerVersion;
  }

  public void setHeaderVersion(int headerVersion) {
    this.headerVersion = headerVersion;
  }

  public long getCrc() {
    return crc;
  }

  public void setCrc(long crc) {
    this.crc = crc;
  }

  public Version getVersion() {
    return version;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  public int getDevCompatCounter() {
    return devCompatCounter;
  }

  public void setDevCompatCounter(int devCompatCounter) {
    this.devCompatCounter = devCompatCounter;
  }

  /**
   * Returned as stored, not copied; from TgzFileParser it is a LinkedList of the hardware entry's
   * lines.
   */
  public Collection<String> getDevTypes() {
    return devTypes;
  }

  public void setDevTypes(Collection<String> devTypes) {
    this.devTypes = devTypes;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public int getBuildSign() {
    return buildSign;
  }

  public void setBuildSign(int buildSign) {
    this.buildSign = buildSign;
  }

  public int getBuild() {
    return build;
  }

  public void setBuild(int build) {
    this.build = build;
  }
}
