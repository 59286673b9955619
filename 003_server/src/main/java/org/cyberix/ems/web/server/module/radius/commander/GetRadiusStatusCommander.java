/*
 * Answers a request for backup status by running a fresh check on the shared static checker, then
 * formatting its latest reports per server into the response's text parameter.
 */
package org.cyberix.ems.web.server.module.radius.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.backupcheck.radius.RadiusStatusChecker;
import org.cyberix.ems.web.server.monitor.backupcheck.radius.RadiusStatusReport;
import org.cyberix.ems.web.server.monitor.monitors.SystemBackupDiagnosticsMonitor;

/**
 * Командер, который отправляет данные о статусе резервного копирования мс радиуса.
 *
 */
public class GetRadiusStatusCommander extends Commander {
    /**
     * Отправка данных о статусе резервного копирования.
     */
    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        RadiusStatusChecker radiusChecker = SystemBackupDiagnosticsMonitor.radiusChecker;
        // The check runs before getLastReports is read, so each request triggers a new check ahead
        // of building the text.
        radiusChecker.checkBackupState();

        Function function = command.getFunction();
        // A missing function yields id 0, which the filter below treats as all servers.
        int radiusId = function == null ? 0 : function.getObjId();

        Map<Integer, RadiusStatusReport> results = radiusChecker.getLastReports();
        StringBuilder result = new StringBuilder();

        // Перебираем отчеты; radiusId == 0 означает все серверы
        results.forEach((id,report)->{
            // The Integer map key is unboxed for the comparison with radiusId.
            if (radiusId == 0 || id == radiusId) {
                SnmpObj radius = TreeContainer.getInstance().getSnmpObjectById(id);

                // A server found in the tree gets a header like name (ip): and a blank line after
                // its report; an id not found appends only the report, with no header or
                // separator.
                if (radius != null) {
                    result
                            .append(radius.getName())
                            .append(" (").append(radius.getIpAddress()).append("):")
                            .append("\n");
                    result
                            .append(report)
                            .append("\n\n");
                } else {
                    result
                            .append(report);
                }
            }
        });

        response.setParam(result.toString());
    }
}
