/*
 * Holds a command for a fixed number of seconds unless it is interrupted first. handle waits on
 * lockObject with a timeout. interruptCommand notifies the same monitor, but only after the base
 * class has accepted the interrupt.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;

public class PauseTestCommander extends Commander {
  /**
   * This is the monitor shared by handle and interruptCommand; both synchronize on it, which wait
   * and notify require.
   */
  private final Object lockObject = new Object();
  private long pauseSec;

  public PauseTestCommander(final long pauseSec) {
    // A negative pause is stored as 0, so handle returns at once without waiting.
    if (pauseSec < 0) {
      this.pauseSec = 0L;
    } else {
      this.pauseSec = pauseSec;
    }
  }

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    try {
      synchronized (lockObject) {
        if (pauseSec > 0) {
          // The timeout is in milliseconds, so a pause of 5 seconds waits at most 5000 ms, and
          // less if notified.
          lockObject.wait(pauseSec * 1000);
        }
      }
    }
    catch (Exception e) {
      // An exception from the wait, such as an interrupt, is logged and not rethrown, so the
      // finish line is still logged.
      LogWriter.l.error("pause (sec) = " +pauseSec, e);
    }
    LogWriter.l.info("Finish. pause (sec) = %d", pauseSec);
  }

  @Override
  public boolean interruptCommand(final String commandId, final Logger logger) {
    // The waiting handler is woken only when the base class reports that the interrupt succeeded.
    boolean result = super.interruptCommand(commandId, logger);
    if (result) {
      synchronized (lockObject) {
        LogWriter.l.info("wake up. pause (sec) = %d", pauseSec);
        // notify wakes a single thread waiting on lockObject.
        lockObject.notify();
      }
    }
    return result;
  }
}
