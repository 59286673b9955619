/*
 * Runs an access point reconfiguration as a background process. The constructor stores whether a
 * forced data-tunnel reinit was requested, and doInBackground turns that into a step flag, runs
 * the inherited step sequence and then publishes one final status. The outcome is reported only
 * through published AsyncResponse objects, and getInfo() is returned on every path.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.initRules.InitProcessFlag;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;

public class ApTreeRelatedConfProcess extends ApInitAbstractProcess {

    /** Реинициализация  */
    private boolean init;

    public ApTreeRelatedConfProcess(User user, String sessionId, SnmpObj snmpObj, String groupName, String name,
                                    boolean init, ArrayList<InitStep> steps) {
        // No function object is passed to the parent, and only the device id is taken from
        // snmpObj, so snmpObj must not be null.
        super(user, sessionId, groupName, name, null, snmpObj.getId(), steps);
        this.init = init;
    }

    /** ===== ProcessResponse ===== */
    @Override
    public void processResp(String object) { }

    /** ===== ProcessReconfigure ===== */
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        final Logger logger = LogWriter.l;

        try{

            // The flag set stays empty unless init is true, in which case it holds only
            // initDataTunnelForced.
            TreeSet<InitProcessFlag> flags = new TreeSet<>();
            if (init)
                flags.add(InitProcessFlag.initDataTunnelForced);

            // processSteps returns true when some step failed; the finish message is published
            // either way, with LOCALE_ERROR instead of FINISHED.
            boolean error = processSteps(flags, null);

            String str = Msg.getMessage("server.wireless.ap.reconfigure.finish");
            publish(new AsyncResponse(
                    error ? ProcessStatus.LOCALE_ERROR : ProcessStatus.FINISHED,
                    str, new Date()));
        } catch (CyberixException ex) {
            // CyberixException is published as is; other exceptions are wrapped in
            // SystemErrorException below.
            logger.error(ex);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            // An interrupted run is reported as CANCELED with its own message rather than as a
            // fatal error.
            logger.error(inExc);
            String str = Msg.getMessage("server.wireless.ap.reconfigure.interrupt");
            publish(new AsyncResponse(ProcessStatus.CANCELED, str));
        } catch (Exception e) {
            logger.error(e);
            SystemErrorException sysExc = new SystemErrorException(e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc));
        }

        return getInfo();
    }

}
