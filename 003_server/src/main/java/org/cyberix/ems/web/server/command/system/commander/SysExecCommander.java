package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.user.SysExecFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Commander for command to execute command<br/>
 * <br/>
 *
 */
public class SysExecCommander extends Commander {

    /** {@inheritDoc}*/
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        command.getAction();
        if (!(command.getFunction() instanceof SysExecFunction)) {
            throw new CyberixException("Wrong function type in SysExecCommander");
        }

        SysExecFunction function = (SysExecFunction)command.getFunction();

        ExecThread execThread = new ExecThread(function.getCmd(), logger);
        execThread.start();

        logger.debug("Finish");
    }

    class ExecThread extends Thread {
        private String cmd;
        private Logger logger;

        public ExecThread(String cmd, Logger logger) {
            this.cmd = cmd;
            this.logger = logger;
            setDaemon(true);
            setName(Convert.concatObj("ExecThread cmd=", cmd));
        }

        @Override
        public void run() {

            logger.debug("ExecThread.run Start");
            try {
                logger.debug("EmsRestartCommander ExecThread Start cmd = " + cmd);

                Runtime.getRuntime().exec(ServerTools.getExecCmd(cmd));

            } catch (Exception ex) {
                logger.error("ExecThread.run: exec command error, cause:", ex);
            }
            logger.debug("ExecThread.run Finish");
        }
    }
}
