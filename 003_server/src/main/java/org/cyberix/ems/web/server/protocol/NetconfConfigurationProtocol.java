/*
 * Talks to devices over NETCONF. It keeps a NetconfAdapter for the host object and reads or acts
 * on the device through the static Netconf get and rpc calls. Reads send a subtree filter element
 * and then search the answer breadth-first for a named leaf. RPCs send a single element with no
 * children. Every device call first requires a host object, and the call fails with
 * CyberixException when none has been set.
 */
package org.cyberix.ems.web.server.protocol;

import java.util.ArrayDeque;
import java.util.Deque;

import com.tailf.jnc.Element;
import com.tailf.jnc.NodeSet;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.adapter.NetconfAdapter;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;
import org.cyberix.ems.web.server.module.wireless.common.WpNetconfHandler;
import org.cyberix.ems.web.server.tools.ServerTools;

/**
 * Configuration protocol of the devices managed over NETCONF. Its adapter is a
 * {@link NetconfAdapter} of the host device, created when the device is set.
 */
public class NetconfConfigurationProtocol extends BaseConfigurationProtocol {

    /** Namespace of the ietf-system model (RFC 7317). */
    private static final String IETF_SYSTEM_NS = WpNetconfHandler.IETF_SYSTEM_NS;
    /** Namespace of the ietf-factory-default model (RFC 8808). */
    private static final String IETF_FACTORY_DEFAULT_NS = "urn:ietf:params:xml:ns:yang:ietf-factory-default";

    @Override
    public void updateDeviceInformation(SnmpObj snmpObj) {
        // Compared before the super call, which may replace hostObject.
        boolean changed = hostObject != snmpObj;
        super.updateDeviceInformation(snmpObj);
        // The adapter is replaced on a host change or when a non-NETCONF adapter was installed; a
        // null host clears it.
        if (changed || !(configurationAdapter instanceof NetconfAdapter)) {
            configurationAdapter = snmpObj == null ? null : new NetconfAdapter(snmpObj);
        }
    }

    @Override
    public void setConfigurationAdapter(IConfigurationAdapter configurationAdapter) {
        super.setConfigurationAdapter(configurationAdapter);
    }

    /** The NETCONF adapter of the host device, or null before the device is known. */
    public NetconfAdapter getNetconfAdapter() {
        // An existing NETCONF adapter is returned as is. Otherwise one is built from hostObject
        // and stored, so later calls and the base class share the same instance.
        if (configurationAdapter instanceof NetconfAdapter adapter) {
            return adapter;
        }
        if (hostObject != null) {
            NetconfAdapter adapter = new NetconfAdapter(hostObject);
            configurationAdapter = adapter;
            return adapter;
        }
        return null;
    }

    /**
     * The version that the device reports (os-version of the ietf-system state data, RFC 7317),
     * parsed by the version parser of the device type.
     */
    @Override
    public Version loadVersion(EmsSessionType session) throws CyberixException {
        if (hostObject == null) {
            throw new CyberixException("No device for the NETCONF protocol");
        }
        // The filter asks only for system-state/platform, so the answer holds the platform leaves
        // among which os-version is found.
        Element filter = new Element(IETF_SYSTEM_NS, "system-state");
        filter.addChild(new Element(IETF_SYSTEM_NS, "platform"));
        // find returns null when the device sends no os-version leaf, and that null goes on to
        // parseVersion.
        String text = find(Netconf.get(hostObject, filter), "os-version");
        logger.debug("NETCONF version of %s: %s", hostObject.getName(), text);
        return ServerTools.parseVersion(text, hostObject.getFullObjType(), logger);
    }

    /**
     * Resets the device to its factory defaults (factory-reset RPC, RFC 8808). The management
     * settings are not kept apart by that RPC.
     */
    @Override
    public void setResetToFactoryDefault(boolean withManagement) throws CyberixException {
        // The factory-reset element is sent with no children, so withManagement does not change
        // the request.
        Netconf.rpc(device(), new Element(IETF_FACTORY_DEFAULT_NS, "factory-reset"));
    }

    /** Makes the backup image the active one (RPC of {@link WpNetconfHandler#WP_NS}). */
    @Override
    public void switchToAlternativeFirmwareRevision() throws CyberixException {
        Netconf.rpc(device(), new Element(WpNetconfHandler.WP_NS, "activate-alternative-firmware"));
    }

    /** Version of the backup image (firmware state data of {@link WpNetconfHandler#WP_NS}). */
    @Override
    public String getAlternativeFirmwareRevision(EmsSessionType session) throws CyberixException {
        // Returns null when the answer holds no alternative-version leaf.
        return find(Netconf.get(device(), new Element(WpNetconfHandler.WP_NS, "firmware")), "alternative-version");
    }

    /**
     * The common guard for the device calls: it gives the host object or throws.
     */
    private SnmpObj device() throws CyberixException {
        if (hostObject == null) {
            throw new CyberixException("No device for the NETCONF protocol");
        }
        return hostObject;
    }

    /** Value of the first leaf of the name in the answer. */
    private static String find(NodeSet answer, String name) {
        // Breadth-first search: the first leaf with the name at the shallowest depth wins, and
        // elements that have children are never matched. Example: system-state > platform >
        // os-version is found at depth three. Its value is trimmed, and null is returned when
        // there is no match.
        Deque<Element> todo = new ArrayDeque<>(answer);
        while (!todo.isEmpty()) {
            Element e = todo.poll();
            if (name.equals(e.getName()) && e.getChildren().isEmpty()) {
                return e.getValue() == null ? null : e.getValue().trim();
            }
            todo.addAll(e.getChildren());
        }
        return null;
    }
}
