/*
 * Builds the command that resets an ONT to its factory settings through OMCI. The base class
 * supplies the session, the whole device, the slot object, the slot number and the serial number.
 * createCommand packs these into an OntFunction named after the action and asks for the object to
 * be locked on the server.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;

/**
 * INIT-ONT: resets the ONT to the factory settings through OMCI.
 */
public class InitOntCommander extends AbstractOntActionCommander {

    public InitOntCommander() {
        super("RESET_ONT_TO_DEFAULT_BY_OMCI");
    }

    @Override
    protected Command createCommand(Tl1Session session, PonDeviceObj ponObj, PonDeviceObj slotObj, int slotNumber,
            String serial) throws CyberixException {
        Command command = new Command(getAction(), slotObj.getFullObjType(), session.getUser(), session.getId());
        command.setNeedLockObjOnServer(true);
        OntFunction function = new OntFunction();
        function.setMethodName(getAction());
        function.setSerialNumber(serial);
        // Slot fields are set only for a slot number of zero or more; for -1 the function carries
        // just the serial number and the device.
        if (slotNumber >= 0) {
            function.setSlotNumber(slotNumber);
            function.setFullDeviceType(slotObj.getFullObjType());
        }
        function.setObjId(ponObj.getId());
        function.setTreeObj(CommonTreeObjTools.createCyberixObj(ponObj));
        command.setFunction(function);
        return command;
    }
}
