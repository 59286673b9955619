/*
 * Builds the server side of the MXA module on top of ObjectHandler. The constructor creates one
 * SnmpMxaHandler and passes it to the parent and to every commander, then maps action names to
 * commanders with putCommander. isHandleAction accepts only a fixed set of four action names and
 * ignores the SNMP object. createNewObject returns a new, empty MxaObj.
 */
package org.cyberix.ems.web.server.module.mxa;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.mxa.MxaAction;
import org.cyberix.ems.web.common.module.mxa.MxaObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.mxa.MxaCommonHandler;
import org.cyberix.ems.web.server.command.mxa.ServerMxaManager;
import org.cyberix.ems.web.server.command.mxa.commander.MxaSnmpGetHandler;
import org.cyberix.ems.web.server.command.mxa.commander.MxaSnmpGetObjHandler;
import org.cyberix.ems.web.server.command.mxa.commander.MxaSnmpSetHandler;
import org.cyberix.ems.web.server.command.mxa.commander.SnmpMxaHandler;
import org.cyberix.ems.web.server.module.mxa.commander.MxaCommonCommander;
import org.cyberix.ems.web.server.module.mxa.commander.MxaGetPropsCommander;

/**
 * Класс ServerMxaHandler - реализует Commander-паттерн
 * и серверную часть модуля MXA.
 * Класс расширяет ObjectHandler и переопределяет
 * 	- метод isHandleAction - правила проверки обрабатываемости действий модулем.
 * 	- метод createNewObject - правила создания объекта дерева.
 */

public class ServerMxaHandler extends ObjectHandler<ServerMxaManager,SnmpMxaHandler>{
	
	
	/**
	 * Конструктор класса <code>ServerMxaHandler</code>
	 * @throws CyberixException
	 */
	public ServerMxaHandler() throws CyberixException{
		// "ServerMXA" is the name this handler passes to the parent constructor.
		super("ServerMXA");
		LogWriter.snmp.debug("Start");
		// The SNMP handler must exist first, because each get, set and common commander below is
		// built around this same instance.
		SnmpMxaHandler snmpHandler = new SnmpMxaHandler();
		super.setSnmpHandler(snmpHandler);
		super.setObjectManager(new ServerMxaManager());
		/* Обработчики SNMP-команд. */
		MxaSnmpGetHandler snmpGetHandler = new MxaSnmpGetHandler(snmpHandler);
		SnmpGetWithXmlCommander snmpGetCommander = 
			new SnmpGetWithXmlCommander(snmpGetHandler);
		// Keys are the enum names, so a SNMP_GET_WITH_XML action goes to the XML get commander,
		// which wraps the MXA-specific get handler.
		putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetCommander);
		MxaSnmpSetHandler snmpSetHandler = new MxaSnmpSetHandler(snmpHandler);
		SnmpSetCommander snmpSetCommander = 
			new SnmpSetCommander(snmpSetHandler);
		putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);
		MxaSnmpGetObjHandler snmpGetObjHandler = new MxaSnmpGetObjHandler(snmpHandler);
		SnmpGetObjectCommander snmpGetObjCommander = 
			new SnmpGetObjectCommander(snmpGetObjHandler);
		putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);
		/* Обработчик комманд Unicast-таблицы */
		MxaCommonHandler commonHandler = new MxaCommonHandler(snmpHandler);
		// One MxaCommonHandler instance is registered under four unicast-table and flash action
		// keys.
		putCommander(MxaAction.GET_UNICAST_TABLE.toString(), commonHandler);
		putCommander(MxaAction.SET_UNICAST_TABLE_ENTRY.toString(), commonHandler);
		putCommander(MxaAction.DELETE_UNICAST_TABLE_ENTRY.toString(), commonHandler);
		putCommander(MxaAction.SAVE_TO_FLASH.toString(), commonHandler);
		/* Обработчик команд настройки DSL-профилей и портов */
		MxaCommonCommander commonCommander = new MxaCommonCommander(snmpHandler);
		// These keys are plain strings rather than enum constants, so an incoming action name must
		// match them exactly, including case.
		putCommander("SET_DSL_PROFILE", commonCommander);
		putCommander("SET_DSL_PORT", commonCommander);
		/* Обработчик команд на получение информации */
		MxaGetPropsCommander getPropsCommander = new MxaGetPropsCommander(snmpHandler);
		// The four read actions all go to one shared MxaGetPropsCommander.
		putCommander("GET_GENERAL", getPropsCommander);
		putCommander("GET_PORT_INDEX_VALUES", getPropsCommander);
		putCommander("GET_DSL_PORT", getPropsCommander);
		putCommander("GET_DSL_PROFILE", getPropsCommander);
		LogWriter.snmp.debug("Finish");
	}
	
	/**
	 * Метод, определяющий по названию действия, обрабатывается ли оно модулем
	 */
	@Override
	public boolean isHandleAction(String objectName, SnmpObj snmpObj){
		boolean isHandle = false;
		// A null name returns false before any equals call is made.
		if(objectName==null) return isHandle;
		// Only SYNC_ACTIVE_ALARMS, GET_GENERAL, SET_UPLOAD_CONFIG and TEST_DEVICE_AVAILABLE return
		// true. For example, "GET_DSL_PORT" has a commander registered above, yet it returns false
		// here.
		if(objectName.equals(SystemAction.SYNC_ACTIVE_ALARMS.toString()))
			isHandle=true;
		else if(objectName.equals("GET_GENERAL"))
			isHandle = true;
		else if(objectName.equals(SystemAction.SET_UPLOAD_CONFIG.toString()))
			isHandle = true;
		else if(objectName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString()))
			isHandle = true;
		return isHandle;
	}
	
	/**
	 * Метод создания нового объекта MXA
	 * @throws CyberixException 
	 */
	@Override
	public TreeObj createNewObject() throws CyberixException{
		// Each call creates a separate MxaObj with its default state.
		MxaObj mxaObj = new MxaObj();
		return mxaObj;
	}
	
}
