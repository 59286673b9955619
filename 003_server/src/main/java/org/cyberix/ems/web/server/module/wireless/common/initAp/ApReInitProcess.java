/*
 * Re-runs the configuration steps on one access point as a background process and writes an audit
 * log entry for the run. It publishes a header, forces the data tunnel flag, runs the inherited
 * processSteps on the device, and then publishes FINISHED or LOCALE_ERROR depending on whether a
 * step failed. After a completed run it sends a group-process REINIT record to the logs
 * dispatcher. The record's result text is either the status name or the joined error messages
 * gathered so far. Exceptions end the run with FATAL_ERROR or CANCELED, published with noStep, and
 * skip the audit record.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.AsyncCons;
import org.cyberix.ems.web.common.async.AsyncReport;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.system.initRules.InitProcessFlag;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.module.wireless.multiVendor.CiscoWlcObj;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

/**
 * Данный класс является классом-наследником ApInitAbstractProcess и описывает процесс перенастройки точки доступа.
 */
public class ApReInitProcess extends ApInitAbstractProcess {
    /**
     * Device being reinitialized; it is also the subject of the audit record.
     */
    private SnmpObj snmpObj;

    /**
     * Конструктор для данного класса.
     *
     * @param user пользователь, запустивший процесс
     * @param sessionId ID сессии
     * @param snmpObj объект точки доступа
     * @param params значения уточняющих настроечных (initRules) параметров
     * @param steps шаги выполнения
     */

    public ApReInitProcess(User user, String sessionId, SnmpObj snmpObj, CyberixParams params, ArrayList<InitStep> steps) {
        // Keyed to the existing tree object by its id, with a label of the form 'name' (ip);
        // snmpObj must be non-null because it is dereferenced here.
        super(user,
                sessionId,
                WpLanguageLabel.ApReInitProcess.getName(),
                "'" + snmpObj.getName() + "' (" + snmpObj.getIpAddress() + ")",
                null,
                snmpObj.getId(),
                steps);

        this.snmpObj = snmpObj;
        // params is inherited; doInBackground reads its value text outside the try block, so it
        // must be set here.
        this.params = params;
    }

    @Override
    public void processResp(String object) {

    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        String strMessage = String.join("", Msg.getMessage("server.wireless.ap.reconfigure.title"), "\n",
                WpLanguageLabel.RunToReInit.getNameFormat(snmpObj.getName()), "\n",
                getInitKeyType() != null && getInitKey() != null ? WpLanguageLabel.ApInitParameters.getNameFormat(getInitKeyType(), getInitKey()) : "", "\n",
                params.getValuesText(), "\n",
                getCause(), "\n");

        this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));

        try {
            TreeSet<InitProcessFlag> flags = new TreeSet<>();

            // принудительно передаем все initDataTunnels
            flags.add(InitProcessFlag.initDataTunnelForced);

            // A true result means some step failed; it selects both the published status and the
            // audit result flag below.
            boolean error = processSteps(flags, snmpObj);

            if (snmpObj instanceof CiscoWlcObj) {
                strMessage = Msg.getMessage("server.wireless.cisco.reconfigure.finish");
            } else {
                strMessage = Msg.getMessage("server.wireless.ap.reconfigure.finish");
            }

            ProcessStatus status;
            if (error) {
                status = ProcessStatus.LOCALE_ERROR;
            } else {
                status = ProcessStatus.FINISHED;
            }
            this.publish(new AsyncResponse(status, strMessage, new Date()));

            LogsResultFlag resultFlag;
            if (error) {
                resultFlag = LogsResultFlag.ERROR;
            } else {
                resultFlag = LogsResultFlag.OK;
            }
            // Requires a non-null user, whose name with interface and host identify who ran the
            // reinit.
            LogsInfo log = new LogsInfo(getUser().getNameAndInterface(),
                    getUser().getHost(),
                    LogsMode.GROUP_PROCESS,
                    LogsFunction.REINIT,
                    snmpObj);
            strMessage = Msg.getMessage("gui.tab.radius.devicelist.reconfigtd.reconfig") + ": " + snmpObj.getName()
                    + " / " + snmpObj.getIpAddress();
            log.setInfo(strMessage);
            log.setResultFlag(resultFlag);
            if (error) {
                // On error, the result text gathers only the ERROR-type reports from the process
                // info, joined with single spaces; e.g. reports 'a' and 'b' give 'a b'.
                strMessage = this.getInfo().getMsg().stream()
                        .filter(asyncReport -> asyncReport.getMsgType() == AsyncCons.MsgType.ERROR)
                        .map(AsyncReport::getMsg)
                        .collect(Collectors.joining(" "));
            } else {
                // Otherwise the result text is just the localized name of the FINISHED status.
                strMessage = status.getName();
            }
            log.setResultText(strMessage);
            LogsDispatcher.getInstance().publish(log);

        } catch (CyberixException ex) {
            // Failures publish a terminal status and skip the audit record, which is written only
            // after processSteps has completed.
            LogWriter.l.error(ex);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex).noStep());
        } catch (InterruptedException inExc) {
            LogWriter.l.error(inExc);
            // Interruption is reported as CANCELED with its own message rather than as a fatal
            // error.
            strMessage = Msg.getMessage("server.wireless.ap.reconfigure.interrupt");
            this.publish(new AsyncResponse(ProcessStatus.CANCELED, strMessage).noStep());
        } catch (Exception e) {
            LogWriter.l.error(e);
            SystemErrorException sysExc = new SystemErrorException(e);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc).noStep());
        }

        return this.getInfo();
    }
}
