/*
 * Handles a create request for a CPE. The data string is parsed into a serial number, an OUI and a
 * product class, sent to the ACS object handler as an ADD_NEW_CPE command, and answered with a
 * COMPLD message that describes the stored item. handleCommand fills the three fields as it goes,
 * and getLogs reads them to build the audit entry, so getLogs shows the last handleCommand call on
 * the same instance. Any failure during the dispatch is rethrown as a CyberixException whose text
 * includes the aid.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class CreateCpeCommander extends Tl1Commander {

    /**
     * Copied from the parsed request in handleCommand and read back by getLogs. They stay null
     * until handleCommand has run.
     */
    private String cpeSerial;
    private String cpeClass;
    private String cpeOui;

    public CreateCpeCommander() {
        super(false, false, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();

        CpeFunction function = new CpeFunction();
        // Parsing happens before the try, so an exception raised while reading SN, OUI or PC
        // propagates without the SerialNumber prefix that the handlers below add.
        CpeItem item = validateAndCreateItem(data);
        cpeSerial = item.getSerialNo();
        cpeClass = item.getProductClass();
        cpeOui = item.getManufacturerOUI();

        function.setNewItem(item);
        Command command = new Command("ADD_NEW_CPE", new FullNameObj("ACS"), session.getUser(), session.getId());
        command.setFunction(function);
        command.setUseEnLang(true);
        try {
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            // The first element of the response is taken as the stored CpeItem. An id below 1, for
            // example 0, counts as a failed insert. The exception thrown for it is inside the try,
            // so one of the handlers below wraps it too.
            item = (CpeItem) response.get(0);
            if (item.getId() < 1) {
                throw new MsgDefaultException("tl1.acs.error.addcpeerror");
            }

            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage("COMPLD", message.getCtag());
            // The reply is built from the item the server returned, not from the request. For
            // example, id 42 gives 42:serialNumber=…,manufacturerOUI=…,productClass=… with each
            // string passed through responseDataValidator.
            respMsg.addData(Convert.concatObj(item.getId(),
                    ":serialNumber=", responseDataValidator(item.getSerialNo()),
                    ",manufacturerOUI=", responseDataValidator(item.getManufacturerOUI()),
                    ",productClass=", responseDataValidator(item.getProductClass())
            ));
            responseList.add(respMsg);
            return responseList;

        } catch (MsgKeyException mke) {
            // This handler comes before the CyberixException one so that key-based errors are
            // reported with their default message instead of getMessage().
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            // Any other failure, including a failed cast of the response, is rethrown as an
            // CyberixException prefixed with "System error: ".
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }

    private CpeItem validateAndCreateItem(String data) throws CyberixException {

        // Turns the comma-separated payload into one key=value per line for Convert.str2props, so
        // SN=1,OUI=ABC,PC=X yields the keys SN, OUI and PC.
        data = data.replace(',', '\n');

        Properties props = Convert.str2props(data);
        String serialNumber = props.getProperty("SN");
        String manufacturerOUI = props.getProperty("OUI");
        String productClass = props.getProperty("PC");

        Tl1AcsTools.validateParamWithNull(serialNumber, "SN");
        Tl1AcsTools.validateParamWithNull(manufacturerOUI, "OUI");
        Tl1AcsTools.validateParamWithNull(productClass, "PC");

        //создаем новый итем
        CpeItem result = new CpeItem(serialNumber, manufacturerOUI, productClass);

        //Имя пользователя с правами для выполнения connect_request по умолчанию admin
        result.setConnreqUsername("admin");
        //пароль пользователя с правами для выполнения connect_request по умолчанию admin
        result.setConnreqPassword("admin");
        return result;
    }

    @Override
    protected Collection<LogsInfo> getLogs(String login, String host) {
        Collection<LogsInfo> list = new ArrayList<>();

        // Writes one ADD entry per created CPE. The product class and serial number identify it,
        // and the OUI goes into the info text through Convert.concatObj with the prefix OUI and a
        // colon.
        LogsInfo logs = new LogsInfo(login, host, LogsMode.USER, LogsFunction.ADD);
        logs.setParamName("CPE");
        logs.setSubName(cpeClass);
        logs.setSubIndex(cpeSerial);
        logs.setInfo(Convert.concatObj("OUI", ':', cpeOui));
        logs.setObject(Tl1AcsTools.getAcsObject());

        list.add(logs);
        return list;
    }
}
