/*
 * Serves as the base for protocol-specific updaters of ONT equipment. It holds a logger.
 * Subclasses provide connection setup by host alone or by host, login and port, reading the device
 * version, firmware update, host change and shutdown.
 */
package org.cyberix.ems.web.server.module.pon_ont_rg;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Абстрактный класс для организации обновления оборудования с использованием
 * различных протоколов.
 *
 */
public abstract class OntRgUpdater {

    private Logger logger;

    public OntRgUpdater(Logger logger) {
        // A null logger falls back to LogWriter.telnet, so getLogger never returns null when that
        // fallback is set.
        if (logger != null) {
            this.logger = logger;
        } else {
            this.logger = LogWriter.telnet;
        }
    }

    public abstract void init(String host) throws CyberixException;
    
    /**
     * This overload also takes a login and port, for connections that need them beyond the host.
     */
    public abstract void init(String host, String login, int port) throws CyberixException;

    public abstract String getDeviceVersion() throws CyberixException;

    public abstract void shutdown();

    public abstract void updateFirmware() throws CyberixException;

    public abstract void setHost(String host);

    public Logger getLogger() {
        return logger;
    }

}
