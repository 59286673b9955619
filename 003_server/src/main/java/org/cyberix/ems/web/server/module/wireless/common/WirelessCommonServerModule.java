/*
 * Server module that, on start, starts the two AP containers, initializes JerryApi and schedules
 * two periodic refreshers on one daemon timer, and undoes this in close. Its config is a
 * WirelessCommonConfig, and parameter changes made while the server runs re-initialize JerryApi.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.Map;
import java.util.Timer;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiMacContainer;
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
    /** The vendor file is reread each hour, the MAC addresses of the own APs each 30 s. */
    private static final long VENDOR_REFRESH_MS = 3600_000L;
    private static final long OWN_MAC_REFRESH_MS = 30_000L;
    /**
     * Transient and set only by start, so it is null before start and after deserialization; close
     * checks for that.
     */
    private transient Timer refreshTimer;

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

    /** Changed settings of a running server also reach the Jerry client. */
    @Override
    public void updateParams(Map<String, String> changedMap) {
        super.updateParams(changedMap);
        // Before the server runs, start does the JerryApi initialization, so only a running server
        // needs it here.
        if (Server.getInstance().isRunning()) {
            JerryApi.getInstance().init();
        }
    }

    @Override
    public void start() throws CyberixException {
        super.start();
        APContainer.getInstance().startHandler();
        GenericContainer.getInstance().startHandler();
        JerryApi.getInstance().init();
        // A daemon timer does not keep the JVM alive; both tasks share its single thread, so a
        // slow vendor reload delays the MAC refresh.
        refreshTimer = new Timer("WirelessRefresher", true);
        // Delay 0 runs both refreshers at once, then every hour and every 30 s.
        refreshTimer.schedule(new VendorContainer.Refresher(), 0, VENDOR_REFRESH_MS);
        refreshTimer.schedule(new WifiMacContainer.Refresher(), 0, OWN_MAC_REFRESH_MS);
    }

    @Override
    public void close() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // The containers are stopped after the timer, in the reverse order of start, and before
        // the base close.
        GenericContainer.getInstance().stopHandler();
        APContainer.getInstance().stopHandler();
        super.close();
    }
}
