/*
 * Wraps a value of any type T in a single field named rrm, the runtime counterpart of
 * ConfigRouter; the empty constructor leaves rrm null.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.router;

import java.io.Serializable;

/**
 * Wraps a runtime (RRM) request as {"rrm": request}.
 */
public class RrmRouter<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T rrm;

    public RrmRouter() {
    }

    public RrmRouter(T rrm) {
        this.rrm = rrm;
    }

    public T getRrm() {
        return rrm;
    }

    public void setRrm(T rrm) {
        this.rrm = rrm;
    }
}
