/*
 * Answers a TL1 request for the ACS product class list. It sends one GET_PRODUCT_CLASS_LIST
 * command to the server's object handler and turns the returned strings into TL1 response lines. A
 * blank or missing AID means no manufacturer filter; otherwise the trimmed AID is used as the OUI.
 * Every failure is rethrown as a CyberixException.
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
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsCons;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * RTRV-PC-LIST: returns the product classes (device types) known to the ACS for the
 * manufacturer OUI given in the AID (all product classes without an AID).
 */
public class ProductClassGetListCommander extends Tl1Commander {

    public ProductClassGetListCommander() {
        // Passes false for the three flags that Tl1SetCommander forwards as mandatoryTid,
        // mayUseTid and mandatoryAid, so the command needs neither a TID nor an AID.
        super(false, false, false);
        this.setAcsWork(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();
        try {
            GetCpeFunction function = new GetCpeFunction();
            // Null, "" and "  " all leave the OUI null; " abc " becomes "abc".
            function.setManufacturerOUI(aid == null || aid.trim().isEmpty() ? null : aid.trim());
            Command command = new Command("GET_PRODUCT_CLASS_LIST", new FullNameObj(Tl1AcsCons.objType),
                    session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);
            List<String> classes = new ArrayList<>();
            // The first element of the response is cast unchecked to a list of strings. Each entry
            // passes through responseDataValidator before it is added.
            for (String productClass : (List<String>) response.get(0)) {
                classes.add(responseDataValidator(productClass));
            }
            // The ACS object type, not a device TID, is passed to createResponse.
            createResponse(responseList, classes, Tl1AcsCons.objType, ctag);
            return responseList;
        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " OUI=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException ce) {
            throw new CyberixException(ce, " OUI=", aid, ". ", ce.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }
}
