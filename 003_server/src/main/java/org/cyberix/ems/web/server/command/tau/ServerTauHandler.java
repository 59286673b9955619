/*
 * Sets up the server-side handling of TAU devices. The constructor installs the discovery manager
 * and builds SNMP get, set and get-object chains on one shared TauHandler. It registers those
 * chains and a common commander under action names with putCommander, and it adds a firmware
 * version parser to a shared pool. isHandleAction accepts a short fixed list of action names for
 * any non-null SNMP object. syncObject refreshes one device through its protocol handler, first
 * general data and then ports, and marks it synchronized only after both steps return.
 */
package org.cyberix.ems.web.server.command.tau;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.tau.TauAction;
import org.cyberix.ems.web.common.module.tau.TauObj;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauGet;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauGetObj;
import org.cyberix.ems.web.server.command.tau.commander.SnmpTauSet;
import org.cyberix.ems.web.server.command.tau.commander.TauSnmpGetHandler;
import org.cyberix.ems.web.server.command.tau.commander.TauSnmpGetObjHandler;
import org.cyberix.ems.web.server.command.tau.commander.TauSnmpSetHandler;
import org.cyberix.ems.web.server.command.tau.handler.TauHandler;
import org.cyberix.ems.web.server.module.voipCommon.commander.VoipCommonCommander;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * The type parameters match the manager installed and the SNMP handler class registered in the
 * constructor.
 */
