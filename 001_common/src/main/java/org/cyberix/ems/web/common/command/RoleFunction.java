/*
 * Adds only a Role object to the common Function fields; it is null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a role.
 */
public class RoleFunction extends Function {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.Role role;

    public org.cyberix.ems.web.common.Role getRole() {
        return role;
    }

    public void setRole(org.cyberix.ems.web.common.Role role) {
        this.role = role;
    }

}
