/*
 * Keeps parameter lists and name-keyed containers in step, and looks up, converts and merges the
 * PropItem objects the rest of the code passes around. The convert overloads move between lists,
 * ordered maps and java.util.Properties. The getProp* lookups scan linearly, and the first match
 * wins. mergeProps lays the values of a stored container over clones of a template. The enum
 * helpers turn a parameter's number or text back into an INameNumber constant. checkSysOid marks
 * the sysObjectID parameter wrong and then throws when a discovered device does not fit its
 * object.
 */
package org.cyberix.ems.web.common.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Helpers over parameter lists and containers.
 */
public final class PropItemTools {

    private PropItemTools() {
    }

    /** Container (by name, in order) of a list. */
    public static <T extends PropItem> Map<String, PropItem> convert(Collection<T> list) {
        // LinkedHashMap keeps the list order. With duplicate names the later item replaces the
        // value, but the key stays at the position of the first one. A null list gives an empty
        // map.
        Map<String, PropItem> map = new LinkedHashMap<>();
        if (list != null) {
            for (PropItem p : list) {
                map.put(p.getName(), p);
            }
        }
        return map;
    }

    /** List of the values of a container, in order. */
    public static <T extends PropItem> List<PropItem> convert(Map<String, T> map) {
        // The result is a new list in map iteration order, so changing it leaves the map alone. A
        // null map gives an empty list that can still be modified.
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    /**
     * Container of copies of the template parameters whose values are taken from the
     * properties (by name); parameters without a property keep their value.
     */
    public static Map<String, PropItem> convert(java.util.Properties values, Collection<? extends PropItem> template) {
        Map<String, PropItem> map = new LinkedHashMap<>();
        if (template != null) {
            for (PropItem t : template) {
                // setValue is called on the result of clone(), not on the template item. Only a
                // non-null property overrides, and properties whose names are not in the template
                // are ignored.
                PropItem p = t.clone();
                if (values != null && values.getProperty(t.getName()) != null) {
                    p.setValue(values.getProperty(t.getName()));
                }
                map.put(p.getName(), p);
            }
        }
        return map;
    }

    /** The parameter of the name (or OID) in the list, or null. */
    public static PropItem getProp(String name, Collection<? extends PropItem> list) {
        // A null name or list returns null at once.
        if (list != null && name != null) {
            for (PropItem p : list) {
                if (name.equals(p.getName())) {
                    return p;
                }
            }
            // The OID pass runs only after no name matched. For example, if item A has OID "x" and
            // item B has name "x", B is returned.
            for (PropItem p : list) {
                if (name.equals(p.getOid())) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The parameter of the OID in the list, or null. */
    public static PropItem getPropByOid(String oid, Collection<? extends PropItem> list) {
        if (list != null && oid != null) {
            for (PropItem p : list) {
                if (oid.equals(p.getOid())) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The parameter of the OID in the container, or null. */
    public static PropItem getPropByOid(String oid, Map<String, ? extends PropItem> container) {
        // The map keys play no part; only the values' OIDs are compared.
        return container == null ? null : getPropByOid(oid, container.values());
    }

    /** The first parameter of the type in the container, or null. */
    public static PropItem getPropByType(EmsConst.PropTypes type, Map<String, ? extends PropItem> container) {
        return container == null ? null : getPropByType(type, container.values());
    }

    /** The first parameter of the type in the list, or null. */
    public static PropItem getPropByType(EmsConst.PropTypes type, Collection<? extends PropItem> list) {
        if (list != null) {
            for (PropItem p : list) {
                // This is an identity comparison of enum constants, so a null type matches the
                // first item whose type is null.
                if (p.getType() == type) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Value of the named parameter as int; fails when it is missing or not a number. */
    public static int getPropItemValueAsInt(Map<String, ? extends PropItem> container, String name)
            throws CyberixException {
        // The lookup uses the map key, unlike getProp, which also tries getName and the OID.
        PropItem p = container == null ? null : container.get(name);
        if (p == null) {
            throw new MessageException("Parameter '", name, "' not found");
        }
        try {
            // Trimming makes " 42 " parse as 42. A value such as "4.2" throws, and so does a null
            // value, whose NullPointerException is caught here and reported as "not a number:
            // null".
            return Integer.parseInt(p.getValue().trim());
        } catch (RuntimeException e) {
            throw new MessageException(e, "Parameter '", name, "' is not a number: ", p.getValue());
        }
    }

    /** Value of the named parameter, or the default. */
    public static String getPropStrValue(String name, Collection<? extends PropItem> list, String def) {
        PropItem p = getProp(name, list);
        // A missing item and an item with a null value both give def, while an empty value is
        // returned as it is.
        return p == null || p.getValue() == null ? def : p.getValue();
    }

    /**
     * Parameters of the template list with the values of the container (by name); parameters of
     * the container that the template lacks are added at the end.
     */
    public static Collection<PropItem> mergeProps(Map<String, ? extends PropItem> values,
            Collection<? extends PropItem> template) {
        return mergeProps(values, template, true);
    }

    /**
     * Same, and {@code addMissing} tells whether parameters that are only in the container are
     * kept.
     */
    public static Collection<PropItem> mergeProps(Map<String, ? extends PropItem> values,
            Collection<? extends PropItem> template, boolean addMissing) {
        List<PropItem> result = new ArrayList<>();
        // rest is a working copy, so the caller's map is never changed. Removing an entry marks it
        // as used by the template.
        Map<String, PropItem> rest = new LinkedHashMap<>();
        if (values != null) {
            rest.putAll(values);
        }
        if (template != null) {
            for (PropItem t : template) {
                PropItem copy = t.clone();
                PropItem v = rest.remove(t.getName());
                if (v != null) {
                    copy.setValue(v.getValue());
                    // When the stored item has no old value, its current value becomes the old
                    // value of the copy.
                    copy.setOldValue(v.getOldValue() != null ? v.getOldValue() : v.getValue());
                    // The error message is carried over only for values flagged wrong, so the copy
                    // keeps the template's own state otherwise.
                    if (v.isWrongValue()) {
                        copy.setWrongValue(v.getErrorMessage());
                    }
                }
                result.add(copy);
            }
        }
        if (addMissing) {
            // What is appended are the container's own objects, not clones, in container order
            // after all template items.
            result.addAll(rest.values());
        }
        return result;
    }

    /**
     * The enum constant of the parameter's enum class whose number is the id, or null.
     */
    public static INameNumber getEnumNameParamById(PropItem prop, int id) {
        Class<?> c = prop == null ? null : prop.getEnumClass();
        // The parameter's enum class is tried first. The enumeration list is only a fallback and
        // is used only when the class gives no match.
        if (c != null && c.isEnum() && INameNumber.class.isAssignableFrom(c)) {
            for (Object o : c.getEnumConstants()) {
                if (((INameNumber) o).getNumber() == id) {
                    return (INameNumber) o;
                }
            }
        }
        if (prop != null && prop.getEnumerationList() != null) {
            for (Object o : prop.getEnumerationList()) {
                // Elements that are not INameNumber are skipped, and the first element with the
                // number wins.
                if (o instanceof INameNumber && ((INameNumber) o).getNumber() == id) {
                    return (INameNumber) o;
                }
            }
        }
        return null;
    }

    /** The constant of the parameter's enum class that its value names, or null. */
    public static INameNumber getEnumNameParamByClassName(PropItem prop) {
        if (prop == null || prop.getEnumClass() == null) {
            return null;
        }
        // Only the class name is passed on, and the other overload loads the class again with
        // Class.forName.
        return getEnumNameParamByClassName(prop.getEnumClass().getName(), prop.getValue());
    }

    /** The enum constant of the class (by class name) whose name is the text, or null. */
    public static INameNumber getEnumNameParamByClassName(String className, String name) {
        try {
            // ClassNotFoundException gives null. A class that is not an INameNumber enum also
            // gives null.
            Class<?> c = Class.forName(className);
            if (c.isEnum() && INameNumber.class.isAssignableFrom(c)) {
                for (Object o : c.getEnumConstants()) {
                    // A constant matches if any one of getName(), its Java constant name or
                    // toString() equals the text, and the first such constant in declaration order
                    // is returned.
                    if (((INameNumber) o).getName().equals(name) || ((Enum<?>) o).name().equals(name) || o.toString().equals(name)) {
                        return (INameNumber) o;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * Checks that the device with the sysObjectID belongs to the object's type: the object found
     * by the discovery OID must have the same type.
     */
    public static void checkSysOid(PropItem sysOidProp, SnmpObj obj, SnmpObj found) throws CyberixException {
        // The parameter is marked wrong before the throw, so it carries the message as well as the
        // exception.
        if (found == null) {
            sysOidProp.setWrongValue("Unknown sysObjectID ", sysOidProp.getValue());
            throw new MessageException("Unknown sysObjectID '", sysOidProp.getValue(), "' of device ", obj.getName());
        }
        // The types are compared with equals. getFullType is used only to build the messages.
        if (!found.getType().equals(obj.getType())) {
            sysOidProp.setWrongValue("Device type ", found.getFullType(), " does not match ", obj.getFullType());
            throw new MessageException("Device type '", found.getFullType(), "' does not match '", obj.getFullType(), "'");
        }
    }
}
