/*
 * Refreshes the data-tunnel settings of one access point in the background and reports a single
 * final status. The constructor names the process from the device name and IP address and keeps
 * the SnmpObj. doInBackground makes one initDataTunnel call and publishes FINISHED, LOCALE_ERROR
 * or FATAL_ERROR.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class ApUpdateTunnelIpProcess extends ApInitAbstractProcess {

    private final SnmpObj snmpObj;

    /**
     * Обновление данных для tunnelIp
     */
    public ApUpdateTunnelIpProcess(User user, String sessionId, SnmpObj snmpObj) {
        // The process name is formatted from the device name and IP address; no function object
        // and no step list are given to the parent.
        super(user, sessionId, WpLanguageLabel.ApUpdateTunnelIpProcess.getNameFormat(
                snmpObj.getName(), snmpObj.getIpAddress()),
                null, snmpObj.getId(), null);
        setStepSize(2);
        this.snmpObj = snmpObj;

    }

  @Override
  public CyberixAsyncProcess.ProcessGroup getProcessGroup() {
    return CyberixAsyncProcess.ProcessGroup.COMMON;
  }

    /** ===== ProcessResponse ===== */
    @Override
    public void processResp(String object) { }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        final Logger logger = LogWriter.l;
        int step = 1;
        try{
            boolean error = false;

            // Both boolean arguments are false here, while CreateTunnelProcess passes true for
            // both; a true result marks a failed step and turns the final status into
            // LOCALE_ERROR.
            error |= initDataTunnel(snmpObj, false, false, step, logger);

            String str = Msg.getMessage("server.wireless.ap.reconfigure.finish");
            publish(new AsyncResponse(
                    error ? ProcessStatus.LOCALE_ERROR : ProcessStatus.FINISHED,
                    str, new Date()));

        } catch (Exception e) {
          // Every exception, an interruption included, is wrapped in SystemErrorException and
          // reported as FATAL_ERROR, so this process never publishes CANCELED.
          logger.error(e);
          SystemErrorException sysExc = new SystemErrorException(e);
          publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc));
        }

        return getInfo();
    }

}
