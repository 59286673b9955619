/*
 * Static helpers over a TreeObj tree. Most of them recurse down through getChildrens to collect
 * devices, collect objects of a type or find an object by id, and one builds a folder-only copy of
 * the tree by cloning it and then pruning the clone. isParentOrSame goes upward instead, through
 * getCyberixParent on the shared CCons.TREE_MANAGER, so it sees the managed tree rather than a
 * given subtree. The remaining helpers make names valid, test device addresses and join ids into
 * text, and none of them keeps state between calls.
 */
package org.cyberix.ems.web.common.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.EmsTreeCloneType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Helpers over the object tree.
 */
public final class CommonTreeObjTools {

    /** Characters not allowed in tree object names. */
    private static final String FORBIDDEN_NAME_CHARS = "[\\\\/:*?\"<>|'\\r\\n\\t]";

    private CommonTreeObjTools() {
    }

    /** Light copy of a tree object (no children, no device data) for logs and functions. */
    public static CyberixObj createCyberixObj(TreeObj obj) {
        if (obj == null) {
            return null;
        }
        CyberixObj c = new CyberixObj(obj.getName());
        c.setId(obj.getId());
        c.setParentId(obj.getParentId());
        c.setFullObjType(obj.getFullObjType());
        c.setInitDate(obj.getInitDate());
        c.setDevice(obj.isDevice());
        c.setDeviceStatus(obj.getDeviceStatus());
        return c;
    }

    /** Adds every device under the object (itself included) to the list. */
    public static void createSnmpObjList(TreeObj from, Collection<SnmpObj> result) {
        if (from == null) {
            return;
        }
        // The walk is pre-order, so a device is added before the devices below it, and a device's
        // own children are searched too.
        if (from instanceof SnmpObj) {
            result.add((SnmpObj) from);
        }
        for (TreeObj c : from.getChildrens()) {
            createSnmpObjList(c, result);
        }
    }

    /** Copy of the tree with its folder nodes only (the domain skeleton). */
    public static TreeObj createTreeNodeByDomain(TreeObj root) {
        if (root == null) {
            return null;
        }
        // prune works only on this clone, and the root itself is kept whatever its type.
        TreeObj copy = root.clone(EmsTreeCloneType.GUI);
        prune(copy);
        return copy;
    }

    private static void prune(TreeObj node) {
        // The loop runs over a copy of the child list because node.remove changes that list inside
        // the loop. A child that is not a DbObj is dropped together with everything below it, and
        // DbObj children are pruned in turn.
        for (TreeObj c : new ArrayList<>(node.getChildrens())) {
            if (c instanceof DbObj) {
                prune(c);
            } else {
                node.remove(c);
            }
        }
    }

    /** Every descendant of the object. */
    public static List<TreeObj> getAllChildrens(TreeObj obj) {
        return obj == null ? new ArrayList<>() : obj.getAllChildren();
    }

    /** Adds the object and its descendants of the type to the list. */
    public static void getAllObjects(TreeObj from, Collection<TreeObj> result, String type) {
        if (from == null) {
            return;
        }
        // A null type matches every object, so the whole subtree is collected in pre-order.
        if (type == null || type.equals(from.getType())) {
            result.add(from);
        }
        for (TreeObj c : from.getChildrens()) {
            getAllObjects(c, result, type);
        }
    }

    /** The object with the id in the subtree, or null. */
    public static TreeObj getObjectInNodeById(TreeObj root, int id) {
        if (root == null) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (TreeObj c : root.getChildrens()) {
            TreeObj r = getObjectInNodeById(c, id);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** True when the device has no valid IPv4 address. */
    public static boolean isNotIpAddress(TreeObj obj) {
        // Anything that is not an SnmpObj counts as having no address, so this is true for folders
        // and other objects.
        return !(obj instanceof SnmpObj) || !Convert.isIp(((SnmpObj) obj).getIpAddress());
    }

    /** True when the node {@code parentId} is the object {@code objId} or one of its parents. */
    public static boolean isParentOrSame(int objId, int parentId) {
        // An objId that is not in the tree gives false at once. The walk starts at the object
        // itself, so objId == parentId gives true, and it climbs at most 1000 steps before giving
        // up.
        TreeObj o = CCons.TREE_MANAGER.getObjectById(objId);
        int guard = 0;
        while (o != null && guard++ < 1000) {
            if (o.getId() == parentId) {
                return true;
            }
            o = o.getCyberixParent(CCons.TREE_MANAGER);
        }
        return false;
    }

    /** A name made valid for the tree: forbidden characters become '_', trimmed. */
    public static String replaceTreeObjName(String name) {
        // Each forbidden character becomes one '_' before trimming, so "a/b " gives "a_b", while a
        // leading forbidden character leaves a leading '_'.
        return name == null ? null : name.replaceAll(FORBIDDEN_NAME_CHARS, "_").trim();
    }

    /** Ids of the objects joined by the separator. */
    public static String treeObjectsIdToString(Collection<? extends TreeObj> objs, char separator) {
        // The separator goes only between ids, so an empty collection gives "" and ';' gives e.g.
        // "4;7;9".
        StringBuilder sb = new StringBuilder();
        for (TreeObj o : objs) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(o.getId());
        }
        return sb.toString();
    }
}
