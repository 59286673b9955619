/*
 * Registers the WB device type for this server module and, in the second init step, adds the
 * shared wireless version parser to the pool under the same WB key.
 */
package org.cyberix.ems.web.server.module.wireless.wb;

import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.WirelessVersionParser;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

public class WbServerModule extends ServerModule {
    public WbServerModule() {
        setDeviceType("WB");
    }

    @Override
    public void init2() {
        // Firmware versions of the WB are compared by their numbers.
        DeviceParserVersionPool.getInstance().addParser("WB", new WirelessVersionParser());
    }
}
