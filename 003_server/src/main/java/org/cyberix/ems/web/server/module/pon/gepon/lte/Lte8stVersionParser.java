/*
 * Turns LTE software version strings into Version objects. It handles the LTE 8ST banner format
 * itself and passes any other string to CyberixCommonVersionParser.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * Парсер строки версии ПО устройств LTE.
 * 
 * @see CyberixCommonVersionParser
 */
public class Lte8stVersionParser extends CyberixCommonVersionParser {

	/**
	 * Тестирование
	 */
	public static void main(String[] args) {
		Lte8stVersionParser parser = new Lte8stVersionParser();
		String strVersion = "Cyberix LTE software version 1.3 build 1836 on 15:40:07 13.02.2012";
		System.out.println(strVersion);
		System.out.println("0123456789.....5....2....5....3....5....4.........5.........6");
		try {
			// deviceType and the null logger are used only by the fallback branch; a banner match
			// needs neither.
			Version version = parser.parse(strVersion, new FullNameObj("LTE"), null);
			System.out.println("version = '" + version + "'");
		} catch (CyberixException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Matches "software version", a major.minor pair, "build", digits and a trailing space; in the
	 * sample it matches "software version 1.3 build 1836 ". The groups are never read, because a
	 * match only selects the branch.
	 */
	private static final Pattern VERSION_AND_BUILD_PATTERN = 
			Pattern.compile("software version (\\d+\\.\\d+) build (\\d+) ");	
	
	@Override
	public Version parse(String strVers, FullNameObj deviceType, Logger log) throws CyberixException {
		Version result = new Version();
		
		// Null or blank input fails with the empty-version label before any matching.
		if(strVers == null || strVers.trim().isEmpty()) {
			throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
		}
		
		// Because the string is trimmed first, a string that ends right after the build number has
		// no trailing space and falls through to the superclass parser.
		strVers = strVers.trim();
		
		// Разберем нестандартную версию LTE 8ST на подстроки
		Matcher matcher = VERSION_AND_BUILD_PATTERN.matcher(strVers);

		// find() searches anywhere in the string, so leading vendor text does not matter. On a
		// match, the whole trimmed string goes to VersionTools.createVersion, not the captured
		// groups, and it is also kept as the comment.
		if (matcher.find()) {
			result = VersionTools.createVersion(strVers);
			result.setComments(strVers);
		} else {
			result = super.parse(strVers, deviceType, log);
		}
		
		return result;
	}
	
	@Override
	public VersionParser clone() {
		// Returns a new parser rather than copying this one.
		return new Lte8stVersionParser();
	}

}
