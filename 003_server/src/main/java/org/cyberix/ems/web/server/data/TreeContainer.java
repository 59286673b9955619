/*
 * Server-side singleton that holds the device tree in memory and mirrors it into
 * CCons.TREE_MANAGER. reloadTreeFromDatabase builds a new tree from two queries and swaps it in,
 * and records the DB change counter so getTreeChanged can report later edits. The other methods
 * look objects up in the objects and snmpObjects maps, keep per-object special content and store
 * availability status changes. A reconnected device is queued on AutoSyncHandler for
 * synchronisation. Cluster filtering compares each device's service id with CPar.EMS_SERVICE_ID.
 * The superuser treeUser and the lazily registered tree session let server-side commands run
 * without a client.
 */
package org.cyberix.ems.web.server.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.data.AutoSyncCmd;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.module.portal.PortalSnmpObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.SnmpParamsTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.db.ChangeCountersStorage;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.db.access.AccessObjStoreCmd;
import org.cyberix.ems.web.server.db.access.AccessObjStoreHandler;
import org.cyberix.ems.web.server.db.access.AccessObjectType;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.config.ConfigManager;

/**
 * The device tree of the server, loaded from CYBERIX_MAIN_TREE (objects) and CYBERIX_OBJ_PROP
 * (their properties). It keeps the objects by id and the SNMP objects by id, IP, MAC and name,
 * and gives the root to CCons.TREE_MANAGER.
 */
public class TreeContainer {

    /**
     * Created eagerly at class load, so getInstance never returns null; the constructor only
     * builds treeUser and touches no DB or session.
     */
    private static final TreeContainer INSTANCE = new TreeContainer();

    /** Login and session of the server's own tree work (reloads, auto sync). */
    private static final String TREE_LOGIN = "emsserver_tree";
    private static final String TREE_SESSION_ID = "emsserver_tree_session";
    /** config.txt key: period of the device ping, s. */
    private static final String PING_PERIOD_CFG = "ping.period";
    /**
     * Used when config.txt is not loaded or lacks the key.
     */
    private static final int PING_PERIOD_DEFAULT = 60;
    /** config.txt key: synchronise a device after it is added or reconnected. */
    private static final String SYNC_AFTER_CONNECT_CFG = "sync.device.after.connect";

    /**
     * Volatile so other threads see the new root as soon as a reload assigns it, without taking
     * the reload lock.
     */
    private volatile TreeObj root;
    /**
     * objects holds every tree object by id, and snmpObjects holds the SnmpObj subset of it;
     * addObj and removeSnmpObj keep the two in step.
     */
    private final Map<Integer, TreeObj> objects = new ConcurrentHashMap<>();
    private final Map<Integer, SnmpObj> snmpObjects = new ConcurrentHashMap<>();
    /** Per object: special content (name -> session that set it). */
    private final Map<Integer, Map<String, String>> specialContent = new ConcurrentHashMap<>();
    /** Objects whose status this server has written once (cluster). */
    private final Set<Integer> writtenStatus = ConcurrentHashMap.newKeySet();
    /** Objects whose status rows exist (written since the start). */
    private final Set<Integer> statusRows = ConcurrentHashMap.newKeySet();
    private static final DateTimeFormatter STATUS_DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    /** Value of the CYBERIX_MAIN_TREE change counter at the last load. */
    private volatile int loadedCounter = -1;
    private final User treeUser;

    private TreeContainer() {
        // Role id 0 marked as superuser, so internal commands such as auto sync pass role checks.
        Role role = new Role(0, Role.SUPERUSER);
        role.setSuperUser(true);
        treeUser = new User(role);
        treeUser.setName(TREE_LOGIN);
        treeUser.setHost("emsserver");
        treeUser.setSystem(true);
    }

    public static TreeContainer getInstance() {
        return INSTANCE;
    }

    public User getTreeUser() {
        return treeUser;
    }

    public String getTreeSessionId() {
        // The session is registered on the first call and reused after that, so callers can use
        // the id without setting it up.
        if (UserSessionManager.getInstance().getSession(TREE_SESSION_ID) == null) {
            UserSessionManager.getInstance().addSession(TREE_SESSION_ID, TREE_LOGIN, "emsserver", treeUser,
                    EmsSessionType.HANDLERS);
        }
        return TREE_SESSION_ID;
    }

    // ------------------------------------------------------------------ load

