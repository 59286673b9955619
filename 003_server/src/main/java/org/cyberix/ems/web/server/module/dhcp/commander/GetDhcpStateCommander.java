/*
 * Runs a fresh DHCP backup-state check and returns its latest reports as one text block, one
 * section per server. Only the action GET_DHCP_RESULT produces output; any other action leaves the
 * response unchanged.
 */
package org.cyberix.ems.web.server.module.dhcp.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.DhcpLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.backupcheck.NodeBackupStateChecker;
import org.cyberix.ems.web.server.monitor.monitors.SystemBackupDiagnosticsMonitor;

/**
 * Класс для получения актуальных данных о состоянии DHCP серверов.
 */
public class GetDhcpStateCommander extends Commander {

	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException {

		DhcpLanguageLabel.initAllLabels();

		String action = cmd.getAction();
		// A null action would throw here, since equals is called on it.
		if (action.equals("GET_DHCP_RESULT")) {
			final NodeBackupStateChecker<?, ?> dhcpChecker = SystemBackupDiagnosticsMonitor.dhcpChecker;
			// The check runs first, synchronously, so the reports read next reflect this request.
			dhcpChecker.checkBackupState();
			final Map<Integer, ?> reports = dhcpChecker.getLastReports();

			StringBuilder result = new StringBuilder();
			reports.forEach((id, report) -> {
				SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(id);
				if (obj != null) {
					result.append(obj.getName()).append(" (")
						.append(obj.getIpAddress()).append("):\n");
					result.append(report);
					result.append("\n\n");
				}
			});

			resp.setParam(result.toString());
		}
	}
}
