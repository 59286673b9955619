/*
 * Handles a TL1 request that deletes the stored configuration of an ONT, named by its serial
 * number in the aid, on a PON device or on one of its slots. handleSetCommand validates the serial
 * and reads the optional data to find the slot. It builds the command through
 * createRemoveOntConfig, checks that the ONT has a configuration, and passes the command to the
 * server's object handler manager. On success it answers COMPLD with the serial. Each failure is
 * rethrown as a CyberixException prefixed with the slot and serial. Once a command has been built,
 * its logs are published in the finally block, on success or failure.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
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
 * Дерегистрация ONT
 */
public class RemoveOntCfgCommander extends AbstractPonSetCommander {

    public RemoveOntCfgCommander() {
        super(true, true, false, PonAction.DELETE_ONT_CONFIG.toString());
        setPonCommonWork(true);
    }

    @Override
    protected Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message, PonDeviceObj ponObj) throws CyberixException {
        String aid = message.getAid();                  // серийный номер ONT
        String data = message.getData();

        String slotInfo = "";
        // command and logExc are declared outside the try so the finally block can log the
        // exception that ended the request; if the failure comes before the command is built,
        // command stays null and nothing is logged.
        Command command = null;
        Throwable logExc = null;
        List<Tl1Message> responseList = new ArrayList<>();
        Tl1ResponseMessage result;
        try {
            // проверяем серийный номер, если не подходит - кидаем CyberixException
            serialValidate(aid);

            Properties props;
            if (data != null) {
                // TL1 data separates pairs with commas, so "A=1,B=2" becomes two lines that
                // Convert.str2props reads as two properties.
                data = data.replace(',', '\n');
                props = Convert.str2props(data);
            } else {
                // With no data an empty Properties is used, so the slot lookup below still runs.
                props = new Properties();
            }

            final int slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            // A negative slot number means no slot was resolved; only a real slot adds text such
            // as "Slot=3, " to error messages.
            if (slotNumber > -1) {
                slotInfo = String.format("Slot=%d, ", slotNumber);
            }

            PonDeviceObj slotObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
            // создаем комманду в зависимости от слота
            command = createRemoveOntConfig(session, ponObj, slotObj, slotNumber, aid, message);

            String str;
            // str is the slot part of the not-found message and stays empty when there is no slot.
            if (slotNumber < 0) {
                str = "";
            } else {
                str = Msg.getDefMessage("tl1.ont.msg.slot_namber", slotNumber);
            }

            // The command already exists at this point, so a missing or empty configuration still
            // reaches the finally block with a non-null command and is logged as a failed delete.
            OntCommonObj ont = slotObj.getOntFromCfgListByMAC(aid);
            if (ont == null || !ont.isHaveConfig()) {
                throw new MessageException(Msg.getDefMessage("tl1.ont.error.config_not_found", aid, message.getTid(), str));
            }

            // The command runs against slotObj, the device for the resolved slot; if it throws, no
            // COMPLD response is built.
            Server.getInstance().getObjectHandlerManager().handleCommand(slotObj, command, LogWriter.tl1);
            result = Tl1Tools.createResponseMessage(message, "COMPLD", null);
            result.addData(aid);
        } catch (MsgKeyException ee) {
            logExc = ee; //Для command.getLogs
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getDefMessage());
        } catch (CyberixException ee) {
            logExc = ee; //Для command.getLogs
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            logExc = e; //Для command.getLogs
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        } finally {
            // needLogs is set to true when the command is built, so logs are published whenever a
            // command exists; logExc is null on success.
            if (command != null && command.needLogs()) {
                Collection<LogsInfo> logs = command.getLogs(logExc, session.getLastLogin(), session.getLastHost());
                LogsDispatcher.getInstance().publish(logs);
            }
        }
        // result is always set here, because every catch above rethrows.
        responseList.add(result);
        return responseList;
    }

    /**
     * Создадим команду
     */
    private Command createRemoveOntConfig(Tl1Session session, PonDeviceObj ponObj, PonDeviceObj slotObj, int slotNumber, String ontSerial, Tl1InputMessage message) throws Exception {
        // создаем комманду
        Command command = new Command(getAction(), slotObj.getFullObjType(), session.getUser(), session.getId());

        // The finally block in handleSetCommand depends on this needLogs flag; the command also
        // asks the server to lock the object.
        command.setNeedLogs(true);
        command.setNeedLockObjOnServer(true);

        // The function describes the deletion to the handler and the logs: ONT mode, DELETE type,
        // the action name and the serial.
        OntFunction ontFunction = new OntFunction();
        ontFunction.setMode(LogsMode.ONT);
        ontFunction.setMethodName(getAction());
        ontFunction.setType(LogsFunction.DELETE);
        ontFunction.setSerialNumber(ontSerial);

        // найдем ont в конфигурации устройства
        OntCommonObj ont = slotObj.getOntFromCfgListByMAC(ontSerial);
        // The ONT may be absent here, because the caller checks for it only after this method
        // returns, so the tree and config ids are set only when it exists.
        if (ont != null) {
            ontFunction.setChannelId(ont.getCfgTreeId());
            ontFunction.setCfgId(ont.getCfgId());
        }

        // Slot number and slot device type are recorded only when a slot was resolved.
        if (slotNumber >= 0) {
            ontFunction.setSlotNumber(slotNumber);
            ontFunction.setFullDeviceType(slotObj.getFullObjType());
        }

        // The object id and tree object come from the top-level ponObj, even when the command runs
        // against a slot device.
        ontFunction.setObjId(ponObj.getId());
        ontFunction.setTreeObj(CommonTreeObjTools.createCyberixObj(ponObj));
        command.setFunction(ontFunction);

        return command;
    }

}
