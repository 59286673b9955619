/*
 * Registers how the server handles ESR devices and carries out their lifecycle hooks. The
 * constructor builds one SnmpEsrHandler and sets it, along with a ServerEsrManager, on the
 * ObjectHandler base class. It then maps action names to commanders that receive that handler or a
 * wrapper around it. isHandleAction answers from a fixed list of action names. The autoConfig,
 * autoReInit and afterTunnelIpChanged hooks do no device work themselves: they pick an init rule
 * or a step list and queue an asynchronous process with AsyncProcessManager. syncObject loads the
 * device's interface description table into the object before calling the object's own sync.
 */
package org.cyberix.ems.web.server.module.esr;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.event.ActionListener;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.saveConfig.CyberixFileManagerSubscriberListener;
import org.cyberix.ems.web.server.async.process.saveConfig.SaveDeviceConfigProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.CyberixEsrVoipMibCommander;
import org.cyberix.ems.web.server.command.commander.IfMibCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.system.commander.GetGeneratedPasswordCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrBrasCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrCommonCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrFunctionSlotCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrGetTunnelsInformationCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrResetToFactoryDefaultsCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrTunnelDestructionCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrVrrpStateCommander;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApAutoConfigProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApReInitProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApTreeRelatedConfProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApUpdateTunnelIpProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.OttCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrSSIDIFsCommander;
import org.cyberix.ems.web.server.module.esr.command.EsrServicePoliciesCommander;

/**
 * Guice creates a single instance, so every caller of this handler shares the commander table
 * built in the constructor.
 */
@Singleton
public class ServerEsrHandler extends ObjectHandler<ServerEsrManager, SnmpEsrHandler> {

    /**
     * The SNMP handler is set on the base class and also passed directly to each commander that
     * needs it, so both work with the same instance.
     */
    @Inject
    public ServerEsrHandler(OttCommander ottCommander) throws CyberixException {
        super("ServerESR", null);
        final SnmpEsrHandler snmpHandler = new SnmpEsrHandler();

        setSnmpHandler(snmpHandler);

        setObjectManager(new ServerEsrManager());

        // The generic SNMP_GET_WITH_XML and SNMP_SET commanders take this ESR-specific wrapper
        // rather than the raw SnmpEsrHandler.
        final EsrObjectSnmpHandler esrObjectSnmpHandler = new EsrObjectSnmpHandler(snmpHandler);

        final SnmpGetWithXmlCommander snmpGetXmlCommander = new SnmpGetWithXmlCommander(esrObjectSnmpHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(),
                snmpGetXmlCommander);

        final SnmpSetCommander snmpSetCommander = new SnmpSetCommander(esrObjectSnmpHandler);
        putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);

        // One EsrCommonCommander instance serves general info, config upload and download, the
        // firmware actions, the CPU list, the test trap, and apply and confirm. It is built around
        // the shared SnmpEsrHandler.
        final EsrCommonCommander commonCommander = new EsrCommonCommander(snmpHandler);
        putCommander("GET_GENERAL", commonCommander);

        putCommander("SET_UPLOAD_CONFIG", commonCommander);

        // для получения и установки доступных версий firmware
        putCommander("GET_FIRMWARE_LIST", commonCommander);
        // для установки выбранной версии firmware
        putCommander("UPDATE_MAIN_FW", commonCommander);
        putCommander("UPDATE_MAIN_FW_AUTO", commonCommander);
        putCommander("SET_ACTIVE_FIRMWARE", commonCommander);
        putCommander("GET_CPU_LIST", commonCommander);

        // Created ahead of its first registration. It serves the uplink VoIP port set, save to
        // flash, commit-and-confirm and both autocommit actions.
        final EsrFunctionSlotCommander esrFunctionSlotCommander = new EsrFunctionSlotCommander(snmpHandler);
        putCommander("SET_DOWNLOAD_CONFIG", commonCommander);
        // GET_TUNNELS_STATUS and GET_TUNNEL_IP each get their own
        // EsrGetTunnelsInformationCommander instance, and both instances use the shared SNMP
        // handler.
        putCommander("GET_TUNNELS_STATUS", new EsrGetTunnelsInformationCommander(snmpHandler));
        putCommander("GET_TUNNEL_IP", new EsrGetTunnelsInformationCommander(snmpHandler));
        putCommander("GET_IF_MIB", new IfMibCommander(snmpHandler));
        putCommander("GET_UPLINK_ESR_VOIP_PORT", new CyberixEsrVoipMibCommander(snmpHandler));

