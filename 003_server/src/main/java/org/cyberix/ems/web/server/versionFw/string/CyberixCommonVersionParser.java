/*
 * Turns a raw version string into a Version by taking its numbers from the first dot-separated run
 * of digits in the trimmed text, which is also kept as the comments. Text with no such run gives a
 * comments-only "N/A" Version. CyberixException passes through unchanged, and any other exception
 * becomes a SystemErrorException.
 */
package org.cyberix.ems.web.server.versionFw.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.tools.Convert;

public class CyberixCommonVersionParser implements VersionParser {

    @Override
    public Version parse(String strVersion, FullNameObj deviceType, Logger logger) throws CyberixException {
        Version result = new Version();

        try {

            // Thrown inside the try so that the catch below rethrows it as is instead of wrapping
            // it.
            if (Convert.isEmptyStr(strVersion)) {
                throw new CyberixException(org.cyberix.ems.web.common.lang.SystemLanguageLabel.EMPTY_VERSION.getName());
            }        

            String trim = strVersion.trim();

            result.setComments(trim);

            if (logger != null){
                logger.debug(() -> "Version: str = " + trim);
            }

            // The pattern needs at least one dot, so a bare "7" does not match and ends up in the
            // "N/A" branch.
            Pattern regex = Pattern.compile(VersionParser.cyberixVersionRegex);

            Matcher matcher = regex.matcher(trim);
            
                // find takes the first match anywhere in the text, so "FW v2.10.3-beta" yields
                // "2.10.3".
                if (matcher.find()) {
                    final String value = matcher.group();

                    if (logger != null){
                        logger.debug(() -> "Version: matcher value = " + value);
                    }

                    String[] strs = value.split(VersionParser.cyberixVersionSpliter);

                try {

                        // For "2.10.3" this sets versionNumber 2, build 10 and subBuild 3, and
                        // leaves ssBuild untouched. Groups past the fourth are ignored. A group
                        // beyond int range, such as in "9999999999.1", throws here.
                        if (strs.length > 0) {result.setVersionNumber(Integer.parseInt(strs[0])); }
                        if (strs.length > 1) {result.setBuild(Integer.parseInt(strs[1])); }
                        if (strs.length > 2) {result.setSubBuild(Integer.parseInt(strs[2])); }
                        if (strs.length > 3) {result.setSsBuild(Integer.parseInt(strs[3])); }


                } catch (NumberFormatException numExc) {
                    if (logger != null){
                        logger.error(org.cyberix.ems.web.common.lang.SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(), numExc);
                    }
                    result.setToUnknown();
                    return result;
                }

            
            } else {
                //Version parse error
                result = new Version();
                // The result is replaced rather than edited, so the trimmed text stored as
                // comments earlier is dropped in favour of "N/A".
                result.setUseOnlyComments(true);
                result.setComments("N/A");
                if (logger != null){
                    logger.debug(org.cyberix.ems.web.common.lang.SystemLanguageLabel.INVALID_VERSION_FORMAT.getName() + " " + strVersion);
                }
            }




            return result;

        } catch (CyberixException se){
            throw se;
        } catch (Exception e){
            throw new SystemErrorException(e,
                        new Object[]{"System error while parsing version from string \n'", strVersion, "' :\n", e}
            );
        }


    }

    @Override
    public VersionParser clone() {
        return new CyberixCommonVersionParser();
    }
}
