/*
 * Keeps the current object tree plus four concurrent lookup maps: every object by id, and SNMP
 * objects by id, by IP address and by tunnel IP. setRoot rebuilds every map from scratch. add and
 * remove keep the maps current for single objects, so callers must call add after attaching a node
 * or changing its addresses, and remove when detaching it. The map getters return the live maps,
 * not copies.
 */
package org.cyberix.ems.web.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * The object tree and its indexes (by id, by IP address, by tunnel IP). The server's tree
 * container fills it.
 */
public class TreeManager {

    /**
     * volatile, so threads that read without the lock still see a newly set root.
     */
    private volatile TreeObj root;
    private final ConcurrentMap<Integer, TreeObj> objectMapId = new ConcurrentHashMap<>();
    private final ConcurrentMap<Integer, SnmpObj> snmpObjectMapId = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, SnmpObj> snmpObjectMapIpAddr = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, SnmpObj> snmpObjectMapTunnelIpAddr = new ConcurrentHashMap<>();

    /** Sets a new tree and indexes all its objects. */
    public synchronized void setRoot(TreeObj root) {
        this.root = root;
        // All maps are emptied before reindexing, so nothing from the previous tree survives. The
        // getters take no lock, so they may briefly see partly filled maps.
        objectMapId.clear();
        snmpObjectMapId.clear();
        snmpObjectMapIpAddr.clear();
        snmpObjectMapTunnelIpAddr.clear();
        if (root != null) {
            add(root);
            // The root is indexed on its own because the loop covers only what getAllChildren
            // returns.
            for (TreeObj o : root.getAllChildren()) {
                add(o);
            }
        }
    }

    public TreeObj getRoot() {
        return root;
    }

    /** Indexes one object (call after adding it to the tree or changing its addresses). */
    public void add(TreeObj obj) {
        // put overwrites, so a second object with the same id, IP or tunnel IP replaces the
        // earlier entry in that map.
        objectMapId.put(obj.getId(), obj);
        if (obj instanceof SnmpObj) {
            SnmpObj s = (SnmpObj) obj;
            snmpObjectMapId.put(s.getId(), s);
            if (s.hasIpAddress()) {
                snmpObjectMapIpAddr.put(s.getIpAddress(), s);
            }
            // An empty tunnel IP is skipped, so objects without a tunnel do not all pile up under
            // the "" key.
            if (s.getTunnelIp() != null && !s.getTunnelIp().isEmpty()) {
                snmpObjectMapTunnelIpAddr.put(s.getTunnelIp(), s);
            }
        }
    }

    /** Drops an object (and its subtree) from the indexes. */
    public void remove(TreeObj obj) {
        // Every object returned by getAllChildren is dropped, and then the node itself.
        for (TreeObj c : obj.getAllChildren()) {
            removeOne(c);
        }
        removeOne(obj);
    }

    private void removeOne(TreeObj obj) {
        // The two-argument remove drops the entry only if it still maps to this very object. A
        // newer object indexed under the same id survives.
        objectMapId.remove(obj.getId(), obj);
        if (obj instanceof SnmpObj) {
            SnmpObj s = (SnmpObj) obj;
            snmpObjectMapId.remove(s.getId(), s);
            // Removing by value, not by the current address, clears the entry even if the object's
            // IP changed after it was indexed.
            snmpObjectMapIpAddr.values().remove(s);
            snmpObjectMapTunnelIpAddr.values().remove(s);
        }
    }

    public TreeObj getObjectById(int id) {
        return objectMapId.get(id);
    }

    public SnmpObj getSnmpObjectById(int id) {
        return snmpObjectMapId.get(id);
    }

    public SnmpObj getSnmpObjectByIpAddr(String ipAddress) {
        return ipAddress == null ? null : snmpObjectMapIpAddr.get(ipAddress);
    }

    public ConcurrentMap<Integer, SnmpObj> getSnmpObjectMapId() {
        return snmpObjectMapId;
    }

    public ConcurrentMap<String, SnmpObj> getSnmpObjectMapIpAddr() {
        return snmpObjectMapIpAddr;
    }

    public ConcurrentMap<String, SnmpObj> getSnmpObjectMapTunnelIpAddr() {
        return snmpObjectMapTunnelIpAddr;
    }

    /** The first node under {@code from} (itself included) that defines the domain. */
    public TreeObj getNodeByDomain(TreeObj from, String domainFullName) {
        if (from == null || domainFullName == null) {
            return null;
        }
        // Depth-first, node before children; only DbObj nodes are tested. The first child subtree
        // that yields a match wins, and later siblings are not searched.
        if (from instanceof DbObj && domainFullName.equals(((DbObj) from).getOwnDomain())) {
            return from;
        }
        for (TreeObj c : from.getChildrens()) {
            TreeObj r = getNodeByDomain(c, domainFullName);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Devices that live on this machine (loopback address): the EMS's own services. */
    public Collection<SnmpObj> getAllLocalhostObjs() {
        Collection<SnmpObj> list = new ArrayList<>();
        for (SnmpObj s : snmpObjectMapId.values()) {
            String ip = s.getIpAddress();
            // Loopback is matched as text: any address starting with "127.", the name localhost,
            // or exactly "::1". Objects with a null IP are skipped.
            if (ip != null && (ip.startsWith("127.") || ip.equalsIgnoreCase("localhost") || ip.equals("::1"))) {
                list.add(s);
            }
        }
        return list;
    }

    /** Number of devices whose full type (or type) is in the list. */
    public int getSizeObjectByFullTypes(Collection<String> fullTypes, HonestGroup group) {
        int n = 0;
        for (SnmpObj s : snmpObjectMapId.values()) {
            if (fullTypes.contains(s.getFullType()) || fullTypes.contains(s.getType())) {
                n++;
            }
        }
        return n;
    }
}
