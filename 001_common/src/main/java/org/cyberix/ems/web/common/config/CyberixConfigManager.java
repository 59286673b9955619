package org.cyberix.ems.web.common.config;

import java.io.Serializable;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Base of the module configurations. Before new settings are saved, each changed parameter is
 * checked with {@link #validate} and then the whole configuration with {@link #validateAll};
 * a configuration overrides them to check its own values.
 */
public abstract class CyberixConfigManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Checks one changed parameter; rejects a parameter without a name. */
    public void validate(String name, String value) throws CyberixException {
        if (name == null || name.trim().isEmpty()) {
            throw new CyberixException("Configuration parameter without a name (value '" + value + "')");
        }
    }

    /** Checks the configuration as a whole (nothing by default). */
    public void validateAll() throws CyberixException {
    }

    /** Takes the changed parameters (name to value); a configuration overrides it to read its own. */
    public void updateParams(Map<String, String> params) {
    }
}
