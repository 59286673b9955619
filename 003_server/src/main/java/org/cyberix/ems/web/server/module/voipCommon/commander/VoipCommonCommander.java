/*
 * Dispatches one VoIP device command to SNMP reads, SNMP writes or stored port settings, chosen by
 * its action name. handle first checks the action, the function and the target device, and it gets
 * the device's SNMP parameters. It then does one of four things: calls the shared SNMP handler for
 * traps or flash saving, loads a parameter template from an XML file and fills it by SNMP reads,
 * or records a port setting in parameter storage. Any result goes into the response, and the
 * device's connect time is refreshed. getXmlFileName picks the template file for several read
 * actions from the object type string.
 */
package org.cyberix.ems.web.server.module.voipCommon.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.smg.EOneCurrentParam;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OneTwoEnum;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.voipCommon.handler.SnmpVoipCommonHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.smi.OID;

/**
 * Commander for VoIP
 */
public class VoipCommonCommander extends Commander
{
    /** SNMP handler */
    private final SnmpVoipCommonHandler handler = new SnmpVoipCommonHandler();

    @Override
    public void handle(
            final Command command,
            final Response response,
            final Logger log
    )
            throws CyberixException
    {
        // Stays null unless the function is a ContainerFunction; only the
        // SET_E_ONE_CHANNEL_TABLE_ENTRY branch reads it.
        ContainerFunction containerFunction = null;
        String actionName  = command.getAction();
        FullNameObj type            = command.getObjectType();

        // A missing or empty action is rejected here, so valueOf below never receives null.
        if(actionName == null || actionName.isEmpty())
        {
            throw new MsgException("ems.monitoring.error.action.null");
        }

        // The session type is taken before validation and is passed only to the trap calls.
        EmsSessionType sessionType = getSessionType(command);

        VoipCommonAction action;
        try
        {
            // valueOf needs the exact constant name, so "get_traps" fails; the
            // IllegalArgumentException is rewrapped with a localized message that names the bad
            // action.
            action = VoipCommonAction.valueOf(actionName);
        }
        catch(IllegalArgumentException ex)
        {
            throw new CyberixException(ex,
                                     Msg.getMessage(
                                             "ems.monitoring.error.action.wrong",
                                             actionName));
        }


        if(!command.hasFunction())
        {
            throw new MsgException("ems.monitoring.error.function.null");
        }

        Function function = command.getFunction();
        if(function instanceof ContainerFunction)
        {
            containerFunction = (ContainerFunction) function;
        }
        // The function's object id selects the device in the tree container; an unknown id raises
        // the none_device message.
        Integer objId = function.getObjId();

        SnmpObj snmpObj =
                TreeContainer.getInstance().getSnmpObjectById(objId);
        if(snmpObj == null)
        {
            throw new MsgException("system.server.error.none_device",
                                   objId);
        }

        // SNMP parameters are required for every action, including the branch that only writes to
        // parameter storage.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if(snmpPars == null)
        {
            throw new MsgException(
                    "ems.monitoring.error.device.snmpparams.null", snmpObj);
        }

        // Stays null for the write actions, so the response then receives a null param.
        Object objResponse = null;

        switch(action)
        {
            case GET_TRAPS:
                objResponse = handler.get_Traps(snmpPars, sessionType);
                break;

            // The three trap actions share one handler call, and the action itself is passed so
            // the handler can tell them apart.
            case SET_TRAPS:
            case ADD_TRAPS:
            case DEL_TRAPS:
                handler.set_Traps(
                        snmpPars, command.getObjectType(), function,
                        log, action, sessionType);
                break;

            case SAVE_TO_FLASH:
                handler.setSaveToFlash(snmpObj);
                break;

            case GET_LINKSET_TABLE:
                String xmlFile;
                // A subtype containing "500" selects the variant linkset file, and any other
                // subtype selects the generic one. getXmlFileName is not used for this action.
                if(snmpObj.getSubtype().contains("500")){
                    xmlFile ="conf/module/smg/500/smg-linksetstatus-smg500.xml";
                }
                else{
                    xmlFile ="conf/module/smg/smg-linksetstatus.xml";
                }
                // The template is read from the file and converted to a map. The handler fills the
                // map's values in place, and the map itself becomes the response.
                Collection<PropItem> snmpContainer =
                        FileTools.getProperties(xmlFile, log, type);
                Map<String, PropItem> mapContainer =
                        PropItemTools.convert(snmpContainer);
                // The read branches pass the same -1, and only GET_PHYSIC and
                // GET_ETH_OCTETS_TABLE_ENTRY pass true as the last argument.
                handler.getScalarsXmlParams(snmpPars, mapContainer,
                        log, -1, false);
                objResponse = mapContainer;
                break;

            case GET_GENERAL:
                snmpContainer = FileTools.getProperties(
                        getXmlFileName(actionName, type), log, type);
                mapContainer = PropItemTools.convert(snmpContainer);

                handler.getScalarsXmlParams(
                        snmpPars, mapContainer, log, -1, false);

                // sysOID is present only if the template defines it. Its value, read from the
                // device, is parsed as an OID and looked up among the discovery OIDs. The match,
                // or null, is then checked against the tree object.
                PropItem sysOidProp = mapContainer.get("sysOID");
                if(sysOidProp != null)
                {
                    SnmpObj resultObj =
                            Server.getInstance().getObjectHandlerManager()
                                    .getObjectByDiscoveryOid(
                                            new OID(sysOidProp.getValue()));
                    PropItemTools.checkSysOid(sysOidProp, snmpObj, resultObj);
                }
                objResponse = mapContainer;
                break;
            case GET_MONITORING:
                snmpContainer = FileTools.getProperties(
                        getXmlFileName(actionName, type), log, type);
                mapContainer = PropItemTools.convert(snmpContainer);
                handler.getScalarsXmlParams(
                        snmpPars, mapContainer, log, -1, false);
                objResponse = mapContainer;
                break;
            case GET_PHYSIC:
                snmpContainer = FileTools.getProperties(
                        getXmlFileName(actionName, type), log, type);
                mapContainer = PropItemTools.convert(snmpContainer);
                handler.getScalarsXmlParams(
                        snmpPars, mapContainer, log, -1, true);
                objResponse = mapContainer;
                break;
            case GET_ETH_OCTETS_TABLE_ENTRY:
                // "1016" is tested before "2016", and a subtype containing neither is rejected
                // with a plain exception before any file is read.
                if(snmpObj.getSubtype().contains("1016")){
                    xmlFile = "conf/module/smg/smg-eth-octets-1016.xml";
                }else if (snmpObj.getSubtype().contains("2016")){
                    xmlFile = "conf/module/smg/smg-eth-octets-2016.xml";
                }else{
                    throw new CyberixException("This type SMG not supported for "+actionName+" action");
                }

                snmpContainer = FileTools.getProperties(xmlFile, log, type);
                mapContainer = PropItemTools.convert(snmpContainer);

                handler.getScalarsXmlParams(
                        snmpPars, mapContainer, log, -1, true);
                objResponse = mapContainer;
                break;
            case SET_E_ONE_CHANNEL_TABLE_ENTRY:
                // The container must hold unavailPortService, and its value must be a name that
                // OneTwoEnum knows, where -1 means unknown.
                PropItem item  = containerFunction.getContainer().get(
                        "unavailPortService");
                if(item == null){
                    throw new CyberixException("unavailPortService absent.");
                }
                String unavailPortSystem = item.getValue();
                if(OneTwoEnum.getNumberByName(unavailPortSystem) == -1){
                    throw new CyberixException("unavailPortService unknown value - " + unavailPortSystem);
                }
                // The function's object is cast to EOneCurrentParam below to get the port number.
                Object object = function.getObject();
                if(object == null){
                    throw new CyberixException("unavailPortService absent port number object-");
                }

                // The value "two" removes the port from the list stored under
                // "unavailPortService_" plus the device id, and any other valid value adds it. For
                // example, device 7 and port 3 use key unavailPortService_7 with entry "3".
                if(unavailPortSystem.equals(OneTwoEnum.two.getName())){
                    ParamsStorage.deleteParamsValue(
                            "unavailPortService_"+objId,
                            Integer.toString(((EOneCurrentParam)object).getNumber()), false);
                } else {
                    ParamsStorage.addParamValue(
                            "unavailPortService_"+objId,
                            Integer.toString(((EOneCurrentParam)object).getNumber()),
                            unavailPortSystem);
                }

                break;
            // Reached by any action constant that has no case above.
            default:
                throw new MsgException(
                        "system.server.command.error.handler_not_found",
                        actionName);
        }

        response.addParam(objResponse);
        // Runs only after a branch finishes without throwing, so failed commands leave the connect
        // time untouched.
        if(objId > 0)
        {
            TreeContainer.getInstance().updateConnectTime(objId);
        }

    }

