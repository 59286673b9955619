/*
 * Names the five change counters, one for each kind of shared data that clients may reload.
 */
package org.cyberix.ems.web.common;

/**
 * Change counters (CHANGE_COUNTERS table) the clients poll to reload data.
 */
public enum ChangeCounters {
    DOMAINS,
    PARAMS,
    TREE,
    USERS,
    ROLES;
}
