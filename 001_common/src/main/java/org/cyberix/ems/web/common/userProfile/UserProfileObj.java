/*
 * Collects profile settings by their names and keeps them in the order they were added.
 */
package org.cyberix.ems.web.common.userProfile;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a user's profile, by name.
 */
public class UserProfileObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The LinkedHashMap keeps insertion order for getParams. Adding a second setting with the same
     * name replaces the first but keeps the first one's place in the order.
     */
    private final Map<String, UserProfileParam<?>> params = new LinkedHashMap<>();

    public void addParam(UserProfileParam<?> param) {
        params.put(param.getName(), param);
    }

    public UserProfileParam<?> getParam(String name) {
        return params.get(name);
    }

    public Collection<UserProfileParam<?>> getParams() {
        // Returns the map's live values view, not a copy.
        return params.values();
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public String toString() {
        return "UserProfileObj" + params.values();
    }
}
