/*
 * Static helpers that put init-created APs into the tree. createTreeObjWithDeps builds an empty
 * TreeObj by reflection from a class name. addGenericApToTree searches the tree depth-first for
 * the node whose domain matches the AP's domain. It then builds a GenericAp object with cell and
 * MAC properties plus the rule parameters, stores it through TreeObjectStorage and registers the
 * stored copy in the tree container. The class holds no state and cannot be instantiated.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.commander.tree.AddCyberixObjectCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Adding initialized access points to the tree.
 */
public final class ApInitProcess {

    /** Tree type of the generic access points. */
    public static final String GENERIC_AP_TYPE = "GenericAp";

    private ApInitProcess() {
    }

    /**
     * Creates an empty tree object of the class of an element type.
     *
     * @param className class of the tree object
     * @param subtype subtype of the device (for SNMP objects)
     * @return the new object
     * @throws ClassNotFoundException for an unknown class
     */
    public static TreeObj createTreeObjWithDeps(String className, String subtype) throws ClassNotFoundException {
        Class<?> cls = Class.forName(className);
        TreeObj treeObj;
        try {
            // Needs a no-argument constructor. Every reflection failure is rethrown as
            // ClassNotFoundException, so callers handle a single type. A class that is not a
            // TreeObj throws ClassCastException, which is not caught here.
            treeObj = (TreeObj) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ClassNotFoundException("Can't create " + className, e);
        }
        // The subtype is set only on SNMP objects, and only when one is given.
        if (treeObj instanceof SnmpObj snmpObj && subtype != null) {
            snmpObj.setSubtype(subtype);
        }
        return treeObj;
    }

    /**
     * Adds a generic AP under the node of its domain; the init rule parameters become its
     * properties.
     *
     * @return the stored object (with its id)
     */
    public static CyberixObj addGenericApToTree(GenericApInfo info, User user, String sessionId, CyberixParams params)
            throws CyberixException {
        // The search starts at the root; with a null domain no node matches, and the add fails.
        TreeObj node = findDomainNode(TreeContainer.getInstance().getRootNode(), info.getDomain());
        if (node == null) {
            throw new MessageException("Domain node '" + info.getDomain() + "' not found");
        }
        // The name uses the cell when there is one and the NAS MAC otherwise: cell "C1" gives
        // "GenericAp-C1".
        CyberixObj obj = new CyberixObj(GENERIC_AP_TYPE + "-" + (info.getCell() != null ? info.getCell() : info.getNasMac()));
        obj.setType(GENERIC_AP_TYPE);
        obj.setParentId(node.getId());
        obj.setDevice(true);
        Map<String, PropItem> props = obj.getProperties();
        props.put("Cell", new PropItem("Cell", info.getCell()));
        props.put("NasMac", new PropItem("NasMac", info.getNasMac()));
        // MacAddress holds the same value as NasMac.
        props.put("MacAddress", new PropItem("MacAddress", info.getNasMac()));
        if (params != null) {
            for (String name : params.stringPropertyNames()) {
                // putIfAbsent keeps the Cell, NasMac and MacAddress values set above; rule
                // parameters only add properties that are not set yet.
                props.putIfAbsent(name, new PropItem(name, params.getProperty(name)));
            }
        }
        List<CyberixObj> list = new ArrayList<>(1);
        list.add(obj);
        // The stored copy from the returned collection is used from here on, because it carries
        // the id the DB assigned.
        Collection<CyberixObj> added = TreeObjectStorage.getInstance().addCyberixObjects(list, user).getParam2();
        if (added == null || added.isEmpty()) {
            throw new MessageException("Generic AP '" + obj.getName() + "' was not added");
        }
        CyberixObj stored = added.iterator().next();
        // Only the stored copy is added to the in-memory tree, so the container and the DB agree
        // on the id.
        AddCyberixObjectCommander.createAndAddTreeObjectToContainer(stored);
        LogWriter.l.info("Generic AP %s added to %s (session %s)", stored.getName(), info.getDomain(), sessionId);
        return stored;
    }

    /**
     * Pre-order depth-first search: only DbObj nodes can match, and the first match found wins.
     */
    private static TreeObj findDomainNode(TreeObj node, String domain) {
        if (node == null || domain == null) {
            return null;
        }
        if (node instanceof DbObj && domain.equals(DomainUtils.getDomainStringForObj(node))) {
            return node;
        }
        if (node.getChildrens() != null) {
            for (TreeObj child : node.getChildrens()) {
                TreeObj found = findDomainNode(child, domain);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
