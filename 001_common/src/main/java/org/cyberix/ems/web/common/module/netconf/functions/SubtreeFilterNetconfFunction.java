/*
 * Carries a subtree filter for one data read. It is stored as Serializable and returned through
 * the unchecked cast in the caller's type.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;

/**
 * Reads state and configuration data limited by a subtree filter.
 */
public class SubtreeFilterNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    private Serializable subtreeFilter;

    public <T> T getSubtreeFilter() {
        return cast(subtreeFilter);
    }

    public void setSubtreeFilter(Serializable subtreeFilter) {
        this.subtreeFilter = subtreeFilter;
    }
}
