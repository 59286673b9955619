/*
 * Returns short parameter templates for a CPE, read from locale-specific XML files under the
 * module home. handle takes the hardware class, product class and profile name from the
 * CpeFunction and passes them to loadParams. loadParams tries up to three file names in turn and
 * keeps the first non-empty result. Every candidate goes through loadFromBaseDir, which refuses
 * files whose canonical path lies outside the template directory. Failures other than
 * CyberixException become a SystemErrorException with a localized message.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.tools.FileTools;

public class GetCpeShortParamsCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeFunction function = null;
        try {
            function = (CpeFunction) command.getFunction();
    
            CpeItem cpe = function.getNewItem();
            logger.debug("props: cpeItem = %s", cpe);
    
            CpeHwClass cpeClass = function.getCpeClass();
            // The class name is required because every candidate path uses it as a directory, so a
            // missing class is reported as a message exception.
            if (cpeClass == null) {
                throw new MessageException("Не задан HWC!");
            }
            logger.debug("props: cpeClass = %s", cpeClass);
    
            FullNameObj fullNameObj = command.getObjectType();
            
            String cpeClassName = cpeClass.getName();
            
            // With no CPE item, both product class and profile name stay null, so loadParams goes
            // straight to the class-level template.
            String cpeProductClass = null;
            if (cpe != null) {
                cpeProductClass = cpe.getProductClass();
            }
            
            String profileName = null;
            if (cpe != null) {
                profileName = cpe.getProfileName();
            }
            
            Collection<PropItem> params = loadParams(cpeClassName, cpeProductClass, profileName, fullNameObj, logger);
            
            response.setParam(params);
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.obtainshortcpeoptions"), e);
        }
    }

    /**
     * Lookup order is class/profile.xml, then class/productClass.xml, then class/class.xml, all
     * under conf/module/acs/subname plus the locale suffix. The first two are tried only when a
     * product class is given, and an empty result from either counts as not found. The last result
     * is returned even if empty.
     */
    public Collection<PropItem> loadParams(String cpeClassName, String cpeHardwareName, String profileName, FullNameObj fullNameObj, Logger logger) throws CyberixException {
        logger.debug("Start: cpeClassName = %s; cpeProductClass = %s; fullNameObj = %s", cpeClassName, cpeHardwareName, fullNameObj);
        Collection<PropItem> params = null;
        try {
            // Определяем текущую локаль (язык) системы по ключу
            String sufx = "_en_US";
            // Only a current locale whose string form is exactly ru_RU selects the Russian
            // templates. Every other locale, including a plain ru, falls back to _en_US.
            if (Msg.getCurrent().toString().equals("ru_RU")) {
                sufx = "_ru_RU";
            }
            
            String path = Par.MODULE_HOME;
            String sep = File.separator;
            // The separator is dropped when MODULE_HOME already ends in a slash or backslash. So
            // for home H and class C under the English locale, the class-level name is
            // H/conf/module/acs/subname_en_US/C/C.xml, without a doubled separator after H.
            if (path.endsWith("/") || path.endsWith("\\")) {
                sep = "";
            }
            
            // baseDir is the locale template root, and loadFromBaseDir uses it as the boundary for
            // all three lookups.
            File baseDir = new File(Convert.concatObj(
                path, sep, "conf", File.separator, "module", File.separator, "acs",
                File.separator, "subname", sufx
            ));
            
            // Если задан CPE_PROD_CLASS, то ищем шаблон по имени профиля
            if (cpeHardwareName != null) {
                String fileName = Convert.concatObj(
                    path, sep, "conf", File.separator, "module", File.separator, "acs",
                    File.separator, "subname", sufx, File.separator, cpeClassName,
                    File.separator, profileName, ".xml"
                );
                
                params = loadFromBaseDir(baseDir, fileName, logger, fullNameObj);
                
                // An empty collection is turned into null so that the next step treats it as a
                // miss and tries the following file.
                if (params.isEmpty()) {
                    params = null;
                }
            }
            
            // Если шаблона еще нет, то ищем по имени CPE_PROD_CLASS
            if (params == null && cpeHardwareName != null) {
                String fileName = Convert.concatObj(
                    path, sep, "conf", File.separator, "module", File.separator, "acs",
                    File.separator, "subname", sufx, File.separator, cpeClassName,
                    File.separator, cpeHardwareName, ".xml"
                );
                
                params = loadFromBaseDir(baseDir, fileName, logger, fullNameObj);
                
                if (params.isEmpty()) {
                    params = null;
                }
            }
            
            // Если шаблона еще нет, то ищем по классу
            if (params == null) {
                String fileName = Convert.concatObj(
                    path, sep, "conf", File.separator, "module", File.separator,
                    "acs", File.separator, "subname", sufx, File.separator,
                    cpeClassName, File.separator, cpeClassName, ".xml"
                );
    
                params = loadFromBaseDir(baseDir, fileName, logger, fullNameObj);
            }
            
            logger.debug("Finish. props: load private short template params = %s", params);
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. cpeClassName = ", cpeClassName, "; ", "cpeHardwareName = ", cpeHardwareName, "; fullNameObj = ", fullNameObj), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.obtaintemplateshortcpeopts"), e);
        }
        return params;
    }

    /**
     * Canonicalizes both paths, resolving "." and ".." segments, and loads properties only when
     * the file lies inside baseDir. Otherwise it logs and returns an empty list, which loadParams
     * treats like a missing file.
     */
    private Collection<PropItem> loadFromBaseDir(File baseDir, String fileName, Logger logger, FullNameObj fullNameObj) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator makes the prefix test match whole directory names. Without it, a
        // sibling such as subname_en_USX would pass the startsWith check against base
        // subname_en_US.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String filePath = new File(fileName).getCanonicalPath();
        if (!filePath.startsWith(basePath)) {
            logger.debug("template file is outside of template directory: %s", fileName);
            return new ArrayList<PropItem>();
        }
        return FileTools.getPropertiesWOException(fileName, logger, fullNameObj);
    }
}
