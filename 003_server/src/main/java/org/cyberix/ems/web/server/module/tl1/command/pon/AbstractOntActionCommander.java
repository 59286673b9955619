/*
 * Runs one server action on one ONT of a PON OLT for a TL1 command. The AID holds the ONT serial,
 * and the optional data holds comma-separated key=value pairs from which the slot number is read.
 * This class validates the serial, finds the slot device, checks that the ONT exists there and
 * sends it the Command that the subclass builds in createCommand. On success it answers COMPLD
 * with the serial. Whether the command succeeds or fails, a built command that needs logs has them
 * published with the exception, if any.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

/**
 * Base of the TL1 commands that run one action on one ONT of an OLT
 * ({@code CMD:<olt>:<serial>:<ctag>::[Slot=n];}). The ONT must be known to the OLT.
 */
public abstract class AbstractOntActionCommander extends AbstractPonSetCommander {

    protected AbstractOntActionCommander(String action) {
        // Passes true for mandatoryTid, mayUseTid and mandatoryAid, because both the OLT and the
        // ONT serial are needed.
        super(true, true, true, action);
        setPonCommonWork(true);
    }

    /**
     * Builds the server command for the ONT.
     *
     * @param session TL1 session
     * @param ponObj the OLT (for the object id)
     * @param slotObj the OLT or its slot holding the ONT
     * @param slotNumber slot number or -1
     * @param serial ONT serial number
     */
    protected abstract Command createCommand(Tl1Session session, PonDeviceObj ponObj, PonDeviceObj slotObj,
            int slotNumber, String serial) throws CyberixException;

    @Override
    protected Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message, PonDeviceObj ponObj)
            throws CyberixException {
        String aid = message.getAid();
        String data = message.getData();
        String slotInfo = "";
        Command command = null;
        Throwable logExc = null;
        List<Tl1Message> responseList = new ArrayList<>();
        Tl1ResponseMessage result;
        try {
            serialValidate(aid);
            // Commas become line breaks, so "Slot=2,X=1" parses as two properties. Missing data
            // gives an empty property set.
            Properties props = data == null ? new Properties() : Convert.str2props(data.replace(',', '\n'));
            // The second argument is false only when the OLT is an MA4000.
            int slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            // Only a slot number of 0 or more adds the "Slot=n, " prefix to error messages; -1
            // leaves it empty.
            if (slotNumber > -1) {
                slotInfo = String.format("Slot=%d, ", slotNumber);
            }
            PonDeviceObj slotObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
            // Fails before any command is built when the slot device does not know the serial, so
            // nothing is logged in that case.
            checkOntExist(slotObj, aid);
            command = createCommand(session, ponObj, slotObj, slotNumber, aid);
            command.setUseEnLang(true);
            // The command goes to the slot device, not to the OLT passed in.
            Server.getInstance().getObjectHandlerManager().handleCommand(slotObj, command, LogWriter.tl1);
            result = Tl1Tools.createResponseMessage(message, "COMPLD", null);
            result.addData(aid);
        } catch (MsgKeyException ee) {
            // The exception is kept for the finally block, which hands it to command.getLogs so
            // that failures are logged too.
            logExc = ee;
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getDefMessage());
        } catch (CyberixException ee) {
            logExc = ee;
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            logExc = e;
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        } finally {
            if (command != null && command.needLogs()) {
                Collection<LogsInfo> logs = command.getLogs(logExc, session.getLastLogin(), session.getLastHost());
                LogsDispatcher.getInstance().publish(logs);
            }
        }
        // Reached only on success, because every catch rethrows. The list always holds exactly one
        // message.
        responseList.add(result);
        return responseList;
    }
}
