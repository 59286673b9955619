/*
 * Builds a tree of DbObj nodes from dotted CPE parameter names. Names that start with the same
 * path elements share one node per distinct prefix, so they hang under the same branch.
 */
package org.cyberix.ems.web.common.module.acs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Builds trees of CPE parameters.
 */
public final class AcsTreeTools {

    private AcsTreeTools() {
    }

    /**
     * A tree of the dotted parameter names: one node per path element, named by that element, below
     * an unnamed root. "Device.LAN.IP" and "Device.WAN." give Device with children LAN (IP) and
     * WAN.
     */
    public static TreeObj createCpeTreeParams(Collection<String> paramNames) {
        DbObj root = new DbObj("");
        // Keys are full prefixes with a trailing dot, such as "Device.LAN.". Elements with the
        // same name under different parents therefore stay separate nodes.
        Map<String, DbObj> nodes = new HashMap<>();
        if (paramNames == null) {
            return root;
        }
        for (String name : paramNames) {
            if (name == null) {
                continue;
            }
            DbObj parent = root;
            StringBuilder path = new StringBuilder();
            for (String part : name.split("\\.")) {
                // Empty parts come from leading, trailing or doubled dots and are skipped, so
                // "Device.WAN." yields only Device and WAN.
                if (part.isEmpty()) {
                    continue;
                }
                path.append(part).append('.');
                DbObj node = nodes.get(path.toString());
                if (node == null) {
                    node = new DbObj(part);
                    nodes.put(path.toString(), node);
                    parent.add(node);
                }
                parent = node;
            }
        }
        return root;
    }
}
