/*
 * Refreshes the hostname of one SNMP object by running an AvailableDeviceProcessor on its own
 * single-thread executor and blocking until it finishes. The object is looked up by the command
 * function's object ID. A missing object or missing SNMP params is an error, while an object
 * without an IP is skipped quietly. The wait polls every 500 ms with no upper limit, and the
 * finally block forces shutdown if the wait was left by an exception.
 */
package org.cyberix.ems.web.server.command.system.commander.snmp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.monitors.available.AvailableDeviceProcessor;

/**
 * перечитывает hostname объекта через AvailableDeviceProcessor
 */
public class RereadHostnameCommander extends Commander {

  @Override
  public void handle(final Command command, final Response response,
      Logger logger) throws CyberixException {

    ExecutorService threadPool = null;
    // This is passed to the processor constructor and stays 0 here.
    int deviceCount = 0;
    // Counts polling rounds and is used only in log output.
    int ic = 0;

    try {
      SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(
          command.getFunction().getObjId());

      if (snmpObj == null) {
        throw new CyberixException("Внимание, SNMP объект не найден.");
      }

      if (snmpObj.getSnmpParams() == null) {
        throw new CyberixException("Внимание, для объекта не найдены SNMP параметры.");
      }

      // если у объекта нулевой IP - вообще пофиг на объект
      if (CommonTreeObjTools.isNotIpAddress(snmpObj)) {
        logger.debug("Device '{}' hasnot IP. Nothing do.", snmpObj.getName());
        return;
      }

      // The pool is created only after validation, so the early return leaves threadPool null and
      // the finally block skips it.
      threadPool = Executors.newSingleThreadExecutor();
      AvailableDeviceProcessor processor = new AvailableDeviceProcessor(snmpObj, deviceCount,
          LogWriter.snmp);

      threadPool.submit(processor);
      // Calling shutdown right after submit lets the single task finish but accepts nothing more,
      // so isTerminated turns true once the processor completes.
      threadPool.shutdown();

      // For example, a task taking 1.2 s is checked at 0, 0.5 and 1.0 s and seen terminated at 1.5
      // s: three sleeps, and ic ends at 3.
      while (!threadPool.isTerminated()) {
        LogWriter.snmp.debug("RereadHostnameCommander wait shutdown threadPool - sleep 500 ms ({}).",
            ic);
        // If the thread is interrupted, the InterruptedException is wrapped by the generic catch,
        // and the finally block then calls shutdownNow.
        Thread.sleep(500);
        ic++;
      }
      LogWriter.snmp.debug("RereadHostnameCommander shutdown OK");
    } catch (CyberixException elExc) {
      throw elExc;
    } catch (Exception exc) {
      LogWriter.snmp.error("Ошибка обновления hostname объекта : ", exc);
      throw new CyberixException(exc, "Ошибка обновления hostname объекта : ", exc);
    } finally {
      // An unterminated pool reaches this point only when the wait loop was left by an exception.
      if ((threadPool != null) && (!threadPool.isTerminated())) {
        LogWriter.snmp.debug("RereadHostnameCommander shutdownNow");
        threadPool.shutdownNow();
      }
    }
  }
}
