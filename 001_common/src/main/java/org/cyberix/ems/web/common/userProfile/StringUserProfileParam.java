/*
 * A text profile setting whose database text is the value itself.
 */
package org.cyberix.ems.web.common.userProfile;

/**
 * Text user-profile setting.
 */
public class StringUserProfileParam extends UserProfileParam<String> {
    private static final long serialVersionUID = 1L;

    public StringUserProfileParam(String name, String description, String defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public String getValueAsString() {
        return getValue();
    }

    @Override
    public void setValueFromString(String text) {
        // Only null falls back to the default; empty text is kept as the value.
        setValue(text == null ? getDefaultValue() : text);
    }
}
