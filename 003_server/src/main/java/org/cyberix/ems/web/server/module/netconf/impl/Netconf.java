/*
 * Runs NETCONF operations against a tree device through one shared engine. Each public call builds
 * a fresh connection description from the device's address and access parameters, then hands an
 * operation object and its input to run. run passes both to the engine and turns JNC and I/O
 * failures into a CyberixException that names the operation and the address. The anonymous XPath
 * operation shows the contract every operation keeps: an ID for messages, a process step on a
 * session, and an empty response value.
 */
package org.cyberix.ems.web.server.module.netconf.impl;

import java.io.IOException;

import com.tailf.jnc.Capabilities;
import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;
import com.tailf.jnc.RpcReply;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.netconf.api.NetconfConnection;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.CommitOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.DiscardChangesOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.GetSubtreeFilterOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.HelloOperation;
import org.cyberix.ems.web.server.module.netconf.impl.ops.RPCOperation;
import org.cyberix.ems.web.common.module.netconf.NetconfCons;

/**
 * NETCONF requests to a device of the tree. The device is reached at its IP address, port
 * {@link NetconfCons#DEFAULT_NETCONF_PORT}, with the login (security name) and password of its
 * access parameters.
 */
public final class Netconf {

    /**
     * There is one engine for the whole server, so every caller goes through the same session
     * holder.
     */
    private static final NetconfEngineImpl ENGINE = new NetconfEngineImpl();

    private Netconf() {
    }

    /** @return the engine that holds the NETCONF sessions */
    public static NetconfEngineImpl engine() {
        return ENGINE;
    }

    /** get with a subtree filter. */
    public static NodeSet get(SnmpObj snmpObj, Element subtreeFilter) throws CyberixException {
        return run(snmpObj, new GetSubtreeFilterOperation(), subtreeFilter);
    }

    /** get with an XPath filter. */
    public static NodeSet xget(SnmpObj snmpObj, String xpath) throws CyberixException {
        // Passing the XPath string to the session's get selects the XPath filter form, unlike the
        // element-based subtree filter used by get above.
        return run(snmpObj, new ProtocolOperation<NodeSet, String>() {
            @Override
            public String operationID() {
                // This ID appears in the error message built by run when the request fails.
                return "NETCONF_XGET";
            }

            @Override
            public NodeSet process(NetconfSessionBundle sessionBundle, String input) throws JNCException, IOException {
                return sessionBundle.getSession().get(input);
            }

            @Override
            public NodeSet emptyResponse() {
                // This gives the engine an empty node set to use instead of null.
                return new NodeSet();
            }
        }, xpath);
    }

    /** Capabilities that the device announced in its hello. */
    public static Capabilities hello(SnmpObj snmpObj) throws CyberixException {
        // Hello takes no input, so null is passed; discard and save do the same.
        return run(snmpObj, new HelloOperation(), null);
    }

    /** Calls an RPC. */
    public static RpcReply rpc(SnmpObj snmpObj, Element rpc) throws CyberixException {
        return run(snmpObj, new RPCOperation(), rpc);
    }

    /** Drops the uncommitted changes of the candidate datastore. */
    public static RpcError[] discard(SnmpObj snmpObj) throws CyberixException {
        return run(snmpObj, new DiscardChangesOperation(), null);
    }

    /** Commits the candidate datastore, which stores the configuration. */
    public static RpcError[] save(SnmpObj snmpObj) throws CyberixException {
        // Saving here is only a commit of the candidate datastore; no other save request is sent.
        return run(snmpObj, new CommitOperation(), null);
    }

    private static <T, IN> T run(SnmpObj snmpObj, ProtocolOperation<T, IN> operation, IN input) throws CyberixException {
        try {
            // The connection description is built anew on every call, so it reflects the device's
            // current IP address and access parameters.
            return ENGINE.processOperation(operation, connection(snmpObj), input);
        } catch (JNCException | IOException e) {
            throw new CyberixException(e, "NETCONF ", operation.operationID(), " on ", snmpObj.getIpAddress(),
                    " failed: ", e.getMessage());
        }
    }

    private static NetconfConnection connection(SnmpObj snmpObj) {
        // The access parameters are read once when the description is built, while the IP address
        // is read from the device on each getIpAddress call.
        final SnmpParams params = snmpObj.getSnmpParams();
        return new NetconfConnection() {
            @Override
            public String getIpAddress() {
                return snmpObj.getIpAddress();
            }

            @Override
            public int getPort() {
                // The port is always the fixed default; the device's own parameters do not change
                // it.
                return NetconfCons.DEFAULT_NETCONF_PORT;
            }

            @Override
            public String getUsername() {
                // A missing parameter set or security name gives an empty login rather than null,
                // and the password follows the same rule.
                return params == null || params.getSecurityName() == null ? "" : params.getSecurityName();
            }

            @Override
            public String getPassword() {
                return params == null || params.getPassword() == null ? "" : params.getPassword();
            }
        };
    }
}
