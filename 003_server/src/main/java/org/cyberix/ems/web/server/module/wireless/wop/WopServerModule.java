/*
 * Registers the WOP device type for this server module and, in the second init step, adds the
 * shared wireless version parser to the pool under the same WOP key.
 */
package org.cyberix.ems.web.server.module.wireless.wop;

import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.WirelessVersionParser;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

public class WopServerModule extends ServerModule {
    public WopServerModule() {
        setDeviceType("WOP");
    }

    @Override
    public void init2() {
        // Firmware versions of the WOP are compared by their numbers.
        DeviceParserVersionPool.getInstance().addParser("WOP", new WirelessVersionParser());
    }
}
