/*
 * Immutable value that pairs an InitKeyType with a key string; equals and hashCode both use the
 * two parts, so it works as a map or set key.
 */
package org.cyberix.ems.web.common.module.system.initRules;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an initialisation rule: the kind of key and its value (a MAC, a location, ...).
 */
public class InitRuleKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final InitKeyType type;
    private final String key;

    public InitRuleKey(InitKeyType type, String key) {
        this.type = type;
        this.key = key;
    }

    public InitKeyType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InitRuleKey)) {
            return false;
        }
        InitRuleKey other = (InitRuleKey) o;
        // The enum type is compared by identity, which is enough for enum constants; two null keys
        // still match.
        return type == other.type && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, key);
    }

    @Override
    public String toString() {
        // Prints the type, a colon and then the key; a null key prints as "null".
        return type + ":" + key;
    }
}
