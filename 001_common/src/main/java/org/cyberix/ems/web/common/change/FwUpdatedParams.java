/*
 * Holds one success flag, fixed in the constructor, so the result cannot change once the object is
 * built and sent.
 */
package org.cyberix.ems.web.common.change;

import java.io.Serializable;

/**
 * Result of a firmware update of a PON device, sent to the GUI.
 */
public class FwUpdatedParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean resultOk;

    public FwUpdatedParams(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public boolean isResultOk() {
        return resultOk;
    }
}
