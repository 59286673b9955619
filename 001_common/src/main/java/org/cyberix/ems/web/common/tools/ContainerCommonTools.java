/*
 * Adds one typed parameter to a name-keyed map of PropItem, and starts a new map when none is
 * given.
 */
package org.cyberix.ems.web.common.tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;

/**
 * Helpers over parameter containers.
 */
public final class ContainerCommonTools {

    private ContainerCommonTools() {
    }

    /** Puts a parameter into the container, creating the container when it is null. */
    public static Map<String, PropItem> addIntoContainerWithCreate(Map<String, PropItem> container, String name,
            String value, EmsConst.PropTypes type) {
        // A new map is a LinkedHashMap, so parameters keep their insertion order. Callers must
        // keep the returned map, and an existing name is replaced.
        Map<String, PropItem> result = container == null ? new LinkedHashMap<>() : container;
        result.put(name, new PropItem(name, "", type, value));
        return result;
    }
}
