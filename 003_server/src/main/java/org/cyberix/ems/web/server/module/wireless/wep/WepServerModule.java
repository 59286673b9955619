/*
 * Registers the WEP device type for this server module and, in the second init step, adds the
 * shared wireless version parser to the pool under the same WEP key.
 */
package org.cyberix.ems.web.server.module.wireless.wep;

import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.WirelessVersionParser;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

public class WepServerModule extends ServerModule {
    public WepServerModule() {
        setDeviceType("WEP");
    }

    @Override
    public void init2() {
        // Firmware versions of the WEP are compared by their numbers.
        DeviceParserVersionPool.getInstance().addParser("WEP", new WirelessVersionParser());
    }
}
