/*
 * Extends the common parser with a direct path for the "build" firmware format. Every other
 * string, and any match whose numbers do not fit an int, falls back to the parent parser.
 */
package org.cyberix.ems.web.server.module.wireless.common;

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
 * Parses "major.minor.patch build N" firmware strings and hands every other format to the common
 * Cyberix parser.
 */
public class WirelessVersionParser extends CyberixCommonVersionParser {
    private final Pattern buildPattern;

    public WirelessVersionParser() {
        // Anchored, with optional spaces around the parts. For example, " 2.5.1 build 17 " matches
        // with groups 2, 5, 1 and 17.
        this.buildPattern =
                Pattern.compile("^[ ]*(\\d+)\\.(\\d+)\\.(\\d+)[ ]+build[ ]+(\\d+)[ ]*$");
    }

    @Override
    public Version parse(String strVersion, FullNameObj deviceType,
                               Logger logger) throws CyberixException {
        if (Convert.isEmptyStr(strVersion)) {
            throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
        }

        Matcher matcher = buildPattern.matcher(strVersion);

        if (matcher.matches()) {
            Version result = new Version();
            // Comments keep the trimmed original string.
            result.setComments(strVersion.trim());
            try {
                // With the example above: versionNumber 2, build 5, subBuild 1, ssBuild 17.
                result.setVersionNumber(Integer.parseInt(matcher.group(1)));
                result.setBuild(Integer.parseInt(matcher.group(2)));
                result.setSubBuild(Integer.parseInt(matcher.group(3)));
                result.setSsBuild(Integer.parseInt(matcher.group(4)));
                return result;

            } catch (NumberFormatException numExc) {
                if (logger != null) {
                    logger.error(SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(), numExc);
                }
            }
        }
        return super.parse(strVersion, deviceType, logger);
    }

    @Override
    public VersionParser clone() {
        return new WirelessVersionParser();
    }
}
