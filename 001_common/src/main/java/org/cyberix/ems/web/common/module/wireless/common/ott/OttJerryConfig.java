/*
 * Bundles an OttJerryInfo that describes a file with the file's text in value; either may be null,
 * and the two are set separately with no check that they match.
 */
package org.cyberix.ems.web.common.module.wireless.common.ott;

import java.io.Serializable;

/**
 * A Jerry file with its text content.
 */
public class OttJerryConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private OttJerryInfo info;
    private String value;

    public OttJerryInfo getInfo() {
        return info;
    }

    public void setInfo(OttJerryInfo info) {
        this.info = info;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