public class ServerTauHandler extends ObjectHandler<ServerTauManager, SnmpTauGetObj> {
    public ServerTauHandler() throws CyberixException {
    	super("ServerTau");

        LogWriter.snmp.debug("Start");

        // Менеджер объектов
        setObjectManager(new ServerTauManager());

        // Хандлер TAU
        TauHandler handlerTau = new TauHandler();

		// COMMANDER для SNMP_GET
        SnmpTauGet snmpGet = new SnmpTauGet(handlerTau);
		// Each SNMP action is built in three layers: a TAU protocol object over the shared
		// TauHandler, a handler adapter around it, and a generic commander that is registered
		// under the action name.
		TauSnmpGetHandler tauSnmpGetHandler = new TauSnmpGetHandler(snmpGet);
		SnmpGetWithXmlCommander tauSnmpGetCommander = new SnmpGetWithXmlCommander(tauSnmpGetHandler);
		putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), tauSnmpGetCommander);

		// COMMANDER для SNMP_SET
		SnmpTauSet snmpSet = new SnmpTauSet(handlerTau);
		TauSnmpSetHandler tauSnmpSetHandler = new TauSnmpSetHandler(snmpSet);
		SnmpSetCommander snmpSetCommander = new SnmpSetCommander(tauSnmpSetHandler);
		// The set chain has the same three layers as the get chain above, and it uses the same
		// TauHandler instance.
		putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

		// COMMANDER для SNMP_GET_OBJ
        SnmpTauGetObj snmpGetObj = new SnmpTauGetObj(handlerTau);
		TauSnmpGetObjHandler tauSnmpGetObjHandler = new TauSnmpGetObjHandler(snmpGetObj);
		SnmpGetObjectCommander tauSnmpGetObjCommander = new SnmpGetObjectCommander(tauSnmpGetObjHandler);
		putCommander(SnmpAction.SNMP_GET_OBJ.toString(), tauSnmpGetObjCommander);
		// This instance serves the SNMP_GET_OBJ commander and is also installed as the SNMP
		// handler. syncObject casts the protocol handler it obtains to this class.
		setSnmpHandler(snmpGetObj);


		// КОММОН-COMMANDER
		TauCommonHandler tauCommander = new TauCommonHandler(snmpGet, snmpGetObj, snmpSet);
		// A single TauCommonHandler instance holds all three protocol objects and is registered
		// under every TAU action below, so the action name is what separates these calls once they
		// reach it.
		putCommander(TauAction.GET_DIAL_PLANS.toString(), tauCommander);
    	putCommander(TauAction.SET_DIAL_PLANS_ENTRY.toString(), tauCommander);
    	putCommander(TauAction.DELETE_DIAL_PLANS_ENTRY.toString(), tauCommander);

    	putCommander(TauAction.GET_SERIAL_GROUPS.toString(), tauCommander);
    	putCommander(TauAction.SET_SERIAL_GROUPS_ENTRY.toString(), tauCommander);
    	putCommander(TauAction.DELETE_SERIAL_GROUPS_ENTRY.toString(), tauCommander);

        putCommander(TauAction.SAVE_TO_FLASH.toString(), tauCommander);

        putCommander(TauAction.GET_REGEXP_DIAL.toString(), tauCommander);
        putCommander(TauAction.SET_REGEXP_DIAL.toString(), tauCommander);

        putCommander(TauAction.GET_DVO.toString(), tauCommander);
        putCommander(TauAction.SET_DVO.toString(), tauCommander);

        putCommander(TauAction.GET_PORTS_PROFILE.toString(), tauCommander);
        putCommander(TauAction.SET_PORTS_PROFILE.toString(), tauCommander);

        putCommander(TauAction.GET_SIP_PROFILE.toString(), tauCommander);
        putCommander(TauAction.SET_SIP_PROFILE.toString(), tauCommander);

        putCommander(TauAction.GET_SIP_PROCOMMON.toString(), tauCommander);
        putCommander(TauAction.SET_SIP_PROCOMMON.toString(), tauCommander);

        putCommander(TauAction.GET_SIPCODEC_PROFILE.toString(), tauCommander);
        putCommander(TauAction.SET_SIPCODEC_PROFILE.toString(), tauCommander);

        putCommander(TauAction.GET_TABLEDIAL_PROFILE.toString(), tauCommander);
        putCommander(TauAction.SET_TABLEDIAL_PROFILE.toString(), tauCommander);
        putCommander(TauAction.DELETE_TABLEDIAL_PROFILE.toString(), tauCommander);

        putCommander(TauAction.GET_REGEXPDIAL_PROFILE.toString(), tauCommander);
        putCommander(TauAction.SET_REGEXPDIAL_PROFILE.toString(), tauCommander);

        putCommander(TauAction.SET_PORT_CUSTOM2.toString(), tauCommander);
        putCommander(TauAction.GET_PORT_CUSTOM2.toString(), tauCommander);

        putCommander(TauAction.GET_snmp_cfg.toString(), tauCommander);
        putCommander(TauAction.SET_snmp_cfg.toString(), tauCommander);

        putCommander(TauAction.GET_network_cfg.toString(), tauCommander);
        putCommander(TauAction.SET_network_cfg.toString(), tauCommander);

		putCommander(TauAction.GET_FXO_GROUPS.toString(), tauCommander);
		putCommander(TauAction.SET_FXO_GROUPS_ENTRY.toString(), tauCommander);
		putCommander(TauAction.DELETE_FXO_GROUPS_ENTRY.toString(), tauCommander);

		// СТРАНИЦА General
        putCommander(TauAction.GET_GENERAL.toString(), tauCommander);

		// СТРАНИЦА Поля Voip General
        putCommander(TauAction.GET_voip_general_cfg.toString(), tauCommander);
        putCommander(TauAction.SET_voip_general_cfg.toString(), tauCommander);

		// СТРАНИЦА Поля Syslog Cfg
        putCommander(TauAction.GET_syslog_cfg.toString(), tauCommander);
        putCommander(TauAction.SET_syslog_cfg.toString(), tauCommander);


		// СТРАНИЦА Поля TCPIP Cfg
        putCommander(TauAction.GET_tcpip_cfg.toString(), tauCommander);
        putCommander(TauAction.SET_tcpip_cfg.toString(), tauCommander);


		// СТРАНИЦА Test ports
        putCommander("GET_TEST_PORTS", tauCommander);
        putCommander("RUN_TEST_PORT", tauCommander);

		// СТРАНИЦА Firewall
        putCommander("GET_Firewalltable", tauCommander);
        putCommander("ADD_Firewallentry", tauCommander);
		putCommander("EDIT_Firewallentry", tauCommander);
		putCommander("REMOVE_Firewallentry", tauCommander);
		putCommander("APPLY_Firewall", tauCommander);
		putCommander("CONFIRM_Firewall", tauCommander);

		// СТРАНИЦА монитор. SerialPortGroupMonit
        putCommander("GET_Monitorserialgroups", tauCommander);

		// СТРАНИЦА монитор. FXOPortGroupMonit
        putCommander("GET_Monitorfxogroups", tauCommander);

		// СТРАНИЦА монитор. MegacoPortsMonit
        putCommander("GET_Megacoportsmon", tauCommander);

		// СТРАНИЦА Call limit
		putCommander("GET_Calllimit", tauCommander);
		putCommander("ADD_Calllimit", tauCommander);
		putCommander("EDIT_Calllimit", tauCommander);
		putCommander("REMOVE_Calllimit", tauCommander);

		// СТРАНИЦА Distinctive ring
		putCommander("GET_Distinctivering", tauCommander);
		putCommander("EDIT_Distinctivering", tauCommander);

		// СТРАНИЦА Alarm status
		putCommander("GET_Profsipalertinf", tauCommander);
		putCommander("SET_Profsipalertinf", tauCommander);

		// СТРАНИЦА Status
		putCommander("SHOW_MONIT_NODE_VOIP_PORT", tauCommander);
		putCommander("RUN_TEST_NODE_VOIP_PORT", tauCommander);

		// СТРАНИЦА Прочее. UCD
		putCommander("GET_UCD", tauCommander);

		// СТРАНИЦА Прочее. Modifiers
		putCommander("GET_Modifiersentry", tauCommander);
		putCommander("SET_Modifiersentry", tauCommander);
		putCommander("ADD_Modifiersentry", tauCommander);
		putCommander("REMOVE_Modifiersentry", tauCommander);



		// Trap actions go to a separate VoipCommonCommander, which is built without the TAU
		// protocol objects.
		VoipCommonCommander voipCommonCommander = new VoipCommonCommander();
		putCommander(VoipCommonAction.ADD_TRAPS.toString(), voipCommonCommander);
		putCommander(VoipCommonAction.DEL_TRAPS.toString(), voipCommonCommander);
		putCommander(VoipCommonAction.GET_TRAPS.toString(), voipCommonCommander);
		putCommander(VoipCommonAction.SET_TRAPS.toString(), voipCommonCommander);


        // VERSION FIRMWARE
        VersionParser versionParser = new CyberixCommonVersionParser();
        // The parser is stored under the key "TAU" in a singleton pool, and addParser runs again
        // each time this handler is constructed.
        DeviceParserVersionPool.getInstance().addParser("TAU", versionParser);

        LogWriter.snmp.debug("Finish");
    }

    @Override
    public boolean isHandleAction( String actName, SnmpObj snmpObj) {
    	
        // A null action or a null object is never accepted.
        if(actName == null || snmpObj==null) return false;
        
    	// GET_GENERAL is also registered as a commander above. The five SystemAction names below
    	// have no registration in this constructor. Every other name returns false, including the
    	// TAU actions registered above, such as SET_DVO.
    	if(actName.equals("GET_GENERAL")) return true;
    	if(actName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) return true;
        if(actName.equals(SystemAction.SYNC_ACTIVE_ALARMS.toString())) return true;
        if(actName.equals(SystemAction.SET_UPLOAD_CONFIG.toString())) return true;
        if(actName.equals(SystemAction.SYNC.toString())) return true;
        if(actName.equals(SystemAction.GROUP_TARGET_TRAP_EMS_SERVE.toString())) return true;
        
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // No subtype is set here, unlike the object built by getObjectByDiscoveryOid in
        // ServerTauManager.
        return new TauObj();
    }

	@Override
	public TreeObj syncObject(TreeObj obj, User user, Logger logger, ProcessContext processContext) throws CyberixException {

        if(obj instanceof SnmpObj){

            SnmpObj snmpObj = (SnmpObj)obj;

            // If syncGeneral or syncPorts throws after this point, the setSync and setSyncDate
            // calls below are skipped for this call.
            clearSyncData(snmpObj);

            // Получим SnmpHandler
            SnmpTauGetObj handler = (SnmpTauGetObj)ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            // The cast runs before the null check. A handler of another class throws a
            // ClassCastException, while a missing handler gives a MessageException naming the
            // device and its full type.
            if(handler == null) throw new MessageException(new Object[]{"Can't get SnmpHandler for device '",obj.getName(),"' (",obj.getFullObjType(),")."});

            //  Генерим свойства
            handler.syncGeneral(snmpObj, logger, processContext);
            // General data is synced before ports, and both steps work on the same object. Only
            // the general step receives the process context.
            handler.syncPorts(obj, logger);

            // The flag and the date are set only when both sync steps have returned normally.
            snmpObj.setSync(true);
            snmpObj.setSyncDate(new Date());

        }else throw new MessageException(new Object[]{"Device '",obj.getName(),"' (",obj.getFullObjType(),") is not SNMP object"});

        // The object passed in is changed in place and returned; a non-SNMP object instead gets
        // the MessageException in the else branch.
        return obj;
	}
}
