/*
 * Holds one ESR service policy: a long record id, the int id of the owning object, and its name
 * and description.
 */
package org.cyberix.ems.web.common.module.esr.servicepolicies;

import java.io.Serializable;

/**
 * A service policy of an ESR.
 */
public class EsrServicePolicyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a long, apart from the int objId that names the device the policy belongs to.
     */
    private long id;
    private int objId;
    private String name;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Null strings print as "null".
        return "EsrServicePolicyInfo{"
                + "id=" + id
                + ", objId=" + objId
                + ", name=" + name
                + ", description=" + description + "}";
    }
}
