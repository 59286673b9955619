/*
 * Handles commands for NETCONF device profiles kept in database storage, keyed by MAC address.
 * handle routes each action to a private method. Unlike the parent, it throws on a missing or
 * unknown action instead of setting an error code, and it does not resolve a device or check SNMP
 * parameters up front. Profiles move between storage and live devices: a wireless point's adapter
 * configs can be saved as a profile, deleting profiles also clears the DATABASE configs of
 * matching devices' adapters, and edited configs are checked for errors before being stored.
 */
package org.cyberix.ems.web.server.module.netconf.commander;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.netconf.NetconfCommon;
import org.cyberix.ems.web.common.module.netconf.datastore.NetconfDatastore;
import org.cyberix.ems.web.common.module.netconf.functions.DbDeviceNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.functions.DbTemplateNetconfFunction;
import org.cyberix.ems.web.common.module.netconf.storage.devices.NcDevicesInfo;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.adapter.NetconfAdapter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.netconf.NetconfDevicesStorage;
import org.cyberix.ems.web.server.module.netconf.NetconfTools;

public class NetconfDbDeviceCommander extends NetconfConfigCommander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug(command.getShortInfo());

        String actionName = command.getAction();
        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("Action not set.");
        }

        switch (actionName) {
            case "NETCONF_DB_GET_LIST" -> netconfDbGetList(command, response);
            // Profiles are removed from storage first, then each matching device's adapter is
            // cleared; both steps read the same device list from the function.
            case "NETCONF_DB_DELETE_CUSTOM" -> {
                netconfDbDeleteCustom(command);
                adapterDbDelete(command);
            }
            case "NETCONF_DB_LOCAL_EDIT_CONFIG" -> netconfDbGetConfigFile(command, response);
            case "NETCONF_DB_SAVE_CONFIG" -> saveConfigToDb(command, response);
            case "NETCONF_DB_EDIT_CONFIG" -> editConfigInDb(command, response);
            case "NETCONF_DB_GET_XML_CONFIG" -> getXmlConfig(command, response);
            default -> throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(actionName));
        }
    }

    /**
     * Changes are computed against the initial config for the device type, and the initial NodeSet
     * is stored only if checkErrors does not throw. On a JNCException its RPC errors and their
     * count go back in the response, and nothing is saved.
     */
    private void editConfigInDb(Command command, Response response) throws CyberixException {
        DbTemplateNetconfFunction function = checkAndCastFunction(command, DbTemplateNetconfFunction.class);
        NodeSet initial = function.getInitialConfig();
        NodeSet errors = NetconfCommon.compute(initial, function.getConfigChanges(), function.getDeviceType());
        try {
            NetconfCommon.checkErrors(errors);
            // The saved profile info carries only the MAC taken from the function.
            NcDevicesInfo info = new NcDevicesInfo();
            info.setMac(function.getMac());
            NetconfDevicesStorage.saveProfile(info, initial);
        } catch(JNCException e){
            RpcError[] rpcErrors = e.getRpcErrors();
            response.setParam(rpcErrors);
            response.setRowCount(rpcErrors.length);
        }
    }

    /**
     * An unknown object ID or a non-wireless object returns silently with no parameter; the same
     * happens when the adapter is not a NetconfAdapter.
     */
    private void saveConfigToDb(Command command, Response response) throws CyberixException {
        Function function = checkAndCastFunction(command, Function.class);

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

        if (!(snmpObj instanceof WirelessPointObj)) {
            return;
        }

        IWirelessAdapter configurable = ((WirelessPointObj) snmpObj).getWirelessAdapter();

        if (configurable instanceof NetconfAdapter) {
            NetconfAdapter netconfAdapter = (NetconfAdapter) configurable;

            // The adapter's configs are stored under info parsed from the device and are also
            // returned to the caller.
            NodeSet runningConfig = netconfAdapter.getConfigs();

            NetconfDevicesStorage.saveProfile(NetconfTools.parseNcDevicesInfo(snmpObj), runningConfig);

            response.addParam(runningConfig);
        }
    }

    private void adapterDbDelete(Command command) throws CyberixException {
        // Each MAC is looked up among tree devices; a missing device or a non-wireless object is
        // skipped, so such MACs only lose their stored profile.
        DbDeviceNetconfFunction netconfFunction = checkAndCastFunction(command, DbDeviceNetconfFunction.class);
        List<NcDevicesInfo> deviceList = netconfFunction.getDeviceList();
        for (NcDevicesInfo devicesInfo : deviceList) {
            TreeObj obj = TreeContainer.getInstance().getSnmpObjectByMacAddr(devicesInfo.getMac());
            if (!(obj instanceof WirelessPointObj)) {
                continue;
            }

            IWirelessAdapter configurable = ((WirelessPointObj) obj).getWirelessAdapter();

            if (configurable instanceof NetconfAdapter) {
                NetconfAdapter netconfAdapter = (NetconfAdapter) configurable;

                // remove config subtrees from adapter configurable
                netconfAdapter.getConfigs(NetconfDatastore.DATABASE).clear();
            }
        }
    }

    /**
     * Storage is queried twice: the rows from the call with false are returned, and the size of
     * the call with true is used as both the row count and the all-row count. An empty result
     * leaves the response untouched, counts included.
     */
    private void netconfDbGetList(Command command, Response response) throws CyberixException {
        FieldFilterFunction filterFunction = checkAndCastFunction(command, FieldFilterFunction.class);

        List<NcDevicesInfo> resultWithFilters = NetconfDevicesStorage.getProfilesListByFilter(filterFunction, false);
        int rowCount = NetconfDevicesStorage.getProfilesListByFilter(filterFunction, true).size();

        if (!resultWithFilters.isEmpty()) {
            response.setParam(resultWithFilters);
            response.setRowCount(rowCount);
            response.setAllRowCount(rowCount);
        }
    }

    /**
     * Deletes the stored profile for every MAC in the list; an empty list deletes nothing.
     */
    private void netconfDbDeleteCustom(Command command) throws CyberixException {
        DbDeviceNetconfFunction netconfFunction = checkAndCastFunction(command, DbDeviceNetconfFunction.class);
        List<NcDevicesInfo> deviceList = netconfFunction.getDeviceList();

        for (NcDevicesInfo devicesInfo : deviceList) {
            NetconfDevicesStorage.removeProfileByMac(devicesInfo.getMac());
        }
    }

    /**
     * Exactly one device is required, and the stored profile content for its MAC is returned.
     */
    private void netconfDbGetConfigFile(Command command, Response response) throws CyberixException {
        DbDeviceNetconfFunction netconfFunction = checkAndCastFunction(command, DbDeviceNetconfFunction.class);
        List<NcDevicesInfo> devices = netconfFunction.getDeviceList();
        if (devices.size() != 1) {
            throw new MessageException("There must be only one device in the list");
        }
        response.addParam(NetconfDevicesStorage.getProfileContentByMac(devices.get(0).getMac()));
    }

    /**
     * Uses the same one-device rule as netconfDbGetConfigFile, but returns the profile in its XML
     * form.
     */
    private void getXmlConfig(Command command, Response response) throws CyberixException {
        DbDeviceNetconfFunction netconfFunction = checkAndCastFunction(command, DbDeviceNetconfFunction.class);
        List<NcDevicesInfo> devices = netconfFunction.getDeviceList();
        if (devices.size() != 1) {
            throw new MessageException("There must be only one device in the list");
        }
        response.addParam(NetconfDevicesStorage.getProfileAsXmlByMac(devices.get(0).getMac()));
    }
}
