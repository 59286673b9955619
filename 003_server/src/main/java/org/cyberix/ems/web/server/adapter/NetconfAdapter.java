/*
 * Gives one device both general datastore access and the IWirelessAdapter operations over NETCONF,
 * with an in-memory DATABASE copy kept beside the device's own datastores. Every device exchange
 * goes through run(). It hands an operation and its input to the shared Netconf engine, using a
 * connection built from the device's SNMP parameters, and turns I/O failures into
 * CyberixException. Reads of the device datastores go to the device, while DATABASE reads are
 * served from the configs map and filtered locally. Accepted edits of any datastore also replace
 * the matching top-level subtrees of the copy. The wireless setters build WP-namespace elements,
 * edit CANDIDATE and then commit.
 */
package org.cyberix.ems.web.server.adapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NetconfSession;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;

import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.netconf.NetconfCons;
import org.cyberix.ems.web.common.module.netconf.datastore.NetconfDatastore;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.netconf.api.NetconfConnection;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;
import org.cyberix.ems.web.server.module.netconf.impl.ops.CommitOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.EditConfigOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.GetConfigOperation;
import org.cyberix.ems.web.server.module.wireless.common.WpNetconfHandler;

/**
 * Configuration adapter of a NETCONF device: reads and edits its datastores over the NETCONF
 * session of the engine. The DATABASE datastore is the copy kept by EMS: the configuration
 * subtrees last read from or written to the device (cleared when the device's EMS profile is
 * removed). The access point data that no standard model covers (radios, neighbour scan, VAPs,
 * Airtune) is read and written in the namespace {@link WpNetconfHandler#WP_NS}.
 */
public class NetconfAdapter implements IWirelessAdapter {

    /** Namespace of the NETCONF base protocol (RFC 6241). */
    public static final String NETCONF_BASE_NS = "urn:ietf:params:xml:ns:netconf:base:1.0";
    /** Namespace of the ietf-interfaces model (RFC 8343). */
    public static final String IETF_INTERFACES_NS = "urn:ietf:params:xml:ns:yang:ietf-interfaces";

    /**
     * Supplies the address, the credentials of every connection and the target of Netconf.get for
     * state data.
     */
    private final SnmpObj device;
    /**
     * Only the DATABASE entry is ever stored. The map itself is the lock for each access to that
     * NodeSet.
     */
    private final Map<NetconfDatastore, NodeSet> configs = new EnumMap<>(NetconfDatastore.class);

    public NetconfAdapter(SnmpObj device) {
        this.device = device;
        // The copy starts empty, so getConfigs(DATABASE) returns an empty list rather than null
        // before the first read.
        configs.put(NetconfDatastore.DATABASE, new NodeSet());
    }

    public SnmpObj getDevice() {
        return device;
    }

    /** Running configuration of the device (also kept as the DATABASE copy). */
    public NodeSet getConfigs() throws CyberixException {
        // Read from the device outside the lock, so a slow device does not hold up other users of
        // the copy.
        NodeSet running = getConfigs(NetconfDatastore.RUNNING);
        synchronized (configs) {
            NodeSet db = configs.get(NetconfDatastore.DATABASE);
            // The copy is refilled in place rather than replaced, so callers holding the live
            // DATABASE list see the new content.
            db.clear();
            db.addAll(running);
        }
        // The copy and the returned set hold the same Element objects.
        return running;
    }

    /**
     * Configuration of a datastore: DATABASE is the EMS copy (live list; clearing it clears the
     * copy), the others are read from the device.
     */
    public NodeSet getConfigs(NetconfDatastore datastore) throws CyberixException {
        if (datastore == NetconfDatastore.DATABASE) {
            synchronized (configs) {
                // Returns the stored list itself, not a copy; the lock only covers the lookup, not
                // the caller's later use.
                return configs.get(NetconfDatastore.DATABASE);
            }
        }
        // Without a filter the device returns the whole datastore.
        return readConfig(datastore, null);
    }

    /**
     * Configuration of a datastore filtered by a subtree, as one "data" element holding the
     * matching subtrees.
     */
    public Element getConfigs(NetconfDatastore datastore, Element subtreeFilter) throws CyberixException {
        // DATABASE is filtered in memory by filter(); the other datastores are filtered by the
        // device through the subtree filter.
        NodeSet set = datastore == NetconfDatastore.DATABASE ? filter(getConfigs(datastore), subtreeFilter)
                : readConfig(datastore, subtreeFilter);
        Element data = new Element(NETCONF_BASE_NS, "data");
        for (Element e : set) {
            data.addChild(e);
        }
        return data;
    }

