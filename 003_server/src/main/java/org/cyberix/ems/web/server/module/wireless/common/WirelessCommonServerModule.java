package org.cyberix.ems.web.server.module.wireless.common;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.initAp.APContainer;
import org.cyberix.ems.web.server.module.wireless.common.initAp.GenericContainer;
import org.cyberix.ems.web.server.module.wireless.common.jerry.JerryApi;

/**
 * The "wirelessCommon" server module. It holds the {@link WirelessCommonConfig} shared by all
 * wireless device modules, serves the WIRELESS system object type and runs the containers of the
 * access points waiting for initialization.
 */
public class WirelessCommonServerModule extends ServerModule {
    private static final long serialVersionUID = 1830419658140318711L;

    public WirelessCommonServerModule() {
        setName("wirelessCommon");
        setDeviceType("WIRELESS");
        setLanguageFilesDir("conf/module/wireless/common/msg");
        setConfig(new WirelessCommonConfig());
    }

    @Override
    public WirelessCommonConfig getConfig() {
        return (WirelessCommonConfig) super.getConfig();
    }

    @Override
    public void start() throws CyberixException {
        super.start();
        APContainer.getInstance().startHandler();
        GenericContainer.getInstance().startHandler();
        JerryApi.getInstance().init();
    }

    @Override
    public void close() {
        GenericContainer.getInstance().stopHandler();
        APContainer.getInstance().stopHandler();
        super.close();
    }
}
