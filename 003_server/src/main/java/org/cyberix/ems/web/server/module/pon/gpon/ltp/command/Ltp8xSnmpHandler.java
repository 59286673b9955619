/*
 * Dispatches SNMP requests for LTP devices by action name. Each of the three entry points resolves
 * the device's SnmpLtp protocol handler from the SnmpObj, turns methodName into a PonAction, and
 * forwards the call to the protocol handler, IfMibHandler or the SnmpOMShandler singleton. Object
 * reads return a single value, property reads return a map of PropItems, and set requests return
 * nothing but may queue a firmware update process. For the uplink port and main firmware actions,
 * the device subtype chooses between the LTP-16N, LTP-8N and generic code paths. All three methods
 * map failures the same way: CyberixException passes through unchanged, IllegalArgumentException
 * becomes a wrong-name error, and anything else is logged and wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.file.CyberixXMLtoTR069parser;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpAutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16.Ltp16AutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16.Ltp8AutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;
import org.cyberix.ems.web.server.snmp.system.IfIndexReplacerTool;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик LTP PON.
 */
@Deprecated
@SuppressWarnings("deprecation")
public class Ltp8xSnmpHandler implements ObjectSnmpHandler
{
//<editor-fold defaultstate="collapsed" desc="Private fields">
    private final IfMibHandler ifMibHandler = IfMibHandler.getInstance();
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="ObjectSnmpHandler">
    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, 
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) 
            throws CyberixException {
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        // The handler is cast to SnmpLtp, and the uplink-port branches below cast it further to
        // SnmpLtp16n or SnmpLtp8n. That second cast relies on the object returned here matching
        // the subtype test used in those branches.
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);        
        
        // Declared final so the compiler proves that every branch which does not throw assigns it
        // exactly once before the return.
        final Object result;
        try
        {
            // Enum.valueOf throws IllegalArgumentException for a name that is not a PonAction
            // constant. The catch below reports that as a wrong-command message rather than a
            // system error.
            final PonAction action = PonAction.valueOf(methodName);
            switch (action) {
                case GET_GLOBAL_CONFIG_LIST:
                    result = handler.getGlobalConfigList(snmpPars, EmsSessionType.GUI_USERS);                                                                                                                                                                                                               
                    // The fetched list is also stored in the shared TreeContainer under the device
                    // address, so the cache holds the same object that is returned here.
                    TreeContainer.getInstance().updateGPonOntConfigList(snmpPars.getAddress(), result);
                    break;
                case PPP_OE_SESSIONS:
                    result = handler.getPPPoESessions(snmpPars, container);                         
                    break;
                case GET_SFP_DATA_TABLE:
                    // The boolean is the only difference between the two SFP table actions: false
                    // here, true for the LTX variant.
                    result = handler.getSfpDataTable2(snmpPars, type, false);
                    break;
                case GET_SFP_DATA_TABLE_LTX:
                    result = handler.getSfpDataTable2(snmpPars, type, true);
                    break;
                // Any PonAction this method does not serve ends here with a no-handler error that
                // names methodName.
                default:
                    throw new CyberixException(null, Msg.getMessage(
                            "system.server.snmphandler.error.nosnmphandler", 
                            new Object[]{methodName}));                
            } 
        }
        catch (CyberixException ex) {
            // Rethrown as is, so messages built above and in the handlers are not wrapped again by
            // the generic catch below.
            throw ex;
        }
        catch (IllegalArgumentException ei)
        {
            // This catch also receives any IllegalArgumentException raised inside a handler call.
            // That exception is then reported with the same wrong-command message as an unknown
            // action name.
            throw new CyberixException(ei, new Object[]{Msg.getMessage(
                    "system.server.snmphandler.error.wronggetobjcmd",
                    new Object[]{methodName})});            
        }
        catch(Exception e) {
            LogWriter.snmp.error("err", e);
            // Any other exception is logged with its stack trace and wrapped, with the original
            // kept as the cause.
            throw new SystemErrorException(e, new Object[]{"System error '", 
                        methodName, "' :\n", e});
        }
        LogWriter.snmp.debug("Finish");
        return result;
    } 
    
    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName, 
            SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) 
            throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);        
        
        final Map<String, ? extends PropItem> result;
        try
        {
            final PonAction action = PonAction.valueOf(methodName);
            switch (action) {
                case GET_GENERAL:
                    result = handler.getGeneral(snmpPars, container, type);
                    break;
                case GET_PROBE_DEVICE:
                    // Device probing goes through the SnmpOMShandler singleton and does not use
                    // the protocol handler resolved above.
                    result = SnmpOMShandler.getInstance().probeDevice(snmpPars);                                                                                                                                                                                                               
                    break;
                case GET_CHANGE_COUNTERS:        
                    result = handler.getChangeCounters(snmpPars);
                    break;
                case GET_ONT_STATE:
                    String ponSerial;
                    int oltId;
                    PropItem buffer;
                    // Both container entries are preconditions. If SerialNumber or DeviceBaseId is
                    // missing, the request is aborted before the device is queried.
                    if ((buffer = container.get("SerialNumber")) == null) {
                        throw new CyberixException("Mac-address wasn't specified.");
                    } else ponSerial = buffer.getValue();
                    if ((buffer = container.get("DeviceBaseId")) == null) {
                        throw new CyberixException("OLT id wasn't specified.");
                    } else oltId = buffer.getValueAsInt();

                    // Device state is read first, and stored ONT data is then merged into this
                    // same map before it is grouped.
                    Map<String, PropItem> tmpResult = handler.getOntState(snmpPars, container);

                    // Stored data is merged only for a non-null serial and a positive OLT id. With
                    // DeviceBaseId 0, for example, the error is logged and the device-only state
                    // is still returned.
                    if (ponSerial != null && oltId > 0) {
                        OntStorage.AddOntInfoByPonMacIntoResultGPON(ponSerial, oltId, -1, tmpResult, LogWriter.db);
                    } else LogWriter.snmp.error(Msg.getMessage("system.server.snmphandler.noponserialoroltid"));

                    // The flat map is regrouped by fillByGroup, and that regrouped form is what
                    // the caller receives.
                    result = CyberixXMLtoTR069parser.fillByGroup(tmpResult);
                    break;
                case GET_UPLINK_PORT:
                    final String subtype  = type.getTypeSubtype();
                    // The order of the tests matters: a 16-type subtype is checked first, then an
                    // 8-type one, and any other subtype falls back to the standard interface MIB.
                    if (CommonPonTools.is16TypeDevice(subtype)) { 
                        result = ((SnmpLtp16n) handler).getInterfaceData(snmpPars, container); 
                    } else if (CommonPonTools.is8TypeDevice(subtype)) { 
                        result = ((SnmpLtp8n) handler).getInterfaceData(snmpPars, container);                         
                    } else {
                        // This runs on the caller's container before the interface read, so
                        // whatever the tool changes under UPLINK_PORT is seen by IfMibHandler and
                        // stays in the caller's map.
                        IfIndexReplacerTool.replaceIfIndex(subtype, container, "UPLINK_PORT", null);
                        result = ifMibHandler.getInterfaceData(snmpPars, container, "LTP");                    
                    }                    
                    break;
                case GET_UPLINK_PORTS_STATUS:        
                    // A fresh map is built instead of using the caller's container, so request
                    // parameters play no part here. The interface index list depends only on the
                    // subtype.
                    final Map<String, PropItem> work_container = new TreeMap<>();
                    IfIndexReplacerTool.fillIndexContainer(type.getTypeSubtype(), work_container, null, null);
                    result = ifMibHandler.getInterfacesOperStatus(snmpPars, work_container);
                    break;
                case GET_SFP_DATA:
                    result = handler.getSFPData(snmpPars);
                    break;
                case GET_ONT_MAC_TABLE:        
                    result = handler.getOntMacTable(snmpPars, container);                         
                    break;                    
                case GET_ONT_IGMP_TABLE:        
                    result = handler.getOntIGMPGroups(snmpPars, container);                         
                    break;     
                case GET_AUTO_UPDATE_FLAG:
                    result = handler.getAutoUpdateOntFlags(snmpPars);
                    break;
                default:
                    // Uses the property-read message key, which differs from the one used for
                    // object reads.
                    throw new CyberixException(null, Msg.getMessage(
                            "system.server.snmphandler.error.nosnmphandlerget", 
                            new Object[]{methodName}));                
            } 
        }
        catch (CyberixException ex) {
            throw ex;
        }
        catch (IllegalArgumentException ei)
        {
            // As in the object read, an IllegalArgumentException thrown by a handler also ends up
            // with the wrong-name message.
            throw new CyberixException(ei, new Object[]{Msg.getMessage(
                    "system.server.snmphandler.error.wrongsnmpgetname",
                    new Object[]{methodName})});            
        }
        catch(Exception e) {
            LogWriter.snmp.error("err", e);
            // Here the cause is added to the message as e.toString(), while the object read and
            // set paths pass the exception itself.
            throw new SystemErrorException(e, new Object[]{"System error '", 
                        methodName, "' :\n", e.toString()});
        }
        LogWriter.snmp.debug("Finish");
        return result;
    } 
    
    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName, 
            SnmpObj snmpObj, Map<String, PropItem> container, Command command) 
            throws CyberixException {
        
        // Set requests have no separate SnmpParams argument, so the parameters are taken from
        // snmpObj.
        final SnmpParams snmpPars = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("Start");
        // Passed as lambdas, so each message string is built only when the logger evaluates the
        // supplier.
        LogWriter.snmp.debug(() -> "type = " + type);
        LogWriter.snmp.debug(() -> "methodName = " + methodName);
        LogWriter.snmp.debug(() -> "snmpPars = " + snmpPars);
        LogWriter.snmp.debug(() -> "container = " + container);
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);               
        
        // Read once because both SET_UPLINK_PORT and UPDATE_MAIN_FW choose their code path from
        // the subtype.
        final String subtype = type.getTypeSubtype();
        try {
            final PonAction action = PonAction.valueOf(methodName);
            switch (action) {
                case SYNC_ACTIVE_ALARMS:                    
                    // Alarm synchronisation is handled by SnmpOMShandler, not by the LTP protocol
                    // handler.
                    SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);                                         
                    break;
                case SAVE_TO_FLASH:
                    handler.setSaveConfigToFlash(snmpPars);                                         
                    break;
                case RESTART_DEVICE:
                    handler.setRebootDevice(snmpPars, container);                                         
                    break;
                case SET_UPLINK_PORT:
                    // Uses the same subtype selection as GET_UPLINK_PORT, so a given subtype is
                    // read and written through the same handler path.
                    if (CommonPonTools.is16TypeDevice(subtype)) { 
                        ((SnmpLtp16n) handler).setInterfaceData(snmpPars, container); 
                    } else if (CommonPonTools.is8TypeDevice(subtype)) { 
                        ((SnmpLtp8n) handler).setInterfaceData(snmpPars, container);                         
                    } else {
                        // As in the read path, the caller's container passes through the index
                        // tool before IfMibHandler writes the interface data.
                        IfIndexReplacerTool.replaceIfIndex(type.getTypeSubtype(), container, "UPLINK_PORT", null);
                        ifMibHandler.setInterfaceData(snmpPars, container);                    
                    }                    
                    break;
                case RECONFIGURE_ONT:
                    handler.reconfigureOnt(snmpPars, container, EmsSessionType.GUI_USERS);
                    break;        
                case UPDATE_ONT_FW:                    
                    handler.setUpdateONT_FW(snmpPars, container);
                    break;
                case UPDATE_ALL_ONT_FW:                    
                    handler.setMassUpdateONTFirmware(snmpPars);
                    break;
                case UPDATE_CHIP_FW:
                    handler.setUpdateOLTFirmware(snmpPars);
                    break;
                case UPDATE_MAIN_FW:
                    // The command's function must be an SnmpFunction. It receives the SNMP
                    // parameters before the process is built, so the process and this request work
                    // on the same device parameters.
                    final SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();
                    snmpFunction.setSnmpParams(snmpPars);
                    final CyberixAsyncProcess<String, SnmpFunction> process;
                    if (CommonPonTools.is16TypeDevice(subtype)) {
                        // putIfAbsent keeps any IS_SWITCH_VERSION_NEED value the caller supplied
                        // and otherwise defaults it to true. The generic LTP process gets no such
                        // entry and is built with a true constructor flag instead.
                        snmpFunction.getContainer().putIfAbsent("IS_SWITCH_VERSION_NEED", new PropItem("IS_SWITCH_VERSION_NEED", true));
                        process = new Ltp16AutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), snmpFunction, handler);
                    } else if (CommonPonTools.is8TypeDevice(subtype)) {
                        snmpFunction.getContainer().putIfAbsent("IS_SWITCH_VERSION_NEED", new PropItem("IS_SWITCH_VERSION_NEED", true));
                        process = new Ltp8AutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), snmpFunction, handler);
                    } else {
                        process = new LtpAutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), snmpFunction, handler, true);
                    }
                    // Once the process is handed to AsyncProcessManager together with the value 4,
                    // the switch ends and this method does no further work on it.
                    AsyncProcessManager.getInstance().addProcess(process, 4);
                    break;
                case SET_UPLOAD_CONFIG:
                    handler.uploadConfig(snmpPars, container);
                    break;                
                case SET_DOWNLOAD_CONFIG:
                    // Download, apply and test differ only in the OmsConfigOperation passed to
                    // processConfig.
                    handler.processConfig(snmpPars, container, OmsConfigOperation.download);
                    break;     
                case SET_APPLY_CONFIG:
                    handler.processConfig(snmpPars, container, OmsConfigOperation.apply);
                    break;      
                case SET_TEST_OMS_TRAP:
                    handler.processConfig(snmpPars, container, OmsConfigOperation.test);
                    break;
                case REBOOT_ONT:
                    handler.setReloadOnt(snmpPars, container);
                    break;              
                case RESET_TO_DEFAULT_ONT:
                    handler.setOntFactorySettings(snmpPars, container);
                    break;   
                case REREAD_CONFIG:
                    handler.setRereadConfigFromFlash(snmpPars);
                    break;
                case RECONFIGURE_GPON_ALL_CHANNELS:
                    handler.setReconfigureOLT(snmpPars);
                    break;                                                                    
                case RECONFIGURE_PON_CHANNEL:                    
                    // Both channel actions always fail. Per-channel reconfiguration is reported as
                    // unsupported, and enabling a channel is rejected with a replacement message.
                    throw new CyberixException(Msg.getMessage("system.server.snmphandler.channelreconfnotsupport"));
                case SET_ENABLED_PON_CHANNEL:
                    throw new MessageException("SET_ENABLED_PON_CHANNEL was replaced");
                default:
                    // Error messages from set requests carry an "LTP: " prefix that the get
                    // methods do not add.
                    throw new CyberixException(null, new Object[]{"LTP: ", Msg.getMessage(
                                "system.server.snmphandler.error.nosnmphandlerset", 
                                new Object[]{methodName})});
            } 
        }
        catch (CyberixException ex) {
            throw ex;
        }
        catch (IllegalArgumentException ei){
            // Handler-raised IllegalArgumentExceptions are reported with this wrong-set-name
            // message too.
            throw new CyberixException(ei, new Object[]{"LTP: ", Msg.getMessage(
                    "system.server.snmphandler.error.wrongsnmpsetname",
                    new Object[]{methodName})});            
        }
        catch(Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, new Object[]{"System error '", 
                        methodName, "' :\n", e});
        }
        LogWriter.snmp.debug("Finish");
    } 
//</editor-fold>
    
}
