/*
 * Common base of the ping handlers, holding a display name and a subtype that subclasses use as
 * the key when reading and saving ping data.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import java.io.Serializable;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.obj.SnmpObj;

public abstract class PingHandler extends IObjectHandler<PingTrend, SnmpObj> implements Serializable {

    private String subtype;
    private String name;

    PingHandler(String name, String subtype) {
        this.name = name;
        this.subtype = subtype;
    }

    /**
     * True while the tree manager still holds an object with this id.
     */
    boolean hasDevice(int id) {
        return CCons.TREE_MANAGER.getObjectById(id) != null;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }
}
