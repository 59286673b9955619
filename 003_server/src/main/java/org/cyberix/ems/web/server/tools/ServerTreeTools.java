/*
 * Builds the part of the object tree that a user's role may see. filterTreeForUser shows the tree
 * as given to superusers and northbound roles. For everyone else it uses the global
 * CPar.ACCESS_TYPE to choose domain filtering or role filtering; both prune a TOTAL clone, so the
 * source tree is left as it was. Domain filtering keeps nodes whose domain matches, or lies under,
 * a user domain. Role filtering keeps the granted nodes plus the chains of ancestors that lead to
 * them. Separately, getObjectDomain climbs the live tree in TreeContainer to find the nearest
 * non-blank "Domain" property.
 */
package org.cyberix.ems.web.server.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.EmsTreeCloneType;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Tools for server tree functionality.
 *
 */
public class ServerTreeTools {

    /**
     * Filter tree by user role.
     *
     * @param newRoot Source tree.
     * @param role    User role.
     * @param logger  Logger.
     * @return Filtered tree.
     */
    public TreeObj filterTreeForUser(TreeObj newRoot, Role role, Logger logger) {
        // A null role yields null instead of a tree, so callers must handle that case; the
        // unfiltered paths return the caller's own root, not a copy.
        if (role == null) {
            return null;
        }
        if (role.isSuperUser()) {
            return newRoot;
        }
        if (role.isNorthbound()) {
            return newRoot;
        }

        TreeObj obj;
        switch (CPar.ACCESS_TYPE) {
            case BY_DOMAIN:
                obj = filterTreeByDomain(newRoot, role);
                break;
            case BY_ROLE:
                obj = filterTreeByRole(newRoot, role, logger);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        return obj;
    }

    /**
     * Filter tree by domain.
     * @param newRoot   Source root.
     * @param role      User role.
     * @return Tree filtered by domain.
     */
    private TreeObj filterTreeByDomain(TreeObj newRoot, Role role) {
        if (newRoot == null || role == null) {
            return null;
        }

        try {
            Collection<DomainObj> userDomains = role.getDomains();
            if (role.isSuperUser()) {
                return newRoot;
            }

            if (role.isNorthbound()) {
                return newRoot;
            }

            // A user holding the root domain sees everything, so cloning and pruning are skipped.
            if (checkRootDomain(userDomains)) {
                return newRoot;
            }

            // Pruning runs on a clone, so nodes removed for this user remain in the source tree.
            TreeObj result = newRoot.clone(EmsTreeCloneType.TOTAL);
            filterTree(result, userDomains);
            return result;
        } catch (Exception e) {
            // Any failure while filtering yields null after logging, the same result as a missing
            // role.
            LogWriter.l.error("by domain error", e);
            return null;
        }
    }

    /**
     * Check root is in domains.
     * @param userDomains User domains.
     * @return <code>true</code> if root domain is in domains.
     */
    public static boolean checkRootDomain(Collection<DomainObj> userDomains) {
        return userDomains.stream().anyMatch(DomainObj::isRoot);
    }

    /**
     * Filter tree by user domains, removing children that are out of the domains.
     * @param treeObj tree
     * @param userDomains domains
     * @return true if childs remaining
     */
    public boolean filterTree(TreeObj treeObj, Collection<DomainObj> userDomains) {
        // Removals are gathered and applied after the loop, so getChildrens() is not modified
        // while it is being iterated.
        boolean need;
        Collection<TreeObj> deleteList = new LinkedList<>();
        for (TreeObj obj : treeObj.getChildrens()) {
            // Leaves directly under a filtered node are always dropped; only nodes can survive
            // domain filtering.
            if (obj.isNode()) {
                boolean parental = false;
                boolean equals = false;
                DomainObj objDomain = obj.getDomain();
                // The first user domain that either equals the node's domain or is its parent
                // decides the outcome, with equality tested before parenthood for each domain in
                // turn.
                for (DomainObj userDomain : userDomains) {
                    if (userDomain.equals(objDomain)) {
                        equals = true;
                        break;
                    }
                    if (userDomain.isParent(objDomain)) {
                        parental = true;
                        break;
                    }
                }

                // A node whose domain equals a user domain is kept with its whole subtree, without
                // looking inside it.
                if (equals) {
                    continue;
                }

                // A node lying under a user domain is filtered recursively and removed if nothing
                // inside it survives; a node matching no user domain is removed at once.
                if (parental) {
                    need = filterTree(obj, userDomains);
                    if (!need) {
                        deleteList.add(obj);
                        continue;
                    }
                } else {
                    deleteList.add(obj);
                    continue;
                }
            } else {
                deleteList.add(obj);
                continue;
            }
        }
        int size = treeObj.getChildrens().size();
        deleteList.forEach(treeObj::remove);
        // Returns true when at least one child survives: for example, 3 children with 3 removed
        // gives 3 < 3, which is false. A node with no children also gives false, so an empty
        // sub-domain node is pruned by its parent.
        return deleteList.size() < size;
    }

    /**
     * Filter tree by user role.
     *
     * @param newRoot Source tree.
     * @param role    User role.
     * @param logger  Logger.
     * @return Filtered tree.
     */
    private TreeObj filterTreeByRole(TreeObj newRoot, Role role, Logger logger) {
        TreeObj result;

        if (newRoot == null || role == null) {
            result = null;
        } else {
            boolean superUser = false;
            Collection<Integer> nodeList = role.getNodeList();

            logger.debug("Create GUI tree: role nodeList = %s", nodeList);

            // No granted nodes, or only node id 1, is treated as full access, and the source root
            // is returned uncloned.
            if (nodeList == null || nodeList.isEmpty()) {
                superUser = true;
            } else {
                if (nodeList.size() == 1) {
                    int parentId = nodeList.iterator().next();
                    if (parentId == 1) {
                        superUser = true;
                    }
                }
            }
            logger.debug("Create GUI tree: superUser = %b", superUser);

            if (superUser) {
                result = newRoot;
            } else {
                result = newRoot.clone(EmsTreeCloneType.TOTAL);
                logger.debug("Dump tree skeleton clone: %s", DumpTools.printTreeSimple(result));

                // Ancestors are recorded only above the root's parent id, so the climb stops at
                // the root level.
                int rootParentId = newRoot.getParentId();

                Collection<Integer> idList = new ArrayList<>();
                for (int parentId : nodeList) {
                    // The climb goes up from each granted node through parent ids and records
                    // every ancestor. With root parent 0 and node 7 under 3 under 1 under 0,
                    // idList gets 3 and 1; an id that is missing from the clone ends that climb at
                    // once. Shared ancestors may be recorded twice, which contains() tolerates.
                    while (parentId > rootParentId) {
                        TreeObj to = CommonTreeObjTools.getObjectInNodeById(result, parentId);
                        logger.debug("--- Create GUI tree: parentId = %d; treeObj = %s", parentId, to);
                        if (to != null) {
                            parentId = to.getParentId();
                            if (parentId > rootParentId) {
                                idList.add(parentId);
                            }
                        } else {
                            parentId = -1;
                        }
                    }
                }
                logger.debug("Create GUI tree: idList = %s", idList);

                // Deletions are applied after the whole walk, each through its parent found by id
                // in the clone; an entry whose parent is not found stays in place.
                Collection<TreeObj> deleteList = new ArrayList<>();
                for (TreeObj obj : result.getChildrens()) {
                    filterTreeByRole(obj, nodeList, idList, deleteList, logger);
                }

                logger.debug("Create GUI tree: deleteList = %s", deleteList);

                if (!deleteList.isEmpty()) {
                    for (TreeObj treeObj : deleteList) {
                        TreeObj parentObj = CommonTreeObjTools.getObjectInNodeById(result, treeObj.getParentId());
                        if (parentObj != null) {
                            parentObj.remove(treeObj);
                        }
                    }
                }
            }
        }

        logger.debug("Create GUI tree: Finish. result = %s", result);
        return result;
    }

    /**
     * Filter tree by roles.
     *
     * @param treeObj    Tree item to filter.
     * @param nodeList   Node list.
     * @param idList     Id list.
     * @param deleteList Delete list.
     * @param logger     Logger.
     */
    private void filterTreeByRole(
            TreeObj treeObj, Collection<Integer> nodeList, Collection<Integer> idList,
            Collection<TreeObj> deleteList, Logger logger) {
        if (treeObj == null) {
            return;
        }

        // A node is kept whole if granted, kept but filtered if it is an ancestor of a granted
        // node, and removed otherwise; a leaf survives only when its own id is granted.
        boolean b = false;
        if (treeObj.isNode()) {
            if (nodeList.contains(treeObj.getId())) {
                //dont filter
            } else {
                if (idList.contains(treeObj.getId())) {
                    for (TreeObj to : treeObj.getChildrens()) {
                        filterTreeByRole(to, nodeList, idList, deleteList, logger);
                    }
                } else {
                    // for remove
                    deleteList.add(treeObj);
                    b = true;
                }
            }
        } else {
            if (!nodeList.contains(treeObj.getId())) {
                deleteList.add(treeObj);
                b = true;
            }
        }

        logger.debug("--- Create GUI tree: filterTreeByRole. delete = %b; treeObj = %s", b, treeObj);
    }

    /**
     * For filter by domain.
     *
     * @param id id iterator.
     * @return Domain.
     */
    public static String getObjectDomain(int id) {
        return getObjectDomain(id, true);
    }

    /**
     * For filter by domain.
     *
     * @param id      id iterator.
     * @param reverse . true if inverse.
     * @return Domain.
     */
    public static String getObjectDomain(int id, boolean reverse) {
        TreeObj object = TreeContainer.getInstance().getObjectById(id);
        String domain = null;
        // The loop test looks at the object just processed, so the root itself is examined before
        // the climb stops; starting at the root returns null without reading anything.
        while (!object.isRoot()) {
            object = TreeContainer.getInstance().getObjectById(id);
            if (object.isNode()) {
                try {
                    // Only nodes are asked for the "Domain" property; a blank value keeps the
                    // climb going, and a failed property load is ignored so that the parent is
                    // tried next.
                    domain = ((PropItem) TreeObjectStorage.loadObjProperties(object).get("Domain")).getValue();
                    if (domain != null && !domain.trim().isEmpty()) {
                        break;
                    }
                } catch (CyberixException e) {
                    //nothing to do
                }
            }
            id = object.getParentId();
        }
        // With reverse set, for example, "a.b.c" comes back as "c.b.a"; null stays null either
        // way.
        return reverse && domain != null ? new StringBuffer(domain).reverse().toString() : domain;
    }
}
