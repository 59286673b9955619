/*
 * Carries the datastore to read and an optional subtree filter for one get-config request.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;
import org.cyberix.ems.web.common.module.netconf.datastore.NetconfDatastore;

/**
 * Reads the configuration of one datastore, optionally limited by a subtree filter.
 */
public class GetConfigNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setDatastore is called.
     */
    private NetconfDatastore datastore;
    /**
     * Stored as Serializable and returned through cast in the caller's type; a null value means no
     * filter is given.
     */
    private Serializable subtreeFilter;

    public NetconfDatastore getDatastore() {
        return datastore;
    }

    public void setDatastore(NetconfDatastore datastore) {
        this.datastore = datastore;
    }

    /**
     * The caller names T and no check is made, so a wrong type fails only where the result is
     * used.
     */
    public <T> T getSubtreeFilter() {
        return cast(subtreeFilter);
    }

    public void setSubtreeFilter(Serializable subtreeFilter) {
        this.subtreeFilter = subtreeFilter;
    }
}
