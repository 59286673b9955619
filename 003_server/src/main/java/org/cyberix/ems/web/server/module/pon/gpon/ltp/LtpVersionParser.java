/*
 * Turns an LTP or LTX firmware string into a Version from the first "a.b.c build n" group. Strings
 * without that group, or with numbers too large for int, go to CyberixCommonVersionParser.parse.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * @brief Парсер версий LTP
 */
public class LtpVersionParser extends CyberixCommonVersionParser
{
    /**
     * Шаблон для парсинга версии и билда типа Version 1.26.0 build 21627 Generic-3.26.0 build 46545
     */
    private static final Pattern VERSION_AND_BUILD_PATTERN = Pattern
        .compile("(\\d+)\\.(\\d+)\\.(\\d+)\\s+build\\s+(\\d+)");

    @Override
    public Version parse(String strVersion, FullNameObj deviceType, Logger logger)
        throws CyberixException
    {
        // Null or empty input fails with the EMPTY_VERSION label as its message.
        if (Convert.isEmptyStr(strVersion))
        {
            throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
        }

        strVersion = strVersion.trim();

        Matcher matcher = VERSION_AND_BUILD_PATTERN.matcher(strVersion);

        if (matcher.find())
        {
            // For "Version 1.26.0 build 21627 Generic-3.26.0 build 46545" the first match gives
            // versionNumber 1, build 26, subBuild 0, ssBuild 21627, with "1.26.0 build 21627" kept
            // as the comment.
            strVersion = matcher.group();

            try
            {
                Version version = new Version();
                version.setVersionNumber(Integer.parseInt(matcher.group(1)));
                version.setBuild(Integer.parseInt(matcher.group(2)));
                version.setSubBuild(Integer.parseInt(matcher.group(3)));
                version.setSsBuild(Integer.parseInt(matcher.group(4)));
                version.setComments(strVersion.trim());
                return version;
            }
            catch (NumberFormatException numExc)
            {
                // Digit groups above Integer.MAX_VALUE end up here.
                if (logger != null)
                {
                    logger.error(SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(), numExc);
                }
            }
        }

        // After a failed conversion, strVersion is already cut down to the matched text.
        return super.parse(strVersion, deviceType, logger);
    }

    @Override
    public VersionParser clone()
    {
        // This class declares no instance fields, so a new instance serves as the copy.
        return new LtpVersionParser();
    }
}
