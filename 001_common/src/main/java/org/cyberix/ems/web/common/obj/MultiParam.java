/*
 * Holds a name and a fixed-size array of values addressed by index; the size is set once, in the
 * constructor.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A named set of numbered values (e.g. statistics counters).
 */
public class MultiParam implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Object[] params;

    public MultiParam(String name, int size) {
        this.name = name;
        this.params = new Object[size];
    }

    /** Value at the index (null when out of range). */
    public Object getParam(int index) {
        // Reads outside 0..size-1 return null, while setParam with such an index throws
        // ArrayIndexOutOfBoundsException.
        return index >= 0 && index < params.length ? params[index] : null;
    }

    public void setParam(int index, Object value) {
        params[index] = value;
    }

    @Override
    public String toString() {
        // For example, name "rx" with values 5 and null gives "rx[5, null]".
        return name + java.util.Arrays.toString(params);
    }

    public String getName() {
        return name;
    }

    public Object[] getParams() {
        return params;
    }

}
