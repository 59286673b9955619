/*
 * Plugs TL1 protocol support into the server's module life cycle, with a Tl1Config that validate
 * repairs in place by replacing out-of-range values with defaults. init2 copies the configured
 * timeout, port, commander pool size and TID mode into static TL1Par fields, which other TL1 code
 * such as Tl1Session reads. When telnet is enabled, start initialises ATAG, starts the
 * device-series and alert handlers, opens a single telnet listener backed by a pool of socket
 * handlers, and registers a TL1 object handler. close reverses this and saves ATAG. getProcessInfo
 * and createProcessList expose the series handler, session manager and alert handler for
 * diagnostics.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tl1.alert.Tl1AlertHandler;
import org.cyberix.ems.web.server.module.tl1.obj.Tl1ObjectHandler;
import org.cyberix.ems.web.server.module.tl1.series.Tl1DeviceInSeries;
import org.cyberix.ems.web.server.module.tl1.tools.AtagGenerator;
import org.cyberix.ems.web.server.socket.SocketHandlersPool;
import org.cyberix.ems.web.server.socket.v2.Listener;

/**
 * Серверный модуль по работе с TL1 протоколом.
 */
public class Tl1ServerModule extends ServerModule {

    /**
     * Stays null when telnet is disabled or listener creation failed; getProcessInfo reports that
     * case as "not started" and close skips it.
     */
    private Listener telnetListener = null;

    public Tl1ServerModule() {
        setMandatory(true);
        setConfig(new Tl1Config());
        setDeviceType("TL1");
        setLanguageFilesDir("conf/module/tl1/msg");
    }

    // ***************************************** life cycle *****************************************

    @Override
    public void start() throws CyberixException {
        super.start();
        getLogger().debug("Start");

        Tl1Config iConfig = (Tl1Config) getConfig();

        // telnet
        if (!iConfig.isTelnetUse()) {
            getLogger().debug("Telnet interface disabled");
            return;
        }
        int port = iConfig.getTelnetPort();
        int poolSize = iConfig.getTelnetHandlerPoolSize();

        // инициализация ATAG
        AtagGenerator.initAtag();

        Tl1DeviceInSeries.getInstance().startHandler();
        Tl1AlertHandler.getInstance().startHandler();

        // processTelnetListener catches its own exceptions, so a listener that fails to open does
        // not prevent the object handler registration below.
        processTelnetListener(port, poolSize);

        Server.getInstance().getObjectHandlerManager().add(
                "TL1", new Tl1ObjectHandler());
    }

    @Override
    public void validate() throws CyberixException {
        // telnet
        Tl1Config cfg = (Tl1Config) getConfig();
        int port = cfg.getTelnetPort();
        // Invalid ports are repaired, not rejected: a configured port of 0 or 70000 is logged and
        // replaced with 9340 in the config itself.
        if (port < 1 || port > 65535) {
            getLogger().error("Invalid telnet port (%d: is out of range [%d..%d]). "
                        + "Set it to %d by default.",
                    port, 1, 65535, 9340);
            cfg.setTelnetPort(9340);
        }

        int handle = cfg.getTelnetHandlerPoolSize();
        // Handler pool size must lie in 1..10; anything else, such as 0 or 20, becomes 5.
        if (handle < 1 || handle > 10) {
            getLogger().error("Invalid telnet session number (%d: is out of range [%d..%d]). "
                        + "Set it to %d by default.",
                    handle, 1, 10, 5);
            cfg.setTelnetHandlerPoolSize(5);
        }

        int time = cfg.getTelnetConnectionTimeoutSec();
        // The timeout is in seconds and may range from 0 to 86400 (one day); the fallback 0 means
        // no inactivity timer, because Tl1Session only creates a timer when TL1Par.TMOUT is
        // positive.
        if (time < 0 || time > 24 * 60 * 60) {
            getLogger().error("Invalid telnet session timeout (%s: is out of range [%d..%d]). "
                        + "Set it to %d by default.",
                    time, 0, 24 * 60 * 60, 0);
            cfg.setTelnetConnectionTimeoutSec(0);
        }

        int comm = cfg.getCommanderPoolSize();
        // Commander pool size must lie in 1..48; e.g. 50 is reset to 12.
        if (comm < 1 || comm > 4 * 12) {
            getLogger().error("Invalid tl1 commanders number (%d: is out of range [%d..%d]). "
                        + "Set it to %d by default.",
                    comm, 1, 4 * 12, 12);
            cfg.setCommanderPoolSize(12);
        }

    }

