/*
 * Mutable, serializable name/value string pair; the no-argument constructor lets both parts be
 * filled in later through the setters.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A name/value pair.
 */
public class ParamPair implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public ParamPair() {
    }

    public ParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        // Nulls print as "null", so new ParamPair("mode", null) prints "mode=null".
        return name + "=" + value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
