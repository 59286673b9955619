/*
 * Domain checks and lookups for tree objects. checkDomain compares a domain with a role's domains
 * and refuses access by throwing MessageException, and checkDoubleDomain refuses a domain already
 * bound to another node. The other helpers find an object's domain or the node that defines it by
 * climbing parents through the shared CCons.TREE_MANAGER. They also walk parent domains for a time
 * zone and turn domain full names into parent lists or directory paths.
 */
package org.cyberix.ems.web.common.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Domain helpers: which domain an object is in, and whether a role may use it.
 */
public final class DomainUtils {

    /** Domain property holding the time zone id of the domain. */
    public static final String TIMEZONE_PROPERTY = "timezone";

    private DomainUtils() {
    }

    /**
     * Checks that the role may use the domain: superusers and roles without domains may use all;
     * others need the domain itself or one of its parents among their domains.
     */
    public static void checkDomain(DomainObj domain, Role role) throws MessageException {
        // A missing role, a superuser, a northbound role or a role with no domains passes before
        // the domain is looked at, so a null domain is refused only for restricted roles.
        if (role == null || role.isSuperUser() || role.isNorthbound() || role.getDomains() == null
                || role.getDomains().isEmpty()) {
            return;
        }
        if (domain == null) {
            throw new MessageException("Object has no domain");
        }
        for (DomainObj d : role.getDomains()) {
            // The first role domain that equals the domain or is its parent grants access, and the
            // exception is reached only when none does.
            if (d.equals(domain) || d.isParent(domain)) {
                return;
            }
        }
        throw new MessageException("No access to domain '", domain.getFullName(), "'");
    }

    /** Same check for a domain given by its full name (unknown domains are refused). */
    public static void checkDomain(String domainFullName, Role role) throws MessageException {
        DomainObj d = domainFullName == null ? null : CCons.DOMAIN_MANAGER.getObjectByFullName(domainFullName);
        // A name that no domain has is refused at once for restricted roles. For the others d
        // stays null and checkDomain lets them pass, and a null name goes on with a null domain.
        if (d == null && domainFullName != null && !(role == null || role.isSuperUser() || role.getDomains() == null
                || role.getDomains().isEmpty())) {
            throw new MessageException("Unknown domain '", domainFullName, "'");
        }
        checkDomain(d, role);
    }

    /**
     * Checks that no node under {@code root} (other than {@code except}) already defines the
     * domain.
     */
    public static void checkDoubleDomain(DomainObj domain, TreeObj root, TreeObj except) throws MessageException {
        if (domain == null || root == null) {
            return;
        }
        TreeObj found = CCons.TREE_MANAGER.getNodeByDomain(root, domain.getFullName());
        // The node is compared by reference and then by id, so a copy of except with the same id
        // still counts as except. A null except makes any node found a clash.
        if (found != null && found != except && (except == null || found.getId() != except.getId())) {
            throw new MessageException("Domain '", domain.getFullName(), "' is already used by node '", found.getName(), "'");
        }
    }

    /** Full names of all parents of the domain ("a/b/c" gives "a/b" and "a"). */
    public static List<String> getAllParentsDomain(String domainFullName) {
        List<String> list = new ArrayList<>();
        if (domainFullName == null) {
            return list;
        }
        String d = domainFullName;
        int i;
        // Only separators after the first character count, so each step cuts off the last part and
        // a leading separator never yields an empty name.
        while ((i = d.lastIndexOf(DomainObj.SEPARATOR)) > 0) {
            d = d.substring(0, i);
            list.add(d);
        }
        return list;
    }

    /** Domain of the object (of its nearest node with a domain), or null. */
    public static DomainObj getDomainForObj(TreeObj obj) {
        return obj == null ? null : obj.getDomain();
    }

    /** The nearest node (the object itself or a parent) that defines a domain; the root otherwise. */
    public static TreeObj getDomainObj(TreeObj obj) {
        TreeObj o = obj;
        TreeObj last = obj;
        int guard = 0;
        while (o != null && guard++ < 1000) {
            // Only a DbObj with its own domain counts, so inherited domains are passed over. If
            // none is found, the topmost node reached is returned: the object itself for a root,
            // and null for a null object. The walk stops after 1000 steps.
            if (o instanceof DbObj && ((DbObj) o).getOwnDomain() != null) {
                return o;
            }
            last = o;
            o = o.getCyberixParent(CCons.TREE_MANAGER);
        }
        return last;
    }

    /** Full name of the object's domain, or "n/a". */
    public static String getDomainStringForObj(TreeObj obj) {
        String d = obj == null ? null : obj.getDomainAsStr();
        return d == null ? "n/a" : d;
    }

    /** Time zone id of the object's domain (its own or a parent's), or the server's. */
    public static String getDomainTimezone(TreeObj obj) {
        // The walk goes from the object's domain up through its parents, so a timezone set on a
        // parent applies below it unless a child sets its own. An empty value counts as unset.
        for (DomainObj d = getDomainForObj(obj); d != null; d = d.getParent()) {
            String tz = d.getProperty(TIMEZONE_PROPERTY);
            if (tz != null && !tz.isEmpty()) {
                return tz;
            }
        }
        return TimeZone.getDefault().getID();
    }

    /** Directory path of a domain full name (safe characters only). */
    public static String getPathFromDomain(String domainFullName) {
        if (domainFullName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // SEPARATOR is used as a regular expression and empty parts are skipped, so a leading
        // separator adds no empty segment. Unlike processFileName, Unicode letters and digits are
        // kept.
        for (String part : domainFullName.split(DomainObj.SEPARATOR)) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part.replaceAll("[^\\p{L}\\p{N}._\\-]", "_"));
            }
        }
        return sb.toString();
    }
}
