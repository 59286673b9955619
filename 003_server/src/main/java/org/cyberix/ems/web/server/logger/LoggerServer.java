/*
 * An adapter that routes the common classes' ILogger calls to LogWriter.l at the matching level.
 */
package org.cyberix.ems.web.server.logger;

import org.cyberix.ems.web.common.logger.ILogger;
import org.cyberix.ems.web.server.LogWriter;

/**
 * ILogger of the common classes that writes to the server's main log.
 */
public class LoggerServer implements ILogger {

    @Override
    public void debug(String msg) {
        // The text is passed as an argument to "%s" rather than as the format itself.
        LogWriter.l.debug("%s", msg);
    }

    @Override
    public void info(String msg) {
        LogWriter.l.info("%s", msg);
    }

    @Override
    public void warn(String msg) {
        LogWriter.l.warn("%s", msg);
    }

    @Override
    public void error(String msg) {
        LogWriter.l.error("%s", msg);
    }

    @Override
    public void error(Throwable e, String msg) {
        // Here the text is the message, and the throwable is handed over with it.
        LogWriter.l.error(msg, e);
    }
}