    @Override
    public void init2() throws CyberixException {
        getLogger().debug("Start");

        Tl1Config iConfig = (Tl1Config) getConfig();

        int port = iConfig.getTelnetPort();
        int timeoutSec = iConfig.getTelnetConnectionTimeoutSec();
        // Seconds become milliseconds, e.g. 300 s gives TMOUT 300000; a zero timeout stays 0, so
        // each Tl1Session created afterwards has no timer.
        TL1Par.TMOUT = timeoutSec * 1000;
        TL1Par.TELNET_PORT = port;
        TL1Par.COMMANDER_POOL_SIZE = iConfig.getCommanderPoolSize();
        TL1Par.TID_MODE = iConfig.getTidMode();

        getLogger().debug("Finish");
    }

    /**
     * Инициализация telnet
     */
    private void processTelnetListener(int port, int poolSize) {
        try {
            // Both values must be positive to open a listener; otherwise an existing listener is
            // closed. Only one listener per module is allowed: a second call with valid values
            // logs an error and leaves the first one running.
            if (port > 0 && poolSize > 0) {
                if (telnetListener != null) {
                    getLogger().error("TelnetListener reinitialization is not supported.");
                } else {

                    Tl1HandlerFactory factory = new Tl1HandlerFactory();
                    SocketHandlersPool pool = new SocketHandlersPool("TL1Handler",
                            factory, poolSize);
                    Map<String, String> ssl = null;
                    telnetListener = new Listener("Tl1TelnetListener");
                    telnetListener.init(pool, 0, port, ssl);
                    telnetListener.start();
                    getLogger().info("Tl1TelnetListener Start. port = %d; poolSize = %d",
                            port, poolSize);
                }
            } else {
                if (telnetListener != null) {
                    telnetListener.close();
                }
            }
        } catch (Exception e) {
            getLogger().error(Convert.concatObj(
                    "TelnetHandlers initialization error. port = ", port, ", poolSize = ", poolSize), e);
        }
    }

    /**
     * Инициализация ssh
     */
    private void processSshListener(int port, int poolSize, int timeoutSec) {
        getLogger().error("TL1 doesn't support SSH port!");
    }

    /**
     * Обновление локальный параметров модуля по сообщению от ядра о внесении изменений в конфигурацию
     *  changedMap параметры в виде Map(<имя параметра, значения параметра>)
     */
    @Override
    public void updateParams(Map<String, String> changedMap) {
        // A null or empty map returns before super.updateParams, so the base class gets no update
        // either.
        if (changedMap == null || changedMap.isEmpty()) {
            return;
        }
        super.updateParams(changedMap);

        // TID_MODE
        String tid = changedMap.get("tid.mode");
        // Only the presence of the "tid.mode" key matters; the new mode is read back from the
        // config rather than from the map value.
        if (tid != null) {
            TL1Par.TID_MODE = ((Tl1Config) getConfig()).getTidMode();
        }
    }

    @Override
    public void close() {
        getLogger().info("Start");

        if (telnetListener != null) {
            telnetListener.close();
        }

        Tl1DeviceInSeries.getInstance().stopHandler();
        Tl1AlertHandler.getInstance().stopHandler();

        AtagGenerator.saveAtag();

        getLogger().info("Finish");
    }

    // ***************************************** service methods *****************************************

    public Listener getListener() {
        return telnetListener;
    }

    @Override
    public String getProcessInfo() {
        StringBuilder builder = new StringBuilder();

        // Each section is separated by a blank line; the telnet section is appended last.
        builder.append(Tl1DeviceInSeries.getInstance().getInfo());
        builder.append("\n\n");
        builder.append(Tl1SessionManager.getInstance().getInfo());
        builder.append("\n\n");
        builder.append(Tl1AlertHandler.getInstance().getInfo());
        // telnet
        builder.append("\n\nTelnetListener");
        if (telnetListener != null) {
            telnetListener.fillStatisticsInfo(builder);
        } else {
            builder.append("\n\tNull (not started)");
        }
        return builder.toString();
    }

    @Override
    protected Map<String, ICacheStats> createProcessList() {
        // Keys are display names; each value is the singleton instance, so the stats reflect live
        // state.
        return new HashMap<String, ICacheStats>() {{
            put("Tl1DeviceInSeries", Tl1DeviceInSeries.getInstance());
            put("Tl1SessionManager", Tl1SessionManager.getInstance());
            put("Tl1AlertHandler", Tl1AlertHandler.getInstance());
        }};
    }

}
