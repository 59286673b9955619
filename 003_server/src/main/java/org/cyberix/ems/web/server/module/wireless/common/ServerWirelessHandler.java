/*
 * Base command handler for wireless access points: the constructor wires one SnmpWireless instance
 * in as the SNMP handler and into the commanders, which are registered by action name, while
 * NETCONF device types are served by a WpNetconfHandler through getProtocolHandler and the shared
 * transport handler. autoConfig and autoReInit both go to startConfiguration, which publishes the
 * AP to APContainer, looks up an init rule and queues an asynchronous configuration process.
 * afterTunnelIpChanged queues a tunnel IP update process the same way, so no configuration work
 * runs in the caller's thread.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.InitKeyType;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.module.wireless.common.initAp.APContainer;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApAutoConfigProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApReInitProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApTreeRelatedConfProcess;
import org.cyberix.ems.web.server.module.wireless.common.initAp.ApUpdateTunnelIpProcess;
import org.cyberix.ems.web.server.module.wireless.shaper.ShaperCommander;
import org.cyberix.ems.web.server.module.wireless.wep.commander.GetWdsCommander;
import org.cyberix.ems.web.server.module.wireless.wep.commander.GetWdsRemoteAddressesCommander;
import org.cyberix.ems.web.server.module.wireless.wep.commander.SetWdsCommander;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Base handler of the wireless access points (WEP, WOP, WB, generic APs, WLC). The protocol
 * handler of an AP is the NETCONF handler for NETCONF device types and the SNMP handler
 * otherwise. It registers the SNMP get/set, wireless settings, shaper and WDS commanders, and
 * runs the automatic configuration of new APs by the init rules.
 */
public abstract class ServerWirelessHandler extends ObjectHandler<ServerWirelessManager, WpProtocolHandler> {

    /** Init key kinds by which an init rule is searched for an AP, in order of priority. */
    public static final List<InitKeyType> AUTO_CONF_KEYS =
            List.of(InitKeyType.MAC, InitKeyType.SERIAL, InitKeyType.IP, InitKeyType.LOCATION);

    /**
     * One NETCONF handler per handler instance, shared by the transport handler and
     * getProtocolHandler, so both send NETCONF types to the same object.
     */
    private final WpNetconfHandler netconfHandler = new WpNetconfHandler();

