/*
 * Answers SNMP get, get-object and set requests for an SSW node by turning the method name into an
 * SswAction constant and switching on it. Each entry point logs its arguments, parses the name,
 * runs the matching case and turns failures into CyberixException or SystemErrorException. Get
 * requests go to a per-instance SnmpLinuxServerCommonHandler or to the shared SnmpOMShandler
 * singleton, set requests to that singleton, and the get-object request has no case and always
 * throws.
 */
package org.cyberix.ems.web.server.command.ssw;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.ssw.SswAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.handler.SnmpLinuxServerCommonHandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 *  SnmpHandler for SSW entities
 */
@Deprecated
public class SswSnmpHandler implements ObjectSnmpHandler 
{
    private SnmpAbstract handler; 
    
    private SnmpLinuxServerCommonHandler linuxServerCommonHandler;


    /**
     * Constructor.
     *
     * @param handler SnmpAbstract
     */  
    public SswSnmpHandler(SnmpAbstract handler)
    {
        this.handler = handler;

       // Created for each handler instance and used only by the GET_GENERAL case.
       linuxServerCommonHandler  = new SnmpLinuxServerCommonHandler();
    }



    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName, SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException
    {  
        Map<String, PropItem> ret = null;
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);


        try
        {
            // Enum.valueOf throws IllegalArgumentException for a name that is no SswAction
            // constant, handled below, and NullPointerException for a null name, which lands in
            // the generic Exception clause.
            SswAction action = SswAction.valueOf(methodName);

            switch(action)
            {
                
                // Only GET_GENERAL and GET_PROBE_DEVICE are served here; ret stays null until one
                // of them assigns it, and every other constant fails in the default branch.
                case GET_GENERAL:
                    ret =  linuxServerCommonHandler.getSystemMib(snmpPars);
                    break;
                case GET_PROBE_DEVICE:
                    ret = SnmpOMShandler.getInstance().probeDevice(snmpPars);
                    break;

                default:
                    throw new CyberixException(null, Msg.getMessage("system.server.snmphandler.error.nosnmphandlerget", new Object[]{methodName}));
            }
        }
        catch(CyberixException ex)
        {
            // This clause comes before the generic one so the default-branch error and any
            // CyberixException from the delegates leave unchanged instead of being wrapped as a
            // system error.
            throw ex;
        }
        catch(IllegalArgumentException ei)
        {
            // The original exception is kept as the cause of the localized wrong-name message.
            throw new CyberixException(ei, new Object[]{Msg.getMessage("system.server.snmphandler.error.wrongsnmpgetname", new Object[]{methodName})});
        }
        catch(Exception e)
        {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{"Системная ошибка обработки SNMP (get) команды '", methodName, "' :\n", e});
        }

        LogWriter.snmp.debug("Finish");
        return ret;
    }


    /**
     * Has no supported action: every name that parses reaches the default branch, and one that
     * does not parse is reported with the IllegalArgumentException's text, so no value is ever
     * returned.
     */
    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException
    {  
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        if(container != null)
        {
            LogWriter.snmp.debug("container class name= ", container.getClass().getName());
            LogWriter.snmp.debug("container = ", container);
        }
        
        try
        {
            SswAction action = SswAction.valueOf(methodName);

            switch(action)
            {
                default:
                    throw new CyberixException(null, Msg.getMessage("system.server.snmphandler.error.nosnmphandler", new Object[]{methodName}));
            }
        }
        catch(IllegalArgumentException ei)
        {
            String message = ei.toString();
            throw new CyberixException(ei, new Object[]{"Ошибочное имя SNMP (get_obj) команды или формат контейнера '", methodName, "' :\n", message});
        }
        catch(Exception e)
        {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{"Системная ошибка обработки SNMP (get_obj) команды '", methodName, "' :\n", e});
        }
    }


    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj, Map<String, PropItem> container, Command command) throws CyberixException
    {
        // snmpObj must not be null: it is read before the try, so a null escapes as a plain
        // NullPointerException rather than one of the wrapped errors.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);


        try
        {
            SswAction action = SswAction.valueOf(methodName);

            switch(action)
            {
                case SYNC_ACTIVE_ALARMS:
                    // SYNC_ACTIVE_ALARMS is the only set action; it has the shared SnmpOMShandler
                    // start alarm sending for this device's SNMP parameters.
                    SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);
                    break;
                default:
                    throw new CyberixException(null, Msg.getMessage("system.server.snmphandler.error.nosnmphandlerset", new Object[]{methodName}));
            }
        }
        catch(CyberixException ex)
        {
            throw ex;
        }
        catch(IllegalArgumentException ei)
        {
            throw new CyberixException(ei, new Object[]{Msg.getMessage("system.server.snmphandler.error.wrongsnmpsetname", new Object[]{methodName})});
        }
        catch(Exception e)
        {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{"Системная ошибка обработки SNMP (set) команды '", methodName, "' :\n", e});
        }
    }
}
