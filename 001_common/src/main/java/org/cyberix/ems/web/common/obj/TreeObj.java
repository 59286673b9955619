/*
 * A tree node with id, name, type and subtype, a parent link, a parentId and a child list; add and
 * setParent keep the link and the id in step. Where the link is missing, getCyberixParent and
 * getDomainAsStr find the parent by id through a tree manager. The sync hooks are defaults that
 * device subclasses override. clone copies a whole subtree by cloning each node with cloneSelf and
 * re-linking the copies.
 */
package org.cyberix.ems.web.common.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.TreeManager;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.snmp.AvailableStatus;

/**
 * A node of the EMS tree (a folder or a device). Nodes keep their children; the server's tree
 * is sent to the GUI as a (cloned) tree of these objects.
 */
public abstract class TreeObj implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Type of folder nodes. */
    public static final String NODE_TYPE = "NODE";

    private int id;
    private int parentId;
    private String name;
    private String type;
    private String subtype;
    private TreeObj parent;
    private List<TreeObj> childrens = new ArrayList<>();
    private AvailableStatus deviceStatus = AvailableStatus.UNKNOWN;
    private boolean sync;
    private Date syncDate;
    private Date initDate;

    protected TreeObj() {
    }

    protected TreeObj(String name) {
        this.name = name;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSubtype() { return subtype; }
    public void setSubtype(String subtype) { this.subtype = subtype; }

    /** Type and subtype of the object. */
    public FullNameObj getFullObjType() {
        return new FullNameObj(type, subtype);
    }

    /** Sets type and subtype together. */
    public void setFullObjType(FullNameObj fullObjType) {
        this.type = fullObjType == null ? null : fullObjType.getType();
        this.subtype = fullObjType == null ? null : fullObjType.getSubtype();
    }

    /** Full type name ("type.subtype" or "type"). */
    public String getFullType() {
        return getFullObjType().getFullName();
    }

    public TreeObj getParent() { return parent; }

    public void setParent(TreeObj parent) {
        this.parent = parent;
        // A null parent leaves parentId unchanged, so getCyberixParent can still find the old
        // parent by id.
        if (parent != null) {
            this.parentId = parent.getId();
        }
    }

    public List<TreeObj> getChildrens() { return childrens; }

    /** Adds a child and makes this its parent. */
    public void add(TreeObj child) {
        // Null and children already in the list (by equals) are ignored, so adding the same child
        // twice links it once.
        if (child != null && !childrens.contains(child)) {
            childrens.add(child);
            // Also copies this node's id into the child's parentId.
            child.setParent(this);
        }
    }

    public void remove(TreeObj child) {
        // The parent link is cleared only if it points here; parentId is kept.
        if (childrens.remove(child) && child.getParent() == this) {
            child.parent = null;
        }
    }

    public boolean hasChildren() { return !childrens.isEmpty(); }

    /** Every descendant, depth first. */
    public List<TreeObj> getAllChildren() {
        // Pre-order: each child comes before its own descendants, e.g. a root with A (child A1)
        // and B gives A, A1, B.
        List<TreeObj> list = new ArrayList<>();
        for (TreeObj c : childrens) {
            list.add(c);
            list.addAll(c.getAllChildren());
        }
        return list;
    }

    /** Parent as the tree manager holds it (by parent id). */
    public TreeObj getCyberixParent(TreeManager manager) {
        if (parent != null) {
            return parent;
        }
        // Falls back to the manager's lookup by parentId when no link is set; null when neither is
        // available.
        return manager == null ? null : manager.getObjectById(parentId);
    }

    /**
     * Root means no parent link, a parentId of 0 or less, and the node type.
     */
    public boolean isRoot() { return parent == null && parentId <= 0 && isNode(); }
    /**
     * A node is a folder exactly when its type equals NODE_TYPE; any other type, null included,
     * counts as a device.
     */
    public boolean isNode() { return NODE_TYPE.equals(type); }
    public boolean isDevice() { return !isNode(); }
    public boolean isLeaf() { return childrens.isEmpty(); }

    /** The root node cannot be moved. */
    public Result<Void, CyberixException> allowedToMove() {
        if (isRoot()) {
            return new Result.Err<>(new org.cyberix.ems.web.common.exception.MessageException("The root node cannot be moved"));
        }
        return new Result.Ok<>(null);
    }

    /** Path from the root, names separated by "/". */
    public String getPathStr() {
        StringBuilder sb = new StringBuilder();
        TreeObj o = this;
        int guard = 0;
        // The guard caps the walk at 1000 steps so a parent cycle cannot loop forever; e.g. node A
        // under root R gives "/R/A".
        while (o != null && guard++ < 1000) {
            sb.insert(0, o.getName()).insert(0, '/');
            o = o.getParent();
        }
        return sb.toString();
    }

    /** Full name of the domain the object belongs to (that of the nearest node with a domain). */
    public String getDomainAsStr() {
        TreeObj o = this;
        int guard = 0;
        while (o != null && guard++ < 1000) {
            // The nearest object up the chain with its own domain decides, so a nested domain
            // overrides its ancestors'.
            if (o instanceof DbObj && ((DbObj) o).getOwnDomain() != null) {
                return ((DbObj) o).getOwnDomain();
            }
            // Uses the parent link when set, else the global tree manager by parentId; the walk
            // stops when there is no manager or an object names itself as its parent.
            o = o.getParent() != null ? o.getParent()
                    : (CCons.TREE_MANAGER == null || o.getParentId() == o.getId() ? null
                    : CCons.TREE_MANAGER.getObjectById(o.getParentId()));
        }
        return null;
    }

    /** Domain the object belongs to, or null. */
    public DomainObj getDomain() {
        String d = getDomainAsStr();
        // Needs CCons.DOMAIN_MANAGER set whenever a domain name is found.
        return d == null ? null : CCons.DOMAIN_MANAGER.getObjectByFullName(d);
    }

    public AvailableStatus getDeviceStatus() { return deviceStatus; }
    public void setDeviceStatus(AvailableStatus deviceStatus) { this.deviceStatus = deviceStatus; }
    public boolean isSync() { return sync; }
    public void setSync(boolean sync) { this.sync = sync; }
    public Date getSyncDate() { return syncDate; }
    public void setSyncDate(Date syncDate) { this.syncDate = syncDate; }
    public Date getInitDate() { return initDate; }
    public void setInitDate(Date initDate) { this.initDate = initDate; }

    /** Whether the object can be synchronized with its device at all. */
    public boolean isSyncAvailable() { return false; }

    /** Whether synchronization may start now; the default answers isSyncAvailable(). */
    public Result<Boolean, CyberixException> canBeSynchronized(ProcessContext context) {
        // Subclasses that override only isSyncAvailable get this answer without overriding this
        // method.
        return new Result.Ok<>(isSyncAvailable());
    }

    /** Synchronizes the object with its device; plain nodes have nothing to do. */
    public void sync(ProcessContext context) throws CyberixException {
        // Only stamps the current date and the flag; SnmpObj replaces this with real device reads.
        setSyncDate(new Date());
        setSync(true);
    }

    /** Id of the GUI tab that shows the monitoring of this object. */
    public String getMonitoringTabId() { return getType() + ".monitoring"; }

    /** Id of the GUI tab that shows the configuration of this object. */
    public String getConfigurationTabId() { return getType() + ".configuration"; }

    /** Text logged after a synchronization. */
    public String toStringAfterSync() {
        return getName() + " (" + getFullType() + "), sync=" + sync + ", syncDate=" + syncDate;
    }

    /**
     * Copy of this object and its subtree. GUI clones leave out what the client does not need
     * (the default keeps everything); TOTAL copies everything.
     */
    public TreeObj clone(EmsTreeCloneType cloneType) {
        // cloneSelf shares this node's child list, so the list is replaced below before any child
        // is added.
        TreeObj copy = cloneSelf(cloneType);
        // Cleared so the copy does not point into the original tree; the caller's add re-links it,
        // and for the top copy parentId stays as copied.
        copy.parent = null;
        copy.childrens = new ArrayList<>();
        for (TreeObj c : childrens) {
            // add sets each cloned child's parent to this copy, giving a subtree that shares no
            // nodes with the original.
            copy.add(c.clone(cloneType));
        }
        return copy;
    }

    /** Shallow copy of this object alone; subclasses may drop server-only data for the GUI. */
    protected TreeObj cloneSelf(EmsTreeCloneType cloneType) {
        try {
            // Object.clone makes a field-by-field copy, so lists and dates are shared until the
            // caller replaces them.
            return (TreeObj) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
