/*
 * Handles a request that writes parameter values on one CPE. The data is split into an OUI entry
 * and name=value pairs, the CPE is looked up by tid, aid and OUI, its current values for those
 * names are fetched, and an EDIT_CPE_DATA command carries the new values. handleCommand leaves the
 * device identity, the new pairs and the fetched old pairs in fields. getLogs turns them into one
 * EDIT entry per parameter, with old and new value. A COMPLD reply echoes the aid.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.CpeGetDataFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class EditCpeDataCommander extends Tl1Commander {

    private String cpeSerial;
    private String cpeClass;
    private String cpeOui;
    /**
     * These fields are filled by handleCommand and read by getLogs. params is replaced with an
     * empty list at the start of every call.
     */
    private List<ParamPair> params;
    private List<ParamPair> oldParams;

    public EditCpeDataCommander() {
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<>();

        params = new ArrayList<>();
        String oui = null;
        CpeGetDataFunction function = new CpeGetDataFunction();

        Tl1AcsTools.validateParam(tid, "'<tid>'");
        Tl1AcsTools.validateParam(aid, "'<aid>'");

        Properties props = Tl1AcsTools.getDataAsProperties(data);
        // Every key other than OUI is taken as a parameter name. If getDataAsProperties yields
        // OUI=ABC and Device.X=5, oui becomes ABC and params holds one pair Device.X=5. Properties
        // gives its keys as a set, so params need not follow the request order.
        for (String key : props.stringPropertyNames()) {
            if (key.equals("OUI")) {
                oui = Tl1AcsTools.getValidateParamWithNull(props, "OUI");
            } else {
                Tl1AcsTools.validateParam(key, "paramName");
                String paramValue = Tl1AcsTools.getValidateParamWithNull(props, key);
                ParamPair paramPair = new ParamPair(key, paramValue);
                params.add(paramPair);
            }

        }

        // Both checks run after the loop, so a request needs an OUI and at least one parameter.
        // The OUI check comes first.
        if (oui == null) {
            throw new MsgDefaultException("tl1.acs.error.illegalargument", "OUI");
        }

        if (params.isEmpty()) {
            throw new MsgDefaultException("tl1.acs.error.illegalargument", "paramName");
        }

        // Only the first CPE returned for tid, aid and OUI is edited.
        CpeItem item = Tl1AcsTools.getCpeItems(tid, aid, oui, session).iterator().next();
        cpeSerial = item.getSerialNo();
        cpeClass = item.getProductClass();
        cpeOui = item.getManufacturerOUI();
        // These values are read before EDIT_CPE_DATA is sent, and getLogs uses them as the old
        // values beside each new one.
        oldParams = Tl1AcsTools.getCpeParams(item, session, params);

        //заполняем функцию для запроса
        function.setItem(item);
        function.setParamList(params);
        try {
            Command command = new Command("EDIT_CPE_DATA", new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

            Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage("COMPLD", message.getCtag());
            respMsg.addData(aid);
            responseList.add(respMsg);
            return responseList;
        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ", mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }

    @Override
    protected Collection<LogsInfo> getLogs(String login, String host) {
        // Returns null, not an empty list, when no parameters were parsed.
        Collection<LogsInfo> list = null;

        if (params != null && !params.isEmpty()) {
            list = new ArrayList<>();
            TreeObj acsObj = Tl1AcsTools.getAcsObject();

            for (ParamPair paramPair : params) {
                LogsInfo logs = new LogsInfo(login, host, LogsMode.USER, LogsFunction.EDIT);
                logs.setParamName(paramPair.getName());
                logs.setSubName(cpeClass);
                logs.setSubIndex(cpeSerial);
                logs.setInfo(Convert.concatObj("OUI", ':', cpeOui));
                logs.setObject(acsObj);
                logs.setNewValue(paramPair.getValue());

                // Old values are matched by name and the first match wins. A parameter with no
                // match gets no old value on its entry.
                if (oldParams != null && !oldParams.isEmpty()) {
                    for (ParamPair oldParam : oldParams) {
                        if (oldParam.getName().equals(paramPair.getName())) {
                            logs.setOldValue(oldParam.getValue());
                            break;
                        }
                    }
                }
                list.add(logs);
            }
        }
        return list;
    }
}
