/*
 * Lists slot firmware files on an MA4000 device, deletes them, and sets which one is the default.
 * The action name is parsed into an MA4000Action, the device is found by the function's object id,
 * and a switch calls the SnmpPP4X method for that action. When the command carries a
 * SlotFwFileTableFunction, it supplies the item to delete or make default; otherwise the empty
 * instance created at the start is used.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.module.pon.ma4000.SlotFwFileTableFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 *
 *
 * Handler for MA4000
 */
public class Pp4xSlotFwCommander
        extends Commander
{
    /**
     * Tool for MA4000
     */
    private SnmpPP4X handler;

    /**
     * Constructor
     * @param handler
     */
    public Pp4xSlotFwCommander(final SnmpPP4X handler)
    {
        this.handler = handler;
    }

    /**
     * Entry point
     *
     * @param command Command
     * @param response Response
     * @param logger Logger
     * @throws CyberixException
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException
    {
        // This is created up front so function is never null. It is replaced below only when the
        // command's function is a SlotFwFileTableFunction, and DELETE_SLOT_FW and
        // EDIT_DEFAULT_SLOT_FW read getOldItem from whichever instance results.
        SlotFwFileTableFunction function = new SlotFwFileTableFunction();
        String strAction = command.getAction();

        if (strAction == null || strAction.isEmpty())
        {
            throw new CyberixException("No action specified.");
        }

        MA4000Action action;
        try
        {
            action = MA4000Action.valueOf(strAction);
        }
        catch (IllegalArgumentException e)
        {
            // The IllegalArgumentException from valueOf is not attached as the cause here, so only
            // the message reaches the caller.
            throw new CyberixException(null, "Wrong action name '", strAction, "'");
        }

        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Integer objId;
        // Casting to Object lets the instanceof test and the cast compile whatever type
        // getFunction declares, and the object id is read from whichever function the command
        // holds.
        if ((Object) command.getFunction() instanceof SlotFwFileTableFunction)
        {
            function = (SlotFwFileTableFunction) (Object) command.getFunction();
            objId = function.getObjId();
        }
        else
        {
            objId = command.getFunction().getObjId();
        }

        // The session type is read before the device lookup, and GET_SLOT_FW_LIST and
        // DELETE_SLOT_FW pass it straight to the handler.
        EmsSessionType sessionType = getSessionType(command);
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null)
        {
            throw new MsgException("system.server.error.none_device", objId);
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null)
        {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        Object objResponse = null;
        switch (action) {
            case GET_SLOT_FW_LIST ->
                    objResponse = handler.getAllTypeFirmwareList(snmpPars, logger, sessionType);
            // Deletion receives the session type itself and is not followed by a separate commit
            // call.
            case DELETE_SLOT_FW ->
                    handler.deleteSlotFw(snmpPars, function.getOldItem(), sessionType);
            // Unused firmware is removed using only the SNMP parameters, with no item, logger or
            // commit involved.
            case DELETE_UNUSED_SLOT_FW ->
                    handler.deleteUnusedSlotFw(snmpPars);
            case EDIT_DEFAULT_SLOT_FW -> {
                // The default is set first and the configuration is committed after it.
                handler.setDefaultSlotFw(snmpPars, function.getOldItem(), logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            // This branch covers every other MA4000Action constant, such as the IGMP actions,
            // which parse successfully but have no branch here.
            default -> throw new CyberixException(null,
                    "No processing method can be found for action '", strAction, "'.");
        }

        // Only GET_SLOT_FW_LIST produces a value, so the other actions add null.
        response.addParam(objResponse);
    }
}
