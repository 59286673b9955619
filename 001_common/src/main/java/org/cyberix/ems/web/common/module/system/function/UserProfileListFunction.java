/*
 * Pairs one user profile key with the string values to store under it. The collection is kept by
 * reference, not copied.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.util.Collection;
import org.cyberix.ems.web.common.command.Function;

/**
 * Sets the list of values (ids) stored under one key of the user profile.
 */
public class UserProfileListFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String key;
    private Collection<String> values;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Collection<String> getValues() {
        return values;
    }

    public void setValues(Collection<String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "UserProfileListFunction{"
                + "key=" + key
                + ", values=" + values + "}";
    }
}
