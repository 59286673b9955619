/*
 * Turns a firmware version string into a Version. Null or blank input is rejected with the
 * empty-version message, and other input is trimmed before matching. For a match, the four numeric
 * groups fill versionNumber, build, subBuild and ssBuild, and the whole string is kept as the
 * comment. For example, "2.10.0  build 7" gives 2, 10, 0 and 7. Input that does not match, or
 * whose numbers overflow an int, goes to the inherited parser instead.
 */
package org.cyberix.ems.web.server.module.pon.common.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * Tries the "X.Y.Z build N" form first and falls back to the common Cyberix parser for anything
 * else.
 */
public class PonVersionParser extends CyberixCommonVersionParser {

    /**
     * The pattern is anchored at both ends, and the separators are one or more plain spaces only,
     * so a tab before "build" makes the string fall through to the parent parser.
     */
    private final Pattern buildPattern = Pattern
            .compile("^(\\d+)\\.(\\d+)\\.(\\d+)[ ]+build[ ]+(\\d+)$");

    @Override
    public Version parse(
            String strVersion,
            final FullNameObj deviceType,
            final Logger logger) throws CyberixException {
        if (strVersion == null || strVersion.trim().isEmpty()) {
            throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
        }
        strVersion = strVersion.trim();

        final Matcher matcher = buildPattern.matcher(strVersion);
        // Because the pattern is anchored, find only succeeds when the whole trimmed string
        // matches, so group() on the next line returns the same text.
        if (matcher.find()) {
            strVersion = matcher.group();
            try {
                final Version version = new Version();
                version.setVersionNumber(Integer.parseInt(matcher.group(1)));
                version.setBuild(Integer.parseInt(matcher.group(2)));
                version.setSubBuild(Integer.parseInt(matcher.group(3)));
                version.setSsBuild(Integer.parseInt(matcher.group(4)));
                version.setComments(strVersion.trim());
                return version;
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
        // The parser's only state is the compiled pattern, so a fresh instance serves as the
        // clone.
        return new PonVersionParser();
    }
}