        putCommander("SET_UPLINK_ESR_VOIP_PORT", esrFunctionSlotCommander);
        putCommander("SAVE_TO_FLASH", esrFunctionSlotCommander);
        putCommander("SET_TEST_OMS_TRAP", commonCommander);
        putCommander("SET_APPLY_CONFIG", commonCommander);
        putCommander("SET_CONFIRM_CONFIG", commonCommander);
        putCommander("SET_COMMIT_AND_CONFIRM_CONFIG", esrFunctionSlotCommander);
        putCommander(SystemAction.AUTOCOMMIT_ALL, esrFunctionSlotCommander);
        putCommander(SystemAction.AUTOCOMMIT_IF_NEEDED, esrFunctionSlotCommander);
        // This commander is given a newly constructed SnmpEsrHandler, a separate instance from the
        // one set on the base class.
        putCommander("RESET_TO_FACTORY_DEFAULTS_ESR", new EsrResetToFactoryDefaultsCommander(new SnmpEsrHandler()));
        // The VRRP, tunnel-destruction and BRAS commanders take no SNMP handler when constructed.
        putCommander("GET_VRRP_STATE", new EsrVrrpStateCommander());
        // One instance serves both the single-client tunnel action and the destroy-all tunnel
        // action.
        final EsrTunnelDestructionCommander tunnelDestructionCommander = new EsrTunnelDestructionCommander();
        putCommander("DESTROY_CLIENT_ESR_TUNNEL", tunnelDestructionCommander);
        putCommander("DESTROY_ALL_ESR_TUNNELS", tunnelDestructionCommander);
        putCommander("GET_BRAS_SERVICES", new EsrBrasCommander());

