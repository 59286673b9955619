/*
 * Lists the CPE fields a search can match on.
 */
package org.cyberix.ems.web.common.module.acs.obj;

/**
 * Field of a CPE to search by.
 */
public enum SearchCpeType {
    SERIAL,
    MAC,
    IP,
    SUBSCRIBER;
}
