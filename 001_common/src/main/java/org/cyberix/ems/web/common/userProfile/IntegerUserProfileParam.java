/*
 * An Integer profile setting that turns its value to and from database text.
 */
package org.cyberix.ems.web.common.userProfile;

/**
 * Integer user-profile setting.
 */
public class IntegerUserProfileParam extends UserProfileParam<Integer> {
    private static final long serialVersionUID = 1L;

    public IntegerUserProfileParam(String name, String description, Integer defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public String getValueAsString() {
        return getValue() == null ? null : getValue().toString();
    }

    @Override
    public void setValueFromString(String text) {
        // Null or empty text falls back to the default. Other text is trimmed and parsed, so " 5 "
        // gives 5, while "abc" or a blank " " throws NumberFormatException.
        setValue(text == null || text.isEmpty() ? getDefaultValue() : Integer.valueOf(text.trim()));
    }
}
