/*
 * Wraps a value of any type T in a single field named cfg; the no-argument constructor leaves cfg
 * null for a later setCfg.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.router;

import java.io.Serializable;

/**
 * Wraps a config request as {"cfg": request}.
 */
public class ConfigRouter<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T cfg;

    public ConfigRouter() {
    }

    public ConfigRouter(T cfg) {
        this.cfg = cfg;
    }

    public T getCfg() {
        return cfg;
    }

    public void setCfg(T cfg) {
        this.cfg = cfg;
    }
}
