/*
 * Reports a new associated-client count for the object objId, tagged with an
 * AsscClientsChangedType that tells why it was sent. An instance can be built in one step with the
 * three-argument constructor, or built empty and filled through the setters.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

import java.io.Serializable;

/**
 * Change of the number of associated clients of an AP.
 */
public class AsscClientsChanged implements Serializable {
    private static final long serialVersionUID = 1L;
    private int objId;
    private int clients;
    private AsscClientsChangedType type;

    /**
     * Leaves objId and clients at 0 and type null until the setters run.
     */
    public AsscClientsChanged() {
    }

    public AsscClientsChanged(int objId, int clients, AsscClientsChangedType type) {
        this.objId = objId;
        this.clients = clients;
        this.type = type;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public int getClients() {
        return clients;
    }

    public void setClients(int clients) {
        this.clients = clients;
    }

    public AsscClientsChangedType getType() {
        return type;
    }

    public void setType(AsscClientsChangedType type) {
        this.type = type;
    }
}