        // The OTT stations are kept by the external OTT service, which the server has no client
        // for: the OTT station actions are not registered.
        putCommander(WpAction.GET_GENERATED_PASSWORD, new GetGeneratedPasswordCommander());
        // The SSID-to-interface mapping commander and the service-policy commander each use one
        // instance for their get, add, edit and delete actions.
        EsrSSIDIFsCommander ssidIfsCommander = new EsrSSIDIFsCommander();
        putCommander("GET_SSID_IF_MAPPING", ssidIfsCommander);
        putCommander("ADD_SSID_IF_MAPPING", ssidIfsCommander);
        putCommander("EDIT_SSID_IF_MAPPING", ssidIfsCommander);
        putCommander("DEL_SSID_IF_MAPPING", ssidIfsCommander);
        EsrServicePoliciesCommander servicePoliciesCommander = new EsrServicePoliciesCommander();
        putCommander("GET_SERVICE_POLICIES", servicePoliciesCommander);
        putCommander("ADD_SERVICE_POLICY", servicePoliciesCommander);
        putCommander("EDIT_SERVICE_POLICY", servicePoliciesCommander);
        putCommander("DEL_SERVICE_POLICY", servicePoliciesCommander);

    }

    /**
     * Answers from a fixed set of action names and does not consult the commander table built in
     * the constructor. Any name not listed, including an unknown one, yields false.
     */
    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        // A null name is rejected first; without this, the actionName.equals calls below would
        // throw NullPointerException.
        if (actionName == null) {
            return false;
        }

        // Comparisons are exact and case-sensitive. GET_GENERAL is compared as a literal, and the
        // other names through the toString of SystemAction constants.
        if (actionName.equals("GET_GENERAL")) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_UPLOAD_CONFIG.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_DOWNLOAD_CONFIG.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SAVE_TO_FLASH.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_TEST_OMS_TRAP.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SYNC.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.GET_FW_VERSIONS.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.UPDATE_MAIN_FW_AUTO.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_APPLY_CONFIG.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.SET_CONFIRM_CONFIG.toString())) {
            return true;
        }
        // This answer depends on the object: only an EsrObj in client mode qualifies, so a null
        // snmpObj or any other SnmpObj type gets false. Here the constant is compared through
        // name() rather than toString().
        if (WpAction.CREATE_DATA_TUNNEL.name().equals(actionName)) {
            if (snmpObj instanceof EsrObj esr) {
                return esr.isClientMode();
            }
            return false;
        }
        return false;
    }

    /**
     * Returns a new EsrObj on each call.
     */
    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new EsrObj();
    }

    /**
     * Chooses and queues auto-configuration for an ESR. The device is described as a WIFIAPInfo
     * whose location is set to the object's domain string, and init rules are searched with the
     * AUTO_CONF_KEYS constant of ServerWirelessHandler. A matching rule that differs from the last
     * one applied starts ApAutoConfigProcess with the object's auto-config steps. With no match,
     * ApTreeRelatedConfProcess is started under the auto-config title with its flag false.
     */
    @Override public void autoConfig(TreeObj treeObj, User user, String session,
            ProcessContext processContext, final Logger slog) throws CyberixException {
        // The pattern match checks the type and binds esr in one step. A null treeObj also fails
        // the test, so it is only logged.
        if (!(treeObj instanceof final EsrObj esr)) {
            slog.error("EsrObj not found");
            return;
        }
        final WIFIAPInfo apInfo = esr.toApInfo();
        final String domain = DomainUtils.getDomainStringForObj(esr);
        // The location is set before the rule search, so the search sees the object's domain as
        // the device location.
        apInfo.setLocation(domain);
        final CyberixPair<InitRuleKey, CyberixParams> params =
                InitRulesStorage.getInstance().searchInitRule(apInfo, ServerWirelessHandler.AUTO_CONF_KEYS);
        if (params != null) {
            // Skips a repeat: if the found rule key equals the one recorded last, the object was
            // just initialised with that rule. Nothing is queued and the record is cleared, so the
            // next call with the same rule will queue a process.
            if (esr.getLastInitRule() != null && esr.getLastInitRule().equals(params.getParam1())) {
                slog.debug(() -> "Device " + apInfo + " was inited just now with the same rule "
                        + params.getParam1());
                esr.setLastInitRule(null);
            } else {
                final ApAutoConfigProcess process =
                        new ApAutoConfigProcess(user, session, esr, params.getParam2(),
                                esr.getAutoConfigSteps());
                // The process takes the cause from the caller's context before it is queued.
                process.setCause(processContext.getCause());
                AsyncProcessManager.getInstance().addProcess(process, 1);
            }
        } else {
            slog.debug(() -> "Init rule not found for " + apInfo);
            final ApTreeRelatedConfProcess process =
                    new ApTreeRelatedConfProcess(user, session, esr,
                            WpLanguageLabel.ApTreeRelatedConfigProcess.getName(),
                            "'" + esr.getName() + "' (" + esr.getIpAddress() + ")", false,
                            esr.getTreeRelatedConfigSteps());
            process.setCause(processContext.getCause());
            AsyncProcessManager.getInstance().addProcess(process, 1);
        }
    }

    /**
     * Uses the same rule lookup and repeat check as autoConfig. The differences: a matching rule
     * queues ApReInitProcess with the object's re-init steps, and the no-rule path uses the init
     * title and passes true to ApTreeRelatedConfProcess.
     */
    @Override
    public void autoReInit(TreeObj treeObj, User user, String session,
            ProcessContext processContext, final Logger slog) throws CyberixException {
        if (!(treeObj instanceof EsrObj esr)) {
            slog.error("EsrObj not found");
            return;
        }
        final WIFIAPInfo apInfo = esr.toApInfo();
        final String domain = DomainUtils.getDomainStringForObj(esr);
        apInfo.setLocation(domain);
        final CyberixPair<InitRuleKey, CyberixParams> params =
                InitRulesStorage.getInstance().searchInitRule(apInfo, ServerWirelessHandler.AUTO_CONF_KEYS);
        if (params != null) {
            if (esr.getLastInitRule() != null && esr.getLastInitRule().equals(params.getParam1())) {
                slog.debug(() -> "Device " + apInfo + " was inited just now with the same rule "
                        + params.getParam1());
                esr.setLastInitRule(null);
            } else {
                final ApReInitProcess process =
                        new ApReInitProcess(user, session, esr, params.getParam2(),
                                esr.getReInitSteps());
                process.setCause(processContext.getCause());
                AsyncProcessManager.getInstance().addProcess(process, 1);
            }
        } else {
            slog.debug(() -> "Init rule not found for " + apInfo);
            final ApTreeRelatedConfProcess process =
                    new ApTreeRelatedConfProcess(user, session, esr,
                            WpLanguageLabel.ApTreeRelatedInitProcess.getName(),
                            "'" + esr.getName() + "' (" + esr.getIpAddress() + ")", true,
                            esr.getTreeRelatedConfigSteps());
            process.setCause(processContext.getCause());
            AsyncProcessManager.getInstance().addProcess(process, 1);
        }
    }

    /**
     * Queues ApUpdateTunnelIpProcess for the ESR and records why it was launched: src is formatted
     * into the LAUNCH_REASON label and added to the process as a message before it is queued.
     * Objects that are not an EsrObj are logged and skipped.
     */
    @Override
    public void afterTunnelIpChanged(final TreeObj treeObj, final String src, final User user,
            final String session, final Logger slog) throws CyberixException {
        if (!(treeObj instanceof final EsrObj wp)) {
            slog.error("EsrObj not found");
            return;
        }

        final ApUpdateTunnelIpProcess process =
                new ApUpdateTunnelIpProcess(user, session, wp);
        process.addMsg(SystemLanguageLabel.LAUNCH_REASON.getNameFormat(src));
        AsyncProcessManager.getInstance().addProcess(process, 1);
    }

    /**
     * Each call returns a new listener bound to the given save process and device IP; nothing is
     * cached here.
     */
    @Override
    public ActionListener getSendDeviceConfigActionListener(SaveDeviceConfigProcess process,
            String deviceIp) {
        return new CyberixFileManagerSubscriberListener(process, deviceIp);
    }

    /**
     * Synchronises the object from the device and returns the same instance. Objects without an IP
     * address are marked unsynchronised, with no sync date, and returned without contacting
     * anything. Otherwise canBeSynchronized decides the outcome. If it is ok and true, the
     * interface descriptions are loaded and then sync runs. If it is ok and false, the object is
     * returned unchanged. An error result is thrown into the handlers below.
     */
    @Override
    public TreeObj syncObject(final TreeObj treeObj, final User user, Logger slog,
            final ProcessContext processContext) throws CyberixException {
        LogWriter.l.debug("ESR Sync Start. treeObj = %s", treeObj.getName());
        // Clearing the sync date as well as the flag leaves no old timestamp on an object that
        // cannot be polled.
        if (CommonTreeObjTools.isNotIpAddress(treeObj)) {
            treeObj.setSync(false);
            treeObj.setSyncDate(null);
            return treeObj;
        }

        try {
            final var canBeSynchronized = treeObj.canBeSynchronized(processContext);
            if (canBeSynchronized.isOk() && canBeSynchronized.unwrap()) {
                // Interfaces by index: GET_TUNNEL_IP finds the tunnel interface by its description.
                SnmpObj esr = (SnmpObj) treeObj;
                // Each entry maps the item's number to its trimmed name; for example, number 7
                // with " tunnel 1 " is stored as "tunnel 1". A repeated number keeps the last name
                // read. The map is stored on the object before sync runs.
                java.util.Map<Integer, String> ifDescr = new java.util.HashMap<>();
                for (org.cyberix.ems.web.common.SimpleNameNumber i : org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler
                        .getInstance().getIfDescrList(esr.getSnmpParams(), LogWriter.l)) {
                    ifDescr.put(i.getNumber(), i.getName().trim());
                }
                esr.setIfMibDescrMap(ifDescr);
                treeObj.sync(processContext);
            } else if (canBeSynchronized.isErr()) {
                // The error is thrown as it is. A CyberixException reaches the first catch and is
                // rethrown; any other exception type is wrapped by the second catch.
                throw canBeSynchronized.getErr();
            }
        } catch (CyberixException ex) {
            // CyberixExceptions propagate unchanged and are logged only when checkError says so. Any
            // other exception is logged and wrapped in SystemErrorException.
            if (CyberixException.checkError(ex)) {
                LogWriter.l.error("Error", ex);
            }

            throw ex;
        } catch (Exception e) {
            LogWriter.l.error("System Error", e);
            // The wrapper message appends the original exception's toString; for example, an
            // IllegalStateException with message "boom" becomes "Sync error:
            // java.lang.IllegalStateException: boom". This catch also covers runtime exceptions
            // thrown during sync.
            throw new SystemErrorException(e, "Sync error: " + e);
        }

        return treeObj;
    }

}
