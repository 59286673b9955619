/*
 * Base module class shared by the GPON device modules; besides the serial version id, its
 * constructor only sets the device type to null.
 */
package org.cyberix.ems.web.server.module.pon.gpon;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Common base of the GPON device modules (LTP/LTX, MA4000, PLC8). Each subclass sets its device
 * type, language files and config and registers its version handlers in {@code init2()}.
 */
public class GPonServerModule extends ServerModule {
    private static final long serialVersionUID = -2339431716215208612L;

    public GPonServerModule() {
        setDeviceType(null);
    }
}
