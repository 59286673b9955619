/*
 * Declaration order fixes the ordinals, so reordering the constants changes any comparison or sort
 * done by ordinal.
 */
package org.cyberix.ems.web.common.module.system.initRules;

/**
 * One step of the initialisation of a device by an init rule, in the order they run.
 */
public enum InitStep {
    firmware,
    config,
    tunnels,
    location,
    treeRelatedConfig
}
