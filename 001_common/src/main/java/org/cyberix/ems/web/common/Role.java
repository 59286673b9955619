/*
 * Serializable role holding an id, a name, a superuser flag, the alert priorities its users
 * receive, an inactivity limit, its domains and a list of Integer action ids. Superuser and
 * northbound status can also come from the role name alone, compared without regard to case. Empty
 * or null collections carry meaning (all priorities, all domains), and clone copies the
 * collections so that a copy can be edited apart from the original.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.obj.DomainObj;

/**
 * User role: rights on actions and the domains (parts of the tree) it may see.
 */
public class Role implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Name of the built-in superuser role. */
    public static final String SUPERUSER = "Superuser";
    /** Name of the built-in northbound (NBI) role. */
    public static final String NORTHBOUND = "Northbound";

    private int id;
    private String name;
    private String description;
    private boolean superUser;
    /** Alert priorities the users of the role receive (all when empty). */
    private java.util.EnumSet<org.cyberix.ems.web.common.alert.EventPriority> alertOpened =
            java.util.EnumSet.noneOf(org.cyberix.ems.web.common.alert.EventPriority.class);
    /** Inactivity after which a GUI session of the role is closed, s (0: never). */
    private int inactivityTimeSec;
    /** Domains of the role; null means all. */
    private Collection<DomainObj> domains;
    /** Allowed action (node) names. */
    private Collection<Integer> nodeList = new ArrayList<>();

    public Role() {
    }

    public Role(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSuperUser() {
        // True either by the flag or by the name alone: a role named "superuser" counts as
        // superuser even after setSuperUser(false).
        return superUser || SUPERUSER.equalsIgnoreCase(name);
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }

    public boolean isNorthbound() {
        return NORTHBOUND.equalsIgnoreCase(name);
    }

    /** True when users of the role receive alerts of the priority. */
    public boolean getAlertOpened(org.cyberix.ems.web.common.alert.EventPriority priority) {
        // An empty set opens every priority; once any priority is listed, only the listed ones are
        // open.
        return alertOpened.isEmpty() || alertOpened.contains(priority);
    }

    public void setAlertOpened(java.util.Collection<org.cyberix.ems.web.common.alert.EventPriority> priorities) {
        // Null or empty input resets to the empty set, which means all priorities. The check also
        // keeps EnumSet.copyOf away from an empty plain collection, which it rejects with
        // IllegalArgumentException.
        alertOpened = priorities == null || priorities.isEmpty()
                ? java.util.EnumSet.noneOf(org.cyberix.ems.web.common.alert.EventPriority.class) : java.util.EnumSet.copyOf(priorities);
    }

    public int getInactivityTimeSec() {
        return inactivityTimeSec;
    }

    public void setInactivityTimeSec(int inactivityTimeSec) {
        this.inactivityTimeSec = inactivityTimeSec;
    }

    public Collection<DomainObj> getDomains() {
        return domains;
    }

    public void setDomains(Collection<DomainObj> domains) {
        this.domains = domains;
    }

    /** Makes the given domain the only domain of the role. */
    public void setDomain(DomainObj domain) {
        // Always leaves a list, empty when domain is null, so setDomain(null) gives no domains
        // rather than the null that stands for all.
        domains = new ArrayList<>();
        if (domain != null) {
            domains.add(domain);
        }
    }

    /** Full names of the domains separated by spaces. */
    public String getDomainsAsStr() {
        // A null list and an empty list both give an empty text.
        if (domains == null) {
            return "";
        }
        return domains.stream().map(DomainObj::getFullName).collect(Collectors.joining(" "));
    }

    public Collection<Integer> getNodeList() {
        return nodeList;
    }

    public void setNodeList(Collection<Integer> nodeList) {
        this.nodeList = nodeList;
    }

    @Override
    public Role clone() {
        try {
            // super.clone shares references, so the two lists and the priority set are replaced
            // with copies; the DomainObj elements themselves stay shared.
            Role r = (Role) super.clone();
            r.nodeList = nodeList == null ? null : new ArrayList<>(nodeList);
            r.domains = domains == null ? null : new ArrayList<>(domains);
            r.alertOpened = alertOpened.clone();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
