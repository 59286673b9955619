/*
 * Sends a connection request to one CPE named by the TL1 tid, aid and data, and audits it as a
 * RECONFIG action. handleCommand resolves the CPE through Tl1AcsTools.validateAndCreateItem and
 * copies its serial, product class and OUI into fields. It then wraps the item in a
 * SendAcsdCmdFunction and sends SEND_CONNECTION_REQUEST to the ACS object handler. getLogs reads
 * those fields, so it reports the last handleCommand run on this instance and sees nulls if it
 * runs first. A successful reply echoes the aid.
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
import org.cyberix.ems.web.common.module.acs.function.SendAcsdCmdFunction;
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

public class CpeConnectionRequestCommander extends Tl1Commander{
    /** Серийный номер CPE */
    private String cpeSerial;
    /** Платформа CPE */
    private String cpeClass;
    /** Уникльный идентификатор производителя */
    private String cpeOui;
    public CpeConnectionRequestCommander(){
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session,
            Tl1InputMessage message, String ctag, String tid, String aid,
            String data) throws  CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<Tl1Message>();
        SendAcsdCmdFunction function = new SendAcsdCmdFunction();
        // Only the first resolved item is used. An empty collection makes next() throw
        // NoSuchElementException here, before the try, so that error is not rewrapped.
        CpeItem item = Tl1AcsTools.validateAndCreateItem(tid, aid, data,
                session).iterator().next();
        //Идентификация абонента в сервисе
       cpeSerial = item.getSerialNo();
       // The fields are set before the dispatch, so getLogs has the CPE identity even when the
       // request later fails.
       cpeClass = item.getProductClass();
       cpeOui = item.getManufacturerOUI();
        
        Tl1AcsTools.setAcsDHostParams(function);
        LogWriter.tl1.debug("CpeItem = " + item.toString());
        function.setCpeItem(item);
        // Marks the function as coming from the TL1 editor.
        function.setCpeEditorType(CpeEditorType.tl1);
        LogWriter.tl1.debug("funtion = " + function.toString());

        try {

            Command command = new Command("SEND_CONNECTION_REQUEST",
                    new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            // The Response is discarded, because success is simply the absence of an exception.
            Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage(
                    "COMPLD", message.getCtag());
            // The single data line is the aid exactly as received.
            respMsg.addData(aid);
            responseList.add(respMsg);
            
        } catch (MsgKeyException mke) {
            // MsgKeyException is caught ahead of CyberixException so that its default message is
            // reported. Both handlers label the aid as the serial number.
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getDefMessage());
        } catch (CyberixException mke) {            
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getMessage());
        } catch (Exception ex) {
            // Any other failure, runtime exceptions included, becomes a CyberixException with a
            // "System error: " prefix.
            throw new CyberixException(ex, "System error: ",
                    ex.getMessage());
        }
        return responseList;
    }
    /**
     * Returns one USER-mode RECONFIG entry under the parameter name "CPE". The product class is
     * the sub-name, the serial is the sub-index and the info is built from the label OUI, a colon
     * and the stored OUI.
     */
    @Override
    protected Collection<LogsInfo> getLogs(String login, String host) {
        Collection<LogsInfo> list = new ArrayList<LogsInfo>();
        LogsInfo logs = new LogsInfo(login,
                host,
                LogsMode.USER,
                LogsFunction.RECONFIG);

        logs.setParamName("CPE");
        logs.setSubName(this.cpeClass);
        logs.setSubIndex(this.cpeSerial);
        
		//Идентификационный номер производителя
        logs.setInfo(Convert.concatObj("OUI",':',this.cpeOui));
        // The logged object is the shared ACS object from Tl1AcsTools.
        logs.setObject(Tl1AcsTools.getAcsObject());
        list.add(logs);
        return list;
    }
}
