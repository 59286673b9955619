/*
 * Applies a schedule rule to an OLT through the version-specific OLT handler that
 * PonVersionCommander supplies. handle reads the object id, process type and rule from a
 * SchRuleFunction and resolves the device and its SNMP parameters. It then hands the rule to
 * setSchRule on the handler chosen for that device.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchRuleFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;

public class SetNtpSchRuleVersionCommander extends PonVersionCommander<OltVersionHandler> {

    public SetNtpSchRuleVersionCommander() {
        // The base class is given the "OLT" label, and the handler it returns is typed as
        // OltVersionHandler.
        super("OLT");
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // The cast through Object lets the compiler accept the conversion to SchRuleFunction.
            // A function of another type still fails at runtime and ends up wrapped as
            // SystemErrorException.
            final SchRuleFunction schFunction = (SchRuleFunction) (Object) command.getFunction();

            final int olt_id = schFunction.getObjId();
            logger.info("objId = %s", olt_id);
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", olt_id));
            }
            final SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), olt_id));
            }
            // The handler is chosen per device and is requested only after both null checks have
            // passed.
            final OltVersionHandler handler = getVersionHandler(snmpObj, logger);
            handler.setSchRule(snmpParams, schFunction.getProcessType(), schFunction.getSchRule(), logger);
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("error", e);
            // Unexpected failures are reported under the data.set message key, together with the
            // exception itself.
            throw new SystemErrorException(e,
                    Msg.getMessage("system.server.error.data.set"), " :\n", e);
        }
        logger.debug("Finish");
    }
}