    /**
     * Parses the action again and compares the object's type string exactly. It returns null for
     * any type or action without a match, and GET_LINKSET_TABLE is mapped only for SMG. An unknown
     * action name makes valueOf throw. The "{ST}" token is returned as part of the path.
     */
    public String getXmlFileName(String stringAction, FullNameObj type)
    {
        String rezXml = null;
        VoipCommonAction action = VoipCommonAction.valueOf(stringAction);

        switch(action)
        {
            case GET_LINKSET_TABLE:
                if(type.getType().equals("SMG"))
                {
                    rezXml = "conf/module/smg/smg-linksetstatus.xml";
                }
                break;
            case GET_GENERAL:
                // The checks are separate ifs, but one type string can match only one of them.
                if(type.getType().equals("SMG"))
                {
                    rezXml = "conf/module/smg/smg-general.xml";
                }
                if(type.getType().equals("SBC"))
                {
                    rezXml = "conf/module/sbc/sbc-general.xml";
                }
                if(type.getType().equals("MSR"))
                {
                    rezXml = "conf/module/msr/msr-general.xml";
                }
                break;
            case GET_MONITORING:
                if(type.getType().equals("SMG"))
                {
                    rezXml = "conf/module/smg/smg-monitoring.xml";
                }
                if(type.getType().equals("MSR"))
                {
                    rezXml = "conf/module/msr/msr-monitoring-fs.xml";
                }
                if(type.getType().equals("SBC"))
                {
                    rezXml = "conf/module/sbc/sbc-monitoring-fs.xml";
                }
                break;
            case GET_PHYSIC:
                if(type.getType().equals("SMG"))
                {
                    rezXml = "conf/module/smg/{ST}/smg-fans-pm.xml";
                }
                if(type.getType().equals("MSR"))
                {
                    rezXml = "conf/module/msr/temp-fans-pm.xml";
                }  
                if(type.getType().equals("SBC"))
                {
                    rezXml = "conf/module/sbc/temp-fans-pm.xml";
                }
                break;
            case GET_ETH_OCTETS_TABLE_ENTRY:
                if(type.getType().equals("SMG"))
                {
                    rezXml = "conf/module/smg/{ST}/smg-fans-pm.xml";
                }
                if(type.getType().equals("MSR"))
                {
                    rezXml = "conf/module/msr/temp-fans-pm.xml";
                }  
                if(type.getType().equals("SBC"))
                {
                    rezXml = "conf/module/sbc/temp-fans-pm.xml";
                }
                break;
        }
        return rezXml;
    }
}
