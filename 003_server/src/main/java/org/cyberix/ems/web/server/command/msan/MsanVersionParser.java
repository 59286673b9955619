/*
 * Turns a firmware version string into a Version object. Only the text before the first space is
 * read, as up to four dot-separated integers. A string that can't be parsed as numbers gives a
 * Version set to unknown instead of an error.
 */
package org.cyberix.ems.web.server.command.msan;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
    * Парсер версии ПО. Разбирается часть строки до первого пробела,
    * числа в ней разделены точками:
    * {@code VERS[.BUILD[.SUB_BUILD[.SS_BUILD]]] [...]}
    * <p>Например:
    * <ul>
    * <li>{@code 1.46 (46.3)}</li>
    * <li>{@code 2 (2.4)}</li>
    * <li>{@code 2}</li>
    * <li>{@code 2.1.1 (4.3)}</li>
    * </ul>
    */

public class MsanVersionParser implements VersionParser {

    /**
     * Trace for "2.1.1 (4.3)": the head is "2.1.1", so the version is 2, the build 1 and the
     * sub-build 1; the whole input is kept as the comments.
     */
    @Override
    public Version parse(final String strVersion, final FullNameObj deviceType, final Logger log) throws CyberixException {
        // Null or empty input throws CyberixException. Section 147 rethrows it unchanged. Any other
        // exception is wrapped in SystemErrorException.
        Version resVersion = new Version();
        try {
            if (strVersion == null || strVersion.isEmpty()) {
                throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
            }
            if (log != null) {
                log.debug("Version: str = ", strVersion);
            }
            resVersion.setComments(strVersion);

            // Выделяем версию
            int end = strVersion.indexOf(" ");
            // With no space the whole string is the head, so "2" yields version 2 and leaves the
            // build fields untouched.
            if (end == -1) {
                end = strVersion.length();
            }

            String startVer = strVersion.substring(0,end);
            // The dot is escaped because split takes a regex. Input that starts with a space gives
            // an empty head, so strs is [""] and parseInt fails into the unknown branch.
            String[] strs = startVer.split("\\.");

            // Parts after the fourth are ignored. A non-numeric part anywhere, such as "1.x",
            // makes the whole result unknown, even if earlier fields were already set.
            try {
                // Получаем версию
                if (strs.length>0) {resVersion.setVersionNumber(Integer.parseInt(strs[0]));}
                if (strs.length>1) {resVersion.setBuild(Integer.parseInt(strs[1]));}
                if (strs.length>2) {resVersion.setSubBuild(Integer.parseInt(strs[2]));}
                if (strs.length>3) {resVersion.setSsBuild(Integer.parseInt(strs[3]));}
            } catch (NumberFormatException numExc) {
                if (log != null) {
                    log.error(SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(), numExc);
                }
                resVersion.setToUnknown();
            }
            return resVersion;

        }catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            throw new SystemErrorException(e, new Object[]{"System error while parsing version from string \n'", strVersion, "' :\n", e.getMessage()});
        }
    }

    @Override
    public VersionParser clone() {
        // The parser holds no state, so a fresh instance serves as the clone.
        return new MsanVersionParser();
    }


}