    /**
     * Reads the whole tree from the DB and replaces the one in memory.
     *
     * @param sessionId session that asked for it (may be null)
     * @param reason    text for the log
     */
    public synchronized void reloadTreeFromDatabase(String sessionId, String reason) throws CyberixException {
        LogWriter.l.info("Reload tree from DB. session = %s; reason = %s", sessionId, reason);
        // The counter is read before the rows. An edit made while loading then raises the DB
        // counter above loadedCounter, and getTreeChanged reports it instead of losing it.
        int counter = readCounter();
        Map<Integer, Map<String, String>> props = new HashMap<>();
        List<Object[]> rows = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT pid, ename, evalue FROM CYBERIX_OBJ_PROP");
                    ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Properties are grouped by object id (pid) and then by name; if a name
                    // repeats for one object, the last row read wins.
                    props.computeIfAbsent(rs.getInt(1), k -> new HashMap<>()).put(rs.getString(2), rs.getString(3));
                }
            }
            try (PreparedStatement ps = conn.prepareStatement(
                    "SELECT id, pid, etype, ename, esubtype, eversion FROM CYBERIX_MAIN_TREE ORDER BY id");
                    ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Rows are buffered so the connection is closed before any object is built or
                    // the tree is touched.
                    rows.add(new Object[] {rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
                            rs.getString(6)});
                }
            }
        } catch (SQLException e) {
            LogWriter.db.error("Load tree error: %s", e.toString());
            throw new CyberixException(e, "Load tree error: " + e.getMessage());
        }
        Map<Integer, TreeObj> loaded = new HashMap<>();
        Map<Integer, Integer> parents = new HashMap<>();
        TreeObj newRoot = null;
        for (Object[] row : rows) {
            int id = (Integer) row[0];
            int pid = (Integer) row[1];
            TreeObj obj = createObject((String) row[2], (String) row[4]);
            obj.setId(id);
            obj.setParentId(pid);
            obj.setName((String) row[3]);
            obj.setType((String) row[2]);
            // Objects without property rows get an empty map, so applyProperties never receives
            // null.
            applyProperties(obj, props.getOrDefault(id, Map.of()));
            loaded.put(id, obj);
            parents.put(id, pid);
            // Because of ORDER BY id, the first row with pid zero or below is the root. Any later
            // such row is not a root and is attached under the root in the second pass.
            if (pid <= 0 && newRoot == null) {
                newRoot = obj;
            }
        }
        if (newRoot == null) {
            // Without a root row a synthetic node with id 0 named EMS is used. It is registered by
            // addObj but not stored in loaded.
            DbObj r = new DbObj();
            r.setId(0);
            r.setName("EMS");
            r.setType("NODE");
            newRoot = r;
        }
        // Linking runs only after all objects exist, so a child whose id is lower than its
        // parent's still finds that parent.
        for (Map.Entry<Integer, Integer> e : parents.entrySet()) {
            TreeObj obj = loaded.get(e.getKey());
            TreeObj parent = loaded.get(e.getValue());
            if (obj == newRoot) {
                continue;
            }
            if (parent == null) {
                // An object whose parent id is not in the loaded rows is hung under the root
                // rather than dropped.
                parent = newRoot;
            }
            parent.add(obj);
            obj.setParent(parent);
        }
        // The old maps are cleared only after the DB read and tree build have succeeded; an
        // SQLException leaves the previous tree in place.
        objects.clear();
        snmpObjects.clear();
        root = newRoot;
        CCons.TREE_MANAGER.setRoot(newRoot);
        CCons.TREE_MANAGER.getSnmpObjectMapId().clear();
        CCons.TREE_MANAGER.getSnmpObjectMapIpAddr().clear();
        // The root is registered first, then every other loaded object.
        addObj(newRoot);
        for (TreeObj obj : loaded.values()) {
            if (obj != newRoot) {
                addObj(obj);
            }
        }
        // Recording the counter read at the start makes getTreeChanged count only edits made from
        // then on.
        loadedCounter = counter;
        LogWriter.l.info("Tree loaded: %d objects, %d devices", objects.size(), snmpObjects.size());
    }

    /** Creates the object of the element type (a node when the type is unknown). */
    private TreeObj createObject(String type, String subtype) {
        try {
            Element element = CCons.ELEMENTS_MANAGER.getElementByType(type);
            if (element != null && element.getObjectClassName() != null) {
                // The class named by the element is built with its no-argument constructor. A
                // missing class, a missing constructor or a class that is not a TreeObj falls
                // through to a plain DbObj.
                Object o = Class.forName(element.getObjectClassName()).getDeclaredConstructor().newInstance();
                if (o instanceof TreeObj) {
                    if (o instanceof SnmpObj && subtype != null) {
                        ((SnmpObj) o).setSubtype(subtype);
                    }
                    return (TreeObj) o;
                }
            }
        } catch (Exception e) {
            LogWriter.l.error("Create tree object of type %s error: %s", type, e.toString());
        }
        return new DbObj();
    }

    /** Applies the stored properties that the tree and the device's access use. */
    private void applyProperties(TreeObj obj, Map<String, String> props) {
        if (obj instanceof SnmpObj) {
            SnmpObj s = (SnmpObj) obj;
            String ip = props.get("IpAddress");
            if (ip != null) {
                s.setIpAddress(ip);
            }
            // A device whose first load has no IpAddress property and that has no existing params
            // gets no access parameters here.
            if (ip != null || s.getSnmpParams() != null) {
                // Access parameters (port, version, communities, timeouts); those not given are kept.
                List<PropItem> items = new ArrayList<>();
                props.forEach((name, value) -> items.add(new PropItem(name, value)));
                SnmpParamsTools.createSnmpParams(items, s, true, null);
            }
            String mac = props.get("MacAddress");
            if (mac != null) {
                s.setMacAddress(mac);
            }
            String serviceId = props.get("ServiceId");
            if (serviceId != null) {
                s.setServiceId(serviceId);
            }
        } else if (obj instanceof DbObj) {
            String domain = props.get("Domain");
            // The domain is looked up by its full name; an unknown name leaves the object's domain
            // unchanged.
            if (domain != null && CCons.DOMAIN_MANAGER != null) {
                DomainObj d = CCons.DOMAIN_MANAGER.getObjectByFullName(domain);
                if (d != null) {
                    ((DbObj) obj).setDomain(d);
                }
            }
        }
    }

    private static int readCounter() {
        try {
            return ChangeCountersStorage.getCounterValue("CYBERIX_MAIN_TREE");
        } catch (Exception e) {
            // Any failure to read the counter is reported as -1, which the callers treat as
            // unknown.
            return -1;
        }
    }

    /**
     * @return the number of tree changes in the DB since the last load (0 when none)
     */
    public int getTreeChanged() {
        // Example: loaded at 40 and now 43 gives 3. A DB value below the loaded one gives 0, and
        // so does -1 on either side.
        int current = readCounter();
        if (current < 0 || loadedCounter < 0) {
            return 0;
        }
        return Math.max(0, current - loadedCounter);
    }

    /**
     * Marks the given number of changes as loaded.
     *
     * @return true when the counter moved
     */
    public synchronized boolean resetTreeChanged(int changes) {
        if (changes <= 0 || loadedCounter < 0) {
            return false;
        }
        // Example: with loadedCounter 40, resetTreeChanged(3) makes it 43, so a DB counter of 43
        // now reads as 0 changes.
        loadedCounter += changes;
        return true;
    }

    // ------------------------------------------------------------------ objects

    public TreeObj getRootNode() {
        return root;
    }

    /** Registers an object (and its SNMP indexes). */
    public void addObj(TreeObj obj) {
        if (obj == null) {
            return;
        }
        objects.put(obj.getId(), obj);
        // Re-adding an object with an existing id replaces its map entries and registers it with
        // TREE_MANAGER again; updateObjectProperty relies on this to refresh a device.
        CCons.TREE_MANAGER.add(obj);
        if (obj instanceof SnmpObj) {
            snmpObjects.put(obj.getId(), (SnmpObj) obj);
        }
    }

    /** Forgets a device. */
    public void removeSnmpObj(SnmpObj obj) {
        if (obj == null) {
            return;
        }
        // The device is dropped from the local maps, its special content, the TREE_MANAGER id, IP
        // and tunnel IP maps and its parent's children. The IP and tunnel maps are keyed by the
        // addresses the object holds at this moment.
        objects.remove(obj.getId());
        snmpObjects.remove(obj.getId());
        specialContent.remove(obj.getId());
        CCons.TREE_MANAGER.getSnmpObjectMapId().remove(obj.getId());
        if (obj.getIpAddress() != null) {
            CCons.TREE_MANAGER.getSnmpObjectMapIpAddr().remove(obj.getIpAddress());
        }
        if (obj.getTunnelIp() != null) {
            CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().remove(obj.getTunnelIp());
        }
        // The parent is found through objects, so a parent id that is not registered leaves the
        // child link in place.
        TreeObj parent = objects.get(obj.getParentId());
        if (parent != null) {
            parent.remove(obj);
        }
    }

    public TreeObj getObjectById(int id) {
        return objects.get(id);
    }

    public TreeObj getTreeObjectById(int id) {
        return objects.get(id);
    }

    /** A deep copy of the object, or null. */
    public TreeObj getCloneObjectById(int id) {
        TreeObj obj = objects.get(id);
        // SerializationUtils.clone serializes and deserializes the object. The copy shares no
        // mutable state with the tree, and everything it reaches must be Serializable.
        return obj == null ? null : SerializationUtils.clone(obj);
    }

    public SnmpObj getSnmpObjectById(int id) {
        return snmpObjects.get(id);
    }

    public SnmpObj getSnmpObjectByIpAddr(String ip) {
        if (ip == null) {
            return null;
        }
        // A linear scan that returns the first match; with two devices on one IP, which one is
        // returned is not defined by the map.
        for (SnmpObj s : snmpObjects.values()) {
            if (ip.equals(s.getIpAddress())) {
                return s;
            }
        }
        return null;
    }

    public SnmpObj getSnmpObjectByMacAddr(String mac) {
        if (mac == null) {
            return null;
        }
        // Both sides are reduced to lowercase hex digits, so "00:1A-2B:3C:4D:5E" matches
        // "001a2b3c4d5e".
        String m = normMac(mac);
        for (SnmpObj s : snmpObjects.values()) {
            if (s.getMacAddress() != null && m.equals(normMac(s.getMacAddress()))) {
                return s;
            }
        }
        return null;
    }

    private static String normMac(String mac) {
        // Every character that is not a hex digit is removed, so any separator style compares
        // equal.
        return mac.replaceAll("[^0-9A-Fa-f]", "").toLowerCase();
    }

    public SnmpObj getSnmpObjectByName(String name) {
        if (name == null) {
            return null;
        }
        for (SnmpObj s : snmpObjects.values()) {
            if (name.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    public Collection<SnmpObj> getSnmpObjectValues() {
        // A copy, so callers may iterate it while the tree is reloaded or changed.
        return new ArrayList<>(snmpObjects.values());
    }

    /** The first object of the type below the node (the node included), or null. */
    public TreeObj getFirstObjectByType(TreeObj node, String type) {
        for (TreeObj obj : createObjectList(node)) {
            // The type must not be null, or equals throws a NullPointerException.
            if (type.equals(obj.getType())) {
                return obj;
            }
        }
        return null;
    }

    /** The first device of the type, or null. */
    public SnmpObj getFirstObjectByType(String type) {
        for (SnmpObj s : snmpObjects.values()) {
            if (type.equals(s.getType())) {
                return s;
            }
        }
        return null;
    }

    public PortalSnmpObj getPortalObject() {
        for (SnmpObj s : snmpObjects.values()) {
            if (s instanceof PortalSnmpObj) {
                return (PortalSnmpObj) s;
            }
        }
        return null;
    }

    /** The objects of the class. */
    public <T> List<T> getTypeObjectList(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (TreeObj obj : objects.values()) {
            if (cls.isInstance(obj)) {
                result.add(cls.cast(obj));
            }
        }
        return result;
    }

    /** The object and all objects below it. */
    public List<TreeObj> createObjectList(TreeObj top) {
        List<TreeObj> result = new ArrayList<>();
        if (top != null) {
            // The list starts with top, followed by whatever getAllChildren returns for it; a null
            // top gives an empty list.
            result.add(top);
            for (Object child : top.getAllChildren()) {
                result.add((TreeObj) child);
            }
        }
        return result;
    }

    /** Adds the objects below the node with the id to the list. */
    public void fillNodeObjectList(int id, Collection<TreeObj> list) {
        TreeObj node = objects.get(id);
        if (node != null) {
            // Unlike createObjectList, the node itself is not added; an unknown id leaves the list
            // unchanged.
            for (Object child : node.getAllChildren()) {
                list.add((TreeObj) child);
            }
        }
    }

    /** Devices below the node that can be synchronised by the user. */
    public Collection<SnmpObj> getSyncSnmpInNode(TreeObj node, User user) {
        Collection<SnmpObj> result = new ArrayList<>();
        for (TreeObj obj : createObjectList(node)) {
            // Only devices that allow sync and are not out of service are returned.
            if (obj instanceof SnmpObj && ((SnmpObj) obj).isSyncAvailable() && !((SnmpObj) obj).isOutOfService()) {
                result.add((SnmpObj) obj);
            }
        }
        return result;
    }

    /** Devices served by this EMS instance (all devices without a cluster). */
    public Collection<SnmpObj> getCurrentInstanceSnmpObjects() {
        Collection<SnmpObj> result = new ArrayList<>();
        for (SnmpObj s : snmpObjects.values()) {
            if (isCurrentInstance(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /** The ids of devices served by this EMS instance. */
    public Collection<Integer> filterCurrentInstanceDeviceIds(Collection<Integer> ids) {
        Collection<Integer> result = new ArrayList<>();
        for (Integer id : ids) {
            SnmpObj s = snmpObjects.get(id);
            if (s != null && isCurrentInstance(s)) {
                result.add(id);
            }
        }
        return result;
    }

    private static boolean isCurrentInstance(SnmpObj s) {
        // A device counts as this instance's when either side has no service id. Example: a device
        // with service "A" on an instance "B" is excluded, while one with no service id is always
        // included.
        return s.getServiceId() == null || CPar.EMS_SERVICE_ID == null || CPar.EMS_SERVICE_ID.equals(s.getServiceId());
    }

    /**
     * Throws when an object already has the name.
     */
    public void checkName(String name) throws CyberixException {
        // Null or blank names are rejected. The check is exact and case-sensitive, and covers all
        // tree objects, not only devices.
        if (name == null || name.trim().isEmpty()) {
            throw new MessageException("Name can not be empty");
        }
        for (TreeObj obj : objects.values()) {
            if (name.equals(obj.getName())) {
                throw new MessageException("Object with name '" + name + "' already exists");
            }
        }
    }

    /** Updates the service (EMS instance) that serves the device. */
    public void processUpdateService(int objId, String serviceId) {
        SnmpObj s = snmpObjects.get(objId);
        if (s != null) {
            s.setServiceId(serviceId);
        }
    }

    /** Drops the tunnel IP from other devices that held it. */
    public void removeTunnelIpDuplicate(String tunnelIp, SnmpObj owner) {
        for (SnmpObj s : snmpObjects.values()) {
            if (s != owner && tunnelIp != null && tunnelIp.equals(s.getTunnelIp())) {
                // The two-argument remove drops the map entry only while it points to this other
                // device, so the owner's own mapping stays.
                CCons.TREE_MANAGER.getSnmpObjectMapTunnelIpAddr().remove(tunnelIp, s);
                s.setTunnelIp(null);
                LogWriter.l.info("Tunnel IP %s moved from %s to %s", tunnelIp, s.getName(), owner.getName());
            }
        }
    }

    /** Puts properties read from the DB into the object. */
    public void updateObjectProperty(int objId, Collection<PropItem> props) {
        TreeObj obj = objects.get(objId);
        if (obj == null || props == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (PropItem p : props) {
            // Values are turned into strings. A null value stays null, so applyProperties leaves
            // that field as it was wherever it checks for null.
            map.put(p.getName(), p.getValue() == null ? null : p.getValue().toString());
        }
        applyProperties(obj, map);
        if (obj instanceof SnmpObj) {
            // Re-registering refreshes the device's entries in the maps and TREE_MANAGER after its
            // address properties changed.
            addObj(obj);
        }
    }

    // ------------------------------------------------------------------ special content

    public void addSpecialTreeObjContent(int objId, String name, String value) {
        // The inner map for an object is created on its first name; a second value under the same
        // name replaces the first.
        specialContent.computeIfAbsent(objId, k -> new ConcurrentHashMap<>()).put(name, value);
    }

    public String getSpecialTreeObjContent(int objId, String name) {
        Map<String, String> m = specialContent.get(objId);
        return m == null ? null : m.get(name);
    }

    public void removeSpecialTreeObjContent(int objId, String name) {
        Map<String, String> m = specialContent.get(objId);
        if (m != null) {
            m.remove(name);
        }
    }

    // ------------------------------------------------------------------ status

    /**
     * Stores the new available status of the object and the time of the change (properties
     * DeviceStatus and DeviceStatusDate). The first change after the start makes the two rows where
     * they are missing; later changes update them in the batches of the store worker.
     */
    public void saveNewStatus(AvailableStatus status, TreeObj obj) {
        PropItem prop = new PropItem("DeviceStatus", String.valueOf(status));
        PropItem date = new PropItem("DeviceStatusDate", STATUS_DATE_FORMAT.format(LocalDateTime.now()));
        // add is true only the first time this id is seen since the start. That first change
        // writes both rows directly; every later one is queued on AccessObjStoreHandler.
        if (statusRows.add(obj.getId())) {
            try {
                TreeObjectStorage.insertUpdateProperty(prop, obj.getId(), null, LogWriter.db, null);
                TreeObjectStorage.insertUpdateProperty(date, obj.getId(), null, LogWriter.db, null);
            } catch (CyberixException e) {
                // On a failed write the id is forgotten, so the next status change tries the
                // direct insert again instead of only queuing an update.
                statusRows.remove(obj.getId());
                LogWriter.db.error("Store status of %s error: %s", obj.getName(), e.getMessage());
            }
            return;
        }
        AccessObjStoreHandler.getInstance()
                .publish(new AccessObjStoreCmd(obj.getId(), AccessObjectType.STATUS, "available status changed", prop, date));
    }

    /**
     * Reacts on a status change: a device that came back is synchronised when the server is set
     * to do so.
     */
    public void processConnection(SnmpObj obj, AvailableStatus oldStatus, Object pingType) {
        AvailableStatus status = obj.getDeviceStatus();
        // A null old status counts as not alive, so the first known alive status also counts as a
        // reconnect.
        boolean wasAlive = oldStatus != null && oldStatus.isAlive();
        boolean alive = status != null && status.isAlive();
        if (!wasAlive && alive) {
            obj.setSyncDate(new Date());
            if (isSyncDeviceAfterAddOrConnectOk() && obj.isSyncAvailable()) {
                // The sync is queued with an empty type set and cause Reconnect, but only when
                // config allows it and the device supports sync.
                AutoSyncHandler.getInstance().publish(new AutoSyncCmd(new TreeSet<>(), obj.getId(), CauseEnum.Reconnect));
            }
        }
    }

    public boolean hasAlreadyWrittenObjStatus(int objId) {
        return writtenStatus.contains(objId);
    }

    public void setFirstWriteObjStatusTrue(int objId) {
        writtenStatus.add(objId);
    }

    /** Statuses of devices that other EMS instances serve (1 = alive). */
    public void updateObjStatusAnotherEms(Map<Integer, Integer> statuses) {
        for (Map.Entry<Integer, Integer> e : statuses.entrySet()) {
            SnmpObj s = snmpObjects.get(e.getKey());
            if (s != null && !isCurrentInstance(s)) {
                // Only 1 means AVAILABLE; any other value, null included, becomes ERROR. Devices
                // served by this instance are never changed here.
                s.setDeviceStatus(e.getValue() != null && e.getValue() == 1 ? AvailableStatus.AVAILABLE : AvailableStatus.ERROR);
            }
        }
    }

    /** Records the time of the last successful connection to the device. */
    public void updateConnectTime(int objId) {
        SnmpObj s = snmpObjects.get(objId);
        if (s != null) {
            s.setSyncDate(new Date());
        }
    }

    public AlertCyberix createConnectLostAlert(SnmpObj obj) {
        // AlertUtils.createConnectAlert gets true for a lost connection and false for a restored
        // one.
        return AlertUtils.createConnectAlert(obj, true);
    }

    public AlertCyberix createConnectOkAlert(SnmpObj obj) {
        return AlertUtils.createConnectAlert(obj, false);
    }

    // ------------------------------------------------------------------ PON

    /** ONT configuration list of the OLT with the address, as read from the device. */
    private final Map<String, Object> ontConfigLists = new ConcurrentHashMap<>();

    public void updateGPonOntConfigList(String oltAddress, Object list) {
        // A null address or list is ignored, so an earlier list for that OLT stays in place.
        if (oltAddress != null && list != null) {
            ontConfigLists.put(oltAddress, list);
        }
    }

    public void updatePonOntConfigList(Object list) {
        if (list != null) {
            ontConfigLists.put("", list);
        }
    }

    // ------------------------------------------------------------------ settings

    /** Period of the device ping, s. */
    public int getPingPeriod() {
        ConfigManager cfg = Server.getInstance().getConfigTxt();
        // Falls back to 60 s when config.txt is not loaded or lacks ping.period.
        return cfg == null ? PING_PERIOD_DEFAULT : cfg.getInt(PING_PERIOD_CFG, PING_PERIOD_DEFAULT);
    }

    public boolean isSyncDeviceAfterAddOrConnectOk() {
        ConfigManager cfg = Server.getInstance().getConfigTxt();
        // Sync after add or reconnect is on unless config.txt sets the key to false.
        return cfg == null || cfg.getBoolean(SYNC_AFTER_CONNECT_CFG, true);
    }
}
