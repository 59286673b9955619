package org.cyberix.ems.web.server.module.pon.gpon.ma4000;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * Version parser registered for both MA4000 and PP4X device strings. It keeps no state.
 */
public class Ma4000VersionParser implements VersionParser
{
	public static void main(String[] args)
	{
		Ma4000VersionParser parser = new Ma4000VersionParser();
		String strVersion = "Cyberix LTP-8X software version 12.35 build 1054 on 11.10.2011 17:29";

		System.out.println(strVersion);
		// Column ruler printed under the sample string to help count character positions.
		System.out.println("0123456789.....5....2....5....3....5....4.........5.........6");
		try
		{
			Version version = parser.parse(strVersion, new FullNameObj("MA4000"), LogWriter.l);
			System.out.println("version = '" + version + "'");
		}
		catch(CyberixException e)
		{
			e.printStackTrace();
		}
	}

	public Ma4000VersionParser()
	{
		super();
	}

	/**
	 * Parse version information in string <b>strVersion</b>
	 * @param strVersion String that constains information about device version
	 * @param deviceType Device type, @see FullNameObj
	 * @return {@linkplain Version} of device <b>deviceType</b> if such information exist
	 * @throws CyberixException
	 */
	@Override
	public Version parse(String strVersion, FullNameObj deviceType, Logger logger)
			throws CyberixException
	{
		logger.debug("Start. strVersion = '", strVersion, "'.");

		Version result = new Version();

		// A null or empty string is rejected before VersionTools is called.
		try
		{
			if (strVersion == null || strVersion.isEmpty())
			{
				throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
			}

			result = VersionTools.createVersion(strVersion);
			// Keeps the full raw string on the Version as its comments.
			result.setComments(strVersion);

		}
		catch(CyberixException se)
		{
			// CyberixException is rethrown as is so it is not wrapped in SystemErrorException. Any
			// other exception is wrapped together with the input string.
			throw se;
		}
		catch(Exception e)
		{
			throw new SystemErrorException(e, "System error while parsing version from string\n'",
					strVersion, "' :\n", e);
		}

		logger.debug("Finish. result = '", result, "'.");

		return result;
	}

	@Override
	public VersionParser clone()
	{
		// Returns a fresh instance because the parser holds no fields to copy.
		return new Ma4000VersionParser();
	}
}
