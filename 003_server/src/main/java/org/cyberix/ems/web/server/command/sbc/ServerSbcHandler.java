/*
 * Builds the SBC command handler and registers which commander serves each action name. One
 * SnmpSbc instance is both the handler's SNMP handler and, inside an SbcSnmpHandler, the target of
 * the four generic SNMP commanders. VoIP actions share one VoipCommonCommander, channel monitoring
 * goes to SbcCommonCommander, and a version parser is registered under "SBC". isHandleAction
 * answers true only for a fixed list of action names, and createNewObject supplies blank SbcObj
 * instances.
 */
package org.cyberix.ems.web.server.command.sbc;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.sbc.SbcObj;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.module.voipCommon.commander.VoipCommonCommander;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * <code>ServerSbcHandler</code> - обработчик команд для SBC.
 */
public class ServerSbcHandler extends ObjectHandler<ServerSbcManager, SnmpSbc> {

    /**
     * Конструктор, создающий обработчик команд для SBC с именем ServerSbc и регистрирующий обработчики команд.
     *
     * @throws CyberixException
     */
    public ServerSbcHandler() throws CyberixException {

        // "ServerSbc" is the handler name passed to ObjectHandler.
        super("ServerSbc");

        LogWriter.snmp.debug("Start");

        setObjectManager(new ServerSbcManager());

        // The same SnmpSbc is set as the handler's SNMP handler and wrapped below, so both paths
        // share one instance. SbcCommonCommander creates a separate SnmpSbc of its own.
        SnmpSbc handler = new SnmpSbc();
        setSnmpHandler(handler);

        SbcSnmpHandler snmpHandler = new SbcSnmpHandler(handler);

        // One SbcSnmpHandler wrapper is shared by the get, get-with-XML, set and get-object
        // commanders.
        SnmpGetCommander snmpGetCommander = new SnmpGetCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET.toString(), snmpGetCommander);

        SnmpGetWithXmlCommander snmpGetXmlCommander = new SnmpGetWithXmlCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetXmlCommander);

        SnmpSetCommander snmpSetCommander = new SnmpSetCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

        SnmpGetObjectCommander snmpGetObjCommander = new SnmpGetObjectCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);

        // One VoipCommonCommander instance serves all seven VoIP action names registered below.
        VoipCommonCommander voipCommonCommander = new VoipCommonCommander();
        putCommander(VoipCommonAction.ADD_TRAPS.toString(), voipCommonCommander);
        putCommander(VoipCommonAction.DEL_TRAPS.toString(), voipCommonCommander);
        putCommander(VoipCommonAction.GET_TRAPS.toString(), voipCommonCommander);
        putCommander(VoipCommonAction.SET_TRAPS.toString(), voipCommonCommander);

        putCommander(VoipCommonAction.SAVE_TO_FLASH.toString(), voipCommonCommander);

        putCommander(VoipCommonAction.GET_GENERAL.toString(), voipCommonCommander);
        putCommander(VoipCommonAction.GET_MONITORING.toString(), voipCommonCommander);
        
        SbcCommonCommander sbcCommonCommander = new SbcCommonCommander();
        // The literal must match the action string that SbcCommonCommander compares against, or
        // requests are routed here but rejected there.
        putCommander("GET_CHANNEL_MONITORING", sbcCommonCommander);

        VersionParser versionParser = new CyberixCommonVersionParser();        
        // Registers the parser in the shared singleton pool under the key "SBC" each time a
        // handler is constructed.
        DeviceParserVersionPool.getInstance().addParser("SBC", versionParser);        
        

        LogWriter.snmp.debug("Finish");
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj obj) {
        // A null action name or device object always gives false.
        if (null == actionName || null == obj) {
            return false;
        }

        // Only these six action names return true; any other name falls through to false.
        if (actionName.equals("GET_GENERAL")) {
            return true;
        }
        if (actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SYNC.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_UPLOAD_CONFIG.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.GROUP_TARGET_TRAP_EMS_SERVE.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SYNC_ACTIVE_ALARMS.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Returns an SbcObj with no subtype set, unlike the objects ServerSbcManager creates from
        // a discovery OID.
        return new SbcObj();
    }
}
