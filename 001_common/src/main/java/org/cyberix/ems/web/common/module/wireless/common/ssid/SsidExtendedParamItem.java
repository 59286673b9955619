/*
 * Adds no state of its own, only the type; SsidParamItem.toExtended builds it from an ordinary
 * parameter.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

/**
 * An SSID parameter that overrides the SSID value for one SSID link.
 */
public class SsidExtendedParamItem extends SsidParamItem {
    private static final long serialVersionUID = 1L;

    public SsidExtendedParamItem(String paramName, String value) {
        super(paramName, value);
    }
}
