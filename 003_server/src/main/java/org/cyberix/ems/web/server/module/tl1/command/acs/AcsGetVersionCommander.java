/*
 * Fetches the ACS version text over TL1 and returns it as a single COMPLD response. A
 * CpeListFunction with no CPE list is prepared, an ACS_GET_VERSION Command addressed to the "ACS"
 * object is sent for the session's user and id, and the first element of the Response becomes the
 * only data line. The class declares no fields and does not override getLogs.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class AcsGetVersionCommander extends Tl1Commander {

    /**
     * Passes false for all three base-class flags, where the CPE commanders in this package pass
     * true, and marks the command as ACS work.
     */
    public AcsGetVersionCommander() {
        super(false, false, false);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session,
            Tl1InputMessage message, String ctag, String tid, String aid,
            String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<Tl1Message>();
        CpeListFunction function = new CpeListFunction();
        // The function's only setup is the host parameters applied by Tl1AcsTools.
        Tl1AcsTools.setAcsDHostParams(function);
        try {
            Command command = new Command("ACS_GET_VERSION",
                    new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            
            // The object handler manager runs the command and writes its log output to the TL1
            // logger.
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);
            // A first element that is not a String raises ClassCastException, which the catch
            // below turns into a "System error" CyberixException.
            String acsInfo = (String) response.get(0);
            
            // The correlation tag comes from the input message, not from the ctag parameter.
            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage(
                    "COMPLD", message.getCtag());
            respMsg.addData(acsInfo);
            responseList.add(respMsg);
            return responseList;
        } catch (Exception ex) {
            // Every exception, including an CyberixException from the handler, is rewrapped with the
            // "System error: " prefix.
            throw new CyberixException(ex, "System error: ",
                    ex.getMessage());
        }
    }

}
