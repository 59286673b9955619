/*
 * Two kinds of CPE group; CpeGroupCmdFunction encodes the same choice as a boolean, true meaning
 * static.
 */
package org.cyberix.ems.web.common.module.acs;

/**
 * Kind of a CPE group: a fixed list of CPEs or a rule.
 */
public enum GroupType {
    STATIC,
    DYNAMIC;
}
