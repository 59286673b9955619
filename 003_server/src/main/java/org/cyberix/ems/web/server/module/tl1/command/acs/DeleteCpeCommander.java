/*
 * Handles a delete request for one or more CPEs. Tl1AcsTools turns tid, aid and data into a
 * collection of items, the whole collection is sent as a CPE_DELETE command, and a COMPLD reply
 * echoes the aid. Only the first item's serial, class and OUI are kept in fields for getLogs.
 * After the dispatch, whether it succeeded or failed, the logs gathered from the command are
 * published.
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
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class DeleteCpeCommander extends Tl1Commander {

    private String cpeSerial;
    private String cpeClass;
    private String cpeOui;

    public DeleteCpeCommander() {
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();

        CpeListFunction function = new CpeListFunction();

        // This call runs before the try, so its exceptions propagate without the SerialNumber
        // prefix. An empty result would make next() below throw NoSuchElementException, which is
        // also outside the try.
        Collection<CpeItem> itemCollection = Tl1AcsTools.validateAndCreateItem(tid, aid, data, session);

        function.setCpeList(itemCollection);
        // Every item in the collection is deleted, but the audit fields below come from the first
        // item only.
        CpeItem item = itemCollection.iterator().next();
        cpeSerial = item.getSerialNo();
        cpeClass = item.getProductClass();
        cpeOui = item.getManufacturerOUI();

        Command command = new Command("CPE_DELETE", new FullNameObj("ACS"), session.getUser(), session.getId());
        command.setFunction(function);
        command.setUseEnLang(true);
        try {
            Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage("COMPLD", message.getCtag());
            respMsg.addData(aid);
            responseList.add(respMsg);
        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        } finally {
            // This block runs on both success and failure, so the command's logs are published
            // even when the delete throws. The response list is returned after this block only
            // when no exception escaped.
            Collection<LogsInfo> logs = command.getLogs(message.getOriginalException(), session.getLastLogin(), session.getLastHost());
            LogsDispatcher.getInstance().publish(logs);
        }

        return responseList;
    }

    @Override
    protected Collection<LogsInfo> getLogs(String login, String host) {
        Collection<LogsInfo> list = new ArrayList<>();

        // Builds the same entry as the create log but with DELETE as the function. Its values come
        // from the first item recorded in handleCommand.
        LogsInfo logs = new LogsInfo(login, host, LogsMode.USER, LogsFunction.DELETE);
        logs.setParamName("CPE");
        logs.setSubName(cpeClass);
        logs.setSubIndex(cpeSerial);
        logs.setInfo(Convert.concatObj("OUI", ':', cpeOui));
        logs.setObject(Tl1AcsTools.getAcsObject());

        list.add(logs);
        return list;
    }
}
