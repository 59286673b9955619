/*
 * Decides whether a user may see a tree object, using the user's role domains and the access type.
 */
package org.cyberix.ems.web.common.tools;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tree.UserAccessType;

/**
 * Access of users to tree objects.
 */
public final class CRoleTools {

    private CRoleTools() {
    }

    /**
     * True when the user may see the object. Superusers and roles without domains see all. When
     * access goes by domain, the object's domain must be one of the role's domains or lie below
     * one; nodes above a role domain are visible too, so the path to it can be shown.
     *
     * @param root       root of the tree the object is in
     * @param accessType how access is limited
     */
    public static boolean checkTreeObjectAccess(User user, TreeObj obj, TreeObj root, UserAccessType accessType) {
        if (user == null || obj == null) {
            return false;
        }
        if (user.isSuperUser() || user.getRole() == null || user.getRole().getDomains() == null
                || user.getRole().getDomains().isEmpty()) {
            return true;
        }
        // Only the access type named BY_DOMAIN limits anything; a null or any other type lets the
        // user see everything.
        if (accessType == null || !"BY_DOMAIN".equals(accessType.name())) {
            return true;
        }
        DomainObj objDomain = obj.getDomain();
        if (objDomain == null) {
            // An object with no domain is visible only when it is the given root or reports itself
            // as a root.
            return obj == root || obj.isRoot();
        }
        for (DomainObj d : user.getRole().getDomains()) {
            // Three cases pass: the domains are the same; the role domain is above the object's
            // domain; or the object is a node and its domain is above the role domain, so the tree
            // path down to the role domain stays visible.
            if (d.equals(objDomain) || d.isParent(objDomain) || (obj.isNode() && objDomain.isParent(d))) {
                return true;
            }
        }
        return false;
    }

    /** Same check against the tree of the tree manager. */
    public static boolean checkTreeObjectAccess(User user, TreeObj obj) {
        return checkTreeObjectAccess(user, obj, CCons.TREE_MANAGER.getRoot(), org.cyberix.ems.web.common.CPar.ACCESS_TYPE);
    }
}
