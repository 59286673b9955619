/*
 * Builds the server-side handler for TopGATE devices by registering, under action names, the
 * commanders for SNMP get, set and object reads plus the device-specific actions. Three SNMP
 * worker objects are created once and shared: each is wrapped in a TopGate adapter and a generic
 * commander, and the same three are passed to a single TopGateCommonHandler that serves every
 * TopGateAction registered here. The constructor also installs the object manager used for
 * discovery and registers a version parser for the TopGATE family. isHandleAction accepts three
 * system actions, and createNewObject supplies new TopGateObj instances.
 */
package org.cyberix.ems.web.server.command.topgate;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.topgate.TopGateObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.topgate.TopGateAction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateGet;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateGetObj;
import org.cyberix.ems.web.server.command.topgate.commander.SnmpTopGateSet;
import org.cyberix.ems.web.server.command.topgate.commander.TopGateSnmpGetHandler;
import org.cyberix.ems.web.server.command.topgate.commander.TopGateSnmpGetObjHandler;
import org.cyberix.ems.web.server.command.topgate.commander.TopGateSnmpSetHandler;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

public class ServerTopGateHandler extends ObjectHandler<ServerTopGateManager, SnmpTopGateGetObj> {

	/**
	 * Конструктор
	 * @throws org.cyberix.ems.web.common.exception.CyberixException если ошибка
	 */
	public ServerTopGateHandler() throws CyberixException {
		super("ServerTopGATE");
		LogWriter.snmp.debug("Start");

		// The manager maps discovered sysObjectID values to TopGATE subtypes.
		this.setObjectManager(new ServerTopGateManager());

		// This worker is kept in a local because the common handler below reuses the same
		// instance.
		final SnmpTopGateGet getHandler = new SnmpTopGateGet();
		final TopGateSnmpGetHandler snmpGetHandler = new TopGateSnmpGetHandler(getHandler);
		// Each chain runs worker, then TopGate adapter, then generic commander; the commander is
		// stored under the SnmpAction name string.
		SnmpGetWithXmlCommander snmpGetCommander = new SnmpGetWithXmlCommander(snmpGetHandler);
		this.putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetCommander);

		final SnmpTopGateSet setHandler = new SnmpTopGateSet();
		final TopGateSnmpSetHandler snmpSetHandler = new TopGateSnmpSetHandler(setHandler);
		SnmpSetCommander snmpSetCommander = new SnmpSetCommander(snmpSetHandler);
		this.putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

		// The object-reading worker is used twice: inside a commander and, below, as this
		// handler's SNMP handler via setSnmpHandler, matching the SnmpTopGateGetObj type
		// parameter.
		SnmpTopGateGetObj getObjHandler = new SnmpTopGateGetObj();
		final TopGateSnmpGetObjHandler snmpGetObjHandler = new TopGateSnmpGetObjHandler(getObjHandler);
		SnmpGetObjectCommander snmpGetObjCommander = new SnmpGetObjectCommander(snmpGetObjHandler);
		this.putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);

        this.setSnmpHandler(getObjHandler);

		// One shared instance serves every TopGateAction registered below; it gets the same get,
		// get-object and set workers as the SNMP commanders, so both routes act through the same
		// objects.
		final TopGateCommonHandler commonHandler = new TopGateCommonHandler(getHandler, getObjHandler, setHandler);

		// Each action's toString value is its registry key; an action left out of this list is not
		// registered by this constructor.
		this.putCommander(TopGateAction.SAVE_TO_FLASH.toString(), commonHandler);
		this.putCommander(TopGateAction.COMMIT_CHANGES.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_basicInfo.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_muxDate.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_muxDate.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_muxIP.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_muxIP.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_basicConfiguration.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_basicConfiguration.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_currentIP.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_muxManagement.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_muxManagement.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_muxRS.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_muxRS.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_eth_config.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_eth_config.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_e1_config.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_e1_config.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_eth_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.RESET_eth_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_e1_liu_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_e1_packet_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_e1_state_params.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_e1_time_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.RESET_e1_stats.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_e1_statistics.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_TDM_statistics.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_ADC_statistics.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_e1_config.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_TG6xx_e1_config.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_TDM_config.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_TG6xx_TDM_config.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_TG6xx_TDM_redundancy.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_TG6xx_TDM_redundancy.toString(), commonHandler);

		// The RSTP parameter and table actions are registered the same way, as get and set pairs.
		this.putCommander(TopGateAction.GET_muxRSTPparams.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_muxRSTPparams.toString(), commonHandler);
		this.putCommander(TopGateAction.GET_rstpTable_config.toString(), commonHandler);
		this.putCommander(TopGateAction.SET_rstpTable_config.toString(), commonHandler);

		// Registers the parser under the key "TopGATE" in the shared DeviceParserVersionPool
		// singleton as a side effect of construction.
		VersionParser versionParser = new CyberixCommonVersionParser();
		DeviceParserVersionPool.getInstance().addParser("TopGATE", versionParser);

		LogWriter.snmp.debug("Finish");
	}

	/**
	 * Returns true only when both arguments are non-null and the action is GET_GENERAL,
	 * TEST_DEVICE_AVAILABLE or SYNC; the SYNC action name with a null object gives false. The
	 * SnmpObj is only null-checked, never inspected.
	 */
	public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
		if(actionName != null && snmpObj != null) {
			if(actionName.equals("GET_GENERAL")) {
				return true;
			}
			else if(actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
				return true;
			}
			else if(actionName.equals(SystemAction.SYNC.toString())) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Returns a TopGateObj made with its no-argument constructor, without the subtype that
	 * discovery assigns in ServerTopGateManager.
	 */
	@Override
	public TreeObj createNewObject() throws CyberixException {
		return new TopGateObj();
	}
}
