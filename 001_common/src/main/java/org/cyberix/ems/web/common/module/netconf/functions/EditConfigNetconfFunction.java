/*
 * Carries the configuration subtrees for one edit request, stored as Serializable.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;

/**
 * Writes configuration subtrees to the candidate datastore.
 */
public class EditConfigNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    private Serializable configSubtrees;

    /**
     * Unchecked: the caller's chosen type decides the cast, and a mismatch shows up only where the
     * value is used.
     */
    public <T> T getConfigSubtrees() {
        return cast(configSubtrees);
    }

    public void setConfigSubtrees(Serializable configSubtrees) {
        this.configSubtrees = configSubtrees;
    }
}