    public ServerWirelessHandler(String name) throws CyberixException {
        // The base class gets no protocol handler here; the SNMP handler and the object manager
        // are set right after, before any commander is registered.
        super(name, null);
        SnmpWireless snmpWireless = new SnmpWireless();
        setSnmpHandler(snmpWireless);
        setObjectManager(new ServerWirelessManager());

        // The generic get/set commanders go through the transport handler, which holds both the
        // SNMP and the NETCONF handler; the settings and WDS commanders below get only the SNMP
        // handler, and the shaper commander gets neither.
        WpTransportHandler transportHandler = new WpTransportHandler(snmpWireless, netconfHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), new SnmpGetWithXmlCommander(transportHandler));
        putCommander(SnmpAction.SNMP_SET.toString(), new SnmpSetCommander(transportHandler));
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), new SnmpGetObjectCommander(transportHandler));

        WpWirelessSettingsCommander settingsCommander = new WpWirelessSettingsCommander(snmpWireless);
        putCommander("GET_WIRELESS_SETTINGS", settingsCommander);
        putCommander("SET_WIRELESS_SETTINGS", settingsCommander);

        // One ShaperCommander instance is registered under all seven shaper and SSID link action
        // names.
        ShaperCommander shaperCommander = new ShaperCommander();
        putCommander("GET_SHAPER", shaperCommander);
        putCommander("GET_SHAPER_MERGED", shaperCommander);
        putCommander("SET_SHAPER", shaperCommander);
        putCommander("CLR_SHAPER", shaperCommander);
        putCommander("SET_AUTOCREATED_SHAPER", shaperCommander);
        putCommander("CLR_AUTOCREATED_SHAPER", shaperCommander);
        putCommander("GET_SSID_LINKS", shaperCommander);

        putCommander("GET_WDS", new GetWdsCommander(snmpWireless));
        putCommander("GET_WDS_REMOTE_ADDRESSES", new GetWdsRemoteAddressesCommander(snmpWireless));
        putCommander("SET_WDS", new SetWdsCommander(snmpWireless));
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // Only actions with a registered commander are handled; a null action or object is refused
        // before the lookup.
        return action != null && snmpObj != null && getCommander(action) != null;
    }

    /**
     * @return the NETCONF handler for NETCONF device types, the SNMP handler otherwise
     */
    @Override
    public ProtocolHandler getProtocolHandler(SnmpObj snmp) {
        // A null object gets the SNMP handler, like any object whose full type is not a NETCONF
        // type.
        if (snmp != null && CCons.ELEMENTS_MANAGER.isNetconfType(snmp.getFullObjType())) {
            return netconfHandler;
        }
        return getSnmpHandler();
    }

    @Override
    public void autoConfig(TreeObj treeObj, User user, String session, ProcessContext processContext, Logger slog)
            throws CyberixException {
        // A first configuration; autoReInit differs only by the reInit flag.
        startConfiguration(treeObj, user, session, processContext, slog, false);
    }

    @Override
    public void autoReInit(TreeObj treeObj, User user, String session, ProcessContext processContext, Logger slog)
            throws CyberixException {
        startConfiguration(treeObj, user, session, processContext, slog, true);
    }

    /**
     * Starts the configuration of a new (or re-initialized) AP: with the init rule found for the
     * AP the configuration steps of the rule, otherwise the tree related configuration only.
     */
    private void startConfiguration(TreeObj treeObj, User user, String session, ProcessContext processContext,
            Logger slog, boolean reInit) throws CyberixException {
        // Only WirelessPointObj instances are configured; anything else, null included, is logged
        // and ignored without an exception.
        if (!(treeObj instanceof WirelessPointObj wp)) {
            slog.error("WirelessPointObj not found: %s", treeObj);
            return;
        }
        // The AP info carries only the IP, MAC and object id of the point; it is published to
        // APContainer before the init rule search, which tries the keys of AUTO_CONF_KEYS.
        WIFIAPInfo apInfo = new WIFIAPInfo();
        apInfo.setIp(wp.getIpAddress());
        apInfo.setMac(wp.getMacAddress());
        apInfo.setUnique(wp.getId());
        APContainer.getInstance().publish(apInfo);
        CyberixPair<InitRuleKey, CyberixParams> params = InitRulesStorage.getInstance().searchInitRule(apInfo, AUTO_CONF_KEYS);
        String title = "'" + wp.getName() + "' (" + wp.getIpAddress() + ")";
        // Each process gets its own mutable ArrayList copy of the steps because List.of is
        // immutable; with a rule, every InitStep value is included.
        List<InitStep> steps = List.of(InitStep.values());
        // With a rule, its parameters (the second element of the pair) drive either a re-init or
        // an auto-config process, chosen by reInit; both carry the cause of the triggering
        // context.
        if (params != null) {
            if (reInit) {
                ApReInitProcess process = new ApReInitProcess(user, session, wp, params.getParam2(), new java.util.ArrayList<>(steps));
                process.setCause(processContext.getCause());
                AsyncProcessManager.getInstance().addProcess(process, 1);
            } else {
                ApAutoConfigProcess process = new ApAutoConfigProcess(user, session, wp, params.getParam2(), new java.util.ArrayList<>(steps));
                process.setCause(processContext.getCause());
                AsyncProcessManager.getInstance().addProcess(process, 1);
            }
        } else {
            // Without a rule only the tree related configuration step runs, under a label for init
            // or config according to reInit, and the title names the AP as 'name' (ip).
            slog.debug("Init rule not found for %s", title);
            ApTreeRelatedConfProcess process = new ApTreeRelatedConfProcess(user, session, wp,
                    reInit ? WpLanguageLabel.ApTreeRelatedInitProcess.getName() : WpLanguageLabel.ApTreeRelatedConfigProcess.getName(),
                    title, reInit, new java.util.ArrayList<>(List.of(InitStep.treeRelatedConfig)));
            process.setCause(processContext.getCause());
            AsyncProcessManager.getInstance().addProcess(process, 1);
        }
    }

    @Override
    public void afterTunnelIpChanged(TreeObj treeObj, String src, User user, String session, Logger slog)
            throws CyberixException {
        // Only SnmpObj instances get a tunnel IP update; anything else is logged and skipped.
        if (!(treeObj instanceof SnmpObj snmpObj)) {
            slog.error("SnmpObj not found: %s", treeObj);
            return;
        }
        ApUpdateTunnelIpProcess process = new ApUpdateTunnelIpProcess(user, session, snmpObj);
        // The source of the change is recorded as the launch reason of the process.
        process.addMsg(SystemLanguageLabel.LAUNCH_REASON.getNameFormat(src));
        AsyncProcessManager.getInstance().addProcess(process, 1);
    }
}
