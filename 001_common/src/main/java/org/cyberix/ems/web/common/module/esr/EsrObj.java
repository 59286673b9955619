/*
 * Describes an ESR router in the device tree and the roles it can play. Its BRAS and OTT roles
 * come from the SNMP parameters, while client and station mode are its own flags. VRRP state read
 * from the device decides whether a search may pick it. Init rules use the step lists and toApInfo
 * to match the router and then configure it. The adapter and protocol getters narrow the generic
 * configuration objects to their ESR interfaces.
 */
package org.cyberix.ems.web.common.module.esr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyberix.ems.web.common.adapter.IEsrAdapter;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.module.wireless.common.ap.IInitableObj;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.protocol.IEsrConfigurationProtocol;

/**
 * An ESR router. It is set up by init rules like an access point, can serve wireless tunnels
 * (station mode), can be a tunnel client, a BRAS or an OTT service provider, and can run in a VRRP
 * pair.
 */
public class EsrObj extends SnmpObj implements IInitableObj {
    private static final long serialVersionUID = 1L;

    /**
     * False by default: the router is not a tunnel client until set.
     */
    private boolean clientMode;
    /**
     * True by default, so a new ESR terminates access point tunnels unless it is switched off.
     */
    private boolean stationMode = true;
    /**
     * Null until an init rule has been applied.
     */
    private InitRuleKey lastInitRule;
    /**
     * Null until VRRP state has been read; isClusterFriend treats null and empty the same way.
     */
    private List<EsrVrrpStateInfo> vrrpInfo;

    public EsrObj() {
        // Every ESR is tagged "ESR" at construction.
        setType("ESR");
    }

    /** Server protocol of the ESR routers. */
    public static final String ESR_PROTOCOL_CLASS = "org.cyberix.ems.web.server.protocol.EsrConfigurationProtocol";

    @Override
    protected String getConfigurationProtocolClassName() {
        // The protocol is named by a string rather than a class reference, so renaming or moving
        // that class also needs ESR_PROTOCOL_CLASS changed.
        return ESR_PROTOCOL_CLASS;
    }

    /** The adapter of the ESR, or null when its protocol has no ESR adapter. */
    public IEsrAdapter getClientAdapter() {
        Object adapter = getConfigurationAdapter();
        // A null adapter also fails instanceof, so both a missing adapter and an adapter of
        // another kind give null.
        return adapter instanceof IEsrAdapter ? (IEsrAdapter) adapter : null;
    }

    /** The protocol that configures the ESR, or null when it is of another kind. */
    public IEsrConfigurationProtocol getEsrConfigurationProtocol() {
        Object protocol = getConfigurationProtocol();
        // Same narrowing as the adapter: a null protocol or one of another kind gives null.
        return protocol instanceof IEsrConfigurationProtocol ? (IEsrConfigurationProtocol) protocol : null;
    }

    /** Whether the ESR is a tunnel client (a remote router that connects to a central one). */
    public boolean isClientMode() {
        return clientMode;
    }

    public void setClientMode(boolean clientMode) {
        this.clientMode = clientMode;
    }

    /** Whether the ESR terminates the tunnels of access points. */
    public boolean isStationMode() {
        return stationMode;
    }

    public void setStationMode(boolean stationMode) {
        this.stationMode = stationMode;
    }

    public boolean isBrasService() {
        // With no SNMP parameters the router counts as not a BRAS.
        return getSnmpParams() != null && getSnmpParams().isBrasService();
    }

    public boolean isOttServiceProvider() {
        // Only the ServiceProvider mode counts; None, Client or missing parameters give false.
        return getSnmpParams() != null && getSnmpParams().getOttMode() == OttMod.ServiceProvider;
    }

    public InitRuleKey getLastInitRule() {
        return lastInitRule;
    }

    public void setLastInitRule(InitRuleKey lastInitRule) {
        this.lastInitRule = lastInitRule;
    }

    public List<EsrVrrpStateInfo> getVrrpInfo() {
        return vrrpInfo;
    }

    /** Keeps the VRRP state last read from the device. */
    public void setVrrpInfoByState(List<EsrVrrpStateInfo> vrrpInfo) {
        // Stores the list as given, so later changes to that list are seen here.
        this.vrrpInfo = vrrpInfo;
    }

    /**
     * Whether this ESR may be chosen by a search: within a VRRP pair only the master serves, so a
     * router whose VRRP state is known and shows no master is skipped. A radius search takes any
     * ESR.
     */
    public boolean isClusterFriend(SearchEsr mode) {
        // A radius search always accepts the router, and so does a router with no VRRP data. For
        // example, a list of "backup" and " MASTER " passes through isMaster and gives true, while
        // a list that holds only "backup" entries gives false.
        if (mode == SearchEsr.radius || vrrpInfo == null || vrrpInfo.isEmpty()) {
            return true;
        }
        for (EsrVrrpStateInfo info : vrrpInfo) {
            if (info.isMaster()) {
                return true;
            }
        }
        return false;
    }

    /** Steps of the first configuration by an init rule. */
    public ArrayList<InitStep> getAutoConfigSteps() {
        // A new mutable list is built on every call, so a caller can change it freely; firmware
        // comes first, then config, then tree-related config.
        return new ArrayList<>(Arrays.asList(InitStep.firmware, InitStep.config, InitStep.treeRelatedConfig));
    }

    /** Steps of a repeated configuration by an init rule. */
    public ArrayList<InitStep> getReInitSteps() {
        // Same as the first configuration but without the firmware step.
        return new ArrayList<>(Arrays.asList(InitStep.config, InitStep.treeRelatedConfig));
    }

    /** Steps that depend only on the place of the ESR in the tree. */
    public ArrayList<InitStep> getTreeRelatedConfigSteps() {
        return new ArrayList<>(Arrays.asList(InitStep.treeRelatedConfig));
    }

    /** The data by which init rules are searched. */
    public WIFIAPInfo toApInfo() {
        // Only IP and MAC are filled in; the other fields of the info object keep their defaults.
        WIFIAPInfo info = new WIFIAPInfo();
        info.setIp(getIpAddress());
        info.setMac(getMacAddress());
        return info;
    }

    @Override
    public boolean withPcrfTrapApexists() {
        // Always false for an ESR.
        return false;
    }
}