    /**
     * Edits a datastore of the device (DATABASE only changes the EMS copy).
     *
     * @return the errors reported by the device (empty when it accepted the change)
     */
    public RpcError[] editConfig(NetconfDatastore datastore, NodeSet config) throws CyberixException {
        // CANDIDATE goes through the engine's EditConfigOperation, which reports device errors as
        // a returned array.
        if (datastore == NetconfDatastore.CANDIDATE) {
            RpcError[] errors = run(new EditConfigOperation(), config);
            // Errors return before the copy is touched, so the copy only takes edits the device
            // accepted.
            if (errors != null && errors.length > 0) {
                return errors;
            }
        } else if (datastore != NetconfDatastore.DATABASE) {
            try {
                // RUNNING and STARTUP have no operation class, so a Step calls the session's
                // editConfig directly with the datastore code.
                run(new Step<Boolean, NodeSet>("NETCONF_EDIT_CONFIG", (bundle, in) -> {
                    bundle.getSession().editConfig(code(datastore), in);
                    return Boolean.TRUE;
                }), config);
            } catch (JNCException e) {
                // A device refusal with RPC errors becomes the return value; a JNCException
                // without them propagates.
                if (e.getRpcErrors() != null) {
                    return e.getRpcErrors();
                }
                throw e;
            }
        }
        // A DATABASE edit skips the device and only changes the copy here.
        synchronized (configs) {
            NodeSet db = configs.get(NetconfDatastore.DATABASE);
            for (Element e : config) {
                // Each incoming top-level element replaces every stored element with the same name
                // and a compatible namespace and is then appended. For example, editing "vaps"
                // drops the old vaps subtree and adds the new one at the end, so the copy's order
                // follows the edit order.
                db.removeIf(old -> old.getName().equals(e.getName()) && sameNs(old, e));
                db.add(e);
            }
        }
        // An empty array means the edit was accepted.
        return new RpcError[0];
    }

    /**
     * Commits the candidate datastore of the device.
     *
     * @throws JNCException with the errors of the device when it refused the commit
     */
    public void commit() throws CyberixException {
        // CommitOperation reports refusals as an error array, which is wrapped in a JNCException
        // with RPC_REPLY_ERROR.
        RpcError[] errors = run(new CommitOperation(), null);
        if (errors != null && errors.length > 0) {
            throw new JNCException(JNCException.RPC_REPLY_ERROR, "Commit refused by " + device.getIpAddress(), errors);
        }
    }

    /**
     * Reloads the EMS copy from the running configuration, after the uncommitted changes of the
     * device were discarded.
     */
    public void discardChanges() throws CyberixException {
        // Only rereads running into the copy; no discard request is sent to the device here.
        getConfigs();
    }

    private NodeSet readConfig(NetconfDatastore datastore, Element subtreeFilter) throws CyberixException {
        // A null result becomes an empty set, so callers can iterate without checking.
        NodeSet result = run(new GetConfigOperation(), new GetConfigOperation.Input(code(datastore), subtreeFilter));
        return result == null ? new NodeSet() : result;
    }

    /**
     * Applies a subtree filter at the top level only. When the filter has children, stored
     * elements whose name and namespace match any child are kept. When it has none, elements named
     * like the filter itself are kept, without a namespace check. Example: a data filter holding
     * vaps and radios keeps the stored vaps and radios subtrees.
     */
    private static NodeSet filter(NodeSet set, Element subtreeFilter) {
        if (subtreeFilter == null) {
            return set;
        }
        NodeSet result = new NodeSet();
        List<Element> wanted = subtreeFilter.getChildren();
        for (Element e : set) {
            if (wanted == null || wanted.isEmpty()) {
                if (e.getName().equals(subtreeFilter.getName())) {
                    result.add(e);
                }
            } else {
                for (Element w : wanted) {
                    if (e.getName().equals(w.getName()) && sameNs(e, w)) {
                        result.add(e);
                    }
                }
            }
        }
        return result;
    }

    private static boolean sameNs(Element a, Element b) {
        // A null namespace on either side counts as a match.
        return a.getNamespace() == null || b.getNamespace() == null || a.getNamespace().equals(b.getNamespace());
    }

