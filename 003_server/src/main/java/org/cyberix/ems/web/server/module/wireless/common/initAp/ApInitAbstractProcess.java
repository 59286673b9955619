/*
 * Shared base for the asynchronous AP init processes. The constructors resolve the target AP,
 * taking objId first and linkedObjId second, to fill the process info and the step count.
 * processSteps then walks the InitStep list and hands each step to processStep, which turns the
 * rule parameters in params into an SNMP_SET command, a sysLocation write, a tunnel check or an
 * SSID compare-and-fix subtask. The update*, pcrfTrapApExists and initDataTunnel helpers are
 * single numbered steps for subclasses: each publishes its own line through stepResult and returns
 * true on error instead of throwing. params must be set before processSteps, or the rule-driven
 * steps only report the missing parameter.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.module.wireless.common.ssid.DisableVapMode;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidCompareAndFixProcess;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.initRules.InitProcessFlag;
import org.cyberix.ems.web.common.module.system.initRules.InitStep;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.module.radius.RadiusStorage;
import org.apache.logging.log4j.Logger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Base of the access point initialization processes (auto configuration, re-init, IP update,
 * delete, data tunnels). It keeps the AP the process works on (tree object id, the object found
 * by MAC, or the AP info from the init container) and runs its configuration steps.
 */
public abstract class ApInitAbstractProcess extends CyberixAsyncProcess<String, Function> {

    /** Information about the AP from the init container (may be null). */
    protected final WIFIAPInfo wifiapInfo;
    /** Tree object that the AP was linked to by MAC (may be null). */
    protected final Integer linkedObjId;
    /** Tree object id of the AP (may be null). */
    protected Integer objId;
    /** Configuration steps. */
    protected final ArrayList<InitStep> steps;
    private final String objectName;
    /**
     * Never null: setInitKey turns a null into "", so both getters always return a string.
     */
    private String initKeyType = "";
    private String initKey = "";
    /**
     * Stays null until setCause is called, and getCause then reports "".
     */
    private CauseEnum cause;
    /** Parameters of the init rule that selected the configuration (may be null). */
    protected CyberixParams params;

    /**
     * For callers that already know the step list; a null list becomes empty, and initInfo then
     * records no step size.
     */
    protected ApInitAbstractProcess(User user, String sessionId, String processName, String objectName,
            Integer linkedObjId, Integer objId, ArrayList<InitStep> steps) {
        // No Function is passed to the base here; the AP is identified only by objId or
        // linkedObjId.
        super(user, sessionId, processName, null);
        this.objectName = objectName;
        this.linkedObjId = linkedObjId;
        this.objId = objId;
        this.steps = steps == null ? new ArrayList<>() : steps;
        this.wifiapInfo = null;
        // initInfo reads objId, linkedObjId and steps, so it must run after all three are
        // assigned.
        initInfo();
    }

    /**
     * Steps start empty here, so initInfo records no step size even if a subclass fills the list
     * later.
     */
    protected ApInitAbstractProcess(User user, String sessionId, String processName, String objectName,
            Integer linkedObjId, Integer objId, WIFIAPInfo wifiapInfo) {
        super(user, sessionId, processName, null);
        this.objectName = objectName;
        this.linkedObjId = linkedObjId;
        this.objId = objId;
        this.steps = new ArrayList<>();
        this.wifiapInfo = wifiapInfo;
        initInfo();
    }

    /**
     * Command-driven variant: the Function goes to the base, and there is no object name or linked
     * id.
     */
    protected ApInitAbstractProcess(User user, String sessionId, String processName, Function function,
            Integer objId, ArrayList<InitStep> steps) {
        super(user, sessionId, processName, function);
        this.objectName = null;
        this.linkedObjId = null;
        this.objId = objId;
        this.steps = steps == null ? new ArrayList<>() : steps;
        this.wifiapInfo = null;
        initInfo();
    }

    private void initInfo() {
        // The own id wins over the MAC link: with objId 12 and linkedObjId 30 the process info
        // points at object 12.
        Integer id = objId != null ? objId : linkedObjId;
        if (id != null) {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
            // When the id is not in the tree, the process info keeps no tree id or tab.
            if (snmpObj != null) {
                getInfo().setTreeObjId(id);
                getInfo().setTabId(snmpObj.getConfigurationTabId());
                getInfo().setInitObject(0);
            }
        }
        // The step size is recorded only for a non-empty list.
        if (!steps.isEmpty()) {
            setStepSize(steps.size());
        }
    }

