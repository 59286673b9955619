/*
 * Registers the NETCONF server module under the name "netconf" with its message directory and no
 * device type. isEnableNetconfModule lets other code check the server's module registry for that
 * name.
 */
package org.cyberix.ems.web.server.module.netconf.common;

import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * The "netconf" server module. Its presence enables the NETCONF device storages.
 */
public class NetconfServerModule extends ServerModule {
    private static final long serialVersionUID = -1693014453526826434L;

    /** Name under which the module is registered. */
    public static final String NAME = "netconf";

    public NetconfServerModule() {
        setName(NAME);
        setDeviceType(null);
        setLanguageFilesDir("conf/module/netconf/msg");
    }

    /**
     * @return true when the netconf module is loaded by the server
     */
    public static boolean isEnableNetconfModule() {
        return Server.getInstance().hasModule(NAME);
    }
}