    /**
     * Every datastore other than CANDIDATE and STARTUP maps to RUNNING.
     */
    private static int code(NetconfDatastore datastore) {
        switch (datastore) {
            case CANDIDATE:
                return NetconfSession.CANDIDATE;
            case STARTUP:
                return NetconfSession.STARTUP;
            default:
                return NetconfSession.RUNNING;
        }
    }

    /** A NETCONF operation that no operation class of the engine covers. */
    private static final class Step<T, IN> implements ProtocolOperation<T, IN> {
        /**
         * Name reported by operationID(), which run() uses in its log line and exception text.
         */
        private final String id;
        private final Body<T, IN> body;

        Step(String id, Body<T, IN> body) {
            this.id = id;
            this.body = body;
        }

        @Override
        public String operationID() {
            return id;
        }

        @Override
        public T process(NetconfSessionBundle sessionBundle, IN in) throws JNCException, IOException {
            return body.apply(sessionBundle, in);
        }

        @Override
        public T emptyResponse() {
            // An operation without a reply yields null.
            return null;
        }
    }

    /**
     * Lambda form of process(), so Step can wrap a short session call.
     */
    private interface Body<T, IN> {
        T apply(NetconfSessionBundle bundle, IN input) throws JNCException, IOException;
    }

    /**
     * Only IOException is wrapped; a JNCException raised by the operation reaches the caller
     * unchanged.
     */
    private <T, IN> T run(ProtocolOperation<T, IN> op, IN input) throws CyberixException {
        try {
            return Netconf.engine().processOperation(op, connection(), input);
        } catch (IOException e) {
            LogWriter.NETCONF.error("%s on %s failed: %s", op.operationID(), device.getIpAddress(), e.getMessage());
            throw new CyberixException(e, "NETCONF ", op.operationID(), " on ", device.getIpAddress(), " failed: ",
                    e.getMessage());
        }
    }

    /**
     * Each call builds a new connection description, reading the device address and credentials at
     * that moment; the port is always the default NETCONF port.
     */
    private NetconfConnection connection() {
        // Null parameters, or a null user name or password, are sent as empty strings.
        final SnmpParams params = device.getSnmpParams();
        return new NetconfConnection() {
            @Override
            public String getIpAddress() {
                return device.getIpAddress();
            }

            @Override
            public int getPort() {
                return NetconfCons.DEFAULT_NETCONF_PORT;
            }

            @Override
            public String getUsername() {
                return params == null || params.getSecurityName() == null ? "" : params.getSecurityName();
            }

            @Override
            public String getPassword() {
                return params == null || params.getPassword() == null ? "" : params.getPassword();
            }
        };
    }

    // ------------------------------------------------------------------ IWirelessAdapter

    /** Address of the first interface with a MAC address (ietf-interfaces state data). */
    @Override
    public String getMacAddress(ProcessContext processContext) throws CyberixException {
        // Reads state data, not configuration, restricted to interfaces-state.
        NodeSet state = Netconf.get(device, new Element(IETF_INTERFACES_NS, "interfaces-state"));
        for (Element interfaces : state) {
            for (Element itf : interfaces.getChildren()) {
                String mac = leaf(itf, "phys-address");
                // Stripping 0, colon, dot and dash leaves nothing for an address made only of
                // those characters. Such an address counts as absent, so the next interface is
                // tried.
                if (mac != null && !mac.replaceAll("[0:.-]", "").isEmpty()) {
                    // Returned in upper case, with the device's own separators kept.
                    return mac.toUpperCase();
                }
            }
        }
        return null;
    }

    /** Channels of the radios of the access point. */
    @Override
    public List<Integer> getRadioChannels(SnmpObj snmpObj) throws CyberixException {
        List<Integer> result = new ArrayList<>();
        for (Element radio : listEntries(Netconf.get(device, new Element(WpNetconfHandler.WP_NS, "radios")), "radio")) {
            // Radios whose channel is missing or not numeric are skipped.
            Integer channel = number(leaf(radio, "channel"));
            if (channel != null) {
                result.add(channel);
            }
        }
        return result;
    }

