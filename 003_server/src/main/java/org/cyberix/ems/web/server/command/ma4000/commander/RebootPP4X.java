/*
 * Reboots one PP4X unit, chosen by role, on its own thread so the caller does not wait for the
 * SNMP call. Failures are logged and are not passed to the starter.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public class RebootPP4X extends Thread {

    private SnmpPP4X handler;
    private SnmpParams snmpPars;
    private Pp4xRole pp4xRole;


    public RebootPP4X(SnmpPP4X handler, SnmpParams snmpPars, Pp4xRole pp4xRole) {
        this.handler = handler;
        this.snmpPars = snmpPars;
        this.pp4xRole = pp4xRole;
    }

    @Override
    public void run() {
        LogWriter.snmp.debug("Start");
        // run cannot throw checked exceptions and no caller waits on this thread, so every
        // exception is caught and logged with the role.
        try {
            handler.setRebootPp4xByRole(snmpPars, pp4xRole);
        } catch (Exception e) {
            LogWriter.snmp.error(
                    Convert.concatObj(
                            Msg.getMessage("ma4000.error.pp4x.reboot"), " '", pp4xRole, "' : "
                    ), e);
        }

        // Logged after a failure as well, because the catch does not return.
        LogWriter.snmp.debug("Finish");
    }

}
