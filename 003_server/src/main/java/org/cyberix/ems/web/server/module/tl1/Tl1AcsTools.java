/*
 * Provides static helpers for TL1 commands that work on CPE devices through the ACS object
 * handler. Each lookup builds an ACS function and wraps it in a Command carrying the session's
 * user and id. It then passes that Command to the server's object handler manager, which logs to
 * the TL1 log, and casts the first response element to the expected list. getCpeItems insists on
 * exactly one matching CPE, and getCpeParams then reads named parameters for that item. The
 * validate helpers reject values containing backslashes or quotes, and the response builders stamp
 * TL1 replies with the ACS SID, the current time and a ';' terminator.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.module.acs.AcsObj;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeGetDataFunction;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class Tl1AcsTools {

    /**
     * Checks each input for forbidden characters before the lookup; null inputs still pass,
     * because validateParam lets null through.
     */
    public static Collection<CpeItem> validateAndCreateItem(String tid, String aid, String data, Tl1Session session) throws CyberixException {
        validateParam(tid, "'<tid>'");
        validateParam(aid, "'<aid>'");
        validateParam(data, "'<payload_block>'");
        return getCpeItems(tid, aid, data, session);
    }

    public static Collection<CpeItem> getCpeItems(String tid, String aid, String data, Tl1Session session) throws CyberixException {
        // The TL1 identifiers are reused as search keys: tid becomes the product class, aid the
        // serial number and data the manufacturer OUI.
        GetCpeFunction function = new GetCpeFunction();
        function.setProductClass(tid);
        function.setSerialNumber(aid);
        function.setManufacturerOUI(data);
        Collection<CpeItem> items;
        try {
            Command command = new Command("GET_CPE_BY_OUI", new FullNameObj(Tl1AcsCons.objType),
                    session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);
            //noinspection unchecked
            items = (ArrayList<CpeItem>) response.get(0);
            // Zero matches report the serial, OUI and product class that were searched for, and
            // two or more matches are also an error. Callers therefore only ever receive a
            // one-item collection.
            if (items.size() == 0)
                throw new MsgDefaultException("tl1.acs.error.nosearchcpe",
                        aid, data, tid);
            else if (items.size() > 1)
                throw new MsgDefaultException("tl1.acs.error.invalidsearchcpe");
            else
                return items;
        } catch (CyberixException ex) {
            // CyberixException passes through so its message key survives; anything else is wrapped
            // as a system error.
            throw ex;
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
    }

    public static List<ParamPair> getCpeParams(CpeItem item, Tl1Session session, List<ParamPair> params)
            throws CyberixException {
        CpeGetDataFunction function = new CpeGetDataFunction();
        // Copies only the names, each with an empty value, so the caller's list stays untouched
        // and no old values are sent; for example, [(X, "5")] is sent as [(X, "")].
        List<ParamPair> cloneParams = new ArrayList<>();
        for (ParamPair paramPair : params) {
            ParamPair cloneParam = new ParamPair(paramPair.getName(), "");
            cloneParams.add(cloneParam);
        }
        function.setItem(item);
        function.setParamList(cloneParams);
        try {
            Command command = new Command("GET_CPE_DATA_LIST", new FullNameObj(Tl1AcsCons.objType),
                    session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);
            //noinspection unchecked
            cloneParams = (List<ParamPair>) response.get(0);
        } catch (Exception ex) {
            // Unlike getCpeItems, every exception here is wrapped, including CyberixException.
            throw new CyberixException(ex, "System error: ", ex.getMessage());
        }
        // Returns the list from the handler's response, not the copies built above.
        return cloneParams;
    }

    /**
     * Null counts as an optional value and passes. A non-null value, even an empty one, fails only
     * if it holds a backslash, single quote or double quote.
     */
    public static void validateParam(String param, String descr) throws MsgDefaultException {
        if (param == null)
            return;
        if (param.contains("\\") || param.contains("'") || param.contains("\""))
            throw new MsgDefaultException("tl1.acs.error.illegalblock", descr, param);
    }

    /**
     * This is the stricter check for required values: null or empty input fails with
     * illegalargument before the character check runs.
     */
    public static void validateParamWithNull(String param, String descr) throws MsgDefaultException {
        if (param == null || param.isEmpty())
            throw new MsgDefaultException("tl1.acs.error.illegalargument", descr);
        if (param.contains("\\") || param.contains("'") || param.contains("\""))
            throw new MsgDefaultException("tl1.acs.error.illegalblock", descr, param);
    }

    /**
     * Works like the two-argument form but also records the TL1 error code on the reply.
     */
    public static Tl1ResponseMessage createResponseMessage(String completeCode, String ctag, Tl1ErrorCode errorCode) {
        Tl1ResponseMessage response = new Tl1ResponseMessage(completeCode);
        response.setSid(Tl1AcsCons.objType);
        response.setDate(new Date());
        response.setCtag(ctag);
        response.setTerminator(";");
        response.setError(errorCode);
        return response;
    }

    public static Tl1ResponseMessage createResponseMessage(String completeCode, String ctag) {
        Tl1ResponseMessage response = new Tl1ResponseMessage(completeCode);
        response.setSid(Tl1AcsCons.objType);
        response.setDate(new Date());
        response.setCtag(ctag);
        response.setTerminator(";");
        return response;
    }

    /**
     * Copies the host and port of the first ACS object in the tree into the function. A missing
     * object or an empty address fails with its own message key.
     */
    public static void setAcsDHostParams(AcsFunction function) throws MsgDefaultException {
        TreeObj obj = getAcsObject();
        if (obj == null)
            throw new MsgDefaultException("tl1.acs.error.nofoundobj");
        AcsObj acsObj = (AcsObj) obj;
        String acsHost = acsObj.getIpAddress();
        if (acsHost == null || acsHost.isEmpty())
            throw new MsgDefaultException("tl1.acs.error.acsnohost");
        int port = acsObj.getPort();
        // An unset port of 0 falls back to 9594, so a stored 0 never reaches the function.
        if (port == 0) // TODO: хардкод
            port = 9594;
        function.setAcsHost(acsHost);
        function.setAcsPort(port);
    }

    public static TreeObj getAcsObject() {
        // Callers must handle a null result; setAcsDHostParams turns it into nofoundobj.
        return TreeContainer.getInstance().getFirstObjectByType("ACS");
    }

    /**
     * Reads a required key, so a missing or empty property fails, and the key name serves as the
     * description in the error.
     */
    public static String getValidateParamWithNull(Properties props, String propKey) throws MsgDefaultException {
        String propValue = props.getProperty(propKey);
        Tl1AcsTools.validateParamWithNull(propValue, propKey);
        return propValue;
    }

    /**
     * This is the optional counterpart: a missing key yields null without an error.
     */
    public static String getValidateParam(Properties props, String propKey) throws MsgDefaultException {
        String propValue = props.getProperty(propKey);
        Tl1AcsTools.validateParam(propValue, propKey);
        return propValue;
    }

    public static Properties getDataAsProperties(String data) throws CyberixException {
        // Commas become line breaks, so a payload such as OUI=A,SN=B reaches Convert.str2props as
        // two lines. A comma inside a value is split too, and data must not be null.
        String prepareData = data.replace(',', '\n');
        return Convert.str2props(prepareData);
    }

}
