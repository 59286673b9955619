/*
 * Reads parameter values from one CPE. The comma-separated data names the parameters and carries
 * the OUI, the CPE is looked up by tid, aid and OUI, and a GET_CPE_DATA_LIST command returns the
 * pairs with their values. Each returned pair becomes one name=value line of the reply built by
 * createResponse. Everything is held in locals, so nothing carries over between calls.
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
import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.acs.function.CpeGetDataFunction;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class GetCpeDataListCommander extends Tl1Commander {

    public GetCpeDataListCommander() {
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();

        List<ParamPair> params = new ArrayList<>();
        String oui = null;
        CpeGetDataFunction function = new CpeGetDataFunction();

        Tl1AcsTools.validateParam(tid, "'<tid>'");
        Tl1AcsTools.validateParam(aid, "'<aid>'");

        // The payload is split on commas only. For example, OUI=ABC,Device.A,Device.B gives oui
        // ABC and the names Device.A and Device.B. Parameter names are sent without values.
        String[] payloadParams = data.split(",");
        for (String param : payloadParams) {
            // A token whose key before the first '=' is OUI is parsed as the OUI entry. Any other
            // token is requested as a parameter name.
            if (param.split("=", 2)[0].trim().equals("OUI")) {
                Properties props = Tl1AcsTools.getDataAsProperties(param);
                oui = Tl1AcsTools.getValidateParamWithNull(props, "OUI");
            } else {
                Tl1AcsTools.validateParam(param, "param");
                ParamPair paramPair = new ParamPair();
                paramPair.setName(param);
                params.add(paramPair);
            }
        }

        // Unlike the edit command, this command does not reject an empty list of names and passes
        // it on as it is.
        if (oui == null) {
            throw new MsgDefaultException("tl1.acs.error.illegalargument", "OUI");
        }

        //заполняем функцию для запроса
        function.setItem(Tl1AcsTools.getCpeItems(tid, aid, oui, session).iterator().next());
        function.setParamList(params);

        try {
            Command command = new Command("GET_CPE_DATA_LIST", new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            // The server's list replaces the request list, so the reply shows what the server
            // returned. A response that is not a List fails at this cast. A List holding other
            // element types fails in createList. Either way, the Exception handler catches the
            // failure.
            params = (List<ParamPair>) response.get(0);

            createResponse(responseList, createList(params), "ACS", ctag);
            return responseList;

        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }

    private List<String> createList(List<ParamPair> items) {
        List<String> result = new ArrayList<>();

        for (ParamPair item : items) {
            // For example, a pair named Device.A with value 5 becomes Device.A=5 after both parts
            // pass through responseDataValidator.
            result.add(responseDataValidator(item.getName()) + "=" + responseDataValidator(item.getValue()));
        }

        return result;
    }
}
