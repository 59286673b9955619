/*
 * Executes NETCONF commands against one tree device. handle checks the action name, casts the
 * function to GenericNetconfFunction, resolves the device by object ID and requires SNMP
 * parameters. It then routes the action string to a private handler, which either calls the static
 * Netconf helpers or goes through the device's NetconfAdapter. Results go into the response as
 * parameters, and caught failures become error codes. A CyberixException during an action also
 * triggers a refresh of the device's information through its configuration protocol.
 */
package org.cyberix.ems.web.server.module.netconf.commander;

import com.tailf.jnc.Capabilities;
import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;
import com.tailf.jnc.RpcReply;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.netconf.datastore.NetconfDatastore;
import org.cyberix.ems.web.common.module.netconf.functions.EditConfigNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.GenericNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.GetConfigNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.RPCNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.SubtreeFilterNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.XPath;
import org.cyberix.ems.web.common.module.netconf.functions.XPathNetconfFunction;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.protocol.IConfigurationProtocol;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.adapter.NetconfAdapter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;
import org.cyberix.ems.web.server.protocol.NetconfConfigurationProtocol;

public class NetconfConfigCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        LogWriter.NETCONF.debug(command::getShortInfo);

        // A null or empty action ends with ACTION_NOT_SET before any device lookup.
        String actionName = command.getAction();
        if (StringUtils.isEmpty(actionName)) {
            response.setErrorCode(CyberixCode.ACTION_NOT_SET);
            return;
        }

        GenericNetconfFunction function;
        // The function is checked here only against the common type; each handler re-checks it
        // against its own function class. A MessageException from the check becomes FUNCTION_ERROR
        // with its message.
        try {
            function = checkAndCastFunction(command, GenericNetconfFunction.class);
        } catch (MessageException e) {
            response.setErrorCode(CyberixCode.FUNCTION_ERROR, e.getMessage());
            return;
        }

        // The object ID comes from the command's own function; an unknown ID returns
        // OBJECT_NOT_FOUND_BY_ID with the ID as text.
        int objId = command.getFunction().getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null) {
            response.setErrorCode(CyberixCode.OBJECT_NOT_FOUND_BY_ID, Integer.toString(objId));
            return;
        }

        // Devices without SNMP parameters are rejected here, even though the actions themselves
        // use NETCONF.
        SnmpParams snmpParams = snmpObj.getSnmpParams();

        if (snmpParams == null) {
            response.setErrorCode(CyberixCode.SNMP_NOT_FOUND);
            return;
        }

        try {
            // Each case string must match the action name exactly; anything else yields
            // ACTION_UNKNOWN without touching the device.
            switch (actionName) {
                case "NETCONF_COMMIT" ->
                        commitChanges(snmpObj);
                case "NETCONF_DISCARD_CHANGES" ->
                        discardChanges(snmpObj);
                case "NETCONF_SAVE" -> NetconfConfigCommander.save(snmpObj);
                case "NETCONF_GET_CONFIG" -> getConfig(function, snmpObj, response);
                case "NETCONF_GET_SUBTREE_FILTER" -> subtreeFilter(function, snmpObj, response);
                case "NETCONF_XGET" -> xget(function, snmpObj, response);
                case "NETCONF_EDIT_CONFIG" -> editConfig(function, snmpObj, response);
                case "NETCONF_RPC" -> rpc(function, snmpObj, response);
                case "NETCONF_HELLO" -> hello(snmpObj, response);
                default -> response.setErrorCode(CyberixCode.ACTION_UNKNOWN, actionName);
            }
        } catch (CyberixException e) {
            // An action failure is reported as NETCONF_ERROR with its message, and the
            // configuration protocol then updates the device information.
            response.setErrorCode(CyberixCode.NETCONF_ERROR, e.getMessage());
            snmpObj.getConfigurationProtocol().updateDeviceInformation(snmpObj);
        } catch (JNCException e) {
            // When RPC errors are present they are returned as a parameter, with no error code
            // set; otherwise the exception text becomes NETCONF_ERROR.
            RpcError[] rpcErrors = e.getRpcErrors();
            if (rpcErrors != null) {
                response.addParam(rpcErrors);
            } else {
                response.setErrorCode(CyberixCode.NETCONF_ERROR, e.toString());
            }
        }
    }

    /**
     * Only a WirelessPointObj whose adapter is a NetconfAdapter is queried, using the function's
     * datastore and subtree filter; any other device leaves the response with no parameter and no
     * error.
     */
    private void getConfig(Function function, SnmpObj snmpObj, Response response) throws CyberixException {
        GetConfigNetconfFunction netconfFunction = checkAndCastFunction(function, GetConfigNetconfFunction.class);

        IWirelessAdapter configurable = null;
        if (snmpObj instanceof WirelessPointObj) {
            configurable = ((WirelessPointObj) snmpObj).getWirelessAdapter();
        }

        if (configurable instanceof NetconfAdapter) {
            Element config = ((NetconfAdapter) configurable).getConfigs(netconfFunction.getDatastore(), netconfFunction.getSubtreeFilter());
            response.addParam(config);
        }
    }

    /**
     * Runs a subtree-filtered get through Netconf and returns the resulting NodeSet as the
     * parameter.
     */
    private void subtreeFilter(Function function, SnmpObj snmpObj, Response response) throws CyberixException {
        SubtreeFilterNetconfFunction netconfFunction = checkAndCastFunction(function, SubtreeFilterNetconfFunction.class);
        NodeSet result = Netconf.get(snmpObj, netconfFunction.getSubtreeFilter());
        response.addParam(result);
    }

    /**
     * Edits always target the CANDIDATE datastore, and the adapter's RpcError array is returned as
     * the parameter; devices that are not wireless or have no NetconfAdapter get no reply data.
     */
    private void editConfig(Function function, SnmpObj snmpObj, Response response) throws CyberixException {
        EditConfigNetconfFunction netconfFunction = checkAndCastFunction(function, EditConfigNetconfFunction.class);

        NodeSet configSubtrees = netconfFunction.getConfigSubtrees();

        if (snmpObj instanceof WirelessPointObj) {
            IWirelessAdapter adapter = ((WirelessPointObj) snmpObj).getWirelessAdapter();

            if (adapter instanceof NetconfAdapter) {
                RpcError[] errors = ((NetconfAdapter) adapter).editConfig(NetconfDatastore.CANDIDATE, configSubtrees);
                response.addParam(errors);
            }
        }
    }

    /**
     * Discards on the device through Netconf first, then also calls discardChanges on the device's
     * NetconfAdapter if it has one.
     */
    private void discardChanges(SnmpObj snmpObj) throws CyberixException {
        Netconf.discard(snmpObj);

        if (snmpObj instanceof WirelessPointObj) {
            IWirelessAdapter adapter = ((WirelessPointObj) snmpObj).getWirelessAdapter();

            if (adapter instanceof NetconfAdapter) {
                ((NetconfAdapter) adapter).discardChanges();
            }
        }
    }

    private static void save(SnmpObj snmpObj) throws CyberixException {
        Netconf.save(snmpObj);
    }

    /**
     * The commit goes through the adapter held by NetconfConfigurationProtocol. Any other protocol
     * type is logged and rejected as an unsupported device, and a null adapter is reported as not
     * synchronized.
     */
    private void commitChanges(SnmpObj snmpObj) throws CyberixException {
        IConfigurationProtocol protocol = snmpObj.getConfigurationProtocol();

        if (!(protocol instanceof NetconfConfigurationProtocol)) {
            LogWriter.NETCONF.error("Wrong configuration protocol (" + protocol.getClass().getName()
                    + ") on device " + snmpObj.getName());
            throw new MessageException("Unsupported device.");
        }

        NetconfAdapter adapter = ((NetconfConfigurationProtocol) protocol).getNetconfAdapter();

        if (adapter == null) {
            throw new MessageException("Device is not synchronized.");
        }

        adapter.commit();
    }

    /**
     * Returns the device's Capabilities as the response parameter.
     */
    private void hello(SnmpObj snmpObj, Response response) throws CyberixException {
        Capabilities result = Netconf.hello(snmpObj);
        response.addParam(result);
    }

    /**
     * Passes the XPath's string value to Netconf.xget and returns the matching NodeSet.
     */
    private void xget(Function function, SnmpObj snmpObj, Response response) throws CyberixException {
        XPathNetconfFunction netconfFunction = checkAndCastFunction(function, XPathNetconfFunction.class);
        XPath xpath = netconfFunction.getXPath();

        NodeSet resp = Netconf.xget(snmpObj, xpath.value());

        response.addParam(resp);
    }

    /**
     * Sends the function's RPC element and returns the RpcReply as the parameter.
     */
    private void rpc(Function function, SnmpObj snmpObj, Response response) throws CyberixException {
        RPCNetconfFunction netconfFunction = checkAndCastFunction(function, RPCNetconfFunction.class);
        Element command = netconfFunction.getRpc();

        RpcReply result = Netconf.rpc(snmpObj, command);
        response.addParam(result);
    }
}
