/*
 * Answers a request for TL1 socket statistics. It looks up the server's "tl1" module, asks that
 * module's listener for its per-socket statistics, and stores the resulting vector as the response
 * parameter. When there is no listener an empty vector is sent instead. When the module is missing
 * or is not a Tl1ServerModule, the response parameter is left unset.
 */
package org.cyberix.ems.web.server.module.tl1.obj;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tl1.Tl1ServerModule;
import org.cyberix.ems.web.server.socket.v2.Listener;

/**
 * Класс обработки команды на получение статистики по сокетам TL1.
 */
public class Tl1GetStatCommander extends Commander {

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        ServerModule module = Server.getInstance().getModule("tl1");
        logger.debug("TL1 module = %s", module);
        if ((module != null) && (module instanceof Tl1ServerModule)) {
            Tl1ServerModule tl1Module = (Tl1ServerModule)module;
            Listener listener = tl1Module.getListener();
            Vector<SocketStatisticInfo> result;
            // A module that exists but has no listener still answers with an empty vector rather
            // than leaving the parameter unset.
            if (listener != null) {
                result = listener.getStatisticsInfo();
            }
            else {
                result = new Vector<>(0);
            }
            response.setParam(result);
        }
        logger.debug("Finish");
    }
}
