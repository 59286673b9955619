/*
 * Sets up command handling for MXL2E devices. The constructor registers a ServerMxl2eManager for
 * discovery and one SNMP_GET_WITH_XML commander. It then registers a single Mxl2eCommonHandler
 * under each Mxl2eAction name listed below, and all of these share one SnmpMxl2eGet instance.
 * isHandleAction answers on its own for two more action names, and createNewObject supplies new
 * Mxl2EObj instances.
 */
package org.cyberix.ems.web.server.command.mxl2e;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.mxl2e.Mxl2EObj;
import org.cyberix.ems.web.common.module.mxl2e.Mxl2eAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.mxl2e.commander.Mxl2eSnmpGetHandler;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eGet;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eGetObj;
import org.cyberix.ems.web.server.command.mxl2e.commander.SnmpMxl2eSet;

/**
 * Обработчик команд для устройств MXL2E
 */
public class ServerMxl2eHandler extends ObjectHandler<ServerMxl2eManager, SnmpMxl2eGetObj> {

    /**
     * Конструктор
     * @throws CyberixException 
     */
    public ServerMxl2eHandler() throws CyberixException {
        super("ServerMxl2e");
        LogWriter.snmp.debug("Start");

        //ObjectManager
        setObjectManager(new ServerMxl2eManager());
        // One SnmpMxl2eGet is created and given to both the XML commander and the common handler.
        // Both GET paths therefore use the same instance and any state it holds.
        SnmpMxl2eGet getHandler = new SnmpMxl2eGet();

        //-------------------------- SNMP_GET_WITH_XML -------------------------------------
        Mxl2eSnmpGetHandler snmpGetHandler = new Mxl2eSnmpGetHandler(getHandler);
        SnmpGetWithXmlCommander snmpGetCommander = new SnmpGetWithXmlCommander(snmpGetHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(),  snmpGetCommander);

        SnmpMxl2eSet setHandler = new SnmpMxl2eSet();
        SnmpMxl2eGetObj getObjHandler = new SnmpMxl2eGetObj();
        // The object-level GET helper is registered here and also passed into the common handler.
        // Its type matches the second type parameter of ObjectHandler declared on this class.
        setSnmpHandler(getObjHandler);
        
        //Инициализация команды обработки текущей команды
        Mxl2eCommonHandler commonHandler = new Mxl2eCommonHandler(getHandler, getObjHandler, setHandler);
        
        // Each name registered here must have a case in Mxl2eCommonHandler.handle. A name
        // registered without a case reaches that switch's default and throws CyberixException. All
        // entries point to the same commonHandler instance.
        putCommander(Mxl2eAction.SAVE_TO_FLASH.toString(), commonHandler);
        putCommander(Mxl2eAction.COMMIT_CHANGES.toString(), commonHandler);

        //GET-ы и SET-ы
        putCommander(Mxl2eAction.GET_monitoringGeneral.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_spanDevices.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_spanTLM.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_devDP.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_pmeSystemSide.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_pmeLineSide.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_devSwitch.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_devDSL.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_devDSL.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_setDP.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_setDP.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_settingsGeneral.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_settingsGeneral.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_mvlPortSet.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_mvlPortSet.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_mvlVlan.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_mvlVlan.toString(), commonHandler);
        putCommander(Mxl2eAction.GET_mvlPriority.toString(), commonHandler);
        putCommander(Mxl2eAction.SET_mvlPriority.toString(), commonHandler);

        LogWriter.snmp.debug("Finish");
    } //from ServerMxl2eHandler()


    //---------------------------------------------------------------------------------------------
    @Override
    public boolean isHandleAction(String action, SnmpObj obj) {
        // Both arguments must be non-null, or the result is false. Only "GET_GENERAL" and the
        // TEST_DEVICE_AVAILABLE name return true, and the device object is checked for nothing
        // beyond null.
        if ((action != null) && (obj != null)) {
            if (action.equals("GET_GENERAL")) {
                return true;
            }
            if (action.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    } //from isHandleAction

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Each call returns a new Mxl2EObj, and no fields are set on it here.
        return new Mxl2EObj();
    }
} //from ServerMxl2eHandler
