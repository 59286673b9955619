package org.cyberix.ems.web.server.module.esr;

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
 * Парсер версии прошивки ESR
*/
public class EsrVersionParser extends CyberixCommonVersionParser {

    /**
     * Паттерн для парсинга версии прошивки в виде "version.build.subbuild"  build 'ssbuild' (например: 2.0.1  build 11155)
     */
    private static final Pattern VERSION_AND_BUILD_PATTERN =
            Pattern.compile("^[ ]*(\\d+)\\.(\\d+)\\.(\\d+)[ ]+build[ ]+(\\d+)[ ]*$");


    
    
    
    /**
     * Парсит версию прошивки ESR
     * @param strVersion - строка версии прошивки
     * @param deviceType - тип устройства
     * @param logger - логгер
     * @return объект представляющий версию прошивки
     * @throws CyberixException крит ошибка
     */
    @Override
    public Version parse(String strVersion, FullNameObj deviceType, Logger logger)
            throws CyberixException {
        // Null or blank input is rejected here, before either this parser or the common one sees
        // it.
        if (strVersion == null || strVersion.trim().isEmpty()) {
            throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
        }
        strVersion = strVersion.trim();
      
        // Example: "2.0.1  build 11155" gives version 2, build 0, sub-build 1 and ss-build 11155;
        // the number of spaces around "build" may vary.
        Matcher matcher = VERSION_AND_BUILD_PATTERN.matcher(strVersion);
        if (matcher.matches()) {
            Version result = new Version();
            result.setComments(strVersion.trim());
            try {
                result.setVersionNumber(Integer.parseInt(matcher.group(1)));
                result.setBuild(Integer.parseInt(matcher.group(2)));
                result.setSubBuild(Integer.parseInt(matcher.group(3)));
                result.setSsBuild(Integer.parseInt(matcher.group(4)));
                return result;
            } catch (NumberFormatException numExc) {
                if (logger != null) {
                    logger.error(SystemLanguageLabel.NUMBER_FORMAT_EXC.getName(),
                            numExc);
                }
            }
        }

        // Strings that do not match the ESR format are left to the common parser.
        return super.parse(strVersion, deviceType, logger);
    }

    /**
     * Возвращает объект парсера версии данного производителя
     * @return объект парсера версии
     */
    @Override
    public VersionParser clone() {
        // The class has no instance fields, so a new instance is equivalent to a copy.
        return new EsrVersionParser();
    }

}
