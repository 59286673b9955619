/*
 * Lists CPEs, optionally filtered by OUI and product class. It sends a GET_CPE_BY_OUI command and
 * formats each returned item as one reply line. It keeps no state between calls and does not
 * override getLogs.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class GetCpeListCommander extends Tl1Commander {

    public GetCpeListCommander() {
        super(false, false, false);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();
        Collection<CpeItem> items;

        GetCpeFunction function = new GetCpeFunction();

        // A null or empty data string sends both filters as null. Otherwise OUI and PC are read
        // from the data through getValidateParam.
        if (data != null && !data.isEmpty()) {
            Properties props = Tl1AcsTools.getDataAsProperties(data);
            function.setManufacturerOUI(Tl1AcsTools.getValidateParam(props, "OUI"));
            function.setProductClass(Tl1AcsTools.getValidateParam(props, "PC"));
        } else {
            function.setManufacturerOUI(null);
            function.setProductClass(null);
        }

        try {
            Command command = new Command("GET_CPE_BY_OUI", new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            // The cast needs an ArrayList. A response of another type fails here and is rethrown
            // by the Exception handler as a System error.
            items = (ArrayList<CpeItem>) response.get(0);

            createResponse(responseList, createList(items), "ACS", ctag);
            return responseList;

        } catch (MsgKeyException mke) {
            // tid and aid play no part in the request itself; aid appears only in these error
            // texts.
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }

    private List<String> createList(Collection<CpeItem> items) {
        List<String> result = new ArrayList<>();

        for (CpeItem item : items) {
            // Uses the same line format as the create reply, for example
            // 42:serialNumber=…,manufacturerOUI=…,productClass=…. The id is written as it is,
            // while the three strings pass through responseDataValidator.
            result.add(item.getId() + ":serialNumber=" + responseDataValidator(item.getSerialNo())
                    + ",manufacturerOUI=" + responseDataValidator(item.getManufacturerOUI())
                    + ",productClass=" + responseDataValidator(item.getProductClass()));
        }

        return result;
    }
}
