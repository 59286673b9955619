package org.cyberix.ems.web.common.module;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * A module of the server (system, tftpserver, acs, ...): it has a unique name and a configuration.
 * The server's modules implement it and are registered in CCons.MODULE_MANAGER.
 */
public interface Module {

    /** The unique name of the module, as listed in modules.xml. */
    String getName();

    /** The configuration of the module, or null when it has none. */
    CyberixConfigManager getConfig();

    /**
     * Runs a command addressed to this module (for example "GET_SUB_DIR" of the file servers)
     * and returns its result.
     */
    Object handleAction(String cmd, Object param) throws CyberixException;
}
