/*
 * Describes one client action, group or module entry, linked into a tree through parent and
 * children. addChild keeps both links in step. clone copies a whole subtree with fresh links, so
 * the copy can be changed without touching the source tree. New entries default to type ACTION
 * with rights checking on, and toString shows the name, or the id when no name is set.
 */
package org.cyberix.ems.web.common.user;

/**
 * An action (menu item, button) of the client, or a group of them, as the action files describe it.
 */
public class ActionInfo implements java.io.Serializable, Cloneable {
    /**
     * Fixed serialization id, so serialized entries stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String moduleId;
    /**
     * New entries count as plain actions; callers must set MODULE or GROUP explicitly.
     */
    private Type type = Type.ACTION;
    private String name;
    private String descr;
    private String clazz;
    private String resolverClass;
    private String titleButton;
    private String titleMenu;
    private String toolTip;
    private String icon;
    private String cmd;
    private boolean nodeAllow;
    private boolean deviceAllow;
    private boolean roleAllow;
    /**
     * Rights checking is on by default, and only setCheckRights(false) turns it off.
     */
    private boolean checkRights = true;
    /**
     * Back link to the containing entry; it is null for a root or for the top of a fresh clone.
     */
    private ActionInfo parent;
    /**
     * Live list returned as is by getChildren; changing it there changes this entry's children
     * without updating their parent links.
     */
    private java.util.ArrayList<ActionInfo> children = new java.util.ArrayList<>();

    /** Kinds of entries. */
    public enum Type {
        MODULE,
        GROUP,
        ACTION
    }

    public ActionInfo(String id, String moduleId) {
        this.id = id;
        this.moduleId = moduleId;
    }

    /** Adds a child entry and makes this its parent. */
    public void addChild(ActionInfo child) {
        // Appends without checking for duplicates or an earlier parent: the child keeps its place
        // in any previous parent's list, and only its parent link moves here.
        children.add(child);
        child.parent = this;
    }

    /** True for actions and groups (not module entries). */
    public boolean isNotModule() {
        // Groups count as non-modules too, so this is true for both ACTION and GROUP.
        return type != Type.MODULE;
    }

    /** Deep copy of this entry and its children. */
    @Override
    public ActionInfo clone() {
        try {
            // Object.clone copies all fields shallowly, so the copy shares the strings, the parent
            // and the children list until the next two lines replace the last two.
            ActionInfo copy = (ActionInfo) super.clone();
            // Clearing parent makes the copy a detached root; otherwise it would point at the
            // source's parent, whose list does not contain it.
            copy.parent = null;
            // A fresh list is needed; otherwise addChild below would append into the source's own
            // children list.
            copy.children = new java.util.ArrayList<>();
            for (ActionInfo c : children) {
                // Each child is cloned recursively, and addChild sets its parent to the copy, so
                // only the top copy has a null parent.
                copy.addChild(c.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; the exception is wrapped
            // unchecked so clone needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name == null ? id : name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getResolverClass() {
        return resolverClass;
    }

    public void setResolverClass(String resolverClass) {
        this.resolverClass = resolverClass;
    }

    public String getTitleButton() {
        return titleButton;
    }

    public void setTitleButton(String titleButton) {
        this.titleButton = titleButton;
    }

    public String getTitleMenu() {
        return titleMenu;
    }

    public void setTitleMenu(String titleMenu) {
        this.titleMenu = titleMenu;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public boolean isNodeAllow() {
        return nodeAllow;
    }

    public void setNodeAllow(boolean nodeAllow) {
        this.nodeAllow = nodeAllow;
    }

    public boolean isDeviceAllow() {
        return deviceAllow;
    }

    public void setDeviceAllow(boolean deviceAllow) {
        this.deviceAllow = deviceAllow;
    }

    public boolean isRoleAllow() {
        return roleAllow;
    }

    public void setRoleAllow(boolean roleAllow) {
        this.roleAllow = roleAllow;
    }

    public boolean isCheckRights() {
        return checkRights;
    }

    public void setCheckRights(boolean checkRights) {
        this.checkRights = checkRights;
    }

    public ActionInfo getParent() {
        return parent;
    }

    /**
     * Sets only the back link and leaves the new parent's children list unchanged, unlike
     * addChild.
     */
    public void setParent(ActionInfo parent) {
        this.parent = parent;
    }

    public java.util.ArrayList<ActionInfo> getChildren() {
        return children;
    }

    /**
     * Replaces the list as given; the entries in it keep their old parent links.
     */
    public void setChildren(java.util.ArrayList<ActionInfo> children) {
        this.children = children;
    }

}