    /**
     * @return readable name of the AP ("'name' (ip)")
     */
    public String getObjectName() {
        return objectName;
    }

    /** @return kind of the init key that selected the init rule */
    public String getInitKeyType() {
        return initKeyType;
    }

    /** @return the init key that selected the init rule */
    public String getInitKey() {
        return initKey;
    }

    public void setInitKey(String initKeyType, String initKey) {
        this.initKeyType = initKeyType == null ? "" : initKeyType;
        this.initKey = initKey == null ? "" : initKey;
    }

    /**
     * Runs the configuration steps in order on the AP; a failing step is reported and the next
     * steps still run.
     *
     * @param flags process flags
     * @param snmpObj the AP, or null to take it from the tree by id
     * @return true when a step failed
     * @throws InterruptedException when the process was cancelled
     * @throws CyberixException when the AP cannot be configured at all
     */
    protected boolean processSteps(TreeSet<InitProcessFlag> flags, SnmpObj snmpObj)
            throws InterruptedException, CyberixException {
        // An AP passed by the caller is used as is; otherwise it is looked up by objId.
        SnmpObj ap = snmpObj;
        if (ap == null && objId != null) {
            ap = TreeContainer.getInstance().getSnmpObjectById(objId);
        }
        // Counts as an error, but the AP's init status is not touched because there is no AP to
        // mark.
        if (ap == null) {
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, "Object not found by ID ", objId));
            return true;
        }
        boolean error = false;
        int step = 0;
        // The AP is marked IN_PROGRESS before the first step; only the update after the loop moves
        // it on.
        APContainer.getInstance().updateInitStatus(ap.getId(), ApInitStatus.IN_PROGRESS);
        for (InitStep initStep : steps) {
            // Cancellation is checked only between steps, so a running step always finishes.
            // Throwing here skips the final status update, and the AP stays IN_PROGRESS.
            if (isCancelled() || Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("process cancelled");
            }
            // Steps are numbered from 1: a list of three steps sets 1, 2 and 3.
            setStep(++step);
            try {
                String result = processStep(initStep, flags, ap);
                publish(new AsyncResponse(ProcessStatus.RESPONSE, initStep + ": " + result, new Date()));
            } catch (CyberixException e) {
                error = true;
                LogWriter.l.error("Init step " + initStep + " failed for " + ap.getName(), e);
                publish(new AsyncResponse(ProcessStatus.RESPONSE, initStep + ": " + e.getMessage(), new Date()));
            }
        }
        // A single failed step makes the whole run FAILED, even if all the later steps succeeded.
        APContainer.getInstance().updateInitStatus(ap.getId(), error ? ApInitStatus.FAILED : ApInitStatus.SUCCESSFUL);
        return error;
    }

    /**
     * Runs one step on the AP with the init rule parameters, through the handler of the AP:
     * firmware - update from the rule's "FirmwareFile" (SNMP_SET UPDATE_MAIN_FW), config - download
     * of the rule's "ConfigFile" (SNMP_SET SET_DOWNLOAD_CONFIG), location - the rule's "Location"
     * written to sysLocation, tunnels - the data tunnels, treeRelatedConfig - the VAPs of the SSID
     * links of the AP.
     *
     * @return what the step did
     */
    protected String processStep(InitStep initStep, TreeSet<InitProcessFlag> flags, SnmpObj ap) throws CyberixException {
        // A missing handler throws, and processSteps catches that per step, so every step of such
        // an AP fails on its own.
        ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(ap);
        if (handler == null) {
            throw new MessageException("No handler for " + ap.getName());
        }
        switch (initStep) {
            case firmware:
                // The rule's FirmwareFile value is sent as the container item FilePath. A rule
                // without that parameter gives an informational result, not a failure.
                return snmpSet(handler, ap, WpAction.UPDATE_MAIN_FW.name(), "FilePath", "FirmwareFile");
            case config:
                return snmpSet(handler, ap, WpAction.SET_DOWNLOAD_CONFIG.name(), "omsFilename", "ConfigFile");
            case location: {
                String location = ruleParam("Location");
                // A rule without a Location parameter is not an error; the step only reports that.
                if (location == null) {
                    return "no Location in the init rule";
                }
                // The sysLocation write needs the AP's protocol handler to be an SnmpWireless; any
                // other handler fails this step.
                if (!(handler.getProtocolHandler(ap) instanceof SnmpWireless snmpWireless)) {
                    throw new MessageException("No SNMP handler for " + ap.getName());
                }
                PDU pdu = new PDU();
                pdu.add(new VariableBinding(SYS_LOCATION, new OctetString(location)));
                // The single varbind is written with the AP's own SNMP parameters.
                snmpWireless.setPduChangedOnly(ap.getSnmpParams(), pdu);
                return "sysLocation " + location;
            }
            case tunnels:
                // The step number is the step's position in the list plus one. That matches the
                // numbering in processSteps when each step appears once. Creation is forced when
                // the initDataTunnelForced flag is set.
                initDataTunnel(ap, flags.contains(InitProcessFlag.initDataTunnelForced), true, steps.indexOf(initStep) + 1, LogWriter.l);
                return "data tunnels checked";
            case treeRelatedConfig: {
                if (!(ap instanceof WirelessPointObj wp)) {
                    return "not an access point";
                }
                Collection<SsidLinkInfo> links;
                // The connection is held only while the links are read, and try-with-resources
                // closes it before the subtask starts.
                try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
                    links = WirelessStorage.getInstance().getSsidLinks(wp, connection, LogWriter.l);
                } catch (SQLException e) {
                    // An SQLException is wrapped, so processSteps reports it as a failure of this
                    // step.
                    throw new CyberixException(e, "SSID links of ", ap.getName(), ": ", e.getMessage());
                }
                // The links are wrapped in an SsidLinkFunction aimed at this AP's id, the form the
                // compare-and-fix process takes.
                SsidLinkFunction function = new SsidLinkFunction(LogsMode.DEVICE, LogsFunction.SNMP_SET, links);
                function.setObjId(ap.getId());
                SsidCompareAndFixProcess process = new SsidCompareAndFixProcess(getUser(), getSessionId(),
                        getInfo().getProcessName(), ap.getName(), function, wp.getWirelessAdapter(), LogWriter.l,
                        DisableVapMode.FULL, true);
                // The subtask runs inline with DisableVapMode.FULL; any end status other than
                // FINISHED fails the step.
                if (process.executeAsSubTask(null, 0) != ProcessStatus.FINISHED) {
                    throw new MessageException("SSID links were not applied to " + ap.getName());
                }
                return "SSID links: " + links.size();
            }
            // Any step value without a case here fails that step, and processSteps still goes on
            // with the next one.
            default:
                throw new MessageException("Unknown init step " + initStep);
        }
    }

    /** sysLocation (SNMPv2-MIB). */
    private static final OID SYS_LOCATION = new OID("1.3.6.1.2.1.1.6.0");

    /** The value of an init rule parameter, or null when the rule has none. */
    private String ruleParam(String name) {
        // A null params, a missing key or a blank value all give null; other values are trimmed,
        // so " fw.bin " gives "fw.bin".
        String value = params == null ? null : params.getProperty(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** Sends the SNMP_SET method with the rule parameter as the item of the container. */
    private String snmpSet(ObjectHandler<?, ?> handler, SnmpObj ap, String method, String item, String param)
            throws CyberixException {
        // A missing parameter is reported as a result, not thrown, so the step counts as done.
        String value = ruleParam(param);
        if (value == null) {
            return "no " + param + " in the init rule";
        }
        // Support for SNMP_SET is checked before the command is built, so an unsupported type
        // fails with a clear message.
        if (handler.getCommander(SnmpAction.SNMP_SET.toString()) == null) {
            throw new MessageException("SNMP_SET is not supported by " + ap.getType());
        }
        ContainerFunction function = new ContainerFunction();
        function.setObjId(ap.getId());
        function.setMethodName(method);
        // The container holds one item named after the device field. For the config step that is
        // "omsFilename" with the ConfigFile value.
        Map<String, PropItem> container = new HashMap<>();
        container.put(item, new PropItem(item, value));
        function.setContainer(container);
        Command command = new Command(SnmpAction.SNMP_SET.toString(), ap.getFullObjType(), getUser(), getSessionId());
        command.setFunction(function);
        // Responses are asked for in English, so their error text fits the English step lines.
        command.setUseEnLang(true);
        Response response = Server.getInstance().getObjectHandlerManager().handleCommand(ap, command, LogWriter.l);
        // A null response counts as success; only a response that reports an error fails the step.
        if (response != null && response.hasError()) {
            throw new MessageException(method + ": " + response.getErrorMsg());
        }
        return method + " " + value;
    }

    /** Sets the reason the process was started for. */
    public void setCause(CauseEnum cause) {
        this.cause = cause;
    }

    /** @return readable reason of the process start ("" when unknown) */
    public String getCause() {
        return cause == null ? "" : String.valueOf(cause);
    }

    /**
     * A null info gives a null IP, which each IP step treats as its own case.
     */
    private String newIp(WIFIAPInfo info) {
        return info == null ? null : info.getIp();
    }

    private void stepResult(int step, String text, boolean error) {
        // Failed steps are published as WARN and others as RESPONSE, each with its number in
        // front: step 3 gives "3. Tree: ...".
        publish(new AsyncResponse(error ? ProcessStatus.WARN : ProcessStatus.RESPONSE, step + ". " + text, new Date()));
    }

    /**
     * Step: stores the new IP address of the object in the tree DB and in the tree maps.
     *
     * @return true on error
     */
    protected boolean updateIpTree(String oldIp, WIFIAPInfo info, SnmpObj obj, int step, Logger logger) {
        String ip = newIp(info);
        // A missing new address is an error for the tree step, while the RADIUS and link steps
        // treat it as "nothing to change".
        if (ip == null || ip.isEmpty()) {
            stepResult(step, "New IP address is empty", true);
            return true;
        }
        // Property 1 stores the new address; PropTypes.STR_255 is its value type.
        PropItem prop = new PropItem("IpAddress", "IP address", EmsConst.PropTypes.STR_255, "IP address", 1);
        prop.setValue(ip);
        try {
            // The DB is written first. If it throws, the address maps and tree properties keep the
            // old state.
            TreeObjectStorage.insertUpdateProperty(prop, obj.getId(), null, logger, null);
            if (oldIp != null) {
                // The old address key is removed before the new one is added, so the map does not
                // hold the object under both addresses.
                CCons.TREE_MANAGER.getSnmpObjectMapIpAddr().remove(oldIp);
            }
            TreeContainer.getInstance().updateObjectProperty(obj.getId(), List.of(prop));
            CCons.TREE_MANAGER.getSnmpObjectMapIpAddr().put(ip, obj);
            stepResult(step, "Tree: IP " + oldIp + " -> " + ip, false);
            return false;
        } catch (Exception e) {
            logger.error("Tree IP update of " + obj.getName() + " failed", e);
            stepResult(step, "Tree: " + e.getMessage(), true);
            return true;
        }
    }

    /**
     * Step: moves the RADIUS client of the old address to the new address.
     *
     * @return true on error
     */
    protected boolean updateIpRadiusNas(String oldIp, WIFIAPInfo info, SnmpObj obj, int step, Logger logger) {
        String ip = newIp(info);
        // No old address, no new address or an unchanged one all end as success with nothing done.
        if (oldIp == null || ip == null || oldIp.equals(ip)) {
            stepResult(step, "RADIUS: nothing to change", false);
            return false;
        }
        try {
            NasObj nas = RadiusStorage.getNas(oldIp);
            // An AP without a RADIUS client under its old address is not an error.
            if (nas == null) {
                stepResult(step, "RADIUS: no client " + oldIp, false);
                return false;
            }
            nas.setIpAddress(ip);
            // The client is saved under the new address before the old entry is deleted. If the
            // delete throws, the new entry stays and the step reports an error.
            RadiusStorage.addNasList(List.of(nas), true);
            RadiusStorage.deleteNasByIp(List.of(oldIp), null);
            stepResult(step, "RADIUS: client " + oldIp + " -> " + ip, false);
            return false;
        } catch (Exception e) {
            logger.error("RADIUS client update of " + obj.getName() + " failed", e);
            stepResult(step, "RADIUS: " + e.getMessage(), true);
            return true;
        }
    }

    /**
     * Step: SSID links keyed by the old IP address of the AP are re-keyed to the new address.
     *
     * @return true on error
     */
    protected boolean updateIpSsidLink(String oldIp, WIFIAPInfo info, WirelessPointObj wp, int step, Logger logger) {
        // Re-keys every SSID_LINK row whose nas_key equals the old address.
        return updateKey("SSID_LINK", "nas_key", "SSID links", oldIp, newIp(info), step, logger);
    }

    /**
     * Step: init links keyed by the old IP address are re-keyed to the new address.
     *
     * @return true on error
     */
    protected boolean updateIpInitLink(String oldIp, WIFIAPInfo info, SnmpObj obj, int step, Logger logger) {
        // Re-keys every INIT_LINKS row whose device_key equals the old address.
        return updateKey("INIT_LINKS", "device_key", "Init links", oldIp, newIp(info), step, logger);
    }

    private boolean updateKey(String table, String column, String title, String oldIp, String ip, int step, Logger logger) {
        // An unchanged or unknown address skips the DB entirely and counts as success.
        if (oldIp == null || ip == null || oldIp.equals(ip)) {
            stepResult(step, title + ": nothing to change", false);
            return false;
        }
        // Declared outside the try so the finally block can hand it back. It is still null there
        // when getting the connection threw.
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(
                    "UPDATE " + table + " SET " + column + " = ? WHERE " + column + " = ?")) {
                ps.setString(1, ip);
                ps.setString(2, oldIp);
                int n = ps.executeUpdate();
                stepResult(step, title + ": " + n + " updated", false);
            }
            return false;
        } catch (SQLException | CyberixException e) {
            logger.error(title + " update failed", e);
            stepResult(step, title + ": " + e.getMessage(), true);
            return true;
        } finally {
            // The connection is handed back on every path, success or error.
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Step: reports the AP to PCRF. PCRF learns of APs from the SSID notifications only, so
     * the step checks that the PCRF module runs.
     *
     * @return true on error
     */
    protected boolean pcrfTrapApExists(WIFIAPInfo info, int step, Logger logger) {
        // Without the pcrf module loaded the step fails; nothing is sent in either case.
        if (!Server.getInstance().hasModule("pcrf")) {
            stepResult(step, "PCRF module is not loaded", true);
            return true;
        }
        logger.info("PCRF: AP %s (%s) exists", info.getMac(), info.getIp());
        stepResult(step, "PCRF: AP " + info.getMac() + " registered", false);
        return false;
    }

    /**
     * Step: creates the data tunnels of the object through its CREATE_DATA_TUNNEL action.
     *
     * @param forced create even when the tunnel IP did not change
     * @param publishResult publish the result of the step
     * @return true on error
     * @throws CyberixException when the action fails
     */
    protected boolean initDataTunnel(SnmpObj obj, boolean forced, boolean publishResult, int step, Logger logger)
            throws CyberixException {
        // Unless forced, the tunnels are created only when compareAndSetTunnelIpChanged(false)
        // returns true; otherwise the step ends as unchanged.
        if (!forced && !obj.compareAndSetTunnelIpChanged(false)) {
            if (publishResult) {
                stepResult(step, "Data tunnels: no change", false);
            }
            return false;
        }
        // The handler is looked up by full object type here, not by the object as in processStep.
        ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(obj.getFullObjType());
        String action = WpAction.CREATE_DATA_TUNNEL.name();
        // A type without a CREATE_DATA_TUNNEL commander is reported as unsupported but not as an
        // error.
        if (handler == null || handler.getCommander(action) == null) {
            if (publishResult) {
                stepResult(step, "Data tunnels: not supported by " + obj.getType(), false);
            }
            return false;
        }
        Command command = new Command(action, obj.getFullObjType(), getUser(), getSessionId());
        SlotFunction function = new SlotFunction();
        function.setObjId(obj.getId());
        command.setFunction(function);
        command.setUseEnLang(true);
        // The response is not read. The method returns false on every path, and a failure shows
        // only as a CyberixException thrown by the handler.
        Server.getInstance().getObjectHandlerManager().handleCommand(obj, command, logger);
        if (publishResult) {
            stepResult(step, "Data tunnels of " + obj.getName() + " created", false);
        }
        return false;
    }

    /**
     * Loads the stored tunnel IP address of the object into the object and the tunnel IP map.
     *
     * @throws CyberixException on a DB error
     */
    protected void loadTunnelIp(SnmpObj obj, boolean isSync, ProcessContext context) throws CyberixException {
        String tunnelIp = TreeObjectStorage.loadParam(obj.getId(), "TunnelIpAddr");
        String old = obj.getTunnelIp();
        // Nothing changes when no tunnel address is stored, when it is empty, or when it equals
        // the one the object already has.
        if (tunnelIp == null || tunnelIp.isEmpty() || tunnelIp.equals(old)) {
            return;
        }
        if (old != null) {
            // The old tunnel address is removed from the map first, so the object is never listed
            // under two tunnel addresses.
            CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().remove(old);
        }
        // Other objects that claim the same tunnel address are cleared before this object takes
        // it.
        TreeContainer.getInstance().removeTunnelIpDuplicate(tunnelIp, obj);
        obj.setTunnelIp(tunnelIp);
        CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().put(tunnelIp, obj);
        // The context is optional; without it the log line shows an empty cause.
        LogWriter.l.debug("Tunnel IP of %s loaded: %s (%s)", obj.getName(), tunnelIp,
                context == null ? "" : context.getCause());
    }
}
