/*
 * Registers a server module whose constructor sets the device type string, the directory of its
 * language message files and a MultiVendorConfig, so the ServerModule base holds them for this
 * device family.
 */
package org.cyberix.ems.web.server.module.wireless.multiVendor;

import org.cyberix.ems.web.common.module.wireless.multiVendor.MultiVendorConfig;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * The class <code>MultiVendorServerModule</code> implement module Cisco devices
 *
 */
public class MultiVendorServerModule extends ServerModule {

    /**
     * The method constructor
     */
    public MultiVendorServerModule() {
        setDeviceType("CiscoWLC");
        setLanguageFilesDir("conf/module/wireless/cisco/msg");
        setConfig(new MultiVendorConfig());
    }
}
