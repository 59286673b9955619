/*
 * Command function carrying a northbound request path and a copy of its parameters.
 */
package org.cyberix.ems.web.common.nbi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.command.Function;

/**
 * Northbound (NBI) request carried as a command function: the request path (e.g.
 * "/reloadModules") and its parameters.
 */
public class NorthboundFunction extends Function {
    private static final long serialVersionUID = 1L;

    private final String path;
    /**
     * Insertion-ordered, so the parameters keep the iteration order of the map passed in.
     */
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public NorthboundFunction(String path, Map<String, ?> params) {
        this.path = path;
        // A null map leaves the parameters empty. Otherwise the entries are copied, so later
        // changes to the caller's map are not seen here.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        // Returns the live internal map, so callers can add parameters after construction.
        return params;
    }

    @Override
    public String toString() {
        return "NorthboundFunction[" + path + " " + params + "]";
    }
}
