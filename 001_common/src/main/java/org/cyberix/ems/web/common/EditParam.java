/*
 * Serializable holder of one edited value pair. The no-arg constructor and setters let it be
 * filled field by field, and serialization only succeeds when the T values are themselves
 * serializable.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;

/**
 * A parameter changed by the user: its name, old and new value.
 */
public class EditParam<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String paramName;
    private T oldValue;
    private T newValue;

    public EditParam() {
    }

    public EditParam(String paramName, T oldValue, T newValue) {
        this.paramName = paramName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getParamName() { return paramName; }
    public void setParamName(String paramName) { this.paramName = paramName; }
    public T getOldValue() { return oldValue; }
    public void setOldValue(T oldValue) { this.oldValue = oldValue; }
    public T getNewValue() { return newValue; }
    public void setNewValue(T newValue) { this.newValue = newValue; }

    @Override
    public String toString() {
        // Example: name "speed" with 100 and 1000 gives "speed: 100 -> 1000"; null parts print as
        // "null".
        return paramName + ": " + oldValue + " -> " + newValue;
    }
}
