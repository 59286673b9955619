package org.cyberix.ems.web.server.command.ssw;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.ssw.SswObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * SSW command handler.
 */
public class ServerSswHandler  extends ObjectHandler<ServerSswManager, SnmpAbstract>
{
    /**
     * Constructor.
     *
     * @throws CyberixException
     */
    public ServerSswHandler() throws CyberixException
    {
        super("ServerSsw");
        LogWriter.snmp.debug("Start");
        setObjectManager(new ServerSswManager());
        // The same SnmpAbstract instance is registered as this handler's SNMP handler and wrapped
        // by SswSnmpHandler, so both refer to one object; build it once, before the wrapper.
        // The SSW gives its version in sysDescr ("SSW 2.8.0.41", see SswVersionParser), read at sync.
        SnmpAbstract handler = new SnmpAbstract() {
            @Override
            public String getFirmwareRevision(SnmpObj snmpObj, org.apache.logging.log4j.Logger logger,
                    org.cyberix.ems.web.common.session.EmsSessionType session) throws CyberixException {
                return getScalar(snmpObj.getSnmpParams(), SYS_DESCR);
            }
        };
        setSnmpHandler(handler);
        SswSnmpHandler snmpHandler  = new SswSnmpHandler(handler);


/* snmp commander*/
        SnmpGetCommander     snmpGetCommander     = new SnmpGetCommander(snmpHandler);
        // All four SNMP commanders share the single SswSnmpHandler instance created above.
        putCommander(SnmpAction.SNMP_GET.toString(), snmpGetCommander);

        SnmpGetWithXmlCommander snmpGetXmlCommander = new SnmpGetWithXmlCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetXmlCommander);

        SnmpSetCommander snmpSetCommander = new SnmpSetCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

        SnmpGetObjectCommander snmpGetObjCommander = new SnmpGetObjectCommander(snmpHandler);
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);


        //EmsMonitoringCommonHandler
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        // One EmsMonitoringCommonHandler instance serves all three action names;
        // "GET_STORAGE_LIST" is a literal and must match the caller's action string exactly.
        putCommander("GET_STORAGE_LIST", emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_INFO.toString(), emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_LIST.toString(), emsMonitoringCommonHandler);
		
        // LinuxServer
		LinuxServerCommonCommander linuxServerCommonCommander = new LinuxServerCommonCommander();
        // The state and sensor actions are keyed by literal, case-sensitive strings and share one
        // commander instance.
        putCommander("GET_STATE_LIST", linuxServerCommonCommander);
        putCommander("GET_TempSensors", linuxServerCommonCommander);
        putCommander("GET_FanSensors", linuxServerCommonCommander);
        putCommander("GET_VoltSensors", linuxServerCommonCommander);
        putCommander("GET_MiscSensors", linuxServerCommonCommander);

        // Version Parser
        VersionParser versionParser = new SswVersionParser();
        // The pool is a process-wide singleton: registering under "SSW" exposes this parser to
        // every user of the pool, and each new handler calls addParser again with the same key.
        DeviceParserVersionPool dvpp = DeviceParserVersionPool.getInstance();
        dvpp.addParser("SSW", versionParser);
        LogWriter.snmp.debug("Finish");

    }


    /**
     * Returns a boolean value indicating if the handler is capable to process the specified action 
     * (direct method) or handle the snmp request caused by 'getXML', 'getObj' or 'set' action.<br>
     * If the method retuns true, the framework will invoke the other blocks implemented in snmpHandler.
     * 
     * @param actionName String the command code
     * @param obj SnmpObj  the snmp object of the tree node
     * 
     * @return boolean
     */
    @Override
    public boolean isHandleAction(String actionName, SnmpObj obj)
    {
        // A null action or object counts as not handled instead of raising an exception.
        if (actionName == null || obj == null) {return false;}

        // Only these three exact, case-sensitive names return true; every other action, including
        // the SNMP get and set ones, is rejected here.
        if(actionName.equals("GET_GENERAL")){return true;}
        if(actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())){return true;}
        if(actionName.equals(SystemAction.SYNC.toString())){return true;}

        return false;
    }



    /**
     * Creates server-dependent new object.
     *
     * @return TreeObj
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    @Override
    public TreeObj createNewObject() throws CyberixException
    {
        // A fresh SswObj on each call, so callers never share an instance.
        return new SswObj();
    }

}
