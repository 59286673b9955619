/*
 * A five-method logging contract. One error variant also takes the throwable next to the message.
 */
package org.cyberix.ems.web.common.logger;

/**
 * Logger handed from the server into common code (checkers, pools).
 */
public interface ILogger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void error(Throwable e, String msg);
}
