/*
 * Lists the four keys that ACS inventory counters can be grouped by; values() returns them in
 * declaration order.
 */
package org.cyberix.ems.web.common.module.acs;

/**
 * What ACS inventory counters are grouped by.
 */
public enum RequestCountType {
    TYPE,
    SWVERSION,
    HWVERSION,
    PROFILE;
}
