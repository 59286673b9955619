/*
 * Picks the XML parameter template file for a PON device from its type, subtype, running version
 * and requested action, failing with a coded CyberixException when no file can be chosen.
 */
package org.cyberix.ems.web.server.tools;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.PonLanguageLabel;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.PonObj;

/**
 * Tools for different configuration Elements.
 */
public class ServerElementTools {

    /**
     * Create file name for config file by ponObj parameters: type, subtype, schemmeVersion, action.
     * @param ponObj - PonObj
     * @param action - action type
     * @param logger - logger
     * @return pure file name
     * @throws CyberixException - error
     */
    public static String createXmlFileName(final PonObj ponObj, final String action, final Logger logger) throws CyberixException {
        // An unsynced device is refused with code 227 before its real version is read for the
        // lookup.
        if (!ponObj.isSyncStatus()) {
            logger.info("Device not sync: %s. Real device: %s", ponObj, ponObj.getRealDevice());
            throw new CyberixException(227, SystemLanguageLabel.NO_SYNC_F.getNameFormat(ponObj.getName()));
        }
        final Version version = ponObj.getRealVersion();
        logger.debug("PON (%s) version = %s", ponObj.getName(), version);
        final Element element = CCons.ELEMENTS_MANAGER.getElementByType(ponObj.getType());
        logger.debug("element = %s", element);
        // No element for the device type gives code 300.
        if (element == null) {
            throw new CyberixException(300, PonLanguageLabel.NO_ELEMENT_F.getNameFormat(ponObj.getFullType()));
        }
        String filename = null;
        // A subtype template wins; when the subtype is unknown or has no file for this action and
        // version, the element's own template is used, e.g. a subtype with no 'set' file falls
        // back to the type's 'set' file.
        final Element subElement = element.getSubtype(ponObj.getSubtype());
        if (subElement != null) {
            filename = subElement.getXmlFile(action, version);
        }
        String result = (filename == null) ? element.getXmlFile(action, version) : filename;
        logger.debug("xml file name: %s", result);

        // Neither level has a template, so code 221 names the full type, version and action.
        if (result == null) {
            throw new CyberixException(221, "Device type '",
                                                ponObj.getFullType(), "'\n has no parameters template\n (version: '",
                                                version, "', action: '", action, "').");
        }
        return result;
    }//createXmlFileName

}
