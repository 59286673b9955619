package org.cyberix.ems.web.common.module.system.initRules;

/**
 * Flags that change how the initialisation steps run.
 */
public enum InitProcessFlag {
    /** Create the data tunnel even when it looks unchanged. */
    initDataTunnelForced
}
