/*
 * Serializable, cloneable description of one EMS user: login data, role, the session's host and
 * interface, notification flags, and a per-action map of debug objects. The role supplies the
 * super-user and northbound checks, so both answer false while the role is null. Users sort by
 * name and print as name@host.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.Date;

/**
 * EMS user as the server keeps it and sends it to clients.
 */
public class User implements Serializable, Cloneable, Comparable<User> {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Kept as given; getInfo and toString leave it out.
     */
    private String password;
    private String description;
    private String email;
    private Date expireDate;
    private Role role;
    /** Host (IP) the user works from. */
    private String host;
    /**
     * New users default to the GUI interface until set otherwise.
     */
    private UserInterface interFace = UserInterface.GUI;
    /** IP list for multi-user login (null: multi-user mode off). */
    private String multiUserMode;
    private boolean blocked;
    private boolean useResendTrap;
    private boolean sendLogs;
    private boolean sendOntProblems;
    /** Internal user of the server itself (monitors, handlers). */
    private boolean system;
    /** Per-action debug settings of the user (e.g. a DebugTreeLoadObj). */
    private java.util.HashMap<String, java.io.Serializable> actionObjects = new java.util.HashMap<>();

    /**
     * A user built without arguments gets a fresh Role, so isSuperUser and isNorthbound depend on
     * that Role's defaults rather than on a null check.
     */
    public User() {
        this(new Role());
    }

    public User(Role role) {
        this.role = role;
    }

    /** Copies every parameter of another user except the password. */
    public void copyParamsFromOther(User other) {
        // The password and actionObjects are not copied, so the target keeps its own. role and
        // expireDate are assigned by reference, so both users then share the same Role and Date
        // objects.
        this.id = other.id;
        this.name = other.name;
        this.description = other.description;
        this.email = other.email;
        this.expireDate = other.expireDate;
        this.role = other.role;
        this.host = other.host;
        this.interFace = other.interFace;
        this.multiUserMode = other.multiUserMode;
        this.blocked = other.blocked;
        this.useResendTrap = other.useResendTrap;
        this.sendLogs = other.sendLogs;
        this.sendOntProblems = other.sendOntProblems;
        this.system = other.system;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Date getExpireDate() { return expireDate; }
    public void setExpireDate(Date expireDate) { this.expireDate = expireDate; }
    public Role getRole() { return role; }
    public void setRole(Role role) { this.role = role; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public UserInterface getInterFace() { return interFace; }
    public void setInterFace(UserInterface interFace) { this.interFace = interFace; }
    public String getMultiUserMode() { return multiUserMode; }
    public void setMultiUserMode(String multiUserMode) { this.multiUserMode = multiUserMode; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
    public boolean isUseResendTrap() { return useResendTrap; }
    public void setUseResendTrap(boolean useResendTrap) { this.useResendTrap = useResendTrap; }
    public boolean isSendLogs() { return sendLogs; }
    public void setSendLogs(boolean sendLogs) { this.sendLogs = sendLogs; }
    public boolean isSendOntProblems() { return sendOntProblems; }
    public void setSendOntProblems(boolean sendOntProblems) { this.sendOntProblems = sendOntProblems; }
    public boolean isSystem() { return system; }
    public void setSystem(boolean system) { this.system = system; }

    /** Debug settings of the user for the action, or null. */
    public Object getActionObject(String action) {
        return actionObjects.get(action);
    }

    public void setActionObject(String action, java.io.Serializable object) {
        actionObjects.put(action, object);
    }

    /** "name (role) from host, interface". */
    public String getInfo() {
        return name + " (" + (role == null ? null : role.getName()) + ") from " + host + ", " + interFace;
    }

    /** True when an IP list for multi-user login is set. */
    public boolean isMultiUser() {
        return multiUserMode != null && !multiUserMode.trim().isEmpty();
    }

    public boolean isSuperUser() {
        return role != null && role.isSuperUser();
    }

    public boolean isNorthbound() {
        return role != null && role.isNorthbound();
    }

    /** "name(INTERFACE)" as written to the logs. */
    public String getNameAndInterface() {
        // For example, name "op" with interface WEB gives "op(WEB)". With no interface it is just
        // the name.
        return interFace == null ? name : name + "(" + interFace + ")";
    }

    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return name + "@" + host;
    }

    /** Users are ordered by login. */
    @Override
    public int compareTo(User o) {
        // String.valueOf turns a null name into the text "null", so null names sort as if
        // literally named "null" instead of throwing.
        return String.valueOf(name).compareTo(String.valueOf(o.name));
    }
}
