/*
 * Starts an automatic firmware update for LTE ONTs as a background process. handle builds an
 * LteAutoUpdateFirmwareProcess from the command's user, session id and SNMP function plus the
 * SnmpLte8st handler given to the constructor. It then passes the process to AsyncProcessManager
 * and returns without waiting.
 */
package org.cyberix.ems.web.server.module.pon.gepon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.module.pon.gepon.lte.process.LteAutoUpdateFirmwareProcess;

/**
 * Класс для подготовки выполнения команды автоматического
 * обновления прошивки LTE ONT.
 */
public class LteAutoUpdateFirmwareCommander extends Commander {
    /** Обработчик. */
    private SnmpLte8st handler;

    /**
     * The same handler is shared by every process this commander creates.
     */
    public LteAutoUpdateFirmwareCommander(SnmpLte8st handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Command command, Response resp, Logger log) 
            throws CyberixException {
        log.debug("LteAutoUpdateFirmwareCommander: Start");
        // The command's function must be an SnmpFunction, or the cast throws ClassCastException.
        final LteAutoUpdateFirmwareProcess process = new LteAutoUpdateFirmwareProcess(
                command.getUser(),
                command.getSessionId(),
                (SnmpFunction)command.getFunction(),
                this.handler);
        // handle sets nothing on resp; the work runs later under AsyncProcessManager.
        AsyncProcessManager.getInstance().addProcess(process, 4);
        log.debug("LteAutoUpdateFirmwareCommander: Finish");
    }
}
