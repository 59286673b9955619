/*
 * Resets CPEs to default, resolving them from the TL1 tid, aid and data, and audits the action as
 * RESET. The full collection from Tl1AcsTools.validateAndCreateItem is put into a CpeListFunction,
 * and CPE_RESET_TO_DEFAULT is sent to the ACS object handler. Success yields one COMPLD message
 * carrying the aid. Only the first item's identity is stored in fields, so getLogs describes that
 * CPE alone. It also shows whatever the last handleCommand call on this instance left there.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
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

public class CpeResetCommander extends Tl1Commander{
    /** Серийный номер CPE */
    private String cpeSerial;
    /** Платформа CPE */
    private String cpeClass;
    /** Уникльный идентификатор производителя */
    private String cpeOui;
    public CpeResetCommander(){
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session,
            Tl1InputMessage message, String ctag, String tid, String aid,
            String data) throws  CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<Tl1Message>();
        CpeListFunction function = new CpeListFunction();
        Collection<CpeItem> itemCollection = Tl1AcsTools.validateAndCreateItem(tid,
                aid, data, session);
        // All resolved items are handed to the function, so each of them is reset.
        function.setCpeList(itemCollection);
        // The first item supplies the audit fields. If validation returns no items, next() throws
        // NoSuchElementException outside the try, and that error reaches the caller unwrapped.
        CpeItem item = itemCollection.iterator().next();
        
        //Идентификация абонента в сервисе
        this.cpeSerial = item.getSerialNo();
        this.cpeClass = item.getProductClass();
        this.cpeOui = item.getManufacturerOUI();
        
        // Sets the TL1 editor type and the host parameters on the function before the command is
        // built.
        function.setCpeEditorType(CpeEditorType.tl1);
        Tl1AcsTools.setAcsDHostParams(function);
        try {
            Command command = new Command("CPE_RESET_TO_DEFAULT",
                    new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            // Nothing is read from the Response, so any outcome that throws no exception is
            // reported as COMPLD.
            Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage(
                    "COMPLD", message.getCtag());
            // The reply data is the aid as received, not the resolved serial.
            respMsg.addData(aid);
            responseList.add(respMsg);
        } catch (MsgKeyException mke) {
            // MsgKeyException is caught before CyberixException so that its default message is
            // reported. Both handlers label the aid as the serial number.
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getMessage());
        } catch (Exception ex) {
            // Other exceptions, including runtime failures during dispatch, are rethrown with a
            // "System error: " prefix.
            throw new CyberixException(ex, "System error: ",
                    ex.getMessage());
        }
        return responseList;
    }

    /**
     * Produces a single USER-mode RESET entry under the parameter name "CPE". The sub-name is the
     * class and the sub-index is the serial, both saved by handleCommand, and they are null if it
     * never ran.
     */
    @Override
    protected Collection<LogsInfo> getLogs(String login, String host) {
        Collection<LogsInfo> list = new ArrayList<LogsInfo>();
        LogsInfo logs = new LogsInfo(login,
                host,
                LogsMode.USER,
                LogsFunction.RESET);

        logs.setParamName("CPE");
        logs.setSubName(this.cpeClass);
        logs.setSubIndex(this.cpeSerial);
        // The info is made from the label OUI, a colon and the saved OUI.
        logs.setInfo(Convert.concatObj("OUI",':',this.cpeOui));
        logs.setObject(Tl1AcsTools.getAcsObject());
        list.add(logs);
        return list;
    }
}
