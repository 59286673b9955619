/*
 * Asks the OLT to re-apply an ONT's configuration with an SNMP set, not through OMCI. The command
 * action is SNMP_SET, while the SnmpFunction method is RECONFIGURE_ONT. The serial number is
 * passed in a one-entry container under "SerialNumber", together with the slot object's SNMP
 * parameters.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;

/**
 * RECNFGR-ONT: makes the OLT re-apply the configuration of the ONT (SNMP set RECONFIGURE_ONT).
 */
public class ReconfigureOntCommander extends AbstractOntActionCommander {

    public ReconfigureOntCommander() {
        super(SnmpAction.SNMP_SET.toString());
    }

    @Override
    protected Command createCommand(Tl1Session session, PonDeviceObj ponObj, PonDeviceObj slotObj, int slotNumber,
            String serial) throws CyberixException {
        Command command = new Command(getAction(), slotObj.getFullObjType(), session.getUser(), session.getId());
        command.setNeedLockObjOnServer(true);
        Map<String, PropItem> container = new HashMap<>();
        // The serial number is the only parameter; unlike the OMCI commands, no slot number is
        // stored in the function.
        container.put("SerialNumber", new PropItem("SerialNumber", serial));
        SnmpFunction function = new SnmpFunction();
        function.setMethodName(PonAction.RECONFIGURE_ONT.toString());
        function.setContainer(container);
        function.setSnmpParams(slotObj.getSnmpParams());
        function.setObjId(ponObj.getId());
        command.setFunction(function);
        return command;
    }
}
