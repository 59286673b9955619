/*
 * Reboots selected slots of a device. The command must carry a SlotsCollectionFunction, and its
 * object id gives the SNMP parameters. REBOOT_PLC_SELECTED is the only action accepted. Each
 * listed slot whose link status is Up gets a reboot request, and other slots are logged and
 * skipped. A CyberixException passes through unchanged, and any other exception is logged and
 * wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.ma4000fw.MA4000BoardCfgInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.slot.SlotsCollectionFunction;
import org.cyberix.ems.web.common.snmp.AdminStatus;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class RebootPlcCommander extends SnmpHandlerCommander<SnmpPP4X> {


    /**
     * Обобщенный конструктор.
     *
     * @param snmpHandler обработчик протокола SNMP.
     */
    public RebootPlcCommander(SnmpPP4X snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {


            // Checks the function type before the cast below, so a wrong or missing function
            // becomes a MessageException and not a ClassCastException.
            if (command.getFunction() == null || !(command.getFunction() instanceof SlotsCollectionFunction)) {
                throw new MessageException("Function not found");
            }

            String action = command.getAction();
            SlotsCollectionFunction function = (SlotsCollectionFunction) command.getFunction();
            Integer objId = function.getObjId();

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);

            // A null action throws NullPointerException here, which the outer catch wraps in
            // SystemErrorException.
            if (action.equals("REBOOT_PLC_SELECTED")) {
                if (function.getSlots() == null || function.getSlots().isEmpty()) {
                    throw new MessageException("Slots list is absent or empty!");
                }

                for (MA4000BoardCfgInfo slot : function.getSlots()) {
                    // Only slots whose link is Up are rebooted. With two Up slots and one down
                    // slot, two reboots are sent and no error is reported.
                    if (slot.getLinkStatus().equals(AdminStatus.Up)) {
                        getSnmpHandler().setRebootSlot(
                                snmpParams,
                                slot.getSlot()
                        );
                    } else {
                        logger.debug("invalid slot for reboot %s", slot);
                    }
                }

            } else {
                throw new MessageException("Unknown command ", action);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error: ", e.getMessage());
        }

        // Reached only on success; every thrown path skips this log.
        logger.debug("Finish");
    }

}
