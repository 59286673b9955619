/*
 * Checks changed configuration parameters and loads them into fields by reflection. Subclasses
 * override validate and validateAll to reject values with CyberixException. updateParams then
 * writes each value into the field of the same name, found on the concrete subclass or any class
 * between it and this base.
 */
package org.cyberix.ems.web.common.config;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Base of the module configurations. Before new settings are saved, each changed parameter is
 * checked with {@link #validate} and then the whole configuration with {@link #validateAll};
 * a configuration overrides them to check its own values.
 */
public abstract class CyberixConfigManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Checks one changed parameter; rejects a parameter without a name. */
    public void validate(String name, String value) throws CyberixException {
        // A whitespace-only name counts as missing; the value goes into the message to show which
        // entry was rejected.
        if (name == null || name.trim().isEmpty()) {
            throw new CyberixException("Configuration parameter without a name (value '" + value + "')");
        }
    }

    /** Checks the configuration as a whole (nothing by default). */
    public void validateAll() throws CyberixException {
    }

    /**
     * Takes the changed parameters (name to value). A parameter named as a field of the
     * configuration sets that field: text, whole number, flag or enum constant; a value that does
     * not read as the field's type leaves it as it was, other names are ignored. A configuration
     * whose parameters are named otherwise overrides this.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Walks from the runtime class up to, but not including, this base class, so fields at
        // every subclass level are reached; a name declared at two levels sets both fields.
        for (Class<?> c = getClass(); c != CyberixConfigManager.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String value = params.get(field.getName());
                // Static fields are never set, even when a parameter names them.
                if (value == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields be written; without it set would throw
                // IllegalAccessException for them.
                field.setAccessible(true);
                Class<?> type = field.getType();
                try {
                    if (type == String.class) {
                        field.set(this, value.trim());
                    } else if (type == int.class) {
                        // The field's current value is handed to Convert.getInt as its second
                        // argument, next to the trimmed text.
                        field.setInt(this, Convert.getInt(value.trim(), field.getInt(this)));
                    } else if (type == boolean.class) {
                        field.setBoolean(this, Convert.getBoolean(value.trim(), field.getBoolean(this)));
                    } else if (type.isEnum()) {
                        // Enum.valueOf matches the constant name exactly and is case-sensitive. An
                        // unknown name throws IllegalArgumentException, which is caught below, so
                        // the field keeps its value. Fields of other types, such as long or
                        // Integer, are never set.
                        field.set(this, Enum.valueOf((Class) type, value.trim()));
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // the field keeps its value
                }
            }
        }
    }
}
