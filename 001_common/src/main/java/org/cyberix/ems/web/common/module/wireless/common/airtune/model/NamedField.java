/*
 * Holds one name of an AirTune list, as AirtunePatternListResponse uses it; the name starts null.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model;

import java.io.Serializable;

/**
 * A named entry of an AirTune list.
 */
public class NamedField implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
