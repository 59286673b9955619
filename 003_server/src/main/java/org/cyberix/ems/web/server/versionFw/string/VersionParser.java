/*
 * Contract for turning a version string into a Version, with shared pattern constants for dotted
 * numbers.
 */
package org.cyberix.ems.web.server.versionFw.string;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;

public interface VersionParser extends Cloneable{

    String cyberixVersionRegex = "([\\d]+\\.)+[\\d]+";
    String cyberixVersionSpliter = "\\.";

    Version parse(String strVersion, FullNameObj deviceType, Logger logger) throws CyberixException;

    VersionParser clone();
}
