package org.cyberix.ems.web.server.adapter;

import java.io.IOException;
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
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.netconf.NetconfCons;
import org.cyberix.ems.web.common.module.netconf.datastore.NetconfDatastore;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.netconf.api.NetconfConnection;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;

/**
 * Configuration adapter of a NETCONF device: reads and edits its datastores over the NETCONF
 * session of the engine. The DATABASE datastore is the copy kept by EMS: the configuration
 * subtrees last read from or written to the device (cleared when the device's EMS profile is
 * removed).
 */
public class NetconfAdapter implements IWirelessAdapter {

    /** Namespace of the NETCONF base protocol (RFC 6241). */
    public static final String NETCONF_BASE_NS = "urn:ietf:params:xml:ns:netconf:base:1.0";

    private final SnmpObj device;
    private final Map<NetconfDatastore, NodeSet> configs = new EnumMap<>(NetconfDatastore.class);

    public NetconfAdapter(SnmpObj device) {
        this.device = device;
        configs.put(NetconfDatastore.DATABASE, new NodeSet());
    }

    public SnmpObj getDevice() {
        return device;
    }

    /** Running configuration of the device (also kept as the DATABASE copy). */
    public NodeSet getConfigs() throws CyberixException {
        NodeSet running = getConfigs(NetconfDatastore.RUNNING);
        synchronized (configs) {
            NodeSet db = configs.get(NetconfDatastore.DATABASE);
            db.clear();
            db.addAll(running);
        }
        return running;
    }

    /**
     * Configuration of a datastore: DATABASE is the EMS copy (live list; clearing it clears the
     * copy), the others are read from the device.
     */
    public NodeSet getConfigs(NetconfDatastore datastore) throws CyberixException {
        if (datastore == NetconfDatastore.DATABASE) {
            synchronized (configs) {
                return configs.get(NetconfDatastore.DATABASE);
            }
        }
        return readConfig(datastore, null);
    }

    /**
     * Configuration of a datastore filtered by a subtree, as one "data" element holding the
     * matching subtrees.
     */
    public Element getConfigs(NetconfDatastore datastore, Element subtreeFilter) throws CyberixException {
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
        if (datastore != NetconfDatastore.DATABASE) {
            try {
                run("NETCONF_EDIT_CONFIG", (bundle, in) -> {
                    bundle.getSession().editConfig(code(datastore), in);
                    return Boolean.TRUE;
                }, config);
            } catch (JNCException e) {
                if (e.getRpcErrors() != null) {
                    return e.getRpcErrors();
                }
                throw e;
            }
        }
        synchronized (configs) {
            NodeSet db = configs.get(NetconfDatastore.DATABASE);
            for (Element e : config) {
                db.removeIf(old -> old.getName().equals(e.getName()) && sameNs(old, e));
                db.add(e);
            }
        }
        return new RpcError[0];
    }

    /** Commits the candidate datastore of the device. */
    public void commit() throws CyberixException {
        run("NETCONF_COMMIT", (bundle, in) -> {
            bundle.getSession().commit();
            return Boolean.TRUE;
        }, null);
    }

    /** Drops the uncommitted changes of the device and reloads the EMS copy from it. */
    public void discardChanges() throws CyberixException {
        run("NETCONF_DISCARD", (bundle, in) -> {
            bundle.getSession().discardChanges();
            return Boolean.TRUE;
        }, null);
        getConfigs();
    }

    private NodeSet readConfig(NetconfDatastore datastore, Element subtreeFilter) throws CyberixException {
        NodeSet result = run("NETCONF_GET_CONFIG",
                (bundle, in) -> bundle.getSession().getConfig(code(datastore), in), subtreeFilter);
        return result == null ? new NodeSet() : result;
    }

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
        return a.getNamespace() == null || b.getNamespace() == null || a.getNamespace().equals(b.getNamespace());
    }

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

    /** One step of a NETCONF operation on the device's session. */
    private interface Step<T, IN> {
        T apply(NetconfSessionBundle bundle, IN input) throws JNCException, IOException;
    }

    private <T, IN> T run(String id, Step<T, IN> step, IN input) throws CyberixException {
        ProtocolOperation<T, IN> op = new ProtocolOperation<T, IN>() {
            @Override
            public String operationID() {
                return id;
            }

            @Override
            public T process(NetconfSessionBundle sessionBundle, IN in) throws JNCException, IOException {
                return step.apply(sessionBundle, in);
            }

            @Override
            public T emptyResponse() {
                return null;
            }
        };
        try {
            return Netconf.engine().processOperation(op, connection(), input);
        } catch (IOException e) {
            LogWriter.NETCONF.error("%s on %s failed: %s", id, device.getIpAddress(), e.getMessage());
            throw new CyberixException(e, "NETCONF ", id, " on ", device.getIpAddress(), " failed: ", e.getMessage());
        }
    }

    private NetconfConnection connection() {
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

    @Override
    public String getMacAddress(ProcessContext processContext) throws CyberixException {
        return device.getMacAddress();
    }

    @Override
    public List<Integer> getRadioChannels(SnmpObj snmpObj) throws CyberixException {
        throw new NotImplementedException(null, "Radio channels over NETCONF");
    }

    @Override
    public List<WIFISurroundInfo> getWIFISurroundDataBulkPlusGet(SnmpParams snmpParams, boolean bulk, boolean get)
            throws CyberixException {
        throw new NotImplementedException(null, "Wi-Fi surround over NETCONF");
    }

    @Override
    public void setVapStatusMulti(SnmpParams snmpParams, Collection<?> vaps, boolean enable) throws CyberixException {
        throw new NotImplementedException(null, "VAP status over NETCONF");
    }

    @Override
    public void enableAirtune(String airtuneUrl) throws CyberixException {
        throw new NotImplementedException(null, "Airtune over NETCONF");
    }
}
