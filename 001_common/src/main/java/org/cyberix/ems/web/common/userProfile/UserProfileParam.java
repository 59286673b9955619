/*
 * Base for one profile setting, generic in its value type. It holds the edited value next to the
 * value last read from the database, and isChanged compares the two. Subclasses convert the value
 * to and from database text, each falling back to the default on null text.
 */
package org.cyberix.ems.web.common.userProfile;

import java.io.Serializable;
import java.util.Objects;

/**
 * One user-profile setting: its name, description, default, the value to save and the value
 * stored in the database.
 *
 * @param <T> value type
 */
public abstract class UserProfileParam<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String description;
    private final T defaultValue;
    private T value;
    private T dbValue;

    protected UserProfileParam(String name, String description, T defaultValue) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        // The value starts at the default while dbValue starts null. So a new setting with a
        // non-null default counts as changed until setDbValue is called.
        this.value = defaultValue;
    }

    /** Value as text, for the database. */
    public abstract String getValueAsString();

    /** Sets the value from its database text. */
    public abstract void setValueFromString(String text);

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getDbValue() {
        return dbValue;
    }

    public void setDbValue(T dbValue) {
        this.dbValue = dbValue;
    }

    /** True when the value differs from the stored one. */
    public boolean isChanged() {
        // Objects.equals treats two nulls as equal, so a setting with neither a value nor a stored
        // value is unchanged.
        return !Objects.equals(value, dbValue);
    }

    @Override
    public String toString() {
        return name + " = " + value + " (db: " + dbValue + ")";
    }
}
