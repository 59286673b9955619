/*
 * Merges a NETCONF change set into a configuration tree and turns the conflicts it finds into a
 * JNCException. compute walks each change and uses find to look for a match among siblings by name
 * and namespace. It then either adds the change or recurses through merge, which collects
 * rpc-error elements built by error and leaf. Callers run checkErrors on that list afterwards; it
 * reads the tag, path and message back with childValue. The initial set is changed in place.
 */
package org.cyberix.ems.web.common.module.netconf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;

/**
 * Work on NETCONF configuration trees that the server and the GUI share: merging a set of changes
 * into a stored configuration and turning merge errors into a NETCONF error. Uses the NETCONF
 * library (com.tailf.jnc), so this class needs it on the class path.
 */
public final class NetconfCommon {

    /** Name of the elements that compute returns for each change it could not apply. */
    public static final String ERROR_ELEMENT = "rpc-error";

    private NetconfCommon() {
    }

    /**
     * Merges the changes into the initial configuration in place: an element is matched by
     * namespace and name among the children of the same parent; a matched leaf takes the new
     * value, a matched container is merged child by child, and an unmatched element is added.
     * A leaf change aimed at a container, or a container change aimed at a leaf that holds a value,
     * is not applied and is reported.
     *
     * @return one rpc-error element per change that was not applied (empty when all were)
     */
    public static NodeSet compute(NodeSet initial, NodeSet changes, String deviceType) {
        // Errors collect here across all changes, so one conflict does not stop the remaining
        // changes from being applied.
        NodeSet errors = new NodeSet();
        // A null initial or change set changes nothing and returns no errors.
        if (initial == null || changes == null) {
            return errors;
        }
        for (Element change : changes) {
            Element target = find(initial, change);
            if (target == null) {
                // An unmatched top-level change is added to initial itself, so a later change with
                // the same name and namespace will find it and merge into it.
                initial.add(change);
            } else {
                // The path starts at the top-level name, e.g. "/interfaces", and merge extends it
                // one level at a time, e.g. "/interfaces/interface/mtu".
                merge(target, change, "/" + change.getName(), deviceType, errors);
            }
        }
        return errors;
    }

    /**
     * Throws when compute reported errors.
     *
     * @throws JNCException with one RpcError for each error element
     */
    public static void checkErrors(NodeSet errors) throws JNCException {
        // Null or empty means every change was applied, so nothing is thrown.
        if (errors == null || errors.isEmpty()) {
            return;
        }
        RpcError[] result = new RpcError[errors.size()];
        for (int i = 0; i < errors.size(); i++) {
            Element e = errors.get(i);
            // The strings "application" and "error" are passed as fixed values. The tag, path and
            // message are read back from the children that error wrote; a missing child gives
            // null.
            result[i] = new RpcError("application", childValue(e, "error-tag"), "error",
                    childValue(e, "error-path"), childValue(e, "error-message"));
        }
        // A single exception carries all the errors, and its message gives the count, e.g.
        // "Configuration changes not applied: 2".
        throw new JNCException(JNCException.RPC_REPLY_ERROR, "Configuration changes not applied: " + errors.size(),
                result);
    }

    /**
     * Recursive step of compute. A change with no children is treated as a leaf and a change with
     * children as a container; the target is judged the same way.
     */
    private static void merge(Element target, Element change, String path, String deviceType, NodeSet errors) {
        List<Element> changeChildren = change.getChildren();
        // Leaf change: only a target without children may take its value.
        if (changeChildren.isEmpty()) {
            if (!target.getChildren().isEmpty()) {
                // Example: a change mtu=1500 aimed at an mtu element that has children records an
                // error with path "/.../mtu" and leaves the target untouched.
                errors.add(error(target.getNamespace(), path, deviceType, "a value is given for a container"));
                return;
            }
            target.setValue(change.getValue());
            return;
        }
        // A target with no children and a null value counts as an empty container and takes the
        // children below. A target with no children and a value counts as a leaf.
        if (target.getChildren().isEmpty() && target.getValue() != null) {
            errors.add(error(target.getNamespace(), path, deviceType, "a container is given for a leaf"));
            return;
        }
        // Loops over a copy, so the loop does not depend on whether attaching c to target changes
        // the change's own child list.
        for (Element c : new ArrayList<>(changeChildren)) {
            // Only name and namespace are compared, so several list entries with the same name all
            // merge into the first match. The children are re-read each time, so a child added
            // earlier in this loop can be matched.
            Element t = find(target.getChildren(), c);
            if (t == null) {
                target.addChild(c);
            } else {
                merge(t, c, path + "/" + c.getName(), deviceType, errors);
            }
        }
    }

    /**
     * Returns the first element whose name and namespace are equal (Objects.equals also handles
     * nulls), or null when none matches.
     */
    private static Element find(List<Element> elements, Element like) {
        for (Element e : elements) {
            if (Objects.equals(e.getName(), like.getName()) && Objects.equals(e.getNamespace(), like.getNamespace())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Builds an rpc-error in the namespace of the conflicting target with the fixed tag
     * "invalid-value". A device type, when given, is appended to the message, e.g. "a value is
     * given for a container (T)".
     */
    private static Element error(String namespace, String path, String deviceType, String message) {
        Element e = new Element(namespace, ERROR_ELEMENT);
        e.addChild(leaf(namespace, "error-tag", "invalid-value"));
        e.addChild(leaf(namespace, "error-path", path));
        e.addChild(leaf(namespace, "error-message",
                deviceType == null ? message : message + " (" + deviceType + ")"));
        return e;
    }

    private static Element leaf(String namespace, String name, String value) {
        Element e = new Element(namespace, name);
        e.setValue(value);
        return e;
    }

    /**
     * Returns the value of the first direct child with this name, or null. checkErrors uses it to
     * read back what error wrote.
     */
    private static String childValue(Element e, String name) {
        for (Element c : e.getChildren()) {
            if (name.equals(c.getName())) {
                return c.getValue();
            }
        }
        return null;
    }
}
