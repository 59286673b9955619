/*
 * Runs a rule-driven reconfiguration of one access point as a background process. It first
 * publishes a header with the run label, init key, rule parameter values and cause. It then hands
 * an empty flag set and the device to the inherited processSteps, and publishes a finishing status
 * whose message depends on the device subtype. Failures are mapped to terminal statuses:
 * CyberixException and any other exception to FATAL_ERROR, and interruption to CANCELED.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.InitProcessFlag;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.module.wireless.multiVendor.CiscoWlcObj;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;

/**
 * Данный класс является классом-наследником ApInitAbstractProcess и
 * описывает процесс автоматической перенастройки точки доступа по правилу.
 */
public class ApAutoConfigProcess extends ApInitAbstractProcess {
    /**
     * Device being reconfigured; its name also labels the worker thread and every header message.
     */
    private SnmpObj snmpObj;

    /**
     * Конструктор для данного класса.
     *
     * @param user пользователь, запустивший процесс
     * @param sessionId ID сессии
     * @param snmpObj объект точки доступа
     * @param params значения уточняющих настроечных (initRules) параметров
     * @param steps перечень шагов конфигурации
     */

    public ApAutoConfigProcess(User user, String sessionId, SnmpObj snmpObj, CyberixParams params, ArrayList<InitStep> steps) {
        super(user, sessionId, WpLanguageLabel.ApAutoConfigWithRuleProcess.getName(),
                "'" + snmpObj.getName() + "' (" + snmpObj.getIpAddress() + ")", null, snmpObj.getId(), steps);

        this.snmpObj = snmpObj;
        // params is declared in the superclass; doInBackground calls getValuesText on it before
        // entering the try block, so it must be set by this point.
        this.params = params;
    }

    @Override
    public void processResp(String object) {

    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // Renames the worker thread to the class name plus the device name, e.g.
        // ApAutoConfigProcess_ap1, so the running thread can be told apart per device.
        Thread.currentThread().setName(getClass().getSimpleName() + "_" + snmpObj.getName());

        // The header is published once before any step runs; its parts are joined with newlines in
        // a fixed order: title, run label, init key type and key, parameter values, cause.
        String strMessage = String.join("", Msg.getMessage("server.wireless.ap.reconfigure.title"), "\n",
                WpLanguageLabel.RunToAutoConfig.getNameFormat(snmpObj.getName()), "\n",
                WpLanguageLabel.ApInitParameters.getNameFormat(getInitKeyType(), getInitKey()), "\n",
                params.getValuesText(), "\n",
                getCause(), "\n");

        this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));

        try {

            // Starts with no flags, so processSteps runs without extras; ApReInitProcess, by
            // contrast, adds initDataTunnelForced before the same call.
            TreeSet<InitProcessFlag> flags = new TreeSet<>();

            // A true result is treated as a partial failure of the steps; processSteps may also
            // throw, and the catches below turn that into a terminal status.
            boolean error = processSteps(flags, snmpObj);

            // Only the finishing message depends on the device subtype; the status chosen below
            // does not.
            if (snmpObj instanceof CiscoWlcObj) {
                strMessage = Msg.getMessage("server.wireless.cisco.reconfigure.finish");
            } else {
                strMessage = Msg.getMessage("server.wireless.ap.reconfigure.finish");
            }


            // A step error still completes the run, but with LOCALE_ERROR instead of FINISHED; the
            // date marks when the run ended.
            this.publish(new AsyncResponse(error ? ProcessStatus.LOCALE_ERROR : ProcessStatus.FINISHED, strMessage, new Date()));

        } catch (CyberixException ex) {
            // Code 1000 is only logged at debug level. Every CyberixException still ends the process
            // with FATAL_ERROR.
            if (1000 == ex.getCode())
                LogWriter.l.debug(ex);
            else
                LogWriter.l.error(ex);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            LogWriter.l.error(inExc);
            strMessage = Msg.getMessage("server.wireless.ap.reconfigure.interrupt");
            this.publish(new AsyncResponse(ProcessStatus.CANCELED, strMessage));
        } catch (Exception e) {
            LogWriter.l.error(e);
            // Any other exception is wrapped in SystemErrorException so the client receives the
            // common error type.
            SystemErrorException sysExc = new SystemErrorException(e);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc));
        }

        // Returns the inherited process info whichever branch ran.
        return this.getInfo();
    }
}
