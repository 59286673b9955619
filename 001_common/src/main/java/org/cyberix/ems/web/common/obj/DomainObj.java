/*
 * Domain tree node that links to its parent object and holds a list of child objects, a Properties
 * bag and ids that mirror those links. Full names come either from setFullName or, when unset,
 * from walking up the parents. equals, hashCode and isParent all depend on that name. addChild
 * wires both directions, and clone copies a whole subtree detached from its parent.
 */
package org.cyberix.ems.web.common.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.cyberix.ems.web.common.domains.DomainChangeCode;

/**
 * A domain: a named part of the tree that roles may be restricted to. Domains form their own
 * tree; the full name is the path of names from the root ("root/region/city").
 */
public class DomainObj implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Separator of names in the full name. */
    public static final String SEPARATOR = "/";

    private int id;
    /**
     * Can be set without a parent object; isRoot needs both to be unset.
     */
    private int parentId;
    private String name;
    private String fullName;
    private String descr;
    private DomainObj parent;
    private List<DomainObj> childs = new ArrayList<>();
    private Properties properties = new Properties();
    /** Marks domains that belong to a role (used when the GUI shows the role's domains). */
    private boolean containsRoleDomain;

    public DomainObj(String name) {
        this.name = name;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescr() { return descr; }
    public void setDescr(String descr) { this.descr = descr; }

    /** Full name; built from the parents when it was not set. */
    public String getFullName() {
        if (fullName == null || fullName.isEmpty()) {
            // Example: "root" with child "region" with child "city", none with a stored full name,
            // gives "root/region/city". A stored full name at any level stops the walk there.
            return parent == null ? name : parent.getFullName() + SEPARATOR + name;
        }
        return fullName;
    }

    public void setFullName(String fullName) { this.fullName = fullName; }
    public DomainObj getParent() { return parent; }

    public void setParent(DomainObj parent) {
        this.parent = parent;
        if (parent != null) {
            // parentId follows the parent only when one is given. Passing null leaves parentId
            // unchanged, which keeps isRoot false if it was non-zero.
            this.parentId = parent.getId();
        }
    }

    public List<DomainObj> getChilds() { return childs; }

    /** Adds a child domain (a child with the same id is replaced). */
    public DomainChangeCode addChild(DomainObj child) {
        // A child with id 0 never replaces another, so several unsaved children can sit side by
        // side. Any other id replaces the earlier child with that id.
        childs.removeIf(c -> c.getId() == child.getId() && c.getId() != 0);
        childs.add(child);
        // Links the child back to this domain, so its computed full name now starts with this
        // one's.
        child.setParent(this);
        // Always returns OK.
        return DomainChangeCode.OK;
    }

    /** Every descendant, depth first. */
    public List<DomainObj> getAllChildren() {
        List<DomainObj> list = new ArrayList<>();
        for (DomainObj c : childs) {
            list.add(c);
            // The recursion gives pre-order: each child comes before its own descendants, e.g. A,
            // A1, A2, B.
            list.addAll(c.getAllChildren());
        }
        return list;
    }

    public boolean isRoot() { return parent == null && parentId == 0; }

    /** True when this domain is an ancestor (at any level) of the given one. */
    public boolean isParent(DomainObj other) {
        if (other == null) {
            return false;
        }
        // First walks the other domain's parent links, comparing each by full name.
        for (DomainObj p = other.getParent(); p != null; p = p.getParent()) {
            if (equals(p)) {
                return true;
            }
        }
        String mine = getFullName();
        String theirs = other.getFullName();
        // Falls back to a name-prefix test for domains not linked by parents. The separator stops
        // "root/reg" from matching "root/region", and equal names give false.
        return mine != null && theirs != null && theirs.startsWith(mine + SEPARATOR);
    }

    /** True when the given domain is an ancestor (at any level) of this one. */
    public boolean isNextParent(DomainObj other) {
        // Same test with the roles swapped.
        return other != null && other.isParent(this);
    }

    public Properties getProperties() { return properties; }
    public String getProperty(String key) { return properties.getProperty(key); }
    public void setProperty(String key, String value) {
        // Properties rejects null values, so null removes the key instead.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /** True when the property has the value. */
    public boolean containsProperty(String key, int value) {
        // Compares as text, so a stored "05" does not match 5, and a missing key never matches.
        return Objects.equals(properties.getProperty(key), String.valueOf(value));
    }

    public boolean isContainsRoleDomain() { return containsRoleDomain; }
    public void setContainsRoleDomain(boolean containsRoleDomain) { this.containsRoleDomain = containsRoleDomain; }

    /** Deep copy of this domain and its subtree (the copy has no parent). */
    @Override
    public DomainObj clone() {
        try {
            DomainObj copy = (DomainObj) super.clone();
            // The copy is detached from its parent object but keeps the original parentId, so
            // isRoot on the copy stays false when that id is non-zero.
            copy.parent = null;
            copy.properties = (Properties) properties.clone();
            // A fresh list is needed because super.clone shares the original's list. addChild then
            // points each cloned child at this copy.
            copy.childs = new ArrayList<>();
            for (DomainObj c : childs) {
                copy.addChild(c.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Domains are equal when their full names are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DomainObj)) {
            return false;
        }
        // Domains with the same full name are equal even with different ids. A rename or parent
        // change alters the hash, so a domain must not change name while it is a hash key.
        return Objects.equals(getFullName(), ((DomainObj) o).getFullName());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getFullName());
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
