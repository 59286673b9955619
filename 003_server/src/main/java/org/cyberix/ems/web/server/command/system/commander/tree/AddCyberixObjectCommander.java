/*
 * Adds new objects to the DB and to the server's object tree. handle accepts one CyberixObj or a
 * collection of them and checks every name against the tree before anything is stored. It then
 * stores the whole batch in one call and works only with the copies that storage returns. Each
 * stored copy becomes a tree object through createAndAddTreeObjectToContainer, and SNMP devices
 * are also handed to the availability ping. When a "radius" module is loaded, the stored objects
 * go to its NAS check, and the response carries the tree objects in the order storage returned
 * them.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Element;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.SnmpParamsTools;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;

/**
 * Adds tree objects (a CyberixObj or a collection of them in the function) to the DB and to the
 * tree of the server; the devices also become NAS of the RADIUS module when it is on.
 */
public class AddCyberixObjectCommander extends AbstractTreeEditCommander {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Object obj = command.getFunction() == null ? null : command.getFunction().getObject();
        Collection<CyberixObj> objects;
        if (obj instanceof CyberixObj) {
            // A single object is wrapped in a mutable list so that both kinds of input follow one
            // path.
            objects = new ArrayList<>(Collections.singleton((CyberixObj) obj));
        } else if (obj instanceof Collection) {
            // The cast is unchecked: an element that is not a CyberixObj fails with
            // ClassCastException in the loop below, before anything is stored.
            objects = (Collection<CyberixObj>) obj;
        } else {
            throw new MessageException("No objects to add");
        }
        for (CyberixObj o : objects) {
            // The names are checked in a pass of their own ahead of the DB call, so a check that
            // throws stops the batch with nothing written.
            TreeContainer.getInstance().checkName(o.getName());
        }
        // From here on only the objects returned by storage (param2) are used; their ids and
        // parent ids become those of the tree objects.
        Collection<CyberixObj> added = TreeObjectStorage.getInstance().addCyberixObjects(objects, command.getUser()).getParam2();
        Collection<TreeObj> result = new ArrayList<>();
        for (CyberixObj o : added) {
            TreeObj treeObj = createAndAddTreeObjectToContainer(o);
            if (treeObj instanceof SnmpObj) {
                AvailableDevicePing.getInstance().addSnmpObj((SnmpObj) treeObj);
            }
            result.add(treeObj);
        }
        ServerModule radius = Server.getInstance().getModule("radius");
        if (radius != null) {
            // The NAS check receives the stored objects, not the tree objects, together with the
            // role of the user who sent the command.
            checkAndAddNas(added, radius, command.getUser().getRole(), logger);
        }
        response.setParam(result);
    }

    /**
     * Makes the tree object of the stored CyberixObj (class of its element type), puts it under
     * its parent and registers it in the tree.
     */
    public static TreeObj createAndAddTreeObjectToContainer(CyberixObj cObj) throws CyberixException {
        TreeObj result;
        try {
            // The element manager maps the object type to a class name, and that class is created
            // reflectively through its no-arg constructor and must be a TreeObj. A type with no
            // element, or an element without a class name, becomes a plain DbObj.
            Element element = CCons.ELEMENTS_MANAGER.getElementByType(cObj.getType());
            if (element != null && element.getObjectClassName() != null) {
                result = (TreeObj) Class.forName(element.getObjectClassName()).getDeclaredConstructor().newInstance();
            } else {
                result = new DbObj();
            }
        } catch (Exception e) {
            // Every reflection failure, such as an unknown class, a missing no-arg constructor or
            // a class that is not a TreeObj, becomes one CyberixException that names the type.
            throw new CyberixException(e, "Can not create object of type " + cObj.getType());
        }
        result.setId(cObj.getId());
        result.setName(cObj.getName());
        result.setType(cObj.getType());
        result.setParentId(cObj.getParentId());
        Map<String, PropItem> props = cObj.getProperties();
        // Only SNMP objects take their subtype, address and MAC from the stored properties; other
        // classes keep just id, name, type and parent.
        if (result instanceof SnmpObj) {
            SnmpObj s = (SnmpObj) result;
            if (cObj.getFullObjType() != null) {
                s.setSubtype(cObj.getFullObjType().getSubtype());
            }
            PropItem ip = props.get("IpAddress");
            // SNMP parameters are built from the properties only when an IpAddress value exists;
            // otherwise the object is left without an address and without parameters from this
            // step.
            if (ip != null && ip.getValue() != null) {
                s.setIpAddress(ip.getValue());
                SnmpParamsTools.createSnmpParams(props.values(), s, false, null);
            }
            PropItem mac = props.get("MacAddress");
            // The MAC is copied whenever the item exists, even when its value is null.
            if (mac != null) {
                s.setMacAddress(mac.getValue());
            }
        }
        TreeObj parent = TreeContainer.getInstance().getObjectById(cObj.getParentId());
        // An object whose parent is not in the tree is still registered but stays detached from
        // any parent.
        if (parent != null) {
            parent.add(result);
            result.setParent(parent);
        }
        // Registration comes after linking, so the object is already under its parent once it can
        // be found by id.
        TreeContainer.getInstance().addObj(result);
        return result;
    }
}
