package org.cyberix.ems.web.server.tools;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.FormattedMessage;
import org.apache.logging.log4j.message.Message;
import org.cyberix.ems.web.common.exception.CyberixException;

public class LoggerTools {
    /**
     * Show stack trace.
     * @param logger - logger
     * @param exc    - check caused exception.
     * @param titleText - title for stack trace.
     */
    @Deprecated
    public static void printError(final Logger logger, final Exception exc, final String titleText, final Object ...params) {
        // With no exception, the title and params are logged at error level without a stack trace.
        if (exc == null) {
            logger.error(titleText, params);
        }
        else {
            final Message msg = new FormattedMessage(titleText, params, exc);
            // CyberixException codes 800, 1000 and 5001 are logged at info level. Any other code,
            // and any other exception type, is logged at error level with the exception attached.
            if (exc instanceof CyberixException) {
                final CyberixException ee = (CyberixException)exc;
                final int errorCode = ee.getCode();
                switch (errorCode) {
                    case 800:
                    case 1000:
                    case 5001:
                        logger.info(msg);
                        break;
                    default:
                        logger.error(msg, exc);
                        break;
                }
            } else {
                logger.error(msg, exc);
            }
        }
    }//printError

    /**
     * Get formatter logger by name; the other parameters are not used.
     * @param dirName    - directory name
     * @param logFileName - logger name
     * @param msgPattern - pattern message
     * @param level      - level of log
     * @return logger
     */
    public static Logger createDailyLogger(final String dirName, final String logFileName, final String logFileSuffix, final String msgPattern , final Level level) {
        // Only logFileName is used. A formatter logger formats messages with String.format syntax,
        // so callers use %s and %d, not {}.
        final Logger result = LogManager.getFormatterLogger(logFileName);
        return result;
    }//createDailyLogger

}
