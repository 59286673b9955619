/*
 * Holds a device's OTT reply as a mutable list of immutable name/value pairs; the list keeps
 * insertion order and allows duplicate names, since nothing indexes it by name.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OTT reply of a device: a flat list of name/value properties.
 */
public class OttResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<Param> properties = new ArrayList<>();

    public ArrayList<Param> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<Param> properties) {
        this.properties = properties;
    }

    /**
     * One property: a dotted name and its value.
     */
    public static class Param implements Serializable {
        /**
         * Fields are final and set only in the constructor, so a Param cannot change once built;
         * to alter a value, replace the entry in the list.
         */
        private static final long serialVersionUID = 1L;
        private final String name;
        private final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
