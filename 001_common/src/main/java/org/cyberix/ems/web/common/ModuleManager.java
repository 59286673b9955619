/*
 * Keeps the loaded modules in a concurrent map keyed by name, so adds, removals and lookups may
 * run from several threads at once; getModules hands out a snapshot list.
 */
package org.cyberix.ems.web.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.module.Module;

/**
 * The loaded modules, by name.
 */
public class ModuleManager {

    /**
     * ConcurrentHashMap rejects null keys and values, so add or remove with a null name throws
     * NullPointerException; contain and getModule check for null first and answer false or null
     * instead.
     */
    private final Map<String, Module> modules = new ConcurrentHashMap<>();

    public void add(String name, Module module) {
        modules.put(name, module);
    }

    public void remove(String name) {
        modules.remove(name);
    }

    public void clear() {
        modules.clear();
    }

    /** True when a module with the name is loaded. */
    public boolean contain(String name) {
        return name != null && modules.containsKey(name);
    }

    public Module getModule(String name) {
        return name == null ? null : modules.get(name);
    }

    public Collection<Module> getModules() {
        // A new list on every call, so callers may iterate or change it without touching the map.
        return new ArrayList<>(modules.values());
    }
}
