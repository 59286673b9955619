/*
 * Static helpers for the ACS module: they build the names of the numbered CPE parameter cache
 * tables and check parameter names.
 */
package org.cyberix.ems.web.common.module.acs;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.MessageException;

/**
 * Helpers of the ACS module.
 */
public final class AcsTools {

    /** Prefix of the tables that cache CPE parameters; a number completes the name. */
    public static final String CACHE_TABLE_PREFIX = "cacheparams";

    private AcsTools() {
    }

    /**
     * Name of the cache table with this number ("cacheparams3").
     */
    public static String getChacheStrWithInt(int cacheNumber) {
        // Plain concatenation, so a negative number gives a name such as "cacheparams-1".
        return CACHE_TABLE_PREFIX + cacheNumber;
    }

    /**
     * Rejects a parameter whose name is empty or is no TR-069 path (letters, digits, '_', '-'
     * and '.').
     */
    public static void checkParamName(PropItem param) throws MessageException {
        String name = param == null ? null : param.getName();
        // A null item or a null name fails just like an empty one. The pattern must match the
        // whole name, so a space or '*' anywhere rejects it, while "Device..X" still passes.
        if (name == null || name.isEmpty() || !name.matches("[A-Za-z0-9_.\\-]+")) {
            throw new MessageException("Wrong parameter name: " + name);
        }
    }
}
