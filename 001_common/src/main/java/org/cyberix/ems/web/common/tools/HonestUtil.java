/*
 * Licence checks for device types. A type counts as licensed when CCons.HG_MANAGER returns a
 * HonestGroup for it whose count is above zero, and getLicenceState maps that to SUPPORTED or
 * NO_LICENCE.
 */
package org.cyberix.ems.web.common.tools;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.logger.ILogger;
import org.cyberix.ems.web.common.obj.SupportedObjState;

/**
 * Licence checks of device types.
 */
public final class HonestUtil {

    private HonestUtil() {
    }

    /** True when a licence group covers the full type. */
    public static boolean checkHonestSilent(String fullType, ILogger logger) {
        HonestGroup g = CCons.HG_MANAGER.getHonestForType(fullType);
        if (g == null && logger != null) {
            logger.debug("No licence group for type " + fullType);
        }
        // A group with a count of zero or less refuses the type without a log line. Only a missing
        // group is logged, and only when a logger is given.
        return g != null && g.getCount() > 0;
    }

    /** SUPPORTED when a licence group covers the type, NO_LICENCE otherwise. */
    public static SupportedObjState getLicenceState(String fullType, ILogger logger) {
        return checkHonestSilent(fullType, logger) ? SupportedObjState.SUPPORTED : SupportedObjState.NO_LICENCE;
    }
}
