/*
 * Handles a TL1 request that sets ACS-related properties (SET_ACS_ONT_PROPERTIES) on an ONT.
 * handleSetCommand parses the comma-separated data, validates the serial number, resolves an
 * optional slot device and checks that the ONT exists there. It turns every non-slot property into
 * a PropItem and passes the list to setOntProperties. setOntProperties sends a locked, logged
 * command to the object handler manager and publishes its logs whether the command succeeds or
 * fails. Errors are rewrapped with the slot and serial number.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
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
 * Команда TL1. Изменить параметры ONT
 *
 */
public class EditOntPropertiesCommander extends AbstractPonSetCommander {

    /**
     * Passes the SET_ACS_ONT_PROPERTIES action name and three flags, whose meaning is defined in
     * AbstractPonSetCommander, to the parent class.
     */
    public EditOntPropertiesCommander() {
        super(true, true, false, GPonAction.SET_ACS_ONT_PROPERTIES.toString());
        setPonCommonWork(true);
    }

    @Override
    protected Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message, PonDeviceObj ponObj) throws CyberixException {
        String aid = message.getAid();
        String data = message.getData();
        int slotNumber = 0;
        // Keeps the top-level device even after ponObj is replaced by a slot device, so the
        // command's object id always comes from the top-level device.
        SnmpObj snmpObj = ponObj;
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<Tl1Message>();
        Tl1ResponseMessage result;

        try {
            Properties props;
            if (data != null) {
                // Commas become newlines so each "name=value" pair is parsed as one property; a
                // request without data gets an empty set.
                data = data.replace(',', '\n');
                props = Convert.str2props(data);
            } else {
                props = new Properties();
            }

            serialValidate(aid);

            slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            // A negative slot means none was given, so the ONT must exist on the top-level device;
            // otherwise the slot device replaces ponObj and the ONT must exist there.
            if (slotNumber < 0) {
                checkOntExist(ponObj, aid);
            } else {
                slotInfo = String.format("Slot=%d, ", slotNumber);
                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
                checkOntExist(ponObj, aid);
            }

            List<PropItem> propList = generatePropList(props);

            // The count covers all parsed properties, slot keys included, so a request with only
            // Slot=2 passes this check with an empty property list.
            if (props.size() == 0) {
                throw new CyberixException("No properties has been specified.");
            }

            setOntProperties(session, ponObj, snmpObj, aid, propList, message);

            result = Tl1Tools.createResponseMessage(message, "COMPLD", null);
            result.addData(aid);

        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, slotInfo, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException ee) {
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        }

        responseList.add(result);
        return responseList;
    }

    /**
     * Copies every property except Slot and ONTConfigSlot; their order follows
     * stringPropertyNames, which is a set with no defined order.
     */
    private List<PropItem> generatePropList(Properties props) {
        List<PropItem> result = new ArrayList<PropItem>();
        for (String name : props.stringPropertyNames()) {
            if (!name.equals("Slot") && !name.equals("ONTConfigSlot")) {
                result.add(new PropItem(name, props.getProperty(name)));
            }
        }
        return result;
    }

    private void setOntProperties(Tl1Session session, PonDeviceObj ponObj, SnmpObj snmpObj,
            String ontSerial, List<PropItem> props, Tl1InputMessage message) throws Exception {
        Throwable logExc = null;
        // The command is built for the resolved device, with logging and server-side object
        // locking turned on; the function carries the serial number and the property list as its
        // object.
        Command command = new Command(getAction(), ponObj.getFullObjType(), session.getUser(), session.getId());
        command.setNeedLogs(true);
        command.setNeedLockObjOnServer(true);

        OntFunction ontFunction = new OntFunction();
        ontFunction.setMode(LogsMode.ONT);
        ontFunction.setMethodName(getAction());
        ontFunction.setType(LogsFunction.DELETE);
        ontFunction.setSerialNumber(ontSerial);
        ontFunction.setObject(props);
        ontFunction.setObjId(snmpObj.getId());
        command.setFunction(ontFunction);
        command.setUseEnLang(true);
        try {
            Server.getInstance().getObjectHandlerManager().handleCommand(ponObj, command, LogWriter.tl1);
        } catch (Exception exc) {
            logExc = exc;
            throw exc;
        } finally {
            if (command.needLogs()) {
                Collection<LogsInfo> logs = command.getLogs(logExc, session.getLastLogin(), session.getLastHost());
                LogsDispatcher.getInstance().publish(logs);
            }
        }
    }
}
