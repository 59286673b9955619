/*
 * A list-of-strings profile setting. It is written to text by joining the items with commas and
 * read back by splitting on commas.
 */
package org.cyberix.ems.web.common.userProfile;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * User-profile setting stored as several rows under one name (SET_USER_PROFILES_LIST).
 */
public class ListUserProfileParam extends UserProfileParam<ArrayList<String>> {
    private static final long serialVersionUID = 1L;

    public ListUserProfileParam(String name, String description, ArrayList<String> defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public String getValueAsString() {
        return getValue() == null ? null : String.join(",", getValue());
    }

    @Override
    public void setValueFromString(String text) {
        // Only null falls back to the default. "a,b" gives [a, b], and empty text gives a list
        // with one empty string, because split keeps it; items are not trimmed.
        setValue(text == null ? getDefaultValue() : new ArrayList<>(Arrays.asList(text.split(","))));
    }
}
