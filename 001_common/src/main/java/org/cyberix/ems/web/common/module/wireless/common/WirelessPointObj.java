/*
 * Tree object for one access point, to be completed by subclasses. Clients are kept in a
 * concurrent map keyed by upper-cased MAC. VAP MACs go through WpUtils.wpFormatMac both when
 * stored and when looked up, so both sides share one format. The configuration protocol is chosen
 * by asking CCons.ELEMENTS_MANAGER whether the full type is a NETCONF one. A domain set here
 * overrides the node's domain, and the other fields are plain state behind the IUplinkLoad and
 * IInitableObj accessors.
 */
package org.cyberix.ems.web.common.module.wireless.common;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.module.wireless.common.ap.IInitableObj;
import org.cyberix.ems.web.common.module.wireless.common.ap.IUplinkLoad;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientInfo;
import org.cyberix.ems.web.common.module.wireless.common.statictic.WpSpeedIfaceInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of an access point: the associated Wi-Fi clients (by MAC), the virtual APs (by VAP
 * MAC), the interface config indexes, the cluster, time-sync and AirTune flags, an own domain and the uplink load.
 */
public abstract class WirelessPointObj extends SnmpObj implements CyberixApObj, IInitableObj, IUplinkLoad {
    private static final long serialVersionUID = 1L;

    /**
     * Final and concurrent: setClients clears and refills this map in place. ConcurrentHashMap
     * rejects null keys and values, which is why clients without a MAC are skipped.
     */
    private final Map<String, WIFIClientInfo> clientsMap = new ConcurrentHashMap<>();
    /**
     * Keys are formatted MACs and values are SSIDs. Being a ConcurrentHashMap, it makes
     * setVapMacMap throw NullPointerException for a null SSID.
     */
    private final Map<String, String> vapMacMap = new ConcurrentHashMap<>();
    /**
     * A TreeMap keeps keys sorted, but the setter may replace it with any map or with null.
     */
    private Map<String, Integer> apIfConfigIndexMap = new TreeMap<>();
    private boolean clusterConfig;
    private boolean syncTimeError;
    private boolean airtuneEnable;
    private String domain;
    /**
     * Transient, so it is not serialized and is null after deserialization until set again.
     */
    private transient WpSpeedIfaceInfo speedIfaceInfo;
    /**
     * A Long, so null means no value has been set.
     */
    private Long maxUplinkLoad;

    /**
     * True when the full type ("WEP-3ax") names an AP model managed over NETCONF.
     */
    public static boolean isNetconf(String fullType) {
        // Delegates to WpDevTypeInfo, while getConfigurationProtocolClassName asks
        // CCons.ELEMENTS_MANAGER instead.
        return WpDevTypeInfo.isNetconf(fullType);
    }

    /** Server protocol of the APs managed over NETCONF. */
    public static final String NETCONF_PROTOCOL_CLASS = "org.cyberix.ems.web.server.protocol.NetconfConfigurationProtocol";
    /** Server protocol of the APs managed over SNMP. */
    public static final String WIRELESS_PROTOCOL_CLASS = "org.cyberix.ems.web.server.protocol.WirelessConfigurationProtocol";

    /** NETCONF protocol for the NETCONF models (as the server handlers choose), SNMP otherwise. */
    @Override
    protected String getConfigurationProtocolClassName() {
        // The protocol is named by a fully qualified class name string, so each constant must
        // match the server class exactly.
        return CCons.ELEMENTS_MANAGER.isNetconfType(getFullObjType()) ? NETCONF_PROTOCOL_CLASS : WIRELESS_PROTOCOL_CLASS;
    }

    /**
     * Adapter of this AP: its configuration adapter, which for access points is a wireless one.
     */
    public IWirelessAdapter getWirelessAdapter() {
        // A configuration adapter that is not an IWirelessAdapter makes this cast throw
        // ClassCastException. A null adapter is returned as null.
        return (IWirelessAdapter) getConfigurationAdapter();
    }

    public int getClientSize() {
        return clientsMap.size();
    }

    public Collection<WIFIClientInfo> getClientsMapValues() {
        // A live view of the map: it reflects later setClients calls and can be iterated while the
        // map changes without ConcurrentModificationException.
        return clientsMap.values();
    }

    /**
     * Replaces the associated clients with the given ones, keyed by client MAC.
     */
    public void setClients(Collection<WIFIClientInfo> clients) {
        // The clear runs first, so null or empty input leaves no clients. Clear and refill are
        // separate steps, so a concurrent reader can see a partly filled map.
        clientsMap.clear();
        if (clients != null) {
            for (WIFIClientInfo client : clients) {
                if (client.getMac() != null) {
                    // Upper-casing makes "aa:bb" and "AA:BB" the same key. A later client with the
                    // same MAC replaces the earlier one.
                    clientsMap.put(client.getMac().toUpperCase(), client);
                }
            }
        }
    }

    /**
     * Replaces the virtual APs: VAP MAC to SSID.
     */
    public void setVapMacMap(Map<String, String> vaps) {
        vapMacMap.clear();
        if (vaps != null) {
            // MACs are stored in wpFormatMac form so that matchVapInfoByMac, which formats its
            // argument the same way, finds them.
            vaps.forEach((mac, ssid) -> vapMacMap.put(WpUtils.wpFormatMac(mac), ssid));
        }
    }

    /**
     * The SSID of the virtual AP that has this MAC, or null when no VAP of this AP has it.
     */
    public String matchVapInfoByMac(String mac) {
        // Null is answered before formatting, so wpFormatMac never receives null from here.
        if (mac == null) {
            return null;
        }
        return vapMacMap.get(WpUtils.wpFormatMac(mac));
    }

    public Map<String, Integer> getApIfConfigIndexMap() {
        return apIfConfigIndexMap;
    }

    public void setApIfConfigIndexMap(Map<String, Integer> apIfConfigIndexMap) {
        // Stores the given map itself, without copying it.
        this.apIfConfigIndexMap = apIfConfigIndexMap;
    }

    public boolean isClusterConfig() {
        return clusterConfig;
    }

    public void setClusterConfig(boolean clusterConfig) {
        this.clusterConfig = clusterConfig;
    }

    public boolean isSyncTimeError() {
        return syncTimeError;
    }

    public void setSyncTimeError(boolean syncTimeError) {
        this.syncTimeError = syncTimeError;
    }

    public boolean isAirtuneEnable() {
        return airtuneEnable;
    }

    public void setAirtuneEnable(boolean airtuneEnable) {
        this.airtuneEnable = airtuneEnable;
    }

    /**
     * Gives this AP a domain of its own (full name) instead of the one of its node.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getDomainAsStr() {
        // Setting the domain back to null makes this fall back to the parent's domain again.
        return domain != null ? domain : super.getDomainAsStr();
    }

    /** The PCRF is told about every initialized AP. */
    @Override
    public boolean withPcrfTrapApexists() {
        // Always true for every access point.
        return true;
    }

    @Override
    public WpSpeedIfaceInfo getSpeedIfaceInfo() {
        return speedIfaceInfo;
    }

    @Override
    public void setSpeedIfaceInfo(WpSpeedIfaceInfo speedIfaceInfo) {
        // The value is held only in memory, because the field is transient.
        this.speedIfaceInfo = speedIfaceInfo;
    }

    @Override
    public Long getMaxUplinkLoad() {
        return maxUplinkLoad;
    }

    @Override
    public void setMaxUplinkLoad(Long maxUplinkLoad) {
        this.maxUplinkLoad = maxUplinkLoad;
    }
}
