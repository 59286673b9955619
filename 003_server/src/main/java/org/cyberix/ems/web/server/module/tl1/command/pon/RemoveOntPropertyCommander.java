/*
 * Handles a TL1 request that removes one named custom property from an ONT identified by its
 * serial number. handleSetCommand rejects data that names more than one property, parses the rest
 * into properties and validates the serial. It switches to the slot device when a slot is given
 * and checks that the ONT exists there, then reads the Name value. removeOntProperty builds the
 * command, runs it through the server's object handler manager and publishes its logs in its own
 * finally block. Failures are rethrown as CyberixException with slot and serial prefixes; success
 * answers COMPLD with the serial.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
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
 * Удаление кастомного свойства на ONT
 */
public class RemoveOntPropertyCommander extends AbstractPonSetCommander {

    public RemoveOntPropertyCommander() {
        super(true, true, false, GPonAction.DELETE_ACS_ONT_PROPERTY.toString());
        setPonCommonWork(true);
    }

    @Override
    protected Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message, PonDeviceObj ponObj) throws CyberixException {
        String aid = message.getAid();                              // серийник ONT
        String data = message.getData();

        // slotNumber and slotInfo are declared outside the try so the catch handlers can use
        // slotInfo; slotInfo stays empty unless a slot is resolved.
        int slotNumber = 0;
        String slotInfo = "";
        // snmpObj keeps the device the request addressed, because ponObj may be replaced below by
        // the slot device while the logged object id must still be the original one.
        SnmpObj snmpObj = ponObj;

        List<Tl1Message> responseList = new ArrayList<>();
        Tl1ResponseMessage result;
        try {
            // проверяем, что указано не больше одного имени свойства
            checkPropertiesCount(data);

            Properties props;
            if (data != null) {
                // Commas become newlines so Convert.str2props reads each pair, for example
                // "Name=x,Slot=2", as a separate property.
                data = data.replace(',', '\n');
                props = Convert.str2props(data);
            } else {
                props = new Properties();
            }

            // проверяем серийный номер, если не подходит - кидаем CyberixException
            serialValidate(aid);

            slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            // Without a slot the ONT is checked on the addressed device; with a slot, ponObj
            // becomes the slot device, so both the existence check and the command target that
            // device.
            if (slotNumber < 0) {
                checkOntExist(ponObj, aid);
            } else {
                slotInfo = String.format("Slot=%d, ", slotNumber);

                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
                checkOntExist(ponObj, aid);
            }

            String propName = props.getProperty("Name");

            // A request with no data, or with data lacking a Name pair, ends here.
            if (propName == null) {
                throw new CyberixException("Property name hasn't been specified.");
            }

            // ponObj is the device that runs the command and snmpObj supplies the object id for
            // the logs.
            removeOntProperty(session, ponObj, snmpObj, aid, propName, message);

            result = Tl1Tools.createResponseMessage(message, "COMPLD", null);
            result.addData(aid);
        } catch (MsgKeyException ee) {
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getDefMessage());
        } catch (CyberixException ee) {
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        }

        responseList.add(result);
        return responseList;
    }

    /**
     * Проверяем, что указано не больше одного имени свойства
     *
     * @param data данная введенная в АФ
     * @throws CyberixException если указано больше одного имени свойства
     */
    private void checkPropertiesCount(String data) throws CyberixException {
        // Null data holds no names, so it passes this check.
        if (data == null) {
            return;
        }
        int namesCount = 0;
        // For example, "Name=a,Slot=2,Name=b" splits into three entries, two of which start with
        // "Name=", so the count is 2 and the request is rejected.
        String[] sarr = data.split(",");
        for (String s : sarr) {
            if (s.startsWith("Name=")) {
                namesCount++;
            }
        }

        // Zero names are allowed here; the caller rejects a missing name after parsing.
        if (namesCount > 1) {
            throw new CyberixException("Too much properties names specified.");
        }
    }

    /**
     * Отправляет команду на удаление свойства
     *
     * @param session  сессия, в которой был запуск команды
     * @param ponObj   объект, где находится удаляемое свойство
     * @param snmpObj  объект снмп
     * @param ontSerial серийник отнта
     * @param propName имя удаляемого свойства
     * @param message  исходное сообщение
     * @throws Exception если при выполнении команды что-то пошло не так
     */
    private void removeOntProperty(Tl1Session session, PonDeviceObj ponObj, SnmpObj snmpObj, String ontSerial, String propName, Tl1InputMessage message) throws Exception {
        // logExc stays null on success, so the published logs show a successful delete.
        Throwable logExc = null;
        Command command = new Command(getAction(), ponObj.getFullObjType(), session.getUser(), session.getId());
        command.setNeedLogs(true);
        command.setNeedLockObjOnServer(true);

        // The property name becomes the function's object, and the object id comes from snmpObj,
        // the device originally addressed, not the slot device.
        OntFunction ontFunction = new OntFunction();
        ontFunction.setMode(LogsMode.ONT);
        ontFunction.setMethodName(getAction());
        ontFunction.setType(LogsFunction.DELETE);
        ontFunction.setSerialNumber(ontSerial);
        ontFunction.setObject(propName);
        ontFunction.setObjId(snmpObj.getId());
        command.setFunction(ontFunction);
        // The command is marked to use English text.
        command.setUseEnLang(true);

        try {
            Server.getInstance().getObjectHandlerManager().handleCommand(ponObj, command, LogWriter.tl1);
        } catch (Exception exc) {
            logExc = exc;
            throw exc;
        } finally {
            // This publishes logs after both success and failure, so every removal attempt is
            // logged.
            if (command.needLogs()) {
                Collection<LogsInfo> logs = command.getLogs(logExc, session.getLastLogin(), session.getLastHost());
                LogsDispatcher.getInstance().publish(logs);
            }
        }
    }

}
