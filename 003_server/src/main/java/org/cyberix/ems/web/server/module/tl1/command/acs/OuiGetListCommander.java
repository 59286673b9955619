/*
 * Returns the list of OUIs known to the ACS. A GET_OUI_LIST command is sent with no function
 * attached, and the first element of the response, a list of strings, is passed straight to
 * createResponse as the reply lines. The tid and data arguments are not used, and aid appears only
 * in error messages.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class OuiGetListCommander extends Tl1Commander {

    public OuiGetListCommander() {
        super(false, false, false);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();

        try {
            Command command = new Command("GET_OUI_LIST", new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            // These strings go to createResponse without the responseDataValidator step that the
            // other list commands apply to each value.
            List<String> ouiList = (List<String>) response.get(0);

            createResponse(responseList, ouiList, "ACS", ctag);
            return responseList;

        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }
}
