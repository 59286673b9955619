/*
 * Builds DHCP failover reports: any retrieved state is reported as ok, with its text as details.
 * Any retrieval error is reported as a failure naming the device IP and the error message.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.dhcp;

import javax.annotation.Nonnull;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.DhcpLanguageLabel;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;
import org.cyberix.ems.web.common.monitor.backupcheck.SimpleBackupStateReport;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.server.monitor.backupcheck.BackupStateAnalyzer;
import org.talamonso.omapi.objects.FailoverState;

public class DhcpFailoverStateAnalyzer implements BackupStateAnalyzer<FailoverState, BackupStateReport> {

    @Nonnull
    @Override
    public BackupStateReport processBackupState(NetObj device, FailoverState state) {
        String message = DhcpLanguageLabel.DHCP_CHECK_SUCCESS.getNameFormat(device.getIpAddress());
        // The state's toString becomes the details text shown in the alert description.
        return new SimpleBackupStateReport(true, message, state.toString());
    }

    @Nonnull
    @Override
    public BackupStateReport processRetrieveError(NetObj device, CyberixException error) {
        String message = DhcpLanguageLabel.DHCP_ERR_MSG.getNameFormat(device.getIpAddress(), error.getMessage());
        // No details argument is given here; the message alone carries the cause.
        return new SimpleBackupStateReport(false, message);
    }
}
