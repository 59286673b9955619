/*
 * Dispatches SSID commands by action name, and every action shares one wireless DB connection that
 * is opened for the call and closed when it returns. Read and edit actions go straight to
 * WirelessStorage or VendorSsidLinkStorage and put their result into the response. VAP actions map
 * links to access points with SsidLinkCollector, then either call each AP's wireless adapter at
 * once or queue one SsidCompareAndFixProcess per AP. CyberixException passes through unchanged,
 * and any other failure, including a cast of a payload of the wrong type, is wrapped with the
 * action name.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.VendorSsidLinkInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.wireless.common.async.SetPolicyToApListProcess;
import org.cyberix.ems.web.server.module.wireless.common.ssid.multiVendor.VendorSsidLinkStorage;

/**
 * SSID management of the wireless system: the SSIDs with their parameters, their links to the
 * tree, the VAPs of the links on the access points, the policies of an AP and the links of SSIDs
 * to portal vendors. SSIDs travel in {@link SsidFunction} (new and old item); links, link ids,
 * SSID ids and filters are the object of the function, the AP its object id.
 */
public class WirelessSsidCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        WirelessStorage storage = WirelessStorage.getInstance();
        VendorSsidLinkStorage vendorStorage = VendorSsidLinkStorage.getInstance();
        // try-with-resources closes the connection on every path, including the cases that throw
        // MessageException.
        try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
            // The payload is read once here; a null function leaves object null for every action.
            Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
            switch (action) {
                case "WIRELESS_SSID_SHOW":
                    response.addParam(storage.loadSsidList(connection));
                    break;
                case "WIRELESS_SSID_LOAD_PARAMS": {
                    // Only the id of the old item is used to find the SSID.
                    SsidItem ssid = storage.loadSsid(((SsidFunction) cmd.getFunction()).getOldItem().getId(), connection, logger);
                    if (ssid == null) {
                        throw new MessageException("SSID not found");
                    }
                    // The parameters are read in a second step, because loadSsid returns the SSID
                    // without them.
                    WirelessStorage.loadSsidParams(ssid, logger, connection);
                    response.addParam(ssid);
                    break;
                }
                case "WIRELESS_SSID_ADD":
                // A copy is handled as an add of the new item, so it fails just like an add when
                // the name already exists in that domain.
                case "WIRELESS_SSID_COPY":
                    response.addParam(storage.addSsid(((SsidFunction) cmd.getFunction()).getNewItem(), connection));
                    break;
                case "WIRELESS_SSID_EDIT":
                    storage.editSsid(((SsidFunction) cmd.getFunction()).getNewItem(), connection);
                    break;
                case "WIRELESS_SSID_DELETE":
                    storage.deleteSsid(((SsidFunction) cmd.getFunction()).getOldItem().getId(), connection);
                    break;
                case "GET_SSID_LINK":
                    // A missing object, or one that is not a filter manager, means no filters, so
                    // every link is returned.
                    response.addParam(WirelessStorage.loadSsidLinkList(
                            object instanceof FieldFilterManager f ? f : new FieldFilterManager(), cmd.getUser(), connection));
                    break;
                case "ADD_SSID_LINK":
                    response.addParam(storage.addSsidLink((SsidLinkInfo) object, connection));
                    break;
                case "REMOVE_SSID_LINK":
                    // The object may be one link, one id, or a collection of either, and each
                    // element is removed by its id.
                    if (object instanceof Collection<?> ids) {
                        for (Object id : ids) {
                            storage.removeSsidLink(id instanceof SsidLinkInfo l ? l.getId() : (Integer) id, connection, logger);
                        }
                    } else {
                        storage.removeSsidLink(object instanceof SsidLinkInfo l ? l.getId() : (Integer) object, connection, logger);
                    }
                    break;
                case "GET_AP_SSID_LIST": {
                    TreeObj ap = TreeContainer.getInstance().getObjectById(cmd.getFunction().getObjId());
                    if (!(ap instanceof WirelessPointObj wp)) {
                        throw new MessageException("Access point not found by ID " + cmd.getFunction().getObjId());
                    }
                    // The result holds the links of the AP and of the nodes above it, matched by
                    // id, name or IP address.
                    response.addParam(new ArrayList<>(storage.getSsidLinks(wp, connection, logger)));
                    break;
                }
                case "GET_AP_LIST_BY_SSID": {
                    FieldFilterManager filters = new FieldFilterManager();
                    // The object is the SSID id, and String.valueOf turns it into the single value
                    // of the filter.
                    filters.addFilter(new FieldFilter("ssid_id", null, List.of(String.valueOf(object))));
                    // The outer TreeMap is keyed by device id and keeps ids in ascending order, so
                    // the AP names come out in that order.
                    TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices = new TreeMap<>();
                    SsidLinkCollector collector = new SsidLinkCollector(storage);
                    for (SsidLinkInfo link : WirelessStorage.loadSsidLinkList(filters, cmd.getUser(), connection)) {
                        collector.fillLinksByDevices(byDevices, link, logger);
                    }
                    List<String> aps = new ArrayList<>();
                    for (Integer id : byDevices.keySet()) {
                        aps.add(TreeContainer.getInstance().getSnmpObjectById(id).getName());
                    }
                    response.addParam(aps);
                    break;
                }
                case "FIX_ONLY_SSID_LINK":
                case "UNFIX_ONLY_SSID_LINK": {
                    // The object is either the link itself or its id; the link is reloaded from
                    // the DB so that its current NAS key is used.
                    SsidLinkInfo link = storage.loadSsidLinkByLinkId(
                            object instanceof SsidLinkInfo l ? l.getId() : (Integer) object, connection);
                    if (link == null) {
                        throw new MessageException("SSID link not found");
                    }
                    TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices = new TreeMap<>();
                    new SsidLinkCollector(storage).fillLinksByDevices(byDevices, link, logger);
                    // An empty map means the NAS key reaches no access point, and this is reported
                    // as an error, not as a zero count.
                    if (byDevices.isEmpty()) {
                        throw new MessageException("No access point for the SSID link key " + link.getNasKey());
                    }
                    for (Integer id : byDevices.keySet()) {
                        WirelessPointObj wp = (WirelessPointObj) TreeContainer.getInstance().getSnmpObjectById(id);
                        // The action prefix selects the state: FIX_ONLY switches this one link's
                        // VAP on, and UNFIX_ONLY switches it off.
                        wp.getWirelessAdapter().setVapStatusMulti(wp.getSnmpParams(), List.of(link), action.startsWith("FIX"));
                    }
                    // The response gives the number of APs that were called.
                    response.addParam(byDevices.size());
                    break;
                }
                case "WIRELESS_SSID_FIX_ALL_LINKS": {
                    TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices = new TreeMap<>();
                    SsidLinkCollector collector = new SsidLinkCollector(storage);
                    // All links of every SSID are grouped by device, so each AP gets one process
                    // with its full set of links.
                    for (SsidLinkInfo link : WirelessStorage.loadSsidLinkList(new FieldFilterManager(), cmd.getUser(), connection)) {
                        collector.fillLinksByDevices(byDevices, link, logger);
                    }
                    for (Map.Entry<Integer, TreeMap<Integer, SsidLinkInfo>> e : byDevices.entrySet()) {
                        WirelessPointObj wp = (WirelessPointObj) TreeContainer.getInstance().getSnmpObjectById(e.getKey());
                        SsidLinkFunction function = new SsidLinkFunction(LogsMode.DEVICE, LogsFunction.SNMP_SET, e.getValue().values());
                        function.setObjId(wp.getId());
                        // FULL mode switches off all VAPs first and saveToFlash is true, so after
                        // a run each AP keeps only the VAPs of its links. The response gives the
                        // number of processes queued, not their results.
                        AsyncProcessManager.getInstance().addProcess(new SsidCompareAndFixProcess(cmd.getUser(), cmd.getSessionId(),
                                action, wp.getName() + " (" + wp.getIpAddress() + ")", function, wp.getWirelessAdapter(), logger,
                                DisableVapMode.FULL, true));
                    }
                    response.addParam(byDevices.size());
                    break;
                }
                case "CLEAN_OBSOLETE_LINKS": {
                    int removed = 0;
                    for (SsidLinkInfo link : WirelessStorage.loadSsidLinkList(new FieldFilterManager(), cmd.getUser(), connection)) {
                        // A link is obsolete when its NAS key no longer resolves to a tree object
                        // by id, name or IP. For example, a link keyed to the name of a deleted AP
                        // is removed together with its extended parameters.
                        if (storage.getObjectByKey(link.getNasKey()) == null) {
                            storage.removeSsidLink(link.getId(), connection, logger);
                            removed++;
                        }
                    }
                    response.addParam(removed);
                    break;
                }
                case "SET_AP_POLICY":
                    // The policy is applied asynchronously, and the response carries no parameter.
                    AsyncProcessManager.getInstance().addProcess(new SetPolicyToApListProcess(cmd.getUser(), cmd.getSessionId(),
                            action, cmd.getFunction()));
                    break;
                case "GET_VENDOR_SSID_LINKS":
                    // Vendor links are filtered by the user's role, which is null when the command
                    // has no user.
                    response.addParam(vendorStorage.getLinks(object instanceof FieldFilterManager f ? f : new FieldFilterManager(),
                            cmd.getUser() == null ? null : cmd.getUser().getRole()));
                    break;
                case "GET_VENDOR_SSID_LINK_BY_ID":
                    response.addParam(vendorStorage.getLinkById((Integer) object));
                    break;
                case "CHECK_EXIST_VENDOR_SSID_LINK":
                    response.addParam(vendorStorage.getVendorSsidLinkIfExist((VendorSsidLinkInfo) object));
                    break;
                case "CREATE_VENDOR_SSID_LINK": {
                    VendorSsidLinkInfo link = (VendorSsidLinkInfo) object;
                    // Creation is refused when an equal link already exists, using the same check
                    // as CHECK_EXIST_VENDOR_SSID_LINK.
                    if (vendorStorage.getVendorSsidLinkIfExist(link) != null) {
                        throw new MessageException("Vendor SSID link already exists");
                    }
                    response.addParam(vendorStorage.addLink(link));
                    break;
                }
                case "EDIT_VENDOR_SSID_LINK":
                    response.addParam(vendorStorage.editLink((VendorSsidLinkInfo) object));
                    break;
                case "REMOVE_VENDOR_SSID_LINKS": {
                    int removed = 0;
                    // A single object is wrapped in a list, so one id, one link or a collection is
                    // accepted. The response is the sum of what deleteLinkById returns.
                    for (Object id : object instanceof Collection<?> ids ? ids : List.of(object)) {
                        removed += vendorStorage.deleteLinkById(id instanceof VendorSsidLinkInfo l ? l.getId() : (Integer) id);
                    }
                    response.addParam(removed);
                    break;
                }
                case "GET_EXTERNAL_URL":
                    response.addParam(vendorStorage.getExternalURL(connection, (VendorSsidLinkInfo) object, true));
                    break;
                default:
                // Any other action name is rejected with the localized unknown-command message.
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
            }
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a ClassCastException from a payload of the wrong type,
            // is wrapped with the action name.
            throw new CyberixException(e, "SSID command ", action, " failed: ", e.getMessage());
        }
    }
}
