/*
 * Contract for firmware file parsers: read a file's header data and verify its checksums, throwing
 * CyberixException on failure.
 */
package org.cyberix.ems.web.server.versionFw.file;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;

public interface IFwFileParser {

  OntFwFileHeader parse(String filePath, Logger logger) throws CyberixException;

  void checkCrc(String filePath, Logger logger) throws CyberixException;

}
