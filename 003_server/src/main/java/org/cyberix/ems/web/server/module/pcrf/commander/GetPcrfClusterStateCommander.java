/*
 * Returns the current PCRF backup state as text. It uses the checker held in a static field of
 * SystemBackupDiagnosticsMonitor, so this command and the monitor share one checker.
 */
package org.cyberix.ems.web.server.module.pcrf.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.monitor.backupcheck.GlobalBackupStateChecker;
import org.cyberix.ems.web.server.monitor.monitors.SystemBackupDiagnosticsMonitor;

/**
 * Возвращает текущий статус кластера PCRF
 */
public class GetPcrfClusterStateCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        GlobalBackupStateChecker<?, ?> pcrfChecker = SystemBackupDiagnosticsMonitor.pcrfChecker;

        //Проверим состояние резервирования через GlobalBackupStateChecker, полученный из монитора, и возьмём последний отчёт
        pcrfChecker.checkBackupState();
        BackupStateReport lastReport = pcrfChecker.getLastReport();

        // The same report string is also logged after the response is filled.
        response.setParam(lastReport.toString());

        logger.debug("In GetPcrfClusterStateCommander, last report: " + lastReport.toString());
    }
}
