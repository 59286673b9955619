/*
 * Validates an autocommit command before committing. The action name must be non-empty, a function
 * must be present, and the device must be known and have SNMP parameters. It then asks the GPON
 * handler to commit either the whole device or a single slot. Only the slot path adds a response
 * parameter and refreshes the device's connect time.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Commits a slot's configuration (AUTOCOMMIT_ALL: all configuration) on a GPON device through the
 * handler given at construction.
 */
public class GponAutocommitCommander extends Commander {
    /**
     * Set once in the constructor and shared by every handle call on this commander instance.
     */
    private SnmpGPonHandler handler;

    public GponAutocommitCommander(SnmpGPonHandler gPonHandler) {
        LogWriter.snmp.debug("Init");
        this.handler = gPonHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("No action specified.");
        }

        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        // The session type is resolved before any branch, although only the slot commit uses it.
        EmsSessionType sessionType = getSessionType(command);
        SnmpObj parentDevice = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (parentDevice == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        SnmpParams snmpPars = parentDevice.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", parentDevice, "' doesn't have SNMP parameters.");
        }

        // AUTOCOMMIT_ALL (after a trap filter change) commits the whole device, whatever the function.
        // Otherwise only slot functions are accepted, because the commit needs a slot number.
        if (SystemAction.AUTOCOMMIT_ALL.name().equals(actionName)) {
            // This branch adds nothing to the response and does not refresh the connect time.
            handler.autoCommitConfigAll(snmpPars);
        } else if (function instanceof SlotFunction slotFunction) {
            int slotId = slotFunction.getSlotNumber();
            handler.autoCommitConfig(snmpPars, slotId, logger, sessionType);
            // A null placeholder is added as the result of the slot commit.
            response.addParam(null);
            // The connect time is refreshed only for positive ids. For example, objId 0 skips the
            // update even though the commit has already run.
            if (objId > 0) {
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } else {
            throw new NotImplementedException(null, "Autocommit.\nSlotFunction not found.");
        }
    }
}
