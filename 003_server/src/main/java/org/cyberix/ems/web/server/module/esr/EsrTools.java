/*
 * Finds the tree node that holds usable ESR devices for a starting object, by walking up the tree
 * and following ESR domain links set on database objects. findEsrNode does the search.
 * findNearestEsr and findEsrDomain build on its result, and filterEsrs and the search share
 * isCompatible. A compatible ESR is in service and in station mode, matches the search mode's
 * service rules and passes a per-mode cluster check.
 */
package org.cyberix.ems.web.server.module.esr;

import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.esr.SearchEsr;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;

public class EsrTools {


    /**
     * Returns null when no node qualifies. Otherwise the list holds at least one ESR, because a
     * node is chosen only if it has a compatible child.
     */
    public static CyberixPair<TreeObj, Collection<EsrObj>> findNearestEsr(TreeObj startObj, SearchEsr mode) {
        TreeObj node = findEsrNode(startObj, mode);
        if (node != null) {
            return new CyberixPair<>(node, filterEsrs(node, mode).collect(Collectors.toList()));
        }
        return null;
    }
    
     /**
      * Looks at direct children only, not deeper descendants.
      */
     public static Stream<EsrObj>  filterEsrs(TreeObj node, SearchEsr mode) {
        return node.getChildrens().stream().filter(EsrObj.class::isInstance)
                .map(EsrObj.class::cast)
                .filter(e -> isCompatible(mode, e));
        
    }

    public static String findEsrDomain(TreeObj startObj, SearchEsr mode) {
        TreeObj node = findEsrNode(startObj, mode);
        return node != null ? node.getDomainAsStr() : null;
    }

    public static TreeObj findEsrNode(TreeObj startObj, SearchEsr mode) {
        
        // Stores the ids of database objects already visited, so a domain link back to one of them
        // is not followed. Example: A links to B and B links to A. A is added and the search jumps
        // to B. B is added, its link to A is ignored, B's children are checked, and then the
        // search moves to B's parent.
        HashSet<Integer> hops = new HashSet<>();
        
        TreeObj obj = startObj;
        while (obj != null) {
            
            if (obj instanceof DbObj) {
                hops.add(obj.getId());
                DbObj dbObj = (DbObj) obj;
                // The linked domain is resolved from the tree root. A null result, or an already
                // visited target, means the current object is examined in place.
                TreeObj hop = CCons.TREE_MANAGER.getNodeByDomain(CCons.TREE_MANAGER.getRoot(),dbObj.getEsrDomain());
                
                // jump to the configured ESR domain unless it was already visited
                if (hop != null && !hops.contains(hop.getId())) {
                    obj = hop;
                    continue;
                }
                
            }
            
            // A node qualifies only if at least one child is a compatible ESR; otherwise the
            // search moves up until getCyberixParent returns null.
            if (obj.hasChildren() && obj.getChildrens().stream().filter(EsrObj.class::isInstance)
                    .map(EsrObj.class::cast)
                    .anyMatch(e -> isCompatible(mode, e))) {
                return obj;
            }
            
            // Move up one level. A null parent ends the loop and the method returns null.
            obj = obj.getCyberixParent(CCons.TREE_MANAGER);
        }
        return null;
    }


    /**
     * True only for an ESR object in client mode. Null and non-ESR objects give false.
     */
    public static boolean isTunnelClientEsr(SnmpObj obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof EsrObj esr) {
            
            return esr.isClientMode();
        }

        return false;
    }

    /**
     * Checks run in order and stop at the first failure. For an in-service station-mode ESR with
     * BRAS service, mode bras passes the service checks while mode esr rejects it. ottSp also
     * needs the OTT provider flag, and the cluster check comes last for every mode.
     */
    private static boolean isCompatible(SearchEsr mode, EsrObj esr) {
        if (esr.isOutOfService()) {
            return false;
        }
        
        if (!esr.isStationMode()) {
            return false;
        }
        if (SearchEsr.bras.equals(mode) && !esr.isBrasService()) {
            return false;
        }
        
        if (SearchEsr.esr.equals(mode) && esr.isBrasService()) {
            return false;
        }
        
        if (SearchEsr.ottSp.equals(mode) && !esr.isOttServiceProvider()) {
            return false;
        }
        
        
        if (!esr.isClusterFriend(mode)) {
            return false;
        }

        return true;
    }

}
