/*
 * Turns a firmware version string into a Version. parse rejects a null or empty input with the
 * EMPTY_VERSION label, hands the text to VersionTools.createVersion and stores the raw input as
 * the result's comments. The parser holds no state, so clone just builds a new instance. main runs
 * parse on one sample string and prints it above a column ruler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * PLC8 version parser.
 */
public class Plc8VersionParser implements VersionParser {

	public Plc8VersionParser() {}
	
	/**
	 * @param args - arguments
	 */
	static public void main(String[] args) {
		Plc8VersionParser parser = new Plc8VersionParser();
		String strVersion =  "Cyberix LTP-8X software version 12.35 build 1054 on 11.10.2011 17:29";
						//   0123456789.....5....2....5....3....5....4.........5.........6
		System.out.println(strVersion);
		// The ruler is printed under the sample so each character's index can be read off by
		// column.
		System.out.println("0123456789.....5....2....5....3....5....4.........5.........6");
		try {
			Version version = parser.parse(strVersion, new FullNameObj("PLC8"), null);
			System.out.println("version = '" + version + "'");
		} catch (CyberixException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Version parse(String strVersion, FullNameObj deviceType, Logger logger)
			throws CyberixException {
		logger.debug("Start. strVersion = '", strVersion, "'.");
		// On every path that returns, this default is replaced by the parsed value; it is returned
		// as-is only if no exception is thrown.
		Version result = new Version();
		
		// Null or empty input is reported as EMPTY_VERSION. An CyberixException passes through
		// unchanged; any other exception is wrapped in SystemErrorException together with the
		// input string.
		try {
			// parse empty string
			if ((strVersion == null) || (strVersion.isEmpty())) {
				throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
			}
			
			// parse version
			result = VersionTools.createVersion(strVersion);
			// Keeps the whole input text on the result, not just the numeric parts VersionTools
			// extracted.
			result.setComments(strVersion);
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			throw new SystemErrorException(e, "System error while parsing version from string\n"
					+ "'", strVersion, "' :\n", e);
		} 
		
		logger.debug("Finish. result = '", result, "'.");
		return result;
	}

	@Override
	public VersionParser clone() {
		// With no fields to copy, a new instance is equivalent to the original.
		return new Plc8VersionParser();
	}
}