    /** Neighbour networks of the last scan of the access point. */
    @Override
    public List<WIFISurroundInfo> getWIFISurroundDataBulkPlusGet(SnmpParams snmpParams, boolean bulk, boolean get)
            throws CyberixException {
        List<WIFISurroundInfo> result = new ArrayList<>();
        // In each network entry, missing numbers become 0 and missing text fields stay null.
        for (Element n : listEntries(Netconf.get(device, new Element(WpNetconfHandler.WP_NS, "wifi-surround")), "network")) {
            WIFISurroundInfo info = new WIFISurroundInfo();
            info.setMacaddr(leaf(n, "mac"));
            info.setSsid(leaf(n, "ssid"));
            Integer channel = number(leaf(n, "channel"));
            info.setChannel(channel == null ? 0 : channel);
            info.setBand(leaf(n, "band"));
            Integer signal = number(leaf(n, "signal"));
            info.setSignal(signal == null ? 0 : signal);
            info.setPrivacy(leaf(n, "privacy"));
            info.setType(leaf(n, "type"));
            Integer beacon = number(leaf(n, "last-beacon"));
            info.setLastBeacon(beacon == null ? 0 : beacon);
            result.add(info);
        }
        return result;
    }

    /**
     * Turns VAPs on or off by their SSID (SSID links or SSID strings); an empty collection means
     * every VAP of the running configuration. The change is committed.
     */
    @Override
    public void setVapStatusMulti(SnmpParams snmpParams, Collection<?> vaps, boolean enable) throws CyberixException {
        List<String> ssids = new ArrayList<>();
        for (Object vap : vaps) {
            ssids.add(vap instanceof SsidLinkInfo link ? link.getSsid() : String.valueOf(vap));
        }
        // An empty request means every VAP: the SSIDs are read from the running vaps subtree, and
        // a read refusal becomes a MessageException.
        if (ssids.isEmpty()) {
            NodeSet running;
            try {
                running = readConfig(NetconfDatastore.RUNNING, new Element(WpNetconfHandler.WP_NS, "vaps"));
            } catch (JNCException e) {
                throw new MessageException("NETCONF get-config on ", device.getIpAddress(), ": ", e.getMessage());
            }
            for (Element vap : listEntries(running, "vap")) {
                ssids.add(leaf(vap, "ssid"));
            }
        }
        // One vaps element with a vap entry per SSID, each carrying only ssid and enabled.
        Element list = new Element(WpNetconfHandler.WP_NS, "vaps");
        for (String ssid : ssids) {
            Element vap = new Element(WpNetconfHandler.WP_NS, "vap");
            vap.addChild(leafElement("ssid", ssid));
            vap.addChild(leafElement("enabled", Boolean.toString(enable)));
            list.addChild(vap);
        }
        applyAndCommit(list);
    }

    /** Enables Airtune with the server URL and commits the change. */
    @Override
    public void enableAirtune(String airtuneUrl) throws CyberixException {
        Element airtune = new Element(WpNetconfHandler.WP_NS, "airtune");
        airtune.addChild(leafElement("enabled", "true"));
        airtune.addChild(leafElement("url", airtuneUrl));
        applyAndCommit(airtune);
    }

    /**
     * Only the first device error message is reported. A JNCException from the edit or the commit
     * becomes a MessageException naming the device.
     */
    private void applyAndCommit(Element config) throws CyberixException {
        NodeSet set = new NodeSet();
        set.add(config);
        try {
            // On success, editConfig also replaces the DATABASE copy's subtree of the same
            // top-level name with this element.
            RpcError[] errors = editConfig(NetconfDatastore.CANDIDATE, set);
            if (errors.length > 0) {
                throw new MessageException("NETCONF edit-config on ", device.getIpAddress(), ": ", errors[0].getMessage());
            }
            commit();
        } catch (JNCException e) {
            throw new MessageException("NETCONF on ", device.getIpAddress(), ": ", e.getMessage());
        }
    }

    /**
     * Leaves are always created in the WP namespace.
     */
    private static Element leafElement(String name, String value) {
        Element e = new Element(WpNetconfHandler.WP_NS, name);
        e.setValue(value);
        return e;
    }

    /** The entries of the given name in the lists of the answer. */
    private static List<Element> listEntries(NodeSet answer, String name) {
        // Looks only one level below each top-level answer element; deeper entries are not
        // searched.
        List<Element> result = new ArrayList<>();
        for (Element list : answer) {
            for (Element e : list.getChildren()) {
                if (name.equals(e.getName())) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    private static String leaf(Element parent, String name) {
        for (Element e : parent.getChildren()) {
            if (name.equals(e.getName())) {
                // The first child with the name wins, and its value is trimmed.
                return e.getValue() == null ? null : e.getValue().trim();
            }
        }
        return null;
    }

    private static Integer number(String value) {
        try {
            // An unparsable value gives null, so callers skip it or use 0.
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
