package org.cyberix.ems.web.common.alert;

import java.io.Serializable;

/**
 * Number of active alerts with one OID, with the description of the OID's trap rule.
 */
public class OidStatObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String oid;
    private final long count;
    private final String description;

    public OidStatObj(String oid, long count, String description) {
        this.oid = oid;
        this.count = count;
        this.description = description;
    }

    public String getOid() {
        return oid;
    }

    public long getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }
}
